/*
 * Applies the results of two child screens to a ListActivity's notes: mode 0 turns returned text
 * into a new note, and any other mode edits or deletes the note at the returned position. Each
 * path first writes through dbHelper and changes adapter.notes only when that write reports
 * success. It then refreshes the list, and for inserts and deletes it also calls
 * WidgetCalendar.update. The callback is raw, so the result arrives as an Object and is cast to
 * ActivityResult.
 */
package app.diary.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Calendar;
import java.util.Objects;

import moris.diary.ListActivity;
import moris.diary.WidgetCalendar;

public final class ActivityResultHandler implements ActivityResultCallback {
  private final ListActivity activity;
  /**
   * Fixed by the creator; 0 selects the insert path and every other value selects the edit/delete
   * path.
   */
  private final int mode;

  public ActivityResultHandler(ListActivity listActivity, int mode_) {
    mode = mode_;
    activity = listActivity;
  }

  @Override
  public final void onActivityResult(Object result) {
    switch (mode) {
      case 0:
        ListActivity activity1 = activity;
        ActivityResult writeResult = (ActivityResult) result;
        Objects.requireNonNull(activity1);
        Intent data1 = writeResult.getData();
        if (writeResult.getResultCode() == Activity.RESULT_OK && data1 != null) {
          String content = data1.getStringExtra("content");
          long newNoteDate;
          // With showAll the note is stamped with the current moment; otherwise it lands on the
          // day held in selectedDate.
          if (activity1.showAll) {
            newNoteDate = Calendar.getInstance().getTimeInMillis();
          } else {
            // Keep the selected day but use the current time of day.
            long originalNoteDate = activity1.selectedDate;
            // The current hour, minute and second are read before setTimeInMillis replaces the
            // calendar's time, so the note gets the present clock time on the chosen day. For
            // example, a selectedDate at 00:00 of some day and a clock of 14:05:30 give that day
            // at 14:05:30.000.
            Calendar calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            calendar.setTimeInMillis(originalNoteDate);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, 0);
            newNoteDate = calendar.getTimeInMillis();
          }
          // insertNote returns the new row number, or a negative value on failure. Only a
          // non-negative result is mirrored in the list, where the entry is put at index 0 and
          // scrolled into view.
          long num = DiaryDbHelper.insertNote(activity1.dbHelper.getWritableDatabase(),
              content, newNoteDate);
          if (num >= 0) {
            activity1.adapter.notes.add(0, new NoteEntry(num, content, newNoteDate));
            activity1.adapter.notifyDataSetChanged();
            activity1.onNotesChanged();
            activity1.binding.listView.smoothScrollToPosition(0);
            WidgetCalendar.update(activity1.getApplication());
          }
        }
        break;

      default:
        ListActivity activity2 = activity;
        ActivityResult result_ = (ActivityResult) result;
        Objects.requireNonNull(activity2);
        Intent data2 = result_.getData();
        if (result_.getResultCode() == Activity.RESULT_OK && data2 != null) {
          // A missing "pos" extra falls back to 0, the first note.
          int position = data2.getIntExtra("pos", 0);
          String content = data2.getStringExtra("content");
          // A non-null empty text means the note was cleared, so it is deleted from the database
          // and then removed from the list at that position.
          if (content != null && content.length() == 0) {
            if (DiaryDbHelper.deleteNote(activity2.dbHelper.getWritableDatabase(),
                activity2.adapter.notes.get(position).id) >= 0) {
              activity2.adapter.notes.remove(position);
              activity2.onNotesRemoved(1);
              activity2.onNotesChanged();
              WidgetCalendar.update(activity2.getApplication());
            }
          } else {
            SQLiteDatabase db = activity2.dbHelper.getWritableDatabase();
            long num = activity2.adapter.notes.get(position).id;
            // Stays -1 when the database or the text is missing, so a null content leaves both the
            // row and the list entry unchanged.
            long updCnt = -1L;
            if (db != null && content != null && content.length() > 0) {
              ContentValues values = new ContentValues();
              values.put("content", content);
              // money is recomputed from the new text with parseAmountSum, the same value
              // NoteEntry derives, so the row and the list entry agree.
              values.put("money", DiaryUtils.parseAmountSum(content));
              updCnt = db.update("notes", values, "num=" + num, null);
              db.close();
            }
            // update returns the number of rows changed; any non-negative count, even 0, updates
            // the in-memory entry.
            if (updCnt >= 0) {
              activity2.adapter.notes.get(position).text = content;
              activity2.adapter.notes.get(position).money = DiaryUtils.parseAmountSum(content);
              activity2.adapter.notifyDataSetChanged();
            }
          }
        }
        break;
    }
  }
}
