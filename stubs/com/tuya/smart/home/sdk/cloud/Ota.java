// Stand-in for the Tuya Home SDK: firmware of one device (TuyaHomeSdk.newOTAInstance(devId)): its info, and the upgrade of the modules that have one.
package com.tuya.smart.home.sdk.cloud;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IOtaListener;
import com.tuya.smart.sdk.api.ITuyaOta;

import java.util.ArrayList;
import java.util.List;

public class Ota implements ITuyaOta {
    private static final int STEP_MS = 500;
    private final Cloud c = Cloud.get();
    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IOtaListener listener;

    public Ota(String devId) {
        this.devId = devId;
    }

    @Override
    public void getOtaInfo(IGetOtaInfoCallback cb) {
        Cloud.call(cb::onFailure, () -> {
            c.device(devId);
            cb.onSuccess(new ArrayList<>(c.ota.get(devId)));
        });
    }

    @Override
    public void setOtaListener(IOtaListener listener) {
        this.listener = listener;
    }

    // Each module with an upgrade (status 1) downloads and installs it in steps of 20 %, then runs the new version.
    @Override
    public void startOta() {
        Cloud.call((code, error) -> listener.onFailure(0, code, error), () -> {
            if (!c.device(devId).isOnline) throw new Cloud.Fail("DEVICE_OFFLINE", "The device is offline");
            List<UpgradeInfoBean> modules = c.ota.get(devId);
            long at = 0;
            for (int i = 0; i < modules.size(); i++) {
                UpgradeInfoBean m = modules.get(i);
                if (m.getUpgradeStatus() != 1) continue;
                final int type = i;
                for (int p = 0; p <= 100; p += 20) {
                    final int progress = p;
                    handler.postDelayed(() -> {
                        if (listener != null) listener.onProgress(type, progress);
                    }, at += STEP_MS);
                }
                handler.postDelayed(() -> {
                    modules.set(type, new UpgradeInfoBean(0, 0, m.getVersion(), m.getVersion()));
                    if (listener != null) listener.onSuccess(type);
                }, at += STEP_MS);
            }
        });
    }

    // Stops reporting; an upgrade under way still finishes on the device.
    @Override
    public void onDestroy() {
        listener = null;
    }
}
