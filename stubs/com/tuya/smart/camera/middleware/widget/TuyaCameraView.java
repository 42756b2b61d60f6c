// Stand-in for the Tuya IPC SDK's camera video view: decodes no video and draws a plain placeholder colour; createVideoView hands the view itself to the callback as the render target.
package com.tuya.smart.camera.middleware.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;

public class TuyaCameraView extends View implements IRegistorIOTCListener {
    private AbsVideoViewCallback callback;
    private boolean created;

    public TuyaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setViewCallback(AbsVideoViewCallback callback) {
        this.callback = callback;
    }

    public void createVideoView(String devIdOrP2pType) {
        created = true;
        if (callback != null) callback.onCreated(this);
    }

    public Object createdView() {
        return created ? this : null;
    }

    // Nothing renders, so there is nothing to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }
}
