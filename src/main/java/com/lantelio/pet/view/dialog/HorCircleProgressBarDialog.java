/*
 * The same progress dialog as CircleProgressBarDialog, but inflating
 * hor_circle_progress_bar_dialog. It has no title and cannot be closed by touching outside it.
 * Callers push progress into it through setProgress after it has been shown.
 */
package com.lantelio.pet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;

import com.lantelio.pet.R;
import com.lantelio.pet.view.CircleProgressBar;

public class HorCircleProgressBarDialog extends Dialog {
    private CircleProgressBar mProgressBar;


    public HorCircleProgressBarDialog(Context context) {
        super(context);
    }

    public interface onSimpleOnclickListener {
        void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty drawable replaces the default window background, so only the layout's own
        // background is drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.hor_circle_progress_bar_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
        mProgressBar = (CircleProgressBar) findViewById(R.id.progress_bar);
    }

    /**
     * The progress bar exists only after onCreate, so values set before the dialog is first
     * created are dropped. Later values are forwarded to setAnimProgress.
     */
    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setAnimProgress(progress);
        }
    }

    private void initDate() {

    }

    private void initEvent() {

    }
}
