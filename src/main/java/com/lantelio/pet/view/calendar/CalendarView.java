package com.lantelio.pet.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.Set;

/**
 * Month grid, Sunday first, one row per week. Days marked with setOnClickChoose (days that have
 * recordings) are drawn in the theme colour and are the only ones that can be picked; the picked
 * day gets a filled circle. It opens on the current month.
 */
public class CalendarView extends View {

    private static final int COLUMNS = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<LocalDate> mClickable = new HashSet<>();
    private LocalDate mMonth;
    private LocalDate mChosen;
    private ChooseDateChangeListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mMonth = LocalDate.now().withDayOfMonth(1);
    }

    /**
     * Redraws the shown month's grid, for instance once the view has its final width.
     */
    public void initLoadDate() {
        requestLayout();
        invalidate();
    }

    public void refreshCalendarUi() {
        invalidate();
    }

    public void setChooseDateChangeListener(ChooseDateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Makes date pickable.
     */
    public void setOnClickChoose(LocalDate date) {
        mClickable.add(date);
    }

    public int getCurrentYear() {
        return mMonth.getYear();
    }

    /**
     * 1 to 12.
     */
    public int getCurrentMonth() {
        return mMonth.getMonthOfYear();
    }

    public void preMonth() {
        mMonth = mMonth.minusMonths(1);
        requestLayout();
        invalidate();
    }

    public void nextMonth() {
        mMonth = mMonth.plusMonths(1);
        requestLayout();
        invalidate();
    }

    // Column of the 1st: Joda numbers Monday 1 to Sunday 7, and Sunday is column 0.
    private int firstColumn() {
        return mMonth.getDayOfWeek() % COLUMNS;
    }

    private int rows() {
        return (firstColumn() + mMonth.dayOfMonth().getMaximumValue() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square cells: the height follows the width unless the layout fixes it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(width / COLUMNS * rows(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = getHeight() / (float) rows();
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        mPaint.setTextSize(radius * 0.9f);
        int first = firstColumn();
        int days = mMonth.dayOfMonth().getMaximumValue();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = (cell % COLUMNS + 0.5f) * cellWidth;
            float cy = (cell / COLUMNS + 0.5f) * cellHeight;
            LocalDate date = mMonth.withDayOfMonth(day);
            int textColor;
            if (date.equals(mChosen)) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.mainThemeColor));
                canvas.drawCircle(cx, cy, radius, mPaint);
                textColor = ContextCompat.getColor(getContext(), R.color.white);
            } else {
                textColor = ContextCompat.getColor(getContext(), mClickable.contains(date) ? R.color.mainThemeColor : R.color.grayTextColor);
            }
            mPaint.setColor(textColor);
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
        if (event.getX() < 0 || event.getY() < 0 || column >= COLUMNS) return true;
        int row = (int) (event.getY() / (getHeight() / (float) rows()));
        int day = row * COLUMNS + column - firstColumn() + 1;
        if (day < 1 || day > mMonth.dayOfMonth().getMaximumValue()) return true;
        LocalDate date = mMonth.withDayOfMonth(day);
        if (!mClickable.contains(date)) return true;
        mChosen = date;
        invalidate();
        if (mListener != null) mListener.chooseDateChange(date);
        return true;
    }
}
