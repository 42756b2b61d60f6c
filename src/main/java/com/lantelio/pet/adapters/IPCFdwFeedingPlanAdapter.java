/*
 * Lists feeding plans with time, portion count and a timing icon, and offers two ways to delete a
 * row. One is a swipe menu; the other is a delete icon, shown in edit mode, that opens the same
 * menu. A tap on the menu's delete button is passed to the listener with the row position, and
 * setShowDeleteItem switches modes and rebinds all rows.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;

public class IPCFdwFeedingPlanAdapter extends BaseQuickAdapter<FeedPlanBean, BaseViewHolder> {


    /**
     * Edit mode flag read by convert; changed only through setShowDeleteItem.
     */
    private boolean isShowDeleteIcon;
    private Context mContext;
    private ItemTouchDeleteListener mItemTouchListener;


    public IPCFdwFeedingPlanAdapter(int layoutResId, @Nullable List<FeedPlanBean> data, Context mContext, ItemTouchDeleteListener mItemTouchListener) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.mItemTouchListener = mItemTouchListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedPlanBean planBean) {

        if (planBean == null) return;


        TextView mFoodNameTv = helper.getView(R.id.food_name_tv);
        TextView mTimeTv = helper.getView(R.id.time_tv);

        mTimeTv.setTextColor(mContext.getResources().getColor(R.color.textColor));

        mTimeTv.setText(CommonUtils.int2Str(planBean.getPlanTime()));
        // setGone takes a visible flag, so the delete icon appears only in edit mode.
        helper.setGone(R.id.delete_plan_iv, isShowDeleteIcon);
        // A plan with 2 portions shows "2 " followed by the portion label.
        mFoodNameTv.setText(planBean.getFeedNum() + " " + mContext.getResources().getString(R.string._portion));
        ImageView imageView = helper.getView(R.id.icon_iv);
        imageView.setImageDrawable(ContextCompat.getDrawable(MyApplication.getInstance(), R.mipmap.img_timing));

        final SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        //不显示删除图标时放开右滑删除
        swipeItemLayout.setSwipeEnable(!isShowDeleteIcon);
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu, then reports the row position to the listener, which
                // performs the deletion.
                swipeItemLayout.close();
                mItemTouchListener.onRightMenuClick(helper.getPosition());

            }
        });

        helper.getView(R.id.delete_plan_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swiping is off in edit mode, so the icon opens the swipe menu from code to
                // expose its delete button.
                swipeItemLayout.open1();
            }
        });

    }

    public void setShowDeleteItem(boolean show) {
        isShowDeleteIcon = show;
        // Rebinds every row so the icon visibility and the swipe flag match the new mode.
        notifyDataSetChanged();
    }
}
