/*
 * Drives a camera feeder screen that pairs a live P2P video stream with the device's weekly plan
 * pages. Subclasses supply the day fragments and the settings screen, and may override the plan
 * and feed dps. onCreate reads the device bean, restores the per-device talk mode and quality, and
 * builds the pager through createAdapter. It then seeds the plan and SD card status from cached
 * dps, registers the dp listener and opens the camera, where initCamera connects and starts the
 * preview. The preview, talk and recording flags are shared by every control: recording blocks
 * quality changes, photos, the album, events and settings, and talking blocks sound and recording.
 * onPause ends talk and recording and stops the preview, onResume restarts it, and onDestroy
 * releases the device and P2P objects.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.FeedingPlan50Activity;
import com.lantelio.pet.activity.feed.ordinary.FeedDeviceInfoActivity;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.fragment.feedpage.PageFragment;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.WaterButtonLayout;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Info screen of a camera feeder that shows the live video itself (LiveVideoDelegate,
 * LiveVideoNewDelegate, LiveVideo50Delegate; extra "deviceInfo"). Their layouts share the live
 * view ids, which this class drives as SingleIpcDeviceActivity does: P2P connect and preview,
 * sound, talk, local recording, quality, snapshot, full screen, album and events. Below the video
 * it hosts the day pages of the family's plan dp, the quick feed of the portions chosen in
 * settings, and the plan and settings screens.
 */
public abstract class IPCFeedLiveActivity<T extends AppDelegate> extends ActivityPresenter<T>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes that tell onPermissionsGranted which action to resume once the user allows it.
     */
    private static final int RECORD_PERMISSION = 1;
    private static final int PHOTO_PERMISSION = 2;
    private static final int ALBUM_PERMISSION = 3;
    private static final int TALK_PERMISSION = 6;

    protected TuYaDeviceBean mInfo;
    protected String devId;
    protected ITuyaDevice mTuyaDevice;
    /**
     * Also published in AppConfig.sCameraP2P while this screen lives. It stays null when the IPC
     * SDK gives no camera instance, which is why the controls check for null or go through
     * isConnected.
     */
    protected ITuyaSmartCameraP2P mCameraP2P;
    /**
     * SD card status, dp 110: 1 normal, 2 and 4 abnormal, 3 full, 5 no card.
     */
    protected int mSDStatus;
    /**
     * Filled by createAdapter; showPlan sends every plan string to each page.
     */
    protected final List<PageFragment> mPages = new ArrayList<>();
    /**
     * Every mute, snapshot and talk call addresses the live stream.
     */
    private final ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    /**
     * Set only once a preview has succeeded; onResume uses it to tell the first start, done from
     * onCreate, apart from a restart.
     */
    private boolean isPreviewed;
    /**
     * Changed only by recordState. It turns true when the recorder confirms the start, and false
     * as soon as a stop is asked for.
     */
    private boolean isRecording;
    /**
     * True from startTalk until stopTalk; while it is set, sound and recording taps are refused.
     */
    private boolean isSpeaking;
    /**
     * 1 for HD (clarity 4), 0 for SD (clarity 2), stored per device under "ipcClarityIsHD_".
     */
    private int mQuality;

    /**
     * Callback for the SDK calls whose outcome this screen ignores.
     */
    private final OperationDelegateCallBack mNoResult = new OperationDelegateCallBack() {
        @Override
        public void onSuccess(int sessionId, int requestId, String data) {
        }

        @Override
        public void onFailure(int sessionId, int requestId, int errCode) {
        }
    };

    /**
     * Fills mPages with the 7 day pages and returns the pager adapter of this family.
     */
    protected abstract PagerAdapter createAdapter();

    /**
     * Plan dp, 207 unless the family has another.
     */
    protected String getPlanKey() {
        return BaseConfig.IPC_FEED_PLAN_LIST_KEY;
    }

    /**
     * Quick feed dp 201.
     */
    protected String getFeedKey() {
        return BaseConfig.IPC_FEED_CONTROL_KEY;
    }

    protected abstract Class<?> getSettingActivity();

    /**
     * Opens the plan, the list of the dp 207 plans unless the family has another.
     */
    protected void openPlan() {
        // The default target; subclasses override this to open another plan list, which is also
        // given the device id.
        Intent intent = new Intent(this, FeedingPlan50Activity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        devId = mInfo.getDevId();
        ((TextView) viewDelegate.get(R.id.title_center_tv)).setText(mInfo.getName());
        // The talk mode is stored under the bare device id and defaults to one-way. It is kept in
        // a static field that startTalk reads.
        BaseConfig.sIsOneWayIntercom = (Boolean) Preferences.getParam(this, devId, true);
        // Read before showQuality, so the HD and SD labels show the stored choice from the start.
        mQuality = (Boolean) Preferences.getParam(this, "ipcClarityIsHD_" + devId, false) ? 1 : 0;
        showQuality();
        // The layout starts in its portrait state; onConfigurationChanged switches it later.
        showOrientation(false);
        // Shown only while a shot is fresh or a recording runs; the network tips are not used here.
        for (int id : new int[]{R.id.screenshot_iv, R.id.no_wifi_tip_ll, R.id.ver_no_net_bg_iv}) {
            viewDelegate.get(id).setVisibility(View.GONE);
        }
        for (int id : new int[]{R.id.ver_screen_down_time_cv, R.id.hor_screen_down_time_cv}) {
            viewDelegate.get(id).setVisibility(View.INVISIBLE);
        }

        // createAdapter fills mPages here, so showPlan below can only reach the pages after this
        // step.
        ViewPager viewPager = viewDelegate.get(R.id.content_vp);
        viewPager.setAdapter(createAdapter());
        // The pager wraps positions onto the 7 days, so starting far from 0 lets it swipe both ways.
        viewPager.setCurrentItem(7 * 1000 + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);

        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        // Cached dps give a first plan and SD status; reports through devListener update both
        // later.
        Map<String, Object> dps = StaticUtils.getDps(devId);
        if (dps != null) {
            if (StaticUtils.dp2String(dps, getPlanKey())) {
                showPlan((String) dps.get(getPlanKey()));
            }
            if (StaticUtils.dp2Integer(dps, BaseConfig.IPC_SD_STATUS_KEY)) {
                mSDStatus = (Integer) dps.get(BaseConfig.IPC_SD_STATUS_KEY);
            }
        }
        devListener();
        // Last step, after the views, pages and listener are ready. The connect result arrives
        // later on an SDK callback.
        initCamera();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.title_left_iv, R.id.return_iv, R.id.set_iv, R.id.live_port_refresh,
                R.id.live_full_screen_iv, R.id.ver_screen_photo_iv, R.id.hor_screen_photo_iv, R.id.ver_quality_tv,
                R.id.hor_quality_tv, R.id.local_pic_rl, R.id.housekeeping_rl, R.id.feed_tv, R.id.plan_tv);
        // The portrait and landscape copies of each box share one handler, and onCheckedChanged
        // tells them apart by id.
        for (int id : new int[]{R.id.ver_screen_voice_cb, R.id.hor_screen_voice_cb, R.id.ver_screen_recording_cb, R.id.hor_screen_recording_cb}) {
            ((CompoundButton) viewDelegate.get(id)).setOnCheckedChangeListener(this);
        }
        // Hold to talk: pressing starts the talk and releasing stops it, on both the portrait and
        // the landscape button.
        WaterButtonLayout.OnBtnPressListener talkListener = new WaterButtonLayout.OnBtnPressListener() {
            @Override
            public void onPressDown() {
                startTalk();
            }

            @Override
            public void onPressUp() {
                stopTalk();
            }
        };
        ((WaterButtonLayout) viewDelegate.get(R.id.ver_screen_intercom_wbl)).setOnBtnPressListener(talkListener);
        ((WaterButtonLayout) viewDelegate.get(R.id.hor_screen_intercom_wbl)).setOnBtnPressListener(talkListener);
    }

    private void initCamera() {
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        // Without a camera instance mCameraP2P stays null and the stream never starts, while the
        // dp listener and plan pages still work.
        if (cameraInstance == null) {
            return;
        }
        AppConfig.sCameraP2P = mCameraP2P = cameraInstance.createCameraP2P(devId);
        TuyaCameraView cameraView = viewDelegate.get(R.id.live_video_view);
        // The P2P object can only draw into the video view once that view exists, so it is bound
        // in onCreated, which follows createVideoView below.
        cameraView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                mCameraP2P.generateCameraView(cameraView.createdView());
            }
        });
        cameraView.createVideoView(devId);
        connect();
    }

    /**
     * Starts the preview on the open session, or connects first.
     */
    private void connect() {
        // The spinner replaces the refresh button for the whole attempt; showRefresh reverses this
        // on failure.
        viewDelegate.get(R.id.live_port_loading).setVisibility(View.VISIBLE);
        viewDelegate.get(R.id.live_port_refresh).setVisibility(View.INVISIBLE);
        // An open session skips the connect step and goes straight to the preview.
        if (mCameraP2P.isConnecting()) {
            preview();
            return;
        }
        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The SDK results are posted to the UI thread because the follow-up steps touch
                // views.
                runOnUiThread(() -> preview());
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                runOnUiThread(() -> showRefresh());
            }
        });
    }

    private void preview() {
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isPreviewed = true;
                runOnUiThread(() -> {
                    viewDelegate.get(R.id.live_port_loading).setVisibility(View.GONE);
                    viewDelegate.get(R.id.preview_iv).setVisibility(View.GONE);
                    // The sound follows the voice box and the stream the stored quality.
                    mCameraP2P.setMute(playmode, isVoiceOn() ? 0 : 1, null);
                    // mQuality 1 asks for clarity 4 and 0 asks for clarity 2.
                    mCameraP2P.setVideoClarity(mQuality == 1 ? 4 : 2, mNoResult);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                runOnUiThread(() -> showRefresh());
            }
        });
    }

    private void showRefresh() {
        viewDelegate.get(R.id.live_port_loading).setVisibility(View.GONE);
        viewDelegate.get(R.id.live_port_refresh).setVisibility(View.VISIBLE);
    }

    protected boolean isConnected() {
        // Needs both the P2P object and an open session; it guards every control that talks to the
        // camera.
        return mCameraP2P != null && mCameraP2P.isConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate starts the first preview; later resumes restart the one onPause stopped.
        if (!isPreviewed || mCameraP2P == null) {
            return;
        }
        TuyaCameraView cameraView = viewDelegate.get(R.id.live_video_view);
        cameraView.onResume();
        // The camera view is bound again after its own onResume, before connecting and previewing.
        mCameraP2P.generateCameraView(cameraView.createdView());
        connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Talk and recording end before the preview stops, so neither runs on while the screen is
        // hidden.
        if (isSpeaking) {
            stopTalk();
        }
        if (isRecording) {
            // With isRecording set, recording() takes its stop branch and saves the file.
            recording();
        }
        if (mCameraP2P != null) {
            mCameraP2P.stopPreview(null);
            ((TuyaCameraView) viewDelegate.get(R.id.live_video_view)).onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
        if (mCameraP2P != null) {
            // Clears the shared static too, so nothing else keeps using this destroyed P2P object.
            mCameraP2P.removeOnP2PCameraListener();
            mCameraP2P.destroyP2P();
            AppConfig.sCameraP2P = null;
        }
        // Closes the snapshot loading dialog in case its callback has not come yet.
        Tip.closeLoadDialog();
    }

    private void showPlan(String plan) {
        for (PageFragment page : mPages) {
            page.setPlan(plan);
        }
    }

    /**
     * Called with each dp report of the device.
     */
    protected void onDpUpdate(Map<String, Object> dps) {
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String id, String dpStr) {
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dps, getPlanKey())) {
                    showPlan((String) dps.get(getPlanKey()));
                }
                // Reported numbers arrive as Double, so the status is truncated to an int for the
                // replay choice.
                if (StaticUtils.dp2Double(dps, BaseConfig.IPC_SD_STATUS_KEY)) {
                    mSDStatus = ((Double) dps.get(BaseConfig.IPC_SD_STATUS_KEY)).intValue();
                }
                // Subclasses see each report after the plan and SD status have been applied.
                IPCFeedLiveActivity.this.onDpUpdate(dps);
            }

            @Override
            public void onRemoved(String id) {
                finish();
            }

            @Override
            public void onStatusChanged(String id, boolean online) {
                // Going offline closes the screen; coming back online does nothing here.
                if (!online) {
                    finish();
                }
            }

            @Override
            public void onNetworkStatusChanged(String id, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String id) {
                ((TextView) viewDelegate.get(R.id.title_center_tv)).setText(StaticUtils.getTuyaName(id));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.return_iv:
                // Leaves full screen; onConfigurationChanged then restores the portrait layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.live_full_screen_iv:
                if (isConnected()) {
                    onFullScreen();
                }
                break;
            case R.id.live_port_refresh:
                // Refresh reconnects; without a P2P object there is nothing to retry.
                if (mCameraP2P != null) {
                    connect();
                }
                break;
            case R.id.ver_screen_photo_iv:
            case R.id.hor_screen_photo_iv:
                // A photo needs an open session, no running recording and storage permission. When
                // the permission is missing it is requested, and onPermissionsGranted takes the
                // photo.
                if (isConnected() && !isRecording && hasPermissions(PHOTO_PERMISSION, Constants.STORAGE_PERMISSION)) {
                    takePhoto();
                }
                break;
            case R.id.ver_quality_tv:
            case R.id.hor_quality_tv:
                // Quality is locked while recording, with a toast; otherwise it needs an open
                // session.
                if (isRecording) {
                    Tip.showToast(this, R.string.dev_change_hd);
                } else if (isConnected()) {
                    chooseQuality();
                }
                break;
            case R.id.local_pic_rl:
                if (!isRecording && hasPermissions(ALBUM_PERMISSION, Constants.STORAGE_PERMISSION)) {
                    AlbumUtils.openAlbum(this);
                }
                break;
            case R.id.housekeeping_rl:
                if (!isRecording) {
                    Intent intent = new Intent(this, HistoryCameraPlayListActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("productId", mInfo.getProductId());
                    startActivity(intent);
                }
                break;
            case R.id.feed_tv:
                // Quick feed goes through FeedDeviceInfoActivity.quickFeed with this family's feed
                // dp and does not depend on the video session.
                FeedDeviceInfoActivity.quickFeed(mTuyaDevice, devId, getFeedKey());
                break;
            case R.id.plan_tv:
                openPlan();
                break;
            case R.id.set_iv:
                if (!isRecording && !CommonUtils.isFastClick()) {
                    // As MainFragment opens the settings of a camera feeder.
                    Intent intent = new Intent(this, getSettingActivity());
                    intent.putExtra("deviceInfo", mInfo);
                    intent.putExtra("isIpc", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Turns to landscape; onConfigurationChanged swaps the controls.
     */
    protected void onFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            // Landscape hides the status bar for a full-screen picture, and portrait brings it
            // back.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        showOrientation(landscape);
    }

    /**
     * Portrait shows the title and the page under the video (its controls, rows and day pages);
     * landscape only the video and the controls over it.
     */
    private void showOrientation(boolean landscape) {
        for (int id : new int[]{R.id.title_root, R.id.ver_screen_page_ll}) {
            viewDelegate.get(id).setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
        for (int id : new int[]{R.id.hor_screen_root_rl, R.id.return_iv}) {
            viewDelegate.get(id).setVisibility(landscape ? View.VISIBLE : View.GONE);
        }
        // Posted so that the display metrics are those of the new orientation.
        viewDelegate.get(R.id.live_video_view).post(() -> sizeLiveView(landscape));
    }

    /**
     * 16:9 under the title in portrait, the whole screen in landscape.
     */
    private void sizeLiveView(boolean landscape) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The portrait height is width * 9 / 16 in integer arithmetic, so a 1080 px wide screen
        // gives 607 px. Landscape uses the full display height.
        int height = landscape ? dm.heightPixels : dm.widthPixels * 9 / 16;
        // New params replace any size or rules the layout gave the view.
        viewDelegate.get(R.id.live_video_view).setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, height));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only taps act; the boxes are set from code to follow the camera.
        if (!buttonView.isPressed()) {
            return;
        }
        if (buttonView.getId() == R.id.ver_screen_voice_cb || buttonView.getId() == R.id.hor_screen_voice_cb) {
            if (!isConnected() || isRecording || isSpeaking) {
                // Reverts the box the tap changed, because the sound cannot change now.
                buttonView.setChecked(!isChecked);
                return;
            }
            // Both copies are set. The copy that was not tapped reports isPressed false, so its
            // callback returns at once and no loop starts.
            setVoiceBoxes(isChecked);
            // 0 turns the sound on, 1 mutes.
            mCameraP2P.setMute(playmode, isChecked ? 0 : 1, null);
        } else {
            // The recording boxes follow the recorder, not the tap.
            buttonView.setChecked(isRecording);
            if (!isConnected()) {
                return;
            }
            if (isSpeaking) {
                Tip.showToast(this, R.string.pls_stop_talking);
                return;
            }
            if (hasPermissions(RECORD_PERMISSION, Constants.STORAGE_PERMISSION)) {
                recording();
            }
        }
    }

    private boolean isVoiceOn() {
        // The portrait box stands for both, since setVoiceBoxes keeps the two boxes alike.
        return ((CompoundButton) viewDelegate.get(R.id.ver_screen_voice_cb)).isChecked();
    }

    private void setVoiceBoxes(boolean on) {
        ((CompoundButton) viewDelegate.get(R.id.ver_screen_voice_cb)).setChecked(on);
        ((CompoundButton) viewDelegate.get(R.id.hor_screen_voice_cb)).setChecked(on);
    }

    /**
     * One-way talk mutes the speaker while talking, two-way talk turns it on (per-device choice
     * of IntercomTypeActivity).
     */
    protected void startTalk() {
        // Returns without a message when the session is not up, while recording, when already
        // talking, or while the microphone permission is being asked. A press in those cases does
        // nothing, and talk is not resumed after a grant.
        if (!isConnected() || isRecording || isSpeaking || !hasPermissions(TALK_PERMISSION, Constants.RECORD_AUDIO)) {
            return;
        }
        isSpeaking = true;
        // 1 mutes: one-way talk silences the speaker while talking, and two-way talk keeps it on.
        mCameraP2P.setMute(playmode, BaseConfig.sIsOneWayIntercom ? 1 : 0, null);
        mCameraP2P.startAudioTalk(mNoResult);
    }

    /**
     * Ends the talk and gives the speaker back the state of the voice box.
     */
    protected void stopTalk() {
        if (!isSpeaking) {
            return;
        }
        // Cleared first, so a later call, such as from onPause after the button release, does
        // nothing.
        isSpeaking = false;
        mCameraP2P.stopAudioTalk(mNoResult);
        // Gives the speaker back the state of the voice box.
        mCameraP2P.setMute(playmode, isVoiceOn() ? 0 : 1, null);
    }

    protected boolean isSpeaking() {
        return isSpeaking;
    }

    /**
     * Starts or stops the local MP4 recording; the file is named after the start time.
     */
    private void recording() {
        if (!isRecording) {
            // The start time in milliseconds since the epoch names the file.
            String fileName = String.valueOf(System.currentTimeMillis());
            // Creates the folder when it is missing, so the recorder has somewhere to write.
            new File(CommonUtils.RECORD_VIDEO_PATH).mkdirs();
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, fileName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The flag and the boxes turn on only after the recorder confirms the start.
                    runOnUiThread(() -> recordState(true));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    runOnUiThread(() -> Tip.showToast(IPCFeedLiveActivity.this, R.string.operation_failed));
                }
            });
            return;
        }
        // The flag and the boxes turn off at once, before the stop is confirmed, so the next tap
        // is treated as a new start.
        recordState(false);
        mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                runOnUiThread(() -> {
                    // data is the path of the finished file, which is handed to the gallery.
                    saveToGallery(data, false);
                    Tip.showToast(IPCFeedLiveActivity.this, R.string.video_to_my_album);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
            }
        });
    }

    private void recordState(boolean on) {
        isRecording = on;
        for (int id : new int[]{R.id.ver_screen_recording_cb, R.id.hor_screen_recording_cb}) {
            ((CompoundButton) viewDelegate.get(id)).setChecked(on);
        }
        for (int id : new int[]{R.id.ver_screen_down_time_cv, R.id.hor_screen_down_time_cv}) {
            CountdownView countdownView = viewDelegate.get(id);
            countdownView.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            if (on) {
                // Each countdown view counts the recording time from the moment the recording
                // starts.
                countdownView.recordingStart();
            } else {
                countdownView.recordingStop();
            }
        }
        // The sound cannot be switched while recording.
        viewDelegate.get(R.id.ver_screen_voice_rl).setAlpha(on ? 0.5f : 1f);
        viewDelegate.get(R.id.hor_screen_voice_rl).setAlpha(on ? 0.5f : 1f);
    }

    private void takePhoto() {
        // Blocks the screen until the snapshot callback closes the dialog, on success or on
        // failure.
        Tip.showLoadDialog(this);
        mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, playmode, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                runOnUiThread(() -> {
                    Tip.closeLoadDialog();
                    saveToGallery(data, true);
                    // The shot is shown over the video for 3 s.
                    ImageView screenshotIv = viewDelegate.get(R.id.screenshot_iv);
                    screenshotIv.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(new File(data)).into(screenshotIv);
                    screenshotIv.postDelayed(() -> screenshotIv.setVisibility(View.GONE), 3000);
                });
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                runOnUiThread(() -> Tip.closeLoadDialog());
            }
        });
    }

    private void saveToGallery(String path, boolean isImage) {
        // From API level 29 the file goes through StaticUtils.saveFor29; older versions have the
        // media scanner pick it up.
        if (Build.VERSION.SDK_INT >= 29) {
            StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(path), isImage);
        } else {
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), new File(path));
        }
    }

    private void chooseQuality() {
        new AlertDialog.Builder(this, R.style.MyDialogStyle)
                .setSingleChoiceItems(R.array.camera_quality, mQuality, (dialog, which) -> {
                    dialog.dismiss();
                    // Row 1 asks for clarity 4 and row 0 asks for clarity 2.
                    mCameraP2P.setVideoClarity(which == 1 ? 4 : 2, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            // The camera answers with the clarity it applied.
                            mQuality = Integer.valueOf(data) == 4 ? 1 : 0;
                            // Stored per device as a boolean, under the same key that onCreate
                            // reads.
                            Preferences.setParam(IPCFeedLiveActivity.this, "ipcClarityIsHD_" + devId, mQuality == 1);
                            // Only the label update is posted to the UI thread; the field and the
                            // stored preference are set in the callback itself.
                            runOnUiThread(() -> showQuality());
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                        }
                    });
                })
                .show();
    }

    private void showQuality() {
        ((TextView) viewDelegate.get(R.id.ver_quality_tv)).setText(mQuality == 1 ? "HD" : "SD");
        ((TextView) viewDelegate.get(R.id.hor_quality_tv)).setText(mQuality == 1 ? "HD" : "SD");
    }

    private boolean hasPermissions(int requestCode, String[] perms) {
        // Returns true when every permission is already granted. Otherwise it starts a request and
        // returns false, so the caller's action waits for onPermissionsGranted.
        if (EasyPermissions.hasPermissions(MyApplication.getInstance(), perms)) {
            return true;
        }
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, requestCode, perms)
                .setRationale(getString(requestCode == TALK_PERMISSION ? R.string.need_microphone_permissions : R.string.need_storage_permissions))
                .setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.setting).setTheme(R.style.MyDialogStyle).build());
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Resumes the action that asked for the permission; talk waits for the next press.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The session is checked again, because it may have dropped while the permission dialog
        // was shown.
        if (requestCode == RECORD_PERMISSION && isConnected()) {
            recording();
        } else if (requestCode == PHOTO_PERMISSION && isConnected()) {
            takePhoto();
        } else if (requestCode == ALBUM_PERMISSION) {
            AlbumUtils.openAlbum(this);
        }
    }

    /**
     * A denial leaves the action undone and shows no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
