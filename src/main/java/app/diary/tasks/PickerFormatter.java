/*
 * Pads picker numbers with leading zeros: modes 0 and 3 give four digits and every other mode
 * gives two, e.g. 7 becomes "0007" or "07". Longer numbers keep all their digits. The static
 * instances fix the mode for the year, day and month pickers.
 */
package app.diary.tasks;

import android.widget.NumberPicker;

import java.util.Locale;

public final class PickerFormatter implements NumberPicker.Formatter {
  private final int mode;

  public PickerFormatter(int mode) { this.mode = mode; }

  @Override public final String format(int value) {
    switch (mode) {
      case 0:
        return String.format(Locale.getDefault(), "%04d", value);

      case 1:
        return String.format(Locale.getDefault(), "%02d", value);

      case 2:
        return String.format(Locale.getDefault(), "%02d", value);

      case 3:
        return String.format(Locale.getDefault(), "%04d", value);

      default:
        return String.format(Locale.getDefault(), "%02d", value);
    }
  }

  public static final PickerFormatter
      yearFormatter = new PickerFormatter(0),
      dayFormatter = new PickerFormatter(1),
      monthFormatter = new PickerFormatter(2),
      yearFormatterAlt = new PickerFormatter(3),
      dayFormatterAlt = new PickerFormatter(4);
}
