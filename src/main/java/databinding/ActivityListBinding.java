/*
 * Wraps the inflated activity_list layout and holds its list view and new-note button, both looked
 * up once by id in the private constructor. inflate builds it without a parent, and the caller
 * attaches getRoot, as ListActivity does with setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import moris.diary.R;

/** View binding for activity_list.xml. */
public final class ActivityListBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ListView listView;
    public final Button newNote;

    private ActivityListBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.listView = rootView.findViewById(R.id.listView);
        this.newNote = rootView.findViewById(R.id.newNote);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityListBinding inflate(LayoutInflater inflater) {
        return new ActivityListBinding((LinearLayout) inflater.inflate(R.layout.activity_list, null, false));
    }
}
