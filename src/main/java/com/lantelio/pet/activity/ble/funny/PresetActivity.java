/*
 * Lets the user pick one of three preset play patterns and highlights the one in use. Each of the
 * three text views maps to mode 1, 2 or 3. On a CC2541 toy the highlight moves once the preview
 * frame write succeeds. On a Tuya toy the mode from the intent is highlighted first, and the
 * highlight then follows the dp 104 values the device reports through the registered listener.
 */
package com.lantelio.pet.activity.ble.funny;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dorbero.ble.BleUtil;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.Map;

/**
 * Preset play patterns of the laser toy: small, normal or large scope (modes 1 to 3). A Tuya toy
 * ("deviceInfo", "mode") gets the execution mode dp 104; a CC2541 toy ("mac") a preview command.
 */
public class PresetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Index i stands for mode i + 1, which is how showMode and onClick match views to modes.
     */
    private TextView[] mModeTvs;
    private ITuyaDevice mTuyaDevice;
    private BleDevice mBleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_preset);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(R.string.actB_preset);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        mModeTvs = new TextView[]{findViewById(R.id.small_scope_tv), findViewById(R.id.scope_tv), findViewById(R.id.large_scope_tv)};
        for (TextView textView : mModeTvs) {
            textView.setOnClickListener(this);
        }
        // Only one of the two devices is set, so the other stays null; onDestroy checks for that.
        if (BaseConfig.IS_CC2541_TYPE) {
            mBleDevice = AppConfig.sBleDeviceMap.get(getIntent().getStringExtra("mac"));
        } else {
            TuYaDeviceBean deviceBean = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId());
            // Highlights the mode passed in by the caller before any report arrives; 0 or a
            // missing extra highlights none.
            showMode(getIntent().getIntExtra("mode", 0));
            devListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    private void showMode(int mode) {
        for (int i = 0; i < mModeTvs.length; i++) {
            mModeTvs[i].setTextColor(getResources().getColor(i + 1 == mode ? R.color.mainThemeColor : R.color.textColor));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
            return;
        }
        // The back button returns above, so only the three mode views reach this point; any id
        // other than the first two is treated as mode 3.
        int mode = v.getId() == R.id.small_scope_tv ? 1 : v.getId() == R.id.scope_tv ? 2 : 3;
        if (BaseConfig.IS_CC2541_TYPE) {
            if (mBleDevice == null) {
                CommonUtils.showTipDialog(this, getString(R.string._dev_deleted_online), false);
                return;
            }
            // Cc2541Frame makes this a 6-byte frame: 0x0F, length 4, the preview command, mode,
            // 0x00 and a checksum.
            BleUtil.getInstance().write(mBleDevice, Cc2541Frame.build(AppConfig.CMD_PREVIEW, (byte) mode, (byte) 0x00), new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    showMode(mode);
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    CommonUtils.showTipDialog(PresetActivity.this, getString(R.string._dev_deleted_online), false);
                }
            });
        } else {
            // The device's echo of dp 104 marks the chosen pattern.
            Tip.showLoadDialog(this);
            StaticUtils.controlDp(mTuyaDevice, AppConfig.FUNNY_CAT_EXECUTION_MODE, mode);
        }
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // The check runs before the Double cast, so reports without dp 104 leave the
                // highlight unchanged.
                if (StaticUtils.dp2Double(dps, AppConfig.FUNNY_CAT_EXECUTION_MODE)) {
                    showMode(((Double) dps.get(AppConfig.FUNNY_CAT_EXECUTION_MODE)).intValue());
                }
            }
        });
    }
}
