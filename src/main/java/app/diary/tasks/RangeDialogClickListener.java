/*
 * Applies the two values chosen in a picker dialog to MainActivity's note database as a month
 * range. It also keeps or clears the saved default for that dialog in the "options" preferences
 * under "dateView".
 */
package app.diary.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Objects;

import moris.diary.MainActivity;

/**
 * Shows the chosen year (start) and month (end), saving them as "start.end" when the box is checked.
 */
public final class RangeDialogClickListener implements DialogInterface.OnClickListener {
  private final MainActivity activity;
  private final databinding.DialogPickerHolder pickers;
  /**
   * The saved "dateView" value given by the caller, in the form "first.second", or null or empty
   * when there is none.
   */
  private final String savedDate;

  public RangeDialogClickListener(MainActivity main, databinding.DialogPickerHolder holder,
      String saved) {
    activity = main;
    pickers = holder;
    savedDate = saved;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    MainActivity main = activity;
    databinding.DialogPickerHolder holder = pickers;
    String saved = savedDate;
    Objects.requireNonNull(main);
    int start = holder.firstPicker.getValue();
    int end = holder.secondPicker.getValue();
    // A checked box saves the current pair, e.g. 3 and 2 are stored as "3.2"; apply writes the
    // change to disk in the background.
    if (holder.checkBox.isChecked()) {
      String dateView = start + "." + end;
      SharedPreferences.Editor editor = main.getSharedPreferences("options", Context.MODE_PRIVATE).edit();
      editor.putString("dateView", dateView);
      editor.apply();
    } else if (saved != null && saved.length() > 0) {
      String[] datePickerValues = saved.split("\\.");
      int startSaved = Integer.parseInt(datePickerValues[0]);
      int endSaved = Integer.parseInt(datePickerValues[1]);
      if (start == startSaved && end == endSaved) {
        SharedPreferences.Editor editor = main.getSharedPreferences("options", Context.MODE_PRIVATE).edit();
        editor.remove("dateView");
        editor.apply();
      }
    }
    // The range is recomputed by monthsFromNow and narrowed to int whether or not anything was
    // saved, and then the database is refreshed.
    main.noteDatabase.range = (int) DiaryUtils.monthsFromNow(start, end);
    main.noteDatabase.refresh();
  }
}
