package com.lantelio.pet.utils;

import com.lantelio.base.bean.FeedLogBean;

import java.util.Comparator;

/**
 * 蓝牙喂食记录按时间降序排序 (newest first, so each day's header comes before its rows)
 */
public class BleLogFeedItemTaskOrder implements Comparator<FeedLogBean> {

    @Override
    public int compare(FeedLogBean o1, FeedLogBean o2) {
        return Integer.compare(o2.getTime(), o1.getTime());
    }
}
