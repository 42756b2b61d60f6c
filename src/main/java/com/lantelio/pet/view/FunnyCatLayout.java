package com.lantelio.pet.view;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;

/**
 * 自定义的游戏控制View（包含小猫咪和逗猫猫球）
 */

public class FunnyCatLayout extends RelativeLayout implements SensorEventListener {

    /**
     * Lowest net offset allowed: doResult keeps mWangY at or above -Y450.
     */
    private static final int Y450 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y300);
    /**
     * Starting net offset, also restored by resetHeightOfNet.
     */
    private static final int Y250 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y167);
    private static final int UP = 1;
    private static final int DOWN = 2;
    /**
     * Subtracted from both coordinates of the centre handed to updateBalls.
     */
    private static final int Y50 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y33);
    /**
     * Subtracted from half the view height to give the largest ball radius.
     */
    private static final int Y120 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y80);

    private ImageView mWangIv;
    private FunnyCatView mGameView;

    private float viewHeight;
    private float viewWidth;

    private SensorManager sMgr;
    private Sensor accel;

    /**
     * Current translationY of the net image, between -Y450 and 0 after doResult; it is also passed
     * to updateBalls as the net line offset.
     */
    private float mWangY = -Y250;

    private onMoveChangeListener onMoveChangeListener;
    private GestureDetector gestureDetector;

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Distance is measured from the gesture's first DOWN, not from the previous scroll
            // step, so each callback adds the whole drag so far divided by 30: a drag 90 px down
            // adds 3 on every onScroll.
            float dis = (e2.getY() - e1.getY()) / 30;

            if (dis > 0) {
                doResult(DOWN, dis);
            } else if (dis < 0) {
                doResult(UP, dis);
            }
            return true;
        }

    };

    public FunnyCatLayout(Context context) {
        super(context);
    }

    public FunnyCatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this layout, so onFinishInflate can find
        // wang_iv and gameView.
        LayoutInflater.from(context).inflate(R.layout.foollow_layout, this, true);
        sMgr = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        accel = sMgr.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sMgr.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
        gestureDetector = new GestureDetector(getContext(), onGestureListener);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWangIv = (ImageView) findViewById(R.id.wang_iv);
        mGameView = (FunnyCatView) findViewById(R.id.gameView);
        // Applies the starting offset before any gesture or sensor event.
        mWangIv.setTranslationY(mWangY);
        mGameView.setMoveChangeListener(new FunnyCatView.MoveChangeListener() {
            @Override
            public void onMoveChange(int finalX, int finalY) {
                // The outer listener is called without a null check, so setOnCheckedChangeListener
                // must run before the first sensor event reaches updateBalls.
                onMoveChangeListener.onMoveChange(finalX, finalY);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consuming every event lets the detector see the whole down, move, up sequence; onScroll
        // fires only after it has seen the DOWN.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for the sensor maths; both stay 0 until the first layout pass.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == accel) {
            Log.d("onSensorChanged", "    :   x： " + event.values[0] + "    y:" + event.values[1]+ "    z:" + event.values[2]);
            float x = 0, y = 0, z = 0;
            try {
                // Each value is rounded to three decimals by formatting and parsing it again; x
                // and z are negated. Any exception in this block is logged and that event is
                // skipped.
                x = -Float.valueOf(StaticUtils.stringFormat("%.3f", event.values[0]));
                y = Float.valueOf(StaticUtils.stringFormat("%.3f", event.values[1]));
                z = -Float.valueOf(StaticUtils.stringFormat("%.3f", event.values[2]));

                Log.d("onSensorChanged", "    :   x： " + x + "    y:" + y);
                double r = Math.sqrt(x * x + y * y);
                // atan2(z, r) is the elevation in [-π/2, π/2], and this maps it to [0, 4]. When
                // the device lies flat face up, z is negated to about -9.8 with r near 0, so a is
                // 0 and the ball stays at the centre. When it stands upright, z is near 0, a is 2
                // and the radius factor reaches its cap.
                double a = (Math.atan2(z, r) + Math.PI / 2) / (Math.PI / 4);
                // Direction of tilt in the screen plane, brought into [0, 2π) by the next step.
                double theta = Math.atan2(-y, x);
                if (theta < 0)
                    theta = theta + Math.PI * 2;
                float higtht;
                // sqrt(a) runs from 0 to 2 and is capped at 1, so the ball reaches full radius
                // from 45° of tilt onward, where a equals 1.
                float temp = Math.abs((float) Math.sqrt(a));
                if (temp > 1) {
                    higtht = 1;
                } else {
                    higtht = temp;
                }
                mGameView.updateBalls((viewHeight / 2 - Y120) * higtht, new PointF(viewWidth / 2 - Y50, viewHeight / 2 - Y50), theta, mWangY);

            } catch (Exception e) {
                Log.d("onSensorChanged", " Exception:" + e.toString());

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * UP and DOWN both start from the image's current getY() plus dis. Only the clamp differs:
     * -Y450 for UP and 0 for DOWN. Any other code leaves mWangY unchanged but reapplies it.
     */
    public void doResult(int code, float dis) {
        switch (code) {
            case UP:
                mWangY = mWangIv.getY() + dis;
                if (mWangY < -Y450) {
                    mWangY = -Y450;
                }
                break;
            case DOWN:
                mWangY = mWangIv.getY() + dis;
                if (mWangY > 0) {
                    mWangY = 0;
                }
                break;
        }
        mWangIv.setTranslationY(mWangY);
    }

    public void setOnCheckedChangeListener(onMoveChangeListener onMoveChangeListener) {
        this.onMoveChangeListener = onMoveChangeListener;
    }

    public interface onMoveChangeListener {
        void onMoveChange(int finalX, int finalY);
    }

    public void resetHeightOfNet() {
        mWangY = -Y250;
        mWangIv.setTranslationY(mWangY);
    }

    public void onDestroy() {
        if (sMgr != null) {
            sMgr.unregisterListener(this, accel);
        }
    }

    /**
     * Forwards the flag. FunnyCatView redraws only on its next invalidate, which the next
     * updateBalls call triggers.
     */
    public void isBallGone(boolean b) {
        mGameView.isBallGone(b);
    }
}
