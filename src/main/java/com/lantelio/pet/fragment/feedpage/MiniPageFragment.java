package com.lantelio.pet.fragment.feedpage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.MiniFdwDeviceInfoAdapter;
import com.lantelio.pet.utils.StaticUtils;

import java.util.ArrayList;

/**
 * Day page of the mini feeder (type 10). Its plan shares one week mask in which "0" marks a
 * feeding day (MiniFeedingPlanActivity, HagenFeedingPlanActivity).
 */
public class MiniPageFragment extends PageFragment {

    public static MiniPageFragment newInstance(int day) {
        return withDay(new MiniPageFragment(), day);
    }

    @Override
    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new MiniFdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity(), true);
    }

    @Override
    protected boolean isPlanOn(String record, int day) {
        return "0".equals(StaticUtils.getBinaryArr(Integer.toBinaryString(StaticUtils.parseInt(record.substring(0, 2), 16)))[day]);
    }
}
