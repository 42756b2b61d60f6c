package com.lantelio.pet.activity.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * 单蓝牙配网 of a found device of type "category": shows its image and default name. The BLE
 * activator is not in this build.
 */
public class AddBleTuYaDevicesActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_add_ble_tuya_devices);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        int category = getIntent().getIntExtra("category", 0);
        GlideUtils.with().displayImage(DeviceUtil.getTuyaDeviceDefaultImage(category), (ImageView) findViewById(R.id.device_iv));
        ((TextView) findViewById(R.id.device_name_tv)).setText(DeviceUtil.getTuyaDeviceDefaultName(category));
        findViewById(R.id.title_left_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
