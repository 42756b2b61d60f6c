/*
 * Comparator that orders timers by ascending getTime value.
 */
package com.lantelio.pet.utils;

import com.lantelio.base.bean.TimerBean;

import java.util.Comparator;

/**
 * 定时任务按时间升序排序
 */
public class TimingTaskOrder implements Comparator<TimerBean> {

    @Override
    public int compare(TimerBean o1, TimerBean o2) {
        return o1.getTime() - o2.getTime();
    }

}
