/*
 * Fetches the next page of notes for the list screen and appends it to the adapter. The offset is
 * the number of notes already loaded. The two filters, the screen's base query and the adapter's
 * search term, must both match, and null or blank ones are ignored. loading is cleared once the
 * adapter has been notified, even when no rows came back.
 */
package app.diary.tasks;

import java.util.ArrayList;

import moris.diary.ListActivity;

public final class LoadMoreTask implements Runnable {

    public final ListActivity activity;
    public final int rowAmount;

    public LoadMoreTask(ListActivity activity, int rowAmount) {
        this.activity = activity;
        this.rowAmount = rowAmount;
    }

    @Override
    public final void run() {
        ListActivity activity = this.activity;
        int offset = activity.adapter.notes.size();
        String[] keyword = new String[]{activity.baseQuery, activity.adapter.searchTerm};
        ArrayList<NoteEntry> l = DiaryDbHelper.queryNotes(activity.dbHelper.getWritableDatabase(),
                activity.selectedDate, keyword, offset, rowAmount, activity.showAll);
        if (l.size() > 0) {
            activity.adapter.notes.addAll(l);
        }
        activity.adapter.notifyDataSetChanged();
        activity.loading = false;
    }
}
