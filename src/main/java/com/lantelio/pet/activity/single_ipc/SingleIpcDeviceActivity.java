/*
 * Shows live video from one IP camera through the Tuya camera SDK, with snapshot, local MP4
 * recording, speaker mute, clarity choice, one-way and two-way talk, and links to playback, cloud
 * storage, history and settings screens. onCreate builds the P2P camera object in initCamera,
 * starts the connection, and then wires listeners and device data points in initData. SDK
 * callbacks post message codes to mHandler, whose handleMessage updates the views and chains
 * connect success into preview and clarity setup. Network-bus callbacks also go through mHandler
 * to reconnect or to show the no-network dialog. Shared flags such as isRecording, isSpeaking,
 * isOnCall, isAnimator, isFlowProtection and mSDStatus decide which click or toggle may start an
 * action.
 */
package com.lantelio.pet.activity.single_ipc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.bumptech.glide.Glide;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.CameraDeviceSettingActivity;
import com.lantelio.pet.activity.feed.ipc.CameraCloudStorageActivity;
import com.lantelio.pet.activity.feed.ipc.HagenSingeIPCCameraPlaybackActivity;
import com.lantelio.pet.activity.feed.ipc.HistoryCameraPlayListActivity;
import com.lantelio.pet.adapters.CommonAdapter;
import com.lantelio.pet.adapters.ViewHolder;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.SingleLiveVideoDelegate;
import com.lantelio.pet.dialog.IpcReplayChooseDialog;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.NetUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.WaterButtonLayout1;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.lantelio.pet.view.dialog.SingleNoTitleDialog;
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
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * @Description: 单独ipc设备直播
 */
public class SingleIpcDeviceActivity extends ActivityPresenter<SingleLiveVideoDelegate> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code used when the playback screen is started; onActivityResult compares it with
     * resultCode in its rename branch.
     */
    private static final int CAMERA_PLAY_BACK_REQUEST_CODE = 101;
    /**
     * Matched in onActivityResult, where a returned device bean with a non-empty id replaces
     * devId.
     */
    private static final int DEVICE_SETTING_REQUEST_CODE = 100;
    /**
     * P2P camera handle set in initCamera and mirrored in AppConfig.sCameraP2P; onDestroyForTuya
     * destroys it and clears that static reference.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * Device handle created in initData from devId; devListener registers data-point callbacks on
     * it and onDestroyForTuya releases it.
     */
    private ITuyaDevice mTuyaDevice;
    private String devId;
    private TuYaDeviceBean mDeviceInfo;
    /**
     * Labels read from R.array.camera_quality for the quality popup; setVideoClarity maps list
     * position 1 to clarity 4 and any other position to 2.
     */
    private List<String> mQualityList;
    private FdwTipsDialog tipsDialog;
    /**
     * Speaker state saved when a talk starts (true means the voice box was unchecked); both
     * stop-talk methods use it to restore the box and the mute value.
     */
    private boolean isMute;
    /**
     * Millisecond timestamp used as the base file name: the MP4 is <name>.mp4 and
     * handleVideoRecordOver deletes <name>.jpg from the same folder.
     */
    private String mRecordVideoName;
    private IpcReplayChooseDialog mIpcReplayChooseDialog;
    /**
     * Message codes 127 to 140 are this class's own; handleMessage also handles literal codes 2017
     * to 2054 that SDK callbacks post through MessageUtil, with arg1 0 for success and 1 for
     * failure.
     */
    public static final int INIT_CAMERA = 130;
    private static final int NO_NET = 129;
    private static final int CLOSE_LOAD_DIALOG = 128;
    private static final int FULL_RL_HIDE = 127;
    private static final int CANCEL_SCREENSHOT = 131;
    private static final int MOBILE_NET = 132;
    private static final int WIFI_NET = 133;
    private static final int ERROR = 134;
    private static final int FIRST_PREVIEW = 135;
    private static final int SET_SHARPNESS = 136;
    private static final int VER_START_AUDIO_TALK = 137;
    private static final int VER_STOP_AUDIO_TALK = 138;
    private static final int HOR_START_AUDIO_TALK = 139;
    private static final int HOR_STOP_AUDIO_TALK = 140;
    /**
     * Set true as soon as a talk start is tried, before the recording and permission checks, and
     * cleared only in the stop-talk methods; while true, tapping record shows a toast and does not
     * record.
     */
    private boolean isSpeaking = false;
    private SingleDialog mSingleDialog;
    /**
     * 1 for HD and 0 for SD; it is also the index of the ticked row in the quality popup and
     * selects the "HD" or "SD" label.
     */
    private int mQuality = 0;
    private PopupWindow mPopupWindow;
    /**
     * The player height is width * 9 / 16 in integer math; for a 1080 px wide display that is 9720
     * / 16 = 607 px.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Taken from data point "233"; when it is true and mobile data is active, the preview is
     * stopped right after it starts and the no-WiFi tip is shown instead.
     */
    private boolean isFlowProtection = false;
    /**
     * Taken from data point "110"; local_replay_rl and onTFStorageClick branch on its value,
     * truncated to int in the switch.
     */
    private double mSDStatus = 0.0;
    /**
     * Play mode passed to every setMute call; it is never changed from LIVE.
     */
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    /**
     * Clarity value as sent to and returned by the SDK; 4 is shown as HD and any other value as
     * SD.
     */
    private int videoClarity = 4;
    /**
     * Set only inside the start and stop recording callbacks, so it changes after the SDK answers,
     * not when the toggle is tapped.
     */
    private boolean isRecording = false;
    /**
     * Last snapshot or MP4 file, handed to AlbumUtils.scanDirAsync so it shows up in the album.
     */
    private File mCurMediaFile;
    /**
     * True after a preview has started and cleared in onPause; WIFI_NET and MOBILE_NET only
     * rebuild the connection while it is true, so network changes before the first preview or
     * while paused are ignored.
     */
    private boolean isFirstNetInitDone = false;
    /**
     * onResume does nothing until one preview has succeeded, so the first resume after onCreate
     * relies on the connect that onCreate started.
     */
    private boolean isIPCCreateSuccess = false;
    /**
     * True from the moment a snapshot thumbnail is shown until CANCEL_SCREENSHOT runs 3000 ms
     * later; photo clicks are ignored meanwhile.
     */
    private boolean isAnimator;

    /**
     * EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied, keyed
     * by the request codes 1, 2, 3, 7, 8, 9 and 16 used in this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Central dispatcher: SDK callbacks and network-bus methods post codes here, and each case
     * updates the delegate's views or starts the next camera step.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case NO_NET:
                    // Posted by onNetChange when the bus reports no network.
                    noNetStatus();
                    break;
                case CLOSE_LOAD_DIALOG:
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;

                // Reconnects only when NetUtils reports a network connection.
                case INIT_CAMERA:
                    if (NetUtils.ifConnectionNet(MyApplication.getInstance())) {
                        p2pConnect();
                    }
                    break;

                case WIFI_NET:
                    // Acts only after a first preview and only when WiFi is really available:
                    // shows the placeholder image, closes the no-network dialog, rebuilds the
                    // session with networkSwitch and calls showIs4GStatus(4, 0), which hides the
                    // tip (4 is INVISIBLE) and shows the spinner (0 is VISIBLE).
                    if (isFirstNetInitDone && NetUtils.isWifiAvailable(MyApplication.getInstance())) {
                        Log.e("initP2P_", "WIFI网络" + "     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.isWifiAvailable(MyApplication.getInstance()));
                        ((SingleLiveVideoDelegate) viewDelegate).mPreviewIv.setVisibility(View.VISIBLE);
                        if (null != tipsDialog && !isFinishing()) {
                            tipsDialog.dismiss();
                        }
                        networkSwitch();
                        showIs4GStatus(4, 0);
                    }
                    break;

                case MOBILE_NET:
                    // Same steps as the WiFi case, guarded by NetUtils.is4GAvailable; if flow
                    // protection is on, the reconnect ends in 2033 and preview, which stop the
                    // stream again.
                    if (isFirstNetInitDone && NetUtils.is4GAvailable()) {
                        Log.e("initP2P_", "移动网络" + "     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.is4GAvailable());
                        ((SingleLiveVideoDelegate) viewDelegate).mPreviewIv.setVisibility(View.VISIBLE);
                        if (null != tipsDialog && !isFinishing()) {
                            tipsDialog.dismiss();
                        }
                        networkSwitch();
                        showIs4GStatus(4, 0);
                    }
                    break;

                case FULL_RL_HIDE:
                    // Posted 5000 ms after the quality popup is dismissed; it dismisses the popup
                    // only if it is still showing.
                    if (null != mPopupWindow && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;

                case CANCEL_SCREENSHOT:
                    // Ends the snapshot thumbnail started in handlesnapshot and allows the next
                    // photo click.
                    isAnimator = false;
                    ((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv.setVisibility(View.GONE);
                    break;
                // Posted on any connect or preview failure: shows the refresh button, whose click
                // runs p2pConnect again.
                case ERROR:
                    ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.VISIBLE);
                    ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.GONE);
                    break;
                // Posted after a preview starts so that defaultVideoClarity applies SD when that
                // is the stored choice.
                case SET_SHARPNESS:
                    defaultVideoClarity();
                    break;
                // Each talk start or stop case closes the load dialog opened by the talk method
                // and swaps the talk icon of one orientation.
                case VER_START_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingIv.setImageResource(R.mipmap.two_way1);
                    break;
                case VER_STOP_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingIv.setImageResource(R.mipmap.two_way);
                    break;
                case HOR_START_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingIv.setImageResource(R.mipmap.two_way1);
                    break;
                case HOR_STOP_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingIv.setImageResource(R.mipmap.two_way_white);
                    break;
                // 截图结果
                case 2017:
                    // Result of takePhotos; obj carries the saved path on success.
                    handlesnapshot(message);
                    break;
                // 清晰度设置结果
                case 2054:
                    // Result of setVideoClarity or defaultVideoClarity.
                    handleClarity(message);
                    break;
                // 录像结束
                case 2020:
                    // Result of stopRecordLocalMp4; arg1 0 means the file was written.
                    handleVideoRecordOver(message);
                    break;
                // 录像开始成功
                case 2019:
                    // Posted when startRecordLocalMp4 succeeds: checks both record toggles and
                    // starts both timers through recordStatue.
                    recordStatue(true);
                    break;
                // 录像开始失败
                case 2018:
                    // Start failure: unchecks both record toggles and restores the voice rows that
                    // recordingLocalMp4 dimmed to 0.5 alpha.
                    new ToastUtil().Short(SingleIpcDeviceActivity.this, "record start fail").show();
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceRl.setAlpha(1f);
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceRl.setAlpha(1f);
                    break;
                // 静音设置结果
                case 2024:
                    handleMute(message);
                    break;
                // p2p连接成功，开始预览
                case 2033:
                    // Posted when a connect succeeds. With mobile data and flow protection, the
                    // spinner and refresh button are hidden and the no-WiFi tip shown; preview
                    // still runs, and its success path stops the stream again.
                    if (NetUtils.is4GAvailable() && isFlowProtection) {
                        ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        ((SingleLiveVideoDelegate) viewDelegate).mVerNoNetBgIv.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                        ((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                        showIs4GStatus(0, 4);
                    }
                    preview();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Listener that only defers to the SDK base class; initCamera and onResume register it and
     * onDestroyForTuya removes it.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionState) {
            super.onSessionStatusChanged(camera, sessionId, sessionState);
        }


    };


    /**
     * 无网状态
     */
    private void noNetStatus() {
        // Checks again that no connection exists before showing the dialog; the p2pConnect call
        // then does nothing if isConnecting() is already true.
        if (!NetUtils.ifConnectionNet(MyApplication.getInstance())) {
            if (null != tipsDialog && !isFinishing()) {
                tipsDialog.show();
            }
            p2pConnect();
        }
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Sets the status bar for a white background after the base class has bound its listeners;
        // return_iv repeats this when leaving full screen.
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
    }

    private void handleMute(Message message) {

    }


    /**
     * 视频录制结束
     *
     * @param msg
     */
    private void handleVideoRecordOver(Message msg) {
        // On success both toggles are unchecked; since these programmatic changes are not presses,
        // onCheckedChanged does not start a new recording. The MP4 in mCurMediaFile is scanned
        // into the album and a toast shown.
        if (msg.arg1 == 0) {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            new ToastUtil().Short(SingleIpcDeviceActivity.this, R.string.video_to_my_album).show();
        } else {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
        }
        // Runs on success and failure alike, removing the .jpg that shares the recording's base
        // name.
        FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg"));
    }

    /**
     * 图像抓拍
     */
    private void handlesnapshot(Message msg) {
        // On arg1 0, obj holds the saved path. An empty path or any other arg1 just closes the
        // load dialog.
        if (msg.arg1 == 0) {
            // An empty path closes the load dialog and skips the thumbnail.
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            // From API 29 the file is copied through StaticUtils.saveFor29 using a substring of
            // the path; older versions scan mCurMediaFile, set by takePhotos to the same path.
            if (Build.VERSION.SDK_INT >= 29) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            // Blocks new photo clicks until the CANCEL_SCREENSHOT posted below hides the thumbnail
            // 3000 ms later.
            isAnimator = true;
            ((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(Drawable.createFromPath(msg.obj.toString())).into(((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv);
            Tip.closeLoadDialog();
            // The shrink animation moves the thumbnail further right and less high in portrait
            // (350, -200) than in landscape (250, -280).
            startAnimator(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            mHandler.sendEmptyMessageDelayed(CANCEL_SCREENSHOT, 3000);
            new ToastUtil().Short(SingleIpcDeviceActivity.this, R.string.screenshot_to_my_album).show();
        } else {
            Tip.closeLoadDialog();
        }
    }

    /**
     * 分辨率变更
     */
    private void handleClarity(Message msg) {
        // On success, videoClarity 4 gives the "HD" label and mQuality 1; any other value gives
        // "SD" and 0. Failure changes nothing here.
        if (msg.arg1 == 0) {
            ((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
            ((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
            mQuality = videoClarity == 4 ? 1 : 0;
        }
    }

    private void preview() {
        // Starts the live stream after a connect. Success marks the first init done, posts
        // SET_SHARPNESS and, on the UI thread, hides the overlays and refreshes both quality
        // labels. With mobile data and flow protection it stops the preview at once and shows the
        // no-WiFi tip; any failure posts ERROR.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isIPCCreateSuccess = true;
                isFirstNetInitDone = true;
                Log.e("initP2P_onCreate", "   isIPCCreateSuccess");
                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        ((SingleLiveVideoDelegate) viewDelegate).mVerNoNetBgIv.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mPreviewIv.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                        ((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");

                        //设置移动网络禁止播放
                        if (NetUtils.is4GAvailable() && isFlowProtection) {
                            mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                                @Override
                                public void onSuccess(int sessionId, int requestId, String data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showIs4GStatus(0, 4);
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(int sessionId, int requestId, int errCode) {
                                    mHandler.sendEmptyMessageDelayed(ERROR, 0);
                                }
                            });
                        }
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

    @Override
    protected Class<SingleLiveVideoDelegate> getDelegateClass() {
        return SingleLiveVideoDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the device bean, id and name from the launching intent; devId keys the camera, the
        // device handle and the HD preference.
        mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        devId = getIntent().getStringExtra("devId");
        // Per-device preference written by setVideoClarity: true gives mQuality 1 and videoClarity
        // 4, false gives 0 and 2.
        mQuality = ((boolean) Preferences.getParam(this, "ipcClarityIsHD_" + devId, false)) ? 1 : 0;                       //是否是高清
        videoClarity = mQuality == 1 ? 4 : 2;
        ((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");
        ((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv.setText(mQuality == 1 ? "HD" : "SD");
        Log.e("initP2P_onCreate", "   initCamera");
        // initCamera must run first because p2pConnect does nothing while mCameraP2P is null;
        // initData then registers listeners and reads the device data points.
        initCamera();
        p2pConnect();
        initData();

        String devName = getIntent().getStringExtra("devName");
        ((SingleLiveVideoDelegate) viewDelegate).mTitleCenterTv.setText(TextUtils.isEmpty(devName) ? "" : devName);
        ((SingleLiveVideoDelegate) viewDelegate).mDeviceNameTv.setText(TextUtils.isEmpty(devName) ? "" : devName);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until a preview has succeeded once, so the first resume does not compete with
        // the connect started in onCreate.
        if (!isIPCCreateSuccess) {
            return;
        }
        ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.onResume();
        if (mCameraP2P != null) {
            ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.VISIBLE);
            // onPause stopped the preview, so the listener and camera view are set up again. If
            // still connected, startVideo restarts the stream and defaultMute reapplies the
            // speaker state; otherwise p2pConnect leads through 2033 to preview.
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.createdView());
            Log.e("initP2P_onResume1", "   isConnecting:" + mCameraP2P.isConnecting());
            if (mCameraP2P.isConnecting()) {
                startVideo();
                defaultMute();
            } else {
                ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.VISIBLE);
                ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                p2pConnect();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that network changes while paused do not rebuild the session; the preview is
        // stopped without a callback.
        isFirstNetInitDone = false;
        if (mCameraP2P != null) {
            mCameraP2P.stopPreview(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop mean the @NetSubscribe methods only fire
        // while the screen is started.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
        //对讲中则停止对讲
        if (isOnCall) {
            horStopAudioTalk();
            verStopAudioTalk();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera and device first; the dialog is cleaned here when onDestroyForTuya
        // left it, and pending delayed messages such as CANCEL_SCREENSHOT or FULL_RL_HIDE are
        // dropped.
        onDestroyForTuya();
        if (null != tipsDialog) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initData() {
        // Hooks clicks and toggles before the player is sized and the device handle is created.
        bindListener();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int with = wm.getDefaultDisplay().getWidth();
        // Player fits the display width at 16:9, e.g. 1080 px wide gives 607 px high.
        int height = (with * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(with, height);
        ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.setLayoutParams(layoutParams);
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        mQualityList = Arrays.asList(getResources().getStringArray(R.array.camera_quality));
        // No-network dialog; its confirm closes the whole screen, and it is shown at once if there
        // is no connection when the screen opens.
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
            if (null != tipsDialog && !isFinishing()) {
                tipsDialog.show();
            }
        }
        // Runs last because it needs mTuyaDevice, created above.
        devListener();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration orientation = getResources().getConfiguration();
        if (orientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int height = (width * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.setLayoutParams(layoutParams);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRootRl.setVisibility(View.VISIBLE);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenControlLl.setVisibility(View.VISIBLE);
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRootRl.setVisibility(View.GONE);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    if (FlavorUtils.isHagen()) {
                        ((SingleLiveVideoDelegate) viewDelegate).mNavigationLl.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    // In landscape a 2340 px wide display gives 2340 * 9 / 16 = 1316 px of height.
                    int height = (width * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.setLayoutParams(layoutParams);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRootRl.setVisibility(View.GONE);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenControlLl.setVisibility(View.GONE);
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRootRl.setVisibility(View.VISIBLE);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenTitleLl.setVisibility(View.GONE);
                    if (FlavorUtils.isHagen()) {
                        ((SingleLiveVideoDelegate) viewDelegate).mNavigationLl.setVisibility(View.GONE);
                    }

                }
            });

        }
        // Reapplies BaseConfig.language after every configuration change.
        LanguageManager.languageSwitch(this, BaseConfig.language);

    }

    /**
     * 设备监听
     */
    private void devListener() {
        // Parses each data-point update from JSON; dp2Boolean and dp2Double guard the casts of
        // "233" and "110". Removal of the device or a false status change closes the screen.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Log.e("NASStorageSetting", " onDpUpdate:" + s + "    s1:" + s1);
                Map<String, Object> map = CommonUtils.json2map(s1);
                //4G流量保护
                if (StaticUtils.dp2Boolean(map, "233")) {
                    isFlowProtection = (boolean) map.get("233");
                }
                //SD卡
                if (StaticUtils.dp2Double(map, "110")) {
                    mSDStatus = (double) map.get("110");
                }
            }

            @Override
            public void onRemoved(String s) {
                SingleIpcDeviceActivity.this.finish();
            }

            @Override
            public void onStatusChanged(String s, boolean b) {
                if (b) {

                } else {
                    SingleIpcDeviceActivity.this.finish();
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {

            }
        });
        // Seeds the same two fields from the cached data points; here "110" is read as an Integer
        // and widened into the double field, whereas live updates carry it as a Double.
        Map map = StaticUtils.getDps(devId);
        if (null != map) {
            Log.e("NASStorageSetting", " getDps:" + map);
            if (StaticUtils.dp2Boolean(map, "233")) {
                isFlowProtection = (boolean) map.get("233");
            }
            if (StaticUtils.dp2Integer(map, "110")) {
                mSDStatus = (int) map.get("110");
            }
        }
    }


    /**
     * 绑定监听
     */
    private void bindListener() {
        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setOnCheckedChangeListener(this);
        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setOnCheckedChangeListener(this);
        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setOnCheckedChangeListener(this);
        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setOnCheckedChangeListener(this);
        viewDelegate.setOnClickListener(this, R.id.return_iv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
        viewDelegate.setOnClickListener(this, R.id.live_port_refresh);
        viewDelegate.setOnClickListener(this, R.id.hor_screen_photo_iv);
        viewDelegate.setOnClickListener(this, R.id.live_full_screen_iv);
        viewDelegate.setOnClickListener(this, R.id.hor_quality_tv);
        viewDelegate.setOnClickListener(this, R.id.ver_screen_photo_iv);
        viewDelegate.setOnClickListener(this, R.id.local_pic_rl);
        viewDelegate.setOnClickListener(this, R.id.ver_screen_intercom_wbl);
        viewDelegate.setOnClickListener(this, R.id.ver_screen_voice_rl);
        viewDelegate.setOnClickListener(this, R.id.ver_quality_tv);
        viewDelegate.setOnClickListener(this, R.id.no_wifi_tip_ll);
        viewDelegate.setOnClickListener(this, R.id.housekeeping_rl);
        viewDelegate.setOnClickListener(this, R.id.local_replay_rl);
        viewDelegate.setOnClickListener(this, R.id.feedback_ll);
        viewDelegate.setOnClickListener(this, R.id.ver_screen_recording_iv);
        viewDelegate.setOnClickListener(this, R.id.hor_screen_recording_iv);

        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenIntercomWbl.setOnBtnPressListener(new WaterButtonLayout1.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                horOneWayStartAudioTalk();
            }

            @Override
            public void onPressUp() {
                horStopAudioTalk();
            }
        });

        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenIntercomWbl.setOnBtnPressListener(new WaterButtonLayout1.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                verOneWayStartAudioTalk();

            }

            @Override
            public void onPressUp() {
                verStopAudioTalk();


            }
        });
    }

    /**
     * Removes the listener before destroying the P2P session and clears the shared static
     * reference so no later user gets the destroyed camera.
     */
    private void onDestroyForTuya() {
        if (null != mCameraP2P) {
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.destroyP2P();
            AppConfig.sCameraP2P = null;
        }
        if (mTuyaDevice != null) {
            mTuyaDevice.onDestroy();
        }
        // Only cleans the dialog when the activity is not finishing; otherwise onDestroy does it.
        if (null != tipsDialog && !isFinishing()) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        Tip.closeLoadDialog();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle change before the camera exists is ignored without reverting the box.
        if (mCameraP2P == null) {
            return;
        }
        if (buttonView == ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb || buttonView == ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb) {
            // A voice toggle is reverted on both boxes when the camera is not connected or while
            // recording.
            if ((mCameraP2P != null && !mCameraP2P.isConnecting()) || isRecording) {
                ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setChecked(!isChecked);
                ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setChecked(!isChecked);
                return;
            }
            // Checked means sound on (mute value 0) and unchecked means muted (1); the result goes
            // to message 2024. Syncing the other box below re-enters this method once for it,
            // sending a second setMute with the same value.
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
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setChecked(isChecked);
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setChecked(isChecked);
        } else if (buttonView == ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb || buttonView == ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb) {

            // Recording cannot start without a connection, so both record toggles are unchecked.
            if ((mCameraP2P != null && !mCameraP2P.isConnecting())) {
                ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
                ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
                return;
            }
            // isPressed() limits recording to real taps; programmatic setChecked calls from
            // recordStatue or the result handlers reach this method too and must not start or stop
            // a recording.
            if (mCameraP2P.isConnecting() && buttonView.isPressed()) {
                if (isSpeaking) {
                    Tip.showToast(this, R.string.pls_stop_talking);
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
                    return;
                }
                // Without storage permission both toggles are cleared and request code 1 is used;
                // onPermissionsGranted then calls recordingVideo directly.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(false);
                    ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(false);
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION).setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                    return;
                }
                recordingVideo();//录像
            }
        }
    }

    /**
     * 开始截图缩放动画
     */
    private void startAnimator(boolean isPortrait) {
        // Runs for 800 ms with deceleration, shrinking the thumbnail to 30% while moving it right
        // and up in pixels, all four animations together.
        if (Build.VERSION.SDK_INT >= 11) {
            AnimatorSet animatorSet = new AnimatorSet();  //组合动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv, "scaleX", 1f, 0.3f); //设置大小变化
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv, "scaleY", 1f, 0.3f);
            ObjectAnimator transX = new ObjectAnimator();
            transX = ObjectAnimator.ofFloat(((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv, "translationX", 0f, isPortrait ? 350f : 250f); //水平方向上的移动
            ObjectAnimator transY = new ObjectAnimator();
            transY = ObjectAnimator.ofFloat(((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv, "translationY", 0f, isPortrait ? -200f : -280f); //垂直方向上的移动
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY).with(transX).with(transY);  //同时进行
            animatorSet.start();
        }
    }

    /**
     * starting recording
     */
    private void recordingVideo() {
        // Below KitKat nothing is recorded.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        //use tuya sdk for saving
        recordingLocalMp4();
    }


    /**
     * video record using tuya sdk
     */
    private void recordingLocalMp4() {
        // One entry point both starts and stops, chosen by isRecording. Starting makes sure the
        // folder exists, names the file by the current time and dims the voice rows at once;
        // success sets isRecording and mCurMediaFile and posts 2019, failure posts 2018.
        if (!isRecording) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecording = true;
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".mp4");
                    mHandler.sendEmptyMessage(2019);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2018);
                }
            });
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceRl.setAlpha(0.5f);
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceRl.setAlpha(0.5f);
        } else {
            // Stopping restores the rows and timers at once; success posts 2020 with the returned
            // path and, from API 29, copies the file with saveFor29, while failure posts 2020 with
            // arg1 1.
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
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceRl.setAlpha(1f);
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceRl.setAlpha(1f);
            recordStatue(false);
        }
    }

    /**
     * Keeps both orientations' toggles and timers the same; these programmatic checks do not count
     * as presses in onCheckedChanged.
     */
    private void recordStatue(boolean isK) {
        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.setChecked(isK);
        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.setChecked(isK);
        recordingTimeView(isK);
    }

    /**
     * 录像时间
     *
     * @param isK
     */
    private void recordingTimeView(boolean isK) {
        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenDownTimeCv.setVisibility(isK ? View.VISIBLE : View.INVISIBLE);
        if (isK) {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenDownTimeCv.recordingStart();
        } else {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenDownTimeCv.recordingStop();
        }

        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenDownTimeCv.setVisibility(isK ? View.VISIBLE : View.INVISIBLE);
        if (isK) {
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenDownTimeCv.recordingStart();
        } else {
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenDownTimeCv.recordingStop();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings may return a device bean under "esi_Device_Info"; a non-empty id replaces
        // devId.
        if (DEVICE_SETTING_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            TuYaDeviceBean dev = (TuYaDeviceBean) extras.getSerializable("esi_Device_Info");
            if (dev != null && !TextUtils.isEmpty(dev.getDevId())) {
                devId = dev.getDevId();
            }
        } else if (resultCode == CAMERA_PLAY_BACK_REQUEST_CODE && requestCode == 111) {
            // A non-empty "rename" extra retitles the screen and updates the cached device bean
            // passed to later settings launches.
            String rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(rename)) {
                ((SingleLiveVideoDelegate) viewDelegate).mTitleCenterTv.setText(rename);
                if (mDeviceInfo != null) {
                    mDeviceInfo.setName(rename);
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves full screen: clears the fullscreen flag, forces portrait, hides the preview
            // and snapshot images and restores system UI and the status bar.
            case R.id.return_iv:
                //返回键回到竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((SingleLiveVideoDelegate) viewDelegate).mPreviewIv.setVisibility(View.GONE);
                ((SingleLiveVideoDelegate) viewDelegate).mScreenshotIv.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                StatusBarUtil.setStatusBarMode(this, true, R.color.white);

                break;
            //画质选择
            case R.id.hor_quality_tv:
            case R.id.ver_quality_tv:
                // Quality changes are refused while recording, while disconnected, or while the
                // record toggle of the tapped orientation is checked, the last with a toast.
                if (isRecording) {
                    return;
                }
                if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
                    return;
                }
                if ((v.getId() == R.id.ver_quality_tv ? ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb : ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb).isChecked()) {
                    new ToastUtil().Short(this, R.string.dev_change_hd).show();
                    return;
                }
                if (v.getId() == R.id.ver_quality_tv) {
                    eventQuality(((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv);
                } else if (v.getId() == R.id.hor_quality_tv) {
                    eventQuality(((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv);
                }
                break;
            case R.id.hor_screen_photo_iv:
            case R.id.ver_screen_photo_iv:
                // A photo needs a connection, no recording on either toggle, no thumbnail
                // animation in progress and storage permission; request code 2 resumes takePhotos
                // once granted.
                if (!this.mCameraP2P.isConnecting()) {
                    return;
                }
                if (((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.isChecked() || ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.isChecked()) {
                    return;
                }
                if (isAnimator) {
                    return;

                }
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION).setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                    return;
                }
                takePhotos();
                break;
            //全屏
            case R.id.live_full_screen_iv:
                // Rotates to landscape without a status bar only from portrait, then stretches the
                // player to MATCH_PARENT and shows the horizontal controls.
                if ((mCameraP2P != null && !mCameraP2P.isConnecting())) {
                    return;
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //全屏幕，无状态栏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
                //播放器全屏
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.getLayoutParams();
                layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.setLayoutParams(layoutParams1);
                ((SingleLiveVideoDelegate) viewDelegate).mVerScreenRootRl.setVisibility(View.GONE);
                ((SingleLiveVideoDelegate) viewDelegate).mHorScreenRootRl.setVisibility(View.VISIBLE);
                ((SingleLiveVideoDelegate) viewDelegate).mVerScreenControlLl.setVisibility(View.GONE);
                ((SingleLiveVideoDelegate) viewDelegate).mVerScreenTitleLl.setVisibility(View.GONE);
                break;

            //刷新直播
            case R.id.live_port_refresh:
                ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.VISIBLE);
                ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                ((SingleLiveVideoDelegate) viewDelegate).mVerNoNetBgIv.setVisibility(View.GONE);
                p2pConnect();
                break;
            case R.id.local_pic_rl:
                // Opens the album unless recording; request code 3 reopens it once storage
                // permission is granted.
                if (isRecording) {
                    return;
                }
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 3, Constants.STORAGE_PERMISSION).setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                    return;
                }
                AlbumUtils.openAlbum(this);
                break;
            case R.id.local_replay_rl:
                // When FlutterUtils-style flavor check FlavorUtils.isHagen() is true and mSDStatus
                // is 5, a dialog is shown before any other check.
                if (FlavorUtils.isHagen()) {
                    if (mSDStatus == 5) {
                        showSingleDialog();
                        return;
                    }
                }
                if (isRecording) {
                    return;
                }
                if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
                    return;
                }
                if (FlavorUtils.isLantelio()) {
                    // 云服务
                    lantelioIpcDevice();
                } else {
                    // The preview is stopped before playback opens; on return onResume restarts it
                    // with startVideo if the session is still connected.
                    this.mCameraP2P.stopPreview(null);
                    Intent intent = new Intent(this, HagenSingeIPCCameraPlaybackActivity.class);
                    intent.putExtra("devId", devId);
                    startActivityForResult(intent, CAMERA_PLAY_BACK_REQUEST_CODE);
                }

                break;
            case R.id.housekeeping_rl:
                // History list opens only when not recording and connected.
                if (isRecording) {
                    return;
                }
                if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
                    return;
                }
                Intent intent = new Intent(this, HistoryCameraPlayListActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
            //设置
            case R.id.set_iv:
                // Blocked while recording; isHagen or one product id choose
                // CameraDeviceSettingActivity, others SingleIpcDeviceSettingActivity, both with
                // request code 111.
                if (isRecording) {
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("deviceInfo", mDeviceInfo);
                if (FlavorUtils.isHagen() || StaticUtils.getProductId(devId).equals("exvil2tebm4wvrac")) {
                    intent1.setClass(this, CameraDeviceSettingActivity.class);
                } else {
                    intent1.setClass(this, SingleIpcDeviceSettingActivity.class);
                }
                startActivityForResult(intent1, 111);
                break;
            case R.id.title_left_iv:
                finish();
                break;
            //发送反馈
            case R.id.feedback_ll:
                // Opens a fixed address in a browser through jumpUriToBrowser.
                jumpUriToBrowser("https://support.example/help/cameras/smart-camera/");
                break;
            //单双向对讲
            case R.id.ver_screen_recording_iv:
                // isOnCall, set only by SDK success callbacks, decides whether the tap stops or
                // starts two-way talk.
                if (isOnCall) {
                    verStopAudioTalk();
                } else {
                    verTwoWayStartAudioTalk();
                }
                break;
            case R.id.hor_screen_recording_iv:
                if (isOnCall) {
                    horStopAudioTalk();
                } else {
                    horTwoWayStartAudioTalk();
                }
                break;
            case R.id.no_wifi_tip_ll:
                // Tapping the no-WiFi tip accepts mobile data: restart the preview if connected,
                // otherwise reconnect. startVideo has no flow-protection check, but a reconnect
                // goes through 2033 and preview, which stop the stream again.
                if (mCameraP2P.isConnecting()) {
                    startVideo();
                } else {
                    p2pConnect();
                }
                Log.e("mLoadingIndicatorView", "  no_wifi_tip_ll");
                showIs4GStatus(4, 0);
                break;
        }
    }

    /**
     * Opens the load dialog that handlesnapshot closes. The snapshot goes into FileUtils.getDir;
     * success keeps the returned path in mCurMediaFile and posts 2017 with it, failure posts 2017
     * with arg1 1, and a thrown exception just closes the dialog.
     */
    private void takePhotos() {
        Tip.showLoadDialog(this);
        try {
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
     * 隐藏虚拟按键
     */
    public void hideNavKey() {
        // From API 19 the navigation bar is hidden in sticky immersive mode, so a swipe shows it
        // only briefly.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();

            //隐藏虚拟按键(的方法)
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Opens the address with ACTION_VIEW; any exception, such as no app to handle it, is
     * swallowed.
     */
    private void jumpUriToBrowser(String s) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction("android.intent.action.VIEW");
            Uri mUri = Uri.parse(s);
            mIntent.setData(mUri);
            startActivity(mIntent);

        } catch (Exception e) {
        }
    }


    /**
     * sd卡未插入状态提示框
     */
    private void showSingleDialog() {
        // Builds a new dialog on each call; its confirm only dismisses it.
        SingleNoTitleDialog dialog = new SingleNoTitleDialog(this, getString(R.string.automatic_recordings_tip));
        dialog.setSimpleOnclickListener(new SingleNoTitleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * pet boss ipc设备
     */
    private void lantelioIpcDevice() {
        // The choose dialog is created once and ignored while showing; its listener is set again
        // on each call.
        if (mIpcReplayChooseDialog == null) {
            mIpcReplayChooseDialog = new IpcReplayChooseDialog(this);
        }
        if (mIpcReplayChooseDialog.isShowing()) {
            return;
        }

        mIpcReplayChooseDialog.setOnClickListener(new IpcReplayChooseDialog.onClickListener() {
            @Override
            public void onCloudStorageClick() {
                mIpcReplayChooseDialog.dismiss();
                Intent intent = new Intent(SingleIpcDeviceActivity.this, CameraCloudStorageActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
            }

            @Override
            public void onTFStorageClick() {
                mIpcReplayChooseDialog.dismiss();
                // TF storage choice by mSDStatus: 1 stops the preview and opens playback, 2 and 4
                // show the abnormal-status toast, 3 the space toast, 5 a hint dialog; any other
                // value does nothing.
                switch ((int) mSDStatus) {
                    case 1:
                        mCameraP2P.stopPreview(null);
                        Intent intent = new Intent(SingleIpcDeviceActivity.this, HagenSingeIPCCameraPlaybackActivity.class);
                        intent.putExtra("devId", devId);
                        startActivityForResult(intent, CAMERA_PLAY_BACK_REQUEST_CODE);

                        break;
                    case 2:
                        new ToastUtil().Short(MyApplication.getInstance(), getString(R.string.abnormal_status)).show();
                        break;
                    case 3:
                        new ToastUtil().Short(MyApplication.getInstance(), getString(R.string.not_enough_space_status)).show();
                        break;
                    case 4:
                        new ToastUtil().Short(MyApplication.getInstance(), getString(R.string.abnormal_status)).show();
                        break;
                    case 5:
                        showSingleDialog(getString(R.string.hint), getString(R.string.no_sd_card_status));
                        break;
                }
            }
        });
        // Stretches the dialog window to the full display size, centred.
        Window window = mIpcReplayChooseDialog.getWindow();
        Display d = mIpcReplayChooseDialog.getWindow().getWindowManager().getDefaultDisplay();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        window.setAttributes(p);
        mIpcReplayChooseDialog.show();
    }

    /**
     * 提示错误码
     *
     * @param messages
     * @param msg
     */
    private void showSingleDialog(String messages, String msg) {
        // Built on the first call only, so later calls show the first call's title and message; a
        // showing dialog is left alone.
        if (mSingleDialog == null) {
            mSingleDialog = new SingleDialog(this, messages, msg);
        }
        if (mSingleDialog.isShowing()) {
            return;
        }
        mSingleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                mSingleDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            mSingleDialog.show();

        }
    }

    /**
     * Popup anchored under the tapped quality label and as wide as it; the tick marks the row
     * whose position equals mQuality.
     */
    private void eventQuality(View view) {
        final View v = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_energy, new LinearLayout(this), false);
        mPopupWindow = new PopupWindow(view);
        mPopupWindow.setWidth(view.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        if (Build.VERSION.SDK_INT >= 3) {
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(v);
        mPopupWindow.showAsDropDown(view, 0, 0);
        // Cancels any pending FULL_RL_HIDE while the popup is open; dismissing it posts a new one
        // 5000 ms later.
        mHandler.removeMessages(FULL_RL_HIDE);
        //监听事件dismiss时隐藏bar
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.sendEmptyMessageDelayed(FULL_RL_HIDE, 5000);
            }

        });
        ListView listView = v.findViewById(R.id.energy_listView);
        final CommonAdapter adapter = new CommonAdapter<String>(this, mQualityList, R.layout.item_energy_popup_window) {
            @Override
            public void convert(ViewHolder holder, String item) {
                holder.setText(R.id.energy_pupup_window_port, item);
                holder.setTextColor(R.id.energy_pupup_window_port, ContextCompat.getColor(mContext, R.color.colorBlack));
                holder.setVisible(R.id.energy_pupup_window_tick, mQuality == holder.getPosition());

            }
        };
        listView.setAdapter(adapter);
        // A pick closes the popup, sets the tapped label to the chosen text at once and sends the
        // clarity; handleClarity relabels both sides when the SDK answers.
        listView.setOnItemClickListener((parent, view1, pos, id) -> {
            mPopupWindow.dismiss();
            if (view.getId() == R.id.ver_quality_tv) {
                ((SingleLiveVideoDelegate) viewDelegate).mVerQualityTv.setText((String) adapter.getItem(pos));
            } else if (view.getId() == R.id.hor_quality_tv) {
                ((SingleLiveVideoDelegate) viewDelegate).mHorQualityTv.setText((String) adapter.getItem(pos));
            }
            setVideoClarity(pos);
        });

    }

    /**
     * Position 1 asks for clarity 4 and any other position for 2. On success the returned data is
     * parsed as the applied clarity, the HD preference for devId is stored and 2054 posted.
     */
    private void setVideoClarity(final int position) {
        if (mCameraP2P == null) return;
        mCameraP2P.setVideoClarity(position == 1 ? 4 : 2, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                videoClarity = Integer.valueOf(data);
                Preferences.setParam(SingleIpcDeviceActivity.this, "ipcClarityIsHD_" + devId, videoClarity == 4);
                mHandler.sendMessage(MessageUtil.getMessage(2054, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2054, 1));
            }
        });
    }

    /**
     * Arguments are View visibility values: (0, 4) shows the no-WiFi tip and hides the spinner,
     * (4, 0) does the reverse; the refresh button is always made invisible.
     */
    private void showIs4GStatus(int show, int dismiss) {
        try {
            ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(dismiss);
            ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
            ((SingleLiveVideoDelegate) viewDelegate).mNoWiFiTipLl.setVisibility(show);
        } catch (Exception e) {
            ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(dismiss);
            ((SingleLiveVideoDelegate) viewDelegate).mLiveRefreshBtn.setVisibility(View.INVISIBLE);
            ((SingleLiveVideoDelegate) viewDelegate).mNoWiFiTipLl.setVisibility(show);
        }

    }

    /**
     * 检查WiFi
     */
    @NetSubscribe(mode = Mode.WIFI)
    public void wifiChange() {
        // Called by NetStatusBus while registered; the work is posted to mHandler, where WIFI_NET
        // checks its own conditions.
        mHandler.sendEmptyMessageDelayed(WIFI_NET, 0);
        Log.d("network>>>>>", "连接到wifi网络");
    }


    /**
     * 检查4G
     */
    @NetSubscribe(mode = Mode.MOBILE)
    public void mobileChange() {
        // Called by NetStatusBus on a switch to mobile data; MOBILE_NET does the reconnect.
        mHandler.sendEmptyMessageDelayed(MOBILE_NET, 0);
        Log.d("network>>>>>", "连接到移动网络");
    }

    /**
     * 检查网络
     */
    @NetSubscribe(mode = Mode.NONE)
    public void onNetChange() {
        // Called when the network is lost; noNetStatus shows the dialog.
        mHandler.sendEmptyMessageDelayed(NO_NET, 0);
        Log.d("network>>>>>", "失去网络");
    }

    /**
     * Restart path used by onResume and the no-WiFi tip: same flags and SET_SHARPNESS as preview,
     * but no flow-protection stop and no label refresh.
     */
    private void startVideo() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("initP2P_", "isFirstNetInitDone");
                isIPCCreateSuccess = true;
                isFirstNetInitDone = true;
                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((SingleLiveVideoDelegate) viewDelegate).mLoadingIndicatorView.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mVerNoNetBgIv.setVisibility(View.GONE);
                        ((SingleLiveVideoDelegate) viewDelegate).mPreviewIv.setVisibility(View.GONE);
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
        // Back always closes the screen, even in landscape full screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 默认静音
     */
    private void defaultMute() {
        // Speaker state comes from the vertical voice box: checked sends 0 (sound on), unchecked
        // 1; the result is posted as 2024.
        if (mCameraP2P == null) return;
        mCameraP2P.setMute(playmode, ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.isChecked() ? 0 : 1, new OperationDelegateCallBack() {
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

    /**
     * Creates the P2P object for devId and stores it in AppConfig.sCameraP2P; if the SDK core is
     * null, mCameraP2P takes whatever that field holds. The view callback binds the camera to the
     * surface once createVideoView has created it.
     */
    private void initCamera() {
        ITuyaIPCCore mCameraInstance = TuyaIPCSdk.getCameraInstance();
        if (mCameraInstance != null) {
            mCameraP2P = mCameraInstance.createCameraP2P(devId);
            AppConfig.sCameraP2P = this.mCameraP2P;
        }
        mCameraP2P = AppConfig.sCameraP2P;
        if (mCameraP2P != null) {
            ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
                @Override
                public void onCreated(Object view) {
                    super.onCreated(view);
                    if (mCameraP2P != null)
                        mCameraP2P.generateCameraView(((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.createdView());
                }
            });
            ((SingleLiveVideoDelegate) viewDelegate).mLivePlayView.createVideoView(devId);
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
        }
    }

    private void p2pConnect() {
        // Connects only when isConnecting() is false. Success posts 2033, which leads to preview,
        // and reapplies the speaker state; failure posts ERROR.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("p2pConnect", "   initCamera  onSuccess");
                    mHandler.sendEmptyMessageDelayed(2033, 0);
                    defaultMute();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("p2pConnect", "   initCamera  onFailure");
                    mHandler.sendEmptyMessageDelayed(ERROR, 0);
                }

            });
        }
    }

    /**
     * Unlike p2pConnect it always disconnects first, so the session is rebuilt on the new network
     * even if it looked connected.
     */
    private void networkSwitch() {
        if (mCameraP2P == null) return;
        mCameraP2P.disconnect(null);
        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("p2pConnect", "   initCamera  onSuccess");
                mHandler.sendEmptyMessageDelayed(2033, 0);
                defaultMute();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.e("p2pConnect", "   initCamera  onFailure");
                mHandler.sendEmptyMessageDelayed(ERROR, 0);
            }

        });
    }


    /**
     * Only SD is sent again after a preview starts; with HD stored nothing is sent, and the stored
     * preference is not written here.
     */
    private void defaultVideoClarity() {
        if (mQuality == 0) {
            mCameraP2P.setVideoClarity(2, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    videoClarity = Integer.valueOf(data);
                    mHandler.sendMessage(MessageUtil.getMessage(2054, 0));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2054, 1));
                }
            });
        }
    }

    /**
     * 横屏 单向对讲 开始
     */
    private void horOneWayStartAudioTalk() {
        // isSpeaking is set before the recording check, so a refused start still needs the button
        // release to clear it. Request code 9 resumes only while isSpeaking is still true, so a
        // press already released during the permission dialog is not resumed.
        if (mCameraP2P == null) return;
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            return;
        }
        isSpeaking = true;
        if (((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.isChecked()) {
            Tip.showToast(this, R.string._pls_stop_recording);
            return;
        }
        if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 9, Constants.RECORD_AUDIO).setRationale(getString(R.string.need_microphone_permissions))
                    .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
            return;
        }
        recordAudioOneHor();
    }

    /**
     * 横屏 单向对讲
     */
    private void recordAudioOneHor() {
        // Saves the speaker state, then mutes for one-way talk. Unchecking the box re-enters
        // onCheckedChanged, which sends its own setMute(1) and unchecks the vertical box too.
        // One-way talk results are only logged and isOnCall stays false.
        isMute = !((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.isChecked();
        if (((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.isChecked()) {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setChecked(false);
            mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {

                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                ILogger.e("onSuccess");
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                ILogger.e("onFailure");
            }
        });
    }


    /**
     * 竖屏 单向对讲
     */
    private void verOneWayStartAudioTalk() {
        // Vertical one-way start is also refused while isRecording; request code 7 resumes it only
        // while isSpeaking.
        if (mCameraP2P != null && !isRecording) {
            isSpeaking = true;
            if (((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.isChecked()) {
                Tip.showToast(this, R.string._pls_stop_recording);
                return;
            }
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 7, Constants.RECORD_AUDIO).setRationale(getString(R.string.need_microphone_permissions))
                        .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                return;
            }
            recordAudioOne();
        }
    }

    /**
     * 竖屏 单向对讲
     */
    private void recordAudioOne() {
        // Same steps as recordAudioOneHor using the vertical voice box.
        isMute = !((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.isChecked();
        if (((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.isChecked()) {
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setChecked(false);
            mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {

                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                ILogger.e("onSuccess");
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                ILogger.e("onFailure");
            }
        });
    }


    /**
     * True only after a two-way startAudioTalk succeeds and false after a stopAudioTalk succeeds;
     * onClick and onStop read it.
     */
    private boolean isOnCall;

    /**
     * 横屏双向对讲
     */
    private void horTwoWayStartAudioTalk() {
        // Same checks as horOneWayStartAudioTalk; request code 16 resumes two-way talk once
        // granted, without checking isSpeaking.
        if (mCameraP2P == null) return;
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            return;
        }
        isSpeaking = true;
        if (((SingleLiveVideoDelegate) viewDelegate).mHorScreenRecordingCb.isChecked()) {
            Tip.showToast(this, R.string._pls_stop_recording);
            return;
        }
        if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 16, Constants.RECORD_AUDIO).setRationale(getString(R.string.need_microphone_permissions))
                    .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
            return;
        }
        recordAudioTwoHor();
    }


    /**
     * 横屏双向对讲
     */
    private void recordAudioTwoHor() {
        // Two-way talk needs the speaker on: the saved state goes to isMute, and an unchecked box
        // is checked and unmuted. Success closes the load dialog, posts HOR_START_AUDIO_TALK and
        // sets isOnCall; failure posts CLOSE_LOAD_DIALOG.
        Tip.showLoadDialog(this);
        // 双向对讲效果，选中；单向对讲效果，未选中
        isMute = !((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.isChecked();
        if (!((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.isChecked()) {
            ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setChecked(true);
            mCameraP2P.setMute(playmode, 0, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {

                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                ILogger.e("onSuccess");
                Tip.closeLoadDialog();

                mHandler.sendEmptyMessageDelayed(HOR_START_AUDIO_TALK, 0);
                isOnCall = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                ILogger.e("onFailure");
                mHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 0);
            }
        });
    }

    /**
     * 竖屏麦双向对讲
     */
    private void verTwoWayStartAudioTalk() {
        // Request code 8 resumes two-way talk once granted, without checking isSpeaking.
        if (mCameraP2P != null && !isRecording) {
            isSpeaking = true;
            if (((SingleLiveVideoDelegate) viewDelegate).mVerScreenRecordingCb.isChecked()) {
                Tip.showToast(this, R.string._pls_stop_recording);
                return;
            }
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 8, Constants.RECORD_AUDIO).setRationale(getString(R.string.need_microphone_permissions))
                        .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
                return;
            }
            recordAudioTwo();
        }
    }

    /**
     * 竖屏双向对讲
     */
    private void recordAudioTwo() {
        // Vertical two-way start; unlike the horizontal one, the load dialog stays until
        // VER_START_AUDIO_TALK or CLOSE_LOAD_DIALOG closes it.
        Tip.showLoadDialog(this);
        // 双向对讲效果，选中；单向对讲效果，未选中
        isMute = !((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.isChecked();
        if (!((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.isChecked()) {
            ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setChecked(true);
            mCameraP2P.setMute(playmode, 0, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {

                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                ILogger.e("onSuccess");
                mHandler.sendEmptyMessageDelayed(VER_START_AUDIO_TALK, 0);
                isOnCall = true;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                ILogger.e("onFailure");
                mHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 0);
            }
        });
    }

    /**
     * 停止竖屏对讲
     */
    private void verStopAudioTalk() {
        // Used for both one-way release and two-way stop. isSpeaking clears at once, isOnCall only
        // on success; the voice box and mute value go back to the isMute saved by the last start.
        Tip.showLoadDialog(this);
        isSpeaking = false;
        mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isOnCall = false;
                mHandler.sendEmptyMessageDelayed(VER_STOP_AUDIO_TALK, 0);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 0);
            }
        });


        ((SingleLiveVideoDelegate) viewDelegate).mVerScreenVoiceCb.setChecked(!isMute);
        mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {

            }

            @Override
            public void onFailure(int i, int i1, int i2) {

            }
        });
    }

    /**
     * 停止横屏对讲
     */
    private void horStopAudioTalk() {
        // Horizontal twin of verStopAudioTalk; onStop calls both, so two stopAudioTalk requests
        // are sent.
        Tip.showLoadDialog(this);
        isSpeaking = false;
        mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendEmptyMessageDelayed(HOR_STOP_AUDIO_TALK, 0);
                isOnCall = false;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 0);
            }
        });
        ((SingleLiveVideoDelegate) viewDelegate).mHorScreenVoiceCb.setChecked(!isMute);
        mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {

            }

            @Override
            public void onFailure(int i, int i1, int i2) {

            }
        });
    }


    /****************************** 权限管理 Permission *****************************************************************/

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the action that asked for permission, by request code; codes 7 and 9 only while
        // isSpeaking, because the talk button may have been released.
        if (requestCode == 1) {
            recordingVideo();
        } else if (requestCode == 2) {
            takePhotos();
        } else if (requestCode == 3) {
            AlbumUtils.openAlbum(this);
        } else if (requestCode == 7 && isSpeaking) {
            recordAudioOne();
        } else if (requestCode == 8) {
            recordAudioTwo();
        } else if (requestCode == 9 && isSpeaking) {
            recordAudioOneHor();
        } else if (requestCode == 16) {
            recordAudioTwoHor();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial leads to the app-settings dialog, with the storage text for
        // codes 1 to 3 and the microphone text for 7, 8, 9 and 16; other denials do nothing.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        } else if (requestCode == 9 || requestCode == 16
                || requestCode == 7 || requestCode == 8) {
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
