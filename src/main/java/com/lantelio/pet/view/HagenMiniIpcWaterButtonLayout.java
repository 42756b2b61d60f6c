/*
 * A press button with two wave images that pulse while it is held. The constructor reads two
 * boolean attributes that choose the scale range and which layout to inflate. ACTION_DOWN starts
 * looping scale-and-fade animations on both waves and calls onPressDown. UP or CANCEL clears both
 * animations and calls onPressUp. The listener is called without a null check, so
 * setOnBtnPressListener must run before the first touch.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantelio.pet.R;

public class HagenMiniIpcWaterButtonLayout extends RelativeLayout {

    private ImageView mWave1;
    private ImageView mWave2;

    boolean hasLargeAnimation;

    boolean isMiniFeed;

    private float startValue;
    private float endValue;

    private OnBtnPressListener onBtnPressListener;


    public HagenMiniIpcWaterButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs , R.styleable.WaterButtonLayout);
        // Index 0 of WaterButtonLayout selects the larger scale range and index 2 selects the mini
        // layout; both default to false.
        hasLargeAnimation = typedArray.getBoolean(0 , false );
        isMiniFeed = typedArray.getBoolean(2 , false );
        typedArray.recycle();

        // Wave 1 grows from 1 to startValue and wave 2 from startValue to endValue, so the outer
        // ring continues where the inner one stops: 1→1.4→1.8, or 1→2→3 with large animation.
        startValue = hasLargeAnimation ? 2.0f : 1.4f ;
        endValue = hasLargeAnimation ? 3.0f : 1.8f ;
        // Either layout must contain iv_wave_1 and iv_wave_2, since initView looks them up right
        // after inflating.
        LayoutInflater.from(context).inflate(isMiniFeed ? R.layout.hagen_mini_water_button_layout : R.layout.water_button_layout, this , true);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        mWave1 = (ImageView) findViewById(R.id.iv_wave_1);
        mWave2 = (ImageView) findViewById(R.id.iv_wave_2);
    }

    private void bindListener() {

    }

    private void initData() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only DOWN, UP and CANCEL are acted on; CANCEL is handled like UP.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setAnim1();
                setAnim2();
                onBtnPressListener.onPressDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mWave1.clearAnimation();
                mWave2.clearAnimation();
                onBtnPressListener.onPressUp();
                break;

        }
        // Returning true for every event, including DOWN, keeps the rest of the gesture coming to
        // this view, so the UP that stops the waves arrives.
        return true;
    }

    private void setAnim1() {
        AnimationSet animationSet = new AnimationSet(true);
        // Scaling pivots on the image's own centre, so the wave grows evenly on every side.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1 , startValue ,1 , startValue , Animation.RELATIVE_TO_SELF , .5f , Animation.RELATIVE_TO_SELF , .5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);

        // The set's 1000 ms duration applies to both children; each child repeats without end
        // until clearAnimation runs on UP or CANCEL.
        animationSet.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        mWave1.startAnimation(animationSet);

    }

    private void setAnim2() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(startValue , endValue ,startValue , endValue , Animation.RELATIVE_TO_SELF , .5f , Animation.RELATIVE_TO_SELF , .5f);
        // Continues the fade from where wave 1 ends, at 0.5, down to 0.1.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        animationSet.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        mWave2.startAnimation(animationSet);
    }


    public void setOnBtnPressListener(OnBtnPressListener onBtnPressListener) {
        this.onBtnPressListener = onBtnPressListener;
    }
    public interface OnBtnPressListener {
        void onPressDown();
        void onPressUp();
    }

}
