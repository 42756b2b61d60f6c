package com.lantelio.pet.fragment.feedpage;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedHistoryTaskBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IpcFdwDeviceInfoAdapter;

import java.util.ArrayList;

/**
 * Day page of the camera feeder (type 5). Its plan dp 207 has one mask and switch per plan.
 */
public class IPCPageFragment extends PageFragment {

    public static IPCPageFragment newInstance(int day) {
        return withDay(new IPCPageFragment(), day);
    }

    @Override
    protected BaseQuickAdapter<FeedHistoryTaskBean, BaseViewHolder> createAdapter(ArrayList<FeedHistoryTaskBean> list) {
        return new IpcFdwDeviceInfoAdapter(R.layout.fragment_feed_page_item, list, getActivity(), false);
    }
}
