/*
 * Keeps the preset checkbox in step with two number pickers. On each value change it re-reads both
 * pickers and checks the box only when they equal the preset, stored as "first.second". Both mode
 * branches run the same steps, so mode does not change the outcome. With a null or empty preset
 * the box is left as it is.
 */
package app.diary.tasks;

import android.widget.NumberPicker;

import databinding.DialogPickerHolder;

/**
 * Checks the preset box when both pickers match the saved preset,
 * and unchecks it otherwise.
 */
public final class PickerChangeListener implements NumberPicker.OnValueChangeListener {

    public final DialogPickerHolder holder;
    public final String preset;
    public final int mode;

    public PickerChangeListener(final DialogPickerHolder holder, final String preset, final int mode) {
        this.mode = mode;
        this.holder = holder;
        this.preset = preset;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i1) {
        switch (this.mode) {
            case 0: {
                int intValue = holder.firstPicker.getValue();
                int intValue2 = holder.secondPicker.getValue();
                if (preset != null && preset.length() > 0) {
                    // The preset must hold two dot-separated integers, or indexing or parseInt
                    // throws; "7.30" gives 7 and 30, so pickers at 7 and 30 check the box and any
                    // other pair unchecks it.
                    String[] split = preset.split("\\.");
                    int intValue3 = Integer.parseInt(split[0]);
                    int intValue4 = Integer.parseInt(split[1]);
                    holder.checkBox.setChecked(intValue == intValue3 && intValue2 == intValue4);
                }
                return;
            }
            default: {
                int intValue = holder.firstPicker.getValue();
                int intValue2 = holder.secondPicker.getValue();
                if (preset != null && preset.length() > 0) {
                    String[] split = preset.split("\\.");
                    int intValue3 = Integer.parseInt(split[0]);
                    int intValue4 = Integer.parseInt(split[1]);
                    holder.checkBox.setChecked(intValue == intValue3 && intValue2 == intValue4);
                }
                return;
            }
        }
    }
}
