/*
 * Holds the colour wheel, its container and the brightness bar; the fields are null until
 * initWidget looks them up.
 */
package com.lantelio.pet.deletages;

import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.ColorView;

/**
 * Light colour of the camera feeder: the colour wheel, brightness bar and preset colours.
 */
public class SetColorDelegate extends AppDelegate {
    public RelativeLayout mColorViewRl;
    public ColorView mColorView;
    /**
     * Brightness bar; its range and listener are not set in this class.
     */
    public SeekBar mSeekbright;

    @Override
    public void initWidget() {
        super.initWidget();
        mColorViewRl = get(R.id.color_view_rl);
        mColorView = get(R.id.color_view);
        mSeekbright = get(R.id.seek_bright);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_set_color;
    }
}
