/*
 * Handles taps on ListActivity rows: while an action mode is open, a tap toggles that row's
 * selection. Otherwise, in single-choice mode only, it opens ReadActivity for the tapped note
 * through readLauncher. ReadActivity answers with "pos" and "content" extras, the keys the
 * non-zero mode of ActivityResultHandler reads.
 */
package app.diary.tasks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import moris.diary.ListActivity;
import moris.diary.R;
import moris.diary.ReadActivity;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
  private final ListActivity list;

  public ListItemClickListener(ListActivity listActivity) {
    list = listActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    if (list.actionMode != null) {
      list.toggleSelection(position);
    } else {
      ListView listView = list.binding.listView;
      // In any other choice mode, a tap outside action mode does nothing.
      if (listView.getChoiceMode() == AbsListView.CHOICE_MODE_SINGLE) {
        Intent intent = new Intent(list, ReadActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a ReadActivity already at the top of the task instead
        // of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pos", position);
        // Sends the live search term and the base query, the two strings the adapter highlights in
        // each row.
        intent.putExtra("query", list.adapter.searchTerm);
        intent.putExtra("baseQuery", list.baseQuery);
        intent.putExtra("content", list.adapter.notes.get(position).text);
        try {
          list.readLauncher.launch(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
          DiaryUtils.showToast(list, R.string.failed);
        }
      }
    }
  }
}
