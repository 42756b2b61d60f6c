package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelio.base.bean.json.AddStepBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.WebDataUtils;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * 配网步骤: shows the add steps of BaseConfig.sAddStepBean one by one, up to the Wi-Fi step, which
 * opens APAddDevice4StepActivity. The Wi-Fi step asks for the network the device joins. The step
 * after the Wi-Fi step is the failure tip of ConnectScanQCErrorActivity (step 3 for type 6, else 4).
 */
public class AddDevices1StepActivity extends AppCompatActivity implements View.OnClickListener {

    protected int mStep;
    private ImageView mStepIv;
    private TextView mStepTv;
    /** The steps on the screen; ServiceUtils.getAddNetStep replaces BaseConfig.sAddStepBean when they arrive. */
    private AddStepBean mShownSteps;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mWatchSteps = new Runnable() {
        @Override
        public void run() {
            if (BaseConfig.sAddStepBean != mShownSteps) {
                showStep();
            }
            mHandler.postDelayed(this, STEPS_CHECK_MS);
        }
    };
    private static final long STEPS_CHECK_MS = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_add_devices_1_step);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mStepIv = findViewById(R.id.step_iv);
        mStepTv = findViewById(R.id.step_tv);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.next_tv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The caller starts the download and opens this screen at once, and ServiceUtils only
        // stores the steps when they arrive: they are shown now and again whenever they change.
        showStep();
        mHandler.postDelayed(mWatchSteps, STEPS_CHECK_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mWatchSteps);
    }

    protected int getWifiStep() {
        return BaseConfig.DEVICE_TYPE == 6 ? 2 : 3;
    }

    protected void showStep() {
        mShownSteps = BaseConfig.sAddStepBean;
        GlideUtils.with().displayImage(StaticUtils.getUrlForJson(mStep) + WebDataUtils.limitedImageSize(543, 543), mStepIv);
        mStepTv.setText(StaticUtils.getTextForJson(mStep));
        findViewById(R.id.wifi_ll).setVisibility(mStep == getWifiStep() ? View.VISIBLE : View.GONE);
    }

    protected void onNext() {
        if (mStep + 1 < getWifiStep()) {
            mStep++;
            showStep();
        } else {
            startActivity(new Intent(getApplicationContext(), APAddDevice4StepActivity.class));
            finish();
        }
    }

    /**
     * The Wi-Fi network typed on the Wi-Fi step: {ssid, password}, or null (with the tip) when no
     * name is given.
     */
    protected String[] wifi() {
        String ssid = ((EditText) findViewById(R.id.ssid_et)).getText().toString().trim();
        if (ssid.isEmpty()) {
            Tip.showToast(this, R.string.please_select_24ghz_wifi);
            return null;
        }
        return new String[]{ssid, ((EditText) findViewById(R.id.password_et)).getText().toString()};
    }

    /**
     * The device joined the home: it is named on ConnectSuccessActivity.
     */
    protected void onPaired(DeviceBean bean) {
        Tip.closeLoadDialog();
        Intent intent = new Intent(getApplicationContext(), ConnectSuccessActivity.class);
        intent.putExtra("devId", bean.getDevId());
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                if (mStep > 0) {
                    mStep--;
                    showStep();
                } else {
                    finish();
                }
                break;
            case R.id.next_tv:
                onNext();
                break;
        }
    }
}
