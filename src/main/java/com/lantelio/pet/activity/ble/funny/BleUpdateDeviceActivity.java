package com.lantelio.pet.activity.ble.funny;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.version.VersionBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;

/**
 * 固件升级 of a Smart Dot (CC2541) toy ("mac", "devName"; "upgradeUrl" is the server's file):
 * reads the device's firmware version from fff1 and asks the version server for the newest, as
 * the home list does.
 */
public class BleUpdateDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mVersionTv, mNewVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_ble_update_device);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra("devName"));
        mVersionTv = findViewById(R.id.version_tv);
        mNewVersionTv = findViewById(R.id.new_version_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        getVersion(AppConfig.sBleDeviceMap.get(getIntent().getStringExtra("mac")));
    }

    private void getVersion(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        BleUtil.getInstance().read(bleDevice, "0000fff1-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                String hex = HexUtil.formatHexString(data);
                // Bytes 11 and 12 hold the version: (b11 * 100 + b12) / 100.
                float version = (StaticUtils.parseInt(TextUtils.substring(hex, 22, 24), 16) * 100 +
                        StaticUtils.parseInt(TextUtils.substring(hex, 24, 26), 16)) / 100f;
                mVersionTv.setText("V" + version);
                BleUtil.getInstance().questVersion(hex, new VersionListener() {
                    @Override
                    public void success(VersionBean versionBean) {
                        if (versionBean == null) return;
                        runOnUiThread(() -> mNewVersionTv.setText("V" + versionBean.getVersion()));
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onReadFailure(BleException exception) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        }
    }
}
