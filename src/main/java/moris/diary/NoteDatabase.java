package moris.diary;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.diary.tasks.DayItem;
import app.diary.tasks.DayTotals;
import app.diary.tasks.DiaryDbHelper;
import app.diary.tasks.DiaryUtils;

/**
 * The main calendar's model: the 42 cells of the shown month with each day's note count and money
 * total, handed to a CustomGrid.
 */
public class NoteDatabase {

    public interface DataChangeListener {
    }

    public final DiaryDbHelper dbHelper;
    public final CustomGrid grid;
    /** Only notes containing it are counted; empty counts every note. */
    public String query = "";
    /** The shown month and the selected day of it. */
    public int year, month, day;
    /** Months from today's month to the shown one. */
    public int range;

    public NoteDatabase(Context context, CustomGrid grid) {
        this.dbHelper = new DiaryDbHelper(context);
        this.grid = grid;
        this.day = DiaryUtils.getToday()[2];
    }

    public void refresh() {
        int[] today = DiaryUtils.getToday();
        ArrayList<DayItem> days = DiaryUtils.buildMonthGrid(today[0], today[1], today[2], range);
        ArrayList<DayTotals> totals = DiaryDbHelper.queryDailyTotals(dbHelper.getWritableDatabase(),
                days.get(0).millis, DiaryUtils.endOfDayMillis(days.get(41).millis), query);
        for (DayTotals total : totals) {
            int[] ymd = DiaryUtils.ymdFromMillis(total.date);
            for (DayItem item : days) {
                if (item.year == ymd[0] && item.month == ymd[1] && item.day == ymd[2]) {
                    item.count = total.count;
                    item.money = total.money;
                }
            }
        }
        int[] shown = DiaryUtils.addMonthsYm(today[0], today[1], range);
        if (shown[0] != year || shown[1] != month) {
            // Another month: its cells are other days, so the selection starts over.
            year = shown[0];
            month = shown[1];
            grid.selectedIndex = -1;
            grid.cursorCol = -1;
            grid.cursorRow = -1;
        }
        grid.days = days;
        grid.invalidate();
        if (grid.getContext() instanceof Activity) {
            ((Activity) grid.getContext()).setTitle(title());
        }
    }

    /** The shown month's name and year, e.g. "December 2026". */
    public String title() {
        return new SimpleDateFormat("LLLL yyyy", Locale.getDefault())
                .format(DiaryUtils.dateMillis(year, month, 1));
    }
}
