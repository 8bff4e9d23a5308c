/*
 * Runs the positive action of a confirmation dialog for whichever screen built it. The constructor
 * picks the branch through type and keeps the screen in target, so onClick must cast target to the
 * class that matches type. A list screen deletes its selected notes through DiaryDbHelper and
 * reports how many went. A note screen clears its editor and schedules a NoteRefreshTask. A
 * reading screen closes with a fade and slide animation. The button index passed to onClick is not
 * used.
 */
package app.diary.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import moris.diary.ListActivity;
import moris.diary.NoteActivity;
import moris.diary.R;
import moris.diary.ReadActivity;

public final class ClickHandler implements DialogInterface.OnClickListener {

    // selects which click branch runs, set by the constructor used
    public final int type;
    /**
     * Holds the screen this listener acts on; its real class is fixed by type, and onClick casts
     * it back.
     */
    public final Object target;

    public ClickHandler(ListActivity activity) {
        type = 0;
        target = activity;
    }

    public ClickHandler(NoteActivity activity) {
        type = 1;
        target = activity;
    }

    public ClickHandler(ReadActivity activity) {
        type = 2;
        target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                ListActivity activity = (ListActivity) this.target;
                // Positions in the adapter's notes list of the rows the user selected.
                ArrayList<Integer> deleted = (ArrayList<Integer>) activity.adapter.getSelectedPositions();
                int size = deleted.size();
                if (size > 0) {
                    int count = 0;
                    // Goes from the last selected position to the first. When the positions are in
                    // ascending order, removing higher indexes first keeps the lower ones pointing
                    // at the same notes; for example [1, 4] removes index 4, then index 1.
                    int i = size - 1;
                    boolean isBreak = false;
                    while (!isBreak) {
                        int position = deleted.get(i);
                        // A fresh writable database is fetched on every pass because deleteNote
                        // closes the one it is given. A result of -1 or 0 leaves the note in the
                        // list and out of the count.
                        if (DiaryDbHelper.deleteNote(activity.dbHelper.getWritableDatabase(),
                                activity.adapter.notes.get(position).id) > 0) {
                            // position is an int, so this removes by index, not by value.
                            activity.adapter.notes.remove(position);
                            count++;
                        }
                        if (--i < 0) {
                            isBreak = true;
                        }
                    }
                    // count holds only the deletions that took effect, which can be fewer than the
                    // number selected.
                    activity.onNotesDeleted(count);
                    if (activity.actionMode != null) {
                        activity.actionMode.finish();
                    }
                }
                break;
            case 1:
                NoteActivity activity1 = (NoteActivity) this.target;
                activity1.binding.contentEdit.setText("");
                // The refresh runs 50 ms after the text is cleared, not straight away.
                activity1.binding.contentEdit.postDelayed(new NoteRefreshTask(activity1), 50);
                break;
            default:
                Activity activity2 = (ReadActivity) this.target;
                activity2.finish();
                activity2.overridePendingTransition(
                        R.anim.fade_in,
                        R.anim.slide_out_right);
                break;
        }
    }
}
