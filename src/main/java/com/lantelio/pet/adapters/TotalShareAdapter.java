/*
 * Lists the users a device is shared with. Each row shows an avatar, the user name and the remark
 * name. The constructor applies the configured language to the passed context before any row is
 * inflated. Tapping a row sends its SharedUserInfoBean to the optional CallBack. The delete button
 * in the row's swipe menu closes the menu and sends the member id to the
 * ItemShareTouchDeleteListener. Rows appear only after setDataList supplies a list.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.port.ItemShareTouchDeleteListener;
import com.lantelio.pet.view.CircularImageView;
import com.lantelio.pet.view.SwipeItemLayout;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;

import java.util.List;

/**
 * desc  ${总控界面分享设备适配器}
 */
public class TotalShareAdapter extends RecyclerView.Adapter {


    private Context mContext;

    private List<SharedUserInfoBean> mList;
    public interface CallBack {
        void onItemClick(SharedUserInfoBean bean);
    }

    private CallBack mCallBack;

    public void setCallBackListener(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 侧滑接口回调
     */
    private ItemShareTouchDeleteListener mItemTouchListener;

    public TotalShareAdapter(Context context, ItemShareTouchDeleteListener itemTouchListener) {
        this.mItemTouchListener = itemTouchListener;
        this.mContext = context;
        // The language switch runs once, at construction, on the given context, which the adapter
        // later uses for inflating and for Glide.
        LanguageManager.languageSwitch(context, BaseConfig.language);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TotalShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.share_user_item, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions past the end of the current list are skipped instead of read.
        if (position >= mList.size()) {
            return;
        }
        TotalShareViewHolder totalHolder = (TotalShareViewHolder) holder;
        SharedUserInfoBean bean = mList.get(position);
        // An empty icon URL shows the local sharer image with no request. Any other URL goes
        // through Glide with the same image on error.
        if (bean.getIconUrl().equals("")) {
            totalHolder.mItemImg.setImageResource(R.mipmap.sharer);
        } else {
            Glide.with(mContext)
                    .load(bean.getIconUrl())
                    .error(R.mipmap.sharer)
                    .into(totalHolder.mItemImg);

        }
        totalHolder.mAccountTv.setText(bean.getUserName());
        totalHolder.mDetailTv.setText(bean.getRemarkName());

        // mCallBack is optional and checked here, but mItemTouchListener below is used without a
        // check, so the constructor must receive one.
        totalHolder.mItemRl.setOnClickListener(view -> {
            if (mCallBack != null) {
                mCallBack.onItemClick(bean);
            }
        });

        try {
            totalHolder. mDeleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalHolder.mSwipeItemLayout.close();
                    // The member id is captured at bind time, so the listener gets the user rather
                    // than a position.
                    mItemTouchListener.onRightMenuClick(bean.getMemeberId());
                }
            });
        } catch (Exception e) {
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps onBindViewHolder from being called before
        // setDataList.
        return mList == null ? 0 : mList.size();
    }

    private class TotalShareViewHolder extends RecyclerView.ViewHolder {

        SwipeItemLayout mSwipeItemLayout;
        TextView mDeleteTv;
        RelativeLayout mItemRl;
        CircularImageView mItemImg;
        TextView mAccountTv;
        TextView mDetailTv;

        public TotalShareViewHolder(View itemView) {
            super(itemView);
            mSwipeItemLayout = (SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
            mDeleteTv = (TextView) itemView.findViewById(R.id.delete_tv);
            mItemRl = (RelativeLayout) itemView.findViewById(R.id.item_rl);
            mItemImg = (CircularImageView) itemView.findViewById(R.id.item_img);
            mAccountTv = (TextView) itemView.findViewById(R.id.account_tv);
            mDetailTv = (TextView) itemView.findViewById(R.id.detail_tv);


        }
    }


    /**
     * Takes the list reference as given and rebinds every row.
     */
    public void setDataList(List<SharedUserInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
