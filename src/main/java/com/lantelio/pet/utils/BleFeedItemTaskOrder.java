/*
 * Orders Bluetooth feed plan items by getTimeOrder, smallest first, for sorting a list.
 */
package com.lantelio.pet.utils;

import com.lantelio.pet.bean.BleItemBean;

import java.util.Comparator;

/**
 * 蓝牙喂食计划按时间升序排序
 */
public class BleFeedItemTaskOrder implements Comparator<BleItemBean> {

    @Override
    public int compare(BleItemBean o1, BleItemBean o2) {
        // E.g. 450 against 480 gives -30, so o1 sorts first.
        return o1.getTimeOrder() - o2.getTimeOrder();
    }
}
