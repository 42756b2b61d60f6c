// Stand-in for the week calendar test.wangkai.week.CalendarView: one row with the seven days of the current week; tapping a day selects it.
package test.wangkai.week;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarView extends LinearLayout {
    private final Calendar[] mDays = new Calendar[7];
    private final TextView[] mCells = new TextView[7];
    private int mSelected;
    private OnDateSelectedListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_WEEK);
        day.add(Calendar.DAY_OF_MONTH, -((today - day.getFirstDayOfWeek() + 7) % 7));
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            mDays[i] = (Calendar) day.clone();
            if (mDays[i].get(Calendar.DAY_OF_WEEK) == today) mSelected = i;
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setText(weekday.format(day.getTime()) + "\n" + day.get(Calendar.DAY_OF_MONTH));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (mListener != null) mListener.onDateSelected(mDays[index].get(Calendar.YEAR), mDays[index].get(Calendar.MONTH) + 1, mDays[index].get(Calendar.DAY_OF_MONTH));
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mCells[i] = cell;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        select(mSelected);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mListener = listener;
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < 7; i++) {
            mCells[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            mCells[i].setTextColor(i == index ? Color.BLACK : Color.GRAY);
        }
    }

    /** month is 1-12. */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
