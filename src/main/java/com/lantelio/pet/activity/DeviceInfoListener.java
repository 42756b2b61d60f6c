package com.lantelio.pet.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;

import java.util.List;
import java.util.Map;

/**
 * Device listener of the device screens: each dp report goes to onDps as a map and a removed device
 * shows the "deleted" tip, closing the screen when finish is set. Given the device (the info
 * screens), going offline shows the tip too and a new name is kept in it.
 */
public abstract class DeviceInfoListener implements IDevListener {

    private final Activity mActivity;
    private final TuYaDeviceBean mInfo;
    private final boolean isFinish;

    public DeviceInfoListener(Activity activity, TuYaDeviceBean info, boolean finish) {
        mActivity = activity;
        mInfo = info;
        isFinish = finish;
    }

    protected abstract void onDps(Map<String, Object> dps);

    @Override
    public void onDpUpdate(String devId, String dpStr) {
        onDps(CommonUtils.json2map(dpStr));
    }

    @Override
    public void onRemoved(String devId) {
        CommonUtils.showTipDialog(mActivity, mActivity.getString(R.string._dev_deleted_online), isFinish);
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        if (mInfo != null && !online) {
            onRemoved(devId);
        }
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
    }

    @Override
    public void onDevInfoUpdate(String devId) {
        if (mInfo != null) {
            mInfo.setName(StaticUtils.getTuyaName(devId));
        }
    }

    /**
     * Takes the name a settings screen hands back (result 101, "rename") into the title and the device.
     */
    public static void rename(Intent data, TextView titleTv, TuYaDeviceBean info) {
        String rename = data.getStringExtra("rename");
        if (!TextUtils.isEmpty(rename)) {
            titleTv.setText(rename);
            info.setName(rename);
        }
    }

    /**
     * Marks the settings icon red when the device has a firmware upgrade.
     */
    public static void showFirmwareUpgrade(String devId, ImageView setIv) {
        TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                if (StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans)) {
                    setIv.setImageResource(R.mipmap.btn_setup_red);
                }
            }

            @Override
            public void onFailure(String code, String error) {
            }
        });
    }
}
