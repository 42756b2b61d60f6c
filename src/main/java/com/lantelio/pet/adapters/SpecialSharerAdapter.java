/*
 * Shows a list of Tuya devices, each with an image, its name and a switch that is on when a
 * matching share record is marked as shared. The device list comes in through the constructor and
 * stays as given, while the share records arrive later through setDataList, which rebinds every
 * row. Each bind resets the switch to off and then turns it on for any share record whose devId
 * matches the row's device. Only switch changes the user makes by touch reach the CallBack,
 * together with the row position.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.WebDataUtils;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;

import java.util.List;

public class SpecialSharerAdapter extends RecyclerView.Adapter {


    private Context mContext;
    private List<TuYaDeviceBean> mList;


    public interface CallBack {
        void onItemCheckChange(int position, boolean isCheck);
    }

    private SpecialSharerAdapter.CallBack mCallBack;

    public void setCallBackListener(SpecialSharerAdapter.CallBack callBack) {
        this.mCallBack = callBack;
    }

    public SpecialSharerAdapter(Context context, List<TuYaDeviceBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SpecialSharerAdapter.SpecialSharedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_special_shared, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialSharedViewHolder Holder = (SpecialSharedViewHolder) holder;
        // mList must hold an entry for every position, since getItemCount returns its size
        // directly.
        TuYaDeviceBean devBean = mList.get(position);
        loadImg(Holder, devBean, R.mipmap.add_fresco_pro);
        Holder.mItemsNameTv.setText(devBean.getName());
        //设置默认关闭
        Holder.mItemsCheckTb.setChecked(false);

        // mDevShareBeans stays null until setDataList runs, so before that every switch is left
        // off.
        if (mDevShareBeans != null) {

            // The loop does not stop at the first match, so duplicate records for one devId are
            // all checked and any shared one turns the switch on.
            for (int i = 0; i < mDevShareBeans.size(); i++) {

                if (mDevShareBeans.get(i).getDevId().equals(devBean.getDevId())) {
                    if (mDevShareBeans.get(i).isShare()) {
                        Holder.mItemsCheckTb.setChecked(true);
                    }
                }



            }

        }

        // A recycled holder still carries the previous row's listener when setChecked runs above,
        // and setChecked fires it. The isPressed check keeps those programmatic changes from
        // reaching the callback. The position captured here is the one from this bind.
        Holder.mItemsCheckTb.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (mCallBack != null) {
                    mCallBack.onItemCheckChange(position, isChecked);
                }
            }
        });


    }

    /**
     * The image URL is the type's default image plus a size suffix built from R.dimen.x100 for
     * both width and height, and the error resource is shown if loading fails.
     */
    private void loadImg(SpecialSharerAdapter.SpecialSharedViewHolder holder, TuYaDeviceBean trusteeBean, int error) {
        Glide.with(MyApplication.getInstance())
                .load(DeviceUtil.getTuyaDeviceDefaultImage(trusteeBean.getDeviceType())
                        + WebDataUtils.limitedImageSize(
                        (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100),
                        (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x100)))
                .error(error)
                .into(holder.mItemsImg);
    }

    /**
     * Share records matched against mList by devId; may be null, which bind treats as no records.
     */
    private List<DeviceShareBean> mDevShareBeans;

    public void setDataList(List<DeviceShareBean> devShareBeans) {

        mDevShareBeans = devShareBeans;
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class SpecialSharedViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mItemsImg;
        private final TextView mItemsNameTv;
        private final SwitchCompat mItemsCheckTb;

        public SpecialSharedViewHolder(View itemView) {
            super(itemView);
            mItemsImg = (ImageView) itemView.findViewById(R.id.items_img);
            mItemsNameTv = (TextView) itemView.findViewById(R.id.items_name_tv);
            mItemsCheckTb = (SwitchCompat) itemView.findViewById(R.id.items_check_tb);
        }
    }




}
