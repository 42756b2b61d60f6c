// Stand-in for ExoMedia 4's VideoView: android.widget.VideoView with ExoMedia's prepared listener.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Plays through the platform android.widget.VideoView in this stub, unlike ExoMedia, whose
 * VideoView is a layout that drives ExoPlayer; the prepared callback is bridged from the platform
 * listener.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(mp -> listener.onPrepared());
    }
}
