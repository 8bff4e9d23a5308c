/*
 * A Robolectric test places a WidgetCalendar widget and checks its title against MainActivity's
 * month title. It then checks that the calendar bitmap changes once a note is added through the
 * grid.
 */
package moris.diary;

import static moris.diary.Host.answer;
import static moris.diary.Host.cell;
import static moris.diary.Host.startMain;
import static moris.diary.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.diary.tasks.DiaryUtils;

@RunWith(RobolectricTestRunner.class)
public class WidgetCalendarTest {

    private static Bitmap calendar(View widget) {
        // The widget shows its calendar as a bitmap in the widgetGrid ImageView.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.widgetGrid)).getDrawable()).getBitmap();
    }

    @Test
    public void placedWidgetShowsThisMonthAndFollowsANewNote() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WidgetCalendar.class, R.layout.widget_calendar);
        MainActivity main = startMain();
        View widget = widgets.getViewFor(id);
        assertEquals(main.noteDatabase.title(), ((TextView) widget.findViewById(R.id.widgetTitle)).getText().toString());
        // The copy keeps the pixels from before the note for the later comparison.
        Bitmap before = calendar(widget).copy(Bitmap.Config.ARGB_8888, false);

        CustomGrid grid = main.findViewById(R.id.grid);
        int day = DiaryUtils.getToday()[2];
        // Two taps on today's empty day open the editor, and its answer adds one note.
        tap(grid, day);
        tap(grid, day);
        answer(main, Activity.RESULT_OK, new Intent().putExtra("content", "Cinema 12 euro"));
        assertEquals(1, cell(grid, day).count);
        // The view is fetched again, and differing pixels show that the widget was redrawn after
        // the editor's result.
        assertFalse(before.sameAs(calendar(widgets.getViewFor(id))));
    }
}
