package com.lantelio.pet.fragment.feedpage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IpcFdwDeviceInfoAdapter;

import java.util.ArrayList;

/**
 * Day page of the 110050 camera feeder (type 23). Its plan dp 207 has one mask and switch per plan.
 */
public class IPCPage50Fragment extends PageFragment {

    public static IPCPage50Fragment newInstance(int day) {
        return withDay(new IPCPage50Fragment(), day);
    }

    @Override
    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new IpcFdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity(), false);
    }
}
