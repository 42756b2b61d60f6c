/*
 * Serializable record for one BLE list row, holding a checked flag, a status code, time and num
 * strings and an integer order; getTime and getNum turn a null or empty value into "1" and store
 * it back in the field.
 */
package com.lantelio.pet.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class BleItemBean implements Serializable {

    private boolean isCheck;
    private int status;
    private String time;
    private String num;
    private int timeOrder;

    public BleItemBean() {

    }

    /**
     * Argument order differs from field order: status comes fourth, after time and num.
     */
    public BleItemBean(boolean isCheck, String time, String num, int status, int timeOrder) {
        this.isCheck = isCheck;
        this.status = status;
        this.time = time;
        this.num = num;
        this.timeOrder = timeOrder;
    }

    @Override
    public String toString() {
        return "BleItemBean{" +
                "isCheck=" + isCheck +
                ", status=" + status +
                ", time='" + time + '\'' +
                ", num='" + num + '\'' +
                ", timeOrder=" + timeOrder +
                '}';
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Because the default is written into the field, toString prints "1" only after this getter
     * has run once; before that it prints the null or empty value.
     */
    public String getTime() {
        if (TextUtils.isEmpty(time)) {
            time = "1";
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNum() {
        if (TextUtils.isEmpty(num)) {
            num = "1";
        }
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getTimeOrder() {
        return timeOrder;
    }

    public void setTimeOrder(int timeOrder) {
        this.timeOrder = timeOrder;
    }
}
