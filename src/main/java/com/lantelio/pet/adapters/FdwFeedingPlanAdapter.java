/*
 * Binds device timers into swipeable feeding-plan rows that show the timer's time and a portion
 * count taken from its value string. setShowDeleteItem switches between delete-icon mode and
 * normal mode. In delete-icon mode the icon is visible, swipe is off and tapping the icon opens
 * the swipe menu. In normal mode the row swipes. Either way, the delete action passes the row
 * position to the listener. Timers with an empty value get only their time set.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.view.SwipeItemLayout;
import com.tuya.smart.sdk.bean.Timer;

import java.util.List;

public class FdwFeedingPlanAdapter extends BaseQuickAdapter<Timer, BaseViewHolder> {
    private Context mContext;


    private boolean isShowDeleteIcon;

    private ItemTouchDeleteListener mItemTouchListener;

    public FdwFeedingPlanAdapter(int layoutResId, List<Timer> data, Context context, ItemTouchDeleteListener listener) {
        super(layoutResId, data);
        this.mContext = context;
        this.mItemTouchListener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, Timer timer) {
        if (timer == null) {
            return;
        }

        TextView foodNameTv = helper.getView(R.id.food_name_tv);
        TextView timeTv = helper.getView(R.id.time_tv);

        // The time color is reset on every bind before any branch, so recycled rows start from the
        // same color.
        timeTv.setTextColor(mContext.getResources().getColor(R.color.textColor));
        timeTv.setText(timer.getTime());

        if (!TextUtils.isEmpty(timer.getValue())) {
            String condtion = timer.getValue();
            // Slices from two characters after the first ':' up to, but not including, the last
            // character. For a value such as {"3": 2}, this gives "2".
            String parameter = condtion.substring(condtion.indexOf(":") + 2, timer.getValue().length() - 1);

            // A failed parse skips everything below, so that row keeps the icon, swipe state and
            // listeners of the view's previous bind.
            try {

                // The delete icon is visible only while delete-icon mode is on.
                helper.setGone(R.id.delete_plan_iv, isShowDeleteIcon);

                int food_1 = StaticUtils.parseInt(parameter);
                foodNameTv.setText(food_1 + " " + mContext.getResources().getString(R.string._portion));

                ImageView imageView = helper.getView(R.id.icon_iv);
                imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));


                SwipeItemLayout itemLayout = helper.getView(R.id.swipe_layout);
                itemLayout.setSwipeEnable(!isShowDeleteIcon);
                helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemLayout.close();
                        mItemTouchListener.onRightMenuClick(helper.getPosition());
                    }
                });

                // The icon only opens the swipe menu; the actual removal still goes through the
                // delete action's listener.
                helper.getView(R.id.delete_plan_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemLayout.open1();
                    }
                });


            } catch (Exception e) {

            }
        }
    }

    /**
     * A full rebind makes every row reapply icon visibility and swipe state.
     */
    public void setShowDeleteItem(boolean isShowDeleteIcon){
        this.isShowDeleteIcon = isShowDeleteIcon;
        notifyDataSetChanged();
    }
}
