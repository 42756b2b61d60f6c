/*
 * Shows SofaBen plans as swipeable rows with time, an open/off action label, a week description
 * and a switch. The bean's enable flag drives both the switch state and dimming to half opacity.
 * The open flag only chooses the label text. User switch changes go to OnCheckedChangeListener
 * with the row position. The delete button closes the swipe and sends the position to
 * ItemTouchDeleteListener. setShowDeleteItem turns swipe off on every row and rebinds.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.SofaBenPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class SofaBenPlanAdapter extends BaseQuickAdapter<SofaBenPlanBean, BaseViewHolder> {
    /**
     * Reassigned by setNewData(ArrayList) to the list passed there.
     */
    private List<SofaBenPlanBean> mBleItemList = new ArrayList<>();
    private ItemTouchDeleteListener mItemTouchListener;
    /**
     * When true, every row's swipe is disabled on the next bind.
     */
    private boolean isShowDeleteIcon;
    /**
     * Optional; the switch callback checks it for null before calling it.
     */
    private OnCheckedChangeListener onCheckedChangeListener;

    public SofaBenPlanAdapter(int layoutResId, List<SofaBenPlanBean> data, Context context, ItemTouchDeleteListener mItemTouchListener) {
        super(layoutResId, data);
        this.mContext = context;
        this.mItemTouchListener = mItemTouchListener;
    }

    /**
     * Hands the list to the base class and also keeps the same reference in mBleItemList.
     */
    public void setNewData(ArrayList<SofaBenPlanBean> list2) {
        super.setNewData(list2);
        this.mBleItemList = list2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SofaBenPlanBean item) {
        if (item == null) {
            return;
        }
        TextView switchTv = helper.getView(R.id.plan_switch_tv);
        TextView timeTv = helper.getView(R.id.plan_time_tv);
        TextView cycleTv = helper.getView(R.id.plan_cycle_tv);

        // Dimming follows isEnable, not isOpen; a disabled plan is dimmed whichever action it
        // performs.
        if (item.isEnable()) {
            switchTv.setAlpha(1f);
            timeTv.setAlpha(1f);
            cycleTv.setAlpha(1f);
        } else {
            switchTv.setAlpha(0.5f);
            timeTv.setAlpha(0.5f);
            cycleTv.setAlpha(0.5f);
        }
        timeTv.setText(CommonUtils.int2Str(item.getPlanTime()));
        // isOpen only picks the label between the open and turn_off strings.
        switchTv.setText(item.isOpen() ? R.string.open : R.string.turn_off);
        // The week text is shown as the bean supplies it, with no conversion.
        cycleTv.setText(item.getPlanWeek());

        SwitchCompat switchButton = helper.getView(R.id.plan_switch);
        // The switch shows isEnable. This setChecked is not forwarded, because the listener only
        // reports pressed changes.
        switchButton.setChecked(item.isEnable());
        SwipeItemLayout swipeItemLayout = helper.getView(R.id.swipe_layout);
        swipeItemLayout.setSwipeEnable(!isShowDeleteIcon);
        helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItemLayout.close();
                // The position is read when the button is tapped, so it matches the row's current
                // place.
                mItemTouchListener.onRightMenuClick(helper.getPosition());
            }
        });
        try {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Filters out programmatic changes such as the setChecked above on a recycled
                    // row.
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
}
