/*
 * A dialog click listener for five actions, chosen by a mode fixed in the constructor; the
 * activity and its argument are kept as Object fields that onClick casts back. Mode 0 moves the
 * selected notes of a ListActivity to the date in a set of pickers. Mode 3 ends ReadActivity with
 * the given text as its result. Modes 1, 2 and 4 show a non-cancelable progress dialog and post
 * DialogTask or ReadTask to the main looper with the Uri and that dialog.
 */
package app.diary.tasks;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Objects;

import moris.diary.ListActivity;
import moris.diary.MainActivity;
import moris.diary.NoteActivity;
import moris.diary.R;
import moris.diary.ReadActivity;

public final class RestoreClickListener implements DialogInterface.OnClickListener {
  /**
   * Set only by the constructors: 0 ListActivity with pickers, 1 MainActivity with Uri, 2
   * NoteActivity with Uri, 3 ReadActivity with text, 4 ReadActivity with Uri.
   */
  private final int mode;
  private final Object target;
  private final Object arg;

  public RestoreClickListener(MainActivity main, Uri uri) {
    mode = 1;
    target = main;
    arg = uri;
  }

  public RestoreClickListener(NoteActivity note, Uri uri) {
    mode = 2;
    target = note;
    arg = uri;
  }

  public RestoreClickListener(ReadActivity read, Uri uri) {
    mode = 4;
    target = read;
    arg = uri;
  }

  public RestoreClickListener(ListActivity list, databinding.DatePickers dateHolder) {
    mode = 0;
    target = list;
    arg = dateHolder;
  }

  public RestoreClickListener(ReadActivity read, String content) {
    mode = 3;
    target = read;
    arg = content;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    switch (mode) {
      case 0:
        ListActivity list = (ListActivity) target;
        databinding.DatePickers dateHolder = (databinding.DatePickers) arg;
        Objects.requireNonNull(list);
        int newYear = dateHolder.yearPicker.getValue();
        int newMonth = dateHolder.monthPicker.getValue();
        int newDay = dateHolder.dayPicker.getValue();
        // getSelectedPositions returns positions in ascending order, which the backward loop below
        // depends on.
        ArrayList<Integer> selectedList = (ArrayList<Integer>) list.adapter.getSelectedPositions();
        if (selectedList.size() > 0) {
          // Every selected note gets the same timestamp for the chosen year, month and day.
          long newDate = DiaryUtils.dateMillis(newYear, newMonth, newDay);
          int removeCount = 0;
          // Walk backwards so removals do not shift the positions still to be handled.
          for (int i = selectedList.size() - 1; i >= 0; --i) {
            int pos = selectedList.get(i);
            SQLiteDatabase db = list.dbHelper.getWritableDatabase();
            long num = list.adapter.notes.get(pos).id;
            long updCnt;
            if (db == null) {
              updCnt = -1L;
            } else {
              ContentValues values = new ContentValues();
              values.put("date", newDate);
              // Rows are matched on the num column using the entry's id, and the database is
              // opened and closed once per note.
              updCnt = db.update("notes", values, "num=" + num, null);
              db.close();
            }
            // Only a changed row touches the list; a failed or zero-row update leaves the entry as
            // it was.
            if (updCnt > 0) {
              int[] noteDate = DiaryUtils.ymdFromMillis(list.adapter.notes.get(pos).date);
              // The entry stays, with its new date, when all notes are shown or when its old date
              // already falls on the chosen day. Otherwise it drops out of the list and adds one
              // to removeCount, e.g. a note moved from one day to another.
              if (list.showAll || (noteDate[0] == newYear && noteDate[1] == newMonth
                  && noteDate[2] == newDay)) {
                list.adapter.notes.get(pos).date = newDate;
              } else {
                list.adapter.notes.remove(pos);
                removeCount += 1;
              }
            }
          }
          // Called even when removeCount is 0; afterwards any open action mode is finished.
          list.onNotesRemoved(removeCount);
          if (list.actionMode != null) {
            list.actionMode.finish();
          }
        }
        break;

      case 1:
        MainActivity main = (MainActivity) target;
        Uri uri = (Uri) arg;
        Objects.requireNonNull(main);
        try {
          databinding.DialogLayout dialogLayout = databinding.DialogLayout.inflateProgress(main.getLayoutInflater());
          dialogLayout.message.setText(R.string.now_restoring);
          final androidx.appcompat.app.AlertDialog.Builder ab = new androidx.appcompat.app.AlertDialog.Builder(main);
          ab.setCancelable(false);
          ab.setView(dialogLayout.getRoot());
          final androidx.appcompat.app.AlertDialog al = ab.create();
          al.show();
          // The task is posted on the main looper with a 60 ms delay rather than run inline, so
          // this click returns and the dialog just shown can draw first; the task receives that
          // dialog.
          new Handler(Looper.getMainLooper()).postDelayed(
              new DialogTask(main, uri, al, 1), 60L);
        } catch (NullPointerException e) {
          DiaryUtils.showToast(main, R.string.failed);
        }
        break;

      case 2:
        NoteActivity note = (NoteActivity) target;
        Uri uri2 = (Uri) arg;
        Objects.requireNonNull(note);
        try {
          databinding.DialogLayout dialogLayout = databinding.DialogLayout.inflateProgress(note.getLayoutInflater());
          dialogLayout.message.setText(R.string.now_copying);
          final androidx.appcompat.app.AlertDialog.Builder ab = new androidx.appcompat.app.AlertDialog.Builder(note);
          ab.setCancelable(false);
          ab.setView(dialogLayout.getRoot());
          final androidx.appcompat.app.AlertDialog al2 = ab.create();
          al2.show();
          // Same steps as mode 1, but with the copying message and the NoteActivity form of
          // DialogTask.
          new Handler(Looper.getMainLooper()).postDelayed(new DialogTask(note, uri2, al2),
              60L);
        } catch (NullPointerException e2) {
          DiaryUtils.showToast(note, R.string.failed);
        }
        break;

      case 3:
        ReadActivity read = (ReadActivity) target;
        String content = (String) arg;
        Objects.requireNonNull(read);
        Intent returnIntent = new Intent();
        // The non-zero mode of ActivityResultHandler reads these extras; an empty content string
        // there deletes the note at "pos".
        returnIntent.putExtra("pos", read.position);
        returnIntent.putExtra("content", content);
        read.setResult(Activity.RESULT_OK, returnIntent);
        read.finish();
        // Called after finish to set this screen's exit transition: fade_in for the screen coming
        // back and slide_out_right for this one.
        read.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
        break;

      case 4:
        ReadActivity read2 = (ReadActivity) target;
        Uri uri3 = (Uri) arg;
        Objects.requireNonNull(read2);
        try {
          databinding.DialogLayout dialogLayout = databinding.DialogLayout.inflateProgress(read2.getLayoutInflater());
          dialogLayout.message.setText(R.string.now_copying);
          final androidx.appcompat.app.AlertDialog.Builder ab = new androidx.appcompat.app.AlertDialog.Builder(read2);
          ab.setCancelable(false);
          ab.setView(dialogLayout.getRoot());
          final androidx.appcompat.app.AlertDialog al2 = ab.create();
          al2.show();
          // Unlike modes 1 and 2, this mode posts ReadTask instead of DialogTask.
          new Handler(Looper.getMainLooper()).postDelayed(
              new ReadTask(read2, uri3, al2, 1), 60L);
        } catch (NullPointerException e2) {
          DiaryUtils.showToast(read2, R.string.failed);
        }
        break;
    }
  }
}
