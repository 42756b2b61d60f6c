package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hold-to-talk button of the mini camera feeder live-video screen; behaves as WaterButtonLayout.
 */
public class MiniFeedWaterButtonLayout extends WaterButtonLayout {

    public MiniFeedWaterButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
