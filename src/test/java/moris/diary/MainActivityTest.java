/*
 * Robolectric tests drive MainActivity through the Host helpers. Notes are written with addNote
 * before startMain, and the month grid is read back cell by cell. Taps and menu clicks are judged
 * by the activity they start or by the state they leave in noteDatabase. answer returns the
 * started intent and feeds a result back, after which the grid is read again. The "options"
 * preferences and the diary.db file carry state from one start to the next.
 */
package moris.diary;

import static moris.diary.Host.addNote;
import static moris.diary.Host.answer;
import static moris.diary.Host.cell;
import static moris.diary.Host.click;
import static moris.diary.Host.dialog;
import static moris.diary.Host.startMain;
import static moris.diary.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.diary.tasks.DayItem;
import app.diary.tasks.DiaryUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Year, month and day, index 0 to 2, so that notes land in the month that startMain shows.
     */
    private final int[] today = DiaryUtils.getToday();

    @Test
    public void calendarShowsTheMonthWithEachDaysNotesAndMoney() {
        // Day 3 gets two notes and day 4 gets one. Only the first note on day 3 holds an amount,
        // so day 3 has a count of 2 but a sum of 1500.
        addNote("Lunch 1,500 won", DiaryUtils.dateWithCurrentTime(today[0], today[1], 3));
        addNote("Walk", DiaryUtils.dateMillis(today[0], today[1], 3));
        addNote("Taxi 20 euro", DiaryUtils.dateWithCurrentTime(today[0], today[1], 4));
        MainActivity main = startMain();
        CustomGrid grid = main.findViewById(R.id.grid);

        // Forty-two cells make six rows of seven, padded with days of the neighbouring months.
        assertEquals(42, grid.days.size());
        assertEquals(2, cell(grid, 3).count);
        assertEquals(1500, cell(grid, 3).money);
        assertEquals(1, cell(grid, 4).count);
        assertTrue(cell(grid, today[2]).today);
        assertEquals(main.noteDatabase.title(), main.getSupportActionBar().getTitle());
        assertTrue(main.noteDatabase.title().contains(String.valueOf(today[0])));
        assertTrue(grid.days.get(1).weekOfYear > 0);

        // Both week numbers of the first row are drawn inside their own cell, the Monday.
        ArrayList<Float> weekNumbersX = new ArrayList<>();
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Week numbers are told apart from other text by a baseline at dp(12) and a text
                // size of dp(10). A change to either in CustomGrid leaves the list empty.
                if (y == grid.dp(12) && paint.getTextSize() == grid.dp(10)) {
                    weekNumbersX.add(x);
                }
            }
        });
        // This is the grid's cell width: the width, less dp(8) of padding on each side and one
        // pixel, over seven columns. For example, a width of 720 with dp(8) equal to 16 gives (720
        // - 33) / 7, about 98.1.
        float cellWidth = (grid.getWidth() - (grid.dp(8) * 2 + 1)) / 7f;
        assertEquals(2, weekNumbersX.size());
        for (float x : weekNumbersX) {
            // The second column runs from dp(8) plus one cell width to dp(8) plus two. With the
            // numbers above, that is 114 to about 212.3.
            assertTrue(x > grid.dp(8) + (int) cellWidth && x < grid.dp(8) + 2 * cellWidth);
        }
    }

    @Test
    public void aDatabaseOfANewerVersionOpensWithItsNotes() {
        addNote("Walk", DiaryUtils.dateWithCurrentTime(today[0], today[1], 3));
        // The stored version of diary.db is raised to 3 before the activity opens the file. The
        // note already in the file must still be counted.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("diary.db").getPath();
        SQLiteDatabase newer = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        newer.setVersion(3);
        newer.close();
        CustomGrid grid = startMain().findViewById(R.id.grid);
        assertEquals(1, cell(grid, 3).count);
    }

    @Test
    public void pickedEmptyDayGetsTheNewNoteAndADayWithNotesOpensItsList() {
        MainActivity main = startMain();
        CustomGrid grid = main.findViewById(R.id.grid);
        // The first tap on an empty day only sets noteDatabase.day, and no activity starts yet.
        tap(grid, 10);
        assertEquals(10, main.noteDatabase.day);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());

        // A second tap on the selected empty day opens NoteActivity, and the returned text is
        // parsed for its amount, 500 here.
        tap(grid, 10);
        Intent editor = answer(main, Activity.RESULT_OK, new Intent().putExtra("content", "Rent 500 euro"));
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        DayItem day = cell(grid, 10);
        assertEquals(1, day.count);
        assertEquals(500, day.money);
        assertEquals(10, DiaryUtils.ymdFromMillis(day.millis)[2]);

        // Once the day has a note, the tap opens ListActivity instead. The note added an hour
        // later while the list is open shows that the grid reloads from the database on return.
        tap(grid, 10);
        addNote("Added in the list", day.millis + 3_600_000);
        Intent list = answer(main, Activity.RESULT_OK, null);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // The list gets the day's millis, a day-only flag and an empty query, since no search is
        // active.
        assertEquals(day.millis, list.getLongExtra("mainDate", 0));
        assertFalse(list.getBooleanExtra("allNotes", true));
        assertEquals("", list.getStringExtra("mainQuery"));
        assertEquals(2, cell(grid, 10).count);
    }

    @Test
    public void cancelledEditorAddsNothing() {
        MainActivity main = startMain();
        CustomGrid grid = main.findViewById(R.id.grid);
        tap(grid, 12);
        tap(grid, 12);
        answer(main, Activity.RESULT_CANCELED, null);
        assertEquals(0, cell(grid, 12).count);
    }

    @Test
    public void daysOfOtherMonthsCannotBePicked() {
        MainActivity main = startMain();
        CustomGrid grid = main.findViewById(R.id.grid);
        DayItem outside = grid.days.get(41);
        float w = (grid.getWidth() - (grid.dp(8) * 2 + 1)) / 7f;
        float h = (grid.getHeight() - 1) / 6f;
        for (int i = 0; i < 2; i++) {
            // Actions 0 and 1 are down and up, aimed at the centre of the last column in the sixth
            // row. The pair is sent twice, because the second tap is the one that would open an
            // editor.
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, grid.getWidth() - grid.dp(8) - w / 2, 5.5f * h, 0));
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, 1, grid.getWidth() - grid.dp(8) - w / 2, 5.5f * h, 0));
        }
        assertFalse(outside.currentMonth);
        assertEquals(-1, grid.selectedIndex);
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
    }

    @Test
    public void goToMonthShowsThePickedMonthAndKeepsItForTheNextStart() {
        MainActivity main = startMain();
        // The ticked box keeps the picked month for later starts, which the second startMain
        // checks.
        shadowOf(main).clickMenuItem(R.id.action_go_to_month);
        ((NumberPicker) dialog().findViewById(R.id.firstPicker)).setValue(2030);
        ((NumberPicker) dialog().findViewById(R.id.secondPicker)).setValue(2);
        ((CheckBox) dialog().findViewById(R.id.checkBox)).setChecked(true);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2030, main.noteDatabase.year);
        assertEquals(2, main.noteDatabase.month);
        CustomGrid grid = main.findViewById(R.id.grid);
        // Day 1 of the grid now has the millis that dateMillis gives for year 2030, month 2, day
        // 1.
        assertEquals(DiaryUtils.dateMillis(2030, 2, 1), cell(grid, 1).millis);
        assertEquals(main.noteDatabase.title(), main.getSupportActionBar().getTitle());

        MainActivity again = startMain();
        assertEquals(2030, again.noteDatabase.year);
        assertEquals(2, again.noteDatabase.month);
    }

    @Test
    public void monthDialogTicksOnlyTheSavedMonthAndForgetsItWhenUnticked() {
        MainActivity main = startMain();
        // The saved month is a "year.month" string. The dialog opens on the shown month, so its
        // box starts unticked.
        main.getSharedPreferences("options", 0).edit().putString("dateView", "2029.7").commit();
        shadowOf(main).clickMenuItem(R.id.action_go_to_month);
        NumberPicker year = dialog().findViewById(R.id.firstPicker);
        CheckBox box = dialog().findViewById(R.id.checkBox);
        assertFalse(box.isChecked());
        dialog().findViewById(R.id.preset).performClick();
        assertEquals(2029, year.getValue());
        assertTrue(box.isChecked());
        box.setChecked(false);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2029, main.noteDatabase.year);
        // Confirming with the box unticked leaves the stored month empty or gone, while the picked
        // year is still shown.
        assertEquals("", main.getSharedPreferences("options", 0).getString("dateView", ""));
    }

    @Test
    public void searchCountsOnlyMatchingNotesAndHandsTheWordToTheList() {
        long day5 = DiaryUtils.dateWithCurrentTime(today[0], today[1], 5);
        addNote("Coffee with Ann", day5);
        addNote("Tea", day5);
        MainActivity main = startMain();
        CustomGrid grid = main.findViewById(R.id.grid);
        shadowOf(main).clickMenuItem(R.id.action_search);
        // The lower-case word matches the capitalised note, and the other note on day 5 drops out
        // of the count.
        Host.search("coffee");
        assertEquals(1, cell(grid, 5).count);

        tap(grid, 5);
        tap(grid, 5);
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        // The list opened for day 5 carries the active search word.
        assertEquals("coffee", list.getStringExtra("mainQuery"));
    }

    @Test
    public void allNotesOpensTheListOfEveryDay() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.action_all_notes);
        Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // The all-notes item opens the list with allNotes set, without any day being picked.
        assertTrue(list.getBooleanExtra("allNotes", false));
    }

    @Test
    public void homepageOpensInTheBrowser() {
        MainActivity main = startMain();
        main.findViewById(R.id.homepage).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(main.getString(R.string.homepage)), view.getData());
    }
}
