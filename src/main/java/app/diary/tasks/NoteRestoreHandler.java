package app.diary.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import databinding.DialogLayout;
import moris.diary.CustomGrid;
import moris.diary.NoteActivity;
import moris.diary.NoteDatabase;
import moris.diary.R;

/**
 * Handles the result of picking a file to open: asks for confirmation
 * before its text is loaded into the note.
 */
public final class NoteRestoreHandler implements ActivityResultCallback, CustomGrid.OnDaySelectedListener {

    /**
     * onActivityResult casts target to NoteActivity, so an instance built with a NoteDatabase throws
     * ClassCastException if it is called.
     */
    public final Object target;

    public NoteRestoreHandler(final NoteActivity target) {
        this.target = target;
    }

    public NoteRestoreHandler(final NoteDatabase target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object obj) {
        NoteActivity noteActivity = (NoteActivity) target;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(noteActivity);
        Intent intent = result.getData();
        int resultCode = result.getResultCode();
        // The text is loaded only after the user picks Open; cancel does nothing.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            Uri data = intent.getData();
            DialogLayout layout = DialogLayout.inflateMessage(noteActivity.getLayoutInflater());
            layout.message.setText(R.string.open_continue);
            AlertDialog.Builder builder = new AlertDialog.Builder(noteActivity);
            builder.setView(layout.getRoot());
            builder.setNegativeButton(android.R.string.cancel, DialogNoOpListener.noteNoOpA);
            builder.setPositiveButton(R.string.open, new RestoreClickListener(noteActivity, data));
            builder.show();
        }
    }
}
