/*
 * Runs one of three file steps chosen by mode and then dismisses the dialog it was given. Modes 0
 * and 1 need a MainActivity target: 0 copies the database file out to the chosen Uri, and 1 copies
 * the chosen Uri over the database and, on success, rebuilds the helper, refreshes the note list
 * and updates the calendar widget. Any other mode, such as the 2 set by the NoteActivity
 * constructor, reads text from the Uri into the note's content editor.
 */
package app.diary.tasks;

import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import moris.diary.MainActivity;
import moris.diary.NoteActivity;
import moris.diary.R;
import moris.diary.WidgetCalendar;

/** Runs a backup, restore or file-open step and then dismisses its dialog. */
public final class DialogTask implements java.lang.Runnable {

    public final int mode;
    public final Object target;
    public final Uri uri;
    public final AlertDialog dialog;

    public DialogTask(final MainActivity target, final Uri uri, final AlertDialog dialog, final int mode) {
        this.mode = mode;
        this.target = target;
        this.uri = uri;
        this.dialog = dialog;
    }

    public DialogTask(final NoteActivity target, final Uri uri, final AlertDialog dialog) {
        // Mode 2 falls into the default branch of run, which casts target to NoteActivity.
        this.mode = 2;
        this.target = target;
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
            {
                MainActivity mainActivity = (MainActivity) target;
                Objects.requireNonNull(mainActivity);
                mainActivity.copyFile(DiaryDbHelper.databaseUri, uri);
                dialog.dismiss();
                return;
            }
            case 1:
            {
                MainActivity mainActivity = (MainActivity) target;
                Objects.requireNonNull(mainActivity);
                // The reload steps run only when copyFile reports true; otherwise the dialog is
                // just dismissed.
                if (mainActivity.copyFile(uri, DiaryDbHelper.databaseUri)) {
                    new DiaryDbHelper(mainActivity);
                    mainActivity.noteDatabase.refresh();
                    WidgetCalendar.update(mainActivity.getApplication());
                }
                dialog.dismiss();
                return;
            }
            default:
            {
                NoteActivity noteActivity = (NoteActivity) target;
                Objects.requireNonNull(noteActivity);
                String readAttachmentContent = DiaryUtils.readTextFromUri(noteActivity, uri);
                // A null or empty result leaves the editor untouched.
                if (readAttachmentContent != null && readAttachmentContent.length() > 0) {
                    String str = readAttachmentContent + "\n";
                    noteActivity.binding.contentEdit.setText(str);
                    int length = str.length();
                    // The cursor goes to the end of the text, capped at the content_length
                    // resource: a 500-character text with a limit of 400 puts the cursor at 400.
                    int integer = noteActivity.getResources().getInteger(R.integer.content_length);
                    if (length > integer) {
                        length = integer;
                    }
                    noteActivity.binding.contentEdit.setSelection(length);
                }
                // Each branch dismisses the dialog, whether or not text was loaded.
                dialog.dismiss();
                return;
            }
        }
    }
}
