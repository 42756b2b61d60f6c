/*
 * Lists the users a device is shared with, one swipeable row per DevShareUserBean. Each row shows
 * a device-type image, the user's name and a "shared" line with their username. setDataList
 * replaces the list and redraws. Tapping a row's delete button closes the swipe and passes that
 * user's member id to the ItemShareTouchDeleteListener given at construction.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.DevShareUserBean;
import com.lantelio.pet.port.ItemShareTouchDeleteListener;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.view.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class MultipleShareAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Null until setDataList is called; getItemCount reports 0 until then.
     */
    private List<DevShareUserBean> mList;
    /**
     * Receives the member id of the row whose delete button was tapped.
     */
    private ItemShareTouchDeleteListener mItemTouchListener;

    public MultipleShareAdapter(Context mContext, ItemShareTouchDeleteListener itemTouchListener) {
        this.mItemTouchListener = itemTouchListener;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is ignored.
        return new SingleShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_single_share, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SingleShareViewHolder singleShareViewHolder = (SingleShareViewHolder) holder;
        // Final so the click listener below can capture this row's entity.
        final DevShareUserBean entity = mList.get(position);
        // Glide loads the default image for the device type and shows the sharer mipmap if loading
        // fails.
        Glide.with(mContext).load(DeviceUtil.getTuyaDeviceDefaultImage(entity.getDevType()))
                .error(R.mipmap.sharer).into(singleShareViewHolder.mItemImg);
        singleShareViewHolder.mAccountTv.setText(entity.getName());
        singleShareViewHolder.mDetailTv.setText(mContext.getString(R.string.shared) + "" + entity.getUsername());
        try {
            // The listener is replaced on every bind, so a recycled holder reports the member of
            // the item it now shows, not its earlier one.
            singleShareViewHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu is closed before the callback runs, so the row is back in its
                    // resting state whatever the listener does next.
                    singleShareViewHolder.mSwipeItemLayout.close();
                    mItemTouchListener.onRightMenuClick(entity.getMemberId());
                }
            });
        } catch (Exception exception) {
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setDataList(ArrayList<DevShareUserBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    private class SingleShareViewHolder extends RecyclerView.ViewHolder {
        SwipeItemLayout mSwipeItemLayout;
        TextView mDeleteTv;
        ImageView mItemImg;
        TextView mAccountTv;
        TextView mDetailTv;

        public SingleShareViewHolder(@NonNull View itemView) {
            super(itemView);
            mSwipeItemLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
            mDeleteTv = (TextView) itemView.findViewById(R.id.delete_tv);
            mItemImg = (ImageView) itemView.findViewById(R.id.item_img);
            mAccountTv = (TextView) itemView.findViewById(R.id.account_tv);
            mDetailTv = (TextView) itemView.findViewById(R.id.detail_tv);
        }
    }
}
