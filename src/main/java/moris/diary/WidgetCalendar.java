/*
 * Renders the current month's calendar into every placed instance of this app's home-screen
 * widget. update builds an offscreen CustomGrid and fills it through a NoteDatabase left at range
 * 0. It then lays the grid out at a fixed 300 by 240 dp, draws it into a bitmap, and pushes that
 * bitmap with the month title to all widget ids in one call.
 */
package moris.diary;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

import app.diary.tasks.NoopGridListener;

/** The home-screen widget: this month's calendar, drawn by a CustomGrid into a bitmap. */
public class WidgetCalendar extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        update(context);
    }

    /** Redraws every placed widget of this app. */
    public static void update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetCalendar.class));
        // With no widget placed, nothing is queried or drawn.
        if (ids == null || ids.length == 0) {
            return;
        }
        CustomGrid grid = new CustomGrid(context, null);
        grid.clickListener = NoopGridListener.INSTANCE;
        NoteDatabase noteDatabase = new NoteDatabase(context, grid);
        noteDatabase.refresh();
        int width = grid.dp(300);
        int height = grid.dp(240);
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Measure and layout must come before draw: a view that was never laid out has zero size
        // and would leave the bitmap blank.
        grid.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(bitmap));

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_calendar);
        views.setTextViewText(R.id.widgetTitle, noteDatabase.title());
        views.setImageViewBitmap(R.id.widgetGrid, bitmap);
        // FLAG_IMMUTABLE is given because recent Android versions refuse a PendingIntent that
        // states no mutability.
        views.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(ids, views);
    }
}
