package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Loading spinner of the camera feeder screen; draws like AVLoadingIndicatorView.
 */
public class LoadingView extends AVLoadingIndicatorView {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
