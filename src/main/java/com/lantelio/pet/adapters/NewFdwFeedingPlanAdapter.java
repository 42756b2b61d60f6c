/*
 * Shows feeding plans as swipeable rows with time, portion count, weekday cycle and an on/off
 * switch. A plan that is off has its time and cycle dimmed to half opacity. Switch changes made by
 * the user go to OnCheckedChangeListener with the row position. The delete button closes the swipe
 * and sends the position to ItemTouchDeleteListener. setShowDeleteItem turns swipe off on every
 * row and rebinds. getWeekCycleStr turns a seven-character loops mask into weekday names.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 喂食计划
 */
public class NewFdwFeedingPlanAdapter extends BaseQuickAdapter<FeedPlanBean, BaseViewHolder> {


    private ItemTouchDeleteListener mItemTouchListener;
    /**
     * When true, every row's swipe is disabled on the next bind.
     */
    private boolean isShowDeleteIcon;
    /**
     * Optional; the switch callback checks it for null before calling it.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    public NewFdwFeedingPlanAdapter(int layoutResId, List<FeedPlanBean> data, Context context, ItemTouchDeleteListener mItemTouchListener) {
        super(layoutResId, data);
        // Sets the context field inherited from BaseQuickAdapter, which convert and
        // getWeekCycleStr use to read strings.
        this.mContext = context;
        this.mItemTouchListener = mItemTouchListener;

    }

    /**
     * Passes the list straight to the base class, which replaces the shown items.
     */
    public void setNewData(ArrayList<FeedPlanBean> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedPlanBean item) {
        if (item == null) {
            return;
        }

        TextView timeTv = helper.getView(R.id.plan_time_tv);
        TextView portionTv = helper.getView(R.id.plan_num_tv);
        TextView cycleTv = helper.getView(R.id.plan_cycle_tv);

        // Only time and cycle are dimmed; the portion count keeps full opacity either way.
        if (item.isOpen()) {
            timeTv.setAlpha(1.0f);
            cycleTv.setAlpha(1.0f);
        } else {
            timeTv.setAlpha(0.5f);
            cycleTv.setAlpha(0.5f);
        }

        // Example: a feedNum of 3 shows "3" followed by a space and the _portion string.
        portionTv.setText(item.getFeedNum() + " " + mContext.getResources().getString(R.string._portion));
        timeTv.setText(CommonUtils.int2Str(item.getPlanTime()));
        cycleTv.setText(getWeekCycleStr(item.getLoops()));

        SwitchCompat switchButton = helper.getView(R.id.plan_switch);
        // setChecked runs while the previous bind's listener may still be attached. The isPressed
        // check below keeps that call from being reported as a user change.
        switchButton.setChecked(item.isOpen());

        SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        swipeItemLayout.setSwipeEnable(!isShowDeleteIcon);
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItemLayout.close();
                // getPosition is read at click time, so the position is current even if rows moved
                // after this bind.
                mItemTouchListener.onRightMenuClick(helper.getPosition());
            }
        });
        try {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only changes made by a finger press are forwarded; programmatic setChecked
                    // calls are dropped.
                    if (buttonView.isPressed()) {
                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged(isChecked, helper.getPosition());
                        }
                    }
                }
            });
        } catch (Exception exception) {
        }
    }

    public void setShowDeleteItem(boolean isShoe) {
        isShowDeleteIcon = isShoe;
        notifyDataSetChanged();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isOpen, int position);
    }

    /**
     * "0000000" 转 周一 周二 周三 周四 周五 周六 周日
     *
     * @param binaryStr loops字段
     * @return 周天循环
     */
    public String getWeekCycleStr(String binaryStr) {
        // With no context the weekday names cannot be read, so an empty string is returned.
        if (mContext == null) {
            return "";
        }
        // The mask must have exactly 7 characters; anything else, including null, is logged and
        // gives an empty string.
        if (TextUtils.isEmpty(binaryStr) || binaryStr.length() != 7) {
            Log.e("   getWeekCycleStr ", "  binaryStr:" + binaryStr);
            return "";
        }

        StringBuffer value = new StringBuffer();
        // Character i maps to Constants.WEEK[i], and only '1' counts. Example: "1010000" gives
        // WEEK[0] and WEEK[2], each followed by a space, including after the last one.
        for (int i = 0; i < 7; i++) {
            if (binaryStr.substring(i, i + 1).equals("1")) {
                value.append(mContext.getString(Constants.WEEK[i]) + " ");
            }
        }

        Log.e("   getWeekCycleStr ", "  binaryStr:" + binaryStr + "    value:" + value.toString());
        return value.toString();
    }
}
