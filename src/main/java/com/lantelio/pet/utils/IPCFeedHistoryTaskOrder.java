/*
 * Comparator that orders feed history records by ascending getTimeOrder value, for sorting lists
 * of them.
 */
package com.lantelio.pet.utils;

import com.lantelio.base.bean.FeedHistoryTaskBean;

import java.util.Comparator;

/**
 * IPC出粮历史记录按时间升序排序
 */
public class IPCFeedHistoryTaskOrder implements Comparator<FeedHistoryTaskBean> {

    @Override
    public int compare(FeedHistoryTaskBean o1, FeedHistoryTaskBean o2) {
        return o1.getTimeOrder() - o2.getTimeOrder();
    }
}
