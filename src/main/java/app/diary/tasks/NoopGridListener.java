/*
 * Shared single instance of a day-click listener that ignores every tap.
 */
package app.diary.tasks;

import moris.diary.CustomGrid;

public final class NoopGridListener implements CustomGrid.OnDayClickListener {

    public static final NoopGridListener INSTANCE = new NoopGridListener();

    @Override
    public final void onDayClick(DayItem it) {
        // Day clicks are ignored.
    }
}
