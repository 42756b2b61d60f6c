package com.lantelio.pet.activity.add_net_steps;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.utils.DeviceUtil;

/**
 * BLE + Wi-Fi 配网 of a found device ("productId"; the caller also gives "uuid", "address",
 * "deviceType" for the activator, which this build lacks): its name and the add steps up to the
 * Wi-Fi step, which ends the screen.
 */
public class MultiBleModeAddDevicesActivity extends AddDevices1StepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int category = DeviceUtil.getTuyaDeviceType(getIntent().getStringExtra("productId"));
        ((TextView) findViewById(R.id.title_center_tv)).setText(DeviceUtil.getTuyaDeviceDefaultName(category));
    }

    @Override
    protected void showStep() {
        super.showStep();
        findViewById(R.id.next_tv).setVisibility(mStep < getWifiStep() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onNext() {
        mStep++;
        showStep();
    }
}
