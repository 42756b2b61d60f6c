/*
 * Shows a list of devices, each row with an image, a name and a checkbox, and switches between a
 * single-pick mode and a multi-select mode. In single-pick mode a tap on a row or its checkbox
 * reports that device through onSingleItemClick. In multi-select mode, turned on by
 * setIsShow(true), the checkbox is shown, and each tap flips that position's entry in the check
 * map and hands the whole map to onMoreItemClick. The check map comes from the caller and is held
 * by reference, so the adapter's writes show up in the caller's map; setAllChoose swaps in another
 * map and rebinds every row.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.view.SmoothCheckBox;

import java.util.HashMap;
import java.util.List;

public class ManyShareDevListAdapter extends RecyclerView.Adapter {
    private List<TuYaDeviceBean> mList;
    /**
     * When true, rows show the checkbox and taps edit the check map instead of picking a single
     * device.
     */
    private boolean isShow = false;
    /**
     * Keyed by adapter position. Every bound position needs an entry, because its Boolean is
     * unboxed when the checkbox state is set.
     */
    private HashMap<Integer, Boolean> mcheckStatue;

    public interface CallBack {
       void onMoreItemClick(HashMap<Integer, Boolean> checkStatue);
       void onSingleItemClick(TuYaDeviceBean beans);
    }

    public CallBack mCallBack;

    public void setCallBackListener(CallBack callBack){
        this.mCallBack = callBack;
    }


    /**
     * Rows are inflated with the application context rather than with the parent view's context.
     */
    private Context mContext = MyApplication.getInstance();

    public ManyShareDevListAdapter(List<TuYaDeviceBean> mList, HashMap<Integer, Boolean> checkStatue) {
        this.mList = mList;
        this.mcheckStatue = checkStatue;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ManyShareDevListViewHolder viewHolder = new ManyShareDevListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_disturb_list_hook, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ManyShareDevListViewHolder listHoldder = (ManyShareDevListViewHolder) holder;
        final TuYaDeviceBean bean = mList.get(position);
        loadImg(listHoldder, bean, R.mipmap.add_fresco_pro);
        listHoldder.mDeviceNameTv.setText(bean.getName());

        if (isShow) {
            listHoldder.mImgCheck.setVisibility(View.VISIBLE);
        } else {
            listHoldder.mImgCheck.setVisibility(View.GONE);
        }
        // The state is set before the new listener is attached, so on a recycled holder the
        // previous row's listener is still in place here; its isPressed check keeps this change
        // from firing callbacks.
        listHoldder.mImgCheck.setChecked(mcheckStatue.get(position));
        listHoldder.mImgCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // Only a touch on the checkbox itself passes this check; setChecked calls made
                // while binding do not.
                if(checkBox.isPressed()) {
                    if (isShow) {
                        mcheckStatue.put(position, isChecked);
                        if (mCallBack != null) {
                            mCallBack.onMoreItemClick(mcheckStatue);
                        }
                    } else {
                        if (mCallBack != null) {
                            mCallBack.onSingleItemClick(bean);
                        }
                    }
                }

            }
        });
        // A tap anywhere on the row acts like the checkbox: in multi-select mode it flips this
        // position's entry and reports the full map, otherwise it picks this device.
        listHoldder.mItemsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    if (listHoldder.mImgCheck.isChecked()) {
                        listHoldder.mImgCheck.setChecked(false);
                        mcheckStatue.put(position, false);
                    } else {
                        listHoldder.mImgCheck.setChecked(true);
                        mcheckStatue.put(position, true);
                    }
                    if (mCallBack != null) {
                        mCallBack.onMoreItemClick(mcheckStatue);
                    }
                } else {
                    if (mCallBack != null) {
                        mCallBack.onSingleItemClick(bean);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    //ViewHolder类
    private class ManyShareDevListViewHolder extends RecyclerView.ViewHolder {
        private final TextView mDeviceNameTv;
        private final SmoothCheckBox mImgCheck;
        private final RelativeLayout mItemsRl;
        private final ImageView mDeviceImgIv;

        public ManyShareDevListViewHolder(View itemView) {
            super(itemView);
            mItemsRl=itemView.findViewById(R.id.items_rl);
            mImgCheck = itemView.findViewById(R.id.img_button);
            mDeviceImgIv = itemView.findViewById(R.id.device_img_iv);
            mDeviceNameTv = itemView.findViewById(R.id.device_name_tv);
        }
    }

    private void loadImg(final ManyShareDevListViewHolder holder, final TuYaDeviceBean deviceBean, int defaultImg) {
        String uri = DeviceUtil.getTuyaDeviceDefaultImage(deviceBean.getDeviceType());
        // The device type's default image URL gets a size suffix built from the x100 dimension in
        // pixels, used for both width and height.
        String url = uri + WebDataUtils.limitedImageSize((int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100), (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100));

        // Glide loads with the application context, so the request is not bound to an Activity
        // lifecycle; if loading fails, defaultImg is shown instead.
        Glide.with(MyApplication.getInstance())
                .load(url)
                .error(defaultImg)
                .into(holder.mDeviceImgIv);
    }

    /**
     * Rebinds all rows so each checkbox appears or disappears; the check entries are kept.
     */
    public void setIsShow(boolean show) {
        isShow = show;
        notifyDataSetChanged();
    }

    /**
     * Replaces the map reference rather than copying it, so later taps write into the map passed
     * here.
     */
    public void setAllChoose(HashMap<Integer, Boolean> checkStatue) {
        mcheckStatue = checkStatue;
        notifyDataSetChanged();
    }
}
