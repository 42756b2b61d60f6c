/*
 * Lists feeder log entries in a RecyclerView and inserts a date header row whenever an entry's
 * date differs from the entry before it. getItemViewType compares each entry's formatted date with
 * its predecessor's, so the list must be grouped by date to give one header per day.
 * onCreateViewHolder inflates the plain or header layout. onBindViewHolder fills in plate side,
 * trigger source and time, and header rows add a Today, Yesterday or date label. Data comes only
 * through setdatas; until it is called the count is zero.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;

import java.util.List;

public class DoubleMealFeederLogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM=0;//普通Item View
    private static final  int TYPE_ITEM_TIME=2;//带日期的Item View

    private List<FeedLogBean> mData;
    private Context mContext;


    public DoubleMealFeederLogItemAdapter(Context context) {
        mContext = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 has nothing before it, so it is always a header row.
        int type = TYPE_ITEM_TIME;
        if (position == 0) {
            type = TYPE_ITEM_TIME;
        }else{
            FeedLogBean  itemFirst  = mData.get(position);
            FeedLogBean itemTwo = mData.get(position-1);
            String  time1  =  DateUtils.getDateToString(itemFirst.getTime());
            String time2 = DateUtils.getDateToString(itemTwo.getTime());
            // For example, entries at 09:00 and 18:00 on one day make the second a plain row. The
            // next day's first entry compares unequal and becomes a header.
            if(time1.equals(time2))
            {
                type=  TYPE_ITEM ;
            }else{
                type=  TYPE_ITEM_TIME ;
            }
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM){
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.double_meal_feed_log_item, parent, false);
            FeedViewHolder header = new FeedViewHolder(itemView);
            return header;
        }else if(viewType == TYPE_ITEM_TIME)
        {
            View footView = LayoutInflater.from(mContext).inflate(R.layout.double_meal_feed_log_time_item, parent, false);
            FeedTimeViewHolder footer = new FeedTimeViewHolder(footView);
            return footer;
        }
        // getItemViewType only returns the two types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types fill the same three fields; only the header branch also sets dateTv.
        if (holder instanceof FeedViewHolder) {
            FeedLogBean item = mData.get(position);

            final FeedViewHolder itemHodler = (FeedViewHolder) holder;
            itemHodler.mealStatusTv.setText(item.isLeftPlate() ? R.string.bl_left_lunch_box : R.string.bl_right_lunch_box);

            // Only statuses 0, 1 and 2 set text. Any other value leaves doneStatusTv as the
            // recycled view last showed it.
            switch (item.getStatus()) {
                case 0 ://设备
                    itemHodler. doneStatusTv.setText(R.string.bl_device_button_on);
                    break;
                case 1://app
                    itemHodler. doneStatusTv.setText(R.string.bl_app_button_on);
                    break;
                case 2://定时
                    itemHodler. doneStatusTv.setText(R.string.bl_timed_on);
                    break;
            }
            // The raw timestamp is turned into a string before DateUtils.timeMinute formats it.
            itemHodler.timeTv.setText(DateUtils.timeMinute(String.valueOf(item.getTime())));
        } else if (holder instanceof FeedTimeViewHolder) {
            final  FeedLogBean item = mData.get(position);
            FeedTimeViewHolder footHodler  = (FeedTimeViewHolder) holder;

            footHodler.mealStatusTv.setText(item.isLeftPlate() ? R.string.bl_left_lunch_box: R.string.bl_right_lunch_box);

            switch (item.getStatus()) {
                case 0://设备
                    footHodler. doneStatusTv.setText(R.string.bl_device_button_on);
                    break;
                case 1://app
                    footHodler. doneStatusTv.setText(R.string.bl_app_button_on);
                    break;
                case 2://定时
                    footHodler. doneStatusTv.setText(R.string.bl_timed_on);
                    break;
            }

            // Checked in order: today, then yesterday, then the plain formatted date. The same
            // date string is computed once per check.
            if(DateUtils.IsToday(DateUtils.getDateToString(item.getTime())))
            {
                footHodler.dateTv.setText(R.string.today);
            }else if(DateUtils.IsYesterday(DateUtils.getDateToString(item.getTime())))
            {
                footHodler.dateTv.setText(R.string.bl_yesterday);
            }else{
                footHodler.dateTv.setText(DateUtils.getDateToString(item.getTime()));
            }
            footHodler.timeTv.setText(DateUtils.timeMinute(String.valueOf(item.getTime())));
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if ( mData != null) {
            itemCount = mData.size();
        }
        return itemCount;
    }

    /**
     * Stores the caller's list reference and rebinds everything. Item types are worked out again
     * from the new order.
     */
    public void setdatas(List<FeedLogBean> deviceAlarmVOList) {
        mData = deviceAlarmVOList;
        notifyDataSetChanged();
    }


    /**
     * Holder for entries that share the date of the entry above them, so no date view is needed.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeTv;
        private final TextView  mealStatusTv;
        private final TextView  doneStatusTv;


        public FeedViewHolder(View itemView) {
            super(itemView);

            timeTv =  itemView.findViewById(R.id.time_tv);
            mealStatusTv=  itemView.findViewById(R.id.meal_status_tv);
            doneStatusTv=  itemView.findViewById(R.id.done_status_tv);

        }
    }

    /**
     * Holder for the first entry of each date; it adds dateTv for the day label.
     */
    public class FeedTimeViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeTv;
        private final TextView  mealStatusTv;
        private final TextView  doneStatusTv;
        private final TextView dateTv;

        public FeedTimeViewHolder(View itemView) {
            super(itemView);
            dateTv =  itemView.findViewById(R.id.date_tv);
            timeTv =  itemView.findViewById(R.id.time_tv);
            mealStatusTv=  itemView.findViewById(R.id.meal_status_tv);
            doneStatusTv=  itemView.findViewById(R.id.done_status_tv);
        }
    }

}
