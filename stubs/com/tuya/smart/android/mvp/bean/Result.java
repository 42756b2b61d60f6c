// Stand-in for the Tuya Home SDK: outcome carried in a handler message.
package com.tuya.smart.android.mvp.bean;

public class Result {
    public String error;
    public String errorCode;
    private Object obj;

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
