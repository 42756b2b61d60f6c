package com.lantelio.pet.jobs;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.bean.json.AddStepBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.AppDriver;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.activity.PnAddDeviceListActivity;
import com.lantelio.pet.activity.add_net_steps.APAddDevice4StepActivity;
import com.lantelio.pet.activity.add_net_steps.AddDevices1StepActivity;
import com.lantelio.pet.activity.add_net_steps.ConnectScanQCErrorActivity;
import com.lantelio.pet.activity.add_net_steps.ConnectSingleBleErrorActivity;
import com.lantelio.pet.activity.add_net_steps.ConnectSuccessActivity;
import com.lantelio.pet.activity.add_net_steps.MultiBleModeAddDevicesActivity;
import com.lantelio.pet.activity.ble.AddBleTuYaDevicesActivity;
import com.lantelio.pet.utils.ServiceUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.cloud.Cloud;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.wifibackup.api.bean.CurrentWifiInfoBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device on the third seeded account's Home (home 1003). The stand-in's scan
 * holds two unbound devices: a single-BLE Multi-Meal Feeder (seeduuid90) and a BLE + Wi-Fi
 * fountain (seeduuid91) that also pairs in AP mode; the Wi-Fi network is PePe-Home (pepe5678).
 * Each test removes the device it paired, so the scan offers it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    private static final String FRIEND = "friend@pepe.example";
    private final List<String> paired = new ArrayList<>();

    /** The phone has GPS and Bluetooth on and lets the app scan. */
    @Before
    public void phoneReadyToScan() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        AppDriver.afterTapGuard();
    }

    @After
    public void unpair() {
        for (String devId : paired) {
            TuyaHomeSdk.newDeviceInstance(devId).resetFactory(new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        AppDriver.idle();
    }

    /** Home ▸ add: the unbound devices found nearby (images and lines), and the products of the config, whose steps show once they arrive. */
    @Test
    public void addDeviceScreenListsFoundDevicesAndProducts() {
        PnAddDeviceListActivity add = addScreen();
        RecyclerView found = add.findViewById(R.id.found_rv);
        assertEquals(2, found.getAdapter().getItemCount());
        assertNotNull(AppDriver.item(found, "Multi-Meal Feeder"));
        assertNotNull(AppDriver.item(found, "Water Fountain"));
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.found_images_rv)).getAdapter().getItemCount());
        AppDriver.item(add.findViewById(R.id.product_rv), "Air Purifier").performClick();
        AddDevices1StepActivity steps = AppDriver.next(add);
        assertEquals(6, BaseConfig.DEVICE_TYPE);
        AppDriver.await(() -> BaseConfig.sISLoadingDone);
        AppDriver.idle(); // the open screen shows the steps that arrived
        assertEquals("Plug in the air purifier and turn it on.", text(steps, R.id.step_tv));
        steps.findViewById(R.id.next_tv).performClick();
        assertEquals("Hold the power and speed buttons together for 5 seconds until the Wi-Fi light blinks.", text(steps, R.id.step_tv));
    }

    /** A found single-BLE device: its screen finds it again and it joins the home. */
    @Test
    public void pairASingleBleDevice() {
        PnAddDeviceListActivity add = addScreen();
        AppDriver.item(add.findViewById(R.id.found_rv), "Multi-Meal Feeder").performClick();
        AddBleTuYaDevicesActivity ble = AppDriver.next(add);
        ConnectSuccessActivity success = AppDriver.next(ble);
        DeviceBean device = joined(success);
        assertEquals("seedpid12", device.getProductId());
        assertEquals("seeduuid90", device.getUuid());
    }

    /** A found BLE + Wi-Fi device: the server's steps, then the Wi-Fi network it joins the home through. */
    @Test
    public void pairABleAndWifiDeviceFollowingTheServersSteps() {
        PnAddDeviceListActivity add = addScreen();
        AppDriver.item(add.findViewById(R.id.found_rv), "Water Fountain").performClick();
        MultiBleModeAddDevicesActivity steps = AppDriver.next(add);
        AppDriver.await(() -> BaseConfig.sISLoadingDone);
        for (int i = 0; i < 3; i++) {
            steps.findViewById(R.id.next_tv).performClick();
        }
        assertEquals("Enter the Wi-Fi password and keep the phone near the device.", text(steps, R.id.step_tv));
        ConnectSuccessActivity success = AppDriver.next(wifi(steps, "PePe-Home", "pepe5678"));
        DeviceBean device = joined(success);
        assertEquals("seeduuid91", device.getUuid());
        assertEquals("PePe-Home", wifiOf(device.getDevId()));
    }

    /** A product of the list: its steps up to the Wi-Fi step; in AP mode the device in pairing mode joins. */
    @Test
    public void pairAProductInApMode() {
        ConnectSuccessActivity success = AppDriver.next(wifi(apStep(), "PePe-Home", "pepe5678"));
        assertEquals("seedpid03", joined(success).getProductId());
    }

    /** A wrong Wi-Fi password: the failure screen, whose retry goes back to the Wi-Fi step and cancel to the first step. */
    @Test
    public void apPairingFailureOffersRetryAndCancel() {
        ConnectScanQCErrorActivity error = AppDriver.next(wifi(apStep(), "PePe-Home", "wrong"));
        AppDriver.click(error, R.id.retry_tv);
        APAddDevice4StepActivity retry = AppDriver.next(error);
        assertTrue(error.isFinishing());
        ConnectScanQCErrorActivity again = AppDriver.next(wifi(retry, "PePe-Home", "wrong"));
        AppDriver.click(again, R.id.cancel_tv);
        assertEquals(AddDevices1StepActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A single-BLE device that the scan no longer finds: the failure screen, whose button goes back Home. */
    @Test
    public void bleFailureGoesBackHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBleTuYaDevicesActivity.class);
        intent.putExtra("category", 17);
        AddBleTuYaDevicesActivity ble = AppDriver.start(AddBleTuYaDevicesActivity.class, intent);
        AppDriver.idle();
        ConnectSingleBleErrorActivity error = AppDriver.next(ble);
        AppDriver.click(error, R.id.cancel_tv);
        Intent home = shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    /** The paired device named on the success screen keeps that name and shows on Home. */
    @Test
    public void nameTheDeviceAfterPairing() {
        ConnectSuccessActivity success = AppDriver.next(wifi(apStep(), "PePe-Home", "pepe5678"));
        String devId = joined(success).getDevId();
        assertEquals("Water Fountain", text(success, R.id.device_name_edit));
        ((EditText) success.findViewById(R.id.device_name_edit)).setText("Kitchen Fountain");
        AppDriver.click(success, R.id.complete_tv);
        AppDriver.idle();
        assertEquals("Kitchen Fountain", Cloud.get().view(devId).getName());
        MainActivity home = AppDriver.next(success);
        AppDriver.row(home, "Kitchen Fountain");
    }

    /** A name typed on the success screen outlasts leaving the screen and is the name the device gets. */
    @Test
    public void aTypedNameOutlastsLeavingTheSuccessScreen() {
        ConnectSuccessActivity success = AppDriver.next(wifi(apStep(), "PePe-Home", "pepe5678"));
        String devId = joined(success).getDevId();
        ((EditText) success.findViewById(R.id.device_name_edit)).setText("Kitchen Fountain");
        AppDriver.leaveAndReturn(success);
        assertEquals("Kitchen Fountain", text(success, R.id.device_name_edit));
        AppDriver.click(success, R.id.complete_tv);
        assertEquals("Kitchen Fountain", Cloud.get().view(devId).getName());
    }

    /** Pairing rules: no Wi-Fi name gives the code's tip; a wrong password over BLE ends on the BLE failure screen; an empty name is refused. */
    @Test
    public void pairingRules() {
        PnAddDeviceListActivity add = addScreen();
        AppDriver.item(add.findViewById(R.id.found_rv), "Water Fountain").performClick();
        MultiBleModeAddDevicesActivity steps = AppDriver.next(add);
        for (int i = 0; i < 3; i++) {
            steps.findViewById(R.id.next_tv).performClick();
        }
        wifi(steps, "", "pepe5678");
        assertEquals(steps.getString(R.string.please_select_24ghz_wifi), ShadowToast.getTextOfLatestToast());
        ConnectSingleBleErrorActivity error = AppDriver.next(wifi(steps, "PePe-Home", "wrong"));
        assertEquals("seedpid03", error.getIntent().getStringExtra("productId"));

        ConnectSuccessActivity success = AppDriver.next(wifi(apStep2(add), "PePe-Home", "pepe5678"));
        joined(success);
        ((EditText) success.findViewById(R.id.device_name_edit)).setText(" ");
        AppDriver.click(success, R.id.complete_tv);
        assertEquals(success.getString(R.string.dev_name_cannot_null), ShadowToast.getTextOfLatestToast());
    }

    /** Add steps come from the server for a product it knows, else from the copy cached under the pid, else from the bundled file. */
    @Test
    public void addStepsServerThenCachedThenBundled() {
        AppDriver.home();
        ServiceUtils.getAddNetStep("seedpid06");
        AppDriver.await(() -> BaseConfig.sISLoadingDone);
        assertEquals(4, BaseConfig.sAddStepBean.getList().size());

        AddStepBean cached = BaseConfig.sAddStepBean;
        Preferences.putObject(MyApplication.getInstance(), "retiredpid", cached);
        BaseConfig.sAddStepBean = null;
        ServiceUtils.getAddNetStep("retiredpid");
        AppDriver.await(() -> BaseConfig.sAddStepBean != null);
        assertEquals(StaticUtils.getTextForJson(0), cached.getList().get(0).getText());
        assertEquals(4, BaseConfig.sAddStepBean.getList().size());

        BaseConfig.sAddStepBean = null;
        ServiceUtils.getAddNetStep("unknownpid");
        AppDriver.await(() -> BaseConfig.sAddStepBean != null);
        assertEquals(5, BaseConfig.sAddStepBean.getList().size());
        assertEquals("Plug in the device and wait until its light is on.", StaticUtils.getTextForJson(0));
    }

    private static PnAddDeviceListActivity addScreen() {
        MainActivity home = AppDriver.next(AppDriver.login(FRIEND, AppDriver.PASSWORD));
        AppDriver.click(home, R.id.add_device_iv);
        return AppDriver.next(home);
    }

    /** Home ▸ add ▸ Water Fountain up to its Wi-Fi step (AP mode). */
    private static APAddDevice4StepActivity apStep() {
        return apStep2(addScreen());
    }

    private static APAddDevice4StepActivity apStep2(PnAddDeviceListActivity add) {
        AppDriver.item(add.findViewById(R.id.product_rv), "Water Fountain").performClick();
        AddDevices1StepActivity steps = AppDriver.next(add);
        for (int i = 0; i < 3; i++) {
            steps.findViewById(R.id.next_tv).performClick();
        }
        return AppDriver.next(steps);
    }

    /** The Wi-Fi step filled in and sent. */
    private static <T extends Activity> T wifi(T step, String ssid, String password) {
        ((EditText) step.findViewById(R.id.ssid_et)).setText(ssid);
        ((EditText) step.findViewById(R.id.password_et)).setText(password);
        AppDriver.click(step, R.id.next_tv);
        return step;
    }

    /** The device that ConnectSuccessActivity names is in the logged-in account's home. */
    private DeviceBean joined(ConnectSuccessActivity success) {
        String devId = success.getIntent().getStringExtra("devId");
        paired.add(devId);
        DeviceBean device = Cloud.get().view(devId);
        assertNotNull(device);
        return device;
    }

    private static String wifiOf(String devId) {
        String[] ssid = new String[1];
        TuyaHomeSdk.getWifiBackupManager(devId).getCurrentWifiInfo(new ITuyaDataCallback<CurrentWifiInfoBean>() {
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
