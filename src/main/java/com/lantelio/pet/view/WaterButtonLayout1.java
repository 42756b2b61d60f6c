package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hold-to-talk button of the camera live-video screens and the floating window; behaves as WaterButtonLayout.
 */
public class WaterButtonLayout1 extends WaterButtonLayout {

    public WaterButtonLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
