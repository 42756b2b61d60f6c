/*
 * Checks and upgrades the firmware of one device through an OTA handle made from "devId".
 * getDevVer fetches the upgrade info and fills the version, status and new-version texts. upgrade
 * registers a listener and starts the OTA; on success it calls getDevVer again, so the texts show
 * the device as it is after the upgrade. The code makes the upgrade button visible only when a
 * check finds an upgrade pending or an attempt fails. The handle is released in onDestroy.
 */
package com.lantelio.pet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.List;

/**
 * 固件升级 of the Tuya device "devId" ("devName"; the callers also give "devType", "isBleDev"):
 * shows its firmware version and, when an upgrade is pending, the new version and the upgrade
 * button; the upgrade reports its progress and ends with the version read again. When none is
 * pending it answers result 22, on which the home list clears its upgrade dots.
 */
public class UpdateDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mVersionTv, mNewVersionTv, mStatusTv, mUpgradeTv;
    private String mDevId;
    private ITuyaOta mOta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_update_device);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra("devName"));
        mVersionTv = findViewById(R.id.version_tv);
        mNewVersionTv = findViewById(R.id.new_version_tv);
        mStatusTv = findViewById(R.id.status_tv);
        mUpgradeTv = findViewById(R.id.upgrade_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        mUpgradeTv.setOnClickListener(this);
        mDevId = getIntent().getStringExtra("devId");
        mOta = TuyaHomeSdk.newOTAInstance(mDevId);
        getDevVer();
    }

    private void getDevVer() {
        mOta.getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                mVersionTv.setText(StaticUtils.getFirmwareVer(upgradeInfoBeans));
                boolean needUpgrade = StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans);
                mStatusTv.setText(needUpgrade ? R.string.Update_Available : R.string.update_device_latest);
                // Cleared first so a version from an earlier check does not remain.
                mNewVersionTv.setText("");
                for (UpgradeInfoBean bean : upgradeInfoBeans) {
                    // If several beans have status 1, the last one's version is shown.
                    if (bean.getUpgradeStatus() == 1) {
                        mNewVersionTv.setText(getString(R.string.update_device_new_version, bean.getVersion()));
                    }
                }
                mUpgradeTv.setVisibility(needUpgrade ? View.VISIBLE : View.GONE);
                if (!needUpgrade) {
                    // This only sets the result, which reaches the caller when the screen closes.
                    setResult(22);
                }
            }

            @Override
            public void onFailure(String code, String error) {
                // The SDK message replaces the status; button visibility is unchanged.
                mStatusTv.setText(error);
            }
        });
    }

    private void upgrade() {
        // Hidden for the whole upgrade so it cannot be started twice.
        mUpgradeTv.setVisibility(View.GONE);
        mOta.setOtaListener(new IOtaListener() {
            @Override
            public void onSuccess(int otaType) {
                getDevVer();
            }

            @Override
            public void onFailure(int otaType, String code, String error) {
                mStatusTv.setText(error);
                // The button comes back so the user can retry.
                mUpgradeTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int otaType, int progress) {
                // Shows the progress number reported by the SDK.
                mStatusTv.setText(getString(R.string.update_device_progress, progress));
            }
        });
        mOta.startOta();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        } else if (v.getId() == R.id.upgrade_tv) {
            upgrade();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mOta.onDestroy();
    }
}
