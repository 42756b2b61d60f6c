/*
 * Shows a recording dialog with a countdown view, a stop-recording text button and a close icon.
 * The buttons only forward to the listener, while the caller drives the counter through
 * startRecording and stopRecording. The views are found in onCreate, so those public methods do
 * nothing until the dialog has been shown once. Back key and outside touches are ignored, and the
 * dialog never dismisses itself.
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
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.pet.R;

public class RecordingDialog extends Dialog {
    private CountdownView mRecordingDownTime;
    private TextView mStopRecordingTv;
    private onDeleteOnclickListener mOnDeleteOnclickListener;
    private ImageView mDismissIv;

    public RecordingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDeleteOnclickListener(onDeleteOnclickListener OnDeleteOnclickListener) {
        this.mOnDeleteOnclickListener = OnDeleteOnclickListener;
    }

    public interface onDeleteOnclickListener {
        public void onCancelClick();

        void onStopRecording();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.recording_dialog, null);
        // Inflated with no parent, so the size comes from these params: full width, height wrapped
        // to the content.
        addContentView(view, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);//true表示点击返回有响应 false无响应
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mDismissIv = (ImageView) findViewById(R.id.dismiss_iv);
        mRecordingDownTime = (CountdownView) findViewById(R.id.recording_down_time);
        mStopRecordingTv = (TextView) findViewById(R.id.stop_recording_tv);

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
        mStopRecordingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onStopRecording();
                }
            }
        });
    }


    private void initData() {
    }

    /**
     * Resets the display to zero before starting so each recording counts from a fresh value, then
     * relabels the button with the end-recording text.
     */
    public void startRecording() {
        // Null until onCreate has run; the text view is found in the same step, so it can be used
        // whenever this check passes.
        if (mRecordingDownTime != null) {
            mRecordingDownTime.allShowZero();
            mRecordingDownTime.recordingStart();
            mStopRecordingTv.setText(R.string.end_recording);
        }
    }

    public void allShowZero() {
        if (mRecordingDownTime != null) {
            mRecordingDownTime.allShowZero();
        }
    }

    public void stopRecording() {
        if (mRecordingDownTime != null) {
            mRecordingDownTime.recordingStop();
            // Puts back the start-recording label, undoing the label change made by
            // startRecording.
            mStopRecordingTv.setText(R.string.start_recording);
        }
    }
}
