/*
 * Binds a share radio button, an accept radio button and a frame container from its layout for a
 * controller to use; all three fields are null until initWidget runs.
 */
package com.lantelio.pet.deletages;

import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class ManyDeviceShareStatueDelegate extends AppDelegate {

    public RadioButton mShareRb;
    public RadioButton mAcceptRb;
    public FrameLayout mFrame;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_many_device_share_statue;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mShareRb = get(R.id.share_rb);
        mAcceptRb = get(R.id.accept_rb);
        mFrame = get(R.id.frame);
    }
}
