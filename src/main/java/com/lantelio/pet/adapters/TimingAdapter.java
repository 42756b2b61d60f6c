/*
 * Binds a list of TimerBean entries into rows that show a formatted time, a run-mode label, an
 * enable switch and delete controls. setShowDeleteItem flips one flag shared by all rows, then
 * rebinds them. While the flag is set, the delete icon's visibility follows it and swiping is
 * turned off. Otherwise the row's swipe menu holds the delete action. Deletes go to the
 * ItemTouchDeleteListener and switch changes to the OnCheckedChangeListener, both with the
 * holder's position read at the time of the tap.
 */
package com.lantelio.pet.adapters;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.TimerBean;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.List;

public class TimingAdapter extends BaseQuickAdapter<TimerBean, BaseViewHolder> {

    private OnCheckedChangeListener onCheckedChangeListener;
    private boolean isShowDeleteIcon;
    private ItemTouchDeleteListener mItemTouchListener;

    /**
     * 构造
     *
     * @param layoutResId
     * @param data
     */
    public TimingAdapter(int layoutResId, List<TimerBean> data, ItemTouchDeleteListener itemTouchListener) {
        // The layout must contain every view id looked up in convert, or the casts and lookups
        // there fail.
        super(layoutResId, data);

        mItemTouchListener = itemTouchListener;

    }

    @Override
    protected void convert(BaseViewHolder helper, TimerBean item) {

        if (item == null) {
            return;
        }
        TextView modeTv = (TextView) helper.getView(R.id.mode_tv);
        TextView timeTv = (TextView) helper.getView(R.id.time_tv);
        SwitchCompat switch_id = (SwitchCompat) helper.getView(R.id.plan_switch);

        // getTime() is split by 60 into a leading part and a two-digit remainder: 485 becomes
        // 485/60 = 8 and 485%60 = 5, shown as "8:05".
        timeTv.setText(item.getTime() / 60 + ":" + StaticUtils.stringFormat("%02d", item.getTime() % 60));
        switch_id.setChecked(item.getEnable());


        // Modes 1, 2 and 3 pick the small, normal and large scope labels; any other value also
        // shows the large scope label.
        switch (item.getRunMode()) {
            case 1:
                modeTv.setText(R.string.bl_smallscope);
                break;
            case 2:
                modeTv.setText(R.string.bl_scope);
                break;
            case 3:
                modeTv.setText(R.string.bl_largescope);
                break;

            default:
                modeTv.setText(R.string.bl_largescope);
                break;
        }
        // Any exception while setting up these views and listeners is swallowed, so that row may
        // end up without its delete or switch listeners.
        try {
            helper.setGone(R.id.delete_plan_iv, isShowDeleteIcon);
            SwipeItemLayout swipe_layout = (SwipeItemLayout) helper.getView(R.id.swipe_layout);
            swipe_layout.setSwipeEnable(!isShowDeleteIcon);

            helper.getView(R.id.delete_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe_layout.close();
                    // The position is read when the click happens, not when the row was bound, so
                    // it reflects later inserts or removals.
                    mItemTouchListener.onRightMenuClick(helper.getPosition());
                }
            });

            switch_id.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Rapid toggles are undone so the switch keeps its reported state. The
                    // isPressed check skips the setChecked call made during rebinding.
                    if (compoundButton.isPressed()) {
                        if (CommonUtils.isFastClick()) {
                            compoundButton.setChecked(!b);
                            return;
                        }
                        // This call has no null check, so setOnCheckedChangeListener must be
                        // called before the user can touch a switch.
                        onCheckedChangeListener.onCheckedChanged(b, helper.getPosition());
                    }

                }
            });

            helper.getView(R.id.delete_plan_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete icon only calls open1 on the swipe layout; the delete itself
                    // still goes through delete_tv.
                    swipe_layout.open1();
                }
            });

        } catch (Exception e) {
        }


    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isCheck, int position);
    }

    /**
     * The flag is read in convert, so notifyDataSetChanged is needed to redraw the icon and swipe
     * state on rows already shown.
     */
    public void setShowDeleteItem(boolean showDeleteIcon) {
        isShowDeleteIcon = showDeleteIcon;
        notifyDataSetChanged();
    }
}
