/*
 * Sorts Integer timestamps largest first. Integer.compare(o2, o1) reverses the natural order
 * without the overflow risk of subtracting.
 */
package com.lantelio.pet.utils;

import java.util.Comparator;

/**
 * 除味器记录时间戳按时间降序排序 (newest first)
 */
public class BleAirItemTaskOrder implements Comparator<Integer> {

    @Override
    public int compare(Integer o1, Integer o2) {
        return Integer.compare(o2, o1);
    }
}
