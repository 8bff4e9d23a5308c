/*
 * Keeps the day picker's maximum in line with the current year and month picker values. Both mode
 * branches do the same work and ignore the listener arguments, so the method can also be called
 * directly with dummy values.
 */
package app.diary.tasks;

import android.widget.NumberPicker;

public final class DayMaxValueChangeListener implements NumberPicker.OnValueChangeListener {
  private final databinding.DatePickers pickers;
  private final int mode;

  public DayMaxValueChangeListener(databinding.DatePickers p, int m) {
    mode = m;
    pickers = p;
  }

  @Override public final void onValueChange(NumberPicker picker, int i, int i1) {
    switch (mode) {
      case 0:
        int year = pickers.yearPicker.getValue();
        int month = pickers.monthPicker.getValue();
        int maxDay = 29;
        // February in a leap year keeps 29; any other month uses the table, e.g. month 4 gives
        // MONTH_DAYS[3].
        if (month != 2 || month == 2 && !DiaryUtils.isLeapYear(year)) {
          // The month value is used as 1-based; a value whose index falls outside MONTH_DAYS
          // throws ArrayIndexOutOfBoundsException.
          maxDay = DiaryUtils.MONTH_DAYS[month - 1];
        }
        // Only a changed maximum is applied. Lowering it makes NumberPicker pull a larger current
        // day down, e.g. day 31 becomes the new maximum.
        if (pickers.dayPicker.getMaxValue() != maxDay) {
          pickers.dayPicker.setMaxValue(maxDay);
        }
        break;

      default:
        int year2 = pickers.yearPicker.getValue();
        int month2 = pickers.monthPicker.getValue();
        int maxDay2 = 29;
        if (month2 != 2 || month2 == 2 && !DiaryUtils.isLeapYear(year2)) {
          maxDay2 = DiaryUtils.MONTH_DAYS[month2 - 1];
        }
        if (pickers.dayPicker.getMaxValue() != maxDay2) {
          pickers.dayPicker.setMaxValue(maxDay2);
        }
        break;
    }
  }
}
