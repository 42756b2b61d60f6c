/*
 * Shows a feed log as a list in which each run of entries sharing a calendar date gets a date
 * header. setdatas stores the list and refreshes everything. getItemViewType compares each entry's
 * formatted date with the previous entry's to choose the header or plain layout.
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. In both layouts
 * the status picks the message and num == 0 picks the failure text and the off line style.
 * Grouping only works when same-day entries sit next to each other in the list.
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

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;

import java.util.List;

/**
 * 喂食日志adapter
 */
public class MultipleMealFeederLogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for an entry on the same date as the one above it, drawn without a date header.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * View type for an entry that starts a new date, drawn with a date header; the value only has
     * to differ from TYPE_ITEM.
     */
    private static final int TYPE_ITEM_TIME = 2;
    private Context mContext;
    /**
     * Null until setdatas is called; getItemCount then returns 0, so the methods that index into
     * it are not reached.
     */
    private List<FeedLogBean> mData;

    public MultipleMealFeederLogItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 相邻的日期对比判断添加日期布局
     *
     * @param position
     * @return TYPE_ITEM:存在很多条相同的日期，返回同一种布局
     * TYPE_ITEM_TIME：只显示第一条布局的日期，其他日期不显示
     */
    @Override
    public int getItemViewType(int position) {
        // The first entry has nothing above it, so it always opens a date group.
        if (position == 0) {
            return TYPE_ITEM_TIME;
        } else if (DateUtils.getDateToString(mData.get(position).getTime()).equals(DateUtils.getDateToString(mData.get(position - 1).getTime()))) {
            return TYPE_ITEM;
        }
        return TYPE_ITEM_TIME;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns these two types, so one of these branches always runs and
        // the final return is not reached.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.feed_log_item, parent, false);
            return new FeedViewHolder(itemView);
        } else if (viewType == TYPE_ITEM_TIME) {
            View itemTime = LayoutInflater.from(mContext).inflate(R.layout.feed_log_time_item, parent, false);
            return new FeedTimeViewHolder(itemTime);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Plain and header rows are filled the same way, except that the header row also sets
        // dateTv.
        if (holder instanceof FeedViewHolder) {
            FeedLogBean feedLogBean = mData.get(position);
            // Status values other than 0, 1 and 2 match no case, so this bind sets neither the tip
            // text nor the status background.
            switch (feedLogBean.getStatus()) {
                case 0://定时投喂
                    // A num of 0 means the feed failed: failure text and the shape_line_off
                    // background. Any other num shows the success text with the gray line.
                    if (feedLogBean.getNum() == 0) {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_timing_payroll_fail);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_timing_payroll_success);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
                case 1://快速投喂
                    if (feedLogBean.getNum() == 0) {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_Fast_feeding_fail);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_Fast_feeding_success);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
                case 2://手动投喂
                    if (feedLogBean.getNum() == 0) {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_Manual_feeding_fail);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {
                        ((FeedViewHolder) holder).tipTv.setText(R.string.bl_Manual_feeding_success);
                        ((FeedViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
            }
            ((FeedViewHolder) holder).timeTv.setText(DateUtils.timeMinute(String.valueOf(feedLogBean.getTime())));
        } else if (holder instanceof FeedTimeViewHolder) {
            FeedLogBean feedLogBean = mData.get(position);
            switch (feedLogBean.getStatus()) {
                case 0://定时投喂
                    if (feedLogBean.getNum() == 0) {
                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_timing_payroll_fail);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {

                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_timing_payroll_success);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
                case 1://快速投喂
                    if (feedLogBean.getNum() == 0) {
                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_Fast_feeding_fail);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {
                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_Fast_feeding_success);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
                case 2://手动投喂
                    if (feedLogBean.getNum() == 0) {
                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_Manual_feeding_fail);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_off);
                    } else {
                        ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_Manual_feeding_success);
                        ((FeedTimeViewHolder) holder).statusIv.setBackgroundResource(R.drawable.shape_line_gray);
                    }
                    break;
            }
            // The header shows "today" or "yesterday" when the formatted date matches; otherwise
            // it shows the formatted date itself.
            if (DateUtils.IsToday(DateUtils.getDateToString(feedLogBean.getTime()))) {//如果是今天
                ((FeedTimeViewHolder) holder).dateTv.setText(R.string.today);
            } else if (DateUtils.IsYesterday(DateUtils.getDateToString(feedLogBean.getTime()))) {//如果是昨天
                ((FeedTimeViewHolder) holder).dateTv.setText(R.string.bl_yesterday);
            } else {
                ((FeedTimeViewHolder) holder).dateTv.setText(DateUtils.getDateToString(feedLogBean.getTime()));
            }
            ((FeedTimeViewHolder) holder).timeTv.setText(DateUtils.timeMinute(String.valueOf(feedLogBean.getTime())));

        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }


    /**
     * Keeps the caller's list reference and redraws every row, so later changes to that list
     * appear only after another notify call.
     */
    public void setdatas(List<FeedLogBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Holder for rows without a date header; its views are looked up once and reused when the row
     * is recycled.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        private final ImageView statusIv;
        private final TextView timeTv;
        private final TextView tipTv;

        public FeedViewHolder(@NonNull View itemView) {
            super(itemView);
            statusIv = itemView.findViewById(R.id.status_iv);
            timeTv = itemView.findViewById(R.id.time_tv);
            tipTv = itemView.findViewById(R.id.tip_tv);
        }
    }

    /**
     * Holder for rows that open a date group; it has the same views as FeedViewHolder plus dateTv.
     */
    public class FeedTimeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView statusIv;
        private final TextView timeTv;
        private final TextView tipTv;
        private final TextView dateTv;

        public FeedTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date_tv);
            statusIv = itemView.findViewById(R.id.status_iv);
            timeTv = itemView.findViewById(R.id.time_tv);
            tipTv = itemView.findViewById(R.id.tip_tv);
        }
    }


}
