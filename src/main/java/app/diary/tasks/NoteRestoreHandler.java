package app.diary.tasks;

import android.content.Intent;
import android.net.Uri;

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
public final class NoteRestoreHandler implements c.b_2, CustomGrid.ActionCallback {

    /**
     * b casts target to NoteActivity, so an instance built with a NoteDatabase throws
     * ClassCastException if b is called.
     */
    public final Object target;

    public NoteRestoreHandler(final NoteActivity target) {
        this.target = target;
    }

    public NoteRestoreHandler(final NoteDatabase target) {
        this.target = target;
    }

    @Override
    public void b(Object obj) {
        NoteActivity noteActivity = (NoteActivity) target;
        c.a_2 result = (c.a_2) obj;
        Objects.requireNonNull(noteActivity);
        Intent intent = result.c;
        int resultCode = result.b;
        // -1 is RESULT_OK. The text is loaded only after the user picks Open; cancel does nothing.
        if (resultCode == -1 && intent != null) {
            Uri data = intent.getData();
            DialogLayout layout = DialogLayout.inflateMessage(noteActivity.getLayoutInflater());
            layout.message.setText(R.string.open_continue);
            androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(noteActivity);
            builder.d(layout.getRoot());
            builder.b(android.R.string.cancel, DialogNoOpListener.openCancel);
            builder.c(R.string.open, new DialogActionListener(noteActivity, data));
            builder.e();
        }
    }
}
