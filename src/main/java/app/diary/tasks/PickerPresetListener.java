/*
 * On click, fills the two pickers from the "first.second" preset and checks the preset box, or,
 * with no preset, sets them to the defaults.
 */
package app.diary.tasks;

import android.view.View;

import databinding.DialogPickerHolder;

/** Applies the saved preset, or the default values, to the picker dialog. */
public final class PickerPresetListener implements View.OnClickListener {

    public final int[] defaults;
    public final DialogPickerHolder holder;
    public final String preset;

    public PickerPresetListener(final String preset, final DialogPickerHolder holder, final int[] defaults) {
        this.defaults = defaults;
        this.holder = holder;
        this.preset = preset;
    }

    @Override
    public final void onClick(View view) {
        if (preset != null && preset.length() > 0) {
            // For example, "7.30" sets the first picker to 7 and the second to 30.
            String[] parts = preset.split("\\.");
            holder.firstPicker.setValue(Integer.parseInt(parts[0]));
            holder.secondPicker.setValue(Integer.parseInt(parts[1]));
            holder.checkBox.setChecked(true);
        } else {
            // The defaults array needs at least two entries; the checkbox is left unchanged on
            // this path.
            holder.firstPicker.setValue(defaults[0]);
            holder.secondPicker.setValue(defaults[1]);
        }
    }
}
