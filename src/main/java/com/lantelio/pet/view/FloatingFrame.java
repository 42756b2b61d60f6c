/*
 * Shows one camera's live preview in an in-app floating window and runs the P2P camera session
 * behind it. show first secures the overlay permission, then picks a device from
 * AppConfig.sAllOpenFloatingFrameList: directly when there is one, through a choice dialog when
 * there are several. OpenFloatingFrame inflates the layout, binds views and listeners, creates the
 * session, connects, and on success starts preview and applies the voice checkbox's mute state.
 * The flags isRecording, isSpeaking, isTalking and isMute, together with the session's
 * isConnecting state, let the snapshot, recording, full-screen and push-to-talk handlers block
 * each other.
 */
package com.lantelio.pet.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.single_ipc.SingleLandscapeIpcDeviceActivity;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

import java.io.File;

/**
 * 全局视频浮窗，全屏时跳转到 SingleLandscapeIpcDeviceActivity 横屏显示.
 */

public class FloatingFrame implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, WaterButtonLayout1.OnBtnPressListener {

    /**
     * Created lazily by getInstance without locking; the same object and its view fields are
     * reused across every show and destroy cycle.
     */
    private static FloatingFrame instance;
    /**
     * Camera currently shown; it is set in show or in the chooser dialog before OpenFloatingFrame,
     * and passed to createCameraP2P, connect, createVideoView and the full-screen intent.
     */
    private String devId;

    /**
     * Starts false to match setDragEnable(false); only the lock icon toggles it.
     */
    private boolean isDragEnable;
    public ImageView mLoadingIndicatorView;
    public TuyaCameraView mLivePlayView;
    public ImageButton mConnectErr;
    public ImageView mMoveLockIv;
    public CheckBox mScreenRecordingCb, mScreenVoiceCb;
    public CountdownView mScreenDownTimeCv;
    public ImageView mScreenPhotoIv;
    private WaterButtonLayout1 mIntercom;

    private File mCurMediaFile;// 最新录像或截屏的文件缓存.
    /**
     * Base file name (current millis) of the recording in progress; both the .mp4 and the .jpg
     * cover are derived from it, so it must keep its value until stop has finished.
     */
    private String mRecordVideoName;

    private Activity mHostActivity;
    /**
     * Also published as AppConfig.sCameraP2P; it is null until initCamera gets a session, and
     * handlers check it before use.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * Storage permissions requested before a snapshot; the constructor fills them by API level.
     */
    private String[] permissions = new String[]{};
    /**
     * Every setMute and snapshot call passes this mode; this class never reassigns it.
     */
    private ICameraP2P.PLAYMODE playmode = ICameraP2P.PLAYMODE.LIVE;
    private boolean isRecording = false;// 是否录制中。
    /**
     * True while the talk button is held, even if talking is then refused; it blocks starting a
     * recording.
     */
    private boolean isSpeaking = false;
    /**
     * Becomes true only once startAudioTalk has been issued, so onPressUp stops talk only after a
     * real start.
     */
    private boolean isTalking = false;
    /**
     * Sound state to restore when talking ends (true means setMute 1); captured at press-down or
     * passed to reconnection.
     */
    private boolean isMute = true;

    private FloatingFrame() {
        // From API 33 the two media-read permissions replace the external-storage pair;
        // checkPermission tests the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    public static FloatingFrame getInstance() {
        if (instance == null) {
            instance = new FloatingFrame();
        }
        return instance;
    }

    /**
     * 界面调度入口
     */
    public void show(Activity hostActivity) {
        // Stored before the guard so later callbacks and dialogs use this activity; an empty
        // device list shows nothing.
        mHostActivity = hostActivity;
        if (mHostActivity == null || AppConfig.sAllOpenFloatingFrameList.size() == 0) {
            return;
        }

        //首先检查悬浮框权限，没有则申请
        if (!PermissionUtils.checkPermission(mHostActivity)) {
            // The callback repeats the one-or-many device choice only when the permission is
            // granted; on refusal nothing opens. The return below keeps the window from also
            // opening on this pass.
            PermissionUtils.requestPermission(mHostActivity, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isOpen) {
                    if (isOpen) {
                        if (AppConfig.sAllOpenFloatingFrameList.size() == 1) {
                            devId = AppConfig.sAllOpenFloatingFrameList.get(0).getDevId();
                            OpenFloatingFrame();
                        } else {
                            showVideoDialog();
                        }
                    }
                }
            });
            return;
        }

        // One device opens directly; two or more go through the chooser dialog.
        if (AppConfig.sAllOpenFloatingFrameList.size() == 1) {
            devId = AppConfig.sAllOpenFloatingFrameList.get(0).getDevId();
            OpenFloatingFrame();
        } else {
            showVideoDialog();
        }
    }

    private void OpenFloatingFrame() {
        // The Boolean from isShow is null-checked before unboxing; an already visible window is
        // left as it is.
        if (EasyFloat.isShow() != null && EasyFloat.isShow()) {
            return;
        }

        //给程序设置一个悬浮窗
        EasyFloat.with(mHostActivity)
                .setShowPattern(ShowPattern.FOREGROUND)//悬浮窗仅展示在主应用内
                .setDragEnable(false)//悬浮框默认不可滑动
                .setMatchParent(true, false)
                .setGravity(Gravity.CENTER_HORIZONTAL, 0, (int) MyApplication.getInstance().getResources().getDimension(R.dimen.y100))
                .setLayout(R.layout.video_float_layout, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        // The layout is inflated here, and camera setup and connect run only when
                        // the video view was found in it.
                        initView(view);
                        if (mLivePlayView != null){
                            initCamera();
                            p2pConnect();
                        }
                    }
                })
                .show();
    }

    private void initView(View view) {
        if (view == null) {
            return;
        }
        mLoadingIndicatorView = view.findViewById(R.id.live_port_loading);
        mLivePlayView = view.findViewById(R.id.live_video_view);
        mConnectErr = view.findViewById(R.id.live_port_refresh);

        mMoveLockIv = view.findViewById(R.id.move_lock_iv);

        mScreenRecordingCb = view.findViewById(R.id.screen_recording_cb);
        mScreenVoiceCb = view.findViewById(R.id.screen_voice_cb);
        mScreenDownTimeCv = view.findViewById(R.id.screen_down_time_cv);
        mScreenPhotoIv = view.findViewById(R.id.screen_photo_iv);
        mIntercom = view.findViewById(R.id.screen_intercom_wbl);

        // Animated loader that stays until preview starts or a connect or preview failure hides
        // it.
        Glide.with(MyApplication.getInstance()).load(R.mipmap.ipc_loading).into(mLoadingIndicatorView);
        // Sizes the video to 16:9 of the screen width; e.g. width 1080 gives 1080 × 607, since
        // 1080*9 = 9720 and 9720/16 = 607 in integer division.
        mLivePlayView.setLayoutParams(new RelativeLayout.LayoutParams(BaseConfig.sScreenWidth, BaseConfig.sScreenWidth * 9/16));

        initListener(view);
    }

    private void initListener(View view) {
        // Lock, close and full screen are wired here; the handlers that need a live session
        // re-check it themselves.
        mMoveLockIv.setOnClickListener(this);
        view.findViewById(R.id.close_iv).setOnClickListener(this);
        view.findViewById(R.id.live_full_screen_iv).setOnClickListener(this);

        //以下监听事件需要连接成功才能操作
        mScreenPhotoIv.setOnClickListener(this);
        mConnectErr.setOnClickListener(this);
        mScreenRecordingCb.setOnCheckedChangeListener(this);// 开启/关闭录像
        mScreenVoiceCb.setOnCheckedChangeListener(this);
        mIntercom.setOnBtnPressListener(this);
    }

    public void destroy(){
        // Window teardown comes first. Recording and talk flags are reset, but isSpeaking, isMute
        // and isDragEnable keep their values.
        EasyFloat.dismissAppFloat();
        EasyFloat.hideAppFloat();
        isRecording = false;
        isTalking = false;
        // Removes the listener, disconnects and destroys the session, and clears the shared
        // AppConfig reference.
        if (mCameraP2P != null) {
            // 移除回调.
            mCameraP2P.removeOnP2PCameraListener();
            // 销毁P2P.
            mCameraP2P.disconnect(null);
            mCameraP2P.destroyP2P();
            AppConfig.sCameraP2P = null;
        }
    }

    private boolean checkPermission() {
        // Returns true when at least one of the two storage permissions for this API level is not
        // granted, meaning a request is needed.
        boolean needRequest = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
            }
        }
        return needRequest;
    }

    private void initCamera() {
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        // When the SDK returns no camera instance, the field falls back to whatever
        // AppConfig.sCameraP2P already holds from earlier.
        if (cameraInstance != null) {
            AppConfig.sCameraP2P = mCameraP2P = cameraInstance.createCameraP2P(devId);
        }
        mCameraP2P = AppConfig.sCameraP2P;
        if(mCameraP2P != null){
            // The view callback binds the rendered surface to the session once createVideoView
            // below has created it.
            mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
                @Override
                public void onCreated(Object view) {
                    super.onCreated(view);
                    if (mCameraP2P != null) {
                        mCameraP2P.generateCameraView(mLivePlayView.createdView());
                    }
                }
            });
            mLivePlayView.createVideoView(devId);
            // The listener only forwards to its base class; destroy removes it again.
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
        }
    }

    private void p2pConnect() {
        // Skips when there is no session or when isConnecting already reports true, so repeated
        // refresh taps do not start a second connect.
        if (mCameraP2P == null || mCameraP2P.isConnecting()) {
            return;
        }
        mCameraP2P.connect(devId, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("p2pConnect", "   initCamera  onSuccess");
                // Preview starts only after connect succeeds, and mute is then applied from the
                // voice checkbox.
                startPreview();
                defaultMute();
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                Log.e("p2pConnect", "   initCamera  onFailure");
                if (mHostActivity != null) {
                    // View changes are posted with runOnUiThread; the refresh button shown here
                    // retries through live_port_refresh.
                    mHostActivity.runOnUiThread(() -> {
                        mConnectErr.setVisibility(View.VISIBLE);
                        mLoadingIndicatorView.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    private void startPreview() {
        // Called only from the connect success callback, so mCameraP2P is set here.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                if (mHostActivity != null) {
                    mHostActivity.runOnUiThread(() -> {
                        // INVISIBLE keeps the refresh button's space in the layout, while GONE
                        // removes the loader.
                        mConnectErr.setVisibility(View.INVISIBLE);
                        mLoadingIndicatorView.setVisibility(View.GONE);
                    });
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                if (mHostActivity != null) {
                    mHostActivity.runOnUiThread(() -> {
                        mConnectErr.setVisibility(View.VISIBLE);
                        mLoadingIndicatorView.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    /**
     * 多个设备时弹出选择对话框
     */
    private void showVideoDialog() {
        // Zero or one device is handled by show itself.
        if (mHostActivity == null || AppConfig.sAllOpenFloatingFrameList.size() <= 1) {
            return;
        }

        String[] devNameList = new String[AppConfig.sAllOpenFloatingFrameList.size()];
        int size = AppConfig.sAllOpenFloatingFrameList.size();
        for (int i = 0; i < size; i++) {
            // Names keep the list order, so the dialog's index `which` maps back to the same entry
            // for its devId.
            devNameList[i] = AppConfig.sAllOpenFloatingFrameList.get(i).getDevName();
        }
        // No item is preselected (-1); tapping a name opens the window for that device and closes
        // the dialog.
        new AlertDialog.Builder(mHostActivity, R.style.MyDialogStyle)
                .setSingleChoiceItems(devNameList, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Bounds check in case the list shrank while the dialog was open.
                        if (which < AppConfig.sAllOpenFloatingFrameList.size()) {
                            devId = AppConfig.sAllOpenFloatingFrameList.get(which).getDevId();
                            OpenFloatingFrame();
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onSessionStatusChanged(Object camera, int i, int code) {
            super.onSessionStatusChanged(camera, i, code);
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_lock_iv:
                // The lock only toggles while the session reports isConnecting; it flips drag mode
                // and swaps the icon.
                if (mHostActivity == null || mCameraP2P == null || !mCameraP2P.isConnecting()) {
                    return;
                }
                isDragEnable = !isDragEnable;
                mMoveLockIv.setImageResource(isDragEnable ? R.mipmap.unlock : R.mipmap.lock);
                EasyFloat.appFloatDragEnable(isDragEnable);
                break;
            case R.id.close_iv:
                // Language is reapplied to the host before teardown.
                updateLanguage();
                destroy();
                break;
            case R.id.live_full_screen_iv:
                // Full screen is refused while recording; the landscape activity gets devId and
                // isMute, which is the inverse of the voice checkbox.
                if (mHostActivity == null || mCameraP2P == null || !mCameraP2P.isConnecting() || isRecording) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("devId", devId);
                intent.putExtra("isMute", !mScreenVoiceCb.isChecked());
                intent.setClass(mHostActivity, SingleLandscapeIpcDeviceActivity.class);
                mHostActivity.startActivity(intent);
                break;

            //以下按钮必须在连接成功之后才有效
            case R.id.screen_photo_iv://抓图
                // Snapshots are refused while the recording checkbox is checked.
                if (mHostActivity == null || mCameraP2P == null || !mCameraP2P.isConnecting() || mScreenRecordingCb.isChecked()) {
                    return;
                }
                // On missing permissions it asks with request code 1 and stops; the user taps
                // again once granted.
                if(checkPermission()){
                    Tip.showToast(mHostActivity, R.string._permission_need);
                    ActivityCompat.requestPermissions(mHostActivity, permissions, 1);
                    return;
                }

                // The load dialog is closed in handlesnapshot after a successful snapshot, in
                // onFailure, or in the catch below if snapshot throws.
                Tip.showLoadDialog(MyApplication.getInstance());
                try {
                    // The snapshot is written under FileUtils.getDir, and `data` comes back as its
                    // full path, kept in mCurMediaFile for the album scan.
                    mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), MyApplication.getInstance(), playmode, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            if (mHostActivity == null) {
                                return;
                            }

                            // Cached before the UI hop so handlesnapshot can scan this file on
                            // older API levels.
                            mCurMediaFile = new File(data);
                            mHostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handlesnapshot(data, true);
                                }
                            });
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            ILogger.e("snapshot onFailure " + errCode);
                            if (mHostActivity != null) {
                                // Only the loading dialog is closed on failure; no message is
                                // shown.
                                mHostActivity.runOnUiThread(() -> Tip.closeLoadDialog());
                            }
                        }
                    });

                } catch (Exception e) {
                    Tip.closeLoadDialog();
                    e.printStackTrace();
                }
                break;
            case R.id.live_port_refresh:
                // Manual retry: the error button hides, the loader shows, and connect runs again.
                mConnectErr.setVisibility(View.INVISIBLE);
                mLoadingIndicatorView.setVisibility(View.VISIBLE);
                p2pConnect();
                break;
        }
    }

    private void recordingVideo() {
        // Below API 19 the recording toggle does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        //开始录制本地MP4.
        recordingLocalMp4();
    }

    private void recordingLocalMp4() {
        // Starts a recording when none is running and stops it otherwise; isRecording only changes
        // in the SDK callbacks.
        if (mCameraP2P == null) return;
        // 判断当前是否正在录制.
        if (!isRecording) {
            // The directory is created on demand before the SDK writes into it.
            File dir = new File(CommonUtils.RECORD_VIDEO_PATH); // 录制文件目录
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Millisecond timestamp as the name, e.g. 1700000000000 gives 1700000000000.mp4 and a
            // cover named 1700000000000.jpg.
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, MyApplication.getInstance(), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (mHostActivity == null) {
                        return;
                    }
                    // isRecording becomes true only once the SDK confirms the start, and the .mp4
                    // path is rebuilt from the directory and name for the later album scan.
                    isRecording = true;
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".mp4");
                    mHostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checks the box and starts the timer.
                            recordStatue(true);
                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    ILogger.e("startRecordLocalMp4 onFailure " + errCode);
                    if (mHostActivity == null) {
                        return;
                    }
                    mHostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The checkbox reverts when the start fails.
                            mScreenRecordingCb.setChecked(false);
                        }
                    });
                }
            });
        } else {
            mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (mHostActivity == null) {
                        return;
                    }
                    isRecording = false;
                    // From API 29 the file is registered through StaticUtils.saveFor29 with false
                    // here, whereas handlesnapshot passes true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String path = StaticUtils.substringFor29(data);
                        StaticUtils.saveFor29(MyApplication.getInstance(), path, false);
                    }
                    mHostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ToastUtil().Short(mHostActivity, R.string.video_to_my_album).show();
                            handleVideoRecordOver();
                        }
                    });
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    if (mHostActivity == null) {
                        return;
                    }
                    // Cleared on failure too, so the next tap starts a new recording instead of
                    // retrying the stop.
                    isRecording = false;
                    mHostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mScreenRecordingCb.setChecked(false);
                            // 停止录制失败的话应该默认删除掉封面图.
                            File file = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg");
                            FileUtils.deleteFile(file);
                        }
                    });
                }
            });
            // The UI stops right after the stop request is issued, without waiting for its
            // callback: the timer hides and the box unchecks.
            recordStatue(false);
        }
    }

    /**
     * 处理视频录制结束后的操作.
     */
    private void handleVideoRecordOver() {
        // 处理点击录制的checkbox复位.
        mScreenRecordingCb.setChecked(false);
        // 通知相册扫描.
        AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
        // 录制结束后还需要删除封面图片.
        File file = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg");
        // mRecordVideoName must still hold the finished recording's name here, or a different
        // cover file would be deleted.
        FileUtils.deleteFile(file);
    }

    /**
     * 开始录制后需要重新设置录制状态.
     */
    private void recordStatue(boolean statue) {
        // This setChecked re-enters onCheckedChanged, but isPressed is false then, so it cannot
        // start or stop a recording.
        mScreenRecordingCb.setChecked(statue);
        recordingTimeView(statue);
    }

    /**
     * 录像显示时间.
     */
    private void recordingTimeView(boolean isShow) {
        // INVISIBLE keeps the timer's layout space; the CountdownView clock starts or stops with
        // it.
        mScreenDownTimeCv.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (isShow) {
            mScreenDownTimeCv.recordingStart();
        } else {
            mScreenDownTimeCv.recordingStop();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checkboxes are ignored without a host or without a session reporting isConnecting.
        if (mHostActivity == null) {
            return;
        }
        if (mCameraP2P == null || !mCameraP2P.isConnecting()) {
            return;
        }
        //开始录像、开启声音、关闭录像、关闭声音的逻辑
        if (buttonView == mScreenVoiceCb) {//声音
            // While recording, voice changes revert; otherwise setMute gets 0 for sound on and 1
            // for muted.
            if (mCameraP2P == null || !mCameraP2P.isConnecting() || isRecording) {
                mScreenVoiceCb.setChecked(!isChecked);
            } else {
                mCameraP2P.setMute(playmode, isChecked ? 0 : 1, null);
                mScreenVoiceCb.setChecked(isChecked);
            }
        } else if (buttonView == mScreenRecordingCb) {// 录像
            // Without isConnecting the recording box is forced back off.
            if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
                mScreenRecordingCb.setChecked(false);
                return;
            }
            // isPressed separates user taps from the programmatic setChecked calls made by
            // recordStatue and the SDK callbacks.
            if (mCameraP2P != null && mCameraP2P.isConnecting() && buttonView.isPressed()) {// 只有用户点击才会触发.
                // 判断权限，权限有了开启录制的话，那么需要开启录制时钟和录制动画。
                if (isSpeaking) {
                    Tip.showToast(mHostActivity, R.string.pls_stop_talking);
                    mScreenRecordingCb.setChecked(false);
                    return;
                }
                // 判断录制权限.
                if (ContextCompat.checkSelfPermission(MyApplication.getInstance(),
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Tip.showToast(mHostActivity, R.string._permission_need);
                    mScreenRecordingCb.setChecked(false);
                    ActivityCompat.requestPermissions(mHostActivity,
                            new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    // Whether this starts or stops depends on isRecording, not on isChecked.
                    recordingVideo();
                }
            }
        }
    }

    /**
     * 处理截图的回调
     *
     * @param data     文件名称，包含全路径
     * @param isSDCard 是否保存到相册
     */
    private void handlesnapshot(String data, boolean isSDCard) {
        // The only caller passes true. From API 29 the path goes through saveFor29, and earlier
        // levels scan the cached file instead.
        if (isSDCard) {
            new ToastUtil().Short(mHostActivity, R.string.screenshot_to_my_album).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String path = StaticUtils.substringFor29(data);
                StaticUtils.saveFor29(MyApplication.getInstance(), path, true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
                //通過舊的File存儲，通知系統刷新相冊
            }
        }
        // Closes the loading dialog opened in onClick whether or not anything was saved.
        Tip.closeLoadDialog();
    }

    @Override
    public void onPressDown() {
        // Talk needs a session reporting isConnecting.
        if (mHostActivity == null || mCameraP2P == null || !mCameraP2P.isConnecting()) {
            return;
        }

        // Set before the recording and permission checks, so recording stays blocked for the whole
        // press even when talk never starts.
        isSpeaking = true;
        if (mScreenRecordingCb.isChecked()) {
            Tip.showToast(mHostActivity, R.string._pls_stop_recording);
            return;
        }

        if (ContextCompat.checkSelfPermission(mHostActivity,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Tip.showToast(mHostActivity, R.string._permission_need);
            ActivityCompat.requestPermissions(mHostActivity,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }

        // Saves the current sound state for onPressUp. E.g. sound on: isMute = false; in one-way
        // mode the box is unchecked and setMute(1) mutes; on release the box is checked again and
        // setMute(0) restores sound.
        isMute = !mScreenVoiceCb.isChecked();
        // One-way intercom mutes playback while talking, and two-way turns sound on.
        if(BaseConfig.sIsOneWayIntercom){
            if (mScreenVoiceCb.isChecked()){
                mScreenVoiceCb.setChecked(false);//单向对讲，说话的时候自动关闭音频
                mCameraP2P.setMute(playmode, 1, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {}

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {}
                });
            }
        } else if (!mScreenVoiceCb.isChecked()){//双向对讲，说话的时候打开音频
            mScreenVoiceCb.setChecked(true);
            mCameraP2P.setMute(playmode, 0, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {}

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {}
            });
        }

        // Set before the result arrives, so onPressUp stops talk even if the start later fails.
        isTalking = true;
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

    @Override
    public void onPressUp() {
        // isSpeaking is cleared on every release; talk is stopped only when onPressDown got as far
        // as startAudioTalk.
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

        // 对讲结束后恢复之前的声音状态
        mScreenVoiceCb.setChecked(!isMute);
        // 1 mutes and 0 unmutes, matching the restored checkbox state.
        mCameraP2P.setMute(playmode, isMute ? 1 : 0, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {

            }
        });
    }


    public void reconnection(boolean isMute) {
        // Applies a mute state passed in from outside and updates the checkbox to match; the video
        // view is recreated on the existing session only while it reports isConnecting.
        this.isMute = isMute;
        mScreenVoiceCb.setChecked(!isMute);
        if (mCameraP2P != null && mCameraP2P.isConnecting()) {
            mLivePlayView.createVideoView(devId);
        }
        updateLanguage();
    }

    private void defaultMute() {
        if (mCameraP2P == null) {
            return;
        }

        // 按声音开关设置静音
        mCameraP2P.setMute(playmode, !mScreenVoiceCb.isChecked() ? 1 : 0, null);
    }

    public void updateLanguage(){
        // Reapplies BaseConfig.language to the host activity; it is called on close and from
        // reconnection.
        if (mHostActivity != null){
            LanguageManager.languageSwitch(mHostActivity, BaseConfig.language);
        }
    }

}
