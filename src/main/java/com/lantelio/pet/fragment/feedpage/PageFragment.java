package com.lantelio.pet.fragment.feedpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.FdwDeviceInfoAdapter;
import com.lantelio.pet.fragment.LazyLoadFragment;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.IPCFeedHistoryTaskOrder;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StaticUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * One day of a feeder's info pager ("day" 0 = Monday … 6 = Sunday of this week). It lists the
 * feedings that the plan (10-char records of dp "1") holds for that day: status 0 once the time
 * has passed, 5 (pending) before; and the feedings of that day in the device's log.
 */
public class PageFragment extends LazyLoadFragment {

    private final ArrayList<FeedHistoryTaskBean> mDataList = new ArrayList<>();
    private BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> mAdapter;
    private String mPlan;
    private String mLog;

    public static PageFragment newInstance(int day) {
        return withDay(new PageFragment(), day);
    }

    protected static <F extends PageFragment> F withDay(F fragment, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("day", day);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_feed_page;
    }

    @Override
    protected void lazyLoad() {
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getActivity(), 1, false));
            mAdapter = createAdapter(mDataList);
            recyclerView.setAdapter(mAdapter);
        }
        showPlan();
    }

    /**
     * Called by the info screen with every new value of the plan dp.
     */
    public void setPlan(String plan) {
        mPlan = plan;
        refresh();
    }

    /**
     * Called by the info screen with every new value of the log dp: 10-char records
     * "DD HH MM NN SS" (day of month, hour, minute, portions, status; hex).
     */
    public void setLog(String log) {
        mLog = log;
        refresh();
    }

    private void refresh() {
        if (getView() != null && mAdapter != null) {
            showPlan();
        }
    }

    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new FdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity());
    }

    /**
     * One mask per plan, "1" = day on, first character Monday (NewFdwFeedingPlanAdapter), and the
     * last byte "01" = plan switched on.
     */
    protected boolean isPlanOn(String record, int day) {
        String loops = StaticUtils.stringFormat("%07d", StaticUtils.parseInt(Integer.toBinaryString(StaticUtils.parseInt(record.substring(0, 2), 16))));
        return loops.charAt(day) == '1' && StaticUtils.parseInt(record.substring(8, 10), 16) == 1;
    }

    private void showPlan() {
        int day = getArguments().getInt("day");
        Calendar calendar = Calendar.getInstance();
        // Calendar counts Sunday as 1; here Monday is 0.
        int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, day - today);
        TextView dateTv = findViewById(R.id.date_tv);
        dateTv.setText(getString(Constants.WEEK[day]) + " " + StaticUtils.dateFormat("yyyy-MM-dd").format(calendar.getTime()));

        mDataList.clear();
        if (!TextUtils.isEmpty(mPlan) && !BaseConfig.FEED_RESET.equals(mPlan)) {
            int now = StaticUtils.getCurTime();
            for (int i = 0; i + 10 <= mPlan.length(); i += 10) {
                String record = mPlan.substring(i, i + 10);
                int num = StaticUtils.parseInt(record.substring(6, 8), 16);
                if (num == 0 || !isPlanOn(record, day)) {
                    continue;
                }
                int time = CommonUtils.getMinutes(StaticUtils.parseInt(record.substring(2, 4), 16), StaticUtils.parseInt(record.substring(4, 6), 16));
                boolean passed = day < today || (day == today && time <= now);
                mDataList.add(new FeedHistoryTaskBean(CommonUtils.int2Str(time), String.valueOf(num), passed ? 0 : 5, time));
            }
        }
        if (!TextUtils.isEmpty(mLog)) {
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = 0; i + 10 <= mLog.length(); i += 10) {
                String record = mLog.substring(i, i + 10);
                if (StaticUtils.parseInt(record.substring(0, 2), 16) != date) {
                    continue;
                }
                int time = CommonUtils.getMinutes(StaticUtils.parseInt(record.substring(2, 4), 16), StaticUtils.parseInt(record.substring(4, 6), 16));
                mDataList.add(new FeedHistoryTaskBean(CommonUtils.int2Str(time), String.valueOf(StaticUtils.parseInt(record.substring(6, 8), 16)), StaticUtils.parseInt(record.substring(8, 10), 16), time));
            }
        }
        Collections.sort(mDataList, new IPCFeedHistoryTaskOrder());
        mAdapter.setNewData(mDataList);
        findViewById(R.id.empty_tip_tv).setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
