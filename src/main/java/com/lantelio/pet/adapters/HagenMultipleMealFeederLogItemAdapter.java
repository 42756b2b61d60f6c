/*
 * Binds feeding log entries to list rows, showing time, name, image and a status message. Rows are
 * grouped by day: a date header appears on the first row and wherever an entry's date differs from
 * the previous row's. The day comparison reads neighbours from mData, which only setNewData fills,
 * so convert binds nothing until that method has been called.
 */
package com.lantelio.pet.adapters;

import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DateUtils;

import java.util.List;

public class HagenMultipleMealFeederLogItemAdapter extends BaseQuickAdapter<FeedLogBean, BaseViewHolder> {
    /**
     * Holds the list last passed to setNewData. convert indexes into it by row position to compare
     * an entry's day with the one before it.
     */
    private List<FeedLogBean> mData;

    public HagenMultipleMealFeederLogItemAdapter(int layoutResId, @Nullable List<FeedLogBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedLogBean logBean) {
        if (mData == null) {
            return;
        }
        // Row position, used both to give the first row a header and to find the previous entry.
        int position = helper.getPosition();
        helper.setText(R.id.time_tv, DateUtils.timeMinute(String.valueOf(logBean.getTime())))
                .setText(R.id.name_tv, logBean.getName()
                );
        ImageView msgImage = helper.getView(R.id.msg_img);
        GlideUtils.with().
                displayImage(logBean.getImageUrl(), msgImage);
        // Status 0, 1 and 2 select the scheduled, quick or manual message, and within each a num
        // of 0 selects the failure text. Any other status sets no tip text.
        switch (logBean.getStatus()) {
            case 0:
                if (logBean.getNum() == 0) {
                    helper.setText(R.id.tip_tv, (R.string.bl_timing_payroll_fail));
                } else {
                    helper.setText(R.id.tip_tv, (R.string.bl_timing_payroll_success));
                }
                break;
            case 1:
                if (logBean.getNum() == 0) {
                    helper.setText(R.id.tip_tv, (R.string.bl_Fast_feeding_fail));
                } else {
                    helper.setText(R.id.tip_tv, (R.string.bl_Fast_feeding_success));
                }
                break;
            case 2:
                if (logBean.getNum() == 0) {
                    helper.setText(R.id.tip_tv, (R.string.bl_Manual_feeding_fail));
                } else {
                    helper.setText(R.id.tip_tv, (R.string.bl_Manual_feeding_success));
                }
                break;

        }

        Log.e("isDifferent", "      " + "position:" + position);
        // Hides the header first so a recycled row starts without one; the branches below show it
        // again where needed.
        helper.setGone(R.id.top_date_ll, false);
        // The first row always gets a header, labelled today, yesterday or the formatted date.
        if (position == 0) {
            helper.setGone(R.id.top_date_ll, true);
            if (DateUtils.IsToday(DateUtils.getDateToString(logBean.getTime())))
                helper.setText(R.id.date_tv, R.string.today);
            else if (DateUtils.IsYesterday(DateUtils.getDateToString(logBean.getTime())))
                helper.setText(R.id.date_tv, R.string.bl_yesterday);
            else
                helper.setText(R.id.date_tv, DateUtils.getDateToString(logBean.getTime()));
            return;
        }
        // Compares the formatted date strings of this entry and the previous one. Two entries on
        // the same day give equal strings, so the header stays hidden; a change of day shows it
        // with the new day's label.
        if (mData.size() > 1) {
            // true when this item is on the same day as the previous one
            boolean isDifferent = true;
            if (position - 1 < mData.size()) {
                isDifferent = DateUtils.getDateToString(mData.get(position).getTime()).equals(DateUtils.getDateToString((mData.get(position - 1).getTime())));
                // setGone takes a visible flag, so the header is shown only when the day differs
                // from the previous row.
                helper.setGone(R.id.top_date_ll, !isDifferent);
                Log.e("isDifferent", "      " + isDifferent);
            }
            if (!isDifferent) {
                if (DateUtils.IsToday(DateUtils.getDateToString(logBean.getTime())))
                    helper.setText(R.id.date_tv, R.string.today);
                else if (DateUtils.IsYesterday(DateUtils.getDateToString(logBean.getTime())))
                    helper.setText(R.id.date_tv, R.string.bl_yesterday);
                else
                    helper.setText(R.id.date_tv, DateUtils.getDateToString(logBean.getTime()));
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<FeedLogBean> data) {
        super.setNewData(data);
        // Stored after the base call so convert can look up neighbouring entries by position.
        mData = data;
    }
}
