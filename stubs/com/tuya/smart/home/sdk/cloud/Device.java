// Stand-in for the Tuya Home SDK: one device (TuyaHomeSdk.newDeviceInstance(devId)); it stores what is published and reports it back like the device does.
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Device implements ITuyaDevice {
    private final Cloud c = Cloud.get();
    private final String devId;
    private IDevListener listener;

    public Device(String devId) {
        this.devId = devId;
    }

    @Override
    public void publishDps(String dps, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            DeviceBean d = c.device(devId);
            if (!d.isOnline) throw new Cloud.Fail("DEVICE_OFFLINE", "The device is offline");
            Map<String, Object> changed = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : JSON.parseObject(dps).entrySet()) {
                changed.put(e.getKey(), Cloud.dpValue(e.getValue()));
            }
            c.dispense(d, changed);
            d.dps.putAll(changed);
            cb.onSuccess();
            String report = JSON.toJSONString(changed);
            Cloud.post(() -> c.each(devId, l -> l.onDpUpdate(devId, report)));
        });
    }

    // Every route ends at the same device here.
    @Override
    public void publishDps(String dps, String routes, IResultCallback cb) {
        publishDps(dps, cb);
    }

    @Override
    public void registerDevListener(IDevListener l) {
        unRegisterDevListener();
        listener = l;
        List<IDevListener> list = c.listeners.get(devId);
        if (list == null) c.listeners.put(devId, list = new ArrayList<>());
        list.add(l);
    }

    @Override
    public void unRegisterDevListener() {
        List<IDevListener> list = c.listeners.get(devId);
        if (list != null) list.remove(listener);
        listener = null;
    }

    @Override
    public void renameDevice(String name, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.device(devId).name = name;
            cb.onSuccess();
            Cloud.post(() -> c.each(devId, l -> l.onDevInfoUpdate(devId)));
        });
    }

    // The device is reset and leaves its home and every share.
    @Override
    public void resetFactory(IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.device(devId);
            c.removeDevice(devId);
            cb.onSuccess();
            Cloud.post(() -> c.each(devId, l -> l.onRemoved(devId)));
        });
    }

    @Override
    public void onDestroy() {
        unRegisterDevListener();
    }
}
