/*
 * Wraps one of two layouts that share a LinearLayout root and a TextView with id message.
 * inflateMessage and inflateProgress differ only in the layout they inflate. Callers set the
 * message text and hand getRoot to an AlertDialog, as MainResultHandler does for its backup
 * progress and restore prompts.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import moris.diary.R;

/** View binding for dialog_message.xml and dialog_progress.xml: a message, with or without a spinner. */
public final class DialogLayout implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView message;

    private DialogLayout(LinearLayout rootView) {
        this.rootView = rootView;
        this.message = rootView.findViewById(R.id.message);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogLayout inflateMessage(LayoutInflater inflater) {
        return new DialogLayout((LinearLayout) inflater.inflate(R.layout.dialog_message, null, false));
    }

    public static DialogLayout inflateProgress(LayoutInflater inflater) {
        return new DialogLayout((LinearLayout) inflater.inflate(R.layout.dialog_progress, null, false));
    }
}
