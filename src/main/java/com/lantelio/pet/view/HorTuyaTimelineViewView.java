/*
 * Inflates a layout holding a TuyaTimelineView and centres that view in its parent.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lantelio.pet.R;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;

public class HorTuyaTimelineViewView extends RelativeLayout {

    public HorTuyaTimelineViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two-argument inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.hor_tuya_timeline_view, this);
        TuyaTimelineView tuyaTimelineView = (TuyaTimelineView) findViewById(R.id.ver_ruler_view);
        // Copies the view's current width and height into FrameLayout params and adds centre
        // gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tuyaTimelineView.getLayoutParams());
        params.gravity = Gravity.CENTER;
        tuyaTimelineView.setLayoutParams(params);
    }
}
