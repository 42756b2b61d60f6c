package com.tuya.sdk.outdoor;

import android.os.Looper;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.outdoor.api.IODDeviceDPManager;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DP by code through the schema, and publish, as AboutActivity and the outdoor module use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OutdoorDpTest {
    private static final String DEV = "seeddev01";
    private final List<String> events = new ArrayList<>();

    @Before
    public void login() {
        System.setProperty("tuya.seed", new File("stubs/tuya-seed.json").getAbsolutePath());
        TuyaHomeSdk.init(RuntimeEnvironment.getApplication());
        TuyaHomeSdk.getUserInstance().loginWithEmail("1", "demo@pepe.example", "Pepe1234", new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                events.add("login");
            }

            @Override
            public void onError(String code, String error) {
                events.add("login " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login", events.remove(0));
    }

    @Test
    public void readsDpByCodeThroughTheSchema() {
        IODDeviceDPManager dp = TuyaODSDK.getIODDeviceManagerInstance();
        assertTrue(dp.isDPCodeSupport(DEV, "101"));
        assertFalse(dp.isDPCodeSupport(DEV, "nope"));
        assertFalse(dp.isDPCodeSupport(DEV, ""));
        assertEquals("120", dp.getValueByDPCode(DEV, "103", String.class));
        assertEquals(Integer.valueOf(120), dp.getValueByDPCode(DEV, "103", Integer.class));
        assertEquals("192.168.1.101", dp.getValueByDPCode(DEV, "local_ip", String.class));
        assertNull(dp.getValueByDPCode(DEV, "nope", String.class));
    }

    @Test
    public void publishSendsTheDpAndTheDeviceEchoesIt() {
        ITuyaDevice device = TuyaHomeSdk.newDeviceInstance(DEV);
        device.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                events.add(dpStr);
            }

            @Override
            public void onRemoved(String devId) {
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
        IODDeviceDPManager dp = TuyaODSDK.getIODDeviceManagerInstance();
        dp.publishDP(DEV, "101", false, device, callback());
        dp.publishDP(DEV, "nope", 1, device, callback());
        dp.publishDP(DEV, "101", true, null, callback());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error 110001, error 110001, ok, {\"101\":false}]", sorted(events));
        assertEquals("false", dp.getValueByDPCode(DEV, "101", String.class));
        // The seed's pump is on again for the other tests (one cloud per test JVM).
        dp.publishDP(DEV, "101", true, device, callback());
        shadowOf(Looper.getMainLooper()).idle();
        device.unRegisterDevListener();
    }

    @Test
    public void rawDpsTravelAsHexOfTheirText() {
        DeviceBean bean = new DeviceBean();
        SchemaBean raw = new SchemaBean();
        raw.id = "7";
        raw.code = "note";
        raw.type = "raw";
        bean.schemaMap = new HashMap<>();
        bean.schemaMap.put(raw.id, raw);
        bean.dps = new HashMap<>();
        assertTrue(DeviceDpUtils.isSupportedSchema(bean, "note"));
        assertEquals("{\"7\":\"4142\"}", DeviceDpUtils.buildDpJson(bean, "note", "AB"));
        bean.dps.put("7", "4142");
        assertEquals("AB", DeviceDpUtils.getDpValue(bean, "note", String.class));
        assertEquals("", DeviceDpUtils.buildDpJson(bean, "other", "AB"));
    }

    private IResultCallback callback() {
        return new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                events.add("error " + code);
            }

            @Override
            public void onSuccess() {
                events.add("ok");
            }
        };
    }

    private static String sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy.toString();
    }
}
