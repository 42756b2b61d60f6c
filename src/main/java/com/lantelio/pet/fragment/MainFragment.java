/*
 * Runs the home-screen device list. It loads the first cloud home's own and shared devices through
 * the Tuya home SDK, adds the Bluetooth devices bound locally to the current account, and hands
 * one combined list to a DeviceInfoAdapter, whose callbacks open the info, settings or delete flow
 * for each device type. Refreshes come from swipe, resume, un-hiding, Bluetooth broadcasts and a
 * WeakHandler; the same handler runs a 30-second scan loop for unbound BLE devices and queued
 * firmware-version checks. Upgrade flags from asynchronous OTA queries fill two maps that drive
 * red dots and forced-upgrade prompts. BaseConfig and AppConfig statics carry shared state such as
 * the home id, the connected-device map and the single-prompt flag isNeedShowFirmwareUpdateDialog.
 */
package com.lantelio.pet.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.lantelio.base.bean.BleUserBean;
import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.base.bean.FirmwareUpdateBean;
import com.lantelio.base.bean.NameAndPicBean;
import com.lantelio.base.bean.json.BaseAppBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.AirMasterDeviceInfoActivity;
import com.lantelio.pet.activity.BannerWebViewActivity;
import com.lantelio.pet.activity.BleTuyaDeviceSettingActivity;
import com.lantelio.pet.activity.CameraDeviceSettingActivity;
import com.lantelio.pet.activity.DeviceInfoActivity;
import com.lantelio.pet.activity.DeviceSettingActivity;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MiniDeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceInfoActivity;
import com.lantelio.pet.activity.MiniUv58DeviceSettingActivity;
import com.lantelio.pet.activity.PnAddDeviceListActivity;
import com.lantelio.pet.activity.SocDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceInfoActivity;
import com.lantelio.pet.activity.SocMiniUvDeviceSettingActivity;
import com.lantelio.pet.activity.SocUvDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenDeviceInfoActivity;
import com.lantelio.pet.activity.SofaBenDeviceSettingActivity;
import com.lantelio.pet.activity.UpdateDeviceActivity;
import com.lantelio.pet.activity.UvDeviceInfoActivity;
import com.lantelio.pet.activity.add_net_steps.ManualAddDeviceListActivity;
import com.lantelio.pet.activity.add_net_steps.MultiBleModeAddDevicesActivity;
import com.lantelio.pet.activity.ble.AddBleTuYaDevicesActivity;
import com.lantelio.pet.activity.ble.air.BleAirDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.DoubleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.HagenMultipleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederDeviceInfoActivity;
import com.lantelio.pet.activity.ble.feed.MultipleMealFeederSettingActivity;
import com.lantelio.pet.activity.ble.funny.BleUpdateDeviceActivity;
import com.lantelio.pet.activity.ble.funny.FunnyCatDevicesActivity;
import com.lantelio.pet.activity.feed.ipc.HagenIPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfo50Activity;
import com.lantelio.pet.activity.feed.ipc.IPCFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.BleWifiFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini.MiniFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeed56DeviceInfoActivity;
import com.lantelio.pet.activity.feed.mini_ipc.IPCMiniFeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.HagenIPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice50SettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCFeedDevice56SettingActivity;
import com.lantelio.pet.activity.feed.ordinary.IPCNewFeedDeviceSettingActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceActivity;
import com.lantelio.pet.activity.single_ipc.SingleIpcDeviceSettingActivity;
import com.lantelio.pet.adapters.DeviceInfoAdapter;
import com.lantelio.pet.banner.MainCreatorHolder;
import com.lantelio.pet.bean.BoundIpcBean;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.MainFragmentDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.dialog.FindTuyaBleDialog;
import com.lantelio.pet.oem.hagen.activity.HagenDeviceInfoActivity;
import com.lantelio.pet.oem.hagen.activity.HagenFeedDeviceInfoActivity;
import com.lantelio.pet.oem.mobework.MobeworkAirMasterDeviceInfoActivity;
import com.lantelio.pet.port.ItemTouchListener;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DatabaseUtil;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.NetUtils;
import com.lantelio.pet.utils.ServiceUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.WebDataUtils;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.dialog.ForceDialog;
import com.lantelio.pet.view.dialog.RemindFirmwareDialog;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.dorbero.ble.BleUtil;
import com.dorbero.ble.listener.BleDeviceListener;
import com.dorbero.ble.listener.BleScanListener;
import com.dorbero.ble.listener.VersionListener;
import com.dorbero.ble.version.VersionBean;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 主页
 */
public class MainFragment extends FragmentPresenter<MainFragmentDelegate> implements
        View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener, SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created in onViewCreated with server-supplied colors when app info is already loaded,
     * otherwise with fixed defaults; setDatas, updateRedDot and clearRedDot all assume it exists.
     */
    private DeviceInfoAdapter mAdapter;
    /**
     * Built lazily by getTakePhoto and wrapped so that each call first goes through invoke() for a
     * permission check.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when invoke() reports WAIT, so onRequestPermissionsResult can hand the pending
     * photo action back to PermissionManager once the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Request codes passed to EasyPermissions and startActivityForResult; onPermissionsGranted and
     * onPermissionsDenied branch on them, so each value must stay distinct.
     */
    private final int ACCESS_COARSE_LOCATION_TIP = 1;
    private final int TO_FUNNY_CAT_REQUEST_CODE = 2;
    private final int BLE_PERMISSION_TIP = 16;
    private final int POST_NOTIFICATIONS_TIP = 17;
    private final int TUYA_BLE_PERMISSION_TIP = 18;
    /**
     * Maps a devId to whether its OTA info calls for an upgrade; getDevVer fills it
     * asynchronously, the adapter shows it as red dots, and clearRedDot empties it.
     */
    private Map<String, Boolean> mNewDevMap;
    /**
     * Maps a devId to whether its upgrade is forced; a true entry makes a tap on that device open
     * forceFirmwareDialog instead of the device screen.
     */
    private Map<String, Boolean> mForceUpgradeDevMap;
    /**
     * Released through onDestroy() when the fragment is destroyed.
     */
    private ITuyaDevice mTuyaDevice;
    private DeleteDialog mDeleteDialog;
    /**
     * Created on first use and then reused; forceFirmwareDialog returns early while it is already
     * showing, so repeated taps never stack copies.
     */
    private SimpleDialog forceDialog;
    /**
     * Created in initDialog so that the isShowing checks in mHandler and getSmartDotVersion have
     * an object to test; each smart-dot prompt replaces it with a new dialog.
     */
    private RemindFirmwareDialog mRemindFirmwareDialog;
    /**
     * Message codes for mHandler; handleMessage switches on msg.what and onPause removes
     * SCAN_TUYA_BLE by code, so these must stay distinct from one another.
     */
    private final int DISCONNECT = 3;
    private final int RESET_FACTORY = 4;
    private final int GET_SMART_DOT_VER = 5;
    private final int FIRMWARE_UPDATE_DIALOG = 6;
    private final int SCAN_BLE = 7;
    private final int SCAN_TUYA_BLE = 8;
    private final int REFRESH_LIST = 9;
    /**
     * At most one discovery dialog is shown; showBleDialog builds a new one only when none exists
     * or the last one has closed.
     */
    private FindTuyaBleDialog mFindTuyaBleDialog;
    /**
     * Reused across register calls and set back to null on unregister, so the next registration
     * creates a fresh receiver.
     */
    private BluetoothStateBroadcastReceive mReceive;

    /**
     * 蓝牙相关权限
     */
    private String[] BLE_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Requested in onCreate only from Android 13 on, where posting notifications became a runtime
     * permission.
     */
    private String[] POST_NOTIFICATIONS = {Manifest.permission.POST_NOTIFICATIONS};
    /**
     * Replaced by the server banner list in initBanner; onItemClick indexes into it only after a
     * bounds check.
     */
    private ArrayList<BaseAppBean.BannerBean> mBannerList = new ArrayList<>();
    /**
     * The one list given to the adapter. Each build clears and refills it, getBleDevice appends
     * the locally bound Bluetooth devices to it, and the Bluetooth receiver flips entries offline
     * in place.
     */
    private List<TuYaDeviceBean> mTuyaDeviceBeanList = new ArrayList<>();
    /**
     * Stays true until the first successful home-detail load. It gates the refresh in onResume,
     * the one delayed REFRESH_LIST, and the one-time Bluetooth permission prompt in getBleDevice.
     */
    private boolean isFirst = true;

    @Override
    protected Class<MainFragmentDelegate> getDelegateClass() {
        return MainFragmentDelegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the photo helper's state before the base class runs, pairing with
        // getTakePhoto().onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        mNewDevMap = new HashMap<>();
        mForceUpgradeDevMap = new HashMap<>();
        // Android 12 and later need the new Bluetooth runtime permissions; older releases need
        // location to scan. Both checkBlePermission and checkLocationPermission read whichever
        // array is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BLE_PERMISSION = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            BLE_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // Needed for onSubEventBus to receive events 10003 and 10005; onDestroy unregisters it.
        EventBusUtils.register(this);
        // Does nothing unless BaseConfig.isEnterApp is set; if app info is not loaded yet it only
        // starts a fetch, and bindEvenListener calls it again later.
        getUpdateVerInfo();
        registerBluetoothReceiver();
        // Must run before any handler message, since GET_SMART_DOT_VER and getSmartDotVersion call
        // isShowing on mRemindFirmwareDialog.
        initDialog();
        // For these four flavors, scans once right away when Bluetooth is already on; the
        // repeating scan is started separately from onRefresh.
        if (FlavorUtils.isLantelio() || FlavorUtils.isPePe() || FlavorUtils.isPettadore() || FlavorUtils.isHagen()) {
            if (BleManager.getInstance().isBlueEnable()) {
                scanOfTuyaBleBev();
            }
        }
        // From Android 13, asks for notification permission once on creation; the answer arrives
        // in onPermissionsGranted or onPermissionsDenied under POST_NOTIFICATIONS_TIP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Manifest.permission.POST_NOTIFICATIONS)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, POST_NOTIFICATIONS_TIP, POST_NOTIFICATIONS).setRationale(getString(R.string.need_push_permissions))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
            }
        }
    }

    private void initDialog() {
        mRemindFirmwareDialog = new RemindFirmwareDialog(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 22 only clears the red dots and is not passed to the photo helper; any
        // other result goes to TakePhoto, which ignores request codes it did not issue.
        if (resultCode == 22) {
            clearRedDot();
        } else {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empties both upgrade maps and the adapter's dots. It runs after result code 22 and on event
     * 10003, so the next getDevVer pass rebuilds the flags from fresh OTA answers.
     */
    public void clearRedDot() {
        mNewDevMap.clear();
        mForceUpgradeDevMap.clear();
        mAdapter.clearRedDot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The same callback serves two libraries: TakePhoto's PermissionManager resumes a stored
        // invokeParam, and EasyPermissions routes the result to onPermissionsGranted or
        // onPermissionsDenied by request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public TakePhoto getTakePhoto() {
        // The proxy from TakePhotoInvocationHandler makes each TakePhoto call pass through
        // invoke() before reaching TakePhotoImpl.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(getActivity(), this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Saves the compressed image path, paired with BaseConfig.MAIN_DEVICE_NAME, under the
        // preference key deviceAndPicMain, and keeps the same path in BaseConfig.MIAN_FRAGMENT_URL
        // for this session.
        NameAndPicBean deviceName = new NameAndPicBean();
        deviceName.setDeviceName(BaseConfig.MAIN_DEVICE_NAME);
        deviceName.setMainPic(result.getImage().getCompressPath());
        BaseConfig.MIAN_FRAGMENT_URL = result.getImage().getCompressPath();
        Preferences.putObject(MyApplication.getInstance(), "deviceAndPicMain", deviceName);
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime permission request is in flight; the parameter is kept for
        // onRequestPermissionsResult, and any other result lets the proxy go on directly.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(getActivity()), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every pending message ends the 30-second scan loop and drops any queued
        // refresh, version check or firmware prompt that would otherwise touch this fragment after
        // it is destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTuyaDevice) {
            mTuyaDevice.onDestroy();
        }
        // Pairs with registerBluetoothReceiver in onCreate; unregisterBluetoothReceiver also nulls
        // the field, so a second call does nothing.
        unregisterBluetoothReceiver();
        EventBusUtils.unregister(this);
        if (mRemindFirmwareDialog != null) {
            mRemindFirmwareDialog.cancel();
        }
    }

    /**
     * Starts one asynchronous OTA query per device and records the answers in mNewDevMap and
     * mForceUpgradeDevMap, then, still inside the loop, pushes the current maps to the adapter and
     * may prompt for one online device's firmware update.
     */
    private void getDevVer(List<DeviceBean> list) {
        if (list == null && list.size() == 0) {
            return;
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            final String devId = list.get(i).getDevId();
            // Processing stops at the first device without an id, so devices after it get no OTA
            // query in this pass.
            if (TextUtils.isEmpty(devId)) {
                return;
            }
            // getOtaInfo answers later on its callback, so the map checks below see only the
            // answers that have already arrived, which may come from an earlier refresh.
            TuyaHomeSdk.newOTAInstance(devId).getOtaInfo(new IGetOtaInfoCallback() {
                @Override
                public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                    // StaticUtils.isNeedFirmwareUpgrade decides the red-dot flag from the upgrade
                    // list; a failed query leaves the device's previous entries as they were.
                    mNewDevMap.put(devId, StaticUtils.isNeedFirmwareUpgrade(upgradeInfoBeans));
                    //是否需要强制升级 true为强制升级   false 不需要强制升级
                    mForceUpgradeDevMap.put(devId, StaticUtils.isForceUpgrade(upgradeInfoBeans));
                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });

            if (mNewDevMap.size() > 0) {
                mAdapter.updateRedDot(mNewDevMap);
                // At most one firmware prompt at a time: the global flag is cleared once a prompt
                // is shown and set back only when that dialog is cancelled or confirmed, and a
                // device already in sNeedUpdateDevList is not prompted again.
                if (BaseConfig.isNeedShowFirmwareUpdateDialog && !BaseConfig.sNeedUpdateDevList.contains(devId)) {
                    try {
                        // The containsKey check guards the unboxing of the map value; the device
                        // must also be online before it is offered an update.
                        if (mNewDevMap.containsKey(devId) && mNewDevMap.get(devId) && list.get(i).getIsOnline()) {
                            remindFirmwareDialog(list.get(i).getDevId(), list.get(i).getProductId(), list.get(i).getName());
                            BaseConfig.sNeedUpdateDevList.add(devId);
                            BaseConfig.isNeedShowFirmwareUpdateDialog = false;
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Handles the server's app-update notice once per app entry: it shows a reminder or forced
     * dialog, stores the update metadata in preferences, and clears BaseConfig.isEnterApp so later
     * calls return at once.
     */
    private void getUpdateVerInfo() {
        if (!BaseConfig.isEnterApp) {
            return;
        }
        // Without loaded app info it only starts the fetch; isEnterApp stays set, so a later call,
        // such as the one from bindEvenListener, can finish the job.
        if (BaseConfig.sBaseAppBean == null) {
            WebDataUtils.getBaseAppInfo(false);
            return;
        }
        BaseAppBean.AppUpdate update = BaseConfig.sBaseAppBean.getApp_update();
        // Any notice type other than remind or force shows no dialog but still records the
        // timestamp and server version and clears isEnterApp.
        if (update != null && !TextUtils.isEmpty(update.getNotice_type())) {
            switch (update.getNotice_type()) {
                case "remind":
                    // A missing message returns before isEnterApp is cleared, so the notice is
                    // tried again on the next call.
                    if (update.getMessage() == null) {
                        return;
                    }
                    remindDialog(update.getMessage().getTitle(), update.getUrl(), update.getMessage().getInfo());
                    break;
                case "force":
                    if (update.getMessage() == null) {
                        return;
                    }
                    forceDialog(update.getMessage().getTitle(), update.getUrl(), update.getMessage().getInfo());
                    break;
                default:
            }
            // Re-enables device firmware prompts once the app-level notice has been handled, so
            // getDevVer and the smart-dot check may show one.
            BaseConfig.isNeedShowFirmwareUpdateDialog = true;
            Preferences.setParam(getActivity(), "timestamp", BaseConfig.sBaseAppBean.getApp_update().getTime());
            Preferences.setParam(getActivity(), "serverVer", BaseConfig.sBaseAppBean.getVersion());
            // The new version and download URL are stored only for notices that carry an update,
            // namely remind and force.
            if (update.getNotice_type().equals("remind") || update.getNotice_type().equals("force")) {
                Preferences.setParam(getActivity(), "newVersion", update.getMessage().getVer());
                Preferences.setParam(getActivity(), "updateAppUrl", update.getUrl());
            }
            BaseConfig.isEnterApp = false;
        }
    }

    /**
     * Non-cancelable reminder that opens the download URL in whatever app handles ACTION_VIEW;
     * both buttons close it.
     */
    private void remindDialog(String title, String downUrl, String msg) {
        RemindFirmwareDialog dialogDo = new RemindFirmwareDialog(getActivity(), title, msg);
        dialogDo.setCancelable(false);
        dialogDo.show();
        StaticUtils.setDialogWindowAttr(dialogDo);
        dialogDo.setSimpleOnclickListener(new RemindFirmwareDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialogDo.cancel();
            }

            @Override
            public void onConfirm() {
                // If no app can open the URL, the exception is swallowed and the dialog still
                // closes.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downUrl));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                dialogDo.cancel();
            }
        });
    }

    /**
     * Non-cancelable dialog with only a confirm action, so the user's only way out is to open the
     * download URL.
     */
    public void forceDialog(String title, String downUrl, String msg) {
        ForceDialog dialogForce = new ForceDialog(getActivity(), title, msg);
        dialogForce.setCancelable(false);
        dialogForce.setSimpleOnclickListener(new ForceDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downUrl));
                    startActivity(intent);
                } catch (Exception ignored) {
                }
                dialogForce.cancel();
            }
        });
        dialogForce.show();
        StaticUtils.setDialogWindowAttr(dialogForce);
    }

    /**
     * Reminder for a cloud device's firmware. Confirm opens UpdateDeviceActivity with the id, the
     * type derived from the product id, the name and a Bluetooth flag; both buttons set
     * isNeedShowFirmwareUpdateDialog back so another device can be prompted later.
     */
    private void remindFirmwareDialog(String devId, String pid, String devName) {
        RemindFirmwareDialog dialogDo = new RemindFirmwareDialog(getActivity(), getString(R.string.Update_Available), getString(R.string.upate_firm_hint));
        dialogDo.setCancelable(false);
        dialogDo.show();
        StaticUtils.setDialogWindowAttr(dialogDo);
        dialogDo.setSimpleOnclickListener(new RemindFirmwareDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                dialogDo.cancel();
                BaseConfig.isNeedShowFirmwareUpdateDialog = true;
            }

            @Override
            public void onConfirm() {
                dialogDo.cancel();
                Intent intent = new Intent();
                intent.putExtra("devId", devId);
                intent.putExtra("devType", DeviceUtil.getTuyaDeviceType(pid));
                intent.putExtra("devName", devName);
                intent.putExtra("isBleDev", StaticUtils.isBluetooth(devId));
                Log.e("remindFirmwareDialog", "   " + StaticUtils.isBluetooth(devId));
                intent.setClass(getActivity(), UpdateDeviceActivity.class);
                // Request code 11 falls to the photo helper in onActivityResult unless the update
                // screen returns result code 22, which clears the red dots.
                startActivityForResult(intent, 11);
                BaseConfig.isNeedShowFirmwareUpdateDialog = true;
            }
        });
    }

    /**
     * Shown instead of the device screen when mForceUpgradeDevMap marks the tapped device; confirm
     * opens the same update screen as remindFirmwareDialog.
     */
    private void forceFirmwareDialog(String devId, String pid, String devName) {
        if (forceDialog == null) {
            forceDialog = new SimpleDialog(getActivity(), getString(R.string.Update_Available), getString(R.string.upate_firm_hint), "", getString(R.string.Update_app));
        }
        forceDialog.setCancelable(false);
        // The listener is attached only after show, and an early return while showing keeps a
        // second tap from showing the dialog again.
        if (forceDialog.isShowing()) return;
        forceDialog.show();
        StaticUtils.setDialogWindowAttr(forceDialog);
        forceDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                forceDialog.cancel();
            }

            @Override
            public void onConfirm() {
                forceDialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("devId", devId);
                intent.putExtra("devType", DeviceUtil.getTuyaDeviceType(pid));
                intent.putExtra("devName", devName);
                intent.putExtra("isBleDev", StaticUtils.isBluetooth(devId));
                Log.e("remindFirmwareDialog", "   " + StaticUtils.isBluetooth(devId));
                intent.setClass(getActivity(), UpdateDeviceActivity.class);
                startActivityForResult(intent, 11);
                BaseConfig.isNeedShowFirmwareUpdateDialog = true;
                forceDialog.cancel();
            }
        });
    }

    /**
     * Firmware prompt for a locally bound Bluetooth device that has a download URL; confirm opens
     * BleUpdateDeviceActivity with the MAC and URL. It replaces mRemindFirmwareDialog, the same
     * object that GET_SMART_DOT_VER tests.
     */
    private void remindSarmtDotFirmwareDialog(String mac, String upgradeUrl, String devName) {
        // With no URL there is nothing to download, so no dialog is shown and
        // isNeedShowFirmwareUpdateDialog keeps its value.
        if (TextUtils.isEmpty(upgradeUrl)) {
            return;
        }
        mRemindFirmwareDialog = new RemindFirmwareDialog(getActivity(), getString(R.string.Update_Available), getString(R.string.upate_firm_hint));
        mRemindFirmwareDialog.setSimpleOnclickListener(new RemindFirmwareDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mRemindFirmwareDialog.cancel();
                BaseConfig.isNeedShowFirmwareUpdateDialog = true;
            }

            @Override
            public void onConfirm() {
                mRemindFirmwareDialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("mac", mac);
                intent.putExtra("upgradeUrl", upgradeUrl);
                intent.putExtra("devName", devName);
                intent.setClass(MyApplication.getInstance(), BleUpdateDeviceActivity.class);
                startActivity(intent);
                BaseConfig.isNeedShowFirmwareUpdateDialog = true;
            }
        });
        mRemindFirmwareDialog.show();
    }

    /**
     * A single callback serves every delayed action of the fragment, keyed by msg.what. Messages
     * carry a MAC string or a FirmwareUpdateBean in msg.obj, and returning false leaves the
     * message to any further handling by the wrapper.
     */
    public WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // msg.obj is a MAC: the device found in AppConfig.sBleDeviceMap is disconnected
                // and its entry dropped when the key is a non-empty string or is present in the
                // map.
                case DISCONNECT:
                    BleUtil.getInstance().disconnect(AppConfig.sBleDeviceMap.get(msg.obj));
                    if (!TextUtils.isEmpty((String) msg.obj) || AppConfig.sBleDeviceMap.containsKey(msg.obj)) {
                        AppConfig.sBleDeviceMap.remove(msg.obj);
                    }
                    break;
                // Factory-resets whatever device mTuyaDevice holds at delivery time, then reloads
                // the list on success.
                case RESET_FACTORY:
                    mTuyaDevice.resetFactory(new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Tip.closeLoadDialog();
                        }

                        @Override
                        public void onSuccess() {
                            Tip.closeLoadDialog();
                            refreshDataList();
                        }
                    });
                    break;
                // Skipped while a firmware prompt is open so that version checks do not pile up
                // prompts; otherwise the device is looked up by the MAC in msg.obj, and a missing
                // entry becomes null, which getSmartDotVersion ignores.
                case GET_SMART_DOT_VER:
                    if (mRemindFirmwareDialog.isShowing()) {
                        return false;
                    }
                    getSmartDotVersion(AppConfig.sBleDeviceMap.get(msg.obj));
                    break;
                case FIRMWARE_UPDATE_DIALOG:
                    FirmwareUpdateBean data = (FirmwareUpdateBean) msg.obj;
                    // Everything is checked again at delivery, one second after the version check,
                    // because in the meantime prompts may have been turned off or the device may
                    // have been removed or disconnected.
                    if (!BaseConfig.isNeedShowFirmwareUpdateDialog || data == null || !AppConfig.sBleDeviceMap.containsKey(data.getMac())) {
                        return false;
                    }
                    if (!BleManager.getInstance().isConnected(data.getMac()) || TextUtils.isEmpty(data.getUrl())) {
                        return false;
                    }
                    remindSarmtDotFirmwareDialog(data.getMac(), data.getUrl(), data.getName());
                    // Recording the MAC and clearing the global flag keeps this device from being
                    // prompted again and blocks other prompts until the dialog is answered.
                    BaseConfig.sNeedUpdateDevList.add(data.getMac());
                    BaseConfig.isNeedShowFirmwareUpdateDialog = false;
                    break;
                case SCAN_BLE:
                    // Reloads only when StaticUtils.getTuyaIsOnline reports the device in msg.obj
                    // as online.
                    if (StaticUtils.getTuyaIsOnline((String) msg.obj)) {
                        refreshDataList();
                    }
                    break;
                case SCAN_TUYA_BLE:
                    // Posts the next run before scanning, so scans keep repeating every 30 seconds
                    // until onPause or onDestroy removes the message; each scan runs for 5
                    // seconds.
                    mHandler.sendEmptyMessageDelayed(SCAN_TUYA_BLE, 30000);
                    scanOfTuyaBleBev();
                    break;
                case REFRESH_LIST:
                    // Posted once, 2 seconds after the first successful load, to reload the list
                    // again.
                    refreshDataList();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh() {
        Log.e("initDataList", "onRefresh");
        try {
            if (NetUtils.ifConnectionNet(getActivity())) {
                refreshDataList();
            } else {
                new ToastUtil().Short(getActivity(), R.string.error_network_timeout).show();
                notNetBleList();
            }
            // A delay of 0 starts the SCAN_TUYA_BLE loop for the four flavors; onPause stops it.
            if (FlavorUtils.isLantelio() || FlavorUtils.isPePe() || FlavorUtils.isPettadore() || FlavorUtils.isHagen()) {
                mHandler.sendEmptyMessageDelayed(SCAN_TUYA_BLE, 0);
            }
        } catch (Exception e) {
            // Any exception while checking the network or loading falls back to the offline
            // Bluetooth-only list.
            notNetBleList();
        }
    }

    /**
     * Offline list: clears the cloud entries, so getBleDevice rebuilds mTuyaDeviceBeanList from
     * the locally bound devices alone, and shows the empty view when there are none.
     */
    private void notNetBleList() {
        mTuyaDeviceBeanList.clear();
        List<TuYaDeviceBean> bleList = getBleDevice();
        if (mAdapter != null) {
            mAdapter.setDatas(bleList, mNewDevMap);
        }
        if (((MainFragmentDelegate) viewDelegate).mNoDeviceRl != null ||
                ((MainFragmentDelegate) viewDelegate).mRefresh != null) {
            ((MainFragmentDelegate) viewDelegate).mNoDeviceRl.setVisibility(bleList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads whenever the fragment becomes visible again, for example after switching tabs.
        if (!hidden) {
            Log.e("initDataList", "onHiddenChanged");
            refreshDataList();
        }
    }

    public void initBanner() {
        // Without app info or a banner section it starts a fetch and leaves the banner as it is; a
        // later call draws it once the data is there.
        if (BaseConfig.sBaseAppBean == null ||
                BaseConfig.sBaseAppBean.getHome_banner() == null) {
            WebDataUtils.getBaseAppInfo(false);
            return;
        }
        mBannerList = BaseConfig.sBaseAppBean.getHome_banner().getList();
        if (null == mBannerList) return;
        ((MainFragmentDelegate) viewDelegate).mBanner.setVisibility(View.VISIBLE);
        ((MainFragmentDelegate) viewDelegate).mBannerIv.setVisibility(View.GONE);
        ((MainFragmentDelegate) viewDelegate).mBanner.setPages(new MainCreatorHolder(), mBannerList)
                .setOnItemClickListener(this);
        // Looping and auto-turning every 6000 ms with page indicators start only with two or more
        // pages; a single banner stays still.
        if (mBannerList.size() > 1) {
            ((MainFragmentDelegate) viewDelegate).mBanner.setCanLoop(true);
            ((MainFragmentDelegate) viewDelegate).mBanner.startTurning(6000)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_unselect, R.drawable.shape_banner_select});
        }
    }

    private void queryDeviceList() {
        // Uses the account's first home, creating one when the account has none; each path ends in
        // getDevice, and errors stop the refresh spinner.
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                Log.e("initDataList", "22222  null:" + (homeBeans == null) + "    size:" + homeBeans.size());
                if (homeBeans == null) return;
                // An empty home list leads to creatHome, which sets BaseConfig.homeId and loads
                // devices itself.
                if (homeBeans.size() == 0) {
                    creatHome();
                } else {
                    BaseConfig.homeId = homeBeans.get(0).getHomeId();
                    // A first home named "tuya" is renamed by updateName, while its devices load
                    // at once through getDevice.
                    if (!TextUtils.isEmpty(homeBeans.get(0).getName()) && homeBeans.get(0).getName().equals("tuya")) {
                        updateName(BaseConfig.homeId);
                    }
                    getDevice(BaseConfig.homeId);
                }
            }

            @Override
            public void onError(String errorCode, String s1) {
                // A lost session sends the user to login in a fresh task with the back stack
                // cleared.
                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("USER_SESSION_LOSS")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(false);
            }
        });

    }

    private void creatHome() {
        ArrayList<String> rooms = new ArrayList<>();
        Log.e("initDataList", "22222");
        // Creates a home with a fixed name, zero coordinates and no rooms, then loads its devices
        // with the id the SDK returns.
        TuyaHomeSdk.getHomeManagerInstance().createHome("PePe", 0, 0, "", rooms, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Log.e("initDataList", "33333 " + bean.getHomeId());
                BaseConfig.homeId = bean.getHomeId();
                getDevice(BaseConfig.homeId);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(false);
            }
        });
    }

    private void updateName(long homeId) {
        // Fire-and-forget rename; neither result is acted on.
        TuyaHomeSdk.newHomeInstance(homeId).updateHome("PePe", 0, 0, "", new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Loads the home detail and rebuilds the whole list. Own devices come first and shared devices
     * follow; the list then goes to getDevVer for upgrade flags and is turned into adapter beans.
     */
    private void getDevice(long homeId) {
        // A zero id means no home has been loaded yet, so the path goes through initDataList,
        // whose home-list query sets BaseConfig.homeId and calls back into this method.
        if (homeId == 0) {
            initDataList();
            return;
        }
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                Log.e("initDataList", "33333----------");
                mAdapter.notifyDataSetChanged();
                ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(false);
                mTuyaDeviceBeanList.clear();
                List<DeviceBean> list = new ArrayList<>();
                if (bean.getDeviceList() != null && bean.getDeviceList().size() > 0) {
                    list.addAll(0, bean.getDeviceList());
                }
                if (bean.getSharedDeviceList() != null && bean.getSharedDeviceList().size() > 0) {
                    list.addAll(list.size(), bean.getSharedDeviceList());
                }
                getDevVer(list);
                List<TuYaDeviceBean> mDatas;
                // The four flavors also clear global lists and append locally bound Bluetooth
                // devices; all other flavors list cloud devices only.
                if (FlavorUtils.isLantelio() || FlavorUtils.isPePe() || FlavorUtils.isPettadore() || FlavorUtils.isHagen()) {
                    mDatas = getLantelioAllDevice(list, homeId);
                } else {
                    mDatas = getAllDevice(list, homeId);
                }
                mAdapter.setDatas(mDatas, mNewDevMap);
                Log.e("initDataList", "66666----------");
                // After the first successful load, one REFRESH_LIST is posted 2 seconds later and
                // isFirst flips, which also enables the refresh in onResume.
                if (isFirst) {
                    mHandler.sendEmptyMessageDelayed(REFRESH_LIST, 2000);
                    isFirst = false;
                }
                if (((MainFragmentDelegate) viewDelegate).mNoDeviceRl != null ||
                        ((MainFragmentDelegate) viewDelegate).mRefresh != null) {
                    ((MainFragmentDelegate) viewDelegate).mNoDeviceRl.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.e("initDataList", "33333----------s1:" + errorMsg);
                ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * 获取所有设备
     */
    private List<TuYaDeviceBean> getAllDevice(List<DeviceBean> list, long homeId) {
        // Builds adapter beans for cloud devices whose product id maps to a non-zero type and
        // skips the rest. Bluetooth-capable devices that are reachable locally get the clock
        // synced; the others are queued for a scan-and-link task.
        mTuyaDeviceBeanList.clear();
        AppConfig.sTuyaDevList.clear();
        for (int i = 0, size = list.size(); i < size; i++) {
            int tuyaDeviceType = DeviceUtil.getTuyaDeviceType(list.get(i).getProductId());
            if (tuyaDeviceType != 0) {
                TuYaDeviceBean tuyaDeviceBean = new TuYaDeviceBean();
                tuyaDeviceBean.setHomeID(homeId);
                tuyaDeviceBean.setDeviceType(tuyaDeviceType);
                tuyaDeviceBean.setDevId(list.get(i).getDevId());
                tuyaDeviceBean.setIconUrl(list.get(i).getIconUrl());
                tuyaDeviceBean.setProductId(list.get(i).getProductId());
                tuyaDeviceBean.setOnline(list.get(i).getIsOnline());
                tuyaDeviceBean.setName(list.get(i).getName());
                tuyaDeviceBean.setLocalKey(list.get(i).getLocalKey());
                tuyaDeviceBean.setShare(list.get(i).getIsShare());
                tuyaDeviceBean.setDps(list.get(i).getDps());

                // Only devices with a MAC take part in the local Bluetooth checks; for the others,
                // online comes from the cloud flag alone.
                if (!TextUtils.isEmpty(list.get(i).getMac())) {
                    boolean bleLocalOnline = TuyaHomeSdk.getBleManager().isBleLocalOnline(list.get(i).getDevId());
                    if (bleLocalOnline) {
                        // mTuyaDevice is a single shared field. Every time sync overwrites it, and
                        // RESET_FACTORY acts on whatever it holds; the delete confirm sets its own.
                        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(list.get(i).getDevId());
                        setTime();
                    } else {
                        //添加蓝牙在线状态检测
                        List<String> list1 = new ArrayList<>();
                        list1.add(tuyaDeviceBean.getDevId());
                        // The scan-link API takes a JSON array of device ids; one device gives a
                        // one-element array such as ["id"].
                        String json = JSONObject.toJSONString(list1);
                        TuyaHomeSdk.getBleManager().addScanLinkTaskIds(json);
                    }
                }
                // AppConfig.sTuyaDevList receives only the ids that StaticUtils.isBluetooth
                // rejects, while mTuyaDeviceBeanList receives every known-type device.
                if (!StaticUtils.isBluetooth(tuyaDeviceBean.getDevId())) {
                    AppConfig.sTuyaDevList.add(tuyaDeviceBean);
                }
                mTuyaDeviceBeanList.add(tuyaDeviceBean);
            }
        }
        return mTuyaDeviceBeanList;
    }

    /**
     * 获取PePe所有设备
     */
    private List<TuYaDeviceBean> getLantelioAllDevice(List<DeviceBean> list, long homeId) {
        // Rebuilds several global AppConfig lists from scratch on each load, so other screens read
        // them as they were after the latest refresh.
        AppConfig.sDevIdList.clear();
        mTuyaDeviceBeanList.clear();
        AppConfig.sTuyaDevList.clear();
        AppConfig.sUnboundIpcDevIds.clear();
        AppConfig.sAllOpenFloatingFrameList.clear();
        // sDevIdList gets every cloud device id, including those whose product type is unknown and
        // so never appear in the list.
        for (int i = 0, size = list.size(); i < size; i++) {
            AppConfig.sDevIdList.add(list.get(i).getDevId());
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            int tuyaDeviceType = DeviceUtil.getTuyaDeviceType(list.get(i).getProductId());
            if (tuyaDeviceType != 0) {
                // Type 9 devices that are online and report dp 236 as true are added to
                // sAllOpenFloatingFrameList; the cast expects that dp to hold a Boolean.
                if (tuyaDeviceType == 9) {
                    if (list.get(i).dps.containsKey("236") && list.get(i).getIsOnline()
                            && (boolean) list.get(i).dps.get("236")) {
                        //开机了悬浮
                        AppConfig.sAllOpenFloatingFrameList.add(new BoundIpcBean(
                                list.get(i).getName(), list.get(i).getDevId()));
                    }
                }
                TuYaDeviceBean tuyaDeviceBean = new TuYaDeviceBean();
                tuyaDeviceBean.setOnline(list.get(i).getIsOnline());
                tuyaDeviceBean.setHomeID(homeId);
                tuyaDeviceBean.setDeviceType(tuyaDeviceType);
                tuyaDeviceBean.setDevId(list.get(i).getDevId());
                tuyaDeviceBean.setIconUrl(list.get(i).getIconUrl());
                tuyaDeviceBean.setProductId(list.get(i).getProductId());
                tuyaDeviceBean.setName(list.get(i).getName());
                tuyaDeviceBean.setLocalKey(list.get(i).getLocalKey());
                tuyaDeviceBean.setShare(list.get(i).getIsShare());
                tuyaDeviceBean.setDps(list.get(i).getDps());
                if (!TextUtils.isEmpty(list.get(i).getMac())) {
                    boolean bleLocalOnline = TuyaHomeSdk.getBleManager().isBleLocalOnline(list.get(i).getDevId());
                    if (bleLocalOnline) {
                        // In this path, the clock sync to a locally online device happens only for
                        // type 7.
                        if (tuyaDeviceType == 7) {
                            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(list.get(i).getDevId());
                            setTime();
                        }
                    } else {
                        //添加蓝牙在线状态检测
                        checkLocationPermission();
                        List<String> list1 = new ArrayList<>();
                        list1.add(tuyaDeviceBean.getDevId());
                        String json = JSONObject.toJSONString(list1);
                        TuyaHomeSdk.getBleManager().addScanLinkTaskIds(json);
                    }
                }
                if (!StaticUtils.isBluetooth(tuyaDeviceBean.getDevId())) {
                    AppConfig.sTuyaDevList.add(tuyaDeviceBean);
                }
                mTuyaDeviceBeanList.add(tuyaDeviceBean);
                Log.e("initDataList", "444444");
            }
        }
        // getBleDevice appends the locally bound Bluetooth devices to mTuyaDeviceBeanList and
        // returns that same list.
        return getBleDevice();
    }

    /**
     * Sets up the vertical list with dividers and creates the adapter; the colors come from the
     * server app info when it is loaded, otherwise white background and grey text, with a fetch
     * started for next time.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getInstance());
        ((MainFragmentDelegate) viewDelegate).mRecycleView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(MyApplication.getInstance(), DividerItemDecoration.VERTICAL);
        ((MainFragmentDelegate) viewDelegate).mRecycleView.addItemDecoration(dividerItemDecoration);
        if (BaseConfig.sBaseAppBean == null) {
            mAdapter = new DeviceInfoAdapter(mItemTouchListener, getActivity(), "#ffffff", "#7E7E7E");
            WebDataUtils.getBaseAppInfo(false);
        } else {
            mAdapter = new DeviceInfoAdapter(mItemTouchListener, getActivity(),
                    BaseConfig.sBaseAppBean.getDevice_list().getBack_color(),
                    BaseConfig.sBaseAppBean.getDevice_list().getFont_color());
        }
        ((MainFragmentDelegate) viewDelegate).mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because bindEvenListener already starts the first load;
        // later resumes refresh through onRefresh, which also restarts the scan loop that onPause
        // stopped.
        if (!isFirst) {
            Log.e("initDataList", " onResume");
            onRefresh();
        }
    }

    /**
     * Entry to a full load: with network it shows the spinner and queries the home list,
     * otherwise, and on any exception, it falls back to the offline Bluetooth list.
     */
    private void initDataList() {
        try {
            Log.e("initDataList", "11111---" + NetUtils.ifConnectionNet(getActivity()));
            if (NetUtils.ifConnectionNet(getActivity())) {
                ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(true);
                queryDeviceList();
            } else {
                notNetBleList();
            }
        } catch (Exception e) {
            notNetBleList();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshDataList() {
        // Reloads the current home; while BaseConfig.homeId is still 0, getDevice sends this
        // through initDataList to find or create the home first.
        getDevice(BaseConfig.homeId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the recurring Bluetooth scan while the fragment is paused.
        if (FlavorUtils.isLantelio() || FlavorUtils.isPePe() || FlavorUtils.isPettadore() || FlavorUtils.isHagen()) {
            mHandler.removeMessages(SCAN_TUYA_BLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Taps count only on a banner with a link; one flavor opens the link in the system
        // browser, the others in BannerWebViewActivity with the title and URL.
        if (null != mBannerList && position < mBannerList.size()
                && !TextUtils.isEmpty(mBannerList.get(position).getHref())) {
            if (FlavorUtils.isHagen()) {
                jumpUriToBrowser(mBannerList.get(position).getHref());
            } else {
                Intent intent = new Intent(getActivity(), BannerWebViewActivity.class);
                intent.putExtra("title", mBannerList.get(position).getTitle());
                intent.putExtra("url", mBannerList.get(position).getHref());
                startActivity(intent);
            }
        }
    }

    private void jumpUriToBrowser(String url) {
        // With no app to handle ACTION_VIEW the tap is silently ignored.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Wires clicks and the swipe refresh, draws the banner, applies the saved language except
        // for three flavors, then starts the first load and the app-update check.
        viewDelegate.setOnClickListener(this, R.id.add_device_iv);
        viewDelegate.setOnClickListener(this, R.id.linshi);
        ((MainFragmentDelegate) viewDelegate).mRefresh.setOnRefreshListener(this);
        initBanner();
        if (!FlavorUtils.isHagen() && !FlavorUtils.isPettadore() && !FlavorUtils.isDrinkSmart()) {
            LanguageManager.setLanguage(getActivity());
        }
        initDataList();
        getUpdateVerInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_iv:
                // Adding a device needs GPS on and the Bluetooth permission set; otherwise it
                // opens GPS settings or asks for permissions, and a grant under
                // TUYA_BLE_PERMISSION_TIP continues to the add-device list.
                StaticUtils.getCountryCode();
                //检测GPS 是否打开
                boolean gpsIsOpen = CommonUtils.checkGPSIsOpen();
                if (!gpsIsOpen) {
                    CommonUtils.openGPSSettings(getActivity());
                } else {
                    boolean blePermissions = checkLocationPermission();
                    if (blePermissions) {
                        startActivity(new Intent(MyApplication.getInstance(), PnAddDeviceListActivity.class));
                    } else {
                        // The rationale matches the permission set in use: Bluetooth wording on
                        // Android 12 and later, location wording before that.
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, TUYA_BLE_PERMISSION_TIP, BLE_PERMISSION)
                                .setRationale(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? getString(R.string.need_ble_permissions) : getString(R.string
                                        .allow_location_info))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                    }
                }
                break;
        }
    }

    /**
     * @return 是否已获得蓝牙相关权限
     */
    private boolean checkBlePermission() {
        // Both checks test BLE_PERMISSION, whose content onCreate picks by Android release.
        return EasyPermissions.hasPermissions(MyApplication.getInstance(), BLE_PERMISSION);
    }

    /**
     * @return 是否已获得蓝牙相关权限
     */
    private boolean checkLocationPermission() {
        return EasyPermissions.hasPermissions(MyApplication.getInstance(), BLE_PERMISSION);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each grant resumes the action that asked: the location code opens an add-device list
        // chosen by flavor, the Bluetooth-prompt code reloads the list so the local scan can
        // start, and the add-device code opens the add list. A notification grant needs no
        // follow-up.
        if (requestCode == ACCESS_COARSE_LOCATION_TIP) {
            if (FlavorUtils.isLantelio()) {
                startActivity(new Intent(MyApplication.getInstance(), PnAddDeviceListActivity.class));
            } else {
                startActivity(new Intent(MyApplication.getInstance(), ManualAddDeviceListActivity.class));
            }
        } else if (requestCode == BLE_PERMISSION_TIP) {
            initDataList();
        } else if (requestCode == TUYA_BLE_PERMISSION_TIP) {
            startActivity(new Intent(MyApplication.getInstance(), PnAddDeviceListActivity.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only permissions the user has denied permanently lead to the app settings dialog, each
        // with a rationale matching the request; a plain denial does nothing.
        if (requestCode == ACCESS_COARSE_LOCATION_TIP) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.allow_location_info))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        } else if (requestCode == BLE_PERMISSION_TIP || requestCode == TUYA_BLE_PERMISSION_TIP) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_ble_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        } else if (requestCode == POST_NOTIFICATIONS_TIP) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_push_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }


    /**
     * Row callbacks from DeviceInfoAdapter: a tap opens the device screen, the first right menu
     * opens settings, and the second starts deletion; each routes by the bean's numeric device
     * type.
     */
    ItemTouchListener mItemTouchListener = new ItemTouchListener() {

        @Override
        public void onItemClick(boolean isOnline, int position, TuYaDeviceBean devId, boolean isForceUpg) {
            // Ignores rapid repeat taps and taps on offline devices before any routing.
            if (CommonUtils.isFastClick()) {
                return;
            }
            if (!isOnline) {
                return;
            }
            try {
                // A forced upgrade preempts the device screen; any exception from the lookup falls
                // through to normal routing.
                if (null != mForceUpgradeDevMap && mForceUpgradeDevMap.containsKey(devId.getDevId()) && mForceUpgradeDevMap.get(devId.getDevId())) {
                    forceFirmwareDialog(devId.getDevId(), devId.getProductId(), devId.getName());
                    return;
                }
            } catch (Exception e) {
            }
            Intent intent = new Intent();
            intent.putExtra("deviceInfo", devId);
            if (devId.getDeviceType() == 4) {
                intent.putExtra("isIpc", false);
                intent.setClass(getActivity(), FeedDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 10) {
                if (FlavorUtils.isHagen()) {
                    intent.setClass(getActivity(), HagenFeedDeviceInfoActivity.class);
                } else {
                    intent.setClass(getActivity(), MiniFeedDeviceInfoActivity.class);
                }
            } else if (devId.getDeviceType() == 1) {
                intent.setClass(getActivity(), UvDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 5) {
                intent.putExtra("isIpc", true);
                intent.setClass(getActivity(), IPCFeedDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 11) {
                intent.putExtra("isIpc", true);
                intent.setClass(getActivity(), IPCMiniFeedDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 24) {
                intent.putExtra("isIpc", true);
                intent.setClass(getActivity(), IPCMiniFeed56DeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 3) {
                intent.setClass(getActivity(), DeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 2) {
                intent.setClass(getActivity(), MiniDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 8) {
                intent.setClass(getActivity(), HagenDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 6) {
                if (FlavorUtils.isMobework() || FlavorUtils.isWavcare()) {
                    intent.setClass(getActivity(), MobeworkAirMasterDeviceInfoActivity.class);
                } else {
                    intent.setClass(getActivity(), AirMasterDeviceInfoActivity.class);
                }
            } else if (devId.getDeviceType() == 7) {
                // Type 7 opens one shared screen for both kinds of entry: beans from getBleDevice
                // carry a MAC, so IS_CC2541_TYPE tells the screen which kind it got.
                if (TextUtils.isEmpty(devId.getMac())) {
                    BaseConfig.IS_CC2541_TYPE = false;
                } else {
                    BaseConfig.IS_CC2541_TYPE = true;
                }
                intent.setClass(getActivity(), FunnyCatDevicesActivity.class);
                // Type 7 alone is started for a result, under TO_FUNNY_CAT_REQUEST_CODE.
                startActivityForResult(intent, TO_FUNNY_CAT_REQUEST_CODE);
                return;
            } else if (devId.getDeviceType() == 9) {
                intent.putExtra("devId", devId.getDevId());
                intent.putExtra("devName", devId.getName());
                intent.setClass(getActivity(), SingleIpcDeviceActivity.class);
            } else if (devId.getDeviceType() == 12) {
                intent.setClass(getActivity(), MultipleMealFeederDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 19) {
                intent.setClass(getActivity(), HagenMultipleMealFeederDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 13) {
                intent.setClass(getActivity(), BleAirDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 14) {
                intent.setClass(getActivity(), BleWifiFeedDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 15) {
                intent.setClass(getActivity(), SocDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 16) {
                intent.setClass(getActivity(), SocUvDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 17) {
                intent.setClass(getActivity(), DoubleMealFeederDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 18) {
                intent.setClass(getActivity(), SocMiniUvDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 25) {
                intent.setClass(getActivity(), MiniUv58DeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 20) {
                intent.setClass(getActivity(), HagenIPCFeedDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 21) {
                intent.setClass(getActivity(), SofaBenDeviceInfoActivity.class);
            } else if (devId.getDeviceType() == 23) {
                intent.setClass(getActivity(), IPCFeedDeviceInfo50Activity.class);
            }
            startActivity(intent);
        }

        @Override
        public void onRightMenuClick(int position, boolean isForceUpg, TuYaDeviceBean devId) {
            Intent intent = new Intent();
            intent.putExtra("deviceInfo", devId);

            // Settings routing by type; any type not listed falls back to DeviceSettingActivity,
            // and some types add is_can_not_share.
            if (devId.getDeviceType() == 3 || devId.getDeviceType() == 1 || devId.getDeviceType() == 2 ||
                    devId.getDeviceType() == 6 || devId.getDeviceType() == 15 || devId.getDeviceType() == 16) {
                intent.setClass(getActivity(), DeviceSettingActivity.class);
            } else if (devId.getDeviceType() == 4) {
                // Feeders with a linked camera also receive isBind, the camera's id and its name
                // from StaticUtils.getTuyaName.
                if (!TextUtils.isEmpty(devId.getLinkIPCdevId())) {
                    intent.putExtra("isBind", true);
                    intent.putExtra("ipcDivId", devId.getLinkIPCdevId());
                    intent.putExtra("ipcName", StaticUtils.getTuyaName(devId.getLinkIPCdevId()));
                }
                intent.setClass(getActivity(), FeedDeviceSettingActivity.class);
            } else if (devId.getDeviceType() == 10 || devId.getDeviceType() == 14) {
                if (!TextUtils.isEmpty(devId.getLinkIPCdevId())) {
                    intent.putExtra("isBind", true);
                    intent.putExtra("ipcDivId", devId.getLinkIPCdevId());
                    intent.putExtra("ipcName", StaticUtils.getTuyaName(devId.getLinkIPCdevId()));
                }
                intent.setClass(getActivity(), MiniFeedDeviceSettingActivity.class);

            } else if (devId.getDeviceType() == 5 || devId.getDeviceType() == 11) {
                intent.putExtra("isIpc", true);
                // For types 5 and 11 the screen depends on whether the product id occurs inside a
                // fixed string literal.
                intent.setClass(getActivity(), "fjlhswqxejkgwlup;aievozvzljf9apwy".contains(devId.getProductId()) ?
                        IPCNewFeedDeviceSettingActivity.class : FeedDeviceSettingActivity.class);
            } else if (devId.getDeviceType() == 24) {
                intent.putExtra("isIpc", true);
                intent.setClass(getActivity(), IPCFeedDevice56SettingActivity.class);

            } else if (devId.getDeviceType() == 7) {
                intent.setClass(getActivity(), BleTuyaDeviceSettingActivity.class);
                intent.putExtra("is_can_not_share", true);

            } else if (devId.getDeviceType() == 9) {
                // Type 9 opens the camera settings screen for one flavor or one specific product
                // id, and the single-camera settings screen otherwise.
                intent.setClass(getActivity(), FlavorUtils.isHagen() || devId.getProductId().equals("exvil2tebm4wvrac") ?
                        CameraDeviceSettingActivity.class : SingleIpcDeviceSettingActivity.class);
                intent.putExtra("deviceInfo", devId);

            } else if (devId.getDeviceType() == 12) {
                intent.putExtra("is_can_not_share", true);
                intent.setClass(getActivity(), MultipleMealFeederSettingActivity.class);
                intent.putExtra("deviceInfo", devId);

            } else if (devId.getDeviceType() == 19) {
                intent.setClass(getActivity(), HagenMultipleMealFeederSettingActivity.class);
                intent.putExtra("deviceInfo", devId);

            } else if (devId.getDeviceType() == 13) {
                intent.setClass(getActivity(), BleTuyaDeviceSettingActivity.class);
                intent.putExtra("is_can_not_share", true);

            } else if (devId.getDeviceType() == 17) {
                intent.putExtra("is_can_not_share", true);
                intent.setClass(getActivity(), DoubleMealFeederSettingActivity.class);

            } else if (devId.getDeviceType() == 18) {
                intent.setClass(getActivity(), SocMiniUvDeviceSettingActivity.class);

            } else if (devId.getDeviceType() == 25) {
                intent.setClass(getActivity(), MiniUv58DeviceSettingActivity.class);


            } else if (devId.getDeviceType() == 20) {
                intent.putExtra("isIpc", true);
                intent.setClass(getActivity(), HagenIPCNewFeedDeviceSettingActivity.class);

            } else if (devId.getDeviceType() == 21) {
                intent.setClass(getActivity(), SofaBenDeviceSettingActivity.class);

            } else if (devId.getDeviceType() == 23) {
                intent.setClass(getActivity(), IPCFeedDevice50SettingActivity.class);

            } else {
                intent.setClass(getActivity(), DeviceSettingActivity.class);
            }
            startActivity(intent);
        }

        @Override
        public void onRightMenu2Click(TuYaDeviceBean tuYaDeviceBean) {
            // Points the shared mTuyaDevice at the device being deleted; the confirm action in
            // deleteDialog sets it again, as a list refresh may replace it while the dialog is open.
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(tuYaDeviceBean.getDevId());
            mDeleteDialog = new DeleteDialog(getActivity());
            mDeleteDialog.show();
            deleteDialog(tuYaDeviceBean);
        }
    };

    /**
     * Sets the confirm action of the delete dialog. Received shares are only unshared; owned
     * devices get type-specific data-point writes and then a cloud factory reset, except type 7
     * entries with a MAC, which are removed locally only.
     */
    private void deleteDialog(TuYaDeviceBean deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        int dev = deviceInfo.getDeviceType();
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                mDeleteDialog.dismiss();
                if (deviceInfo.isShare()) {
                    deleteShareDev(deviceInfo.getDevId());
                    return;
                }
                // Set again here because a list refresh may have replaced the shared mTuyaDevice
                // since the dialog opened.
                mTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceInfo.getDevId());

                // These writes go out before resetFactory, which follows for every type not
                // returned from above; the codes and values per type are fixed in this code.
                if (dev == 1 || dev == 3) {
                    StaticUtils.controlDp(mTuyaDevice, "102", 10);
                    StaticUtils.controlDp(mTuyaDevice, "101", true);
                } else if (dev == 2) {
                    StaticUtils.controlDp(mTuyaDevice, "102", 1);
                    StaticUtils.controlDp(mTuyaDevice, "101", true);
                } else if (dev == 8) {
                    StaticUtils.resetHagenWaterDp(mTuyaDevice);
                } else if (dev == 6) {
                    StaticUtils.resetAirMasterDp(mTuyaDevice);
                } else if (dev == 5) {
                    StaticUtils.controlDp(mTuyaDevice, "207", "AQEBAQEBAQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA==");
                } else if (dev == 7) {
                    // A MAC means a locally bound Bluetooth device, so deleteDevice drops it from
                    // the stored account list and no cloud reset follows.
                    if (!TextUtils.isEmpty(deviceInfo.getMac())) {
                        deleteDevice(deviceInfo.getMac());
                        return;
                    } else {
                        StaticUtils.controlDp(mTuyaDevice, "106", true);
                    }
                } else if (dev == 10) {
                    StaticUtils.restoreFactory(mTuyaDevice);
                } else if (dev == 12 || dev == 17) {
                    StaticUtils.restoreFactory(mTuyaDevice);
                } else if (dev == 13) {
                    StaticUtils.controlDp(mTuyaDevice, "104", true);
                    deleteAllData(deviceInfo.getDevId());
                    StaticUtils.restoreFactory(mTuyaDevice);
                } else if (dev == 16 || dev == 15 || dev == 18) {
                    StaticUtils.controlDp(mTuyaDevice, "12", 10);
                    StaticUtils.controlDp(mTuyaDevice, "1", true);
                }
                // The loading dialog covers the reset and is closed on both outcomes; only success
                // reloads the list.
                Tip.showLoadDialog(getActivity());
                mTuyaDevice.resetFactory(new IResultCallback() {
                    @Override
                    public void onError(String s, String s1) {
                        Log.e("resetFactory  onError", "    s:" + s + "      s1:" + s1);
                        Tip.closeLoadDialog();
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("resetFactory  onSuccess", "");
                        Tip.closeLoadDialog();
                        refreshDataList();
                    }
                });
            }
        });
    }

    private void deleteAllData(String devId) {
        // Opens the per-device database, deletes all rows and closes it; any error, including an
        // empty id, is ignored.
        try {
            if (TextUtils.isEmpty(devId)) return;
            DatabaseUtil databaseUtil = new DatabaseUtil(getContext(), devId);
            databaseUtil.open();
            databaseUtil.deleteAll();
            databaseUtil.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 将当前时间同步到设备
     */
    private void setTime() {
        // Builds a 12-character hex string, one byte each for year minus 2000, month, day, hour,
        // minute and second, and writes it to dp 101 of mTuyaDevice.
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; month index 4 is sent as 05 and hour 13 as 0d.
        String str = StaticUtils.stringFormat("%02x%02x%02x%02x%02x%02x", (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) (calendar.get(Calendar.HOUR_OF_DAY)),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND));
        StaticUtils.controlDp(mTuyaDevice, "101", str);
    }

    /**
     * 查询设备版本号
     *
     * @param bleDevice 在线设备
     */
    private void getSmartDotVersion(BleDevice bleDevice) {
        // Reads the version bytes from a connected Bluetooth device, asks the server for its
        // latest version, and when the server's is newer, posts FIRMWARE_UPDATE_DIALOG one second
        // later.
        if (bleDevice == null) {
            return;
        }

        BleUtil.getInstance().read(bleDevice, "0000fff1-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                String hex = HexUtil.formatHexString(data);
                // Without spaces, formatHexString gives two characters per byte, so characters 22
                // to 26 are bytes 11 and 12; bytes 0x01 and 0x05 give (1*100 + 5)/100 = 1.05.
                float sdkv = (StaticUtils.parseInt(TextUtils.substring(hex, 22, 24), 16) * 100 +
                        StaticUtils.parseInt(TextUtils.substring(hex, 24, 26), 16)) / 100f;
                BleUtil.getInstance().questVersion(hex, new VersionListener() {
                    @Override
                    public void success(VersionBean versionBean) {
                        // The server version is parsed as a float, so "1.10" becomes 1.1, which is
                        // greater than 1.05 and leads to a prompt.
                        if (Float.parseFloat(versionBean.getVersion()) > sdkv) {
                            String download_url = versionBean.getDownload_url();
                            // The prompt needs the device's saved name, found by exact MAC in the
                            // account's bound list; the search stops at the first match whether or
                            // not a message is posted.
                            for (int i = 0, size = AppConfig.sBleUserBean.getBleBeans().size(); i < size; i++) {
                                if (AppConfig.sBleUserBean.getBleBeans().get(i).getMac().equals(bleDevice.getMac())) {
                                    if (!mRemindFirmwareDialog.isShowing() && BaseConfig.isNeedShowFirmwareUpdateDialog
                                            && !BaseConfig.sNeedUpdateDevList.contains(bleDevice.getMac())) {
                                        // The same three gates are checked again at delivery,
                                        // since another prompt may have opened during the
                                        // one-second delay.
                                        Message msg = Message.obtain();
                                        msg.what = FIRMWARE_UPDATE_DIALOG;
                                        msg.obj = new FirmwareUpdateBean(bleDevice.getMac(), download_url, AppConfig.sBleUserBean.getBleBeans().get(i).getName());
                                        mHandler.sendMessageDelayed(msg, 1000);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            @Override
            public void onReadFailure(BleException exception) {
            }
        });
    }

    /**
     * 删除设备
     */
    private void deleteDevice(String mac) {
        // Disconnects the device if it is connected, removes it from the account's bound list and
        // MAC list, saves the account bean to preferences, and reloads.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (AppConfig.sBleDeviceMap.get(mac) != null) {
            if (BleManager.getInstance().isConnected(mac)) {
                BleManager.getInstance().disconnect(AppConfig.sBleDeviceMap.get(mac));
            }
        }
        // With no bound devices saved there is nothing to remove, and the list is not reloaded.
        ArrayList<BleUserBean.BleBean> bleBeans = AppConfig.sBleUserBean.getBleBeans();
        if (bleBeans == null || bleBeans.size() <= 0) {
            return;
        }
        int size = bleBeans.size();
        for (int i = 0; i < size; i++) {
            try {
                if (bleBeans.get(i).getMac().contains(mac)) {
                    bleBeans.remove(i);
                    if (AppConfig.sBleUserBean.getMacList() != null) {
                        AppConfig.sBleUserBean.getMacList().remove(mac);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The updated bean is stored under the current account key, the same key getBleDevice and
        // readDeviceName use.
        AppConfig.sBleUserBean.setBleBeans(bleBeans);
        Preferences.putObject(getActivity(), AppConfig.account, AppConfig.sBleUserBean);
        Tip.closeLoadDialog();
        refreshDataList();
    }

    /**
     * 已绑定的蓝牙设备
     */
    private List<TuYaDeviceBean> getBleDevice() {
        // Appends one type 7 bean for each locally bound MAC, but only when the saved bean belongs
        // to the signed-in account. Connected devices get a name read and a version check 500 ms
        // later; the others are gathered for a scan.
        if (!TextUtils.isEmpty(AppConfig.sBleUserBean.getAccount())
                && AppConfig.sBleUserBean.getAccount().equals(AppConfig.account)) {
            ArrayList<BleUserBean.BleBean> bleBeans = AppConfig.sBleUserBean.getBleBeans();
            if (bleBeans != null && bleBeans.size() > 0) {
                ArrayList<String> scanList = new ArrayList<>();
                int size = bleBeans.size();
                for (int i = 0; i < size; i++) {
                    TuYaDeviceBean tuYaDeviceBean = new TuYaDeviceBean();
                    String mac = bleBeans.get(i).getMac();
                    String name = bleBeans.get(i).getName();
                    // Uses the localized name in place of "Smart Dot" only while the fragment is
                    // attached, since getString needs a context.
                    if (name.equals("Smart Dot") && isAdded()) {
                        name = getString(R.string.bl_funnycat);
                    }
                    tuYaDeviceBean.setName(name);
                    //判断是否连接
                    boolean connected = BleManager.getInstance().isConnected(mac);
                    // Online for these beans means connected right now; the receiver sets it back
                    // to false on disconnect.
                    if (connected) {
                        //如果连接，读取设备名称
                        readDeviceName(mac);
                        //查询设备版本号
                        Message message = Message.obtain();
                        message.obj = mac;
                        message.what = GET_SMART_DOT_VER;
                        mHandler.sendMessageDelayed(message, 500);
                    } else {
                        scanList.add(mac);
                    }
                    tuYaDeviceBean.setMac(mac);
                    tuYaDeviceBean.setCC2541Ble(true);
                    tuYaDeviceBean.setOnline(connected);
                    tuYaDeviceBean.setDeviceType(7);
                    mTuyaDeviceBeanList.add(tuYaDeviceBean);
                }

                // A scan runs only when a bound device is not connected. On the first load without
                // permission it asks instead, and a grant under BLE_PERMISSION_TIP reloads the
                // list, which scans.
                if (scanList.size() > 0) {
                    try {
                        if (isFirst && !checkBlePermission()) {
                            //申请蓝牙权限
                            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, BLE_PERMISSION_TIP, BLE_PERMISSION)
                                    .setRationale(getString(R.string.need_ble_permissions))
                                    .setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                        } else {
                            scanOfCC2541(scanList);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        }
        Log.e("initDataList", "55555");
        ((MainFragmentDelegate) viewDelegate).mRefresh.setRefreshing(false);
        return mTuyaDeviceBeanList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubEventBus(EventBusMessage event) {
        switch (event.getCode()) {
            case 10003:
                if (mRemindFirmwareDialog != null) {
                    mRemindFirmwareDialog.dismiss();
                }
                clearRedDot();
                break;
            case 10005:
                refreshDevList();
                break;
            default:
                break;
        }
    }

    /**
     * 读取已连接设备的名称
     */
    private void refreshDevList() {
        // Re-reads the names of connected devices bound to the current account; the list shows
        // them after the next rebuild.
        if (!TextUtils.isEmpty(AppConfig.sBleUserBean.getAccount())
                && AppConfig.sBleUserBean.getAccount().equals(AppConfig.account)) {
            ArrayList<BleUserBean.BleBean> bleBeans = AppConfig.sBleUserBean.getBleBeans();
            if (bleBeans != null && bleBeans.size() > 0) {
                int size = bleBeans.size();
                for (int i = 0; i < size; i++) {
                    String mac = bleBeans.get(i).getMac();
                    //判断是否连接
                    boolean connected = BleManager.getInstance().isConnected(mac);
                    if (connected) {
                        //如果连接，读取设备名称
                        readDeviceName(mac);
                    }
                }
            }
        }
    }

    /**
     * 读取设备名称并保存
     */
    private void readDeviceName(String mac) {
        // Reads characteristic fff6, decodes it as UTF-8, stores it as the name of every saved
        // entry whose MAC contains this one, and saves the account bean after each match.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        // The device comes from AppConfig.sBleDeviceMap by MAC, so a device that has not been
        // registered there is passed as null.
        BleUtil.getInstance().read(AppConfig.sBleDeviceMap.get(mac), "0000fff6-0000-1000-8000-00805f9b34fb", new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                try {
                    String s = new String(data, "UTF-8");
                    int size = AppConfig.sBleUserBean.getBleBeans().size();
                    for (int i = 0; i < size; i++) {
                        if (AppConfig.sBleUserBean.getBleBeans().get(i).getMac().contains(mac)) {
                            AppConfig.sBleUserBean.getBleBeans().get(i).setName(s);
                            Preferences.putObject(getActivity(), AppConfig.account, AppConfig.sBleUserBean);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadFailure(BleException exception) {
                Log.d("readDeviceName:", exception.toString());
            }
        });
    }

    private void scanOfCC2541(ArrayList<String> scanList) {
        // Without Bluetooth permission no scan starts; during the scan, each result whose MAC is
        // among the bound but disconnected devices is connected.
        if (!checkBlePermission()) {
            return;
        }
        BleUtil.getInstance().scan(new BleScanListener() {
            @Override
            public void onScanStarted(boolean b) {
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                if (scanList.contains(bleDevice.getMac())) {
                    connect(bleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> list) {
            }
        });
    }

    private void connect(BleDevice bleDevice) {
        BleUtil.getInstance().connect(bleDevice, new BleDeviceListener() {
            // Each connect call makes its own listener, so each device keeps its own frame buffer:
            // procmd holds the frame, dataLength its expected size, lastPos how many bytes have
            // arrived.
            private int lastPos;
            private int dataLength;
            private byte[] procmd;

            @Override
            public void onDisConnected(boolean b, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
            }

            @Override
            public void onConnectSuccess(BleDevice d, BluetoothGatt gatt, int status) {
                // After connecting, reads the name, writes the current time, and reloads so the
                // row shows as online.
                readDeviceName(d.getMac());
                setTimeOfCC2541(d);
                refreshDataList();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException e) {

            }

            @Override
            public void onNotifySuccess() {
                // Registers the device by MAC once notifications are on, which DISCONNECT,
                // GET_SMART_DOT_VER and readDeviceName look up, then queues a version check 500 ms
                // later.
                AppConfig.sBleDeviceMap.put(bleDevice.getMac(), bleDevice);
                Message message = Message.obtain();
                message.what = GET_SMART_DOT_VER;
                message.obj = bleDevice.getMac();
                mHandler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onNotifyFailure(BleException e) {

            }

            @Override
            public void onNotify(byte[] data) {
                try {
                    ILogger.d("storm:\trepce： " + HexUtil.formatHexString(data, true));
                    // A chunk starting with 0x0f while no frame is open starts a new frame: if
                    // byte 2 is 0x04 the frame is 66 bytes, otherwise this chunk is the whole
                    // frame.
                    if (lastPos == 0 && data[0] == (byte) 0x0f) {
                        if (data[2] == 0x04) {
                            dataLength = 66;
                        } else {
                            dataLength = data.length;
                        }
                        procmd = new byte[dataLength];
                        System.arraycopy(data, 0, procmd, 0, data.length);
                    } else {
                        // A continuation is accepted only while a frame is open and still fits;
                        // otherwise the buffer is reset and the chunk dropped. Chunks of 20, 20,
                        // 20 and 6 bytes complete a 66-byte frame, while a last chunk of 10 would
                        // exceed it and be dropped.
                        if (lastPos == 0 || lastPos + data.length > dataLength) {
                            lastPos = 0;
                            dataLength = 0;
                            return;
                        }
                        System.arraycopy(data, 0, procmd, lastPos, data.length);
                    }

                    lastPos += data.length;
                    // A complete frame is posted by type byte: 0xff as its body alone, 0x04 as the
                    // whole frame, 0x11 as the device MAC, under event codes 10002, 10001 and
                    // 10004.
                    if (dataLength != 0 && dataLength == lastPos) {
                        lastPos = 0;
                        dataLength = 0;
                        ILogger.d("da:" + Arrays.toString(procmd));
                        switch (procmd[2]) {
                            case (byte) 0xff:
                                // The body skips 4 leading and 3 trailing bytes, so a 20-byte
                                // frame posts the 13 bytes from offset 4.
                                byte[] dst = new byte[procmd.length - 7];
                                System.arraycopy(procmd, 4, dst, 0, procmd.length - 7);
                                EventBusUtils.post(new EventBusMessage<>(10002, dst));
                                break;
                            case (byte) 0x04:
                                EventBusUtils.post(new EventBusMessage<>(10001, procmd));
                                break;
                            case (byte) 0x11:
                                EventBusUtils.post(new EventBusMessage<>(10004, bleDevice.getMac()));
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNotifyDecode(byte b, byte[] bytes) {

            }
        });
    }

    private void registerBluetoothReceiver() {
        if (mReceive == null) {
            mReceive = new BluetoothStateBroadcastReceive();
        }
        // Listens for adapter state changes and link-level connect and disconnect; only state
        // changes and disconnects are acted on in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        // Registered on the host activity, so unregisterBluetoothReceiver must run against the
        // same activity, which onDestroy does.
        getActivity().registerReceiver(mReceive, filter);
    }

    private void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            getActivity().unregisterReceiver(mReceive);
            mReceive = null;
        }
    }

    /**
     * Keeps the list in step with Bluetooth: adapter on or off reloads the list, and a device
     * disconnect marks its row offline without a network call.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:  //蓝牙已开启
                            refreshDataList();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // The adapter turning off posts event 10006 with an empty string,
                            // while a single device disconnect posts 10006 with its address.
                            EventBusUtils.post(new EventBusMessage<>(10006, ""));
                            refreshDataList();
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (null == device || TextUtils.isEmpty(device.getAddress())) {
                        return;
                    }
                    String address = device.getAddress();
                    EventBusUtils.post(new EventBusMessage<>(10006, address));
                    // Only devices registered in sBleDeviceMap are updated; the first locally
                    // bound row with that MAC goes offline and the current list is handed to the
                    // adapter again.
                    if (AppConfig.sBleDeviceMap.get(address) != null) {
                        for (int i = 0, size = mTuyaDeviceBeanList.size(); i < size; i++) {
                            if (mTuyaDeviceBeanList.get(i).isCC2541Ble() && mTuyaDeviceBeanList.get(i).getMac().equals(address)) {
                                mTuyaDeviceBeanList.get(i).setOnline(false);
                                break;
                            }
                        }
                        mAdapter.setDatas(mTuyaDeviceBeanList, mNewDevMap);
                    }
                    break;
            }
        }
    }

    /**
     * Sends the current time as a 14-byte frame: a fixed 4-byte header, then second, minute, hour,
     * day, month and the year as low byte then high byte, one checksum byte, and two 0xFF bytes; a
     * year value of 600 is sent as 0x58 then 0x02.
     */
    private void setTimeOfCC2541(BleDevice device) {
        if (device == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        byte[] date = new byte[14];
        date[0] = 0x0F;
        date[1] = 0x0A;
        date[2] = 0x01;
        date[3] = 0x00;
        date[4] = (byte) calendar.get(Calendar.SECOND);
        date[5] = (byte) calendar.get(Calendar.MINUTE);
        date[6] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        date[7] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        date[8] = (byte) (calendar.get(Calendar.MONTH) + 1);
        date[9] = (byte) (calendar.get(Calendar.YEAR) % 256);
        date[10] = (byte) (calendar.get(Calendar.YEAR) / 256);
        date[11] = 0x00;
        date[12] = (byte) 0xFF;
        date[13] = (byte) 0xFF;
        // The checksum is 1 plus bytes 2 to 9, masked to 8 bits; with seconds 10, minutes 20, hour
        // 3, day 4, month 5 and year low byte 0x58 it is 1+1+0+10+20+3+4+5+88 = 132, written as
        // 0x84. Masking gives the same low byte whether Java reads the bytes as signed or
        // unsigned.
        int cs = 1;
        for (int i = 2; i < 10; i++) {
            cs += date[i];
        }
        cs = cs & 0xFF;
        date[11] = (byte) cs;
        BleUtil.getInstance().write(device, date, new BleWriteCallback() {

            @Override
            public void onWriteFailure(BleException exception) {
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        });
    }

    private void deleteShareDev(String devId) {
        // Only removes a share this account received, leaving the owner's device alone, then
        // reloads on success.
        TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
                refreshDataList();
            }
        });
    }

    /**
     * 扫描未绑定的涂鸦蓝牙设备
     */
    private void scanOfTuyaBleBev() {
        if (FlavorUtils.isLantelio() || FlavorUtils.isPePe() || FlavorUtils.isPettadore() || FlavorUtils.isHagen()) {
            // A single 5-second scan; each unbound result whose product id maps to a known type
            // leads to showBleDialog with that type's default name.
            TuyaHomeSdk.getBleOperator().startLeScan(5000, ScanType.SINGLE, new TyBleScanResponse() {
                @Override
                public void onResult(ScanDeviceBean bean) {
                    if (bean != null) {
                        if (!bean.getIsbind()) {
                            // In the Korea region, the Lantelio flavor never offers type 21
                            // devices here.
                            if (FlavorUtils.isLantelio() && AppConfig.sIsKoreaRegion) {
                                if (DeviceUtil.getTuyaDeviceType(bean.getProductId()) == 21) {
                                    return;
                                }
                            }
                            String tuyaDeviceDefaultName = DeviceUtil.getTuyaDeviceDefaultName(DeviceUtil.getTuyaDeviceType(bean.getProductId()));
                            showBleDialog(bean, bean.getProductId(), DeviceUtil.getTuyaDeviceType(bean.getProductId()), tuyaDeviceDefaultName, 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Offers to add a discovered unbound device. Type 0 is ignored, and while a discovery dialog
     * is showing, further results are dropped.
     */
    private void showBleDialog(ScanDeviceBean scanDeviceBean, String pid, int category, String name, int type) {
        if (category == 0) {
            return;
        }

        if (mFindTuyaBleDialog == null || !mFindTuyaBleDialog.isShowing()) {
            mFindTuyaBleDialog = new FindTuyaBleDialog(getActivity(), DeviceUtil.getTuyaDeviceDefaultImage(category), name, type);
            mFindTuyaBleDialog.setOnDeleteOnclickListener(new FindTuyaBleDialog.onDeleteOnclickListener() {
                @Override
                public void onCancelClick() {
                    mFindTuyaBleDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    Intent intent = new Intent();
                    // The config type reported by the scan picks the add flow: single-mode devices
                    // go to AddBleTuYaDevicesActivity with the category; Wi-Fi-capable ones first
                    // load the network steps for the product, set BaseConfig.DEVICE_TYPE, and pass
                    // uuid, product id, address and device type to MultiBleModeAddDevicesActivity.
                    if (scanDeviceBean.getConfigType().equals("config_type_single")) {
                        intent.putExtra("category", category);

                        intent.setClass(getActivity(), AddBleTuYaDevicesActivity.class);
                    } else if (scanDeviceBean.getConfigType().equals("config_type_wifi")) {
                        ServiceUtils.getAddNetStep(pid);
                        BaseConfig.DEVICE_TYPE = category;
                        intent.setClass(getActivity(), MultiBleModeAddDevicesActivity.class);
                        intent.putExtra("uuid", scanDeviceBean.getUuid());
                        intent.putExtra("productId", scanDeviceBean.getProductId());
                        intent.putExtra("address", scanDeviceBean.getAddress());
                        intent.putExtra("deviceType", scanDeviceBean.getDeviceType());
                    }
                    startActivity(intent);
                    mFindTuyaBleDialog.dismiss();
                }
            });
            mFindTuyaBleDialog.show();
            //根据需求设置Dialog的大小
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            // After show, the dialog window is widened to the full display width.
            WindowManager.LayoutParams p = mFindTuyaBleDialog.getWindow().getAttributes();
            p.width = d.getWidth();
            mFindTuyaBleDialog.getWindow().setAttributes(p);
        }
    }
}
