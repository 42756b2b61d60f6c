/*
 * Builds android.os.Message objects for handler callbacks. Plain messages carry the payload in
 * obj, and optionally a second int in arg1. Failure and result variants wrap the error code, error
 * text and optional payload in a Result. Each Message is created with new rather than taken from
 * the pool.
 */
package com.lantelio.pet.utils;

import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.http.BusinessResponse;

public class MessageUtil {

    public static Message getCallFailMessage(int what, BusinessResponse response) {
        // Copies the error code and message out of the response; a null response throws here.
        return getCallFailMessage(what, response.getErrorCode(), response.getErrorMsg());
    }

    public static Message getCallFailMessage(int what, String errorCode, String error) {
        Message msg = new Message();
        msg.what = what;
        Result result = new Result();
        result.error = error;
        result.errorCode = errorCode;
        msg.obj = result;
        return msg;
    }


    public static Message getCallFailMessage(int what, String errorCode, String error, Object object) {
        Message msg = new Message();
        msg.what = what;
        Result result = new Result();
        result.error = error;
        result.errorCode = errorCode;
        result.setObj(object);
        msg.obj = result;
        return msg;
    }


    public static Message getCallFailMessage(int what, BusinessResponse response, Object object) {
        return getCallFailMessage(what, response.getErrorCode(), response.getErrorMsg(), object);
    }

    public static Message getMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        return msg;
    }



    /**
     * The second int goes into arg1, and arg2 is left at 0.
     */
    public static Message getMessage(int what, int what2, Object object) {
        Message msg = getMessage(what, object);
        msg.arg1 = what2;
        return msg;
    }

    /**
     * The Result carries only the payload; its error fields stay unset.
     */
    public static Message getResultMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        Result result = new Result();
        result.setObj(object);
        msg.obj = result;
        return msg;
    }

}
