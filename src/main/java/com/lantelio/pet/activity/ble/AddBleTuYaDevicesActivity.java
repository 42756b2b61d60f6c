/*
 * Runs one timed BLE scan from onCreate. The first advertisement that passes the filter sets
 * mFound and mUuid and starts a single-BLE activator. A main-thread timer of the same length opens
 * the error screen if nothing matched. mFound stops later results from pairing a second device and
 * the timer from acting after a match. onDestroy cancels the timer and the scan, and also the
 * activator once a device was chosen.
 */
package com.lantelio.pet.activity.ble;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.add_net_steps.ConnectSingleBleErrorActivity;
import com.lantelio.pet.activity.add_net_steps.ConnectSuccessActivity;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IBleActivatorListener;
import com.tuya.smart.sdk.bean.BleActivatorBean;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 单蓝牙配网 of a found device of type "category": shows its image and default name, scans for the
 * unbound single-BLE device of that type and pairs it into the home. Success names it on
 * ConnectSuccessActivity; no device within the scan, or a failed pairing, shows
 * ConnectSingleBleErrorActivity.
 */
public class AddBleTuYaDevicesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Scan length in milliseconds, used both for startLeScan and for the no-device timer so that
     * the two end together.
     */
    private static final int SCAN_MS = 5000;
    /**
     * Main-looper handler, so the timer callback runs on the UI thread. onDestroy clears all of
     * its callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCategory;
    private boolean mFound;
    /**
     * UUID of the chosen device, null until one matches. onDestroy stops its activator only when
     * this is set.
     */
    private String mUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_add_ble_tuya_devices);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The category is 0 when the extra is absent. Only a device whose product id maps to the
        // same type is paired.
        mCategory = getIntent().getIntExtra("category", 0);
        GlideUtils.with().displayImage(DeviceUtil.getTuyaDeviceDefaultImage(mCategory), (ImageView) findViewById(R.id.device_iv));
        ((TextView) findViewById(R.id.device_name_tv)).setText(DeviceUtil.getTuyaDeviceDefaultName(mCategory));
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        scan();
    }

    private void scan() {
        TuyaHomeSdk.getBleOperator().startLeScan(SCAN_MS, ScanType.SINGLE, bean -> {
            // Skips devices that are already bound, devices whose config type is not single,
            // devices of another type, and every result after the first match.
            if (mFound || bean == null || bean.getIsbind() || !bean.getConfigType().equals("config_type_single")
                    || DeviceUtil.getTuyaDeviceType(bean.getProductId()) != mCategory) {
                return;
            }
            // Set before the activator starts, so the timer and any further scan results see the
            // match at once.
            mFound = true;
            mUuid = bean.getUuid();
            BleActivatorBean activatorBean = new BleActivatorBean();
            activatorBean.homeId = BaseConfig.homeId;
            activatorBean.uuid = mUuid;
            TuyaHomeSdk.getActivator().newBleActivator().startActivator(activatorBean, new IBleActivatorListener() {
                @Override
                public void onSuccess(DeviceBean deviceBean) {
                    Intent intent = new Intent(getApplicationContext(), ConnectSuccessActivity.class);
                    intent.putExtra("devId", deviceBean.getDevId());
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String code, String error) {
                    // A pairing failure passes the found product id to the error screen; the
                    // timeout passes null instead.
                    toError(bean.getProductId());
                }
            });
        });
        // Fires when the scan window ends; if nothing matched by then, the error screen opens with
        // no product id.
        mHandler.postDelayed(() -> {
            if (!mFound) {
                toError(null);
            }
        }, SCAN_MS);
    }

    private void toError(String productId) {
        Intent intent = new Intent(getApplicationContext(), ConnectSingleBleErrorActivity.class);
        intent.putExtra("productId", productId);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so the timer cannot open the error screen
        // after this screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        TuyaHomeSdk.getBleOperator().stopLeScan();
        if (mUuid != null) {
            TuyaHomeSdk.getActivator().newBleActivator().stopActivator(mUuid);
        }
    }
}
