/*
 * Wraps dialog_picker for MainActivity's go-to-month dialog: firstPicker takes the year and
 * secondPicker the month, beside a check box and a preset button. Views are looked up by id once.
 * inflate returns a parentless root for AlertDialog.Builder.setView, and MainActivity attaches
 * formatters and PickerChangeListener instances after inflating.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import moris.diary.CustomNumberPicker;
import moris.diary.R;

/** View binding for dialog_picker.xml: the go-to-month dialog. */
public final class DialogPickerHolder implements ViewBinding {
    private final LinearLayout rootView;
    public final CustomNumberPicker firstPicker;
    public final CustomNumberPicker secondPicker;
    public final CheckBox checkBox;
    public final Button preset;

    private DialogPickerHolder(LinearLayout rootView) {
        this.rootView = rootView;
        this.firstPicker = rootView.findViewById(R.id.firstPicker);
        this.secondPicker = rootView.findViewById(R.id.secondPicker);
        this.checkBox = rootView.findViewById(R.id.checkBox);
        this.preset = rootView.findViewById(R.id.preset);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPickerHolder inflate(LayoutInflater inflater) {
        return new DialogPickerHolder((LinearLayout) inflater.inflate(R.layout.dialog_picker, null, false));
    }
}
