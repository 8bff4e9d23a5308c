/*
 * Wraps activity_read: a ScrollView root and contentView, a CustomTextView looked up by id once at
 * construction. inflate returns the root unattached, so the layout must keep that id for
 * contentView to be found.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import moris.diary.CustomTextView;
import moris.diary.R;

/** View binding for activity_read.xml. */
public final class ActivityReadBinding implements ViewBinding {
    private final ScrollView rootView;
    public final CustomTextView contentView;

    private ActivityReadBinding(ScrollView rootView) {
        this.rootView = rootView;
        this.contentView = rootView.findViewById(R.id.contentView);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityReadBinding inflate(LayoutInflater inflater) {
        return new ActivityReadBinding((ScrollView) inflater.inflate(R.layout.activity_read, null, false));
    }
}
