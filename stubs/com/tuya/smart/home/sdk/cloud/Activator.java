// Stand-in for the Tuya Home SDK: pairing (TuyaHomeSdk.getActivator() / getActivatorInstance()): a device of the BLE scan (stubs seed "bleScan") that no one has bound joins a home.
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.sdk.api.IBleActivatorListener;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.bean.BleActivatorBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.UUID;

public class Activator {
    private final Cloud c = Cloud.get();

    public Activator newBleActivator() {
        return this;
    }

    public Activator newMultiModeActivator() {
        return this;
    }

    // A BLE device: it joins the home over BLE.
    public void startActivator(BleActivatorBean bean, IBleActivatorListener cb) {
        c.stoppedPairings.remove(bean.uuid);
        Cloud.call(cb::onFailure, () -> {
            if (!c.stoppedPairings.remove(bean.uuid)) cb.onSuccess(join(found(bean.uuid), bean.homeId, null));
        });
    }

    // A stopped BLE pairing neither joins the device nor answers.
    public void stopActivator(String uuid) {
        c.stoppedPairings.add(uuid);
    }

    // A BLE + Wi-Fi device: it is given the Wi-Fi network over BLE and joins the home through it.
    public void startActivator(MultiModeActivatorBean bean, IBleActivatorListener cb) {
        Cloud.call(cb::onFailure, () -> {
            JSONObject o = found(bean.uuid);
            c.joinWifi(bean.ssid, bean.pwd);
            cb.onSuccess(join(o, bean.homeId, bean.ssid));
        });
    }

    // The token names the home that AP pairing adds the device to.
    public void getActivatorToken(long homeId, ITuyaActivatorGetToken cb) {
        Cloud.call(cb::onFailure, () -> cb.onSuccess(home(homeId).id + "." + UUID.randomUUID()));
    }

    // AP pairing: the phone hands the Wi-Fi network to the first unbound Wi-Fi device of the scan.
    public ITuyaActivator newActivator(ActivatorBuilder builder) {
        return () -> Cloud.call(builder.listener::onError, () -> {
            // The device waits in AP mode, so only an AP activator reaches it.
            for (JSONObject o : c.bleScan.toJavaList(JSONObject.class)) {
                if (builder.model == ActivatorModelEnum.TY_AP && "config_type_wifi".equals(o.getString("configType")) && bound(o.getString("uuid")) == null) {
                    c.joinWifi(builder.ssid, builder.password);
                    long homeId = Long.parseLong(builder.token.substring(0, builder.token.indexOf('.')));
                    builder.listener.onActiveSuccess(join(o, homeId, builder.ssid));
                    return;
                }
            }
            throw new Cloud.Fail("DEVICE_NOT_FOUND", "No device in pairing mode was found");
        });
    }

    private JSONObject found(String uuid) {
        for (JSONObject o : c.bleScan.toJavaList(JSONObject.class)) {
            if (o.getString("uuid").equals(uuid)) {
                if (bound(uuid) != null) throw new Cloud.Fail("DEVICE_ALREADY_BIND", "The device is already bound");
                return o;
            }
        }
        throw new Cloud.Fail("DEVICE_NOT_FOUND", "The device was not found");
    }

    private DeviceBean bound(String uuid) {
        for (DeviceBean d : c.devices.values()) if (uuid.equals(d.uuid)) return d;
        return null;
    }

    private Cloud.Home home(long homeId) {
        Cloud.Home h = c.homes.get(homeId);
        if (h == null || h.owner != c.me().id) throw new Cloud.Fail("HOME_NOT_EXIST", "The home does not exist");
        return h;
    }

    // The device as the cloud first reports it: the dps of its scan entry, named by its product until the app renames it; a BLE device keeps its address as MAC.
    private DeviceBean join(JSONObject o, long homeId, String ssid) {
        Cloud.Home h = home(homeId);
        JSONObject d = new JSONObject();
        d.put("devId", "dev" + c.newId());
        d.put("name", o.getString("productId"));
        d.put("productId", o.getString("productId"));
        d.put("online", true);
        d.put("localKey", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        d.put("time", System.currentTimeMillis() / 1000);
        d.put("uuid", o.getString("uuid"));
        d.put("dps", o.getJSONObject("dps"));
        if (ssid == null) {
            d.put("mac", o.getString("address"));
            d.put("singleBle", true);
        } else {
            d.put("ssid", ssid);
        }
        DeviceBean b = c.addDevice(d);
        h.devIds.add(b.devId);
        return b;
    }
}
