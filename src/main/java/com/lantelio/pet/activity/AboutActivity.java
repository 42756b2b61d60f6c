/*
 * Shows a device's details on an about screen, using the device id and product id passed in the
 * launching intent. onCreate fills the product-id and device-id rows right away. It shows the
 * cloud IP, BLE UUID and local IP rows only when their lookups return text and hides them
 * otherwise. It then starts getMac, whose cloud request fills the MAC row later from its callback.
 * The back arrow is the only click handled, and it closes the screen.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.AboutDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.sdk.outdoor.TuyaODSDK;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends ActivityPresenter<AboutDelegate> implements View.OnClickListener {


    private String mDevId;
    private String mPid;

    @Override
    protected Class<AboutDelegate> getDelegateClass() {
        return AboutDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的数据
        mDevId = getIntent().getStringExtra("devId");
        mPid = getIntent().getStringExtra("pId");
        // A missing or empty "pId" extra becomes an empty label, while the device id is passed to
        // setText as received.
        viewDelegate.mPidTv.setText(TextUtils.isEmpty(mPid) ? "" : mPid);
        viewDelegate.mSnTv.setText(mDevId);

        // StaticUtils.getTuyaIp is called twice, once to test the value and once to display it, so
        // both calls must return the same value for a given device id.
        if (TextUtils.isEmpty(StaticUtils.getTuyaIp(mDevId))) {
            viewDelegate.mIpLl.setVisibility(View.GONE);
        } else {
            viewDelegate.mIpLl.setVisibility(View.VISIBLE);
            viewDelegate.mIpTv.setText(StaticUtils.getTuyaIp(mDevId));
        }
        if (TextUtils.isEmpty(StaticUtils.getTuyaBleUuId(mDevId))) {
            viewDelegate.mUuidll.setVisibility(View.GONE);
        } else {
            viewDelegate.mUuidll.setVisibility(View.VISIBLE);
            viewDelegate.mUuidTv.setText(StaticUtils.getTuyaBleUuId(mDevId));
        }
        // Reads the device's "local_ip" data point as a String; an empty or null result hides the
        // local IP row.
        String ip = TuyaODSDK.getIODDeviceManagerInstance().getValueByDPCode(mDevId, "local_ip", String.class);
        if (TextUtils.isEmpty(ip)) {
            viewDelegate.mInternalIpLl.setVisibility(View.GONE);
        } else {
            viewDelegate.mInternalIpLl.setVisibility(View.VISIBLE);
            viewDelegate.mInternalIpTv.setText(ip);
        }

        // Runs after every synchronous row is filled; its answer arrives asynchronously and only
        // changes the MAC row.
        getMac();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //设置状态栏颜色
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;

        }

    }

    private void getMac() {
        Map<String, Object> postData = new HashMap<>();
        // The same device id is sent under both "gwId" and "devId".
        postData.put("gwId", mDevId);
        postData.put("devId", mDevId);

        //接口名称
        String apiName = "tuya.m.device.get";
        //接口版本
        String version = "1.0";
        TuyaHomeSdk.getRequestInstance().requestWithApiName(apiName, version, postData, new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The result is parsed as JSON. A missing "mac" key yields null, which hides
                    // the row. A parse error is only logged, leaving the row as the layout defines
                    // it.
                    JSONObject mjson = JSONObject.parseObject(result.toString());
                    String mac = mjson.getString("mac");

                    if (TextUtils.isEmpty(mac)) {
                        viewDelegate.mMacLl.setVisibility(View.GONE);
                    } else {
                        viewDelegate.mMacTv.setText(mac);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the MAC row keeps its layout state.
            @Override
            public void onFailure(String s, String s1) {

            }

        });
    }


}
