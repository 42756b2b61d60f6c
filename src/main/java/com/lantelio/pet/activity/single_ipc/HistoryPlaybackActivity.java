/*
 * Plays back a camera's recorded footage over a P2P session for a time window passed in the launch
 * intent, with a timeline ruler, pause and resume, mute, snapshot and local MP4 recording.
 * onCreate reads the intent extras and builds the views, then initCamera reuses or creates the P2P
 * object kept in AppConfig.sCameraP2P, registers the frame listener, seeds the ruler and connects;
 * once connected, defaultPlayBack starts playback and defaultMute requests muted audio. SDK
 * callbacks do not touch most views directly: they post message codes to mHandler, whose switch
 * updates icons, toasts and the loading dialog. The flags isPlay, isPlayback, isRecording,
 * isPlayEnd and isIPCCreateSuccess decide which taps take effect. onPause stops playback and
 * detaches the listener, and onResume re-attaches it and reconnects once a first playback attempt
 * has returned.
 */
package com.lantelio.pet.activity.single_ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.TimePieceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.AVLoadingIndicatorView;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TimelineUnitMode;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class HistoryPlaybackActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    private static final String TAG = "CameraPlaybackActivity";
    /**
     * The video box height is width * 9 / 16 in integer math, so a 1080 px wide screen gives a 607
     * px tall view.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;

    /**
     * Bounds of the playback window in seconds, the same unit as frame timestamps, which is why
     * the ruler multiplies them by 1000. Both default to 0 when the extra is missing; a zero end
     * turns off the end-of-window check in the frame callback, and a zero bound on either side
     * stops the play button from resuming.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * Holds the raw selectDate extra only until onCreate replaces it with the date string
     * formatted from mSelectDateStamp.
     */
    private String mSelectDate;
    private String devId;

    /**
     * The same object as AppConfig.sCameraP2P, so other screens using that field share this
     * session.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    private ImageView mVideoPlayIv;
    public CountdownView mScreenDownTimeCv;
    private TuyaCameraView mVideoView;
    private LinearLayout mVerScreenTitleLl;
    private RelativeLayout mHorScreenTitleLl;
    private ImageView mVerCameraMute;
    private ImageView mVerVideoPlayIv;
    private ImageView mVerZoomIv;
    private TextView mTitleCenterTv;
    private TextView mHorTitleCenterTv;
    private CheckBox mScreenRecordingCb;
    private File mCurMediaFile;
    public AVLoadingIndicatorView mLoadingIndicatorView;
    private String mRecordVideoName;
    /**
     * Set once startPlayBack reports back, on success or failure; until then the play button
     * ignores taps and onResume does nothing.
     */
    private boolean isIPCCreateSuccess = false;

    private TuyaTimelineView mVerRulerView;
    /**
     * Last mute value reported by the SDK. 1 is what defaultMute requests, and the mute icon is
     * shown selected only while this is 1.
     */
    private int mPlaybackMute = 1;
    /**
     * Time of the latest decoded frame in milliseconds, read by the UPDATE_DATA case to move the
     * ruler.
     */
    private long rulerTimestamp;
    protected Map<String, List<String>> mBackDataMonthCache;
    protected Map<String, TimePieceBean> mBackDataDayCache;

    /**
     * Codes for mHandler's switch. They share one switch with the 20xx codes below, so no two may
     * be equal; a code with no case, such as START_SCREEN_AUDIO_LISTENER, is dropped by the
     * switch.
     */
    private final static int UPDATE_DATA = 1;
    private final static int CONTINUOUS_PLAY = 2;
    private final static int STOP_RECORD = 3;
    private final static int RECORD_SUCCESS = 4;
    private final static int RECORD_FAIL = 5;
    private final static int SET_RULER_DATA = 6;

    private final static int SNAPSHOT_CODE = 2017;
    private final static int START_VIDEO_RECORD_FAIL = 2018;
    private final static int START_VIDEO_RECORD = 2019;
    private final static int VIDEO_RECORD_COMPLETE = 2020;
    private final static int P2P_ON_RESUME = 2021;
    private final static int MUTE_RESULT = 2024;
    private final static int ENABLE_AUDIO_OPERATION = 2025;
    private final static int HAND_WHOLE_PLAY_OVER = 2026;
    private final static int DISABLE_AUDIO_OPERATION = 2027;
    private final static int CLOSE_LOAD_DIALOG = 2046;
    private final static int START_SCREEN_AUDIO_LISTENER = 2051;
    private final static int ENABLE_PLAYBACK_AND_AUDIO = 2052;
    private final static int START_PLAY_BACK = 2053;

    // Permission request codes
    private final static int RC_STORAGE_RECORD = 1;
    /**
     * These come back through EasyPermissions to onPermissionsGranted and onPermissionsDenied,
     * which pick the action to run from them.
     */
    private final static int RC_STORAGE_PHOTOGRAPH = 2;
    private final static int RC_STORAGE_PERMISSION = 3;

    /**
     * isPlay tracks paused versus running playback, isPlayback becomes true after the first
     * successful start, and isPlayEnd blocks the play button after the window ends until a new
     * start succeeds.
     */
    private boolean isPlay;
    private boolean isPlayback = false;
    private boolean isRecording = false;
    private boolean isPlayEnd = false;

    /**
     * SDK callbacks post here instead of changing views themselves, so every view update they
     * trigger runs on the handler's thread in the order the messages were posted.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:
                    // Moves the ruler needle to the time of the last frame.
                    mVerRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    break;
                case STOP_RECORD:
                    stopRecordMp4();
                    break;
                case RECORD_SUCCESS:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(HistoryPlaybackActivity.this, R.string.video_to_my_album).show();
                    break;
                case RECORD_FAIL:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(HistoryPlaybackActivity.this, R.string.operation_failed).show();
                    break;
                case SNAPSHOT_CODE:
                    handlesnapshot(msg);
                    break;
                case CLOSE_LOAD_DIALOG:
                    Tip.closeLoadDialog();
                    break;
                case START_VIDEO_RECORD:
                    recordStatue(true);
                    break;
                case START_VIDEO_RECORD_FAIL:
                    recordStatue(false);
                    new ToastUtil().Short(HistoryPlaybackActivity.this, R.string.operation_failed).show();
                    break;
                case VIDEO_RECORD_COMPLETE:
                    handleVideoRecordOver(msg);
                    break;
                // Sent together with HAND_WHOLE_PLAY_OVER once frames pass mEndTime; despite the
                // name it stops playback.
                case P2P_ON_RESUME:
                    if (mCameraP2P != null) {
                        mCameraP2P.stopPlayBack(null);
                    }
                    break;
                case ENABLE_AUDIO_OPERATION:
                    mLoadingIndicatorView.setVisibility(View.GONE);
                    break;
                case HAND_WHOLE_PLAY_OVER:
                    // Shows the centre replay button, greys out the play icon and sets isPlayEnd
                    // so the play icon ignores taps until defaultPlayBack succeeds again.
                    mVerVideoPlayIv.setVisibility(View.VISIBLE);
                    mLoadingIndicatorView.setVisibility(View.GONE);
                    mVideoPlayIv.setImageResource(R.mipmap.disable_playback);
                    isPlayEnd = true;
                    break;
                case DISABLE_AUDIO_OPERATION:
                    mLoadingIndicatorView.setVisibility(View.GONE);
                    break;
                case MUTE_RESULT:
                    handleMute(msg);
                    break;
                case ENABLE_PLAYBACK_AND_AUDIO:
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case START_PLAY_BACK:
                    // Sent after both a fresh start and a resume; shows the pause icon because
                    // playback is now running.
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    break;
            }
            return false;
        }
    });


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void handleMute(Message msg) {
        // arg1 0 means the setMute call succeeded; the icon then mirrors the value the SDK
        // reported rather than the value requested.
        if (msg.arg1 == 0) {
            mVerCameraMute.setSelected(mPlaybackMute == 1);
        } else {
            new ToastUtil().Short(HistoryPlaybackActivity.this, "operation fail").show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is applied before the layout is inflated so the inflated strings use it.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_history_playback);
        // The extras must be read before initView, which titles the screen from devId, and before
        // initCamera, which clamps mSelectDateStamp against mStartTime and mEndTime.
        mSelectDate = getIntent().getStringExtra("selectDate");
        devId = getIntent().getStringExtra("devId");
        mStartTime = getIntent().getIntExtra("startTime", 0);
        mEndTime = getIntent().getIntExtra("endTime", 0);
        // The stamp is compared with mStartTime and mEndTime in initCamera, so str2Long's result
        // is treated as seconds like those bounds.
        mSelectDateStamp = StaticUtils.str2Long(mSelectDate);
        mSelectDate = DateUtils.getDateToString(mSelectDateStamp);
        // initCamera runs last because it needs the video view, the ruler and the clamped start
        // stamp.
        initView();
        initData();
        initListener();
        initCamera();
    }

    private void initView() {
        mTitleCenterTv = findViewById(R.id.title_center_tv);
        mHorTitleCenterTv = findViewById(R.id.hor_title_center_tv);
        mVideoView = findViewById(R.id.camera_video_view);
        mVerCameraMute = findViewById(R.id.ver_camera_mute);
        mVerVideoPlayIv = findViewById(R.id.ver_video_play_iv);
        mVerZoomIv = findViewById(R.id.ver_zoom_iv);
        findViewById(R.id.ver_zoom_iv).setOnClickListener(this);
        findViewById(R.id.video_play_iv).setOnClickListener(this);
        findViewById(R.id.ver_video_play_iv).setOnClickListener(this);
        mVerScreenTitleLl = findViewById(R.id.title_root);
        mHorScreenTitleLl = findViewById(R.id.hor_title_root);
        mScreenRecordingCb = findViewById(R.id.screen_recording_cb);
        mScreenRecordingCb.setOnCheckedChangeListener(this);
        mVideoPlayIv = findViewById(R.id.video_play_iv);
        mScreenDownTimeCv = findViewById(R.id.screen_down_time_cv);
        mVerRulerView = findViewById(R.id.ver_ruler_view);
        mLoadingIndicatorView = findViewById(R.id.live_port_loading);
        mTitleCenterTv.setText(StaticUtils.getTuyaName(devId));
        mHorTitleCenterTv.setText(StaticUtils.getTuyaName(devId));

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Same 16:9 sizing as in onConfigurationChanged, placed below the title bar.
        int height = (screenWidth * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, height);
        rlp.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(rlp);
    }

    private void initData() {
        mBackDataMonthCache = new HashMap<>();
        mBackDataDayCache = new HashMap<>();
        // The mute icon starts selected, matching the muted state defaultMute asks for after
        // connecting.
        mVerCameraMute.setSelected(true);
    }

    private void initCamera() {
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        // A new P2P object is created only when none is stored yet; otherwise the existing shared
        // one is reused.
        if (null != cameraInstance && AppConfig.sCameraP2P == null) {
            AppConfig.sCameraP2P = mCameraP2P = cameraInstance.createCameraP2P(devId);
        }
        mCameraP2P = AppConfig.sCameraP2P;
        // Once the render view exists it is handed to the P2P object so decoded frames have a
        // surface to draw on.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(mVideoView.createdView());
                }
            }
        });

        mVideoView.createVideoView(devId);
        mCameraP2P.registerP2PCameraListener(p2pCameraListener);

        Log.e("initCamera6661", "mSelectDateStamp:" + mSelectDateStamp + "    mStartTime:" + mStartTime + "   mEndTime:" + mEndTime);
        // Chooses where playback starts. Outside the window it starts one second after mStartTime;
        // inside, it backs off 10 seconds but never to or before mStartTime. With start 1000 and
        // end 2000: stamp 1500 gives 1490, stamp 1005 gives 1001 because 995 is not after 1000,
        // and stamp 2500 gives 1001.
        if(mSelectDateStamp>mEndTime || mSelectDateStamp<mStartTime){
            mSelectDateStamp = mStartTime + 1;
        }else{
            if(mSelectDateStamp - 10>mStartTime){
                mSelectDateStamp = mSelectDateStamp - 10;
            }else{
                mSelectDateStamp = mStartTime + 1;
            }
        }

        // The ruler must be seeded from the clamped stamp before playback starts moving its
        // needle.
        initRulerViewData();

        p2pConnect();
    }

    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
        }

        @Override
        public void onReceiveAudioBufferData(int sessionId, int audioFormat, int samplebit, long i, long i1, long l) {
            super.onReceiveAudioBufferData(sessionId, audioFormat, samplebit, i, i1, l);
        }

        @Override
        public void onReceiveFrameYUVData(int bufNo, ByteBuffer frameData, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int width, int height, int row, int col, long timeStamp, long i2, long i3, Object o) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + timeStamp);
            rulerTimestamp = timeStamp * 1000;
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);

            //如果是回放截至视频,则发送播放结束的消息
            if(mEndTime != 0 && timeStamp > mEndTime) {
                mHandler.sendEmptyMessageDelayed(HAND_WHOLE_PLAY_OVER, 0);
                mHandler.sendEmptyMessageDelayed(P2P_ON_RESUME, 0);
            }
        }
    };


    private void p2pConnect() {
        // When isConnecting reports true the existing session is reused and playback starts at
        // once; otherwise it connects first and starts in onSuccess. A failed connect starts
        // nothing, so the loading state stays as it was.
        if (mCameraP2P.isConnecting()) {
            // The stamp is narrowed to int because startPlayBack takes seconds as int.
            defaultPlayBack(mStartTime, mEndTime, (int) mSelectDateStamp);
            defaultMute();
        } else {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    defaultPlayBack(mStartTime, mEndTime, (int) mSelectDateStamp);
                    defaultMute();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("", "");
                }
            });

        }
    }

    private void initRulerViewData() {
        List<TimeBean> clipsList = new ArrayList<>();
        // A single clip from the clamped start stamp to mEndTime marks where the ruler shows
        // recorded footage.
        TimeBean timeBean = new TimeBean();

        timeBean.setStartTime((int) mSelectDateStamp);
        timeBean.setEndTime(mEndTime);

        clipsList.add(timeBean);
        mVerRulerView.setRecordDataExistTimeClipsList(clipsList);
        // The ruler works in milliseconds, so the second-based bounds are multiplied by 1000.
        mVerRulerView.setCurrentTimeConfig((long) mStartTime * 1000);
        mVerRulerView.setUnitMode(TimelineUnitMode.Mode_60);

        // The needle starts two seconds before the window; with mStartTime 1000 it sits at 998000
        // ms.
        mVerRulerView.setCurrentTimeInMillisecond((long) (mStartTime - 2) * 1000);
    }

    private void initListener() {
        mVerCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.hor_title_left_iv).setOnClickListener(this);
        findViewById(R.id.ver_screen_photo_iv).setOnClickListener(this);
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long time1, long time2, long disTime) {

            }

            @Override
            public void onBarActionDown() {

            }

            @Override
            public void onBarMoveFinish(long time1, long time2, long disTime) {
                // The query flags are reset on every drag end, even when the drop position is
                // invalid.
                mVerRulerView.setCanQueryData();
                mVerRulerView.setQueryNewVideoData(false);
                // -1 for either time means the bar was not dropped on a usable position, so
                // playback is left as it is.
                if (time1 == -1 || time2 == -1)
                    return;
                // Restarts playback at the dropped time; mSelectDateStamp is not changed, so the
                // centre replay button still uses the original start.
                onCheckBarMoveFinish((int) disTime);
            }

        });
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the resources' current configuration rather than newConfig.
        Configuration mConfiguration = this.getResources().getConfiguration();
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Posting to the video view defers the resize until the view has been laid out in the
            // new orientation.
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    HistoryPlaybackActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    // In portrait the width is the short side, so the box keeps the 16:9 shape
                    // used in initView.
                    int height = (screenWidth * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, height);
                    mVideoView.setLayoutParams(rlp);
                    mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    mVerZoomIv.setVisibility(View.VISIBLE);
                    mHorScreenTitleLl.setVisibility(View.GONE);
                    mVideoPlayIv.setVisibility(View.VISIBLE);
                }
            });
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    HistoryPlaybackActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    // In landscape the width is the long side, so a 2340 px wide display gives a
                    // 1316 px tall view.
                    int height = (screenWidth * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, height);
                    mVideoView.setLayoutParams(rlp);
                    mVerScreenTitleLl.setVisibility(View.GONE);
                    mVerZoomIv.setVisibility(View.GONE);
                    mHorScreenTitleLl.setVisibility(View.VISIBLE);
                    mVideoPlayIv.setVisibility(View.GONE);
                }
            });
        }
        // Language is applied again after each configuration change, as in onCreate.
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.hor_title_left_iv:
                // Going back to portrait lets onConfigurationChanged restore the portrait layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // Requests landscape and full screen, then makes the video view fill its parent at
            // once without waiting for the rotation.
            case R.id.ver_zoom_iv:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //横屏显示
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                final RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                rlp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(rlp);
                mVerScreenTitleLl.setVisibility(View.GONE);
                mHorScreenTitleLl.setVisibility(View.VISIBLE);
                mVerZoomIv.setVisibility(View.GONE);
                break;
            case R.id.video_play_iv:
                //当前正在录制中，不要操作
                if (isRecording || !isIPCCreateSuccess) return;
                // After the window has ended only the centre replay button restarts playback.
                if(isPlayEnd) return;
                if (isPlay) {
                    // The flag changes only once the SDK confirms, so a failed pause leaves isPlay
                    // true.
                    mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isPlay = false;
                            if (isRecording) {
                                mHandler.sendEmptyMessageDelayed(STOP_RECORD, 0);
                            }
                            mHandler.sendEmptyMessageDelayed(ENABLE_PLAYBACK_AND_AUDIO, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                        }
                    });
                } else {
                    // Resume is attempted only when both window bounds are non-zero.
                    if(mStartTime != 0 && mEndTime != 0) {
                        mCameraP2P.resumePlayBack(new OperationDelegateCallBack() {
                            @Override
                            public void onSuccess(int sessionId, int requestId, String data) {
                                isPlay = true;
                                mHandler.sendEmptyMessageDelayed(START_PLAY_BACK, 0);
                            }

                            @Override
                            public void onFailure(int sessionId, int requestId, int errCode) {
                            }
                        });
                    }
                }
                break;
            case R.id.ver_camera_mute:
                // Mute only works while playback is running.
                if (!isPlayback || !isPlay) return;
                muteClick();
                break;
            case R.id.ver_screen_photo_iv:
                // A snapshot needs a connected session and no recording in progress. Without
                // storage permission it asks with RC_STORAGE_PHOTOGRAPH, and onPermissionsGranted
                // then calls takePhotos.
                if (!mCameraP2P.isConnecting() || mScreenRecordingCb.isChecked()) {
                    return;
                }
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_STORAGE_PHOTOGRAPH, Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
                    return;
                }
                takePhotos();
                break;
            case R.id.ver_video_play_iv:
                // The centre replay button restarts from mSelectDateStamp, the clamped start, not
                // from the ruler position.
                if(mCameraP2P.isConnecting()) {
                    mLoadingIndicatorView.setVisibility(View.VISIBLE);
                    mVerVideoPlayIv.setVisibility(View.INVISIBLE);
                    defaultPlayBack(mStartTime, mEndTime, (int) mSelectDateStamp);
                }
                break;
        }

    }

    /**
     * The loading dialog opened here is closed by the handler. The snapshot uses
     * PLAYMODE.PLAYBACK.
     */
    private void takePhotos() {
        // On success the file path goes into mCurMediaFile and into the message with arg1 0;
        // failure sends arg1 1 and no path.
        Tip.showLoadDialog(this);
        try {
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, ICameraP2P.PLAYMODE.PLAYBACK, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mCurMediaFile = new File(data);
                    mHandler.sendMessage(MessageUtil.getMessage(SNAPSHOT_CODE, 0, data));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendMessage(MessageUtil.getMessage(SNAPSHOT_CODE, 1, null));
                }
            });

        } catch (Exception e) {
            // An exception means no message will arrive to close the dialog, so it is closed here.
            Tip.closeLoadDialog();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets RESULT_OK with an empty intent before finishing; the key still reaches the
            // superclass.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void muteClick() {
        // Flips between 1 and 0: a current value of 1 requests 0, and anything else requests 1.
        int mute = mPlaybackMute == 1 ? 0 : 1;
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, mute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The stored value is the one the SDK reports in data, which must parse as an
                // integer or Integer.valueOf throws inside the callback.
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(MUTE_RESULT, Integer.valueOf(0)));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(MUTE_RESULT, Integer.valueOf(1)));
            }
        });
    }

    private void defaultMute() {
        // Each playback start through p2pConnect asks for mute value 1, whatever the user chose
        // before.
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, 1, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(MUTE_RESULT, Integer.valueOf(0)));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(MUTE_RESULT, Integer.valueOf(1)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first playback attempt has returned, initCamera is still handling the start,
        // so a resume must not connect a second time.
        if(!isIPCCreateSuccess) return;
        mVideoView.onResume();
        if(mCameraP2P != null) {
            // onPause removed the listener and stopped playback, so both are restored and the
            // render view rebound before reconnecting.
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            mCameraP2P.generateCameraView(mVideoView.createdView());
            Log.e("initP2P_onResume3", "   isConnecting:"+mCameraP2P.isConnecting());

            // This restarts playback at mSelectDateStamp and requests mute again.
            p2pConnect();

        }
    }

    /**
     * Playback is stopped and this screen's listener removed from the shared P2P object on every
     * pause; onResume registers it and starts playback again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mCameraP2P != null){
            // A null callback means the stop result is not observed.
            mCameraP2P.stopPlayBack(null);
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued UI messages so none run after destruction; the shared P2P object in
        // AppConfig.sCameraP2P is left in place.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Start position in seconds, clamped in initCamera and used by every restart from p2pConnect
     * and the centre button.
     */
    private long mSelectDateStamp;
    private void onCheckBarMoveFinish(int disTime) {
        defaultPlayBack(mStartTime, mEndTime, disTime);
    }

    /**
     * The parameters shadow the fields of the same names. Any current playback is stopped before
     * the new start. The first callback reports the start result, the second reports when playback
     * of the range finishes.
     */
    private void defaultPlayBack(int mStartTime, int mEndTime, int mSelectDateStamp) {
        // Without a connected session nothing starts and the loading indicator is not shown.
        if (mCameraP2P == null || !mCameraP2P.isConnecting()) return;
        mVerVideoPlayIv.setVisibility(View.GONE);
        mCameraP2P.stopPlayBack(null);
        mLoadingIndicatorView.setVisibility(View.VISIBLE);
        mCameraP2P.startPlayBack( mStartTime, mEndTime, mSelectDateStamp, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                isIPCCreateSuccess = true;
                isPlayEnd = false;
                mHandler.sendEmptyMessageDelayed(ENABLE_AUDIO_OPERATION, 0);
                mHandler.sendEmptyMessageDelayed(START_SCREEN_AUDIO_LISTENER, 0);
                isPlay = true;
                isPlayback = true;
                mHandler.sendEmptyMessageDelayed(START_PLAY_BACK, 0);

                // Writes the bounds used back into the fields; every call in this class passes the
                // fields themselves, so the values stay the same.
                HistoryPlaybackActivity.this.mStartTime = mStartTime;
                HistoryPlaybackActivity.this.mEndTime = mEndTime;

            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                // Failure also marks the start attempt as done, which opens the play button and
                // onResume.
                isIPCCreateSuccess = true;
                mHandler.sendEmptyMessageDelayed(DISABLE_AUDIO_OPERATION, 0);

            }
        }, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The SDK reporting that the range finished triggers the same end handling as
                // passing mEndTime in the frame callback.
                mHandler.sendEmptyMessageDelayed(HAND_WHOLE_PLAY_OVER, 0);
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(DISABLE_AUDIO_OPERATION, 0);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This also fires for setChecked calls from code, such as recordStatue;
        // buttonView.isPressed tells a user tap from those.
        if (mCameraP2P == null) return;
        // Recording needs running playback; the box is forced back off, with a toast only when the
        // user tapped it.
        if (!isPlayback || !isPlay) {
            if (buttonView.isPressed())
                new ToastUtil().Short(HistoryPlaybackActivity.this, R.string.record_condition).show();
            mScreenRecordingCb.setChecked(false);
            return;
        }

        if (mCameraP2P.isConnecting()) {
            // Checks set from code, such as recordStatue(true) after recording starts, return here
            // so they do not start or stop recording again.
            if (!buttonView.isPressed()) return;
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                //如果录制时，没有存储权限，先让开起开关，提示打开权限，如果没打开 权限，不做改变
                mScreenRecordingCb.setChecked(false);
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_STORAGE_RECORD, Constants.STORAGE_PERMISSION)
                        .setRationale(getString(R.string.need_storage_permissions))
                        .setNegativeButtonText(R.string.cancel)
                        .setPositiveButtonText(R.string.setting)
                        .setTheme(R.style.MyDialogStyle)
                        .build());
                // onPermissionsGranted calls recordingVideo when the user grants the permission.
                return;
            }
            recordingVideo();
        }
    }

    private void recordingVideo() {
        // On versions below KitKat a tap does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        } else {
            recordingLocalMp4();
        }
    }

    private void recordingLocalMp4() {
        // Acts as a toggle: starts a recording when none is running, otherwise stops the current
        // one.
        if (!isRecording) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The current time in milliseconds names the file, so the saved file becomes that
            // number followed by .mp4 in the record folder.
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("RecordLocalMp4", "    start     data:" + data);
                    isRecording = true;
                    // mCurMediaFile is set only after the SDK confirms the start, and is scanned
                    // into the album when the stop succeeds.
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".mp4");
                    mHandler.sendEmptyMessageDelayed(START_VIDEO_RECORD, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(START_VIDEO_RECORD_FAIL);
                }
            });
        } else {
            stopRecordMp4();
        }
    }


    private void stopRecordMp4() {
        // The checkbox is reset right after the request by recordStatue(false) below, before the
        // SDK answers.
        mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("RecordLocalMp4", "    stop     data:" + data);
                // VIDEO_RECORD_COMPLETE scans the file into the album, and RECORD_SUCCESS below
                // restores the icon and shows the toast.
                mHandler.sendMessage(MessageUtil.getMessage(VIDEO_RECORD_COMPLETE, 0, data));
                // recordStatue changes views, so it is run on the UI thread from this callback.
                runOnUiThread(() -> recordStatue(false));
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_SUCCESS, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 and later the file is also saved to shared storage through
                    // StaticUtils.saveFor29.
                    StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_FAIL, 0);
            }
        });
        recordStatue(false);
    }

    private void recordStatue(boolean isChecked){
        // setChecked re-enters onCheckedChanged, which returns early because the box was not
        // pressed.
        mScreenRecordingCb.setChecked(isChecked);
        recordingTimeView(isChecked);
    }

    private void recordingTimeView(boolean isChecked) {
        mScreenDownTimeCv.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
        if (isChecked) {
            mScreenDownTimeCv.recordingStart();
            // The play icon looks disabled while recording, matching the play button, which
            // ignores taps while isRecording is set.
            mVideoPlayIv.setImageResource(R.mipmap.disable_playback);
        } else {
            mScreenDownTimeCv.recordingStop();
            // After recording the icon follows the playback state: pause while playing, play while
            // paused.
            mVideoPlayIv.setImageResource(isPlay ? R.mipmap.ipc_pause : R.mipmap.ipc_play);
        }
    }


    private void handlesnapshot(Message msg) {
        // arg1 0 means success with the file path in obj; an empty path closes the dialog without
        // a toast.
        if (msg.arg1 == 0) {
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            new ToastUtil().Short(HistoryPlaybackActivity.this, R.string.screenshot_to_my_album).show();
            // On Android 10 and later the image goes through StaticUtils.saveFor29; earlier
            // versions scan mCurMediaFile into the album.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }
            Tip.closeLoadDialog();
        } else {
            Tip.closeLoadDialog();
            new ToastUtil().Short(this, R.string.operation_failed).show();
        }
    }

    private void handleVideoRecordOver(Message msg) {
        // arg1 0 is the only value stopRecordMp4 sends, so the new MP4 is scanned into the album.
        if (msg.arg1 == 0) {
            mScreenRecordingCb.setChecked(false);
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
        } else {
            mScreenRecordingCb.setChecked(false);
        }
        // On either outcome a .jpg named after the recording in the record folder is deleted.
        FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg"));
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each granted request code runs the action that asked for the permission.
        if (requestCode == RC_STORAGE_RECORD) { //录制
            recordingVideo();
        } else if (requestCode == RC_STORAGE_PHOTOGRAPH) { //拍照
            takePhotos();
        } else if (requestCode == RC_STORAGE_PERMISSION) { //进入相册
            AlbumUtils.openAlbum(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing, and
        // the user can tap again.
        if (requestCode == RC_STORAGE_RECORD || requestCode == RC_STORAGE_PHOTOGRAPH || requestCode == RC_STORAGE_PERMISSION) {
            // 此方法为false 表示点了拒绝，没有点不在询问
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            {
                new AppSettingsDialog.Builder(this).setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint)).build().show();
            }
        }
    }

}
