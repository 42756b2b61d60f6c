/*
 * Drives a Bluetooth cat-toy device from an on-screen touch pad over one of two paths, chosen by
 * BaseConfig.IS_CC2541_TYPE: checksummed byte packets written through BleUtil to a BleDevice, or
 * data points published through the Tuya SDK to an ITuyaDevice. onCreate picks the path.
 * checkBlePermission then requires runtime permissions and Bluetooth to be on before the Tuya path
 * reads cached data points and registers a listener. Pressing the switch powers the device on and
 * zooms the pad in. Finger positions from onMoveChange are thinned, scaled and sent only while
 * isOpen is true, and isOpen is set only when a write or publish succeeds. The static
 * AppConfig.bleAnimationMove flag is a second gate on sending; clicks, lifecycle calls and
 * animation ends turn it on and off. Leaving the page or zooming the pad out powers the device
 * off, and on the Tuya path a repeating timer keeps the device clock in sync while the device is
 * locally online.
 */
package com.lantelio.pet.activity.ble.funny;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.BleTuyaDeviceSettingActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.funnyCat.FunnyCatDevicesDelegate;
import com.lantelio.pet.dialog.PermissionDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.FunnyCatLayout;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.dorbero.ble.BleUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as its own click, permission and pad-movement listener; every view it touches belongs to
 * the delegate and is reached by casting viewDelegate.
 */
public class FunnyCatDevicesActivity extends ActivityPresenter<FunnyCatDevicesDelegate> implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, FunnyCatLayout.onMoveChangeListener {
    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult uses it to tell that
     * result apart from CHANGE_DEVICE_NAME (0).
     */
    private static final int REQUEST_CODE_OPEN_BLE = 2;
    public static final int CHANGE_DEVICE_NAME = 0;

    /**
     * Pixel sizes read once, when the class loads, from dimension resources. onMoveChange
     * subtracts Yleft and Y60 from the touch point as offsets, mirrors against Y600 and scales by
     * mRadius / Y440.
     */
    private static final int Y60 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y47);
    private static final int Yleft = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y54);
    private static final int Y600 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y439);
    private static final int Y440 = (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y440);

    private ITuyaDevice mTuyaDevice;
    private BleDevice mBleDevice;
    private boolean isOnline;
    private boolean isOpen;
    private boolean isErrorStatus;
    /**
     * Request code for the permission request, which is matched in onPermissionsGranted and
     * onPermissionsDenied. onCreate replaces the array below before any request is made.
     */
    private int ACCESS_COARSE_LOCATION_TIP = 1;
    private String[] ACCESS_COARSE_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private PermissionDialog mDialog;
    /**
     * Read by the 5-second runnable posted in startAnimator, so movement sending only resumes if
     * the page is still in front.
     */
    private boolean isCurPage = true;

    /**
     * Kept as a double because Tuya updates in onDpUpdate arrive as Double; toDetailPage passes it
     * on truncated to int.
     */
    private double mode = 1.0;
    private String rulesStr;
    private TuYaDeviceBean deviceBean;
    /**
     * Counts movement events skipped since the last send; onMoveChange resets it to 0 each time it
     * sends.
     */
    private int filter;//过滤重量轴
    /**
     * Top of the coordinate scale sent to the device; onCreate sets it per path.
     */
    private int mRadius;//定义半径
    private int filterCount ;
    /**
     * Comes from the launching intent. It shows the red dot and is passed on to detail pages on
     * the CC2541 path.
     */
    private boolean isNeedUpdate;
    /**
     * Created only on the Tuya path, which is why onDestroy checks it for null.
     */
    private MyCount myCount;
    /**
     * True until the guide is dismissed through known_tv. While true, zooming in is instant and
     * ends by showing the guide overlay.
     */
    boolean isShowFunCatGuide;

    /**
     * Its delayed posts are cleared in onDestroy so they cannot touch views after the page is
     * gone.
     */
    private WeakHandler mHandler = new WeakHandler();

    @Override
    protected Class<FunnyCatDevicesDelegate> getDelegateClass() {
        return FunnyCatDevicesDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with movement sending off, so no coordinates leave before the pad is opened.
        AppConfig.bleAnimationMove = false;
        deviceBean = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // Chooses the same set that checkLocationPermission tests, so a grant here satisfies the
        // recheck in onPermissionsGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android 12 起使用新的蓝牙权限
            ACCESS_COARSE_LOCATION = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            ACCESS_COARSE_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }

        // CC2541 path: subscribe to link messages and look up the already connected BleDevice by
        // MAC. A null result shows the disconnected icon and a tip, and later writes are skipped
        // by their null checks.
        if (BaseConfig.IS_CC2541_TYPE) {
            EventBusUtils.register(this);
            mBleDevice = AppConfig.sBleDeviceMap.get(deviceBean.getMac());
            ((FunnyCatDevicesDelegate) viewDelegate).mBluetoothIv.setImageResource(mBleDevice == null ? R.mipmap.ble_disconnect : R.mipmap.ble_connect_blue);
            if (mBleDevice == null) {
                CommonUtils.showTipDialog(this, getResources().getString(R.string._dev_deleted_online), false);
            }
            // With filterCount 3, one event in every five is sent and scaled to 700. The Tuya path
            // uses 7 and 400, so one event in every nine is sent.
            filterCount = 3;
            mRadius = 700;

        } else {
            // Online state is read once here; getBleDeviceOfTuya depends on this snapshot to
            // decide whether to queue a scan.
            isOnline = TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId());
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId());
            // Runs 180000 ms with a tick every 60000 ms. Each tick syncs the device clock, and
            // onFinish restarts the timer while the device is online.
            myCount= new MyCount(180000, 60000);
            myCount.start();

            filterCount = 7;
            mRadius =400 ;
        }
        // Must run after the permission array above has been chosen, because it requests exactly
        // that array.
        checkBlePermission();
        // Defaults to true, so the guide shows until known_tv stores false.
        isShowFunCatGuide = (boolean) Preferences.getParam(this, "isShowFunCatGuide", true);
    }

    @Override
    protected void initLanguage() {
        super.initLanguage();
        // Keeps the screen on while the pad is used, so the display does not sleep mid-play.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(FunnyCatDevicesActivity.this, true, R.color.funny_cat_bg);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.time_tv);
        viewDelegate.setOnClickListener(this, R.id.preset_tv);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
        viewDelegate.setOnClickListener(this, R.id.switch_iv);
        viewDelegate.setOnClickListener(this, R.id.top_switch_iv);
        viewDelegate.setOnClickListener(this, R.id.known_tv);
        viewDelegate.setOnClickListener(this, R.id.guide_fun_cat_view1);
        viewDelegate.setOnClickListener(this, R.id.floating_frame_iv);
        ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.setOnCheckedChangeListener(this);
        // Taken from the intent that opened this page.
        isNeedUpdate = getIntent().getBooleanExtra("isNeedUpdate", false);
        ((FunnyCatDevicesDelegate) viewDelegate).mRedDotIv.setVisibility(isNeedUpdate ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurPage = true;
        // On return, movement sending is re-enabled only if the zoomed-in pad's top switch is
        // showing.
        AppConfig.bleAnimationMove = ((FunnyCatDevicesDelegate) viewDelegate).mTopSwitchIv.getVisibility() == View.VISIBLE;
        if (BaseConfig.IS_CC2541_TYPE) {
            // Takes the title from stored beans whose MAC contains this device's MAC. The default
            // name "Smart Dot" becomes the localized string, and if several beans match, the last
            // one wins.
            for (int i = 0, m = AppConfig.sBleUserBean.getBleBeans().size(); i < m; i++) {
                if (AppConfig.sBleUserBean.getBleBeans().get(i).getMac().contains(deviceBean.getMac())) {
                    String name = AppConfig.sBleUserBean.getBleBeans().get(i).getName();
                    if (name.equals("Smart Dot")) {
                        ((FunnyCatDevicesDelegate) viewDelegate).mTitleCenterTv.setText(getResources().getString(R.string.bl_funnycat));
                    } else {
                        ((FunnyCatDevicesDelegate) viewDelegate).mTitleCenterTv.setText(name);

                    }
                }
            }

        } else {
            ((FunnyCatDevicesDelegate) viewDelegate).mTitleCenterTv.setText(StaticUtils.getTuyaName(deviceBean.getDevId()));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isCurPage = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing this makes a pending 5-second runnable from startAnimator leave movement
        // sending off.
        isCurPage = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the floating frame, the pad view, the clock timer, the EventBus subscription,
        // the Tuya listener and the handler's pending posts, so no delayed icon update or movement
        // re-enable runs afterwards.
        FloatingFrame.getInstance().destroy();
        AppConfig.bleAnimationMove = false;
        ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.onDestroy();
        isCurPage = false;
        if (myCount!=null){
            myCount.cancel();
        }
        EventBusUtils.unregister(this);
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubEventBus(EventBusMessage message) {
        // Without a connected BleDevice there is no MAC to match, so all messages are ignored.
        if (mBleDevice == null) {
            return;
        }
        switch (message.getCode()) {
            case 10006:
                // Empty message data applies to every device; otherwise the message must carry
                // this device's MAC.
                if (TextUtils.isEmpty((String) message.getData()) || mBleDevice.getMac().contains((String) message.getData())) {
                    ((FunnyCatDevicesDelegate) viewDelegate).mBluetoothIv.setImageResource(R.mipmap.ble_disconnect);
                    CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
                break;
            case 10004:
                // isErrorStatus is never cleared in this class, so this tip appears at most once
                // per activity.
                if (!isErrorStatus && mBleDevice.getMac().contains((String) message.getData())) {
                    CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string.bl_errorfuncat), false);
                    isErrorStatus = true;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first stops movement sending. Only the paths that need it turn it back on:
        // known_tv, the end of a zoom-in, and onResume.
        AppConfig.bleAnimationMove = false;
        switch (v.getId()) {
            case R.id.set_iv:
                Intent i = new Intent();
                if (BaseConfig.IS_CC2541_TYPE) {
                    if (mBleDevice == null) {
                        CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                        return;
                    }
                    i.putExtra("mac", mBleDevice.getMac());
                    i.setClass(MyApplication.getInstance(), BleDeviceSettingActivity.class);
                    // Opened for a result so that a rename returns through CHANGE_DEVICE_NAME. The
                    // Tuya settings page is started without a result.
                    startActivityForResult(i, CHANGE_DEVICE_NAME);
                } else {
                    i.putExtra("deviceInfo", deviceBean); //传递特定的tuyaDevice
                    i.putExtra("is_can_not_share", true);
                    i.setClass(MyApplication.getInstance(), BleTuyaDeviceSettingActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.preset_tv:
                toDetailPage(PresetActivity.class);
                break;
            case R.id.time_tv:
                toDetailPage(TimingActivity.class);
                break;
            case R.id.title_left_iv:
                // Sends power-off before leaving if the device is on. The write or publish runs
                // asynchronously, and finish does not wait for it.
                if (isOpen) {
                    if (BaseConfig.IS_CC2541_TYPE) {
                        setSwitchOfCC2541((byte) 0);
                    } else {
                        setSwitchOfTuya(false);
                    }
                }
                finish();
                break;
            case R.id.switch_iv:
                // Needs a gravity sensor. Once that check passes, it shows the pad, sends power-on
                // and zooms in; isOpen becomes true only when the send succeeds.
                if (!isSupportGravitySensor()) return;
                ((FunnyCatDevicesDelegate) viewDelegate).mSwitchIv.setVisibility(View.GONE);
                ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.setVisibility(View.VISIBLE);
                if(BaseConfig.IS_CC2541_TYPE){
                    setSwitchOfCC2541((byte) 1);
                }else {
                    AppConfig.bleAnimationMove = false;
                    setSwitchOfTuya(true);
                }
                startAnimator(true);

                break;
            case R.id.top_switch_iv:
                ((FunnyCatDevicesDelegate) viewDelegate).mTopSwitchIv.setVisibility(View.INVISIBLE);
                // Power-off is sent in the zoom-out animation's end callback, not here.
                startAnimator(false);
                break;
            case R.id.known_tv:
                ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatRl.setVisibility(View.GONE);
                ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatView1.setVisibility(View.GONE);
                ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatView2.setVisibility(View.GONE);
                ((FunnyCatDevicesDelegate) viewDelegate).mTopSwitchIv.setVisibility(View.VISIBLE);
                ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.setVisibility(View.VISIBLE);
                ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.isBallGone(false);
                AppConfig.bleAnimationMove = true;
                Preferences.setParam(MyApplication.getInstance(), "isShowFunCatGuide", false);
                isShowFunCatGuide=false;
                break;
            case R.id.guide_fun_cat_view1:
                // Consumes clicks on the guide overlay so they have no effect.
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_OPEN_BLE: // 判断是否打开蓝牙
                // Returning from the system enable-Bluetooth screen. The dialog is closed and Tuya
                // setup continues only if Bluetooth is now on. mDialog exists here because only
                // its confirm button starts this request.
                if (TuyaHomeSdk.getBleOperator().isBluetoothOpened()) {
                    mDialog.dismiss();
                    if (!BaseConfig.IS_CC2541_TYPE) {
                        getBleDeviceOfTuya();
                        toShowOfTuYa();
                    }
                }
                break;
            case CHANGE_DEVICE_NAME:
                if (resultCode == RESULT_OK) {
                    // The settings page puts the new name in the "rename" extra; an empty value
                    // keeps the current title.
                    String rename = data.getStringExtra("rename");
                    if (!TextUtils.isEmpty(rename)) {
                        ((FunnyCatDevicesDelegate) viewDelegate).mTitleCenterTv.setText(rename);
                    }
                }

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant may cover only part of the set, so the full set is rechecked before setup
        // resumes.
        if (requestCode == ACCESS_COARSE_LOCATION_TIP && checkLocationPermission()) {
            checkBlePermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == ACCESS_COARSE_LOCATION_TIP) { //该请求的requestCode
            // Only a permanent denial leads to the app settings dialog. A plain denial leaves the
            // page with no further prompt.
            if (EasyPermissions.somePermissionPermanentlyDenied(FunnyCatDevicesActivity.this, perms)) { //权限永久拒绝，要打开app设置界面也就是AppInfo界面，让用户手动授权
                new AppSettingsDialog.Builder(this)
                        .setRationale(getResources().getString(R.string.open_ble_permissions)) //对话框的描述文案
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onMoveChange(int px, int py) {
        // Nothing is sent until a power-on write or publish has succeeded.
        if (!isOpen) {
            return;
        }
        if (AppConfig.bleAnimationMove) {
            // Throttle trace with filterCount 3: calls 1 to 4 raise filter from 0 to 4 and return,
            // and call 5 finds 4 > 3, resets to 0 and sends.
            if (filter <= filterCount) {
                filter++;
                return;
            }
            filter = 0;
            if (BaseConfig.IS_CC2541_TYPE) {
                // Offsets are taken from the touch point, scaled by mRadius / Y440 and truncated
                // to int. CC2541 mirrors both axes against Y600, while Tuya mirrors only y. For
                // example, a touch exactly at (Yleft, Y60) sends x = Y600 * mRadius / Y440 on
                // CC2541 but x = 0 on Tuya.
                setMoveWithLocationOfCC2541((int) Math.abs((Y600 - (px - Yleft)) * ((float) mRadius / Y440)), (int) Math.abs((Y600 - (py - Y60)) * ((float) mRadius / Y440)));
            } else {
                setMoveWithLocationOfTuya((int) (Math.abs((px - Yleft)) * ((float) mRadius / Y440)), (int) Math.abs((Y600 - (py - Y60)) * ((float) mRadius / Y440)));
            }
        }
    }

    /**
     * Three gates in order: permissions, then Bluetooth on, then Tuya setup. Each unmet gate
     * prompts and returns, and a later callback reruns or continues the flow.
     */
    private void checkBlePermission() {
        if (!checkLocationPermission()) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(FunnyCatDevicesActivity.this, ACCESS_COARSE_LOCATION_TIP, ACCESS_COARSE_LOCATION)
                    .setRationale(getResources().getString(R.string.need_ble_permissions))
                    .setNegativeButtonText(R.string.cancel)
                    .setPositiveButtonText(R.string.setting)
                    .setTheme(R.style.MyDialogStyle)
                    .build());
            return;
        }
        if (!TuyaHomeSdk.getBleOperator().isBluetoothOpened()) {
            // One dialog is reused across calls; its listener is reset each time.
            if (mDialog == null) {
                mDialog = new PermissionDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string.bl_open_ble), getResources().getString(R.string.bl_permissions));
            }
            mDialog.setOnDeleteOnclickListener(new PermissionDialog.onDeleteOnclickListener() {
                @Override
                public void onCancelClick() {
                    mDialog.dismiss();
                }

                @Override
                public void onConfirmClick() {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_CODE_OPEN_BLE);
                }
            });
            mDialog.show();
            return;
        }
        // The CC2541 path needs no further setup, since its BleDevice was already looked up in
        // onCreate.
        if (!BaseConfig.IS_CC2541_TYPE) {
            getBleDeviceOfTuya();
            toShowOfTuYa();
        }

    }

    private boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //Android 12 起使用新的蓝牙权限
            // Returns true only when every listed permission is granted.
            return EasyPermissions.hasPermissions(MyApplication.getInstance(), Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            return EasyPermissions.hasPermissions(MyApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }

    }

    /**
     * Opens a detail page, passing the MAC and update flag on the CC2541 path, or the rules
     * string, mode and device bean on the Tuya path.
     */
    private void toDetailPage(Class className) {
        Intent intent = new Intent(this, className);
        if (BaseConfig.IS_CC2541_TYPE) {
            if (mBleDevice == null) {
                CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                return;
            }
            intent.putExtra("mac", TextUtils.isEmpty(mBleDevice.getMac()) ? "" : mBleDevice.getMac());
            intent.putExtra("isNeedUpdate", isNeedUpdate);

        } else {
            intent.putExtra("rulesStr", TextUtils.isEmpty(rulesStr) ? "" : rulesStr);
            intent.putExtra("mode", (int) mode);
            intent.putExtra("deviceInfo", deviceBean); //传递特定的tuyaDevice

        }
        startActivity(intent);

    }

    private void setMoveWithLocationOfTuya(int px, int py) {
        if (!isOpen) {
            return;
        }
        // The %04x%04x pattern packs each coordinate as four hex digits, so 300 and 200 become
        // "012c00c8" under data point 102.
        controlDp("102", StaticUtils.stringFormat("%04x%04x", px, py));

    }

    /**
     * Scales the pad from 0 to 1 when zooming in, or from 1 to 0 when zooming out; the end
     * callback does the visibility switch and the power-off.
     */
    private void startAnimator(boolean zoomIn) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView, "scaleX"
                , zoomIn ? 0.0f : 1, zoomIn ? 1 : 0.0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView, "scaleY"
                , zoomIn ? 0.0f : 1, zoomIn ? 1 : 0.0f);
        int animationTime = 2000;
        // The first zoom-in, while the guide is pending, is instant; every other zoom takes 2000
        // ms.
        set.setDuration(isShowFunCatGuide && zoomIn ? 0 : animationTime);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(objectAnimatorX).with(objectAnimatorY);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (zoomIn) {
                    ((FunnyCatDevicesDelegate) viewDelegate).mSwitchIv.setVisibility(View.GONE);
                    // With the guide pending, the ball is hidden and movement stays off until
                    // known_tv is tapped.
                    if(isShowFunCatGuide){
                        ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatRl.setVisibility(View.VISIBLE);
                        ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatView1.setVisibility(View.VISIBLE);
                        ((FunnyCatDevicesDelegate) viewDelegate).mGuideFunCatView2.setVisibility(View.VISIBLE);
                        ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.isBallGone(true);
                        AppConfig.bleAnimationMove = false;
                    }else {
                        ((FunnyCatDevicesDelegate) viewDelegate).mTopSwitchIv.setVisibility(View.VISIBLE);
                        // Movement sending resumes 5 s after the zoom-in, and only if the page is
                        // still current.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppConfig.bleAnimationMove = isCurPage;
                            }
                        }, 5000);
                    }
                } else {
                    ((FunnyCatDevicesDelegate) viewDelegate).mSwitchIv.setVisibility(View.VISIBLE);
                    ((FunnyCatDevicesDelegate) viewDelegate).mFunnyCatView.resetHeightOfNet();//重置悬挂绳子高度
                    // Zoom-out ends by powering the device off on whichever path is active.
                    if (BaseConfig.IS_CC2541_TYPE) {
                        setSwitchOfCC2541((byte) 0);
                    } else {
                        setSwitchOfTuya(false);
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Seeds mode and rulesStr from cached data points before registering the listener. Here 104 is
     * checked as an integer, while the listener reads it as a Double.
     */
    private void toShowOfTuYa() {
        try {
            Map<String, Object> dpData = StaticUtils.getDps(deviceBean.getDevId());
            if (dpData != null) {
                if (StaticUtils.dp2Integer(dpData, "104")) {
                    mode = (int) dpData.get("104");
                }
                if (StaticUtils.dp2String(dpData, "103")) {
                    rulesStr = (String) dpData.get("103");
                }
            }
            devListener();
        } catch (Exception e) {

        }
    }

    private void devListener() {
        if (mTuyaDevice == null) {
            return;
        }
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                // Each update carries only the changed data points as JSON, so fields that are
                // absent keep their previous values.
                Map<String, Object> dpData = CommonUtils.json2map(s1);
                if (StaticUtils.dp2Double(dpData, "104")) {
                    mode = (Double) dpData.get("104");
                }
                if (StaticUtils.dp2String(dpData, "103")) {
                    rulesStr = (String) dpData.get("103");
                }
            }

            @Override
            public void onRemoved(String s) {
                // Removal and going offline show the same tip as a deleted device.
                CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);

            }

            @Override
            public void onStatusChanged(String s, boolean isOnline) {
                if (!isOnline) {
                    CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }

            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {
                // A device info change triggers a clock resync, but only when the device is
                // locally reachable over Bluetooth.
                if (TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId())) {
                    setTimeOfTuya();
                }
            }

        });
    }

    private void setTimeOfTuya() {
        Calendar calendar = Calendar.getInstance();
        // Six fields, each two hex digits: years since 2000, month, day, hour, minute, second. For
        // example, 14:07:09 gives "0e0709" as the last six characters.
        controlDp("101", StaticUtils.stringFormat("%02x%02x%02x%02x%02x%02x",
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),//月份从0开始
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)
        ));
    }

    private void getBleDeviceOfTuya() {
        // If the device was offline at onCreate, its id is queued as a JSON array of one element
        // for a scan-and-link task. After 2 s the icon is set from the new online state.
        if (!isOnline) {
            List<String> list = new ArrayList<>();
            list.add(deviceBean.getDevId());
            String s = JSONObject.toJSONString(list);
            TuyaHomeSdk.getBleManager().addScanLinkTaskIds(s);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((FunnyCatDevicesDelegate) viewDelegate).mBluetoothIv.setImageResource(TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId()) ? R.mipmap.ble_connect_blue : R.mipmap.ble_disconnect);
                }
            }, 2000);
        } else {
            ((FunnyCatDevicesDelegate) viewDelegate).mBluetoothIv.setImageResource(R.mipmap.ble_connect_blue);
        }
    }

    /**
     * Publishes {"105": b}. isOpen changes only in onSuccess, so a failed power-on leaves movement
     * unsent and a failed power-off leaves isOpen true.
     */
    private void setSwitchOfTuya(boolean b) {
        if (mTuyaDevice == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("105", b);
        try {
            Log.e("xxxxx", "  setSwitchOfTuya   " + b);
            mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                }

                @Override
                public void onSuccess() {
                    Log.e("xxxxx", "  setSwitchOfTuya   onSuccess");
                    isOpen = b;
                    Tip.closeLoadDialog();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Publishes one data point as a single-key JSON map, such as {"102":"012c00c8"}; both outcomes
     * close the loading dialog.
     */
    public <T> void controlDp(String dpId, T value) {
        if (mTuyaDevice == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(dpId, value);
        try {
            Log.e("xxxxx", "  controlDp  " + dpId);
            mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
                @Override
                public void onError(String s, String s1) {
                    Tip.closeLoadDialog();
                }

                @Override
                public void onSuccess() {
                    Tip.closeLoadDialog();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 设置控制电机电源
     *
     * @param sw close:0,open:1,
     */
    private void setSwitchOfCC2541(final byte sw) {
        if (mBleDevice == null) {
            return;
        }
        // Six-byte command. The last byte is a checksum: 1 plus bytes 2 to 4, low 8 bits. With sw
        // = 1 that is 1 + 7 + 1 + 0 = 9, so data[5] = 0x09.
        byte[] data = new byte[6];
        data[0] = (byte) 0x0f;
        data[1] = (byte) 0x04;
        data[2] = (byte) 0x07;
        data[3] = (byte) sw;
        data[4] = (byte) 0x00;
        data[5] = (byte) 0x00;
        int lastSum = (0x01 & 0xff);
        for (int i = 2; i < (data.length - 1); i++) {
            lastSum = (lastSum + data[i]);
        }
        data[5] = (byte) (lastSum & 0xff);
        BleUtil.getInstance().write(mBleDevice, data, new BleWriteCallback() {

            @Override
            public void onWriteFailure(BleException exception) {
                ((FunnyCatDevicesDelegate) viewDelegate).mBluetoothIv.setImageResource(R.mipmap.ble_disconnect);
                CommonUtils.showTipDialog(FunnyCatDevicesActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Any successful write updates isOpen, so a 0 write turns movement sending off.
                isOpen = sw == 1;
            }
        });
    }

    private void setMoveWithLocationOfCC2541(int px, int py) {
        if (!isOpen) {
            return;
        }

        // x and y are each split into low and high bytes, low byte first. For px = 300, data[4] =
        // 44 (0x2c) and data[5] = 1.
        byte[] data = new byte[9];
        data[0] = (byte) 0x0f;
        data[1] = (byte) 0x07;
        data[2] = (byte) 0x02;
        data[3] = (byte) 0x00;
        data[4] = (byte) (px % 256);
        data[5] = (byte) (px / 256);
        data[6] = (byte) (py % 256);
        data[7] = (byte) (py / 256);
        data[8] = (byte) 0x00;
        // Java bytes are signed, but summing them and masking with 0xff still gives the unsigned
        // sum mod 256. For px 300 and py 200: 1 + 2 + 44 + 1 + (-56) = -8, which masks to 0xf8,
        // the same as 1 + 2 + 44 + 1 + 200 = 248.
        int lastSum = (0x01 & 0xff);
        for (int i = 2; i < (data.length - 1); i++) {
            lastSum = (lastSum + data[i]);
        }
        data[data.length - 1] = (byte) (lastSum & 0xff);
        BleUtil.getInstance().write(mBleDevice, data, new BleWriteCallback() {

            @Override
            public void onWriteFailure(BleException exception) {
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back arrow: it stops movement, powers the device off if it is
        // on, and finishes without waiting.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //退出页面的时候切换状态
            AppConfig.bleAnimationMove = false;
            if (isOpen) {
                if (BaseConfig.IS_CC2541_TYPE) {
                    setSwitchOfCC2541((byte) 0);
                } else {
                    setSwitchOfTuya(false);
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shows a one-button notice and returns false when the device has no gravity sensor.
     */
    private boolean isSupportGravitySensor() {
        if (!StaticUtils.isSupportGravitySensor(this)) {
            SingleDialog tipDialog = new SingleDialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string.bl_not_support_gravity_sensor));
            tipDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
                @Override
                public void onConfirm() {
                    tipDialog.dismiss();

                }
            });
            tipDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Repeats clock syncs: onTick sends the time when the device is reachable, and onFinish
     * restarts the countdown.
     */
    private class MyCount extends CountDownTimer {
        /**
         *
         * @param totalTime   总时长
         * @param INTERVAL_TIME   回调时间间隔
         */
        public MyCount(long totalTime, long INTERVAL_TIME) {
            super(totalTime, INTERVAL_TIME);
        }

        @Override
        public void onTick(long l) {
            if (TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId())) {
                setTimeOfTuya();

            }
        }
        @Override
        public void onFinish() {
            // If the device is offline at this moment, the timer is not restarted and clock
            // syncing stops until the page is created again.
            if (TuyaHomeSdk.getBleManager().isBleLocalOnline(deviceBean.getDevId())) {
                if (myCount!=null){ //重复开始


                    myCount.start();
                }
            }
        }
    }

    /**
     * Same values as the total and tick interval given to MyCount in onCreate.
     */
    private static final long TOTAL_TIME = 180000;
    private static final long INTERVAL_TIME = 60000;

}
