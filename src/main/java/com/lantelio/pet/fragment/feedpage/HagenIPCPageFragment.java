package com.lantelio.pet.fragment.feedpage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IpcFdwDeviceInfoAdapter;

import java.util.ArrayList;

/**
 * Day page of the Hagen vision feeder (type 20). Its plan dp 234 is kept by
 * HagenIPCMiniFeedingPlanActivity: one week mask shared by all meals, "0" marks a feeding day.
 */
public class HagenIPCPageFragment extends MiniPageFragment {

    public static HagenIPCPageFragment newInstance(int day) {
        return withDay(new HagenIPCPageFragment(), day);
    }

    @Override
    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new IpcFdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity(), true);
    }
}
