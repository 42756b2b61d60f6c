package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hold-to-talk button of the 110056 feeder live-video screen; behaves as WaterButtonLayout.
 */
public class WaterButton56Layout extends WaterButtonLayout {

    public WaterButton56Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
