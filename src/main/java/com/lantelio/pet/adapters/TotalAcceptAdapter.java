/*
 * Lists devices that other homes have shared with the user. Each row shows the device image, a
 * "shared by" line with the home name and the device name. The image is found by matching the
 * share's devId against the global AppConfig.sTuyaDevList and turning that device's productId into
 * a device type and default image. Rows appear only after setDataList supplies a list, since the
 * count is zero while the list is null. The delete button in each row's swipe menu closes the menu
 * and passes the row's devId to the ItemAcceptTouchDeleteListener.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.port.ItemAcceptTouchDeleteListener;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.view.SwipeItemLayout;
import com.tuya.smart.home.sdk.bean.DeviceShareBean;

import java.util.List;

/**
 * desc  ${总控界面共享设备适配器}
 */
public class TotalAcceptAdapter extends RecyclerView.Adapter {


    private Context mContext;

    /**
     * Null until setDataList is called; getItemCount then reports zero, so no bind reads it in
     * that state.
     */
    private List<DeviceShareBean> mList;

    /**
     * 侧滑接口回调
     */
    private ItemAcceptTouchDeleteListener mItemTouchListener;

    public TotalAcceptAdapter(Context context, ItemAcceptTouchDeleteListener itemTouchListener) {
        this.mContext = context;
        this.mItemTouchListener = itemTouchListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TotalAcceptViewHolder(LayoutInflater.from(mContext).inflate(R.layout.accept_user_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the current list are skipped rather than read.
        if (position >= mList.size()) {
            return;
        }
        TotalAcceptViewHolder acceptHolder = (TotalAcceptViewHolder) holder;
        DeviceShareBean bean = mList.get(position);
        //不显示右边的箭头
        acceptHolder.mRightIV.setVisibility(View.GONE);
        loadImg(acceptHolder, bean, R.mipmap.add_fresco_pro);
        // Every "xx" in the sharedBy string is replaced with the share's home name.
        acceptHolder.mDetailTv.setText(mContext.getString(R.string.sharedBy).replace("xx", bean.getHomeName()));
        acceptHolder.mAccountTv.setText(bean.getDeviceName());
        try {
            // The click handler is replaced on each bind, so it always acts on the bean bound last
            // to this holder.
            acceptHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptHolder.mSwipeItemLayout.close();
                    // The devId is captured at bind time, so the listener receives the device, not
                    // the position.
                    mItemTouchListener.onRightMenuClick(bean.getDevId());
                }
            });
        } catch (Exception e) {
        }

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private class TotalAcceptViewHolder extends RecyclerView.ViewHolder {

        SwipeItemLayout mSwipeItemLayout;
        ImageView mItemImg;
        TextView mAccountTv;
        TextView mDetailTv;
        ImageView mRightIV;
        TextView mDeleteTv;


        public TotalAcceptViewHolder(View itemView) {
            super(itemView);
            mSwipeItemLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
            mItemImg = (ImageView) itemView.findViewById(R.id.item_img);
            mAccountTv = (TextView) itemView.findViewById(R.id.account_tv);
            mDetailTv = (TextView) itemView.findViewById(R.id.detail_tv);
            mRightIV = (ImageView) itemView.findViewById(R.id.right_iv);
            mDeleteTv = (TextView) itemView.findViewById(R.id.delete_tv);


        }
    }


    /**
     * Looks up the shared device in AppConfig.sTuyaDevList by devId to find its product type,
     * stopping at the first match. If no device matches, the ImageView shows the passed
     * error image.
     */
    private void
    loadImg(TotalAcceptViewHolder holder, DeviceShareBean bean, int error) {
        // The list size is read once before the loop, so the loop assumes AppConfig.sTuyaDevList
        // does not change during the search.
        int size = AppConfig.sTuyaDevList.size();
        for (int i = 0; i < size; i++) {

            if (AppConfig.sTuyaDevList.get(i).getDevId().equals(bean.getDevId())) {

                Glide.with(MyApplication.getInstance())
                        .load(DeviceUtil.getTuyaDeviceDefaultImage(DeviceUtil.getTuyaDeviceType(AppConfig.sTuyaDevList.get(i).getProductId())))
                        .error(error)
                        .into(holder.mItemImg);
                return;
            }

        }
        // This fallback loads the error resource itself rather than through error(), so the image
        // is never left showing a recycled row's picture.
        Glide.with(MyApplication.getInstance())
                .load(error)
                .into(holder.mItemImg);
    }


    /**
     * Replaces the list reference as given and redraws every row.
     */
    public void setDataList(List<DeviceShareBean> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
