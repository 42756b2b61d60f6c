/*
 * Reuses the step screen of AddDevices1StepActivity, fixed at the Wi-Fi step, and replaces its
 * next action with AP pairing. onNext reads the Wi-Fi name and password and fetches a pairing
 * token for BaseConfig.homeId. It then builds and starts a TY_AP activator with them. Success goes
 * to the inherited onPaired, and any token or pairing error goes to onFailed; both close the load
 * dialog and finish this screen.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

/**
 * AP 配网 Wi-Fi step (step 2 for type 6, else 3): the Wi-Fi network and its password go to the
 * device in pairing mode, which joins the home; a failure shows ConnectScanQCErrorActivity.
 */
public class APAddDevice4StepActivity extends AddDevices1StepActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onResume runs showStep, so the first step shown here is the Wi-Fi step.
        mStep = getWifiStep();
        ((TextView) findViewById(R.id.next_tv)).setText(R.string.connect);
    }

    @Override
    protected void onNext() {
        String[] wifi = wifi();
        if (wifi == null) {
            // No network name: wifi() has already shown the tip, and no dialog or request follows.
            return;
        }
        Tip.showLoadDialog(this);
        // The activator can only be built once this token for the home has arrived.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(BaseConfig.homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder().setContext(APAddDevice4StepActivity.this).setActivatorModel(ActivatorModelEnum.TY_AP).setSsid(wifi[0]).setPassword(wifi[1]).setToken(token)
                        .setListener(new ITuyaSmartActivatorListener() {
                            @Override
                            public void onError(String errorCode, String errorMsg) {
                                // A pairing error and a token error lead to the same error screen.
                                onFailed();
                            }

                            @Override
                            public void onActiveSuccess(DeviceBean devResp) {
                                onPaired(devResp);
                            }
                        })).start();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                onFailed();
            }
        });
    }

    private void onFailed() {
        Tip.closeLoadDialog();
        // The error screen is started with the application context and this screen finishes, so
        // back does not return here.
        startActivity(new Intent(getApplicationContext(), ConnectScanQCErrorActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            // Back closes this screen directly; the inherited handler would step mStep back and
            // show earlier steps here.
            finish();
        } else {
            super.onClick(v);
        }
    }
}
