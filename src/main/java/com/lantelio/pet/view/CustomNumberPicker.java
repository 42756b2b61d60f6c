package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

import java.lang.reflect.Field;

/**
 * NumberPicker whose selection dividers can be drawn in the theme colour.
 */
public class CustomNumberPicker extends NumberPicker {

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * NumberPicker has no public setter for the divider, so its private drawable is replaced.
     * If the field is missing the picker keeps its default divider.
     */
    public void setNumberPickerDividerColor(NumberPicker picker) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(ContextCompat.getColor(getContext(), R.color.mainThemeColor)));
            picker.invalidate();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Keeps the default divider.
        }
    }
}
