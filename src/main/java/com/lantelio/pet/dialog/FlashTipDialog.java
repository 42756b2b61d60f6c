/*
 * Bottom sheet with a fast-blinking and a slow-blinking indicator, driven by delayed messages on a
 * WeakHandler. fastLash and slowLash each flip one image's visibility and post their next tick,
 * and each stops once the dialog is no longer showing. The running flags record which loop is
 * alive, so onStart restarts only a stopped loop and never posts a second copy. Taps on the close
 * icon and on each option row go to the listener, which must dismiss the dialog itself.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lantelio.pet.R;
import com.lantelio.pet.utils.WeakHandler;

public class FlashTipDialog extends Dialog {

    /**
     * Message codes for the handler; FAST_LASH drives the fast indicator and SLOW_LASH the slow
     * one.
     */
    public static final int FAST_LASH = 1;
    public static final int SLOW_LASH = 2;
    private ImageView mDismissIv;
    private LinearLayout mSlowLashLl;
    private ImageView mSlowLashIv;
    private LinearLayout mFastLashLl;
    private ImageView mFastLashIv;
    private onDeleteOnclickListener mOnDeleteOnclickListener;
    /**
     * Phase of the fast blink: 0 means the next tick hides the image, and 1 means it shows it
     * again. blink2 plays the same role for the slow blink.
     */
    private int blink1 = 0;
    private int blink2 = 0;
    /**
     * True while a loop's message is pending or being handled. It is cleared only when a tick
     * finds the dialog hidden.
     */
    private boolean mFastRunning = false;
    private boolean mSlowRunning = false;
    /**
     * Each tick runs through this callback, and any other message code is ignored.
     */
    private WeakHandler mHandler = new WeakHandler(msg -> {
        switch (msg.what) {
            case FAST_LASH:
                fastLash();
                break;
            case SLOW_LASH:
                slowLash();
                break;
        }
        return false;
    });

    public FlashTipDialog(Context context, int style) {
        super(context, style);

    }

    public void setOnDeleteOnclickListener(onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载dialog的内容控件
        View view = getLayoutInflater().inflate(R.layout.flash_tip_dialog, null);
        //初始化布局(宽,高)
        addContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        //展示位置
        getWindow().setGravity(Gravity.BOTTOM);
        //外部是否可点击
        this.setCanceledOnTouchOutside(true);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        mDismissIv = (ImageView) findViewById(R.id.dismiss_iv);
        mSlowLashLl = (LinearLayout) findViewById(R.id.slow_lash_ll);
        mSlowLashIv = (ImageView) findViewById(R.id.slow_lash_iv);
        mFastLashLl = (LinearLayout) findViewById(R.id.fast_lash_ll);
        mFastLashIv = (ImageView) findViewById(R.id.fast_lash_iv);


    }

    private void initData() {
        // The first fast toggle comes after 200 ms and then every 250 ms; the first slow toggle
        // comes after 1000 ms and then every 1500 ms. onCreate runs only once per dialog, so
        // onStart restarts the loops when it is shown again after a dismiss.
        mFastRunning = true;
        // initData runs in onCreate, which Dialog calls during the first show before onStart. The
        // flags are therefore already true when onStart checks them, and no duplicate messages are
        // posted.
        mSlowRunning = true;
        mHandler.sendEmptyMessageDelayed(FAST_LASH, 200);
        mHandler.sendEmptyMessageDelayed(SLOW_LASH, 1000);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a dismiss, the next pending tick sees the dialog hidden and clears the flag. If
        // the dialog is shown again before that tick fires, the flag is still true and the old
        // loop just carries on.
        if (!mFastRunning) {
            mFastRunning = true;
            // Restarts from the visible phase, so the first tick hides the image.
            blink1 = 0;
            mFastLashIv.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(FAST_LASH, 200);
        }
        if (!mSlowRunning) {
            mSlowRunning = true;
            blink2 = 0;
            mSlowLashIv.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(SLOW_LASH, 1000);
        }
    }

    private void initEvent() {
        mDismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });

        mSlowLashLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onSlowLashClick();
                }
            }
        });
        mFastLashLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onFastLashClick();
                }
            }
        });
    }

    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onSlowLashClick();

        void onFastLashClick();

    }

    /**
     * Example timeline for the slow blink: visible at show, hidden at 1000 ms, visible at 2500 ms,
     * hidden again at 4000 ms.
     */
    private void slowLash() {
        if (!isShowing()) {
            mSlowRunning = false;
            return;
        }

        if (blink2 == 0) {
            blink2 = 1;
            // The slow image uses GONE and drops out of the layout, whereas the fast image uses
            // INVISIBLE and keeps its space.
            mSlowLashIv.setVisibility(View.GONE);
        } else if (blink2 == 1) {
            blink2 = 0;
            mSlowLashIv.setVisibility(View.VISIBLE);
        }
        mHandler.sendEmptyMessageDelayed(SLOW_LASH, 1500);
    }

    private void fastLash() {
        if (!isShowing()) {
            mFastRunning = false;
            return;
        }
        // Example timeline for the fast blink: hidden at 200 ms, visible at 450 ms, hidden at 700
        // ms, then every 250 ms.
        if (blink1 == 0) {
            blink1 = 1;
            mFastLashIv.setVisibility(View.INVISIBLE);
        } else if (blink1 == 1) {
            blink1 = 0;
            mFastLashIv.setVisibility(View.VISIBLE);
        }
        mHandler.sendEmptyMessageDelayed(FAST_LASH, 250);
    }
}
