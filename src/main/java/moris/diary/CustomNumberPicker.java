/*
 * A NumberPicker that takes its minimum, maximum and starting value from the un-namespaced
 * minValue, maxValue and defaultValue XML attributes, each defaulting to 0.
 */
package moris.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null)
        {
            setMinValue(attrs.getAttributeIntValue(null, "minValue", 0));
            setMaxValue(attrs.getAttributeIntValue(null, "maxValue", 0));
            setValue(attrs.getAttributeIntValue(null, "defaultValue", 0));
        }
    }
}
