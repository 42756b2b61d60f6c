/*
 * Shows a live camera stream from one device over a P2P session, in landscape full screen, with
 * controls for mute, push-to-talk, local MP4 recording, snapshots, the album and a feed command.
 * onCreate reads the device bean from the intent, then initData creates the device handle,
 * initCamera builds the P2P object and its video view, and p2pConnect opens the session. SDK
 * callbacks post numbered messages to mHandler, which runs the follow-up steps: preview after
 * connect, thumbnail after snapshot, checkbox and timer after recording. Network-change
 * subscriptions, active between onStart and onStop, post delayed messages that reconnect or
 * rebuild the session, but only once isFirstNetInitDone has been set by a successful preview;
 * onPause clears it again. Actions that need a permission stop at the request and resume in
 * onPermissionsGranted, keyed by request code.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.MiniVideoDelegate;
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
import com.lantelio.pet.view.MiniFeedWaterButtonLayout;
import com.lantelio.pet.view.dialog.HorSingleDialog;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.annotation.NetSubscribe;
import com.sunchen.netbus.type.Mode;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MiniLiveVideoActivity extends ActivityPresenter<MiniVideoDelegate>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnP2PCameraListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "MiniLiveVideoActivity";

    /**
     * Passed to every setMute call in this class; snapshots pass LIVE directly instead of reading
     * this field.
     */
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    private static final int DEVICE_SETTING_REQUEST_CODE = 100;
    private ITuyaDevice mTuyaDevice;
    private ITuyaSmartCameraP2P mCameraP2P;
    private TuYaDeviceBean mInfo;
    /**
     * True while the intercom button is held, even if talk never started because the permission
     * dialog is up; recording and the album check it to refuse work during a press.
     */
    private boolean isSpeaking = false;
    /**
     * True only after verScreenVoice has asked the camera to start talking, so onPressUp sends
     * stopAudioTalk only when there is a talk to stop.
     */
    private boolean isTalking = false;
    /**
     * Used to create the device handle in initData; onActivityResult can replace it, but camera
     * connects read mInfo.getDevId() instead.
     */
    private String devId;
    /**
     * Set only inside the record callbacks, so it decides whether the next recordingLocalMp4 call
     * starts or stops, and it blocks the mute checkbox while true.
     */
    private boolean isRecording = false;//正在录像
    private HorSingleDialog singleDialog;

    private float posY;//开始触摸时按下的Y坐标
    private float curPosY;//拖动时触摸区域当前的Y坐标
    /**
     * Flipped by startBottomAnimator itself; the to_down button forces it to false first.
     */
    private boolean isBottomOpen = true;//底部工具布局是否处于打开状态

    // 初始化摄像头
    public static final int INIT_CAMERA = 130;
    private static final int INTERCOM_SUCCESS = 113;
    private FdwTipsDialog tipsDialog;
    /**
     * Zero until the first preview succeeds, so folding the bottom layout before then moves it by
     * nothing. Once set, with a live view bottom of 1080 px, closing translates the layout from 0
     * to 1080 and opening from 1080 back to 0.
     */
    private int bottomMoveWidth;//底部工具布局移动时距离
    private static final int NO_NET = 129;//无网状态
    private static final int GET_DATA_ERROR = 128;
    /**
     * Posted 3000 ms after a snapshot thumbnail appears, to hide it and allow the next snapshot.
     */
    private static final int CANCEL_SCREENSHOT = 131;
    /**
     * Posted 2000 ms after a mobile-data event; WIFI_NET is posted with no delay and NO_NET 3000
     * ms after connectivity is lost.
     */
    private static final int MOBILE_NET = 132;
    private static final int WIFI_NET = 133;
    private static final int UPDATE_DATA = 134;
    private static final int ERROR = 135;
    /**
     * Stays true from the moment a snapshot thumbnail is shown until CANCEL_SCREENSHOT, and the
     * photo button refuses to take a new snapshot while it is true.
     */
    private boolean isAnimator;//是否开启了动画
    /**
     * With a screen width of 1080 px, initData computes 1080 * 9 / 16 = 607 px of height (integer
     * division); setFullScreen then replaces both sizes with MATCH_PARENT.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Chooses which data-point key runGrain sends the feed quantity under.
     */
    private boolean isMiniIPC110056;
    /**
     * Overwritten in onCreate with the intent's "qty" extra, default 1, and sent as the value of
     * the feed command.
     */
    private int mQty = 0;
    private int mQuality = 0;

    /**
     * EasyPermissions turns the raw result into calls to onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }




    /**
     * Camera and device callbacks post here instead of touching views, so each follow-up step runs
     * through one switch; the 20xx codes are this class's own message numbers, and handlers read
     * arg1 as 0 for success.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NET:
                    noNetStatus();
                    break;
                case GET_DATA_ERROR://获取数据有问题
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;
                case CANCEL_SCREENSHOT://取消截图
                    isAnimator = false;
                    viewDelegate.mScreenshotIv.setVisibility(View.GONE);
                    break;
                // Arrives 2000 ms after afreshCamera's disconnect; the camera is rebuilt only if a
                // connection exists by then, otherwise the tip dialog stays up.
                case INIT_CAMERA:
                    if (NetUtils.ifConnectionNet(MyApplication.getInstance())) {
                        initCamera();
                        p2pConnect();
                    }
                    break;

                case MOBILE_NET:
                    // Ignored before the first successful preview and after onPause, so a network
                    // change during startup or in the background does not reconnect.
                    if (isFirstNetInitDone) {
                        if (NetUtils.is4GAvailable()) {
                            Log.e("initP2P_", "移动网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.is4GAvailable());
                            viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                            if (tipsDialog != null && !isFinishing()) {
                                tipsDialog.dismiss();
                            }
                            // After reconnecting, showIs4GStatus hides the mobile-data tip and
                            // shows the loading indicator, which preview success hides again.
                            networkSwitch();
                            showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                        }
                    }
                    break;
                case WIFI_NET:
                    if (isFirstNetInitDone) {
                        if (NetUtils.isWifiAvailable(MyApplication.getInstance())) {
                            Log.e("initP2P_", "WIFI网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.isWifiAvailable(MyApplication.getInstance()));
                            viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                            if (tipsDialog != null && !isFinishing()) {
                                tipsDialog.dismiss();
                            }
                            networkSwitch();
                            showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                        }
                    }
                    break;
                case ERROR://错误
                    viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
                    viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                    break;
                // arg1 is 0 when connect succeeded; handleConnect starts the preview only in that
                // case.
                case 2033://P2P 连接结果
                    handleConnect(msg);
                    break;
                case 2017://截图结果
                    handlesnapshot(msg);
                    break;
                case 2019://录像开始
                    recordStatue(true);
                    break;
                case 2020://录像结束
                    handleVideoRecordOver(msg);
                    break;
                // Undoes the optimistic UI from recordingLocalMp4: the checkbox goes back to
                // unchecked and the voice row regains full opacity.
                case 2018://录像开始失败
                    ToastUtil toastUtil = new ToastUtil();
                    toastUtil.Short(MiniLiveVideoActivity.this, "record start fail").show();
                    viewDelegate.mScreenRecordingCb.setChecked(false);
                    viewDelegate.mScreenVoiceRl.setAlpha(1f);
                    break;
            }
            return false;
        }
    });

    /**
     * Reconnects the same P2P object instead of rebuilding it as initCamera does. Success posts
     * 2033 as an empty message, so arg1 is 0 and handleConnect starts a preview; failure posts
     * ERROR, which shows the refresh button.
     */
    private void networkSwitch() {
        if (mCameraP2P == null) {
            return;
        }
        mCameraP2P.disconnect(null);
        mCameraP2P.connect(mInfo.getDevId(), new OperationDelegateCallBack() {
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
     * Makes the camera's audio follow the voice checkbox after each connect: unchecked sends mute
     * value 1, checked sends 0.
     */
    private void defaultMute() {
        if (mCameraP2P == null) {
            return;
        }
        mCameraP2P.setMute(playmode, !viewDelegate.mScreenVoiceCb.isChecked() ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));

            }
        });
    }

    /**
     * Runs 3000 ms after the loss event and checks again, so a connection that returns within that
     * window leaves the session alone.
     */
    private void noNetStatus() {
        if (!NetUtils.ifConnectionNet(MyApplication.getInstance())) {
            if (tipsDialog != null && !isFinishing()) {
                tipsDialog.show();
            }
            afreshCamera();
        }
    }

    /**
     * arg1 0 means the stop call succeeded; only then is the recorded file handed to
     * AlbumUtils.scanDirAsync. The checkbox is cleared either way.
     */
    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
        }
        viewDelegate.mScreenRecordingCb.setChecked(false);
    }

    /**
     * On success msg.obj holds the saved image path. From Android Q the path goes through
     * StaticUtils.saveFor29, otherwise mCurMediaFile is scanned; then the thumbnail is loaded,
     * animated and hidden after 3000 ms.
     */
    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            // An empty path returns without the thumbnail or animation, closing only the loading
            // dialog opened by takePhotos.
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            isAnimator = true;
            viewDelegate.mScreenshotIv.setVisibility(View.VISIBLE);
            Glide.with(this.getApplicationContext()).load(Drawable.createFromPath(msg.obj.toString())).into(viewDelegate.mScreenshotIv);
            Tip.closeLoadDialog();
            startAnimator();
            mHandler.sendEmptyMessageDelayed(CANCEL_SCREENSHOT, 3000);
        }
    }

    private void handleConnect(Message msg) {
        if (msg.arg1 == 0) {
            preview();
        }
    }

    /**
     * On success, on the UI thread, it marks the session usable, hides the loading, refresh and
     * placeholder views, and measures bottomMoveWidth now that the layout exists. On mobile data
     * it stops the stream at once and shows the no-Wi-Fi tip, so cellular streaming starts only
     * after the user taps that tip.
     */
    private void preview() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        isIPCCreateSuccess = true;
                        isFirstNetInitDone = true;
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        // Measured here rather than in onCreate because the view has been laid out
                        // by the time a preview succeeds.
                        bottomMoveWidth = viewDelegate.mLivePlayView.getBottom();
                        viewDelegate.mPreviewIv.setVisibility(View.GONE);
                        if (NetUtils.is4GAvailable()) {
                            mCameraP2P.stopPreview(new OperationDelegateCallBack() {
                                @Override
                                public void onSuccess(int sessionId, int requestId, String data) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showIs4GStatus(View.VISIBLE, View.INVISIBLE);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int sessionId, int requestId, int errCode) {

                                }
                            });
                        }
                    }
                });
                Log.d(TAG, "start preview onSuccess");
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.d(TAG, "start preview onFailure");
            }
        });
    }


    @Override
    protected Class<MiniVideoDelegate> getDelegateClass() {
        return MiniVideoDelegate.class;
    }

    /**
     * The intent extras are read before initData because devListener, initCamera and p2pConnect
     * depend on devId and mInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        isMiniIPC110056 = getIntent().getBooleanExtra("isMiniIPC110056", false);
        mQty = getIntent().getIntExtra("qty", 1);
        if (mInfo != null) {
            devId = mInfo.getDevId();
            viewDelegate.mTitleCenterTv.setText(TextUtils.isEmpty(mInfo.getName()) ? "" : mInfo.getName());
        }
        initData();
        // Runs after initData, so the full-screen size replaces the 16:9 size set there.
        setFullScreen();
        // Created last; both setToast methods return early while it is still null.
        singleDialog = new HorSingleDialog(this, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The live view is resumed only after at least one preview has succeeded.
        if (!isIPCCreateSuccess) {
            return;
        }
        viewDelegate.mLivePlayView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this makes network-change messages no-ops until preview or startVideo succeeds
        // again.
        isFirstNetInitDone = false;
        viewDelegate.mLivePlayView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // @NetSubscribe methods receive events only while registered, that is between onStart and
        // onStop.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    /**
     * Order matters: listeners and the tip dialog are set up before the first connect, so an early
     * failure or disconnect has UI to act on.
     */
    private void initData() {
        bindListener();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Height for a 16:9 landscape frame of the full screen width.
        int height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        viewDelegate.mLivePlayView.setLayoutParams(params);
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        tipsDialog = new FdwTipsDialog(this, getResources().getString(R.string.net_is_normal), false);
        // Confirming the no-network tip closes the whole screen, not only the dialog.
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing()) {
                    tipsDialog.dismiss();
                }
                MiniLiveVideoActivity.this.finish();
            }
        });

        // The tip is shown when there is no connection at start, but initCamera and p2pConnect
        // still run below.
        if (!NetUtils.ifConnectionNet(getApplicationContext()) && tipsDialog != null && !isFinishing()) {
            tipsDialog.show();
        }
        devListener();
        initCamera();
        p2pConnect();

    }

    /**
     * Closes the screen when the device is removed or reports offline; data-point, network and
     * info updates are ignored.
     */
    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {

            }

            @Override
            public void onRemoved(String devId) {
                finish();
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (online) {
                    return;
                }
                finish();
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {

            }

            @Override
            public void onDevInfoUpdate(String devId) {

            }
        });
    }

    /**
     * Every button routes to onClick and both checkboxes to onCheckedChanged; the intercom button
     * uses its own press listener so talk lasts only while it is held.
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
        viewDelegate.setOnClickListener(this, R.id.no_wifi_tip_ll);
        viewDelegate.setOnClickListener(this, R.id.to_top);
        viewDelegate.setOnClickListener(this, R.id.to_down);
        setOnLayoutTouchListener();
        // Press-and-hold talk: press down starts talk if allowed, press up stops it.
        viewDelegate.mScreenIntercomWbl.setOnBtnPressListener(new MiniFeedWaterButtonLayout.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                if (mCameraP2P == null) {
                    return;
                }
                isSpeaking = true;
                // Talk is refused while recording, with a message in the single dialog.
                if (viewDelegate.mScreenRecordingCb.isChecked()) {
                    setToast(R.string._pls_stop_recording);
                } else {
                    // If permission is missing, the request uses code 6. onPermissionsGranted then
                    // calls verScreenVoice only if the button is still held when the dialog is
                    // answered.
                    if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
                        EasyPermissions.requestPermissions(new PermissionRequest.Builder(MiniLiveVideoActivity.this, 6, Constants.RECORD_AUDIO)
                                .setRationale(getString(R.string.need_microphone_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                        return;
                    }
                    verScreenVoice();
                }
            }

            @Override
            public void onPressUp() {
                isSpeaking = false;
                // isSpeaking is cleared before this check, so a press whose talk never started
                // still ends the held state.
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
                mHandler.sendEmptyMessage(INTERCOM_SUCCESS);
            }
        });

    }

    /**
     * Mutes the camera's speaker output before starting talk, and unchecks the voice box to match.
     * Unchecking also runs onCheckedChanged, which sends its own setMute when the session is
     * connecting and not recording.
     */
    private void verScreenVoice() {
        if (viewDelegate.mScreenVoiceCb.isChecked()) {
            viewDelegate.mScreenVoiceCb.setChecked(false);
            mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                }
            });
        }
        // Set before the start result arrives, so onPressUp sends stopAudioTalk even if the start
        // failed.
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
     * Pending messages are removed so delayed INIT_CAMERA, CANCEL_SCREENSHOT or network messages
     * cannot run against a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        onDestroyForTuya();
    }

    /**
     * Removes the listener before disconnecting so no session callback reaches this activity
     * during teardown, then releases the device handle and closes the loading dialog.
     */
    private void onDestroyForTuya() {
        if (mCameraP2P != null) {
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {

                }

                @Override
                public void onFailure(int i, int i1, int i2) {

                }
            });
        }
        if (mTuyaDevice != null) {
            mTuyaDevice.onDestroy();
        }
        if (tipsDialog != null && !isFinishing()) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        Tip.closeLoadDialog();
    }

    /**
     * Does nothing until a P2P object exists, and each branch also requires isConnecting to be
     * true.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCameraP2P == null) {
            return;
        }
        if (mCameraP2P.isConnecting() && buttonView == viewDelegate.mScreenVoiceCb) {
            if (isRecording) {
                // Reverts the user's toggle while recording. The nested setChecked does not call
                // this listener again, because CompoundButton suppresses listener calls while it
                // is already notifying.
                viewDelegate.mScreenVoiceCb.setChecked(!isChecked);
                return;
            }
            // Mute value 1 when the box is now unchecked, 0 when checked, the same mapping as
            // defaultMute.
            mCameraP2P.setMute(playmode, !isChecked ? 1 : 0, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
                }
            });
            viewDelegate.mScreenVoiceCb.setChecked(isChecked);
        } else if (buttonView == viewDelegate.mScreenRecordingCb && mCameraP2P.isConnecting() && buttonView.isPressed()) {
            if (isSpeaking) {
                setToast(R.string.pls_stop_talking);
                viewDelegate.mScreenRecordingCb.setChecked(false);
            } else {
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    // The box is unchecked before asking for storage permission; request code 1
                    // makes onPermissionsGranted call recordingVideo.
                    viewDelegate.mScreenRecordingCb.setChecked(false);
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

    /**
     * 截图动画
     */
    private void startAnimator() {
        // Shrinks the snapshot thumbnail to 80 percent and moves it 200 px left and 300 px up
        // together over 800 ms, easing out.
        if (Build.VERSION.SDK_INT >= 11) {
            //创建一个组合动画
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objAnimator = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleX", 1, 0.8f);
            ObjectAnimator objAnimator1 = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleY", 1, 0.8f);
            ObjectAnimator objAnimator2 = new ObjectAnimator();
            objAnimator2 = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationX", 0, -200);
            ObjectAnimator objAnimator3 = new ObjectAnimator();
            objAnimator3 = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationY", 0, -300);
            //设置动画时间
            set.setDuration(800);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(objAnimator).with(objAnimator1).with(objAnimator2).with(objAnimator3);
            set.start();
        }

    }

    /**
     * 底部视图打开或折叠动画
     */
    private void startBottomAnimator() {
        // When open it slides the bottom layout down by bottomMoveWidth; when closed it slides it
        // back to 0. The scaleX track goes from 1 to 1 and changes nothing on screen.
        if (Build.VERSION.SDK_INT >= 11) {
            viewDelegate.mToDownTv.setVisibility(View.INVISIBLE);
            //创建一个组合动画
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objAnimator = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "scaleX", 1, 1);
            ObjectAnimator objAnimator1 = new ObjectAnimator();
            objAnimator1 = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "translationY", isBottomOpen ? 0 : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0);
            //设置动画时间
            set.setDuration(500);
            set.setInterpolator(new DecelerateInterpolator());
            set.play(objAnimator).with(objAnimator1);
            set.start();
            // The icon is chosen from the state before the flip below.
            viewDelegate.mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);


            // Flipped right after start, so the end listener already sees the new state: once
            // folded (false) the to_down view becomes visible, once opened it is hidden.
            isBottomOpen = !isBottomOpen;
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    viewDelegate.mToDownTv.setVisibility(isBottomOpen ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Recording is skipped below API 19 (KITKAT).
     */
    private void recordingVideo() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        recordingLocalMp4();
    }

    /**
     * Holds the file of the most recent snapshot or recording, whichever was started last, for the
     * album scan in handlesnapshot and handleVideoRecordOver.
     */
    private File mCurMediaFile;

    /**
     * Toggles on isRecording. Starting names the file after the current time in milliseconds, so
     * the output is that number plus ".mp4" under CommonUtils.RECORD_VIDEO_PATH.
     */
    private void recordingLocalMp4() {
        if (!isRecording) {
            final String fileName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH,
                    fileName, this, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isRecording = true;
                            mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH,
                                    fileName + ".mp4");
                            mHandler.sendEmptyMessage(2019);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            mHandler.sendEmptyMessage(2018);
                        }
                    }
            );
            // Dimmed immediately, before the start result; message 2018 restores it if the start
            // fails.
            viewDelegate.mScreenVoiceRl.setAlpha(0.5f);
        } else {
            // Stopping restores the UI at once, without waiting for the stop callback.
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    isRecording = false;
                    // The path from the stop callback rides as obj with arg1 0, which makes
                    // handleVideoRecordOver scan the file.
                    mHandler.sendMessage(MessageUtil.getMessage(2020, 0, s));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(s), false);
                    }
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    isRecording = false;
                    mHandler.sendMessage(MessageUtil.getMessage(2020, Integer.valueOf(1)));
                }
            });
            viewDelegate.mScreenVoiceRl.setAlpha(1f);
            recordStatue(false);
        }
    }


    /**
     * Sets the checkbox and the timer to the given state; since the call is programmatic,
     * isPressed is false and onCheckedChanged does not toggle recording.
     */
    private void recordStatue(boolean isRecording) {
        viewDelegate.mScreenRecordingCb.setChecked(isRecording);
        viewDelegate.mScreenRecordingCb.setChecked(isRecording);
        recordingTimeView(isRecording);
    }

    /**
     * Shows the countdown view and starts its timer while recording; hides it and stops it
     * otherwise.
     */
    private void recordingTimeView(boolean isRecording) {
        viewDelegate.mScreenDownTimeCv.setVisibility(isRecording ? View.VISIBLE : View.INVISIBLE);
        if (isRecording)
            viewDelegate.mScreenDownTimeCv.recordingStart();
        else
            viewDelegate.mScreenDownTimeCv.recordingStop();
        viewDelegate.mScreenDownTimeCv.setVisibility(!isRecording ? View.INVISIBLE :
                View.VISIBLE);
        if (isRecording) {
            viewDelegate.mScreenDownTimeCv.recordingStart();
        } else {
            viewDelegate.mScreenDownTimeCv.recordingStop();

        }
    }

    /**
     * Request code 100 with RESULT_OK carries an updated device bean, whose id replaces devId;
     * request 111 with result 101 carries a new name for the title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DEVICE_SETTING_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TuYaDeviceBean deviceInfo = (TuYaDeviceBean) bundle.getSerializable("esi_Device_Info");
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDevId())) {
                devId = deviceInfo.getDevId();
            }
        } else if (resultCode == 101 && requestCode == 111) {
            String newName = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(newName)) {
                viewDelegate.mTitleCenterTv.setText(newName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_center_tv:

                break;
            // Manual retry: shows loading and rebuilds the whole P2P object before connecting.
            case R.id.live_port_refresh:
                viewDelegate.mLoadingIndicatorView.setVisibility(View.VISIBLE);
                viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                initCamera();
                p2pConnect();
                break;
            case R.id.screen_photo_iv:
                // A snapshot needs a connecting session, no active recording and no thumbnail
                // animation in progress.
                if (mCameraP2P.isConnecting() && !viewDelegate.mScreenRecordingCb.isChecked()
                        && !viewDelegate.mScreenRecordingCb.isChecked() && !isAnimator) {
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
            // Forcing false makes startBottomAnimator take its opening path, so this button always
            // opens the bottom layout.
            case R.id.to_down:
                isBottomOpen = false;
                startBottomAnimator();
                break;
            // Toggles from the current state.
            case R.id.to_top:
                startBottomAnimator();
                break;
            case R.id.screen_album_iv:
                // The album is refused while recording or while the intercom button is held.
                if (viewDelegate.mScreenRecordingCb.isChecked() || isSpeaking || viewDelegate.mScreenRecordingCb.isChecked()) {
                    return;
                }
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 3, Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
                    return;
                }
                AlbumUtils.openHorAlbum(this);
                break;
            case R.id.screen_grain_iv:
                runGrain();
                break;
            // If the session is still connected the stream resumes over mobile data; otherwise the
            // session is rebuilt. Either way the tip is hidden and loading shown.
            case R.id.no_wifi_tip_ll:
                if (mCameraP2P.isConnecting()) {
                    startVideo();
                } else {
                    afreshCamera();
                }
                showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                break;
        }
    }

    /**
     * The loading dialog stays until handlesnapshot closes it; success passes the saved path as
     * obj with arg1 0.
     */
    private void takePhotos() {
        Tip.showLoadDialog(this);
        try {
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this,
                    ICameraP2P.PLAYMODE.LIVE
                    , new OperationDelegateCallBack() {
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
            // A snapshot call that throws closes the loading dialog here, since no message will
            // follow.
            Tip.closeLoadDialog();
            e.printStackTrace();
        }
    }

    /**
     * Forces landscape, hides the status bar and lets the live view fill its parent.
     */
    private void setFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDelegate.mLivePlayView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewDelegate.mLivePlayView.setLayoutParams(layoutParams);
    }

    /**
     * Sends one data point whose key depends on isMiniIPC110056, with mQty as its value, for
     * example {"201":1} when the flag is false and the quantity is 1. The loading dialog closes on
     * either result and no outcome is shown.
     */
    private void runGrain() {
        Tip.showLoadDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put(isMiniIPC110056 ? "234" : "201", mQty);//喂粮命令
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

    /**
     * The first argument sets the no-Wi-Fi tip's visibility and the second the loading
     * indicator's; the refresh button is always hidden.
     */
    private void showIs4GStatus(int showNoWifiTip, int isInitLoading) {
        try {
            viewDelegate.mLoadingIndicatorView.setVisibility(isInitLoading);
            viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
            viewDelegate.mNoWiFiTipLl.setVisibility(showNoWifiTip);
        } catch (Exception e) {
            viewDelegate.mLoadingIndicatorView.setVisibility(isInitLoading);
            viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
            viewDelegate.mNoWiFiTipLl.setVisibility(showNoWifiTip);
        }
    }

    /**
     * Each subscription only posts a message, so the reaction runs in mHandler.
     */
    @NetSubscribe(mode = Mode.WIFI)
    public void wifiChange() {
        mHandler.sendEmptyMessageDelayed(WIFI_NET, 0);
    }

    @NetSubscribe(mode = Mode.MOBILE_CONNECT)
    public void mobileChange() {
        Log.d("network>>>>>", "连接到移动网络");
        mHandler.sendEmptyMessageDelayed(MOBILE_NET, 2000);
    }

    @NetSubscribe(mode = Mode.NONE)
    public void onNetChange() {
        mHandler.sendEmptyMessageDelayed(NO_NET, 3000);
        Log.d("network>>>>>", "失去网络");
    }

    private boolean isIPCCreateSuccess = false;
    private boolean isFirstNetInitDone = false;

    /**
     * Disconnects, then 2000 ms after success posts INIT_CAMERA, which rebuilds and reconnects
     * only if a connection exists by then.
     */
    private void afreshCamera() {
        if (mCameraP2P != null && mHandler != null) {
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mHandler.sendEmptyMessageDelayed(INIT_CAMERA, 2000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }


    private void stopVideo() {
        mCameraP2P.stopPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    /**
     * Restarts the stream on the existing session, used when the user accepts streaming over
     * mobile data, and sets the same flags as preview.
     */
    private void startVideo() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        isIPCCreateSuccess = true;
                        isFirstNetInitDone = true;
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void setOnLayoutTouchListener() {
        // Returning true claims the whole gesture, which is what lets MOVE and UP reach this
        // listener after DOWN.
        viewDelegate.mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posY = event.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A swipe counts only beyond 25 px. Down closes the bottom layout only if
                        // it is open, and up opens it only if it is closed. curPosY is reset on
                        // ACTION_DOWN and updated on ACTION_MOVE.
                        if ((curPosY - posY) > 0 && (Math.abs(curPosY - posY) > 25)) {
                            Log.v(TAG, "向下滑动isBottomOpen：" + isBottomOpen);
                            if (isBottomOpen) {
                                startBottomAnimator();
                            }
                        } else if ((curPosY - posY) < 0 && (Math.abs(curPosY - posY) > 25)) {
                            Log.v(TAG, "向上滑动isBottomOpen：" + isBottomOpen);
                            if (!isBottomOpen) {
                                startBottomAnimator();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosY = event.getY();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Any previous P2P object is disconnected, unhooked and destroyed before a new one is created,
     * so refresh and reconnect paths start from a fresh object.
     */
    private void initCamera() {
        if (mCameraP2P != null) {
            mCameraP2P.disconnect(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.destroyP2P();
        }
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        if (cameraInstance != null) {
            mCameraP2P = cameraInstance.createCameraP2P(mInfo.getDevId());
        }

        // The camera is bound to the video view only in onCreated, after createVideoView below has
        // built it.
        viewDelegate.mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    // 设置显示View
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                }
            }
        });
        viewDelegate.mLivePlayView.createVideoView(mInfo.getDevId());
        if (mCameraP2P != null) {
            // The listener registered here only calls the base method on session changes and
            // ignores frames.
            mCameraP2P.registerP2PCameraListener(new AbsP2pCameraListener() {
                @Override
                public void onSessionStatusChanged(Object o, final int sessionId, int errorType) {
                    super.onSessionStatusChanged(o, sessionId, errorType);
                }

                @Override
                public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {

                }

            });
        }
    }

    /**
     * Skipped when a session is already connecting. Success posts 2033 with 0 and then applies the
     * mute state; failure posts 2033 with 1 and the error code.
     */
    private void p2pConnect() {
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(mInfo.getDevId(), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("initCameraP2P", "connect---onSuccess");
                    mHandler.sendMessage(MessageUtil.getMessage(2033, Integer.valueOf(0)));
                    defaultMute();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("initCameraP2P", "connect---onFailure");
                    mHandler.sendMessage(MessageUtil.getMessage(2033, 1, Integer.valueOf(errCode)));
                }
            });
        }

    }

    /*******************************************提示框****************************************************************/
    public void setToast(String s) {
        if (singleDialog == null) {
            return;
        }
        singleDialog.setData(s);
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    public void setToast(int res) {
        if (singleDialog == null) {
            return;
        }
        // Applies the saved app language before resolving the string, so the message matches the
        // app's language setting.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(res));
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    /**
     * The remaining OnP2PCameraListener callbacks are empty; this activity does not use raw audio,
     * echo or frame data.
     */
    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer byteBuffer, int i) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onReceiveAudioBufferData(int sessionId, int type, int samples, long size, long timeStamp, long channel) {

    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {

    }

    @Override
    public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object camera) {

    }

    @Override
    public void onSessionStatusChanged(Object o, int sessionId, int errorType) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Each code resumes the action that asked for it: 1 recording, 2 snapshot, 3 album, 6
        // talk.
        if (requestCode == 1) {
            recordingVideo();
        } else if (requestCode == 2) {
            takePhotos();
        } else if (requestCode == 3) {
            AlbumUtils.openAlbum(this);
        } else if (requestCode == 6) {
            // Talk starts only if the intercom button is still held when the permission is
            // granted.
            if (isSpeaking) {
                verScreenVoice();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing; only a permanent denial opens the dialog that leads to app
        // settings, with storage or microphone wording chosen by request code.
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
        } else if (requestCode == 6) {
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
