/*
 * Comparator that orders plan beans by ascending getPlanTime value.
 */
package com.lantelio.pet.utils;

import com.lantelio.base.bean.SofaBenPlanBean;

import java.util.Comparator;

/**
 * 计划列表按时间升序排序
 */
public class SofaBenPlanListOrder implements Comparator<SofaBenPlanBean> {

    @Override
    public int compare(SofaBenPlanBean o1, SofaBenPlanBean o2) {
        return o1.getPlanTime() - o2.getPlanTime();
    }

}
