/*
 * Reuses the step pager of AddDevices1StepActivity. Each onNext before the Wi-Fi step only redraws
 * the next step. The press on that step hands the entered network to a multi-mode activator for
 * the current home. Success goes to the inherited onPaired.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IBleActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;

/**
 * BLE + Wi-Fi 配网 of a found device ("uuid", "productId"; the caller also gives "address" and
 * "deviceType"): its name and the add steps up to the Wi-Fi step, whose network goes to the device
 * over BLE; a failure shows ConnectSingleBleErrorActivity.
 */
public class MultiBleModeAddDevicesActivity extends AddDevices1StepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product id is mapped to a device type, and the title shows that type's default name.
        int category = DeviceUtil.getTuyaDeviceType(getIntent().getStringExtra("productId"));
        ((TextView) findViewById(R.id.title_center_tv)).setText(DeviceUtil.getTuyaDeviceDefaultName(category));
    }

    @Override
    protected void onNext() {
        // For example, with getWifiStep() at 2, presses at steps 0 and 1 show steps 1 and 2, and
        // the press at step 2 starts pairing.
        if (mStep < getWifiStep()) {
            mStep++;
            showStep();
            return;
        }
        String[] wifi = wifi();
        // A null result stops here and leaves the screen on the Wi-Fi step. Otherwise index 0 is
        // the SSID and index 1 the password.
        if (wifi == null) {
            return;
        }
        MultiModeActivatorBean bean = new MultiModeActivatorBean();
        bean.homeId = BaseConfig.homeId;
        bean.uuid = getIntent().getStringExtra("uuid");
        bean.ssid = wifi[0];
        bean.pwd = wifi[1];
        // The load dialog stays up through pairing. The failure branch closes it here, and success
        // leaves it to onPaired.
        Tip.showLoadDialog(this);
        TuyaHomeSdk.getActivator().newMultiModeActivator().startActivator(bean, new IBleActivatorListener() {
            @Override
            public void onSuccess(DeviceBean deviceBean) {
                onPaired(deviceBean);
            }

            @Override
            public void onFailure(String code, String error) {
                Tip.closeLoadDialog();
                Intent intent = new Intent(getApplicationContext(), ConnectSingleBleErrorActivity.class);
                intent.putExtra("productId", getIntent().getStringExtra("productId"));
                startActivity(intent);
                // The screen finishes so that back from the error screen does not return to this
                // pairing.
                finish();
            }
        });
    }
}
