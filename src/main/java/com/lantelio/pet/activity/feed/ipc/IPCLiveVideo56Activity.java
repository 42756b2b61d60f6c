/*
 * Runs a full-screen landscape live view for one camera device, built on the camera SDK's P2P
 * session and a home-SDK device handle for that device. Startup reads the device from the intent,
 * creates and connects the P2P session, binds the video view and controls, and loads data points
 * that gate SD playback and mobile-data use. SDK callbacks arrive off the UI path and post message
 * codes to mHandler, which updates views and chains the next step, such as connect result, then
 * preview, then clarity. Flags such as isRecording, isSpeaking, isOnCall and isAnimator are shared
 * by the click handlers, so that recording, talking, snapshots and navigation exclude one another.
 * Network-bus events trigger a reconnect, but only after the first preview has succeeded, and
 * lifecycle callbacks stop the preview on pause and tear down the session on destroy.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.lantelio.pet.deletages.IPCVideo56Delegate;
import com.lantelio.pet.dialog.IpcReplayChoose56Dialog;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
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
import com.lantelio.pet.view.WaterButton56Layout;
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
 * Serves as its own click, checkbox and permission listener, so each control's behaviour is chosen
 * by view id or request code inside the overridden methods below.
 */
public class IPCLiveVideo56Activity extends ActivityPresenter<IPCVideo56Delegate> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    private static final int ASPECT_RATIO_HEIGHT = 16;
    private static final int ASPECT_RATIO_WIDTH = 9;
    /**
     * Message codes for mHandler; the handler also accepts bare numbers (2017 to 2054) sent
     * through MessageUtil. DEVICE_SETTING_REQUEST_CODE and CAMERA_PLAY_BACK_REQUEST_CODE are
     * activity request codes and are not sent as messages.
     */
    private static final int INTERCOM_SUCCESS = 1;
    private static final int GET_DATA_ERROR = 2;
    private static final int UPDATE_DATA = 6;
    private static final int DEVICE_SETTING_REQUEST_CODE = 3;
    private static final int CANCEL_SCREENSHOT = 4;
    private static final int CAMERA_PLAY_BACK_REQUEST_CODE = 5;
    /**
     * Distance in pixels that the bottom control panel slides; it is taken from the video view's
     * bottom edge once a preview starts, and stays 0 before that, so the slide moves nothing until
     * then.
     */
    private int bottomMoveWidth;
    private static final int FULL_RL_HIDE = 7;
    private static final int RECONNECTION = 8;
    /**
     * Device passed in as the "deviceInfo" extra; when it is absent, devId stays null and the
     * title and quality label keep their layout defaults.
     */
    private TuYaDeviceBean mInfo;
    /**
     * Created in initCamera and also published through AppConfig.sCameraP2P until onDestroyForTuya
     * clears it; it stays null when the SDK returns no camera instance.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    private PopupWindow mPopupWindow;
    private ITuyaDevice mTuyaDevice;
    /**
     * Row index into mQualityList, 0 or 1, where 1 means HD (clarity 4) and 0 means SD (clarity
     * 2); it also marks the ticked row in the quality popup.
     */
    private int mQuality;
    private List<String> mQualityList;
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    /**
     * Speaker state captured just before a talk starts, so that the stop paths can restore the
     * voice checkbox and the SDK mute to it.
     */
    private boolean isMute;
    /**
     * True only after a two-way talk start succeeds, and cleared only when the stop succeeds; it
     * decides whether the two-way button starts or stops talk and blocks recording.
     */
    private boolean isOnCall;
    private HorSingleDialog singleDialog;
    private String devId;
    /**
     * True while hold-to-talk is pressed or a two-way talk is being started; it blocks recording
     * and opening the album, and a granted microphone request resumes hold-to-talk only while it
     * is still true.
     */
    private boolean isSpeaking = false;
    private String mRecordVideoName;
    /**
     * Frame time from the last YUV callback; UPDATE_DATA shows it as yyyy-MM-dd HH:mm:ss and skips
     * it while it is 0.
     */
    private long mTimestamp;
    private File mCurMediaFile;
    private boolean isRecording = false;
    /**
     * posY holds the touch-down Y and curPosY the latest move Y; their difference on release
     * decides the swipe direction.
     */
    private float posY;
    private float curPosY;
    private boolean isBottomOpen = true;
    private static final int SET_SHARPNESS = 9;
    private SingleDialog mSingleDialog;
    /**
     * SD card status from data point "110"; only a value of 1 lets playback open, and the other
     * values choose the toast text.
     */
    private double mSDStatus = 0.0;
    private static final int WIFI_NET = 18;
    private static final int MOBILE_NET = 17;
    private static final int NO_NET = 16;
    /**
     * Clarity code last reported by the SDK, 4 for HD and 2 for SD; it starts as 4 and onCreate
     * sets it from the saved preference.
     */
    private int videoClarity = 4;
    /**
     * Set once a preview starts and cleared in onPause, so network-change messages reconnect only
     * a session that has already played.
     */
    private boolean isFirstNetInitDone = false;
    /**
     * Value from the "qty" extra, with a default of 1, that runGrain publishes as data point
     * "234".
     */
    private int mQty;
    private static final int START_AUDIO_TALK = 19;
    private static final int STOP_AUDIO_TALK = 20;
    private static final int LOAD_DIALOG = 21;
    private static final int CLOSE_LOAD_DIALOG = 22;
    private static final int RESET_VOICE = 23;
    private static final int CAMERA_PLAY_REQUEST_CODE = 111;
    public static final int INIT_CAMERA = 24;
    private static final int ERROR = 25;

    /**
     * Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied below with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Stays false until the first preview attempt reports back (success or failure) or startVideo
     * succeeds; until then onResume does nothing, because onCreate is already connecting.
     */
    private boolean isIPCCreateSuccess = false;

    /**
     * Network-bus callback, delivered only between onStart and onStop; WIFI_NET is handled at once
     * and rechecks Wi-Fi before it reconnects.
     */
    @NetSubscribe(mode = Mode.WIFI)
    public void wifiChange() {
        mHandler.sendEmptyMessageDelayed(WIFI_NET, 0);
    }

    @NetSubscribe(mode = Mode.MOBILE_CONNECT)
    public void mobileChange() {
        Log.d("network>>>>>", "连接到移动网络");
        // Handled 2 s later; the handler rechecks is4GAvailable, so a mobile connection that does
        // not hold by then is ignored.
        mHandler.sendEmptyMessageDelayed(MOBILE_NET, 2 * 1000);
    }

    @NetSubscribe(mode = Mode.NONE)
    public void onNetChange() {
        // Handled 3 s later by noNetStatus, which acts only if the device is still offline at that
        // time.
        mHandler.sendEmptyMessageDelayed(NO_NET, 3 * 1000);
        Log.d("network>>>>>", "失去网络");
    }

    /**
     * 是否启用流量保护
     */
    private boolean isFlowProtection = false;

    @Override
    protected Class<IPCVideo56Delegate> getDelegateClass() {
        return IPCVideo56Delegate.class;
    }

    private FdwTipsDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // devId must be set from the extras before initCamera and initData, which both pass it to
        // the SDK; setFullScreen runs last so that its MATCH_PARENT size replaces the 16:9 size
        // set in initData.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mQty = getIntent().getIntExtra("qty", 1);
        if (mInfo != null) {
            devId = mInfo.getDevId();
            viewDelegate.mTitleCenterTv.setText(TextUtils.isEmpty(mInfo.getName()) ? "" : mInfo.getName());
            // Preference keyed by the bare devId, defaulting to true; recordAudioOen reads it to
            // choose between muting and unmuting the speaker during hold-to-talk.
            BaseConfig.sIsOneWayIntercom = (boolean) Preferences.getParam(this, devId, true);
            // For example, a saved HD flag of true gives mQuality 1, videoClarity 4 and the label
            // "HD"; a missing flag gives 0, 2 and "SD".
            mQuality = (boolean) Preferences.getParam(this, "ipcClarityIsHD_" + mInfo.getDevId(), false) ? 1 : 0;
            videoClarity = mQuality == 1 ? 4 : 2;
            viewDelegate.mVerQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
        }
        singleDialog = new HorSingleDialog(this, "");
        initCamera();
        p2pConnect();
        initData();
        setFullScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume after onCreate, and any resume before a preview attempt has
        // reported back.
        if (!isIPCCreateSuccess) return;
        viewDelegate.mLivePlayView.onResume();
        if (mCameraP2P != null) {
            Tip.showSimpleLoadDialog(this);
            // onPause removed the listener, so it is registered again and the view is rebound; a
            // session that is no longer connecting is rebuilt 700 ms later through RECONNECTION.
            if (mCameraP2P.isConnecting()) {
                mCameraP2P.registerP2PCameraListener(p2pCameraListener);
                mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                startVideo();
                defaultMute();
            } else {
                mHandler.sendEmptyMessageDelayed(RECONNECTION, 700);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LanguageManager.languageSwitch(this, BaseConfig.language);
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LanguageManager.languageSwitch(this, BaseConfig.language);
        NetStatusBus.getInstance().unregister(this);
        // A two-way talk is ended when the screen stops; hold-to-talk is not handled here.
        if (isOnCall) verStopAudioTalk();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this makes network-change messages do nothing until a preview succeeds again
        // after resume.
        isFirstNetInitDone = false;
        if (mCameraP2P != null) {
            // The preview is stopped and the frame listener removed while paused; onResume
            // restores both, and the session itself stays open.
            mCameraP2P.stopPreview(null);
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    private void initData() {
        bindListener();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Keeps a 16:9 box at the display width, for example 1080 px wide gives 1080 * 9 / 16 =
        // 607 px high with integer division; setFullScreen later replaces it with MATCH_PARENT.
        int height = width * 9 / 16;
        mQualityList = Arrays.asList(this.getResources().getStringArray(R.array.camera_quality));
        viewDelegate.mLivePlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The device handle must exist before devListener and runGrain, which both use it.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        tipsDialog = new FdwTipsDialog(this, getResources().getString(R.string.net_is_normal), false);
        // Confirming the no-network tip closes the whole screen, not just the dialog.
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing()) tipsDialog.dismiss();
                finish();
            }
        });
        if (!NetUtils.ifConnectionNet(getApplicationContext())) {
            if (tipsDialog != null && !isFinishing()) tipsDialog.show();
        }
        devListener();

    }

    /**
     * Registers for device events and then seeds the SD status and flow-protection flag from the
     * cached data points, so that both are set before any update arrives.
     */
    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Log.e("NASStorageSetting", " onDpUpdate:" + s + "    s1:" + s1);
                // Data points arrive as a JSON object keyed by point id; each value is read only
                // after its type check passes, so a missing or mistyped point leaves the field
                // unchanged.
                Map<String, Object> dps = CommonUtils.json2map(s1);
                if (StaticUtils.dp2Double(dps, "110"))
                    mSDStatus = (double) dps.get("110");
                if (StaticUtils.dp2Boolean(dps, "233"))
                    isFlowProtection = (boolean) dps.get("233");
            }

            @Override
            public void onRemoved(String s) {
                // Removal of the device or its going offline closes the live view.
                finish();
            }

            @Override
            public void onStatusChanged(String s, boolean online) {
                if (!online) {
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

        // Cached data points for the device, which may be null; in this path point "110" is
        // checked and read as an Integer and then widened into mSDStatus.
        Map<String, Object> dps = StaticUtils.getDps(devId);

        if (dps != null) {
            if (StaticUtils.dp2Integer(dps, "110"))
                mSDStatus = (int) dps.get("110");
            if (StaticUtils.dp2Boolean(dps, "233"))
                isFlowProtection = (boolean) dps.get("233");
        }
    }


    /**
     * Wires every control to onClick or onCheckedChanged by id, and adds the swipe handler and the
     * hold-to-talk button.
     */
    private void bindListener() {
        viewDelegate.mScreenVoiceCb.setOnCheckedChangeListener(this);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_center_tv);
        viewDelegate.setOnClickListener(this, R.id.live_port_refresh);
        viewDelegate.setOnClickListener(this, R.id.screen_photo_iv);
        viewDelegate.setOnClickListener(this, R.id.screen_album_iv);
        viewDelegate.setOnClickListener(this, R.id.reminisce_iv);
        viewDelegate.setOnClickListener(this, R.id.screen_intercom_wbl);
        viewDelegate.setOnClickListener(this, R.id.screen_grain_iv);
        viewDelegate.setOnClickListener(this, R.id.to_top);
        viewDelegate.setOnClickListener(this, R.id.to_down);
        viewDelegate.setOnClickListener(this, R.id.away_iv);
        viewDelegate.setOnClickListener(this, R.id.ver_quality_tv);
        viewDelegate.setOnClickListener(this, R.id.screen_recording_iv);
        viewDelegate.setOnClickListener(this, R.id.two_way_iv);
        viewDelegate.setOnClickListener(this, R.id.no_wifi_tip_ll);
        setOnLayoutTouchListener();
        viewDelegate.mScreenIntercomWbl.setOnBtnPressListener(new WaterButton56Layout.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                // Press-down starts hold-to-talk only with a camera, no recording in progress and
                // the microphone permission; otherwise it asks with request code 7, and the grant
                // resumes talk only while isSpeaking is still true.
                if (mCameraP2P == null) return;
                isSpeaking = true;
                if (isRecording) {
                    setToast(R.string._pls_stop_recording);
                } else if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(IPCLiveVideo56Activity.this, 7,
                                    Constants.RECORD_AUDIO).setRationale(getString(R.string.need_microphone_permissions))
                                    .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.MyDialogStyle).build());
                } else recordAudioOen();
            }

            @Override
            public void onPressUp() {
                isSpeaking = false;
                // Nothing was started in these two cases, so release only clears isSpeaking.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) return;
                if (isRecording) return;
                mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {

                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {

                    }
                });
                // Restores the speaker saved in isMute; for example isMute false checks the box
                // and sends mute 0 (sound on).
                viewDelegate.mScreenVoiceCb.setChecked(!isMute);
                mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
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
     * Shows the quality list as a popup under the label; while it is open, the pending
     * FULL_RL_HIDE is cancelled, and closing it schedules FULL_RL_HIDE again after 5 s.
     */
    private void eventQuality(final View parent) {
        final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate a new view hierarchy from the specified xml resource.
        final View layout = inflater.inflate(R.layout.popup_hor_window_energy, new LinearLayout(this), false);
        mPopupWindow = new PopupWindow(parent);
        mPopupWindow.setWidth(parent.getWidth());
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        // Offset 70 px right and 300 px up from the label's bottom-left corner.
        mPopupWindow.showAsDropDown(parent, 70, -300);
        mHandler.removeMessages(FULL_RL_HIDE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mHandler.sendEmptyMessageDelayed(FULL_RL_HIDE, 5 * 1000);
            }
        });
        ListView listView = layout.findViewById(R.id.energy_listView);
        CommonAdapter adapter = new CommonAdapter<String>(this, mQualityList, R.layout.item_energy_popup_window) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.energy_pupup_window_port, s);
                holder.setTextColor(R.id.energy_pupup_window_port, ContextCompat.getColor(mContext, R.color.colorBlack));
                // The tick marks the row whose index equals mQuality, which is the currently
                // applied quality.
                holder.setVisible(R.id.energy_pupup_window_tick, mQuality == holder.getPosition());
            }
        };
        listView.setAdapter(adapter);
        // The label changes at once from the row text; mQuality changes only after the SDK
        // confirms, through message 2054.
        listView.setOnItemClickListener((parent1, view, position, id) -> {
            mPopupWindow.dismiss();
            viewDelegate.mVerQualityTv.setText((String) adapter.getItem(position));
            setVideoClarity(position);
        });
    }

    /**
     * Maps a row index to a clarity code, where row 1 gives 4 (HD) and any other row gives 2 (SD);
     * on success the code returned in data is stored and saved as the per-device HD flag, and then
     * 2054 updates the label.
     */
    private void setVideoClarity(int index) {
        if (mCameraP2P == null) return;
        mCameraP2P.setVideoClarity(index == 1 ? 4 : 2, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                videoClarity = Integer.valueOf(data);
                Preferences.setParam(IPCLiveVideo56Activity.this, "ipcClarityIsHD_" + mInfo.getDevId(), videoClarity == 4);
                mHandler.sendMessage(MessageUtil.getMessage(2054, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2054, 1));
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_CAMERA:
                    // Sent by afreshCamera 2 s after a disconnect; the reconnect happens only if
                    // the network has come back.
                    if (NetUtils.ifConnectionNet(MyApplication.getInstance())) p2pConnect();
                    break;
                case GET_DATA_ERROR:
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;
                case CANCEL_SCREENSHOT:
                    // Ends the snapshot thumbnail display; clearing isAnimator allows the next
                    // snapshot.
                    isAnimator = false;
                    viewDelegate.mScreenshotIv.setVisibility(View.GONE);
                    break;
                case UPDATE_DATA:
                    if (mTimestamp > 0) {
                        viewDelegate.mTimestampTv.setText(DateUtils.getDateToString(mTimestamp, "yyyy-MM-dd HH:mm:ss"));
                    }
                    break;
                case FULL_RL_HIDE:
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    break;
                case RECONNECTION:
                    // Sent only from onResume after it has checked mCameraP2P, so the camera is
                    // non-null here; the listener and view are bound again before the new connect.
                    Tip.showSimpleLoadDialog(IPCLiveVideo56Activity.this);
                    mCameraP2P.registerP2PCameraListener(p2pCameraListener);
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                    p2pConnect();
                    break;
                case 2019:
                    // 2019 and 2018 report whether local MP4 recording started; 2020 reports the
                    // stop.
                    recordStatue(true);
                    break;
                case 2018: {
                    new ToastUtil().Short(IPCLiveVideo56Activity.this, "record start fail").show();
                }
                break;
                case 2017:
                    handlesnapshot(msg);
                    break;
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                case 2054:
                    handleClarity(msg);
                    break;
                case 2033:
                    // Connect result from p2pConnect or networkSwitch; arg1 is not checked, so
                    // preview is tried after a failed connect as well, and a failed start then
                    // shows the refresh button.
                    if (NetUtils.is4GAvailable() && isFlowProtection) {
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        viewDelegate.mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                        showIs4GStatus(View.VISIBLE, View.INVISIBLE);
                    }
                    preview();
                    break;
                case SET_SHARPNESS:
                    // Posted when a preview starts; applies the saved SD choice to the device.
                    defaultVideoClarity();
                    break;
                case NO_NET:
                    noNetStatus();
                    break;
                case MOBILE_NET:
                    // Acts only on a session that has already previewed and only if mobile data is
                    // still up after the 2 s delay; it rebuilds the connection and hides the
                    // mobile-data tip.
                    if (isFirstNetInitDone) {
                        if (NetUtils.is4GAvailable()) {
                            Log.e("initP2P_", "移动网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.is4GAvailable());
                            viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                            if (tipsDialog != null && !isFinishing()) tipsDialog.dismiss();
                            networkSwitch();
                            showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                        }
                    }
                    break;
                case WIFI_NET:
                    // Same rebuild as for mobile data, but checked against Wi-Fi and without
                    // delay.
                    if (isFirstNetInitDone) {
                        if (NetUtils.isWifiAvailable(MyApplication.getInstance())) {
                            Log.e("initP2P_", "WIFI网络     isFirstNetInitDone:" + isFirstNetInitDone + "     " + NetUtils.isWifiAvailable(MyApplication.getInstance()));
                            viewDelegate.mPreviewIv.setVisibility(View.VISIBLE);
                            if (tipsDialog != null && !isFinishing()) tipsDialog.dismiss();
                            networkSwitch();
                            showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                        }
                    }
                    break;
                case START_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    // The two-way icon follows the confirmed talk state: the selected icon after a
                    // start, the plain icon after a stop.
                    viewDelegate.mTwoWayIv.setBackgroundResource(R.mipmap.two_way_sel_56);
                    break;
                case STOP_AUDIO_TALK:
                    Tip.closeLoadDialog();
                    viewDelegate.mTwoWayIv.setBackgroundResource(R.mipmap.two_way_56);
                    break;
                // LOAD_DIALOG and CLOSE_LOAD_DIALOG both close the loader, after a failed talk stop
                // or start.
                case LOAD_DIALOG:
                    Tip.closeLoadDialog();
                    break;
                case RESET_VOICE:
                    // Sets the voice checkbox to the speaker state saved in isMute.
                    viewDelegate.mScreenVoiceCb.setChecked(!isMute);
                    break;
                case CLOSE_LOAD_DIALOG:
                    Tip.closeLoadDialog();
                    break;
                case ERROR:
                    // Sent when stopping the preview for flow protection fails, so the user can
                    // retry.
                    viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Returning false lets the message go on to any further handling after this callback.
            return false;
        }
    });


    private void noNetStatus() {
        // Rechecks after the 3 s delay; if still offline, shows the tip and starts the disconnect
        // and retry cycle in afreshCamera.
        if (!NetUtils.ifConnectionNet(MyApplication.getInstance())) {
            if (tipsDialog != null && !isFinishing()) tipsDialog.show();
            afreshCamera();
        }
    }

    /**
     * 展示移动网络状态tips
     *
     * @param loadView
     * @param ll
     */
    private void showIs4GStatus(int loadView, int ll) {
        // Sets the mobile-data tip to the first argument; callers pass VISIBLE to show the tip and
        // INVISIBLE to hide it.
        try {
            viewDelegate.mNoWiFiTipLl.setVisibility(loadView);
        } catch (Exception e) {
            viewDelegate.mNoWiFiTipLl.setVisibility(loadView);
        }
    }


    /**
     * 连接状态
     *
     * @param msg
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
     * 设置清晰度是否成功
     *
     * @param msg
     */
    private void handleClarity(Message msg) {
        // Applies only a confirmed change; for example videoClarity 2 gives "SD" and mQuality 0,
        // while a failure leaves both as they were.
        if (msg.arg1 == 0) {
            viewDelegate.mVerQualityTv.setText(videoClarity == 4 ? "HD" : "SD");
            mQuality = videoClarity == 4 ? 1 : 0;
        }
    }


    /**
     * 预览
     */
    private void preview() {
        // Starts the live stream; on success it posts SET_SHARPNESS, sets the created and
        // first-init flags, and updates the views on the UI thread; on failure it shows the
        // refresh button, but still sets isIPCCreateSuccess so onResume will try again.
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
                        // Measured here because the video view has been laid out by the time a
                        // stream starts; startBottomAnimator uses it as the slide distance.
                        bottomMoveWidth = viewDelegate.mLivePlayView.getBottom();
                        viewDelegate.mPreviewIv.setVisibility(View.GONE);
                        viewDelegate.mTimestampTv.setVisibility(View.VISIBLE);
                        viewDelegate.mVerQualityTv.setText(mQuality == 1 ? "HD" : "SD");
                        // On mobile data with flow protection on, the stream is stopped right
                        // after it starts and the tip is shown; tapping the tip calls startVideo,
                        // which skips this check.
                        if (NetUtils.is4GAvailable()) {
                            if (isFlowProtection) {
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
                                        mHandler.sendEmptyMessageDelayed(ERROR, 0);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isIPCCreateSuccess = true;
                Log.e("initCameraP2P", "startPreview---onFailure");
                runOnUiThread(() -> {
                    Tip.closeSimpleLoadDialog();
                    viewDelegate.mLiveRefreshBtn.setVisibility(View.VISIBLE);
                });
            }

        });
    }


    /**
     * 录屏和截屏
     *
     * @param msg
     */
    private void handleVideoRecordOver(Message msg) {
        // arg1 0 means the MP4 was saved; it is then scanned into the album, while the icon reset
        // and the removal of the same-named .jpg beside it happen on success and on failure alike.
        if (msg.arg1 == 0) {
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            setToast(R.string.video_to_my_album);
        }
        viewDelegate.mScreenRecordingIv.setBackgroundResource(R.mipmap.record_56);
        FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg"));
    }


    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            // On success obj is the path the SDK returned; an empty path is treated as no image.
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            // On Android Q and later the file is saved through saveFor29 using a derived path;
            // older versions scan mCurMediaFile, which takePhotos set to the same path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            // isAnimator stays true for the 3 s until CANCEL_SCREENSHOT, so that snapshot clicks
            // are ignored while the thumbnail animates.
            isAnimator = true;
            viewDelegate.mScreenshotIv.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(Drawable.createFromPath(msg.obj.toString()))
                    .into(viewDelegate.mScreenshotIv);
            Tip.closeLoadDialog();
            startAnimator();
            mHandler.sendEmptyMessageDelayed(CANCEL_SCREENSHOT, 3 * 1000);
            setToast(R.string.screenshot_to_my_album);
        } else {
            Tip.closeLoadDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        // Pending messages are removed before the SDK teardown, so that no queued case runs
        // against a destroyed screen.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        onDestroyForTuya();
    }


    private void onDestroyForTuya() {
        if (mCameraP2P != null) {
            // The listener is removed before the session is destroyed, and the shared AppConfig
            // reference is cleared with it.
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.destroyP2P();
            AppConfig.sCameraP2P = null;
        }
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        // Usually already handled in onDestroy, which nulls tipsDialog first.
        if (tipsDialog != null && !isFinishing()) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        Tip.closeLoadDialog();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only on the voice checkbox while the session is connecting or connected; other
        // checkboxes and a dropped session are ignored.
        if (mCameraP2P == null) return;
        if (mCameraP2P.isConnecting()) {
            if (buttonView == viewDelegate.mScreenVoiceCb) {
                if (isRecording) {
                    // While recording, the toggle is undone; CompoundButton does not call the
                    // listener again from inside its own callback, so the undo does not recurse.
                    viewDelegate.mScreenVoiceCb.setChecked(!isChecked);
                } else {
                    // Checked means sound on, so mute 0; unchecked sends 1.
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
                }
            }
        }

    }

    /**
     * True while the snapshot thumbnail is shown and animating.
     */
    private boolean isAnimator;


    /**
     * Shrinks the thumbnail to 80% and moves it 200 px left and 300 px up over 800 ms.
     */
    private void startAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleImg1 = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleX", 1f, 0.8f);
            ObjectAnimator scaleImg2 = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "scaleY", 1f, 0.8f);
            ObjectAnimator translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationX", 0, -200);
            ObjectAnimator translationY = new ObjectAnimator();
            translationY = ObjectAnimator.ofFloat(viewDelegate.mScreenshotIv, "translationY", 0, -300);
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleImg1).with(scaleImg2).with(translationX).with(translationY);
            animatorSet.start();
        }
    }


    /**
     * Toggles the bottom panel; for example, when open it slides from 0 to bottomMoveWidth, the
     * icon becomes to_top, isBottomOpen turns false, and mToDownTv appears when the slide ends.
     */
    private void startBottomAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewDelegate.mToDownTv.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleImg1 = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "scaleX", 1f, 1f);
            ObjectAnimator translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(viewDelegate.mBottomRootRl, "translationX", isBottomOpen ? 0 : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleImg1).with(translationX);
            animatorSet.start();
            viewDelegate.mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);
            isBottomOpen = !isBottomOpen;
            // Added after start but still called, since the animation ends on a later frame.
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
        // Below KitKat the recording tap does nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            return;
        }
        recordingLocalMp4();
    }

    /**
     * 调用SDK录屏功能
     */
    private void recordingLocalMp4() {
        // Toggles recording: a start names the file with the current millisecond time under
        // RECORD_VIDEO_PATH, and isRecording changes only in the SDK callbacks.
        if (!isRecording) {
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName,
                    IPCLiveVideo56Activity.this, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isRecording = true;
                            // The SDK writes <name>.mp4 in the record directory;
                            // handleVideoRecordOver later scans this file.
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
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecording = false;
                    mHandler.sendMessage(MessageUtil.getMessage(2020, 1));
                }
            });
            // The icon and timer stop at once, without waiting for the stop callback; 2020 then
            // reports the result.
            recordStatue(false);
        }
    }

    /**
     * The recording icon and the countdown view follow b: true shows the selected icon and starts
     * the timer, false restores both.
     */
    private void recordStatue(boolean b) {
        viewDelegate.mScreenRecordingIv.setBackgroundResource(b ? R.mipmap.record_sel_56 : R.mipmap.record_56);
        recordingTimeView(b);
    }

    private void recordingTimeView(boolean b) {
        viewDelegate.mScreenDownTimeCv.setVisibility(!b ? View.INVISIBLE : View.VISIBLE);
        if (b) viewDelegate.mScreenDownTimeCv.recordingStart();
        else viewDelegate.mScreenDownTimeCv.recordingStop();
        viewDelegate.mScreenDownTimeCv.setVisibility(!b ? View.INVISIBLE : View.VISIBLE);
        if (b) viewDelegate.mScreenDownTimeCv.recordingStart();
        else viewDelegate.mScreenDownTimeCv.recordingStop();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings may return a different device id, which later screens and calls then use.
        if (DEVICE_SETTING_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            TuYaDeviceBean tuYaDeviceBean = (TuYaDeviceBean) data.getExtras().getSerializable("esi_Device_Info");
            if (tuYaDeviceBean != null && !TextUtils.isEmpty(tuYaDeviceBean.getDevId()))
                devId = tuYaDeviceBean.getDevId();
        } else if (requestCode == CAMERA_PLAY_BACK_REQUEST_CODE) {
            // Playback returns result code 101 with a "rename" extra when the device name changed;
            // an empty name leaves the title as it is.
            if (resultCode == 101) {
                String name = data.getStringExtra("rename");
                if (!TextUtils.isEmpty(name))
                    viewDelegate.mTitleCenterTv.setText(name);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.screen_photo_iv:
                // Snapshots are blocked while recording, while disconnected, or while the previous
                // thumbnail is still animating; a missing storage permission asks with request
                // code 2.
                if (isRecording || !mCameraP2P.isConnecting()) break;
                if (isRecording || isAnimator) break;
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    LanguageManager.languageSwitch(this, BaseConfig.language);
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, 2,
                                    Constants.STORAGE_PERMISSION)
                                    .setRationale(getString(R.string.need_storage_permissions))
                                    .setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.MyDialogStyle)
                                    .build());
                    break;
                }
                takePhotos();
                break;

            case R.id.no_wifi_tip_ll:
                // Tapping the mobile-data tip accepts mobile data: it plays at once if connected,
                // otherwise connects, and then hides the tip.
                if (mCameraP2P.isConnecting()) {
                    startVideo();
                } else {
                    p2pConnect();
                }
                Log.e("mLoadingIndicatorView", "  no_wifi_tip_ll");
                showIs4GStatus(View.INVISIBLE, View.VISIBLE);
                break;
            case R.id.screen_album_iv:
                if (isRecording || isSpeaking) break;
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    LanguageManager.languageSwitch(this, BaseConfig.language);
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, 3,
                                    Constants.STORAGE_PERMISSION).setRationale(getString(R.string.need_storage_permissions))
                                    .setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.MyDialogStyle)
                                    .build());
                    break;
                }
                AlbumUtils.openHorAlbum(this);
                break;
            case R.id.to_top:
                startBottomAnimator();
                break;
            case R.id.live_port_refresh:
                // A full disconnect and reconnect; the result arrives as message 2033, and that
                // handler closes the loader.
                Tip.showSimpleLoadDialog(this);
                viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                networkSwitch();
                break;
            case R.id.screen_grain_iv:
                runGrain();
                break;
            case R.id.to_down:
                // Forcing the flag false first makes the next animation slide the panel back in,
                // from bottomMoveWidth to 0.
                isBottomOpen = false;
                startBottomAnimator();
                break;
            case R.id.two_way_iv:
                if (isRecording) {
                    setToast(R.string._pls_stop_recording);
                    break;
                }
                // Two-way talk toggles on isOnCall, which changes only on a confirmed start or
                // stop.
                if (isOnCall) {
                    verStopAudioTalk();
                } else twoWayStartAudioTalk();
                break;
            case R.id.away_iv:
                if (isRecording) break;
                // A null camera does not block opening the history list; only a camera that is not
                // connecting does.
                if (mCameraP2P != null && !mCameraP2P.isConnecting()) break;
                LanguageManager.languageSwitch(this, BaseConfig.language);
                Intent intent3 = new Intent(this, HistoryCameraPlayListActivity.class);
                intent3.putExtra("devId", devId);
                intent3.putExtra("isHor", true);
                intent3.putExtra("productId", mInfo.getProductId());
                startActivity(intent3);
                break;
            case R.id.ver_quality_tv:
                if (isRecording) break;
                if (mCameraP2P != null && !mCameraP2P.isConnecting()) break;
                if (isRecording) {
                    setToast(R.string.dev_change_hd);
                    break;
                }
                eventQuality(viewDelegate.mVerQualityTv);
                break;
            case R.id.screen_recording_iv:
                // Recording is blocked while talking; without storage permission the icon is reset
                // and request code 1 is asked for, and the grant starts recording.
                if (!this.mCameraP2P.isConnecting()) return;
                if (isSpeaking || isOnCall) {
                    setToast(R.string.pls_stop_talking);
                    viewDelegate.mScreenRecordingIv.setBackgroundResource(R.mipmap.record_56);
                } else {
                    if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                        viewDelegate.mScreenRecordingIv.setBackgroundResource(R.mipmap.record_56);
                        EasyPermissions.requestPermissions(
                                new PermissionRequest.Builder(this, 1,
                                        Constants.STORAGE_PERMISSION).setRationale(getString(R.string.need_storage_permissions))
                                        .setNegativeButtonText(R.string.cancel)
                                        .setPositiveButtonText(R.string.setting)
                                        .setTheme(R.style.MyDialogStyle)
                                        .build());
                        return;
                    }
                    recordingVideo();
                }
                break;
            case R.id.reminisce_iv:
                if (isRecording) break;

                // Lantelio builds offer a choice between SD card and cloud playback; other builds
                // go straight to the SD check.
                if (FlavorUtils.isLantelio()) {

                    showDialog();
                } else {
                    // Only status 1 opens playback, after the live preview is stopped; 2 and 4
                    // show the abnormal toast, 3 shows not enough space, 5 shows no card, and any
                    // other value shows nothing.
                    if (mSDStatus != 1) {
                        switch ((int) mSDStatus) {
                            case 2:
                                setToast(R.string.abnormal_status);
                                break;
                            case 3:
                                setToast(R.string.not_enough_space_status);
                                break;
                            case 4:
                                setToast(R.string.abnormal_status);
                                break;
                            case 5:
                                setToast(R.string.no_sd_card_status);
                                break;
                        }
                    } else {
                        this.mCameraP2P.stopPreview(null);
                        Intent intent = new Intent(this, HagenCameraPlaybackActivity.class);
                        intent.putExtra("devId", devId);
                        startActivityForResult(intent, CAMERA_PLAY_BACK_REQUEST_CODE);
                    }
                }

                break;
        }
    }

    /**
     * 照相
     */
    private void takePhotos() {
        // Saves a frame to the app directory; the result is posted as 2017, and handlesnapshot
        // closes the loader. If the call itself throws, the loader is closed here.
        Tip.showLoadDialog(this);
        try {
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, ICameraP2P.PLAYMODE.LIVE,
                    new OperationDelegateCallBack() {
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
     * Drops the session and, only after the disconnect succeeds, posts INIT_CAMERA 2 s later; that
     * handler reconnects only when the network is back.
     */
    private void afreshCamera() {
        if (mCameraP2P == null || mHandler == null) return;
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


    private IpcReplayChoose56Dialog mIpcReplayChooseDialog;

    /**
     * Reuses one dialog instance and sets its listener again each time; a call while it is showing
     * does nothing, and the window is sized to the full display.
     */
    private void showDialog() {
        if (mIpcReplayChooseDialog == null) {
            mIpcReplayChooseDialog = new IpcReplayChoose56Dialog(this);
        }
        if (mIpcReplayChooseDialog.isShowing()) {
            return;
        }
        mIpcReplayChooseDialog.setOnClickListener(new IpcReplayChoose56Dialog.onClickListener() {
            @Override
            public void onTFStorageClick() {
                mIpcReplayChooseDialog.dismiss();
                // Same SD status rules as the direct playback path in onClick.
                if (mSDStatus != 1) {
                    switch ((int) mSDStatus) {
                        case 2:
                            setToast(R.string.abnormal_status);
                            break;
                        case 3:
                            setToast(R.string.not_enough_space_status);
                            break;
                        case 4:
                            setToast(R.string.abnormal_status);
                            break;
                        case 5:
                            setToast(R.string.no_sd_card_status);
                            break;
                    }
                } else {
                    mCameraP2P.stopPreview(null);
                    Intent intent = new Intent(IPCLiveVideo56Activity.this, HagenCameraPlaybackActivity.class);
                    intent.putExtra("devId", devId);
                    startActivityForResult(intent, CAMERA_PLAY_BACK_REQUEST_CODE);
                }
            }

            @Override
            public void onCloudStorageClick() {
                mIpcReplayChooseDialog.dismiss();
                Intent intent = new Intent(IPCLiveVideo56Activity.this, Camera56CloudStorageActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
            }
        });

        Window dialogWindow = mIpcReplayChooseDialog.getWindow();

        Display d = mIpcReplayChooseDialog.getWindow().getWindowManager().getDefaultDisplay();

        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        p.width = d.getWidth();
        p.height = d.getHeight();

        dialogWindow.setAttributes(p);
        mIpcReplayChooseDialog.show();
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
        // Locks landscape, hides the status bar and stretches the video view to fill its parent.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDelegate.mLivePlayView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        viewDelegate.mLivePlayView.setLayoutParams(layoutParams);
    }

    private void showSingleDialog(String title, String msg) {
        if (mSingleDialog == null) {
            mSingleDialog = new SingleDialog(this, title, msg);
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
        if (!isFinishing())
            mSingleDialog.show();
    }

    private void runGrain() {
        // Publishes {"234": mQty} serialized by fastjson, for example {"234":1} for the default
        // qty; the loader closes on error and on success alike.
        Tip.showLoadDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("234", mQty);
        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Tip.closeLoadDialog();
            }
        });
    }

    /**
     * ipc_flow_protection 流量保护不执行
     */
    private void startVideo() {
        // Starts the stream without the flow-protection check in preview; it is used after the
        // user accepts mobile data and on resume, and it hides the no-network background whatever
        // the result.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isIPCCreateSuccess = true;
                isFirstNetInitDone = true;
                mHandler.sendEmptyMessageDelayed(SET_SHARPNESS, 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tip.closeSimpleLoadDialog();
                        viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tip.closeSimpleLoadDialog();
                        viewDelegate.mNoNetBgIv.setVisibility(View.GONE);
                    }
                });
            }

        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Swipe detection on the root layout; for example, touching down at Y 400 and releasing at 440
     * gives +40, more than 25, so an open panel slides out, while a swipe up of more than 25 px
     * opens a closed panel.
     */
    private void setOnLayoutTouchListener() {
        viewDelegate.mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posY = event.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (curPosY - posY > 0 && (Math.abs(curPosY - posY) > 25)) {
                            if (isBottomOpen) {
                                startBottomAnimator();
                            }
                        } else if (curPosY - posY < 0 && (Math.abs(curPosY - posY) > 25)) {
                            if (!isBottomOpen) {
                                startBottomAnimator();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes every touch so that the full gesture reaches this
                // listener.
                return true;
            }

        });
    }


    private void initCamera() {
        // Creates the session for devId; the view callback binds it to the rendered view once that
        // view exists.
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        if (cameraInstance != null) {
            mCameraP2P = cameraInstance.createCameraP2P(devId);
            AppConfig.sCameraP2P = mCameraP2P;
        }
        viewDelegate.mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object o) {
                super.onCreated(o);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                }
            }
        });
        viewDelegate.mLivePlayView.createVideoView(devId);
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            // A session that is already connecting previews at once; otherwise p2pConnect in
            // onCreate starts it.
            if (mCameraP2P.isConnecting()) {
                preview();
                defaultMute();
            }
        }
    }

    private void p2pConnect() {
        // Connects only when not already connecting; the result is posted as 2033, and that
        // handler starts the preview.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    defaultMute();
                    Log.e("initCameraP2P", "connect---onSuccess");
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


    private void networkSwitch() {
        if (mCameraP2P == null) return;
        // Drops and reopens the session unconditionally, so a stale path from the previous network
        // is replaced.
        mCameraP2P.disconnect(null);
        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                defaultMute();
                Log.e("initCameraP2P", "connect---onSuccess");
                mHandler.sendMessage(MessageUtil.getMessage(2033, 0));

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.e("initCameraP2P", "connect---onFailure");
                mHandler.sendMessage(MessageUtil.getMessage(2033, 1, errCode));

            }
        });
    }

    //创建默认初始化默认通话模式
    private void defaultMute() {
        // Brings the SDK mute in line with the voice checkbox: checked sends 0, unchecked sends 1.
        mCameraP2P.setMute(playmode, viewDelegate.mScreenVoiceCb.isChecked() ? 0 : 1, new OperationDelegateCallBack() {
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
        // Only SD (mQuality 0) is sent; when mQuality is 1, nothing is sent here.
        if (mQuality == 0)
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

    private void twoWayStartAudioTalk() {
        // Starts two-way talk after the camera, recording and microphone checks; a missing
        // permission asks with request code 8, and the grant calls recordAudioTwo.
        if (mCameraP2P == null) return;
        if (isRecording) return;
        isSpeaking = true;
        LanguageManager.languageSwitch(this, BaseConfig.language);
        if (isRecording) {
            setToast(R.string._pls_stop_recording);
        } else if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, 8, Constants.RECORD_AUDIO)
                            .setRationale(getString(R.string.need_microphone_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
        } else recordAudioTwo();

    }

    private void verStopAudioTalk() {
        // Stops talk and restores the speaker saved in isMute; isOnCall clears only on success,
        // and a failure just closes the loader.
        Tip.showLoadDialog(this);
        isSpeaking = false;
        mCameraP2P.stopAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                isOnCall = false;
                mHandler.sendEmptyMessageDelayed(STOP_AUDIO_TALK, 0);
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                mHandler.sendEmptyMessageDelayed(LOAD_DIALOG, 0);

            }
        });
        viewDelegate.mScreenVoiceCb.setChecked(!isMute);
        mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }


    /**
     * Shows the text in one reused HorSingleDialog instead of a toast; it updates the text if the
     * dialog is already open.
     */
    public void setToast(String str) {
        if (singleDialog == null) return;
        singleDialog.setData(str);
        if (!singleDialog.isShowing()) singleDialog.show();
    }

    public void setToast(int str) {
        if (singleDialog == null) return;
        // The language is applied before the string is resolved, so the text matches the chosen
        // app language.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(str));
        if (!singleDialog.isShowing()) singleDialog.show();
    }

    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int status) {
            super.onSessionStatusChanged(camera, sessionId, status);
        }

        // Called for each decoded frame; the parameter named camera carries the frame time, so the
        // timestamp label updates once per frame.
        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int i3,
                                          int i4, long camera, long i, long i1, Object o) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + camera);
            mTimestamp = camera;
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
        }
    };

    private void recordAudioOen() {
        // The speaker state is saved before it changes, so that onPressUp can restore it. In
        // one-way mode the speaker is muted during talk; otherwise it is unmuted.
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
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
            }
        });
    }

    private void recordAudioTwo() {
        // Two-way talk always unmutes the speaker first; START_AUDIO_TALK or CLOSE_LOAD_DIALOG
        // closes the loader once the SDK answers.
        Tip.showLoadDialog(this);
        //调用SDK打开对讲功能，开启时不静音
        isMute = !viewDelegate.mScreenVoiceCb.isChecked();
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
        mCameraP2P.startAudioTalk(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int i, int i1, String s) {
                ILogger.e("onSuccess");
                mHandler.sendEmptyMessageDelayed(START_AUDIO_TALK, 0);
                isOnCall = true;
            }

            @Override
            public void onFailure(int i, int i1, int i2) {
                ILogger.e("onFailure");
                mHandler.sendEmptyMessageDelayed(CLOSE_LOAD_DIALOG, 0);
            }
        });
    }


    /**
     * The request codes are 1 for recording, 2 for snapshot, 3 for album, 7 for hold-to-talk and 8
     * for two-way talk. Granting a permission resumes the action that asked for it; hold-to-talk
     * resumes only while the button is still held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1)
            recordingVideo();
        else if (requestCode == 2)
            takePhotos();
        else if (requestCode == 3)
            AlbumUtils.openHorAlbum(this);
        else if (requestCode == 7 && isSpeaking)
            recordAudioOen();
        else if (requestCode == 8)
            recordAudioTwo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LanguageManager.languageSwitch(this, BaseConfig.language);
        // Only a permanent denial opens the app-settings dialog, with the storage text for codes 1
        // to 3 and the microphone text for codes 7 and 8; a simple denial does nothing.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build().show();
            }
        } else if (requestCode == 7 || requestCode == 8) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_microphone_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build().show();
            }
        }
    }
}
