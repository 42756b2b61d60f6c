/*
 * Shows a day's meals as a numbered timeline. The first row is fixed as meal 1: served, not
 * swipeable, with "-" for its time. Each later row shows its time, a numbered circle for positions
 * 1 to 5, and a served or scheduled label from comparing the current time with the item's
 * timeOrder. Callers must refresh through setNewData(data, currentStatus), because it sets both
 * itemSize, used to hide the last row's bottom line, and mCurTime. The delete actions pass
 * positions to the listener given to the constructor.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.BleItemBean;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;

public class HagenBleFeedItemAdapter extends BaseQuickAdapter<BleItemBean, BaseViewHolder> {

    private Context mContext;

    /**
     * Set from StaticUtils.getCurTime at each setNewData and compared with each item's
     * getTimeOrder in convert.
     */
    private int mCurTime;
    /**
     * Holds the list size as of the last setNewData call; only the last-row line check reads it.
     */
    private int itemSize;

    private ItemTouchDeleteListener mItemTouchListener;



    public HagenBleFeedItemAdapter(Context context, int layoutResId,
                                   List<BleItemBean> timerList,
                                   ItemTouchDeleteListener listener) {
        super(layoutResId, timerList);

        this.mContext = context;
        this.mItemTouchListener = listener;


    }


    @Override
    protected void convert(BaseViewHolder helper, BleItemBean timer) {
        if (timer == null) {
            return;
        }

        final SwipeItemLayout itemLayout = helper.getView(R.id.swipe_layout);

        // The adapter position drives the connector lines, the numbering and the circle image.
        int position = helper.getAdapterPosition();
        helper.setVisible(R.id.top_line_view, true);
        helper.setVisible(R.id.bottom_line_view, true);

        // The last row hides its bottom line and the first hides its top line, so a single row
        // hides both.
        if (position == itemSize - 1) {
            helper.setVisible(R.id.bottom_line_view, false);
        }

        if (position == 0) {
            helper.setVisible(R.id.top_line_view, false);
            helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle_default);
            helper.setText(R.id.time_tv, "-");
            helper.setText(R.id.serial_number_tv, StaticUtils.stringFormat(mContext.getResources().getString(R.string.bl_meal), 1));
            itemLayout.setSwipeEnable(false);
            helper.setText(R.id.result_tv, R.string.bl_meal_served);
            helper.setTextColor(R.id.result_tv, mContext.getResources().getColor(R.color.mainThemeColor));
        } else {

            helper.setText(R.id.time_tv, timer.getTime());

            // The label number is the position plus one: position 1 shows meal 2.
            helper.setText(R.id.serial_number_tv, StaticUtils.stringFormat(mContext.getResources().getString(R.string.bl_meal), helper.getPosition() + 1));

            // The result is written into the bean on every bind. It is 1 (served) once mCurTime is
            // at least timeOrder, otherwise 4 (scheduled). For example, mCurTime 720 with
            // timeOrder 480 gives 1.
            timer.setStatus(mCurTime >= timer.getTimeOrder() ? 1 : 4);



            // Only 1 or 4 arrive here, because of the assignment just above.
            switch ((timer.getStatus())) {
                case 1:
                    helper.setText(R.id.result_tv, R.string.bl_meal_served);
                    helper.setTextColor(R.id.result_tv, mContext.getResources().getColor(R.color.mainThemeColor));
                    break;
                case 4:
                    helper.setText(R.id.result_tv, R.string.bl_scheduled);
                    helper.setTextColor(R.id.result_tv, mContext.getResources().getColor(R.color.textColor));
                    break;
                default:
                    helper.setText(R.id.result_tv, R.string.bl_meal_served);
                    helper.setTextColor(R.id.result_tv, mContext.getResources().getColor(R.color.mainThemeColor));

            }


            // Positions above 5 set no circle image here.
            switch (position) {
                case 1:
                    helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle1);
                    break;
                case 2:
                    helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle2);
                    break;
                case 3:
                    helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle3);
                    break;
                case 4:
                    helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle4);
                    break;
                case 5:
                    helper.setImageResource(R.id.serial_number_iv, R.mipmap.hagen_meal_feeder_circle5);
                    break;
            }

            try {
                itemLayout.setSwipeEnable(true);
                helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemLayout.close();
                        mItemTouchListener.onRightMenuClick(helper.getPosition());
                    }
                });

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


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Restores wrap-content height before each bind, so a height set on a recycled view does
        // not carry over.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.onBindViewHolder(holder, position);
    }

    public void setNewData(List<BleItemBean> data, List<Integer> currentStatus) {

        // Recorded before super.setNewData, so rows bound by the refresh already see the new size.
        this.itemSize = data.size();
        super.setNewData(data);

        // The new time is read after the data is handed to the base class.
        mCurTime = StaticUtils.getCurTime();


    }


}
