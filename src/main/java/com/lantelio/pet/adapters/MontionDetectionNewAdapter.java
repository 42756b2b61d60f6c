/*
 * Lists motion detection records with a thumbnail, a day header, a time, an optional play icon and
 * a checkbox, using a landscape or portrait row layout chosen at construction. Data arrives
 * through setDataList or setMoreDataList, which store the list, the caller's check map and the TF
 * card flag, then hand the list to the base adapter. convert reads each record from that stored
 * list by adapter position. setIsShow toggles between a single-pick mode and a multi-select mode;
 * in multi-select mode, taps on a row or its checkbox update the shared map and report it through
 * onMoreItemClick. A thumbnail tap reports the position and record through onItemClick in either
 * mode.
 */
package com.lantelio.pet.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.MotionDetectionBean;
import com.lantelio.pet.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MontionDetectionNewAdapter extends BaseQuickAdapter<MotionDetectionBean, BaseViewHolder> {

    /**
     * Set only by the two data setters. convert indexes it by adapter position, so it must be the
     * same list the base adapter shows.
     */
    private List<MotionDetectionBean> mList;
    /**
     * These view fields are overwritten on each convert call and describe only the row bound most
     * recently.
     */
    private TextView mDateTv;
    private TextView mTimeTv;
    private ImageView mDetectionAttachIv;
    private RelativeLayout mDateRl;
    private LinearLayout mItemsRl;
    private SmoothCheckBox mImgCheck;
    private ImageView mPlayIv;
    private boolean isShow = false;
    private HashMap<Integer, Boolean> mcheckStatue;
    /**
     * Decides whether the play icon is shown; the icon is hidden with INVISIBLE, so the row keeps
     * its space.
     */
    private boolean isExistTFCard;

    public interface CallBack {
        void onSingleItemClick(MotionDetectionBean itemBean);
        void onItemClick(int position, MotionDetectionBean motionDetectionBean);
        void onMoreItemClick(HashMap<Integer, Boolean> checkStatue);
    }

    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public MontionDetectionNewAdapter(ArrayList<MotionDetectionBean> motionDetectionBeans, boolean isLand) {
        super((isLand ? R.layout.item_hor_montion_detection : R.layout.item_montion_detection), motionDetectionBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MotionDetectionBean item) {
        // Adapter position, captured by the listeners below; it also keys the check map.
        int position = helper.getAdapterPosition();
        mItemsRl = helper.getView(R.id.items_rl);
        mDateRl = helper.getView(R.id.item_detection_date_rl);
        mDateTv = helper.getView(R.id.item_detection_date);
        mTimeTv = helper.getView(R.id.item_detection_time);
        mDetectionAttachIv = helper.getView(R.id.item_attach_iv);
        mImgCheck = helper.getView(R.id.img_button);
        mPlayIv = helper.getView(R.id.item_detection_play_iv);
        // the field is rebound for every row, so the row's click handler keeps its own checkbox
        final SmoothCheckBox itemCheck = mImgCheck;

        final MotionDetectionBean motionDetectionBean = mList.get(position);
        Glide.with(MyApplication.getInstance())
                .load(motionDetectionBean.getAttachImg())
                .error(R.drawable.ic_defaultvideo)
                .into(mDetectionAttachIv);
        mDateRl.setVisibility(View.VISIBLE);
        String date = motionDetectionBean.getDateTime();
        // The date-time string must contain a space: the part before it becomes the day header and
        // the part after it the time. With no space, reading index 1 throws.
        String[] dateTimes = date.split(" ");
        mDateTv.setText(dateTimes[0]);
        mTimeTv.setText(dateTimes[1]);
        mPlayIv.setVisibility(isExistTFCard ? View.VISIBLE : View.INVISIBLE);
        // The day header appears only on the first row of each day; a row whose day part equals
        // the previous row's hides it. Example: two records from the same day show one header,
        // above the first.
        if (position > 0) {
            String nextDate = mList.get(position - 1).getDateTime();
            String[] nextDateTimes = nextDate.split(" ");
            if (dateTimes[0].equals(nextDateTimes[0])) {
                mDateRl.setVisibility(View.GONE);
            } else {
                mDateRl.setVisibility(View.VISIBLE);
            }
        } else {
            mDateRl.setVisibility(View.VISIBLE);
        }
        // Reported in both modes, separately from the selection taps on the row.
        mDetectionAttachIv.setOnClickListener(v -> {
           if (mCallBack != null) {
                mCallBack.onItemClick(position, motionDetectionBean);
            }
        });

        if (isShow) {
            mImgCheck.setVisibility(View.VISIBLE);
        } else {
            mImgCheck.setVisibility(View.GONE);
        }
        try {
            // The state is applied from the map, and a position with no entry shows unchecked.
            // Errors from the lookup are ignored.
            if (mcheckStatue != null) {
                Boolean checked = mcheckStatue.get(position);
                mImgCheck.setChecked(checked != null && checked);
            }
        } catch (Exception e) {

        }
        mImgCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a user's touch on the checkbox passes this check; the setChecked call above
                // does not trigger callbacks.
                if (checkBox.isPressed()) {
                    if (isShow) {
                        // Writes into the caller's map, which is the same object reported to
                        // onMoreItemClick.
                        mcheckStatue.put(position, isChecked);
                        if (mCallBack != null) {
                            mCallBack.onMoreItemClick(mcheckStatue);
                        }
                    } else {
                        if (mCallBack != null) {
                            mCallBack.onSingleItemClick(motionDetectionBean);
                        }
                    }
                }

            }
        });
        mItemsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    if (itemCheck.isChecked()) {
                        itemCheck.setChecked(false);
                        mcheckStatue.put(position, false);
                    } else {
                        itemCheck.setChecked(true);
                        mcheckStatue.put(position, true);
                    }
                    if (mCallBack != null) {
                        mCallBack.onMoreItemClick(mcheckStatue);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.onSingleItemClick(motionDetectionBean);
                    }
                }
            }
        });
    }
    /**
     * Keeps the given map by reference; setNewData then redraws all rows from the list.
     */
    public void setDataList(List<MotionDetectionBean> list, HashMap<Integer, Boolean> checkStatue, boolean isExistTFCard) {
        this.mList = list;
        this.isExistTFCard = isExistTFCard;
        this.mcheckStatue = checkStatue;
        setNewData(list);
    }

    /**
     * Identical to setDataList: the given list replaces the shown one instead of being appended to
     * it.
     */
    public void setMoreDataList(List<MotionDetectionBean> list, HashMap<Integer, Boolean> checkStatue, boolean isExistTFCard) {
        this.mList = list;
        this.isExistTFCard = isExistTFCard;
        this.mcheckStatue = checkStatue;
        setNewData(list);
    }

    public void setIsShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the map in place with one entry per row, all set to isChoose, so the caller's
     * reference sees the change. It does nothing before a map has been supplied.
     */
    public void setAllChoose(boolean isChoose) {
        if (mcheckStatue == null) return;
        mcheckStatue.clear();
        for (int i = 0; i < mList.size(); i++) {
            mcheckStatue.put(i, isChoose);
        }
        notifyDataSetChanged();
    }
}
