/*
 * Drives backup and restore end to end through MainActivity's menu, answering the document picker
 * with a cache-directory file and confirming the restore dialog. The tests show three things: a
 * backup refills an emptied database, a version-1 file restores with its amounts, and an
 * unreadable file leaves the notes as they were. Results are read from the calendar cells of
 * current-month days after the delayed file work has run.
 */
package moris.diary;

import static moris.diary.Host.addNote;
import static moris.diary.Host.answer;
import static moris.diary.Host.cell;
import static moris.diary.Host.click;
import static moris.diary.Host.dialog;
import static moris.diary.Host.idle;
import static moris.diary.Host.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.diary.tasks.DiaryUtils;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final int[] today = DiaryUtils.getToday();

    /**
     * The picker must be answered before the positive button is clicked, and the action check
     * shows that restore asks to open an existing document.
     */
    private static void restore(MainActivity main, File file) {
        shadowOf(main).clickMenuItem(R.id.action_restore);
        Intent picker = answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        click(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void backupRestoresIntoAnEmptiedApp() {
        addNote("Lunch 1,500 won", DiaryUtils.dateWithCurrentTime(today[0], today[1], 2));
        MainActivity main = startMain();
        File backup = new File(main.getCacheDir(), "backup.db");
        shadowOf(main).clickMenuItem(R.id.action_backup);
        Intent picker = answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The dialog shown during the backup cannot be cancelled; idle then runs the delayed copy,
        // after which the success toast appears and the dialog is gone.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        idle();
        assertEquals(main.getString(R.string.succeeded), ShadowToast.getTextOfLatestToast());
        assertTrue(backup.length() > 0);
        assertFalse(dialog().isShowing());

        SQLiteDatabase db = main.noteDatabase.dbHelper.getWritableDatabase();
        // Emptying the table directly and refreshing shows that the later day-2 count of 1 can
        // come only from the backup.
        db.delete("notes", null, null);
        db.close();
        main.noteDatabase.refresh();
        CustomGrid grid = main.findViewById(R.id.grid);
        assertEquals(0, cell(grid, 2).count);

        restore(main, backup);
        idle();
        assertEquals(1, cell(grid, 2).count);
        assertEquals(1500, cell(grid, 2).money);
    }

    @Test
    public void versionOneBackupIsMigratedWithItsMoney() {
        MainActivity main = startMain();
        File old = new File(main.getCacheDir(), "old.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        // Only num, content and date exist here, so the restored money of 2000 must be computed
        // from the text.
        db.execSQL("CREATE TABLE notes (num INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, date INTEGER);");
        db.execSQL("INSERT INTO notes VALUES(7, ?, ?);", new Object[]{"Books 2,000 yen",
                DiaryUtils.dateWithCurrentTime(today[0], today[1], 6)});
        db.setVersion(1);
        db.close();

        restore(main, old);
        idle();
        CustomGrid grid = main.findViewById(R.id.grid);
        assertEquals(1, cell(grid, 6).count);
        assertEquals(2000, cell(grid, 6).money);
    }

    @Test
    public void unreadableFileFailsAndKeepsTheNotes() {
        addNote("Keep me", DiaryUtils.dateWithCurrentTime(today[0], today[1], 8));
        MainActivity main = startMain();
        // The file lies in a directory that does not exist, so it cannot be opened.
        restore(main, new File(main.getCacheDir(), "missing/none.db"));
        idle();
        assertEquals(main.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        CustomGrid grid = main.findViewById(R.id.grid);
        assertEquals(1, cell(grid, 8).count);
        // A fresh query after the failure still finds the note, so the stored data survived, not
        // just the grid.
        main.noteDatabase.refresh();
        assertEquals(1, cell(grid, 8).count);
    }
}
