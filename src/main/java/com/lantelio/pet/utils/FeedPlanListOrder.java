/*
 * Orders feed plans by getPlanTime, smallest first, for sorting a list.
 */
package com.lantelio.pet.utils;

import com.lantelio.base.bean.FeedPlanBean;

import java.util.Comparator;

/**
 * 喂食计划按时间升序排序
 */
public class FeedPlanListOrder implements Comparator<FeedPlanBean> {

    @Override
    public int compare(FeedPlanBean o1, FeedPlanBean o2) {
        // E.g. 450 against 480 gives -30, so o1 sorts first.
        return o1.getPlanTime() - o2.getPlanTime();
    }
}
