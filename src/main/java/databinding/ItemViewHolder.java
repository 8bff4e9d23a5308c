package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding for layout_item.xml, one row of the note list; NoteListAdapter looks its views up. */
public final class ItemViewHolder implements ViewBinding {
    private final RelativeLayout rootView;
    public final TextView date;
    public final TextView info;
    public final TextView text;

    public ItemViewHolder(RelativeLayout rootView, TextView date, TextView info, TextView text) {
        this.rootView = rootView;
        this.date = date;
        this.info = info;
        this.text = text;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
