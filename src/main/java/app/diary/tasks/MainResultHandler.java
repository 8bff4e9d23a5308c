/*
 * Routes MainActivity's activity results and its calendar day taps. Each instance has a fixed
 * mode, and onActivityResult casts the result to ActivityResult and branches on it. The branches
 * insert a note for the selected day and refresh, reload the calendar, show a non-cancellable
 * progress dialog before posting a backup task, or ask for confirmation before restoring from the
 * returned Uri. onDayClick opens NoteActivity for a day without notes, or ListActivity with the
 * tapped day and the calendar's search query.
 */
package app.diary.tasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import databinding.DialogLayout;
import moris.diary.CustomGrid;
import moris.diary.ListActivity;
import moris.diary.MainActivity;
import moris.diary.NoteActivity;
import moris.diary.NoteDatabase;
import moris.diary.R;
import moris.diary.WidgetCalendar;

/** Handles the day clicks and the activity results of MainActivity. */
public final class MainResultHandler implements ActivityResultCallback, CustomGrid.OnDayClickListener, NoteDatabase.DataChangeListener {

    /**
     * Selects what onActivityResult handles: 0 inserts a new note, 1 reloads notes, 2 starts a backup, and any
     * other value asks to restore.
     */
    public final int mode;

    public final MainActivity activity;

    /**
     * The mode is final, so one handler only ever treats one kind of result.
     */
    public MainResultHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.mode) {
            case 0:
            {
                MainActivity activity = this.activity;
                ActivityResult newNoteResult = (ActivityResult) result;
                // Throws NullPointerException when the activity is null, before the result is
                // read.
                Objects.requireNonNull(activity);
                Intent receivedIntent = newNoteResult.getData();
                int resultCode = newNoteResult.getResultCode();
                // A cancelled result, or one without an intent, changes nothing.
                if (resultCode == Activity.RESULT_OK && receivedIntent != null) {
                    String extra = receivedIntent.getStringExtra("content");
                    NoteDatabase noteDatabase = activity.noteDatabase;
                    if (noteDatabase != null) {
                        boolean inserted = false;
                        // The date is the selected day of the shown month, joined with the current
                        // time of day.
                        long millis = DiaryUtils.dateWithCurrentTime(noteDatabase.year, noteDatabase.month, noteDatabase.day);
                        // A returned value above zero counts as a successful insert; otherwise the
                        // calendar and widget are left as they were.
                        if (DiaryDbHelper.insertNote(noteDatabase.dbHelper.getWritableDatabase(), extra, millis) > 0L) {
                            noteDatabase.refresh();
                            inserted = true;
                        }
                        // The home-screen widget is updated only after a successful insert, from
                        // the application context.
                        if (inserted) {
                            activity.noteDatabase.refresh();
                            WidgetCalendar.update(activity.getApplication());
                        }
                    }
                }
                return;
            }
            case 1:
            {
                MainActivity activity = this.activity;
                ActivityResult refreshResult = (ActivityResult) result;
                Objects.requireNonNull(activity);
                int resultCode = refreshResult.getResultCode();
                // Only RESULT_OK reloads, and the returned intent is not needed here; a null
                // noteDatabase is skipped.
                if (resultCode == Activity.RESULT_OK) {
                    NoteDatabase noteDatabase = activity.noteDatabase;
                    if (noteDatabase != null) {
                        noteDatabase.refresh();
                    }
                }
                return;
            }
            case 2:
            {
                MainActivity activity = this.activity;
                ActivityResult backupResult = (ActivityResult) result;
                Objects.requireNonNull(activity);
                Intent receivedIntent = backupResult.getData();
                int resultCode = backupResult.getResultCode();
                // Without RESULT_OK or a returned intent, no dialog is shown and no backup is
                // posted.
                if (resultCode == Activity.RESULT_OK && receivedIntent != null) {
                    Uri data = receivedIntent.getData();
                    try {
                        // The progress dialog is built and shown before the backup task is posted,
                        // and it is handed to that task.
                        DialogLayout layout = DialogLayout.inflateProgress(activity.getLayoutInflater());
                        layout.message.setText(R.string.now_backing_up);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        // With cancelable off, the back button does not dismiss the dialog.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setView(layout.getRoot());
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                        // The task runs on the main thread at least 60 ms after show() was called.
                        new Handler(Looper.getMainLooper()).postDelayed(new DialogTask(activity, data, dialog, 0), 60L);
                    } catch (NullPointerException e) {
                        DiaryUtils.showToast(activity, R.string.failed);
                    }
                }
                return;
            }
            default:
            {
                MainActivity activity = this.activity;
                ActivityResult restoreResult = (ActivityResult) result;
                Objects.requireNonNull(activity);
                Intent receivedIntent = restoreResult.getData();
                int resultCode = restoreResult.getResultCode();
                if (resultCode == Activity.RESULT_OK && receivedIntent != null) {
                    Uri data = receivedIntent.getData();
                    // Restoring waits for the user; only the positive button passes the Uri on to
                    // RestoreClickListener.
                    DialogLayout layout = DialogLayout.inflateMessage(activity.getLayoutInflater());
                    layout.message.setText(R.string.restore_continue);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(layout.getRoot());
                    builder.setNegativeButton(android.R.string.cancel, DialogNoOpListener.mainNoOpA);
                    builder.setPositiveButton(R.string.restore, new RestoreClickListener(activity, data));
                    builder.show();
                }
                return;
            }
        }
    }

    @Override
    public void onDayClick(DayItem day) {
        // Cells whose millis is either extreme of long are ignored, so a tap on one starts
        // nothing; for example Long.MAX_VALUE fails the second test.
        if (day.millis > Long.MIN_VALUE && day.millis < Long.MAX_VALUE) {
            MainActivity activity = this.activity;
            Objects.requireNonNull(activity);
            // A count of zero opens the note editor; any other count opens the list.
            if (day.count == 0L) {
                Intent intent = new Intent(activity, NoteActivity.class);
                // An existing instance is reused instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    // A missing activity shows a failure toast instead of crashing.
                    activity.noteLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    DiaryUtils.showToast(activity, R.string.failed);
                }
            } else {
                Intent intent = new Intent(activity, ListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The list gets the calendar's current query, the tapped cell's millis and
                // allNotes set to false.
                intent.putExtra("mainQuery", activity.noteDatabase.query);
                intent.putExtra("mainDate", day.millis);
                intent.putExtra("allNotes", false);
                try {
                    activity.listLauncher.launch(intent);
                } catch (ActivityNotFoundException e) {
                    DiaryUtils.showToast(activity, R.string.failed);
                }
            }
        }
    }
}
