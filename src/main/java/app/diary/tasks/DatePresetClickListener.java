/*
 * Fills the year, month and day pickers from a preset read as values[0], values[1] and values[2],
 * so the array needs at least three entries.
 */
package app.diary.tasks;

import android.view.View;

public final class DatePresetClickListener implements View.OnClickListener {
  private final databinding.DatePickers pickers;
  private final int[] values;

  public DatePresetClickListener(databinding.DatePickers list, int[] v) {
    pickers = list;
    values = v;
  }

  @Override public final void onClick(View v) {
    pickers.yearPicker.setValue(values[0]);
    pickers.monthPicker.setValue(values[1]);
    // NumberPicker.setValue fires no value-change listener, so the day maximum is recalculated for
    // the new month here before the day is set. Otherwise the day could be clamped or wrapped to
    // the old month's limit.
    new DayMaxValueChangeListener(pickers, 0).onValueChange(pickers.monthPicker, 0, 0);
    pickers.dayPicker.setValue(values[2]);
  }
}
