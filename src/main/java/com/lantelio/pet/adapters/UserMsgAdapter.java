/*
 * Shows Tuya messages grouped by date, with a footer row after the last message. The item count is
 * the number of messages plus one, so every position except the last maps straight to the same
 * index in mdata. getItemViewType makes position 0, and any message whose formatted date differs
 * from the one before it, a header row that also shows that date. Other messages get a plain row,
 * and the last position gets the footer. Both message rows look up a name and a device image from
 * the message's source id. Failures in that lookup are caught and leave the name empty and the
 * image cleared.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.WebDataUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.List;

public class UserMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //底部布局的类型
    private static final int TYPE_FOOTER = 1;
    //普通布局的类型
    private static final int TYPE_ITEM = 0;

    //区分标签
    private static final int TYPE_ITEM_TIME = 2;

    //正在加载更多中(上啦刷新)
    public static final int LOADING_MORE = 1;
    //加载完毕，没有更多数据
    public static final int NO_MORE_DATA = 2;

    //进度条的状态
    private int load_more_status = NO_MORE_DATA;
    //数据源
    private List<MessageBean> mdata;

    //消息名称
    private String mMsgName;

    private Context mContext;

    public UserMsgAdapter(Context context) {
        this.mContext = context;

    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is checked first and is never the footer, because a non-empty list always
        // gives a count of at least two.
        if (position == 0) {
            return TYPE_ITEM_TIME;
        }
        // With 3 messages the count is 4. Position 0 is a header and position 3 is the footer,
        // while positions 1 and 2 are compared with the message before them.
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            // Dates are compared as the strings getDateToString returns, so two messages share a
            // header exactly when those strings are equal.
            String checkTime = DateUtils.getDateToString(mdata.get(position).getTime());
            String lastDate = DateUtils.getDateToString(mdata.get(position - 1).getTime());
            if (checkTime.equals(lastDate)) {
                return TYPE_ITEM;
            } else {
                return TYPE_ITEM_TIME;
            }


        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //实例化view
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item, parent, false);
            UserMsgViewHolder ViewHolder = new UserMsgViewHolder(view);

            return ViewHolder;
        } else if (viewType == TYPE_FOOTER) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_foot, parent, false);
            FootViewHolder footViewHolder = new FootViewHolder(view);


            return footViewHolder;
        } else if (viewType == TYPE_ITEM_TIME) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.user_msg_item_time, parent, false);
            UserMsgTimeViewHolder ViewHolder = new UserMsgTimeViewHolder(view);

            return ViewHolder;
        }

        // getItemViewType only returns the three types handled above, so this line is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserMsgViewHolder) {

            // Message rows are never the footer, so the position is a valid index into mdata.
            MessageBean messageBean = mdata.get(position);

            UserMsgViewHolder userMsgViewHolder = (UserMsgViewHolder) holder;
            userMsgViewHolder.mSmallTv.setText(messageBean.getMsgContent());

            // If the name or device lookup throws, the name is left empty and the image is
            // cleared, and the name and time views are still set.
            try {
                mMsgName = StaticUtils.getTuyaName(messageBean.getMsgSrcId());

                // The plain row loads the default image for the device's product type with no size
                // suffix, unlike the header row below.
                Glide.with(MyApplication.getInstance())
                        .load(DeviceUtil.getTuyaDeviceDefaultImage(DeviceUtil.getTuyaDeviceType(TuyaHomeSdk.getDataInstance().getDeviceBean(messageBean.getMsgSrcId()).getProductId())))
                        .into(((UserMsgViewHolder) holder).mMsgImg);
            } catch (Exception e) {
                mMsgName = "";
                Glide.with(MyApplication.getInstance()).clear(userMsgViewHolder.mMsgImg);
            }

            userMsgViewHolder.mNameTv.setText(mMsgName);
            userMsgViewHolder.mTimeTv.setText(DateUtils.timeMinute(String.valueOf(messageBean.getTime())));


        } else if (holder instanceof FootViewHolder) {
            // Any other status value leaves the footer views as they were.
            switch (load_more_status) {
                case LOADING_MORE:
                    FootViewHolder footViewHolder1 = (FootViewHolder) holder;
                    footViewHolder1.mFooterTv.setText(R.string.loading);
                    footViewHolder1.mProgress.setVisibility(View.VISIBLE);


                    break;
                case NO_MORE_DATA:

                    FootViewHolder footViewHolder = (FootViewHolder) holder;
                    footViewHolder.mFooterTv.setText(R.string.loading_end);
                    footViewHolder.mProgress.setVisibility(View.GONE);
                    break;
            }


        } else if (holder instanceof UserMsgTimeViewHolder) {
            // A header row still carries a message, so it binds the same content as a plain row
            // plus the date header.
            MessageBean messageBean = mdata.get(position);

            UserMsgTimeViewHolder userMsgViewHolder = (UserMsgTimeViewHolder) holder;
            userMsgViewHolder.mSmallTv.setText(messageBean.getMsgContent());

            try {
                mMsgName = StaticUtils.getTuyaName(messageBean.getMsgSrcId());

                // This image URL gets a size suffix built from R.dimen.x50 for both width and
                // height.
                Glide.with(MyApplication.getInstance())
                        .load(DeviceUtil.getTuyaDeviceDefaultImage(DeviceUtil.getTuyaDeviceType(TuyaHomeSdk.getDataInstance().getDeviceBean(messageBean.getMsgSrcId()).getProductId()))
                                + WebDataUtils.limitedImageSize(
                                (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x50),
                                (int) MyApplication.getInstance().getResources().getDimension(R.dimen.x50)))
                        .into(((UserMsgTimeViewHolder) holder).mMsgImg);
            } catch (Exception e) {
                mMsgName = "";
                Glide.with(MyApplication.getInstance()).clear(userMsgViewHolder.mMsgImg);
            }

            userMsgViewHolder.mNameTv.setText(mMsgName);
            // The header uses the same getDateToString value that getItemViewType compares, so the
            // shown date changes exactly where a new header starts.
            userMsgViewHolder.mHearderTimeTv.setText(DateUtils.getDateToString(messageBean.getTime()));
            userMsgViewHolder.mTimeTv.setText(DateUtils.timeMinute(String.valueOf(messageBean.getTime())));


        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so no footer is shown on its own.
        return (mdata == null || mdata.size() == 0) ? 0 : mdata.size() + 1;
    }

    public class UserMsgViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mMsgImg;
        private final TextView mNameTv;
        private final TextView mSmallTv;
        private final TextView mTimeTv;

        public UserMsgViewHolder(View view) {
            super(view);
            mSmallTv = (TextView) view.findViewById(R.id.small_tv);
            mTimeTv = (TextView) view.findViewById(R.id.time_tv);
            mNameTv = (TextView) view.findViewById(R.id.items_msg_name_tv);
            mMsgImg = (ImageView) view.findViewById(R.id.msg_img);
        }
    }

    public class UserMsgTimeViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mMsgImg;
        private final TextView mNameTv;
        private final TextView mSmallTv;
        private final TextView mTimeTv;
        private final TextView mHearderTimeTv;

        public UserMsgTimeViewHolder(View view) {
            super(view);
            mHearderTimeTv = (TextView) view.findViewById(R.id.items_time_tv);
            mSmallTv = (TextView) view.findViewById(R.id.small_tv);
            mTimeTv = (TextView) view.findViewById(R.id.time_tv);
            mNameTv = (TextView) view.findViewById(R.id.items_msg_name_tv);
            mMsgImg = (ImageView) view.findViewById(R.id.msg_img);
        }
    }


    public class FootViewHolder extends RecyclerView.ViewHolder {

        private final TextView mFooterTv;
        private final ProgressBar mProgress;

        public FootViewHolder(View view) {
            super(view);
            mProgress = (ProgressBar) view.findViewById(R.id.progressBar);
            mFooterTv = (TextView) view.findViewById(R.id.footer_tv);

        }
    }


    //设置数据集合
    public void setdatas(List<MessageBean> mdata1) {

        // The list is taken as given, and notifyDataSetChanged makes every header, footer and date
        // grouping be worked out again.
        mdata = mdata1;
        notifyDataSetChanged();


    }


}
