package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.AppDriver;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AddBackupNetworkActivity;
import com.lantelio.pet.activity.BackupNetworkActivity;
import com.lantelio.pet.activity.BackupNetworkTipActivity;
import com.lantelio.pet.activity.DeviceNetworkActivity;
import com.lantelio.pet.activity.MainActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiListInfo;
import com.tuya.smart.sdk.api.wifibackup.api.bean.BackupWifiResultBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;
import com.tuya.smart.sdk.api.wifibackup.api.bean.SwitchWifiResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device network and info from a fountain's settings: its Wi-Fi and signal, the backup
 * networks and the switch to another network, and the about screen. The seed's Wi-Fi networks are
 * PePe-Home (pepe5678) and PePe-Guest (guest1234); after each test the device is back on PePe-Home with
 * the seed's backup list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    private static final String DEV = "seeddev03";

    /** The phone is on Wi-Fi, with location on and allowed, as the network screens need. */
    @Before
    public void phoneOnWifi() {
        AppDriver.afterTapGuard();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void putBack() {
        setBackups("PePe-Guest", "guest1234");
        backHome();
    }

    /** Settings ▸ device network: the current Wi-Fi and the icon of its signal. */
    @Test
    public void deviceNetworkShowsItsWifiAndSignal() {
        DeviceNetworkActivity network = network();
        assertEquals("PePe-Home", ((TextView) network.findViewById(R.id.cur_wifi_tv)).getText().toString());
        assertEquals(R.mipmap.wifi_2, shadowOf(((ImageView) network.findViewById(R.id.wifi_iv)).getDrawable()).getCreatedFromResId());
        assertNotNull(AppDriver.item(network.findViewById(R.id.recycler_view), "PePe-Guest"));
    }

    /** A saved backup network is tapped: the device moves to it. */
    @Test
    public void switchToASavedBackupNetwork() {
        DeviceNetworkActivity network = network();
        AppDriver.item(network.findViewById(R.id.recycler_view), "PePe-Guest").performClick();
        AppDriver.idle();
        assertEquals(network.getString(R.string.network_switch_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("PePe-Guest", ((TextView) network.findViewById(R.id.cur_wifi_tv)).getText().toString());
    }

    /** A saved backup network that the device cannot join ends in the failure dialog; the device stays where it was. */
    @Test
    public void aBackupNetworkNotAroundLeavesTheDeviceOnItsNetwork() {
        setBackups("PePe-Loft", "loft1234");
        DeviceNetworkActivity network = network();
        AppDriver.item(network.findViewById(R.id.recycler_view), "PePe-Loft").performClick();
        AppDriver.idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(network.getString(R.string.network_replacement_failed_title), ((TextView) failed.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("PePe-Home", currentWifi());
    }

    /** Switch to another network: with its password the device moves there. */
    @Test
    public void moveTheDeviceToANewNetwork() {
        DeviceNetworkActivity network = network();
        AppDriver.click(network, R.id.switch_another_network_rl);
        AddBackupNetworkActivity add = AppDriver.next(network);
        submit(add, "PePe-Guest", "guest1234");
        confirm(R.id.queren_tv);
        assertEquals(add.getString(R.string.network_switch_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        assertEquals("PePe-Guest", currentWifi());
    }

    /** The backup list edited (a row deleted) and saved to the device. */
    @Test
    public void manageAndSaveTheBackupList() {
        BackupNetworkActivity backups = backups();
        assertEquals("PePe-Home", ((TextView) backups.findViewById(R.id.ssid_tv)).getText().toString());
        AppDriver.item(backups.findViewById(R.id.recycler_view), "PePe-Guest").findViewById(R.id.delete_tv).performClick();
        AppDriver.click(backups, R.id.title_right_tv);
        confirm(R.id.queren_tv);
        assertEquals(backups.getString(R.string.backup_network_modification_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(backupList().isEmpty());
    }

    /** A backup list that cannot be read (the device is offline) shows the error and closes, so no save can replace the saved list. */
    @Test
    public void anUnreadableBackupListClosesTheScreen() {
        Activity settings = AppDriver.settings(AppDriver.home(), "Smart Fountain");
        Cloud.get().view(DEV).isOnline = false;
        try {
            AppDriver.click(settings, R.id.backup_network_rl);
            BackupNetworkActivity backups = AppDriver.next(settings);
            assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
            assertTrue(backups.isFinishing());
        } finally {
            Cloud.get().view(DEV).isOnline = true;
        }
        assertEquals("PePe-Guest", backupList().get(0).ssid);
    }

    /** Add a backup network: it comes back to the list and is saved with it. */
    @Test
    public void addABackupNetwork() {
        BackupNetworkActivity backups = backups();
        AppDriver.click(backups, R.id.add_backup_network_tv);
        AddBackupNetworkActivity add = AppDriver.next(backups);
        submit(add, "PePe-Attic", "attic123");
        shadowOf(backups).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppDriver.idle();
        assertNotNull(AppDriver.item(backups.findViewById(R.id.recycler_view), "PePe-Attic"));
        AppDriver.click(backups, R.id.title_right_tv);
        confirm(R.id.queren_tv);
        assertEquals(2, backupList().size());
        assertEquals("PePe-Attic", backupList().get(1).ssid);
        // The network saved before keeps its password: the device still moves to it.
        TuyaHomeSdk.getWifiSwitchManager(DEV).switchToBackupWifi(backupList().get(0).hash, new ITuyaDataCallback<SwitchWifiResultBean>() {
            @Override
            public void onSuccess(SwitchWifiResultBean result) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
        assertEquals("PePe-Guest", currentWifi());
    }

    /** The backup network tips open from their icon and close with back. */
    @Test
    public void readTheBackupTips() {
        Activity settings = AppDriver.settings(AppDriver.home(), "Smart Fountain");
        AppDriver.click(settings, R.id.backup_tip_iv);
        BackupNetworkTipActivity tips = AppDriver.next(settings);
        assertNotNull(AppDriver.text(tips.getWindow().getDecorView(), tips.getString(R.string.deleg_backup_networks_are_wi_fi_networks_the_d)));
        AppDriver.click(tips, R.id.title_left_iv);
        assertTrue(tips.isFinishing());
    }

    /** Settings ▸ about: product and device id, then what the cloud reports: the BLE UUID and MAC of a BLE device, the IP, local IP and MAC of a Wi-Fi one. */
    @Test
    public void aboutShowsTheDeviceIds() {
        MainActivity home = AppDriver.home();
        View ble = about(home, "Multi-Meal Feeder");
        assertNotNull(AppDriver.text(ble, "seedpid12"));
        assertNotNull(AppDriver.text(ble, "seeddev12"));
        assertNotNull(AppDriver.text(ble, "seeduuid12"));
        assertNotNull(AppDriver.text(ble, "dc:23:4d:00:00:0c"));
        View wifi = about(home, "Smart Fountain");
        assertEquals("Device ID|seeddev03|", AppDriver.rowTexts(wifi.findViewById(R.id.sn_tv)));
        assertEquals("Public IP|203.0.113.7|", AppDriver.rowTexts(wifi.findViewById(R.id.ip_tv)));
        assertEquals("Local IP|192.168.1.103|", AppDriver.rowTexts(wifi.findViewById(R.id.internal_ip_tv)));
        assertNotNull(AppDriver.text(wifi, "68:57:2d:00:00:03"));
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ip_ll).getVisibility());
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.internal_ip_ll).getVisibility());
    }

    /** A wrong Wi-Fi password ends in the code's failure dialog and the device stays where it was. */
    @Test
    public void aWrongPasswordLeavesTheDeviceOnItsNetwork() {
        DeviceNetworkActivity network = network();
        AppDriver.click(network, R.id.switch_another_network_rl);
        AddBackupNetworkActivity add = AppDriver.next(network);
        submit(add, "PePe-Guest", "guest0000");
        confirm(R.id.queren_tv);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.network_replacement_failed_title), ((TextView) failed.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("PePe-Home", currentWifi());
    }

    /** The backup list rules: a saved network is not added twice, three is the most, and declining keeps the old list. */
    @Test
    public void backupListRules() {
        Activity settings = AppDriver.settings(AppDriver.home(), "Smart Fountain");
        AppDriver.click(settings, R.id.backup_network_rl);
        BackupNetworkActivity backups = AppDriver.next(settings);
        AppDriver.click(backups, R.id.add_backup_network_tv);
        AddBackupNetworkActivity add = AppDriver.next(backups);
        submit(add, "PePe-Guest", "guest1234");
        assertEquals(add.getString(R.string.backup_wifi_exist), ShadowToast.getTextOfLatestToast());

        setBackups("PePe-Guest", "guest1234", "PePe-Attic", "attic123", "PePe-Cellar", "cellar123");
        AppDriver.click(settings, R.id.backup_network_rl);
        BackupNetworkActivity full = AppDriver.next(settings);
        AppDriver.click(full, R.id.add_backup_network_tv);
        assertEquals(full.getString(R.string.backup_net_max_tip), ShadowToast.getTextOfLatestToast());
        AppDriver.item(full.findViewById(R.id.recycler_view), "PePe-Attic").findViewById(R.id.delete_tv).performClick();
        AppDriver.click(full, R.id.title_right_tv);
        confirm(R.id.quxiao_tv);
        assertEquals(full.getString(R.string.backup_network_modification_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(3, backupList().size());
    }

    private static View about(MainActivity home, String device) {
        AppDriver.afterTapGuard();
        Activity settings = AppDriver.settings(home, device);
        AppDriver.click(settings, R.id.about_rl);
        return AppDriver.next(settings).getWindow().getDecorView();
    }

    private static DeviceNetworkActivity network() {
        Activity settings = AppDriver.settings(AppDriver.home(), "Smart Fountain");
        AppDriver.click(settings, R.id.device_network_rl);
        return AppDriver.next(settings);
    }

    private static BackupNetworkActivity backups() {
        Activity settings = AppDriver.settings(AppDriver.home(), "Smart Fountain");
        AppDriver.click(settings, R.id.backup_network_rl);
        return AppDriver.next(settings);
    }

    private static void submit(AddBackupNetworkActivity add, String ssid, String password) {
        AppDriver.afterTapGuard();
        ((EditText) add.findViewById(R.id.wifi_edit)).setText(ssid);
        ((EditText) add.findViewById(R.id.password_edit)).setText(password);
        AppDriver.click(add, R.id.ok_btn);
    }

    private static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppDriver.idle();
    }

    private static String currentWifi() {
        String[] ssid = new String[1];
        TuyaHomeSdk.getWifiBackupManager(DEV).getCurrentWifiInfo(new ITuyaDataCallback<CurrentWifiInfoBean>() {
            @Override
            public void onSuccess(CurrentWifiInfoBean info) {
                ssid[0] = info.ssid;
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
        return ssid[0];
    }

    private static List<BackupWifiBean> backupList() {
        List<BackupWifiBean> list = new ArrayList<>();
        TuyaHomeSdk.getWifiBackupManager(DEV).getBackupWifiList(new ITuyaDataCallback<BackupWifiListInfo>() {
            @Override
            public void onSuccess(BackupWifiListInfo info) {
                list.addAll(info.backupList);
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
        return list;
    }

    /** Puts the seed's backup list back (ssid, password pairs). */
    private static void setBackups(String... pairs) {
        List<BackupWifiBean> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            BackupWifiBean b = new BackupWifiBean();
            b.ssid = pairs[i];
            b.passwd = pairs[i + 1];
            list.add(b);
        }
        TuyaHomeSdk.getWifiBackupManager(DEV).setBackupWifiList(list, new ITuyaDataCallback<BackupWifiResultBean>() {
            @Override
            public void onSuccess(BackupWifiResultBean result) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
    }

    /** Puts the device back on the home network. */
    private static void backHome() {
        TuyaHomeSdk.getWifiSwitchManager(DEV).switchToNewWifi("PePe-Home", "pepe5678", new ITuyaDataCallback<SwitchWifiResultBean>() {
            @Override
            public void onSuccess(SwitchWifiResultBean result) {
            }

            @Override
            public void onError(String code, String error) {
            }
        });
        AppDriver.idle();
    }
}
