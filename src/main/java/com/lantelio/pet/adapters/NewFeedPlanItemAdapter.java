/*
 * Shows feeding plans as swipeable rows labelled by their 1-based list position, with the plan's
 * time string and a weekday cycle. A full mask reads as "every day". The delete button closes the
 * swipe and sends the row position to ItemTouchDeleteListener. setShowDeleteItem turns swipe off
 * on every row and rebinds.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;

public class NewFeedPlanItemAdapter extends BaseQuickAdapter<FeedPlanBean, BaseViewHolder> {

    private ItemTouchDeleteListener mItemTouchListener;
    /**
     * When true, every row's swipe is disabled on the next bind.
     */
    private boolean isShowDeleteIcon;
    /**
     * Set in the constructor and used to read the label and weekday strings.
     */
    private Context mContext;


    public NewFeedPlanItemAdapter(int layoutResId, List<FeedPlanBean> data, Context context, ItemTouchDeleteListener mItemTouchListener) {
        super(layoutResId, data);
        this.mContext = context;
        this.mItemTouchListener = mItemTouchListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedPlanBean item) {
        if (item == null) {
            return;
        }
        // Numbers rows from 1. Example: position 0 is labelled with bl_scheduled followed by " 1".
        helper.setText(R.id.scheduled_tv, mContext.getString(R.string.bl_scheduled) + " " + (helper.getPosition() + 1));

        // The time text comes ready-formatted from getPlanTimeStr. The loops mask is converted by
        // getWeekCycleStr.
        helper.setText(R.id.time_tv, item.getPlanTimeStr()).setText(R.id.loops_tv, getWeekCycleStr(item.getLoops()));

        SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        swipeItemLayout.setSwipeEnable(!isShowDeleteIcon);
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItemLayout.close();
                // The position is read when the button is tapped, not captured at bind time.
                mItemTouchListener.onRightMenuClick(helper.getPosition());
            }
        });

    }

    public void setShowDeleteItem(boolean isShoe) {
        isShowDeleteIcon = isShoe;
        notifyDataSetChanged();
    }

    /**
     * "0000000" 转 每天 周一 周二 周三 周四 周五 周六 周日
     *
     * @param binaryStr loops字段
     * @return 周天循环
     */
    public String getWeekCycleStr(String binaryStr) {
        // Masks that are null, empty or not exactly 7 characters give an empty string.
        if (TextUtils.isEmpty(binaryStr) || binaryStr.length() != 7) {
            return "";
        }

        // All seven days set is shown as one "every day" string instead of seven names.
        if (binaryStr.equals("1111111")) {
            return mContext.getString(R.string.every_day);
        }

        StringBuffer value = new StringBuffer();
        // Character i maps to Constants.WEEK[i]. Example: "0100010" gives WEEK[1] and WEEK[5],
        // each followed by a space.
        for (int i = 0; i < 7; i++) {
            if (binaryStr.substring(i, i + 1).equals("1")) {
                value.append(mContext.getString(Constants.WEEK[i]) + " ");
            }
        }
        return value.toString();
    }
}
