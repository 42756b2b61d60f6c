/*
 * Binds feeding plan rows: the plan time, an on/off switch, and a status icon or a 1-based index.
 * Binding works out each checked plan's status from the feed history list passed in setNewData,
 * and stores that status back into the item. User toggles of the switch go to a listener together
 * with the full plan list, while repeated fast taps are reverted.
 */
package com.lantelio.pet.adapters;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.BleItemBean;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BleFeedItemAdapter extends BaseQuickAdapter<BleItemBean, BaseViewHolder> {
    /**
     * Feed history matched against plan times during binding. It is replaced by setNewData and is
     * empty until then.
     */
    private List<FeedLogBean> mCurrentHistoryList = new ArrayList<>();
    /**
     * The plan list passed to the listener on every user toggle, set together with the adapter
     * data in setNewData.
     */
    private List<BleItemBean> mBleItemList = new ArrayList<>();

    public BleFeedItemAdapter(int layoutResId, List<BleItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BleItemBean item) {
        if (item == null) {
            return;
        }
        ImageView imageView = helper.getView(R.id.plan_flag_iv);
        TextView textView = helper.getView(R.id.plan_flag_tv);
        TextView timeTv = helper.getView(R.id.time_tv);
        SwitchCompat switchCompat = helper.getView(R.id.plan_switch);
        timeTv.setText(item.getTime());

        switchCompat.setChecked(item.isCheck());
        // A checked plan with no matching status-0 log keeps whatever status it already had. For a
        // matching entry, a num of 0 gives status 2 and any other num gives status 1. For example,
        // a 08:00 plan matching a log with num 3 becomes status 1.
        if (item.isCheck()) {
            // Take the status from the first matching feed log entry of this plan time
            int size = mCurrentHistoryList.size();
            for (int i = 0; i < size; i++) {
                if (item.getTime().equals(DateUtils.timeMinute(String.valueOf(mCurrentHistoryList.get(i).getTime())))
                        && mCurrentHistoryList.get(i).getStatus() == 0) {
                    item.setStatus(mCurrentHistoryList.get(i).getNum() == 0 ? 2 : 1);
                    break;
                }
            }
        } else {
            item.setStatus(3);
        }
        // Statuses 1, 2 and 3 show an icon and no text, and status 3 alone uses the lighter text
        // color. Status 4 and any other value show the row's 1-based position in a circle, so
        // position 0 shows "1".
        switch (item.getStatus()) {
            case 4:
                textView.setText(String.valueOf(helper.getPosition() + 1));
                timeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                imageView.setImageResource(R.drawable.shape_ble_item_circle_icon);
                break;
            case 3:
                textView.setText("");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.textColor));
                imageView.setImageResource(R.mipmap.rule_3);
                break;
            case 2:
                textView.setText("");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                imageView.setImageResource(R.mipmap.rule_2);
                break;
            case 1:
                textView.setText("");
                timeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                imageView.setImageResource(R.mipmap.rule_1);
                break;
            default:
                textView.setText(String.valueOf(helper.getPosition() + 1));
                timeTv.setTextColor(mContext.getResources().getColor(R.color.black));
                imageView.setImageResource(R.drawable.shape_ble_item_circle_icon);
                break;

        }
        try {
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // isPressed lets only user taps through, so the setChecked during
                            // binding is ignored. isFastClick undoes rapid repeats so the switch
                            // keeps its reported state.
                            if (buttonView.isPressed()) {
                                if (CommonUtils.isFastClick()) {
                                    buttonView.setChecked(!isChecked);
                                    return;
                                }
                                // The listener must be set through setOnCheckedChangeListener
                                // before the user toggles any switch, since it is called without a
                                // null check.
                                onCheckedChangeListener.onCheckedChanged(mBleItemList, buttonView, isChecked, helper.getPosition());
                            }
                        }
                    }
            );
        } catch (Exception e) {

        }

    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder viewHolder, int position) {
        // Sets the row height back to wrap content before every bind, so a reused view never keeps
        // a fixed height set earlier.
        viewHolder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        super.onBindViewHolder(viewHolder, position);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<BleItemBean> bleItemList, CompoundButton buttonView, boolean isChecked, int position);
    }

    /**
     * Stores both lists as given, without copying them. The history is read on each later bind, so
     * the plan data and its matching history should be passed together.
     */
    public void setNewData(@Nullable List<BleItemBean> data, List<FeedLogBean> currentHistoryList) {
        super.setNewData(data);
        this.mBleItemList = data;
        this.mCurrentHistoryList = currentHistoryList;
    }
}
