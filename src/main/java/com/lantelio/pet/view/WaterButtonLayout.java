/*
 * Hold-to-talk button that builds its content from a layout resource and picks ripple sizes from
 * the hasLargeAnimation attribute. ACTION_DOWN starts two endlessly repeating scale-and-fade
 * animations on the wave images and calls onPressDown. ACTION_UP or ACTION_CANCEL clears both
 * animations and calls onPressUp. Press and release therefore always reach the listener as a pair.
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

/**
 * Hold-to-talk button: while pressed, two ripple images pulse outward and the listener gets
 * onPressDown; releasing stops them and calls onPressUp.
 */
public class WaterButtonLayout extends RelativeLayout {

    private final ImageView mWave1;
    private final ImageView mWave2;
    // Wave 1 grows from 1 to mMidScale, wave 2 from mMidScale to mEndScale.
    private final float mMidScale;
    private final float mEndScale;
    private OnBtnPressListener mOnBtnPressListener;

    public WaterButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read once here; the large flag only changes the two scale limits below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterButtonLayout);
        boolean hasLargeAnimation = typedArray.getBoolean(R.styleable.WaterButtonLayout_hasLargeAnimation, false);
        typedArray.recycle();
        // The default gives 1 to 1.4 and then 1.4 to 1.8; the large flag gives 1 to 2 and then 2
        // to 3.
        mMidScale = hasLargeAnimation ? 2.0f : 1.4f;
        mEndScale = hasLargeAnimation ? 3.0f : 1.8f;
        // The resource is inflated into this layout, and it must contain iv_wave_1 and iv_wave_2,
        // or the fields stay null and the first touch fails.
        LayoutInflater.from(context).inflate(R.layout.water_button_layout, this, true);
        mWave1 = (ImageView) findViewById(R.id.iv_wave_1);
        mWave2 = (ImageView) findViewById(R.id.iv_wave_2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, UP and CANCEL act; MOVE events fall through and are just consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Wave 2 starts where wave 1 ends, so the ripple looks continuous.
                mWave1.startAnimation(ripple(1f, mMidScale, 1f, 0.5f));
                mWave2.startAnimation(ripple(mMidScale, mEndScale, 0.5f, 0.1f));
                if (mOnBtnPressListener != null) mOnBtnPressListener.onPressDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both ripples repeat forever, so they must be cleared here or they keep pulsing
                // after release.
                mWave1.clearAnimation();
                mWave2.clearAnimation();
                if (mOnBtnPressListener != null) mOnBtnPressListener.onPressUp();
                break;
        }
        // Consuming DOWN is what delivers the matching UP here.
        return true;
    }

    /**
     * Builds one 1000 ms ripple cycle that scales around the view's centre while fading. The
     * duration is set on the set and applies to both children; the endless repeat is set on each
     * child, so the cycle restarts from fromScale and fromAlpha.
     */
    private static Animation ripple(float fromScale, float toScale, float fromAlpha, float toAlpha) {
        ScaleAnimation scale = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        scale.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatCount(Animation.INFINITE);
        AnimationSet set = new AnimationSet(true);
        set.setDuration(1000);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    public void setOnBtnPressListener(OnBtnPressListener onBtnPressListener) {
        mOnBtnPressListener = onBtnPressListener;
    }

    public interface OnBtnPressListener {
        void onPressDown();

        void onPressUp();
    }
}
