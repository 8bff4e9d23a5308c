/*
 * Keeps diary notes in an SQLite table named notes, with columns num, content, money and date, and
 * offers static helpers to insert, delete and query them. Dates are stored in milliseconds and
 * divided by 1000 before SQLite's localtime conversion, so grouping and filtering by day follow
 * the device's local calendar. Apart from insertNote's early return on null text, each static
 * helper closes the database handed to it, so callers fetch a new one for every call. Upgrading
 * from version 1 rebuilds the table and works out money from each note's text.
 */
package app.diary.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

public class DiaryDbHelper extends SQLiteOpenHelper {

    private final static int DB_VERSION = 2;
    private static final String DB_NAME = "diary.db";
    /**
     * Set from the database file path each time a helper is constructed; it stays null until then.
     */
    public static Uri databaseUri = null;

    public DiaryDbHelper(Context context) {
        super(context,
                DB_NAME,
                null,
                DB_VERSION);
        databaseUri = Uri.fromFile(context.getDatabasePath(DB_NAME));
    }

    public static long deleteNote(final SQLiteDatabase db, long n) {
        if (db == null)
            return -1;
        // Deletes by primary key and returns the number of rows removed, so 0 means no note had
        // that num.
        int num = db.delete("notes", "num=" + n, null);
        db.close();
        return num;
    }

    public static long insertNote(SQLiteDatabase db, String text, long date) {
        if (db == null)
            return -1;
        if (text == null)
            return -1;
        long row = -1;
        // Empty text inserts nothing and returns -1; the database is closed either way.
        if (text.length() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("content", text);
            // money is worked out from the note's text by DiaryUtils, not passed in by the caller.
            cv.put("money", DiaryUtils.parseAmountSum(text));
            cv.put("date", date);
            row = db.insert("notes",
                    null,
                    cv);
        }
        db.close();
        return row;
    }

    /**
     * Returns one entry per local calendar day in the range: the note count, the money total and
     * one date from that day.
     */
    public static ArrayList<DayTotals> queryDailyTotals(SQLiteDatabase db, long fromTime, long toTime, String keyword) {
        // Both ends of the range are inclusive, in milliseconds. A blank keyword adds no LIKE
        // filter.
        keyword = keyword.trim();
        String query = "WITH cte AS ( SELECT * FROM notes WHERE date>=" + fromTime + " AND date<=" + toTime + " ";
        if (keyword.length() > 0) {
            query += "AND content LIKE ? ";
        }
        query += "ORDER BY date ASC ) ";
        // For each row, the first subquery counts every note in the range on the same local day.
        // The second subquery sums the non-zero money values of that day's notes: for notes with
        // money 0, 5 and 7 the result is count 3 and money 12.
        query += "SELECT ( SELECT count(n.num) FROM cte n WHERE ";
        query += "strftime('%Y:%m:%d',n.date/1000,'unixepoch','localtime')";
        query += "=strftime('%Y:%m:%d',c.date/1000,'unixepoch','localtime') ";
        query += "), ";
        query += "( ";
        query += "SELECT total(n.money) FROM cte n WHERE ";
        query += "strftime('%Y:%m:%d',n.date/1000,'unixepoch','localtime')";
        query += "=strftime('%Y:%m:%d',c.date/1000,'unixepoch','localtime') ";
        query += "AND n.money != 0 ";
        query += "), ";
        query += "c.date ";
        query += "FROM cte c ";
        // Grouping by the local day yields one row per day. c.date comes from one of that day's
        // notes.
        query += "GROUP BY strftime('%Y:%m:%d',c.date/1000, 'unixepoch','localtime');";
        Cursor c;
        if (keyword.length() > 0) {
            // The keyword is bound as a parameter inside % wildcards, so any % or _ it contains
            // also act as wildcards.
            c = db.rawQuery(
                    query,
                    new String[]{'%' + keyword + '%'});
        } else {
            c = db.rawQuery(query, null);
        }
        ArrayList<DayTotals> result = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                DayTotals day = new DayTotals();
                day.count = c.getLong(0);
                // total() gives a floating-point 0.0 for a day with no non-zero money, which reads
                // back here as 0.
                day.money = c.getLong(1);
                day.date = c.getLong(2);
                result.add(day);
            }
            c.close();
        }
        db.close();
        return result;
    }

    /**
     * Returns a page of notes, newest day first, then highest num first within each day.
     */
    public static ArrayList<NoteEntry> queryNotes(SQLiteDatabase db, long date, String[] keywords, int rowIndex, int rowAmount, boolean searchAll) {
        // Trims the caller's array in place. Null and blank entries are dropped and the rest are
        // wrapped in %, so {"rent", " "} becomes {"%rent%"}.
        if (keywords.length > 0) {
            ArrayList<String> temp = new ArrayList<>();
            for (int i = 0; i < keywords.length; i++) {
                if (keywords[i] != null) {
                    keywords[i] = keywords[i].trim();
                    if (keywords[i].length() > 0) {
                        temp.add("%" + keywords[i] + "%");
                    }
                }
            }
            keywords = temp.toArray(new String[0]);
        }
        String query = "SELECT * FROM notes WHERE num>0";
        // Without searchAll, only notes on the same local day as date are returned.
        if (!searchAll) {
            query += " AND strftime('%Y:%m:%d',date/1000,'unixepoch','localtime')";
            query += "=strftime('%Y:%m:%d',";
            query += date;
            query += "/1000,'unixepoch','localtime')";
        }
        // Each keyword adds its own LIKE condition joined by AND, so a note has to contain every
        // keyword.
        if (keywords != null && keywords.length > 0) {
            StringBuilder keywordAppend = new StringBuilder();
            for (int i = 0; i < keywords.length; i++) {
                keywordAppend.append(" AND ");
                keywordAppend.append("content");
                keywordAppend.append(" LIKE ?");
            }
            query += keywordAppend.toString();
        }
        query += " ORDER BY strftime('%Y:%m:%d',date/1000,'unixepoch','localtime') DESC";
        query += ",num DESC";
        query += " LIMIT ";
        query += rowAmount;
        // rowIndex is the number of rows to skip; with 0 the OFFSET clause is left out.
        if (rowIndex > 0) {
            query += " OFFSET ";
            query += rowIndex;
        }
        query += ";";
        Cursor c;
        if (keywords != null && keywords.length > 0) {
            c = db.rawQuery(
                    query,
                    keywords);
        } else {
            c = db.rawQuery(query, null);
        }
        ArrayList<NoteEntry> result = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                NoteEntry note = new NoteEntry();
                // Columns are read by position, which depends on the column order set in
                // createTable.
                note.id = c.getLong(0);
                note.text = c.getString(1);
                note.money = c.getLong(2);
                note.date = c.getLong(3);
                result.add(note);
            }
            c.close();
        }
        db.close();
        return result;
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes this do nothing when the notes table already exists.
     */
    public final void createTable(SQLiteDatabase db) {
        String sqlCreate = "CREATE TABLE IF NOT EXISTS notes (";
        sqlCreate += "num INTEGER PRIMARY KEY AUTOINCREMENT";
        sqlCreate += ",content TEXT";
        sqlCreate += ",money INTEGER";
        sqlCreate += ",date INTEGER";
        sqlCreate += ");";
        db.execSQL(sqlCreate);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade goes through the upgrade path. Only version 1 data is carried over; a newer
        // version's notes table is kept as it is.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ArrayList<NoteEntry> items = new ArrayList<>();
        // Version 1 rows are copied into memory before the table is dropped. Any other old version
        // leaves the table and its rows in place.
        if (oldVersion == 1) {
            Cursor c = db.rawQuery("SELECT * FROM notes;", null);
            if (c != null) {
                while (c.moveToNext()) {
                    NoteEntry note = new NoteEntry();
                    // A version 1 row is read as num, content, date; it has no money column.
                    note.id = c.getLong(0);
                    note.text = c.getString(1);
                    note.date = c.getLong(2);
                    items.add(note);
                }
                c.close();
            }
            db.execSQL("DROP TABLE IF EXISTS notes;");
        }
        createTable(db);
        for (NoteEntry note : items) {
            long id = note.id;
            String text = note.text;
            long money = DiaryUtils.parseAmountSum(text);
            long date = note.date;
            // The old num is written back explicitly so note ids do not change. The text goes in
            // as a bound argument, and money is recomputed from it.
            db.execSQL("INSERT INTO notes VALUES("
                    + id + ",?,"
                    + money + ","
                    + date + ");", new String[]{text});
        }
    }
}
