/*
 * Wraps activity_note, whose root is itself the EditText, so contentEdit and getRoot return the
 * same view. inflate creates it with no parent for the caller to set as content.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import moris.diary.R;

/** View binding for activity_note.xml. */
public final class ActivityNoteBinding implements ViewBinding {
    private final EditText rootView;
    public final EditText contentEdit;

    private ActivityNoteBinding(EditText rootView) {
        this.rootView = rootView;
        this.contentEdit = rootView;
    }

    @Override
    public EditText getRoot() {
        return rootView;
    }

    public static ActivityNoteBinding inflate(LayoutInflater inflater) {
        return new ActivityNoteBinding((EditText) inflater.inflate(R.layout.activity_note, null, false));
    }
}
