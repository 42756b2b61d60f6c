/*
 * Shows a camera's live stream full screen in landscape, reusing the P2P camera object kept in
 * AppConfig.sCameraP2P instead of creating one. onCreate hides the app-wide floating window, binds
 * the play view to the camera and starts a preview; later onResume calls either restart the
 * preview or reconnect first. Camera SDK callbacks never touch views themselves: they post
 * numbered messages to mHandler, which applies mute, clarity, snapshot and recording results.
 * Talk, recording and snapshot each require a connected session, exclude one another, and resume
 * from onPermissionsGranted once a runtime permission is granted.
 */
package com.lantelio.pet.activity.single_ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.lzf.easyfloat.EasyFloat;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.SingleLandscapeLiveVideoDelegate;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.NetUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.WaterButtonLayout1;
import com.lantelio.pet.view.dialog.HorSingleDialog;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.File;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 横屏视频直播
 */
public class SingleLandscapeIpcDeviceActivity extends ActivityPresenter<SingleLandscapeLiveVideoDelegate> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Used only in initData: height = width * 9 / 16. For example, a width of 1080 gives 9720 / 16
     * = 607 (integer division). setFullScreen then replaces this size with MATCH_PARENT.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * onActivityResult takes a new devId only from results that carry this request code.
     */
    private static final int DEVICE_SETTING_REQUEST_CODE = 100;
    private static final int CAMERA_PLAY_BACK_REQUEST_CODE = 101;
    /**
     * Codes for mHandler messages. The SDK callbacks also post the raw codes 2017–2054, which lie
     * well away from this 127–136 range, so the two sets cannot collide.
     */
    private static final int FULL_RL_HIDE = 127;
    private static final int GET_DATA_ERROR = 128;
    private static final int NO_NET = 129;
    public static final int INIT_CAMERA = 130;
    private static final int CANCEL_SCREENSHOT = 131;
    private static final int MOBILE_NET = 132;
    private static final int WIFI_NET = 133;
    private static final int ERROR = 134;
    private static final int FIRST_PREVIEW = 135;
    private static final int SET_SHARPNESS = 136;

    /**
     * Taken from AppConfig in initCamera and never created or released here. While it is null,
     * every camera action returns early.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * True means the speaker is off. It is sent to setMute as 1 or 0, starts from the "isMute"
     * extra (default true) and is passed back to FloatingFrame in onDestroy.
     */
    private boolean isMute;
    private String devId;
    /**
     * isSpeaking is true for as long as the intercom button is held, even before talk starts.
     * isTalking becomes true only once startAudioTalk has been requested, and onPressUp stops talk
     * only in that case.
     */
    private boolean isSpeaking = false;
    private boolean isTalking = false;
    //标清和高清  清晰度级别标清为0，高清为1
    private int mQuality = 0;
    /**
     * Set for 3 seconds after a successful snapshot (until CANCEL_SCREENSHOT arrives). During that
     * time onClick ignores further snapshot taps.
     */
    private boolean isAnimator;

    //设备的流量保护开关
    private boolean isFlowProtection = false;
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    /**
     * Overwritten with the value the SDK returns from setVideoClarity in defaultVideoClarity.
     */
    private int videoClarity = 4;//分辨率  默认高清
    private ITuyaDevice mTuyaDevice;
    private FdwTipsDialog tipsDialog;
    /**
     * The most recent snapshot or recording. handlesnapshot and handleVideoRecordOver pass it to
     * the album scanner.
     */
    private File mCurMediaFile;
    /**
     * Changed only inside SDK callbacks. While it is true, mute toggling, the back key and the
     * exit button are all blocked.
     */
    private boolean isRecording = false;
    private boolean isFirst = true;
    /**
     * Millisecond timestamp used as the base name of both the .mp4 recording and the .jpg that
     * handleVideoRecordOver deletes.
     */
    private String mRecordVideoName;
    /**
     * The single dialog that both setToast overloads reuse. Until onCreate creates it at its last
     * step, setToast does nothing.
     */
    private HorSingleDialog singleDialog;
    /**
     * Set when a preview succeeds. onResume does nothing until then, so it leaves the preview
     * started during onCreate alone.
     */
    private boolean isIPCCreateSuccess = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied with the request code used.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void bindEvenListener() {

        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // Both views are routed to onClick, which tells them apart by id.
        viewDelegate.setOnClickListener(this, R.id.screen_photo_iv);
        viewDelegate.setOnClickListener(this, R.id.live_full_screen_iv);
    }

    /**
     * Single dispatch point for the results that SDK callbacks post, so that view changes happen
     * here and not in the callbacks themselves.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_ERROR:
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;
                case INIT_CAMERA:
                    // Connects only when a network is available; otherwise the message is dropped
                    // and isFirst is left unchanged.
                    if (NetUtils.ifConnectionNet(MyApplication.getInstance())) {
                        isFirst = false;
                        p2pConnect();
                    }
                    break;
                case CANCEL_SCREENSHOT:
                    isAnimator = false;
                    break;
                // Result of setMute, with arg1 0 meaning success.
                case 2024:
                    handleMute(msg);
                    break;
                // Posted by p2pConnect on success. On mobile data with flow protection on, the
                // loading state is changed first, but the preview still starts.
                case 2033:
                    //连接成功后开始预览
                    if (NetUtils.is4GAvailable() && isFlowProtection) {
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        showIs4GStatus(View.VISIBLE, View.INVISIBLE);
                    }
                    preview();
                    break;
                // Snapshot result: arg1 0 with the file path in obj, or 1 on failure.
                case 2017:
                    handlesnapshot(msg);
                    break;
                // Recording failed to start, so the checkbox the user pressed is unchecked again.
                case 2018:
                    new ToastUtil().Short(SingleLandscapeIpcDeviceActivity.this, "record start fail").show();
                    viewDelegate.mHorScreenRecordingCb.setChecked(false);
                    break;
                case 2019:
                    recordStatue(true);
                    break;
                // Recording ended or failed to stop; handleVideoRecordOver checks arg1.
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                case 2054:
                    handleClarity(msg);
                    break;
                // Any failure to connect or preview leaves only the refresh button visible.
                case ERROR:
                    viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
                    viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                    break;
                // Posted 3 seconds after a successful preview.
                case FIRST_PREVIEW:
                    isFirst = false;
                    break;
                case SET_SHARPNESS:
                    defaultVideoClarity();
                    break;

            }
            return false;
        }
    });

    /**
     * 处理是否静音回调
     */
    private void handleMute(Message msg) {
        // Only a successful setMute updates isMute. The checked box means sound on, so isMute
        // becomes its inverse.
        if (msg.arg1 == 0) {
            isMute = !viewDelegate.mHorScreenVoiceCb.isChecked();
        }
    }

    /**
     * 处理清晰度等级回调
     */
    private void handleClarity(Message msg) {
        // For example, if the device reports clarity 2, mQuality stays 0, and the next
        // SET_SHARPNESS requests clarity 2 again.
        if (msg.arg1 == 0) {
            mQuality = videoClarity == 4 ? 1 : 0;
        }
    }

    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object camera, int channel, int sessionStatus) {
            super.onSessionStatusChanged(camera, channel, sessionStatus);
        }

    };


    @Override
    protected Class<SingleLandscapeLiveVideoDelegate> getDelegateClass() {
        return SingleLandscapeLiveVideoDelegate.class;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so resources resolve in the language chosen by LanguageManager.
        super.attachBaseContext(LanguageManager.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // devId must be present before initCamera, which passes it to createVideoView.
        devId = getIntent().getStringExtra("devId");
        isMute = getIntent().getBooleanExtra("isMute", true);
        Log.e("initP2P_onCreate", "   " + "initCamera");
        // The floating window is hidden while this screen shows the stream; onDestroy shows it
        // again.
        EasyFloat.hideAppFloat();
        // initCamera runs before initData, so the preview request is already in flight when
        // listeners and layout are set up. setFullScreen runs last, so its MATCH_PARENT size wins
        // over initData's 16:9 size.
        initCamera();
        initData();
        setFullScreen();
        singleDialog = new HorSingleDialog(this, "");
    }

    private void setFullScreen() {
        // Locks landscape, hides the status bar and stretches the play view to fill its parent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置横屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDelegate.mLivePlayView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewDelegate.mLivePlayView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a preview has succeeded once. The first onResume after onCreate therefore
        // leaves initCamera's preview running on its own.
        if (!isIPCCreateSuccess) {
            return;
        }

        isFirst = true;
        viewDelegate.mLivePlayView.onResume();
        if (null != mCameraP2P) {
            viewDelegate.mLoadingIndicatorView.setVisibility(View.VISIBLE);
            // Attaches the camera to the play view again after it has been resumed.
            mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
            Log.e("initP2P_onResume1", "   " + "isConnecting:" + mCameraP2P.isConnecting());
            // If isConnecting() is true the session is treated as up, and only the preview is
            // restarted. Otherwise p2pConnect runs, and its success (2033) leads to preview.
            if (mCameraP2P.isConnecting()) {
                startVideo();
            } else {
                viewDelegate.mLoadingIndicatorView.setVisibility(View.VISIBLE);
                viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                p2pConnect();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-applies the selected language, as setToast(int) and onCreate also do.
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the stream back to the floating window with the current mute state before showing
        // it.
        FloatingFrame.getInstance().reconnection(isMute);
        EasyFloat.showAppFloat();

        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }

        if (mTuyaDevice != null) {
            // The listener is unregistered before the device instance is destroyed, so its
            // callbacks cannot call finish on a destroyed activity.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }

        if (mHandler != null) {
            // Clears pending messages, including the delayed FIRST_PREVIEW (3 s) and
            // CANCEL_SCREENSHOT (3 s), so none run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    private void initData() {
        bindListener();
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        int height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        viewDelegate.mLivePlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // A checked voice box means sound on. It is set before the listeners at 303–304 are
        // attached, so this initial state does not trigger onCheckedChanged or setMute.
        viewDelegate.mHorScreenVoiceCb.setChecked(!isMute);
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);

        tipsDialog = new FdwTipsDialog(this, getResources().getString(R.string.net_is_normal), false);

        viewDelegate.mHorScreenRecordingCb.setOnCheckedChangeListener(this);
        viewDelegate.mHorScreenVoiceCb.setOnCheckedChangeListener(this);

        // Confirming the dialog always closes the screen; it is dismissed first only while the
        // activity is not already finishing.
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing()) {
                    tipsDialog.dismiss();
                }
                finish();
            }
        });

        // With no network at open, the user sees the tips dialog, and confirming it leaves the
        // screen.
        if (!NetUtils.ifConnectionNet(getApplicationContext())) {
            if (!(tipsDialog == null || isFinishing())) {
                tipsDialog.show();
            }
        }

        devListener();
        isFirst = true;

    }


    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Log.e("NASStorageSetting", " " + "onDpUpdate:" + s + "    s1:" + s1);
                // The dp payload is JSON. "233" is taken as the flow-protection flag only when
                // StaticUtils.dp2Boolean accepts that entry.
                Map<String, Object> map = CommonUtils.json2map(s1);
                if (StaticUtils.dp2Boolean(map, "233")) {
                    isFlowProtection = (boolean) map.get("233");
                }
            }

            @Override
            public void onRemoved(String s) {
                // The screen closes if the device is removed.
                finish();
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                // The screen closes when the device reports it is offline.
                if (!b) {
                    finish();
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {
            }

            @Override
            public void onDevInfoUpdate(String s) {
            }
        });

        // Seeds isFlowProtection from the cached dps so the flag is set before the first live
        // update arrives.
        Map dps = StaticUtils.getDps(devId);

        if (dps != null) {
            Log.e("NASStorageSetting", " " + "getDps:" + dps);
            if (StaticUtils.dp2Boolean(dps, "233")) {
                isFlowProtection = (boolean) dps.get("233");
            }
        }
    }

    private void bindListener() {

        viewDelegate.mHorScreenIntercomWbl.setOnBtnPressListener(new WaterButtonLayout1.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                // Talk starts only with a camera present and a session for which isConnecting() is
                // true.
                if (mCameraP2P == null) {
                    return;
                }
                if (null != mCameraP2P && !mCameraP2P.isConnecting()) {
                    return;
                }
                // Set before the recording and permission checks, so that onPermissionsGranted
                // (code 5) starts talk only if the button is still held.
                isSpeaking = true;
                // Talk and local recording are mutually exclusive; recording must be stopped
                // first.
                if (viewDelegate.mHorScreenRecordingCb.isChecked()) {
                    setToast(R.string._pls_stop_recording);
                    return;
                }
                // Request code 5 marks the microphone permission in both permission callbacks.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(SingleLandscapeIpcDeviceActivity.this, 5, Constants.RECORD_AUDIO)
                            .setRationale(getString(R.string.need_microphone_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
                    return;
                }
                horScreenVoice();
            }

            @Override
            public void onPressUp() {
                isSpeaking = false;
                // Nothing to stop if talk was never started, for example when the press was
                // refused for recording or a missing permission.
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
                // Puts the voice checkbox and the device mute back in line with isMute after talk
                // ends.
                viewDelegate.mHorScreenVoiceCb.setChecked(!isMute);

                mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
            }
        });
    }

    private void horScreenVoice() {
        // Reads the speaker state from the checkbox before the branches below may change it.
        isMute = !(viewDelegate.mHorScreenVoiceCb.isChecked());
        // With one-way intercom the speaker is turned off (mute 1) while talking; otherwise it is
        // turned on (mute 0). Each branch acts only if the box is not already in that state.
        if (BaseConfig.sIsOneWayIntercom) {
            if (viewDelegate.mHorScreenVoiceCb.isChecked()) {
                viewDelegate.mHorScreenVoiceCb.setChecked(false);
                mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
            }
        } else {
            if (!viewDelegate.mHorScreenVoiceCb.isChecked()) {
                viewDelegate.mHorScreenVoiceCb.setChecked(true);
                mCameraP2P.setMute(playmode, 0, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {

                    }
                });
            }
        }

        // Set before the SDK reply arrives, so a release always calls stopAudioTalk, even if
        // starting failed.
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


    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Only a RESULT_OK from the device settings request is read, and devId changes only when
        // the returned bean carries a non-empty id.
        if (DEVICE_SETTING_REQUEST_CODE == req && res == RESULT_OK) {
            TuYaDeviceBean itemDeviceBean = (TuYaDeviceBean) data.getExtras().getSerializable("esi_Device_Info");
            if (itemDeviceBean != null) {
                if (!TextUtils.isEmpty(itemDeviceBean.getDevId())) {
                    devId = itemDeviceBean.getDevId();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (null == mCameraP2P) return;
        if (buttonView == viewDelegate.mHorScreenVoiceCb) {
            // The voice toggle is reverted when the session is not up or a recording is running.
            // CompoundButton does not re-notify for a setChecked made inside its own listener, so
            // the revert does not loop.
            if (null != mCameraP2P && !mCameraP2P.isConnecting() || isRecording) {
                viewDelegate.mHorScreenVoiceCb.setChecked(!isChecked);
                return;
            }
            // Checked means sound on, which maps to mute 0. The result reaches handleMute through
            // message 2024.
            mCameraP2P.setMute(playmode, isChecked ? 0 : 1, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
                }
            });
            viewDelegate.mHorScreenVoiceCb.setChecked(isChecked);

        } else if (buttonView == viewDelegate.mHorScreenRecordingCb) {
            // Recording cannot be turned on without a connected session.
            if (null != mCameraP2P && !mCameraP2P.isConnecting()) {
                viewDelegate.mHorScreenRecordingCb.setChecked(false);
                return;
            }
            // Only a real press starts or stops recording. recordStatue and handleVideoRecordOver
            // set the box from code, and isPressed() is false then, so this branch skips those
            // changes.
            if (mCameraP2P.isConnecting() && buttonView.isPressed()) {
                if (isSpeaking) {
                    setToast(R.string.pls_stop_talking);
                    viewDelegate.mHorScreenRecordingCb.setChecked(false);
                } else {
                    // The box is unchecked before the storage request (code 1). If permission is
                    // granted, recordingVideo starts recording and message 2019 checks the box
                    // again.
                    if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                        viewDelegate.mHorScreenRecordingCb.setChecked(false);
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                        return;
                    }
                    recordingVideo();

                }
            }
        }
    }

    private void recordingVideo() {
        // On API levels below KitKat, recording is silently skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        recordingLocalMp4();
    }

    private void recordingLocalMp4() {
        //录像
        if (!isRecording) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // For example, a timestamp of 12345 gives the file 12345.mp4 in RECORD_VIDEO_PATH.
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // isRecording flips only after the SDK confirms. Message 2019 then checks the
                    // box and starts the timer.
                    isRecording = true;
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".mp4");
                    mHandler.sendEmptyMessage(2019);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2018);
                }
            });
        } else {
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecording = false;

                    mHandler.sendMessage(MessageUtil.getMessage(2020, 0, data));
                    // On Android Q and above, the finished file goes through
                    // StaticUtils.saveFor29, with false here and true in the snapshot path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecording = false;
                    mHandler.sendMessage(MessageUtil.getMessage(2020, Integer.valueOf(1)));
                }
            });
            // The timer UI stops at once, without waiting for the stop result.
            recordStatue(false);
        }
    }

    private void recordStatue(boolean isRecording) {
        // This setChecked comes from code, so onCheckedChanged ignores it (isPressed() is false).
        viewDelegate.mHorScreenRecordingCb.setChecked(isRecording);
        recordingTimeView(isRecording);
    }

    private void recordingTimeView(boolean isRecording) {
        viewDelegate.mVerScreenDownTimeCv.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
        if (isRecording) {
            viewDelegate.mVerScreenDownTimeCv.recordingStart();
        } else {
            viewDelegate.mVerScreenDownTimeCv.recordingStop();
        }
    }

    private void handleVideoRecordOver(Message msg) {
        // On success, the recorded .mp4 is scanned into the album and a toast is shown. In both
        // cases the checkbox ends up unchecked.
        if (msg.arg1 == 0) {
            viewDelegate.mHorScreenRecordingCb.setChecked(false);
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            setToast(R.string.video_to_my_album);
            Log.e("handleVideoRecordOver", "ARG1_OPERATE_SUCCESS");
        } else {
            viewDelegate.mHorScreenRecordingCb.setChecked(false);
        }
        // The .jpg with the same base name as the recording is deleted on success and on failure
        // alike.
        FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg"));
    }


    /**
     * 移动网络且开启流量保护时，更新加载状态
     *
     * @param refreshVisibility 错误图标
     * @param loadingVisibility 加载图标
     */
    private void showIs4GStatus(int refreshVisibility, int loadingVisibility) {
        // Applies loadingVisibility and always hides the refresh button.
        try {
            viewDelegate.mLoadingIndicatorView.setVisibility(loadingVisibility);
            viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            viewDelegate.mLoadingIndicatorView.setVisibility(loadingVisibility);
            viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Netbus calls this on a switch to Wi-Fi. It posts WIFI_NET to mHandler with no delay.
     */
    @NetSubscribe(mode = Mode.WIFI)
    public void wifiChange() {
        mHandler.sendEmptyMessageDelayed(WIFI_NET, 0);
        Log.d("network>>>>>", "连接到wifi网络" + "   isFirst:" + isFirst);
    }

    /**
     * Netbus calls this on a switch to mobile data. It posts MOBILE_NET with no delay.
     */
    @NetSubscribe(mode = Mode.MOBILE)
    public void mobileChange() {
        mHandler.sendEmptyMessageDelayed(MOBILE_NET, 0);
        Log.d("network>>>>>", "连接到移动网络");
    }

    /**
     * Netbus calls this when the network is lost. It posts NO_NET with no delay.
     */
    @NetSubscribe(mode = Mode.NONE)
    public void onNetChange() {
        mHandler.sendEmptyMessageDelayed(NO_NET, 0);
        Log.d("network>>>>>", "失去网络");
    }


    /**
     * Restarts the preview on a session that is already up (called from onResume). Unlike preview,
     * it does not re-apply the mute state.
     */
    private void startVideo() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("initP2P_", "isFirstNetInitDone");
                isIPCCreateSuccess = true;

                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                // The SDK callback may not run on the main thread, so the view change is posted to
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        isFirst = false;
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

                Log.e("", "onFailure");
                mHandler.sendEmptyMessageDelayed(ERROR, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does nothing while recording; the recording has to be stopped first.
            if (isRecording) {
                return true;
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCamera() {
        // Reuses the shared camera instance. If it is null, no video view is created and no
        // preview starts.
        mCameraP2P = AppConfig.sCameraP2P;
        if (null != mCameraP2P) {
            // The camera is attached once the render view reports it has been created, because
            // createdView() is used inside onCreated.
            viewDelegate.mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
                @Override
                public void onCreated(Object view) {
                    super.onCreated(view);
                    if (null != mCameraP2P) {
                        mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                    }
                }
            });
            viewDelegate.mLivePlayView.createVideoView(devId);
            // The preview is started at once, without connecting first, which relies on a session
            // already opened for the shared camera.
            preview();
        }
    }

    private void preview() {
        // On success this marks the camera ready for onResume, schedules the clarity check and
        // applies the current isMute to the device.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isIPCCreateSuccess = true;
                Log.e("initP2P_onCreate", "   " + "isIPCCreateSuccess");
                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
                    }
                });

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        Log.e("startPreview", "   "+"isFirst:"+isFirst+"    is4GAvailable:"+NetUtils.is4GAvailable()+"   isFlowProtection:"+isFlowProtection);
                        // isFirst is cleared 3 seconds after a successful preview, through
                        // FIRST_PREVIEW.
                        mHandler.sendEmptyMessageDelayed(FIRST_PREVIEW, 3000);
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(ERROR, 0);
            }
        });
    }

    private void p2pConnect() {
        // Connects only when isConnecting() is false. On success, message 2033 starts the preview.
        if (null != mCameraP2P && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("p2pConnect", "   " + "initCamera" + "  " + "onSuccess");
                    mHandler.sendEmptyMessageDelayed(2033, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("p2pConnect", "   " + "initCamera" + "  " + "onFailure");
                    mHandler.sendEmptyMessageDelayed(ERROR, 0);
                }
            });
        }
    }


    private void defaultVideoClarity() {
        // Requests clarity 2 only while mQuality is 0. The SDK's data string is parsed as an
        // integer into videoClarity, and message 2054 then updates mQuality.
        if (mQuality == 0) {
            mCameraP2P.setVideoClarity(2, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    videoClarity = Integer.valueOf(data);
                    mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(0)));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2054, Integer.valueOf(1)));
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.live_full_screen_iv:
                // The exit button, like back, is ignored while recording.
                if (!isRecording) {

                    finish();
                }
                break;

            case R.id.screen_photo_iv:
                // Snapshots need a connected session.
                if (mCameraP2P == null || !mCameraP2P.isConnecting()) {
                    return;
                }
                // No snapshot while recording or during the 3-second cooldown after the previous
                // one. Storage permission uses request code 2.
                if (!viewDelegate.mHorScreenRecordingCb.isChecked() && !isAnimator) {
                    if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                        return;
                    }
                    takePhotos();
                }
                break;
            default:
                break;
        }
    }

    private void takePhotos() {
        // The loading dialog opened here is closed by handlesnapshot on both outcomes, or by the
        // catch block if snapshot throws.
        Tip.showLoadDialog(this);
        try {
            // The image is written to FileUtils.getDir. On success the path arrives in data and is
            // passed on as msg.obj.
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, ICameraP2P.PLAYMODE.LIVE, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mCurMediaFile = new File(data);
                    mHandler.sendMessage(MessageUtil.getMessage(2017, 0, data));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2017, 1, null));
                }
            });
        } catch (Exception e) {
            Tip.closeLoadDialog();
            e.printStackTrace();
        }
    }

    /**
     * 处理截图回调
     */
    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            // An empty path counts as nothing saved: the dialog closes without a toast or
            // cooldown.
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            // On Android Q and above the image goes through saveFor29; older versions scan the
            // file into the album.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            isAnimator = true;
            Tip.closeLoadDialog();
            // Starts the 3-second snapshot cooldown, which ends when CANCEL_SCREENSHOT clears
            // isAnimator.
            mHandler.sendEmptyMessageDelayed(CANCEL_SCREENSHOT, 3 * 1000);
            setToast(R.string.screenshot_to_my_album);
        } else {
            Tip.closeLoadDialog();
        }
    }

    public void setToast(String text) {
        // Does nothing before onCreate has created the dialog. Otherwise the same dialog is
        // reused: its text is replaced, and it is shown only if it is not already visible.
        if (singleDialog == null) {
            return;
        }

        singleDialog.setData(text);
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    public void setToast(int resId) {
        if (singleDialog == null) {
            return;
        }

        // Re-applies the language before looking up the string, so the message matches the
        // selected locale.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(resId));
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes: 1 recording, 2 snapshot, 3 album, 5 microphone. Each grant resumes the
        // action that asked for it.
        if (requestCode == 1) {
            recordingVideo();
        } else if (requestCode == 2) {
            takePhotos();
        } else if (requestCode == 3) {
            AlbumUtils.openAlbum(this);
        } else if (requestCode == 5) {
            // Talk starts only if the intercom button is still held when the grant arrives.
            if (isSpeaking) {
                horScreenVoice();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The storage codes (1, 2, 3) share one settings prompt. It appears only when a permission
        // was denied permanently; a plain denial just drops the action.
        if (requestCode == 1 || requestCode == 2
                || requestCode == 3) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        } else if (requestCode == 5) {
            // The microphone settings prompt likewise appears only after a permanent denial.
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

}
