package com.lantelio.pet.deletages;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.view.HagenColorView;

/**
 * Light colour of the camera feeder (Hagen): on/off and reset buttons, colour preview, colour
 * wheel and brightness bar.
 */
public class HagenSetColorDelegate extends AppDelegate {
    public ImageView mColorShowIv;
    public RelativeLayout mColorViewRl;
    public HagenColorView mColorView;
    public SeekBar mSeekbright;

    @Override
    public void initWidget() {
        super.initWidget();
        mColorShowIv = get(R.id.color_show_iv);
        mColorViewRl = get(R.id.color_view_rl);
        mColorView = get(R.id.color_view);
        mSeekbright = get(R.id.seek_bright);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_hagen_set_color;
    }
}
