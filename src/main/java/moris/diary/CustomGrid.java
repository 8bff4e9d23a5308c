/*
 * Draws a month calendar as a 7-column by 6-row grid of the entries in days, and turns taps and
 * long presses on it into callbacks. onDraw puts each DayItem into a cell and tints it by whether
 * it belongs to the current month, is today or has a count. Each cell shows the day number, week
 * numbers, and a money or count line beneath. onTouchEvent records the pressed row and column,
 * posts a LongPressRunnable, and on release moves the cursor and calls performClick, while a long
 * press goes to performLongClick instead. days must be set before the view draws or is touched.
 */
package moris.diary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.diary.tasks.DiaryUtils;
import app.diary.tasks.DayItem;
import app.diary.tasks.NoteRestoreHandler;

import java.util.ArrayList;
import java.util.Locale;

public class CustomGrid extends View
{
    /**
     * Cursor cell position in grid units, -1 until a day is tapped; onDraw multiplies them
     * directly by cell width and height.
     */
    public float cursorCol, cursorRow;
    /**
     * row and column hold the cell under the last press and are reused by release and long press;
     * selectedIndex is the 0..41 index chosen by the first tap on a day, -1 when none.
     */
    public int row, column, selectedIndex;
    public ArrayList<DayItem> days;
    public OnDaySelectedListener selectListener;

    public float density;
    public int touchSlop;

    public Paint paint;
    public Rect textBounds;
    public Context context;
    public Handler mHandler;

    //touch event
    public float downX, downY;
    /**
     * Set once a long press has fired, so the following release does not also select a day;
     * cleared on every press.
     */
    public boolean longPressed;
    public LongPressRunnable longPressRunnable;

    //click event
    public OnDayClickListener clickListener;
    public OnDayClickListener longClickListener;

    public interface OnDayClickListener
    {
        void onDayClick(DayItem dayItem);
    }

    public interface OnDaySelectedListener
    {
    }

    /**
     * The cursor fields start at -1 so no cursor is drawn before a tap; the handler uses the main
     * looper, so the long-press runnable runs on the UI thread.
     */
    public CustomGrid(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        cursorCol = -1;
        cursorRow = -1;
        selectedIndex = -1;
        paint = new Paint();
        textBounds = new Rect();
        density = getResources().getDisplayMetrics().density;
        mHandler = new Handler(Looper.getMainLooper());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        downX = 0;
        downY = 0;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        float keepLoc = dp(8);
        canvas.drawColor(Color.TRANSPARENT);
        paint.setAntiAlias(false);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        // Cell width leaves an 8dp margin on each side plus one pixel: 1080px at density 3 gives
        // (1080 - 49) / 7 ≈ 147.3px. Height reserves one pixel and splits into six rows.
        float w = (float) (getMeasuredWidth() - (keepLoc * 2 + 1)) / 7;
        float h = (float) (getMeasuredHeight() - 1) / 6;
        String[] languageCodes = DiaryUtils.getLanguageCodes();

        for (int i = 0; i < days.size(); i++)
        {
            int dayOfMonth = days.get(i).day;
            String text = String.format(Locale.getDefault(), "%d", dayOfMonth);
            // Entry i sits in column i % 7 and row i / 7, so i = 9 lands in column 2, row 1; the
            // column offset is truncated to whole pixels before the margin is added.
            float x = (int) (i % 7 * w) + keepLoc;
            int y = (int) (i / 7 * h);
            int focusedColor, moneyColor;

            if (days.get(i).currentMonth)
            {
                if (days.get(i).today)
                    paint.setColor(context.getColor(R.color.color_background_today));
                else
                    paint.setColor(context.getColor(R.color.color_background_on));

                canvas.drawRect(x, y, x + w, y + h, paint);

                // In-month days with entries use the count colour; otherwise the first and last
                // columns get their own colours.
                if(days.get(i).count > 0)
                    focusedColor = context.getColor(R.color.color_count_on);
                else
                {
                    if(days.get(i).column == 0)
                        focusedColor = context.getColor(R.color.color_count_red);
                    else if(days.get(i).column == 6)
                        focusedColor = context.getColor(R.color.color_count_blue);
                    else
                        focusedColor = context.getColor(R.color.color_count_off);
                }
                moneyColor = context.getColor(R.color.color_money);
            }
            else
            {
                // Days outside the month keep a transparent cell and use the dark colour set.
                paint.setColor(Color.TRANSPARENT);
                canvas.drawRect(x, y, x + w, y + h, paint);

                if(days.get(i).count > 0)
                    focusedColor = context.getColor(R.color.color_count_dark_on);
                else
                    focusedColor = context.getColor(R.color.color_count_dark_off);

                moneyColor = context.getColor(R.color.color_money_dark);
            }

            // Text is antialiased while cell fills and grid lines are not; the flag is switched
            // back at the end of each cell.
            paint.setAntiAlias(true);
            paint.setColor(context.getColor(R.color.color_normal_info));
            if (days.get(i).weekOfMonth > 0)
            {
                // The week-of-month number is centred 9dp in from the cell's left edge, with its
                // baseline 12dp below the top.
                float locX = x + dp(9);
                int locY = y + dp(12);
                paint.setTextSize(dp(10));
                canvas.drawText(String.valueOf(days.get(i).weekOfMonth), locX, locY, paint);
            }
            if (days.get(i).weekOfYear > 0)
            {
                // The secondary number is centred 9dp inside the cell's right edge.
                float locX = x + w - dp(9);
                int locY = y + dp(12);
                paint.setTextSize(dp(10));
                canvas.drawText(String.valueOf(days.get(i).weekOfYear), locX, locY, paint);
            }

            //day of month
            paint.setColor(focusedColor);
            paint.setTextSize(dp(20));
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float textLocX = (float)x + w * 0.5f;
            // The day number's baseline sits just below the cell's vertical centre, lowered by 8%
            // of the glyph height.
            float textLocY = (float) ((float)textBounds.height() * 0.08 + h * 0.5f + y);
            canvas.drawText(text, textLocX, textLocY, paint);

            // The secondary line goes 12dp plus the day number's descent below it.
            textLocY += dp(12) + textBounds.bottom;
            paint.setTextSize(dp(10));
            // A nonzero money value takes the secondary line; only when money is zero does a
            // positive count appear there instead.
            if (days.get(i).money != 0)
            {
                paint.setColor(moneyColor);
                long money = days.get(i).money;
                String moneyText = "0";

                // Money is abbreviated only when two language codes come back; otherwise moneyText
                // stays "0". The system code is checked first, then the app code, picking one of
                // four unit sets; any other pair keeps the first set.
                if(languageCodes.length == 2)
                {
                    String appLanguage = languageCodes[0];
                    String systemLanguage = languageCodes[1];
                    String[] units = new String[]{"만", "억", "조", "경", "해", "자", "양", "구", "간", "정", "재", "극"};

                    if(systemLanguage.equals("jpn"))
                        units = new String[]{"万", "億", "兆", "京", "垓", "秭", "穰", "溝", "澗", "正", "載", "極"};
                    else if(appLanguage.equals("tw"))
                        units = new String[]{"萬", "億", "兆", "京", "垓", "秭", "穰", "溝", "澗", "正", "載", "極"};
                    else if(appLanguage.equals("cn"))
                        units = new String[]{"万", "亿", "兆", "京", "垓", "秭", "穰", "沟", "涧", "正", "载", "极"};

                    // divide by 10^4 per unit step; values beyond the last unit show "0"
                    double tempValue = money;
                    // i1 counts the divisions, -1 meaning the magnitude is under 10000. For 123456
                    // the loop divides once to 12.3456, rounds to 12.3 and appends units[0]; 5000
                    // prints as 5000; -25000000 gives -2500.0 with units[0].
                    int i1 = -1;
                    do
                    {
                        if(tempValue <= -10000 || tempValue >= 10000)
                        {
                            tempValue = tempValue / 10000;
                            i1++;

                            if (i1 >= units.length)
                                break;
                        }
                        else if (i1 > -1)
                        {
                            // Math.round on the value times 10 yields a long, and dividing by 10.0
                            // restores a double with one decimal place.
                            tempValue = Math.round(tempValue * 10) / 10.0;
                            moneyText = tempValue + units[i1];
                            break;
                        }
                        else
                        {
                            moneyText = String.valueOf((int) tempValue);
                            break;
                        }

                    } while (true);
                }
                canvas.drawText(moneyText, textLocX, textLocY, paint);
            }
            else if(days.get(i).count > 0)
                canvas.drawText(String.valueOf(days.get(i).count), textLocX, textLocY, paint);
            paint.setAntiAlias(false);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(R.color.color_grid_line));
        // Six interior vertical and five horizontal lines split the area; the outer edges come
        // from the border rectangle below.
        for (int j = 1; j < 7; j++)
        {
            canvas.drawLine(keepLoc + j * w, 0, keepLoc + j * w, getMeasuredHeight() - 1, paint);
        }
        for (int j = 1; j < 6; j++)
        {
            canvas.drawLine(keepLoc, j * h, keepLoc + (getMeasuredWidth() - (keepLoc * 2 + 1)), j * h, paint);
        }

        //table border
        paint.setStrokeWidth(2);
        canvas.drawRect(keepLoc, 1, keepLoc + (getMeasuredWidth() - (keepLoc * 2 + 1)), getMeasuredHeight() - 1f - 1, paint);

        // The cursor outline is drawn only after a day has been both tapped and selected, inset
        // one pixel to sit inside the grid lines.
        if (cursorCol >= 0 && cursorRow >= 0 && selectedIndex >= 0)
        {
            paint.setColor(context.getColor(R.color.color_cursor));
            float cx = keepLoc + cursorCol * w + 1;
            float cy = cursorRow * h + 1;
            canvas.drawRect(cx, cy, cx + w - 2, cy + h - 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        int index = 0;
        float x = e.getX();
        float y = e.getY();

        switch (e.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Cell size uses the same formula as onDraw so the hit cell matches the drawn one.
                // A touch in the right margin is clamped to column 6, and one on the bottom pixel
                // to row 5.
                float w = (getMeasuredWidth() - (dp(8) * 2 + 1)) / 7f;
                float h = (getMeasuredHeight() - 1) / 6f;

                column = (int) ((x - dp(8)) / w);
                row = (int) (y / h);

                if (column > 6)
                    column = 6;
                if (row > 5)
                    row = 5;

                downX = x;
                downY = y;
                longPressed = false;
                if (longPressRunnable == null)
                    longPressRunnable = new LongPressRunnable();
                // The runnable is created once and reposted on each press; release, cancel or
                // moving past the touch slop removes it before it fires.
                mHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A release after a long press does nothing; otherwise the pending long press is
                // removed, and a tap on an in-month day moves the cursor and goes through
                // performClick.
                if (!longPressed)
                {
                    removeLongPressCallback();
                    index = row * 7 + column;
                    if (days.get(index).currentMonth)
                    {
                        cursorCol = column;
                        cursorRow = row;
                        invalidate();
                        performClick();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = Math.abs((int) (downX - x));
                int dy = Math.abs((int) (downY - y));
                if ((dx >= touchSlop || dy >= touchSlop) && !longPressed)
                    removeLongPressCallback();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (!longPressed)
                    removeLongPressCallback();
                break;
        }

        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Converts dp to pixels, rounding to nearest: dp(8) at density 2.625 is (int)(21.0 + 0.5) =
     * 21.
     */
    public final int dp(int value)
    {
        return (int) (value * density + 0.5f);
    }

    public class LongPressRunnable implements Runnable
    {
        /**
         * Runs on the main looper after the long-press timeout; performLongClick here always
         * returns true, so longPressed is set whenever this runs.
         */
        public void run()
        {
            if (performLongClick())
            {
                longPressed = true;
            }
        }
    }

    public final void removeLongPressCallback()
    {
        if (longPressRunnable != null)
            mHandler.removeCallbacks(longPressRunnable);
    }

    @Override
    public boolean performLongClick()
    {
        super.performLongClick();
        if (longClickListener != null)
        {
            int index = row * 7 + column;
            if (days.get(index).currentMonth)
            {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                longClickListener.onDayClick(days.get(index));
            }
        }
        return true;
    }

    @Override
    public boolean performClick()
    {
        super.performClick();
        if (days == null)
            return false;
        if (days.size() != 42)
            return false;
        // With cursorCol 3 and cursorRow 2 the index is 3 + 14 = 17; the initial -1 cursor gives
        // -8 and is rejected.
        int index = (int) (cursorCol + 7 * cursorRow);
        if (index < 0 || index > 41)
            return false;
        if (selectedIndex == index)
        {
            if (clickListener != null)
            {
                clickListener.onDayClick(days.get(index));
                return true;
            }
        }
        else if (days.get(index).currentMonth)
        {
            selectedIndex = index;
            if (selectListener != null)
            {
                int day = days.get(index).day;
                // selectListener must be a NoteRestoreHandler whose target is a NoteDatabase for
                // these casts to succeed.
                NoteRestoreHandler nrs = (NoteRestoreHandler) selectListener;

                ((NoteDatabase) nrs.target).day = day;
                return true;
            }
        }
        return false;
    }
}
