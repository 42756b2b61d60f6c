package com.lantelio.pet.fragment.feedpage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IpcFdwDeviceInfoAdapter;

import java.util.ArrayList;

/**
 * Day page of the mini camera feeder (type 11). Its plan dp 234 shares one week mask in which
 * "0" marks a feeding day (HagenIPCMiniFeedingPlanActivity).
 */
public class IPCMiniPageFragment extends MiniPageFragment {

    public static IPCMiniPageFragment newInstance(int day) {
        return withDay(new IPCMiniPageFragment(), day);
    }

    @Override
    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new IpcFdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity(), true);
    }
}
