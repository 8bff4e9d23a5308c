/*
 * Exercises ListActivity, the screen listing one day's notes or all notes. Each test starts it
 * with the mainDate, allNotes and mainQuery extras and then acts as the user. Editor and reader
 * results are supplied through Host.answer, and stored checks the database apart from the adapter.
 * The notes sit on March 5, 2026 from 09:00, so row times and weekdays are fixed.
 */
package moris.diary;

import static moris.diary.Host.addNote;
import static moris.diary.Host.answer;
import static moris.diary.Host.click;
import static moris.diary.Host.dialog;
import static moris.diary.Host.idle;
import static moris.diary.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import app.diary.tasks.DiaryDbHelper;
import app.diary.tasks.DiaryUtils;
import app.diary.tasks.NoteEntry;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private final long day = DiaryUtils.dateMillis(2026, 3, 5) + 9 * 3_600_000L;

    private static ListActivity list(long date, boolean all, String query) {
        return start(ListActivity.class, new Intent().putExtra("mainDate", date)
                .putExtra("allNotes", all).putExtra("mainQuery", query));
    }

    /**
     * Reads straight from the database, newest first, up to 100 notes of that one day with no
     * search terms.
     */
    private static List<NoteEntry> stored(long date) {
        return DiaryDbHelper.queryNotes(new DiaryDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase(),
                date, new String[0], 0, 100, false);
    }

    private static View row(ListActivity list, int position) {
        // A null convertView makes the adapter build a fresh row, so the text shown for that
        // position can be read from it.
        return list.adapter.getView(position, null, list.binding.listView);
    }

    /**
     * A long click on the first position starts the selection, and later positions are toggled
     * with ordinary clicks.
     */
    private static void select(ListActivity list, int... positions) {
        list.binding.listView.getOnItemLongClickListener().onItemLongClick(list.binding.listView, null, positions[0], 0);
        for (int i = 1; i < positions.length; i++) {
            list.binding.listView.performItemClick(null, positions[i], 0);
        }
    }

    @Test
    public void listsTheDaysNotesNewestFirstAPageAtATime() {
        for (int i = 0; i < 25; i++) {
            addNote("Note " + i + (i == 24 ? " 1,200 won" : ""), day + i * 60_000L);
        }
        addNote("Another day", day + 86_400_000L);
        ListActivity list = list(day, false, "");
        assertEquals(ListActivity.PAGE, list.adapter.getCount());
        assertEquals("Note 24 1,200 won", list.adapter.notes.get(0).text);
        assertEquals("1,200", ((TextView) row(list, 0).findViewById(R.id.info)).getText().toString());
        // The info field shows the amount as written, and the time is 09:00 plus 24 minutes.
        assertEquals("09:24 AM", ((TextView) row(list, 0).findViewById(R.id.date)).getText().toString());

        list.binding.listView.setSelection(ListActivity.PAGE - 1);
        idle();
        // Reaching the last row of the first page and letting the scroll go idle loads the
        // remaining notes, which brings the count to 25 with the oldest last.
        list.onScrollStateChanged(list.binding.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
        assertEquals(25, list.adapter.getCount());
        assertEquals("Note 0", list.adapter.notes.get(24).text);
    }

    @Test
    public void allNotesShowEveryDayWithTheWeekday() {
        addNote("Early", day);
        addNote("Later", day + 86_400_000L);
        ListActivity list = list(day, true, "");
        assertEquals(2, list.adapter.getCount());
        assertEquals("Later", list.adapter.notes.get(0).text);
        // The all-notes list adds the weekday and date: March 5, 2026 is a Thursday.
        assertEquals("Thu 03.05.2026, 09:00 AM", ((TextView) row(list, 1).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndMarksTheWord() {
        addNote("Coffee with Ann", day);
        addNote("Tea with Ann", day);
        addNote("Coffee alone", day);
        ListActivity list = list(day, false, "ann");
        assertEquals(2, list.adapter.getCount());
        shadowOf(list).clickMenuItem(R.id.action_search);
        Host.search("coffee");
        // The menu search applies on top of the starting query "ann", leaving only "Coffee with
        // Ann", which gets one mark per word.
        assertEquals(1, list.adapter.getCount());
        Spanned text = (Spanned) ((TextView) row(list, 0).findViewById(R.id.text)).getText();
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void searchForAWordWithRegexSignsMarksItLiterally() {
        addNote("Coffee with Ann <3 :)", day);
        addNote("Tea", day);
        ListActivity list = list(day, false, "");
        shadowOf(list).clickMenuItem(R.id.action_search);
        Host.search(":)");
        assertEquals(1, list.adapter.getCount());
        Spanned text = (Spanned) ((TextView) row(list, 0).findViewById(R.id.text)).getText();
        ForegroundColorSpan mark = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The mark covers exactly those two characters, so the regex signs in the word are matched
        // literally.
        assertEquals(":)", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
    }

    @Test
    public void newNoteGoesOnTheListsDayAndTheCalendarIsToldOfIt() {
        addNote("Old", day);
        ListActivity list = list(day, false, "");
        list.binding.newNote.performClick();
        Intent editor = answer(list, Activity.RESULT_OK, new Intent().putExtra("content", "Bus 20 euro"));
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        // The new note is dated on the list's day, appears first with its parsed amount of 20, and
        // is stored beside "Old".
        assertEquals("Bus 20 euro", list.adapter.notes.get(0).text);
        assertEquals(20, list.adapter.notes.get(0).money);
        assertEquals(2, stored(day).size());
        assertEquals(5, DiaryUtils.ymdFromMillis(list.adapter.notes.get(0).date)[2]);
        // RESULT_OK on the list lets its caller know the notes changed.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void openedNoteComesBackChangedOrEmptied() {
        addNote("First", day);
        addNote("Second", day + 60_000L);
        ListActivity list = list(day, false, "sec");
        list.binding.listView.performItemClick(null, 0, 0);
        Intent reader = answer(list, Activity.RESULT_OK, new Intent().putExtra("pos", 0).putExtra("content", "Second 300 won"));
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the note's original text and the list's query as baseQuery, and its
        // answer carries the position and the new text.
        assertEquals("Second", reader.getStringExtra("content"));
        assertEquals("sec", reader.getStringExtra("baseQuery"));
        assertEquals(300, list.adapter.notes.get(0).money);
        assertEquals("Second 300 won", stored(day).get(0).text);

        list.binding.listView.performItemClick(null, 0, 0);
        answer(list, Activity.RESULT_OK, new Intent().putExtra("pos", 0).putExtra("content", ""));
        assertEquals(0, list.adapter.getCount());
        // An empty text from the reader removes the row and deletes the note, leaving only "First"
        // stored.
        assertEquals(1, stored(day).size());
    }

    @Test
    public void selectedNotesAreDeletedOnlyAfterConfirming() {
        for (int i = 0; i < 3; i++) {
            addNote("Note " + i, day + i * 60_000L);
        }
        ListActivity list = list(day, false, "");
        select(list, 0, 2);
        // Positions 0 and 2 are Note 2 and Note 0, newest first, and the action mode's title is
        // the selection count.
        assertEquals("2", list.actionMode.getTitle());
        list.binding.listView.performItemClick(null, 0, 0);
        // Clicking row 0 twice deselects and then reselects it, so two notes stay selected for the
        // delete.
        list.binding.listView.performItemClick(null, 0, 0);
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.action_delete));
        click(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the confirmation deletes nothing and keeps the selection mode open for the
        // second try.
        assertEquals(3, stored(day).size());
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.action_delete));
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.adapter.getCount());
        assertEquals("Note 1", stored(day).get(0).text);
        assertNull(list.actionMode);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
    }

    @Test
    public void lastUnselectedRowEndsTheSelection() {
        addNote("Only", day);
        ListActivity list = list(day, false, "");
        select(list, 0);
        // Deselecting the only selected row ends the action mode by itself.
        list.binding.listView.performItemClick(null, 0, 0);
        assertNull(list.actionMode);
        assertEquals(0, list.adapter.selectedCount());
    }

    @Test
    public void movedNotesLeaveTheDayAndFebruaryEndsOnItsLastDay() {
        addNote("Stay", day);
        addNote("Go", day + 60_000L);
        ListActivity list = list(day, false, "");
        select(list, 0);
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.action_move));
        NumberPicker year = dialog().findViewById(R.id.yearPicker);
        NumberPicker month = dialog().findViewById(R.id.monthPicker);
        NumberPicker dayPicker = dialog().findViewById(R.id.dayPicker);
        // For a March note the day picker allows up to 31.
        assertEquals(31, dayPicker.getMaxValue());
        year.setValue(2024);
        month.setValue(2);
        // NumberPicker.setValue does not notify its listener, so the change is delivered by hand
        // to make the dialog recompute the day range; February 2024 has 29 days.
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 3, 2);
        assertEquals(29, dayPicker.getMaxValue());
        year.setValue(2025);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 2024, 2025);
        assertEquals(28, dayPicker.getMaxValue());
        dayPicker.setValue(28);
        click(AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, list.adapter.getCount());
        assertEquals("Stay", list.adapter.notes.get(0).text);
        // The moved note leaves this day's list and is stored on February 28, 2025.
        assertEquals("Go", stored(DiaryUtils.dateMillis(2025, 2, 28)).get(0).text);
        assertNull(list.actionMode);
    }

    @Test
    public void notesMovedInTheListOfEveryDayStayWithTheirNewDate() {
        addNote("Anywhere", day);
        ListActivity list = list(day, true, "");
        select(list, 0);
        list.actionModeCallback.onActionItemClicked(list.actionMode, new RoboMenuItem(R.id.action_move));
        dialog().findViewById(R.id.today).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        int[] today = DiaryUtils.getToday();
        assertEquals(1, list.adapter.getCount());
        // In the list of every day the moved note stays, and its date becomes the start of today
        // with no time of day kept.
        assertEquals(DiaryUtils.dateMillis(today[0], today[1], today[2]), list.adapter.notes.get(0).date);
    }
}
