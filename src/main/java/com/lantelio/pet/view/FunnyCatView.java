/*
 * Draws one ball bitmap with its top-left corner at (xPos, yPos) and works out that position in
 * updateBalls from polar input. The ball is set at radius hight and angle theta around oCenter. If
 * that point lies above the net line given by the y offset, Y is pinned just below the line and X
 * may be projected along theta. The result is clamped to [Yleft, Yright] and sent to the
 * MoveChangeListener, but the drawn X keeps the unclamped polar value. isBallGone stops drawing.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

/**
 * 自定义的View（逗猫猫球）
 */
public class FunnyCatView extends View {
    Bitmap ball;
    Paint paint;
    private float xPos;
    private float yPos;

    /**
     * Gap kept below the net line when the ball is pinned to it.
     */
    public static final int Y20 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y15);

    /**
     * Starting yPos, and the reference line for the tan projection in updateBalls.
     */
    private static final int Y300 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y300);

    /**
     * Right and left bounds for the X reported to the listener.
     */
    private static final int Yright = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y487);

    private static final int Yleft = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y58);

    /**
     * Replaced in init by a dimension value, used as the width and height of the square ball
     * bitmap.
     */
    private int ballRadius = 100;
    private MoveChangeListener onMoveChangeListener;
    private boolean isGone;

    public FunnyCatView(Context context) {
        super(context);
        yPos = Y300;
        init();
    }

    public FunnyCatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        yPos = Y300;
        init();
    }

    public FunnyCatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yPos = Y300;
        init();
    }

    /**
     * Both values are the bitmap's top-left corner; invalidate schedules onDraw.
     */
    public void setxPos(float x, float y) {
        xPos = x;
        yPos = y;
        invalidate();
    }

    private void init() {
        Bitmap brush = BitmapFactory.decodeResource(getResources(), R.mipmap.img_dian);
        ballRadius = (int) MyApplication.getInstance().getResources().getDimension(
                R.dimen.y70);
        ball = Bitmap.createScaledBitmap(brush, ballRadius, ballRadius, true);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3);
        paint.setTextSize(75);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // While hidden, nothing is drawn, but updateBalls still moves the ball and reports its
        // position.
        if (isGone)return;
        canvas.drawBitmap(ball, xPos, yPos, null);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void updateBalls(float hight, PointF oCenter, double theta, float y) {
        // tempX is |h·cosθ| and tempY works out to |h·sinθ|. Rounding can make tempX a little
        // larger than h, and the square root is then NaN, which is reset to 0. Example: h=100,
        // θ=π/3 gives tempX 50 and tempY about 86.6.
        double tempX = Math.abs(hight * (double) Math.cos(theta));
        double tempY = Math.sqrt(hight * hight - tempX * tempX);
        if (!Double.isNaN(tempY)) {
        } else {
            tempY = 0;
        }
        double tempX2;
        // Signs come from the quadrant: X goes right of centre unless θ lies in (π/2, 3π/2), and Y
        // goes down for θ<π. With centre (500,500) and the example above, this gives (550, 586.6).
        if (!(theta > (Math.PI / 2) && theta < (Math.PI * 3 / 2))) {
            tempX2 = oCenter.x + tempX;
        } else {
            tempX2 = oCenter.x - tempX;
        }
        double tempY2;
        if (theta < (Math.PI)) {
            tempY2 = oCenter.y + tempY;
        } else {
            tempY2 = oCenter.y - tempY;
        }

        double finalX, finalY;
        // Pinning applies when the candidate Y lies above oCenter.x plus the net offset; that line
        // is computed from the centre's x field.
        if (tempY2 < oCenter.x + y) {
            finalY = oCenter.x + y + Y20;
            // Projection applies only when y is -20 or lower, that is, when the net is raised. X
            // is then moved by (Y300 − finalY)/|tanθ| from the centre, toward the side set by θ.
            if (!(y > -20f)) {
                if (theta > (Math.PI / 2) && theta < (Math.PI * 3 / 2)) {
                    if (theta < Math.PI) {
                        finalX = oCenter.x + (Y300 - finalY) / Math.abs(Math.tan(theta));
                    } else {
                        finalX = oCenter.x - (Y300 - finalY) / Math.abs(Math.tan(theta));
                    }
                    // On the left-facing branch, a value out of range on either side becomes
                    // Yleft. On the other branch, either side becomes Yright.
                    if (finalX < Yleft || finalX > Yright) {
                        finalX = Yleft;
                    }
                } else {
                    if (theta < (Math.PI)) {
                        finalX = oCenter.x - (Y300 - finalY) / Math.abs(Math.tan(theta));
                    } else {
                        finalX = oCenter.x + (Y300 - finalY) / Math.abs(Math.tan(theta));
                    }
                    if (finalX < Yleft) {
                        finalX = Yright;
                    } else if (finalX > Yright) {
                        finalX = Yright;
                    }
                }
            } else {
                finalX = tempX2;
            }
        } else {
            finalX = tempX2;
            finalY = tempY2;
        }
        // Final clamp of the reported X to [Yleft, Yright], whichever branch set it.
        if (finalX < Yleft) {
            finalX = Yleft;
        } else if (finalX > Yright) {
            finalX = Yright;
        }
        // Coordinates are truncated to int. The listener is called without a null check, so
        // setMoveChangeListener must be called first.
        onMoveChangeListener.onMoveChange((int) finalX, (int) finalY);
        // The drawn X is tempX2 before the clamps, and the drawn Y is the possibly pinned finalY.
        setxPos((float) tempX2, (float) finalY);
    }

    public void setMoveChangeListener(MoveChangeListener onMoveChangeListener) {
        this.onMoveChangeListener = onMoveChangeListener;
    }

    public interface MoveChangeListener {
        void onMoveChange(int finalX, int finalY);
    }

    public void isBallGone(boolean b) {
        isGone = b;
    }

}
