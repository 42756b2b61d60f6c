/*
 * Shows a centered recording panel with a countdown view and three tappable controls, and forwards
 * each tap to one listener that the host registers. onCreate inflates and attaches the layout,
 * then looks up the views and wires the click handlers, so the views exist only after the dialog
 * is first shown. The host drives the countdown through startRecording, stopRecording and
 * allShowZero; before onCreate has run, these calls do nothing because the countdown field is
 * still null. Tapping outside cancels the dialog without calling the listener.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.pet.R;

public class HagenRecordingDialog extends Dialog {
    private ImageView mDismissIv;
    /**
     * Stays null until initView runs inside onCreate, which is why each public countdown method
     * checks it first.
     */
    private CountdownView mRecordingDownTime;
    private TextView mStartRecordingTv;
    private TextView mStopRecordingTv;

    public HagenRecordingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * One callback each for the dismiss icon, the start control and the stop control. The dialog
     * neither dismisses itself nor touches the countdown on these taps, so the host's callbacks
     * must do both.
     */
    public interface onDeleteOnclickListener {
        void onCancelClick();

        void onStartRecording();
        
        void onStopRecording();
    }

    /**
     * May stay null; all three click handlers check it, so taps are ignored until the host sets
     * it.
     */
    private HagenRecordingDialog.onDeleteOnclickListener mOnDeleteOnclickListener;

    public void setOnDeleteOnclickListener(HagenRecordingDialog.onDeleteOnclickListener onDeleteOnclickListener) {
        mOnDeleteOnclickListener = onDeleteOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = getLayoutInflater();
        View view = mInflater.inflate(R.layout.hagen_recording_dialog, null);
        // The view was inflated without a parent, so its root layout parameters are replaced by
        // these: full width and height wrapped to the content.
        addContentView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);

        // Must come after the content is attached, because initView's findViewById calls search
        // that content.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mDismissIv = findViewById(R.id.dismiss_iv);
        mRecordingDownTime = findViewById(R.id.recording_down_time);
        mStartRecordingTv = findViewById(R.id.start_recording_tv);
        mStopRecordingTv = findViewById(R.id.stop_recording_tv);
    }

    private void initEvent() {
        mDismissIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });

        mStartRecordingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onStartRecording();
                }
            }
        });

        mStopRecordingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onStopRecording();
                }
            }
        });
    }

    /**
     * Clears the display to zeros before starting, so each recording's count begins from a reset
     * display rather than from whatever was shown last.
     */
    public void startRecording() {
        if (mRecordingDownTime != null) {
            mRecordingDownTime.allShowZero();
            mRecordingDownTime.recordingStart();
        }
    }

    public void allShowZero(){
        if (mRecordingDownTime != null) {
            mRecordingDownTime.allShowZero();
        }
    }

    /**
     * Unlike startRecording, this does not call allShowZero; the host calls that separately if it
     * wants the display cleared.
     */
    public void stopRecording() {
        if (mRecordingDownTime != null) {
            mRecordingDownTime.recordingStop();
        }
    }

    private void initData() {

    }

}
