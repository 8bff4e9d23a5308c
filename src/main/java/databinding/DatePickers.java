/*
 * Wraps date_pickers, the layout behind ListActivity's move dialog: year, month and day pickers
 * plus a today button, each looked up by id once in the private constructor. inflate returns a
 * parentless root for AlertDialog.Builder.setView, and callers set formatters, values and
 * listeners on the public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import moris.diary.CustomNumberPicker;
import moris.diary.R;

/** View binding for date_pickers.xml: the move-to-date dialog. */
public final class DatePickers implements ViewBinding {
    private final LinearLayout rootView;
    public final CustomNumberPicker yearPicker;
    public final CustomNumberPicker monthPicker;
    public final CustomNumberPicker dayPicker;
    public final Button today;

    private DatePickers(LinearLayout rootView) {
        this.rootView = rootView;
        this.yearPicker = rootView.findViewById(R.id.yearPicker);
        this.monthPicker = rootView.findViewById(R.id.monthPicker);
        this.dayPicker = rootView.findViewById(R.id.dayPicker);
        this.today = rootView.findViewById(R.id.today);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DatePickers inflate(LayoutInflater inflater) {
        return new DatePickers((LinearLayout) inflater.inflate(R.layout.date_pickers, null, false));
    }
}
