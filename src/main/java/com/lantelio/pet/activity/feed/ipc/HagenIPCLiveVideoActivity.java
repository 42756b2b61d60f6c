/*
 * Runs a full-screen landscape live view of one network camera. It creates a P2P camera session
 * for the device id passed in the intent, connects, starts preview, and offers snapshot, local MP4
 * recording, push-to-talk, mute, clarity switching, a data-point command, and entry to album or
 * card playback. Camera callbacks mostly report by posting numbered messages to mHandler, whose
 * switch turns them into UI changes, so connect (2033), snapshot (2017), recording (2018–2020) and
 * clarity (2054) results all meet there. Flags such as isRecording, isSpeaking, isTalking and
 * isAnimator are shared across click, checkbox and callback paths to block actions that conflict.
 * onCreate must build the session before connecting, onResume re-attaches what onPause removed,
 * and onDestroy releases the session and device handle.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.CommonAdapter;
import com.lantelio.pet.adapters.ViewHolder;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.HagenIPCVideoDelegate;
import com.lantelio.pet.dialog.HagenIpcReplayChooseDialog;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.NetUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.HagenMiniIpcWaterButtonLayout;
import com.lantelio.pet.view.dialog.HorSingleDialog;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Listens to its own buttons and checkboxes and receives EasyPermissions results. Request codes 1,
 * 2, 3 and 6 tie each permission prompt back to the action it blocked: record, snapshot, album and
 * talk.
 */
public class HagenIPCLiveVideoActivity extends ActivityPresenter<HagenIPCVideoDelegate> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //一定要加上 否则回调不走
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    private SingleDialog mSingleDialog;
    /**
     * Camera session for devId, created once in initCamera and also published to the static
     * AppConfig.sCameraP2P. It is null if the SDK returns no camera instance, which is why many
     * paths check it first. It is released in onDestroyForTuya.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * Device handle for devId, built in initData. It carries the data-point listener and the
     * command sent by runGrain.
     */
    private ITuyaDevice mTuyaDevice;

    /**
     * Device from the intent extra "deviceInfo". When it is absent, devId stays null.
     */
    private TuYaDeviceBean mInfo;
    /**
     * True while the intercom button is held down, even if no talk was started because recording
     * was on or permission was pending.
     */
    private boolean isSpeaking = false;
    /**
     * Set only after verScreenVoice has asked the camera to start talking. onPressUp stops the
     * talk only when this is set.
     */
    private boolean isTalking = false;
    /**
     * Set by the start and stop recording callbacks rather than by the checkbox, so it trails the
     * checkbox until the camera replies.
     */
    private boolean isRecording = false;
    /**
     * Selected clarity as a popup list position: 1 for HD, 0 for SD. It is kept in step with
     * videoClarity (4 or 2).
     */
    private int mQuality = 0;
    private PopupWindow mPopupWindow;
    private List<String> mQualityList;
    private String devId;
    /**
     * Mode passed to every setMute call. Snapshot passes LIVE directly.
     */
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    /**
     * Timestamp of the latest decoded frame. p2pCameraListener writes it and UPDATE_DATA displays
     * it.
     */
    private long mTimestamp;


    /**
     * True from a successful snapshot until CANCEL_SCREENSHOT three seconds later. While it is
     * set, no new snapshot is taken.
     */
    private boolean isAnimator;
    /**
     * Horizontal distance the bottom panel slides, taken from the play view's bottom edge once
     * preview starts. It is 0 until then, so a slide before the first preview moves nothing.
     */
    private int bottomMoveWidth;
    /**
     * Bottom panel state. startBottomAnimator reads it to pick the direction and then flips it.
     */
    private boolean isBottomOpen = true;
    /**
     * Y where the current touch on the root layout began; curPosY holds the latest Y.
     */
    private float posY;
    private float curPosY;
    /**
     * Speaker state saved when a talk starts (true means the speaker checkbox was off). It is
     * restored when the button is released.
     */
    private boolean isMute;

    /**
     * Value of the intent extra "qty" (default 1), sent by runGrain.
     */
    private int mQty;
    private HagenIpcReplayChooseDialog mIpcReplayChooseDialog;

    /**
     * Latest value of data point "110". The card playback option in showDialog proceeds only when
     * it equals 1.
     */
    private double mSDStatus = 0f;


    /**
     * Clarity code as the camera uses it, 4 or 2 (see onCreate). It is replaced by the value the
     * camera returns after a change.
     */
    private int videoClarity = 4;
    /**
     * True once a preview has started since the last onPause. Network-change messages reconnect
     * only while it is set.
     */
    private boolean isFirstNetInitDone = false;
    private HorSingleDialog singleDialog;

    /**
     * Set by the preview callback on both success and failure. onResume does nothing until it is
     * set, which leaves the first start to initCamera and p2pConnect.
     */
    private boolean isIPCCreateSuccess = false;

    /**
     * Request code for the card playback screen started in showDialog.
     */
    private static final int CAMERA_PLAY_BACK_REQUEST_CODE = 5;
    /**
     * Message codes for mHandler. DEVICE_SETTING_REQUEST_CODE is an activity request code, checked
     * in onActivityResult.
     */
    private static final int INTERCOM_SUCCESS = 1;
    private static final int GET_DATA_ERROR = 2;
    private static final int DEVICE_SETTING_REQUEST_CODE = 3;
    private static final int CANCEL_SCREENSHOT = 4;
    private static final int UPDATE_DATA = 6;
    private static final int FULL_RL_HIDE = 7;
    private static final int RECONNECTION = 8;
    private static final int SET_SHARPNESS = 9;


    private static final int NO_NET = 16;
    private static final int MOBILE_NET = 17;
    private static final int WIFI_NET = 18;

    /**
     * initData multiplies the display width by 9/16 to get the initial play view height.
     */
    private static final int ASPECT_RATIO_WIDTH = 9; //宽高比，可根据需求自己修改

    private static final int ASPECT_RATIO_HEIGHT = 16; //宽高比，可根据需求自己修改


    /**
     * NetStatusBus calls this only while the activity is registered, from onStart to onStop. The
     * work is posted to mHandler rather than done here.
     */
    @NetSubscribe(mode = Mode.WIFI)
    public void wifiChange() {
        mHandler.sendEmptyMessageDelayed(WIFI_NET, 0);
        Log.d("network>>>>>", "连接到wifi网络");
    }

    @NetSubscribe(mode = Mode.MOBILE)
    public void mobileChange() {
        mHandler.sendEmptyMessageDelayed(MOBILE_NET, 0);
        Log.d("network>>>>>", "连接到移动网络");
    }

    @NetSubscribe(mode = Mode.NONE)
    public void onNetChange() {
        mHandler.sendEmptyMessageDelayed(NO_NET, 0);
        Log.d("network>>>>>", "失去网络");
    }


    @Override
    protected Class<HagenIPCVideoDelegate> getDelegateClass() {
        return HagenIPCVideoDelegate.class;
    }

    /**
     * Handles message 2020. On success (arg1 0), the file held in mCurMediaFile, set when
     * recording started, is scanned into the media store. In both cases the record checkbox is
     * cleared. Clearing it does not restart recording, because onCheckedChanged acts only on a
     * pressed checkbox.
     */
    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
        }
        viewDelegate.mScreenRecordingCb.setChecked(false);
    }

    /**
     * Last snapshot or recording file. takePhotos and a successful record start write it; the
     * result handlers read it.
     */
    private File mCurMediaFile;

    /**
     * Handles message 2017, whose obj is the saved image path.
     */
    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            // An empty path only closes the loader.
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            // On API 29 and later the image is saved through StaticUtils.saveFor29 from the path.
            // Older versions scan mCurMediaFile instead.
            if (Build.VERSION.SDK_INT >= 29) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            // Shows the new image as a thumbnail, shrinks and slides it, then hides it 3000 ms
            // later. isAnimator blocks another snapshot until then.
            isAnimator = true;
            viewDelegate.mScreenshotIv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(Drawable.createFromPath(msg.obj.toString())).into(viewDelegate.mScreenshotIv);
            Tip.closeLoadDialog();
            startAnimator();
            mHandler.sendEmptyMessageDelayed(CANCEL_SCREENSHOT, 3000);
        } else {
            Tip.closeLoadDialog();
        }
    }

    /**
     * Handles message 2033. A successful connect goes straight on to preview. A failure shows the
     * refresh button, which retries through networkSwitch.
     */
    private void handleConnect(Message msg) {
        if (msg.arg1 == 0) {
            preview();
        } else {
            Tip.closeSimpleLoadDialog();
            viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles message 2054. Only success updates the label and mQuality, both derived from
     * videoClarity as set by the callback. A value of 4 gives HD and mQuality 1; any other value
     * gives SD and 0.
     */
    private void handleClarity(Message msg) {
        if (msg.arg1 == 0) {
            viewDelegate.mVerQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
            mQuality = videoClarity == 4 ? 1 : 0;
        }
    }


    /**
     * Starts the live stream on a connected session. On success it schedules SET_SHARPNESS and
     * marks the session as created, which lets network changes reconnect. It then, on the UI
     * thread, hides the loader, refresh button and placeholder image, shows the timestamp, and
     * records the panel slide distance.
     */
    private void preview() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                isIPCCreateSuccess = true;
                isFirstNetInitDone = true;
                Log.e("initCameraP2P", "startPreview---onSuccess");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tip.closeSimpleLoadDialog();
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        // Bottom edge of the play view in pixels, reused by startBottomAnimator as
                        // the slide distance.
                        int width = viewDelegate.mLivePlayView.getBottom();
                        bottomMoveWidth = width;
                        viewDelegate.mPreviewIv.setVisibility(View.GONE);
                        viewDelegate.mTimestampTv.setVisibility(View.VISIBLE);
                        viewDelegate.mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                    }
                });

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                // Failure sets the flag too, so later resumes still try to restore the stream.
                isIPCCreateSuccess = true;
                Log.e("initCameraP2P", "startPreview---onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tip.closeSimpleLoadDialog();
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mQty = getIntent().getIntExtra("qty", 1);
        if (mInfo != null) {
            devId = mInfo.getDevId();
            viewDelegate.mTitleCenterTv.setText(TextUtils.isEmpty(mInfo.getName()) ? "" : mInfo.getName());
            // One-way intercom setting stored under the device id, default true. It is kept in a
            // static field that verScreenVoice reads.
            BaseConfig.sIsOneWayIntercom = (Boolean) Preferences.getParam(this, devId, true);
            // Saved clarity per device. For example, the key "ipcClarityIsHD_" plus the id holding
            // true gives mQuality 1, videoClarity 4 and the label HD. No saved value gives SD.
            mQuality = (Boolean) Preferences.getParam(this, "ipcClarityIsHD_" + mInfo.getDevId(), false) ? 1 : 0;
            // 4 = HD, 2 = SD
            videoClarity = mQuality == 1 ? 4 : 2;
            viewDelegate.mVerQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
        }
        initCamera();
        p2pConnect();
        initData();

        // Runs after initData, so its full-size layout params replace the 9:16 size set there.
        setFullScreen();

        // Created last. setToast calls made before this point return silently.
        singleDialog = new HorSingleDialog(this, "");


    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!isIPCCreateSuccess)
            return;
        viewDelegate.mLivePlayView.onResume();
        if (mCameraP2P == null)
            return;
        Tip.showSimpleLoadDialog(this);
        if (mCameraP2P.isConnecting()) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
            preview();
            defaultMute();
        } else {
            mHandler.sendEmptyMessageDelayed(RECONNECTION, 700);
        }
    }

    @Override
    public void onStart() {
        // Registration here pairs with the unregister in onStop, so network callbacks arrive only
        // while the screen is visible.
        super.onStart();
        LanguageManager.languageSwitch(this, BaseConfig.language);
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LanguageManager.languageSwitch(this, BaseConfig.language);
        NetStatusBus.getInstance().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this stops network-change messages from reconnecting while the activity is in
        // the background.
        isFirstNetInitDone = false;
        if (mCameraP2P != null) {
            mCameraP2P.stopPreview(null);
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    /**
     * Binds the listeners, sizes the play view, creates the device handle and the no-network
     * dialog, and starts device listening.
     */
    private void initData() {
        bindListener();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
//        移动宽高比计算
        int width = wm.getDefaultDisplay().getWidth();
        // For example, a 1080-pixel-wide display gives 1080 * 9 / 16 = 607 in integer division.
        int height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        // Order matters: eventQuality treats position 1 as HD and any other position as SD.
        mQualityList = Arrays.asList(getResources().getStringArray(R.array.camera_quality));
        viewDelegate.mLivePlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);

        // Confirming this dialog closes the activity. It appears only when there is no connection
        // at start, and a later Wi-Fi or mobile message dismisses it.
        tipsDialog = new FdwTipsDialog(this, getResources().getString(R.string.net_is_normal), false);
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing()) {
                    tipsDialog.dismiss();
                }
                finish();
            }
        });
        if (!NetUtils.ifConnectionNet(getApplicationContext())) {
            if (tipsDialog != null && !isFinishing()) {
                tipsDialog.show();
            }
        }

        devListener();
    }

    /**
     * 设备监听
     */
    private void devListener() {
        // Keeps mSDStatus current, and closes the screen when the device is removed or goes
        // offline.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Log.e("NASStorageSetting", " onDpUpdate:" + s + "    s1:" + s1);
                // Each update carries a JSON map of data points. Only "110" is read, and only when
                // StaticUtils.dp2Double accepts it.
                Map<String, Object> dps = CommonUtils.json2map(s1);
                if (StaticUtils.dp2Double(dps, "110"))
                    mSDStatus = (double) dps.get("110");
            }

            @Override
            public void onRemoved(String s) {
                finish();
            }

            @Override
            public void onStatusChanged(String s, boolean online) {
                // Coming online is ignored; going offline ends the activity.
                if (online) return;
                finish();
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {

            }
        });

        // Seeds mSDStatus from the cached data points before any update arrives. A null map leaves
        // it at 0.
        Map<String, Object> dps = StaticUtils.getDps(devId);
        if (dps != null)
            if (StaticUtils.dp2Integer(dps, "110"))
                mSDStatus = (int) dps.get("110");
    }

    /**
     * Wires both checkboxes to onCheckedChanged, the listed views to onClick, the swipe handler to
     * the root layout, and the press listener to the intercom button.
     */
    private void bindListener() {
        viewDelegate.mScreenVoiceCb.setOnCheckedChangeListener(this);
        viewDelegate.mScreenRecordingCb.setOnCheckedChangeListener(this);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_center_tv);
        viewDelegate.setOnClickListener(this, R.id.live_port_refresh);
        viewDelegate.setOnClickListener(this, R.id.screen_photo_iv);
        viewDelegate.setOnClickListener(this, R.id.screen_album_iv);
        viewDelegate.setOnClickListener(this, R.id.screen_intercom_wbl);
        viewDelegate.setOnClickListener(this, R.id.screen_grain_iv);
        viewDelegate.setOnClickListener(this, R.id.screen_voice_rl);
        viewDelegate.setOnClickListener(this, R.id.to_top);
        viewDelegate.setOnClickListener(this, R.id.to_down);
        viewDelegate.setOnClickListener(this, R.id.away_iv);
        viewDelegate.setOnClickListener(this, R.id.ver_quality_tv);
        setOnLayoutTouchListener();

        viewDelegate.mScreenIntercomWbl.setOnBtnPressListener(new HagenMiniIpcWaterButtonLayout.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                // Checks run in this order. With no session, or while recording, it returns
                // quietly. isSpeaking is set before the checkbox check so that onPressUp and a
                // later permission grant see the hold. A checked record box shows a toast. Missing
                // microphone permission triggers a request with code 6, and onPermissionsGranted
                // starts the talk only if the button is still held.
                if (mCameraP2P == null) return;
                if (isRecording)
                    return;
                isSpeaking = true;
                if (viewDelegate.mScreenRecordingCb.isChecked()) {
                    setToast(R.string._pls_stop_recording);
                    return;
                }
                if (!(EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO))) {
                    PermissionRequest request = new PermissionRequest.Builder(HagenIPCLiveVideoActivity.this, 6, Constants.RECORD_AUDIO)
                            .setRationale(getString(R.string.need_microphone_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build();
                    EasyPermissions.requestPermissions(request);
                    return;
                }
                verScreenVoice();
            }

            @Override
            public void onPressUp() {
                // Release always clears isSpeaking, but undoes the talk only when verScreenVoice
                // actually started it.
                isSpeaking = false;
                if (!isTalking || mCameraP2P == null) {
                    return;
                }
                isTalking = false;
                mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {

                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
                // Puts the speaker back as it was before the talk. setChecked also fires
                // onCheckedChanged, which sends its own mute command while connected. setMute then
                // sends the saved state explicitly, where 1 means muted.
                viewDelegate.mScreenVoiceCb.setChecked(!isMute);
                mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {

                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {

                    }
                });
                mHandler.sendEmptyMessage(INTERCOM_SUCCESS);
            }
        });
    }

    /**
     * 语音
     */
    private void verScreenVoice() {
        // Starts a talk, with isMute recording the speaker state first. With one-way intercom, the
        // speaker is muted (value 1) for the talk if it was on. With two-way intercom, it is
        // turned on (value 0) if it was off. isTalking is then set and the talk requested; the
        // callbacks ignore the result.
        isMute = !viewDelegate.mScreenVoiceCb.isChecked();
        if (BaseConfig.sIsOneWayIntercom) {
            if (viewDelegate.mScreenVoiceCb.isChecked()) {
                viewDelegate.mScreenVoiceCb.setChecked(false);
                mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {

                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {

                    }
                });
            }
        } else {
            if (!viewDelegate.mScreenVoiceCb.isChecked()) {
                viewDelegate.mScreenVoiceCb.setChecked(true);
                mCameraP2P.setMute(playmode, 0, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {

                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {

                    }
                });
            }
        }
        isTalking = true;
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    /**
     * Shows a drop-down list of clarities under the label, as wide as the label. While the list is
     * open, the pending auto-hide message is removed. Dismissing the list posts FULL_RL_HIDE after
     * 5000 ms.
     */
    private void eventQuality(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View outerView = inflater.inflate(R.layout.popup_hor_window_energy, new LinearLayout
                (this), false);

        mPopupWindow = new PopupWindow(anchorView);
        mPopupWindow.setWidth(anchorView.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(outerView);

        mPopupWindow.showAsDropDown(anchorView, 0, 0);
        mHandler.removeMessages(FULL_RL_HIDE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.sendEmptyMessageDelayed(FULL_RL_HIDE, 5000);
            }
        });


        ListView listView = (ListView) outerView.findViewById(R.id.energy_listView);
        CommonAdapter<String> adapter = new CommonAdapter<String>(this, mQualityList, R.layout.item_energy_popup_window) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.energy_pupup_window_port, s);
                holder.setTextColor(R.id.energy_pupup_window_port, ContextCompat.getColor(mContext, R.color.colorBlack));
                // The tick marks the row whose position equals mQuality.
                holder.setVisible(R.id.energy_pupup_window_tick, mQuality == holder.getPosition());
            }
        };
        listView.setAdapter(adapter);
        // The label changes immediately from the item text. setVideoClarity then asks the camera,
        // and message 2054 confirms the result.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mPopupWindow.dismiss();
            viewDelegate.mVerQualityTv.setText((CharSequence) adapter.getItem(position));
            setVideoClarity(position);
        });

    }

    /**
     * Handles the clarity change requested from the popup. The returned value becomes videoClarity
     * and is saved per device as HD when it equals 4, before 2054 reports success.
     */
    private OperationDelegateCallBack operationDelegateCallBack = new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int i, int i1, String s) {
            videoClarity = Integer.valueOf(s);
            Preferences.setParam(HagenIPCLiveVideoActivity.this, "ipcClarityIsHD_" + mInfo.getDevId(), videoClarity == 4);
            mHandler.sendMessage(MessageUtil.getMessage(2054, 0));
        }

        @Override
        public void onFailure(int i, int i1, int i2) {
            mHandler.sendMessage(MessageUtil.getMessage(2054, 1));
        }
    };

    /**
     * Maps a list position to a clarity code: position 1 sends 4, any other position sends 2.
     */
    private void setVideoClarity(int p) {
        if (mCameraP2P == null) return;
        mCameraP2P.setVideoClarity(p == 1 ? 4 : 2, operationDelegateCallBack);
    }

    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case GET_DATA_ERROR:
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;
                /**
                 * 切换到移动网络
                 */
                case MOBILE_NET:
                    // Reconnects only if a preview was running and the mobile network is usable.
                    // The placeholder image stays until the new preview succeeds.
                    if (isFirstNetInitDone && NetUtils.is4GAvailable()) {
                        Log.e("initP2P_", "移动网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.is4GAvailable());
                        viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                        if (tipsDialog != null && !isFinishing()) {
                            tipsDialog.dismiss();
                        }
                        Tip.showSimpleLoadDialog(HagenIPCLiveVideoActivity.this);
                        networkSwitch();
                    }
                    break;
                /**
                 * 切换到WIFI网络
                 */
                case WIFI_NET:
                    if (isFirstNetInitDone && NetUtils.isWifiAvailable(MyApplication.getInstance())) {
                        Log.e("initP2P_", "WIFI网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.isWifiAvailable(MyApplication.getInstance()));
                        viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                        if (tipsDialog != null && !isFinishing()) {
                            tipsDialog.dismiss();
                        }
                        networkSwitch();
                        Tip.showSimpleLoadDialog(HagenIPCLiveVideoActivity.this);
                    }
                    break;
                // Posted by a successful preview to apply the saved SD setting.
                case SET_SHARPNESS:
                    defaultVideoClarity();
                    break;
                case UPDATE_DATA:
                    // A zero timestamp, the value before any frame arrives, leaves the label
                    // unchanged.
                    if (mTimestamp > 0) {
                        viewDelegate.mTimestampTv.setText(DateUtils.getDateToString(mTimestamp, "yyyy-MM-dd HH:mm:ss"));
                    }
                    break;
                // Re-attaches the listener and render view before connecting again. p2pConnect
                // reports the result as 2033.
                case RECONNECTION:
                    Tip.showSimpleLoadDialog(HagenIPCLiveVideoActivity.this);
                    mCameraP2P.registerP2PCameraListener(p2pCameraListener);
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                    p2pConnect();
                    break;
                case CANCEL_SCREENSHOT:
                    isAnimator = false;
                    viewDelegate.mScreenshotIv.setVisibility(View.GONE);
                    break;
                case FULL_RL_HIDE:
                    // Closes the clarity popup if one is still showing when the delay ends.
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                // P2P 连接结果
                case 2033:
                    handleConnect(msg);
                    break;
                // 录像开始失败
                case 2018:
                    // Recording failed to start. The checkbox is cleared and the voice row's
                    // opacity, dimmed by recordingLocalMp4, is restored.
                    new ToastUtil().Short(HagenIPCLiveVideoActivity.this, "record start fail").show();
                    viewDelegate.mScreenRecordingCb.setChecked(false);
                    viewDelegate.mScreenVoiceRl.setAlpha(1f);
                    break;
                // 录像开始成功
                case 2019:
                    recordStatue(true);
                    break;
                // 录像结束
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                // 截图结果
                case 2017:
                    handlesnapshot(msg);
                    break;
                // 清晰度设置结果
                case 2054:
                    handleClarity(msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 录像状态
     */
    private void recordStatue(boolean status) {
        // Syncs the record checkbox and timer with the recording state. onCheckedChanged ignores
        // this programmatic change because the box is not pressed.
        viewDelegate.mScreenRecordingCb.setChecked(status);
        viewDelegate.mScreenRecordingCb.setChecked(status);
        recordingTimeView(status);
    }

    private void recordingTimeView(boolean status) {
        // Shows and starts the timer while recording; otherwise hides and stops it.
        viewDelegate.mScreenDownTimeCv.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        if (status) {
            viewDelegate.mScreenDownTimeCv.recordingStart();
        } else {
            viewDelegate.mScreenDownTimeCv.recordingStop();
        }
        viewDelegate.mScreenDownTimeCv.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
        if (status) {
            viewDelegate.mScreenDownTimeCv.recordingStart();
        } else {
            viewDelegate.mScreenDownTimeCv.recordingStop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A settings result (code 3 with RESULT_OK) replaces only devId with the returned device's
        // id. Code 111 with result 101 renames the title.
        if (DEVICE_SETTING_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                TuYaDeviceBean deviceBean = (TuYaDeviceBean) bundle.getSerializable("esi_Device_Info");
                if (deviceBean != null && !TextUtils.isEmpty(deviceBean.getDevId())) {
                    devId = deviceBean.getDevId();

                }

            }
        } else if (resultCode == 101 && requestCode == 111) {
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                viewDelegate.mTitleCenterTv.setText(rename);
            }
        }
    }

    /**
     * 初始化p2p
     */
    private void initCamera() {
        // The loader shown here is closed when preview or connect reports back.
        Tip.showSimpleLoadDialog(this);
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        if (null != cameraInstance) {
            // The session is also stored in a static field so other code can reach the same camera
            // while this screen lives.
            AppConfig.sCameraP2P = mCameraP2P = cameraInstance.createCameraP2P(devId);
        }
        // The render view may be created after this call, so generateCameraView runs in onCreated.
        // The session gets a view whenever the view appears.
        viewDelegate.mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                }
            }
        });
        viewDelegate.mLivePlayView.createVideoView(devId);
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            // If the session is already connected, preview starts here and p2pConnect skips its
            // connect.
            if (mCameraP2P.isConnecting()) {
                preview();
                defaultMute();
            }
        }
    }

    private void p2pConnect() {
        // Connects only when not already connected. Both outcomes reach mHandler as 2033, which
        // starts preview or shows refresh. Camera audio is matched to the speaker checkbox before
        // preview begins.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    defaultMute();
                    Log.e("initCameraP2P", "connect---onSuccess");
                    //初始化成功后发送此消息
                    mHandler.sendMessage(MessageUtil.getMessage(2033, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("initCameraP2P", "connect---onFailure");
                    mHandler.sendMessage(MessageUtil.getMessage(2033, 1, errCode));
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();

                break;
            case R.id.screen_photo_iv:
                // A snapshot is refused while recording, while unconnected, while the record box
                // is checked, or while the last thumbnail is animating. Storage permission is
                // requested with code 2, and a grant then calls takePhotos.
                if (isRecording || !mCameraP2P.isConnecting())
                    return;
                if (viewDelegate.mScreenRecordingCb.isChecked() || viewDelegate.mScreenRecordingCb.isChecked())
                    return;
                if (isAnimator)
                    return;
                if (!(EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION))) {
                    PermissionRequest request = new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build();
                    EasyPermissions.requestPermissions(request);
                    return;
                }
                takePhotos();

                break;
            case R.id.screen_grain_iv:
                runGrain();
                break;
            case R.id.screen_album_iv:
                if (isRecording)
                    return;
                showDialog();
                break;
            case R.id.ver_quality_tv:
                // The popup opens only when not recording and when the session, if present, is
                // connected. A checked record box shows a toast instead.
                if (isRecording)
                    return;
                if (mCameraP2P != null && !mCameraP2P.isConnecting())
                    return;
                if (viewDelegate.mScreenRecordingCb.isChecked()) {
                    setToast(R.string.dev_change_hd);
                    return;
                }
                eventQuality(viewDelegate.mVerQualityTv);

                break;
            case R.id.live_port_refresh:
                // Manual retry: disconnects and reconnects, reporting through 2033.
                Tip.showSimpleLoadDialog(this);
                viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                networkSwitch();
                break;
            case R.id.to_top:

                // Slides the bottom panel in the direction isBottomOpen gives.
                startBottomAnimator();
                break;
            case R.id.to_down:
                // Forces the opening direction: the panel slides from bottomMoveWidth back to 0,
                // and the flag ends true.
                isBottomOpen = false;
                startBottomAnimator();
                break;
            case R.id.away_iv:
                if (isRecording) return;
                if (mCameraP2P != null && !mCameraP2P.isConnecting())
                    return;
                // Opens the recorded-history list for this device, passing its product id.
                Intent intent2 = new Intent(this, HistoryCameraPlayListActivity.class);
                intent2.putExtra("devId", devId);
                intent2.putExtra("productId", mInfo.getProductId());
                startActivity(intent2);
                break;


        }
    }


    private void takePhotos() {
        // Saves a live frame into FileUtils.getDir, and its path reaches handlesnapshot as message
        // 2017. The loader shown here is closed by handlesnapshot, or by the catch if the call
        // throws.
        Tip.showLoadDialog(this);
        try {
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, ICameraP2P.PLAYMODE.LIVE, new OperationDelegateCallBack() {

                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mCurMediaFile = new File(data);
                    mHandler.sendMessage(MessageUtil.getMessage(2017, 0, data));
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    mHandler.sendMessage(MessageUtil.getMessage(2017, 1, null));
                }
            });
        } catch (Exception e) {
            Tip.closeLoadDialog();
            e.printStackTrace();
        }
    }

    /**
     * 将 mQty 作为 dp 201 下发给设备
     */
    private void runGrain() {
        Tip.showLoadDialog(this);
        HashMap map = new HashMap<String, Object>();
        map.put("201", mQty);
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

    }

    private void startAnimator() {
        // Over 800 ms, shrinks the thumbnail to 80% and moves it 200 px left and 300 px up,
        // slowing towards the end.
        if (Build.VERSION.SDK_INT >= 11) {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleX", 1, 0.8f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleY", 1, 0.8f);
            ObjectAnimator translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationX", 0f, -200f);
            ObjectAnimator translationY = new ObjectAnimator();
            translationY = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationY", 0f, -300f);
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY).with(translationX).with(translationY);
            animatorSet.start();
        }

    }

    private void startBottomAnimator() {
        // Slides the panel along X. When open it goes from 0 to bottomMoveWidth; when closed, from
        // bottomMoveWidth back to 0. The icon and flag change at once. The end listener reads the
        // flipped flag and shows mToDownTv only when the panel ended closed. The scaleX animator
        // runs from 1 to 1, so it changes nothing.
        if (Build.VERSION.SDK_INT >= 11) {
            viewDelegate.mToDownTv.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "scaleX", 1f, 1f);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "translationX", isBottomOpen ? 0f : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0f);

            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(translationX);
            animatorSet.start();

            viewDelegate.mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);
            isBottomOpen = !isBottomOpen;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    viewDelegate.mToDownTv.setVisibility(isBottomOpen ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }

    private void recordingVideo() {
        // Recording needs API 19 or later; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        recordingLocalMp4();
    }

    private void recordingLocalMp4() {
        // Toggles on isRecording. A start names the file after the current time in milliseconds
        // plus ".mp4" under CommonUtils.RECORD_VIDEO_PATH. Only a successful start sets
        // isRecording and mCurMediaFile and posts 2019 to show the timer.
        if (!isRecording) {
            final String fileName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, fileName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecording = true;
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, fileName + ".mp4");
                    mHandler.sendEmptyMessage(2019);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2018);
                }

            });
            // Dims the voice row once recording is requested. Message 2018 or a stop restores it.
            viewDelegate.mScreenVoiceRl.setAlpha(0.5f);
        } else {
            // The stop callback clears isRecording and posts 2020 with the file path. On API 29
            // and later the file is also saved through saveFor29.
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecording = false;
                    mHandler.sendMessage(MessageUtil.getMessage(2020, 0, data));
                    if (Build.VERSION.SDK_INT >= 29) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecording = false;
                    mHandler.sendMessage(MessageUtil.getMessage(2020, 1));
                }
            });
            // The UI returns to idle at once, without waiting for the stop callback.
            viewDelegate.mScreenVoiceRl.setAlpha(1f);
            recordStatue(false);
        }
    }

    /**
     * 打开相册/回放选择弹出框
     */
    private void showDialog() {
        // One dialog is reused. A second call while it is showing returns, and each call replaces
        // its click listener.
        if (null == mIpcReplayChooseDialog) {
            mIpcReplayChooseDialog = new HagenIpcReplayChooseDialog(this);
        }
        if (mIpcReplayChooseDialog.isShowing())
            return;
        mIpcReplayChooseDialog.setOnClickListener(new HagenIpcReplayChooseDialog.onClickListener() {
            @Override
            public void onPhotosClick() {
                mIpcReplayChooseDialog.dismiss();
                // The album does not open while recording or talking. Storage permission is
                // requested with code 3.
                if (viewDelegate.mScreenRecordingCb.isChecked() || isSpeaking)
                    return;
                if (viewDelegate.mScreenRecordingCb.isChecked())
                    return;
                if (!(EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION))) {
                    PermissionRequest request = new PermissionRequest.Builder(HagenIPCLiveVideoActivity.this, 3, Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build();
                    EasyPermissions.requestPermissions(request);
                    return;
                }
                AlbumUtils.openAlbum(HagenIPCLiveVideoActivity.this);
            }

            @Override
            public void onTFStorageClick() {
                LanguageManager.languageSwitch(HagenIPCLiveVideoActivity.this, BaseConfig.language);
                mIpcReplayChooseDialog.dismiss();
                // Playback needs card status 1. Status 5, 2 or 4, and 3 each show their own
                // message; any other value returns silently.
                if (mSDStatus != 1) {
                    switch ((int) mSDStatus) {
                        case 5:
                            setToast(R.string.no_sd_card_status);
                            break;
                        case 2:
                            setToast(R.string.abnormal_status);
                            break;
                        case 4:
                            setToast(R.string.abnormal_status);
                            break;
                        case 3:
                            setToast(R.string.not_enough_space_status);
                            break;
                    }
                    return;
                }

                // Preview stops before leaving. onResume restarts it on return.
                mCameraP2P.stopPreview(null);
                Intent intent = new Intent(HagenIPCLiveVideoActivity.this, HagenCameraPlaybackActivity.class);
                intent.putExtra("devId", devId);
                startActivityForResult(intent, CAMERA_PLAY_BACK_REQUEST_CODE);
            }
        });

        // The dialog window is centred and sized to the full display.
        Window dialogWindow = mIpcReplayChooseDialog.getWindow();
        Display d = mIpcReplayChooseDialog.getWindow().getWindowManager().getDefaultDisplay();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialogWindow.setAttributes(p);
        mIpcReplayChooseDialog.show();
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the action that asked for permission. Code 1 records, 2 takes a snapshot, 3
        // opens the album, and 6 starts talking only if the button is still held.
        if (requestCode == 1) {
            recordingVideo();
        } else if (requestCode == 2) {
            takePhotos();
        } else if (requestCode == 3) {
            AlbumUtils.openAlbum(this);
        } else if (requestCode == 6 && isSpeaking) {
            verScreenVoice();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads anywhere: a settings dialog with storage text for codes 1
        // to 3, or microphone text for code 6.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
            // This will display a dialog directing them to enable the permission in app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        } else if (requestCode == 6) {
            // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
            // This will display a dialog directing them to enable the permission in app settings.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_microphone_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }


    /**
     * Session listener. It is attached in initCamera, onResume and RECONNECTION, and removed in
     * onPause and onDestroyForTuya.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);

        }


        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int videoWidth, int videoHeight, int h264Data, int width, long timeStamp, long userData1, long userData2, Object u4) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + timeStamp);
            // Each frame posts UPDATE_DATA, so the timestamp label refreshes at the frame rate.
            mTimestamp = timeStamp;
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly rather than going through the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        // Queued messages are dropped before the session is destroyed, so no pending message
        // reaches a released camera.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        onDestroyForTuya();
    }

    private void onDestroyForTuya() {
        // Removes the listener before destroying the session, and clears the shared
        // AppConfig.sCameraP2P so it no longer points at the released camera. The device listener
        // is then detached and the handle released.
        if (mCameraP2P != null) {
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.destroyP2P();
            AppConfig.sCameraP2P = null;
        }
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (tipsDialog != null && !isFinishing()) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        Tip.closeLoadDialog();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // For the speaker box while connected, a change sends mute 0 when checked and 1 when
        // unchecked; during recording it is reverted instead. The record box acts only on a user
        // press while connected. It is refused while talking, and without storage permission it
        // clears itself and requests permission with code 1.
        if (mCameraP2P == null)
            return;
        if (mCameraP2P.isConnecting() && buttonView == viewDelegate.mScreenVoiceCb) {
            if (isRecording) {
                viewDelegate.mScreenVoiceCb.setChecked(!isChecked);
                return;
            }
            mCameraP2P.setMute(playmode, isChecked ? 0 : 1, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
                }
            });

            viewDelegate.mScreenVoiceCb.setChecked(isChecked);

        } else if (buttonView == viewDelegate.mScreenRecordingCb && mCameraP2P.isConnecting() && buttonView.isPressed()) {

            if (isSpeaking) {
                setToast(R.string.pls_stop_talking);
                viewDelegate.mScreenRecordingCb.setChecked(false);
                return;
            }

            if (!(EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION))) {
                viewDelegate.mScreenRecordingCb.setChecked(false);
                PermissionRequest request = new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION)
                        .setRationale(getString(R.string.need_storage_permissions))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.setting)
                        .setTheme(R.style.MyDialogStyle)
                        .build();
                EasyPermissions.requestPermissions(request);
                return;
            }
            recordingVideo();

        }
    }

    private void setFullScreen() {
        // Sets landscape, hides the status bar, and makes the play view fill its parent. The cast
        // relies on the RelativeLayout.LayoutParams that initData set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewDelegate.mLivePlayView
                .getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewDelegate.mLivePlayView.setLayoutParams(params);
    }

    /**
     * 在提示弹框中显示消息
     */
    public void setToast(String msg) {
        // Reuses one dialog: the text is replaced, and the dialog is shown only if not already
        // visible.
        if (singleDialog == null)
            return;
        singleDialog.setData(msg);
        if (!singleDialog.isShowing()) {
            singleDialog.show();

        }
    }

    /**
     * 在提示弹框中显示消息
     */
    public void setToast(int resourceId) {
        if (singleDialog == null)
            return;
        // Re-applies the app language before resolving the string, so the message follows the
        // chosen language.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(resourceId));
        if (!singleDialog.isShowing()) {
            singleDialog.show();

        }
    }

    private FdwTipsDialog tipsDialog;

    /**
     * Used only by defaultVideoClarity. Unlike operationDelegateCallBack, it does not write the
     * clarity preference.
     */
    private OperationDelegateCallBack operationDelegateCallBacks = new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
            videoClarity = Integer.valueOf(data);
            mHandler.sendMessage(MessageUtil.getMessage(2054, 0));
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
            mHandler.sendMessage(MessageUtil.getMessage(2054, 1));
        }
    };

    private void networkSwitch() {
        // Drops the current connection and connects again, reporting through 2033 like p2pConnect.
        // Network-change messages and the refresh button call it.
        if (null == mCameraP2P) return;
        mCameraP2P.disconnect(null);
        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                defaultMute();
                Log.e("initCameraP2P", "connect---onSuccess");
                //初始化成功后发送此消息
                mHandler.sendMessage(MessageUtil.getMessage(2033, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.e("initCameraP2P", "connect---onFailure");
                mHandler.sendMessage(MessageUtil.getMessage(2033, 1, errCode));
            }
        });
    }

    private void defaultMute() {
        // Matches camera audio to the speaker checkbox: unchecked sends 1 (muted), checked sends
        // 0.
        mCameraP2P.setMute(playmode, !viewDelegate.mScreenVoiceCb.isChecked() ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });
    }

    private void defaultVideoClarity() {
        // Only an SD preference is pushed (code 2). For HD, the camera keeps its current clarity.
        if (mQuality == 0) {
            mCameraP2P.setVideoClarity(2, operationDelegateCallBacks);
        }
    }


    private void setOnLayoutTouchListener() {
        // Turns vertical swipes on the root layout into panel toggles; a move counts only beyond
        // 25 px. For example, down at y 100 and up at y 140 gives +40, a downward swipe that
        // closes an open panel. An upward swipe opens a closed one. Returning true consumes every
        // event.
        viewDelegate.mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        posY = event.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (curPosY - posY > 0 && (Math.abs(curPosY - posY) > 25)) {
                            //向下滑动
                            if (isBottomOpen)
                                startBottomAnimator();
                        } else if (curPosY - posY < 0 && (Math.abs(curPosY - posY) > 25)) {
                            //向上滑动
                            if (!isBottomOpen)
                                startBottomAnimator();

                        }
                        break;
                }
                return true;
            }
        });
    }


}
