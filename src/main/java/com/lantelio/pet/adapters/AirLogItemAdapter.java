/*
 * Lists timestamps as a timeline grouped by day. getItemViewType compares each entry's date with
 * the entry before it, so the first entry of every day uses the header layout and the rest use the
 * plain row layout. Both layouts show the entry's minute time and the same fixed tip text. Headers
 * also label the day as today, yesterday or the date string. setdatas swaps in the list and
 * redraws everything.
 */
package com.lantelio.pet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;

import java.util.List;

public class AirLogItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_TIME = 2;
    /**
     * Holds the timestamps handed to setdatas. The list is used in its given order, so entries of
     * the same day must be adjacent to share one header. It stays null until setdatas is called,
     * and getItemCount then reports zero.
     */
    private List<Integer> mData;

    public AirLogItemAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 根据postion决定viewtype
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets a header, which also keeps the mData.get(position - 1) below in
        // range. For entries on day A, day A, day B the types are header, row, header.
        if (position == 0) {
            return TYPE_ITEM_TIME;
        } else {
            if (DateUtils.getDateToString(mData.get(position)).equals(DateUtils.getDateToString(mData.get(position - 1)))) {
                return TYPE_ITEM;
            } else {
                return TYPE_ITEM_TIME;
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.feed_log_item, parent, false);
            return new FeedViewHolder(view);
        } else if (viewType == TYPE_ITEM_TIME) {
            view = LayoutInflater.from(mContext).inflate(R.layout.feed_log_time_item, parent, false);
            return new FeedTimeViewHolder(view);
        }
        // getItemViewType only returns the two handled types, so this is reached only for any
        // other view type value.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedViewHolder) {
            Integer feedLogBean = mData.get(position);
            ((FeedViewHolder) holder).timeTv.setText(DateUtils.timeMinute(String.valueOf(feedLogBean)));
            ((FeedViewHolder) holder).tipTv.setText(R.string.bl_biosensing);
            ((FeedViewHolder) holder).line.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        } else if (holder instanceof FeedTimeViewHolder) {
            Integer feedLogBean = mData.get(position);
            // The date string is checked first against today and then against yesterday. Anything
            // older shows the raw date string from DateUtils.getDateToString.
            if (DateUtils.IsToday(DateUtils.getDateToString(feedLogBean))) {
                ((FeedTimeViewHolder) holder).dateTv.setText(R.string.today);
            } else if (DateUtils.IsYesterday(DateUtils.getDateToString(feedLogBean))) {
                ((FeedTimeViewHolder) holder).dateTv.setText(R.string.bl_yesterday);
            } else {
                ((FeedTimeViewHolder) holder).dateTv.setText(DateUtils.getDateToString(feedLogBean));
            }
            ((FeedTimeViewHolder) holder).timeTv.setText(DateUtils.timeMinute(String.valueOf(feedLogBean)));
            ((FeedTimeViewHolder) holder).tipTv.setText(R.string.bl_biosensing);
            ((FeedTimeViewHolder) holder).line.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * Replaces the list reference without copying it and refreshes all rows. Passing null empties
     * the list, because getItemCount treats null as zero.
     */
    public void setdatas(List<Integer> datas) {
        this.mData = datas;
        notifyDataSetChanged();
    }

    public class FeedViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeTv;
        private final TextView tipTv;
        private final View line;

        public FeedViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.time_tv);
            tipTv = itemView.findViewById(R.id.tip_tv);
            line = itemView.findViewById(R.id.line);
        }
    }

    public class FeedTimeViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeTv;
        private final TextView dateTv;
        private final TextView tipTv;
        private final View line;

        public FeedTimeViewHolder(View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.date_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            tipTv = itemView.findViewById(R.id.tip_tv);
            line = itemView.findViewById(R.id.line);
        }
    }
}
