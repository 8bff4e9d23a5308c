package moris.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.diary.tasks.DayItem;
import app.diary.tasks.DiaryDbHelper;

/** What the tests do as the host and as a user: start screens, tap, answer dialogs and pickers. */
final class Host {
    private Host() {
    }

    static long addNote(String text, long date) {
        return DiaryDbHelper.insertNote(new DiaryDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase(), text, date);
    }

    /** MainActivity as the launcher starts it. */
    static MainActivity startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("moris.diary", MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClassName("moris.diary", type.getName())).setup().get();
    }

    /** Lets posted work run, the 60 ms delayed file tasks included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Types into the search dialog and confirms it. */
    static void search(String word) {
        ViewGroup custom = dialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(word);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    /** The intent that the activity started last, answered with a result. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
        return request;
    }

    static DayItem cell(CustomGrid grid, int day) {
        for (DayItem item : grid.days) {
            if (item.currentMonth && item.day == day) {
                return item;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** A finger's tap on the grid cell of this day of the shown month. */
    static void tap(CustomGrid grid, int day) {
        int index = grid.days.indexOf(cell(grid, day));
        float w = (grid.getWidth() - (grid.dp(8) * 2 + 1)) / 7f;
        float h = (grid.getHeight() - 1) / 6f;
        float x = grid.dp(8) + (index % 7 + 0.5f) * w;
        float y = (index / 7 + 0.5f) * h;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
