/*
 * Wraps a call to refresh on the given NoteActivity as a Runnable, so the call can be handed to
 * code that takes one.
 */
package app.diary.tasks;

import moris.diary.NoteActivity;

/** Runnable that calls {@link NoteActivity#refresh()}. */
public final class NoteRefreshTask implements java.lang.Runnable {

    public final NoteActivity activity;

    public NoteRefreshTask(final NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        NoteActivity noteActivity = activity;
        noteActivity.refresh();
    }
}
