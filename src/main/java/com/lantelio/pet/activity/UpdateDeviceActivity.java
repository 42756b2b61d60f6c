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

import java.util.List;

/**
 * 固件升级 of the Tuya device "devId" ("devName"; the callers also give "devType", "isBleDev"):
 * shows its firmware version and whether an upgrade is pending. When none is pending it answers
 * result 22, on which the home list clears its upgrade dots.
 */
public class UpdateDeviceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mVersionTv, mStatusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_update_device);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(getIntent().getStringExtra("devName"));
        mVersionTv = findViewById(R.id.version_tv);
        mStatusTv = findViewById(R.id.status_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        getDevVer(getIntent().getStringExtra("devId"));
    }

    private void getDevVer(String devId) {
        TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                mVersionTv.setText(StaticUtils.getFirmwareVer(upgradeInfoBeans));
                boolean needUpgrade = StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans);
                mStatusTv.setText(needUpgrade ? R.string.Update_Available : R.string.update_device_latest);
                if (!needUpgrade) {
                    setResult(22);
                }
            }

            @Override
            public void onFailure(String code, String error) {
                mStatusTv.setText(error);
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
