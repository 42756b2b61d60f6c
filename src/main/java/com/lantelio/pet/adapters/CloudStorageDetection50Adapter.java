/*
 * Binds cloud-storage detection events into rows that show a start time and a snapshot, which is
 * decrypted with the stored key when the event is version 2. Rows stay unbound until setDataList
 * or setMoreDataList supplies the list and a check-state map; the map is the caller's own object,
 * so each toggle made here is visible to the caller, and onMoreItemClick hands the whole map back.
 * In selection mode (isShow), row taps and checkbox presses toggle entries keyed by position;
 * otherwise they report the single event. Snapshot taps always report position and event, and one
 * row, initially the last, is highlighted.
 */
package com.lantelio.pet.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.view.SmoothCheckBox;
import com.tuya.drawee.view.DecryptImageView;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudStorageDetection50Adapter extends BaseQuickAdapter<TimeRangeBean, BaseViewHolder> {

    /**
     * Set only by setDataList and setMoreDataList, never by the constructor; while it is null or
     * empty, convert binds nothing.
     */
    private List<TimeRangeBean> mList;

    private LinearLayout mItemsRl;

    private TextView mTimeTv;

    private TextView mTipTv;

    private ImageView mMaskIv;

    private SmoothCheckBox mImgCheck;

    private DecryptImageView mSnapshot;

    /**
     * Check state keyed by row position, held by reference to the caller's map, so writes here
     * change the caller's map.
     */
    private HashMap<Integer, Boolean> mcheckStatue;

    private boolean isShow = false;

    private String mEncryptKey;

    /**
     * Index of the highlighted row, compared in convert with each row's adapter position.
     */
    private int mSelectPosition;

    public CloudStorageDetection50Adapter(ArrayList<TimeRangeBean> timeRangeBeans) {
        super(R.layout.item_50_cloud_storage_detection, timeRangeBeans);
        // Starts on the last row: 5 ranges highlight position 4, and an empty list gives -1, which
        // no row matches.
        mSelectPosition = timeRangeBeans.size() - 1;
    }

    public interface CallBack {
        //单选框点击回调
        void onMoreItemClick(HashMap<Integer, Boolean> mcheckStatue);

        //点击缩略图回调
        void onItemClick(int position, TimeRangeBean data);

        //选择图片回调
        void onSingleItemClick(TimeRangeBean data);
    }

    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TimeRangeBean item) {
        // Captured once per bind and used by all three click handlers below, so callbacks report
        // the position the row had when it was last bound.
        int position = helper.getAdapterPosition();
        if (mList == null || mList.size() == 0) {
            return;
        }
        mItemsRl = helper.getView(R.id.items_rl);
        mTimeTv = helper.getView(R.id.item_detection_time);
        mTipTv = helper.getView(R.id.item_detection_tip);
        mSnapshot = helper.getView(R.id.item_detection_play_iv);
        mMaskIv = helper.getView(R.id.mask_iv);
        // Each row is first reset to the gray, transparent look because a recycled view keeps the
        // colors of the row it showed before.
        mTipTv.setTextColor(MyApplication.getInstance().getColor(R.color.grayTextColor));
        mTimeTv.setTextColor(MyApplication.getInstance().getColor(R.color.grayTextColor));
        mMaskIv.setBackgroundColor(MyApplication.getInstance().getColor(R.color.translateble));
        if(position == mSelectPosition){
            mTipTv.setTextColor(MyApplication.getInstance().getColor(R.color.mainThemeColor));
            mTimeTv.setTextColor(MyApplication.getInstance().getColor(R.color.mainThemeColor));
            mMaskIv.setBackgroundColor(MyApplication.getInstance().getColor(R.color.translateble_ble_blue_bg));
        }
        mImgCheck = (SmoothCheckBox) helper.getView(R.id.img_button);
        // the field is rebound for every row, so keep this row's box for its click handler
        SmoothCheckBox rowCheck = mImgCheck;

        mTimeTv.setText(DateUtils.getDateToString(item.getStartTime(), "HH:mm:ss"));
        Log.e("convert", (item.getV() == 2) + "     " + !TextUtils.isEmpty(mEncryptKey));
        // Decryption needs both a version 2 event and a non-empty key; the key string becomes
        // bytes in the platform default charset.
        if (item.getV() == 2 && !TextUtils.isEmpty(mEncryptKey)) {
            mSnapshot.setImageURI(item.getSnapshotUrl(), mEncryptKey.getBytes());
        } else {
            mSnapshot.setImageURI(item.getSnapshotUrl());
        }

        mSnapshot.setOnClickListener(view -> {
            if (mCallBack != null) {
                mCallBack.onItemClick(position, item);
            }
        });


        if (isShow) {
            mImgCheck.setVisibility(View.VISIBLE);
        } else {
            mImgCheck.setVisibility(View.GONE);
        }
        // Cleared first so that a row with no usable map entry does not keep a checked state left
        // over from recycling.
        mImgCheck.setChecked(false);
        try {
            if (mcheckStatue != null) {

                // Only positions below the map size are applied, which assumes keys 0 to size-1 as
                // setAllChoose writes them. Any exception leaves the box unchecked.
                if (position < mcheckStatue.size())
                    mImgCheck.setChecked(mcheckStatue.get(position));
            }
        } catch (Exception e) {
        }

        mImgCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Acts only while the box is pressed, so setChecked calls from binding or from the
                // row click below are ignored here.
                if (checkBox.isPressed())
                    if (isShow) {
                        mcheckStatue.put(position, isChecked);
                        if (mCallBack != null)
                            mCallBack.onMoreItemClick(mcheckStatue);
                    } else {
                        if (mCallBack != null)
                            mCallBack.onSingleItemClick(item);

                    }
            }
        });
        // A tap anywhere on the row flips this row's box and its map entry in selection mode, then
        // reports the whole map; outside selection mode it reports just this event.
        mItemsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    if (rowCheck.isChecked()) {
                        rowCheck.setChecked(false);
                        mcheckStatue.put(position, false);
                    } else {
                        rowCheck.setChecked(true);
                        mcheckStatue.put(position, true);
                    }
                    if (mCallBack != null)
                        mCallBack.onMoreItemClick(mcheckStatue);
                } else {
                    if (mCallBack != null)
                        mCallBack.onSingleItemClick(item);

                }
            }
        });
    }

    public void setDataList(List<TimeRangeBean> mList, HashMap<Integer, Boolean> mcheckStatue, String encryptKey) {
        this.mList = mList;
        this.mcheckStatue = mcheckStatue;
        this.mEncryptKey = encryptKey;
        setNewData(this.mList);

    }

    /**
     * Works like setDataList but keeps the encryption key already stored.
     */
    public void setMoreDataList(List<TimeRangeBean> mList, HashMap<Integer, Boolean> mcheckStatue) {
        this.mList = mList;
        this.mcheckStatue = mcheckStatue;
        setNewData(this.mList);

    }

    /**
     * Rebinds every row so that all the boxes appear or disappear together.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the map with keys 0 to mList.size()-1, all set to one value, so three events give
     * keys 0, 1 and 2. It reads mList, so it needs a list supplied first, and it does nothing
     * while no map is set.
     */
    public void setAllChoose(boolean isAllCheck) {
        if (mcheckStatue == null) {
            return;
        }
        mcheckStatue.clear();
        for (int i = 0; i < mList.size(); i++) {
            mcheckStatue.put(i, isAllCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight and rebinds all rows so the previous row loses it.
     */
    public void setSelectItem(int selectPosition){
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
