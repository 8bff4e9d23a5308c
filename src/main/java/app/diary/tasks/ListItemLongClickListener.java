/*
 * Starts the list's contextual action mode on a long press and selects the pressed row in it.
 */
package app.diary.tasks;

import android.view.View;
import android.widget.AdapterView;

import moris.diary.ListActivity;

public final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
  private final ListActivity activity;

  public ListItemLongClickListener(ListActivity list) { activity = list; }

  @Override public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
      long l) {
    boolean ret = true;
    // When a mode is already running, the long press is reported as unhandled; it neither starts a
    // second mode nor toggles the row.
    if (activity.actionMode != null) {
      ret = false;
    } else {
      activity.actionMode = activity.startSupportActionMode(activity.actionModeCallback);
      // startSupportActionMode may return null; the press is still reported as handled, but
      // nothing is selected.
      if (activity.actionMode != null) {
        activity.toggleSelection(position);
      }
    }
    return ret;
  }
}
