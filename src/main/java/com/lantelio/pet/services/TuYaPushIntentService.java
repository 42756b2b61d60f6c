package com.lantelio.pet.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lantelio.pet.utils.NotificationUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.android.agoo.common.AgooConstants;
import org.json.JSONObject;

/**
 * Receives the pushes (Tuya messages arrive through Umeng) and shows each as a notification that
 * opens the message tab.
 */
public class TuYaPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String body = intent.getStringExtra(AgooConstants.MESSAGE_BODY);
            UMessage message = new UMessage(new JSONObject(body));
            NotificationUtils.sendLocalNotification(message.title, message.text);
        } catch (Exception e) {
            Log.e("TuYaPushIntentService", "bad push message: " + e);
        }
    }
}
