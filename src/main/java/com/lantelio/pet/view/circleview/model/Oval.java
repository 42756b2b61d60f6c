/*
 * Holds an ellipse's bounds, rotation angle and alpha. mRectF is the caller's own RectF object,
 * while mOriginalRectF is a separate copy of the bounds it started with.
 */
package com.lantelio.pet.view.circleview.model;

import android.graphics.RectF;

public class Oval {
    public RectF mRectF;
    public RectF mOriginalRectF;

    public float mRotateAngle;

    public int mAlpha;

    public Oval(RectF rectF, float rotateAngle, int alpha) {
        this.mRectF = rectF;
        mOriginalRectF = new RectF(rectF);
        this.mRotateAngle = rotateAngle;
        mAlpha = alpha;
    }
}
