/*
 * Plays back recordings from one camera device. It connects a camera session that is shared
 * through a static field, asks which days of a month have recordings, loads one day's time
 * segments onto a portrait ruler and a landscape ruler, and starts playback of one segment. Camera
 * callbacks mostly post message codes to mHandler, and handleMessage does the follow-up UI work,
 * so most state changes happen there. When a segment finishes, the next index is queued as
 * CONTINUOUS_PLAY until the list runs out. Snapshots and local MP4 recording of the playback
 * stream first need storage permission, requested through EasyPermissions with request codes 1 and
 * 2.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.single_ipc.RecordingSettingsActivity;
import com.lantelio.pet.bean.RecordInfoBean;
import com.lantelio.pet.bean.TimePieceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.calendar.CalendarView;
import com.lantelio.pet.view.calendar.ChooseDateChangeListener;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TimelineUnitMode;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.bean.MonthDays;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as its own click listener for the toolbar and ruler buttons, as the checked-change listener
 * of the recording checkbox, and as the EasyPermissions callback target for storage requests.
 */
public class HagenSingeIPCCameraPlaybackActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {


    /**
     * Handler message codes. The numeric literals in handleMessage (2017 through 2053) are further
     * codes that callbacks in this class send to the same handler.
     */
    private static final int STOP_RECORD = 3;
    private static final int RECORD_SUCCESS = 4;
    private static final int RECORD_FAIL = 5;
    private static final int SET_RULER_DATA = 6;
    private static final int CONTINUOUS_PLAY = 2;
    private static final int UPDATE_DATA = 1;
    /**
     * Used as height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT, so a 1080 pixel wide
     * screen gives 1080 * 9 / 16 = 607 with integer division.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    private TuyaCameraView mVideoView;
    private LinearLayout mBottomNavigationLl;
    private TextView mTitleCenterTv;
    private ImageView mVerCameraMute;
    private RelativeLayout mHorScreenRoot;
    private RelativeLayout mVerScreenRoot;
    public RelativeLayout mVerScreenTitleLl;
    private TuyaTimelineView mHorRulerView;
    private TextView tvDate;
    private CalendarView mCalendarView;
    private ScrollView mCalendarViewScrollView;
    private ImageView mVerScreenshotIv;
    private ImageView mVideoPlayIv;
    private TuyaTimelineView mVerRulerView;
    /**
     * Read from the launching intent's "devId" extra. It is used to connect, to look up the P2P
     * type, to filter the message list and as the extra passed to the settings screen.
     */
    private String devId;
    /**
     * Stays true until the 2047 message is handled. Only while it is true does
     * queryDayByMonthClick start playback for the selected date.
     */
    private boolean isFirst = true;
    /**
     * p2p connect with mode。
     */
    private int p2pType;
    /**
     * Always taken from AppConfig.sCameraP2P. A new object is created only when that static is
     * null, so later instances reuse whichever session was created first.
     */
    private ITuyaSmartCameraP2P mCameraP2P;

    private CheckBox mScreenRecordingCb;//录像用的
    public CountdownView mScreenDownTimeCv;//录像的时间
    /**
     * Local Video Name
     */
    private String mRecordVideoName;
    /**
     * Holds the last snapshot or MP4 file. handlesnapshot and handleVideoRecordOver pass it to the
     * media scan, so it must be set before their messages are handled.
     */
    private File mCurMediaFile;

    /**
     * Set true when startPlayBack succeeds and false when a pause succeeds. It picks the play or
     * pause icon and, together with isPlayback, gates mute and recording.
     */
    private boolean isPlay;
    /**
     * 1 means muted, which matches defaultMute and the muted icon that initData selects. It is
     * replaced by the integer the SDK returns after each mute call.
     */
    private int mPlaybackMute = 1;
    /**
     * Set once a connection exists, either already in initCamera or when connect succeeds.
     * onResume does nothing until it is true.
     */
    private boolean isIPCCreateSuccess = false;
    /**
     * True from a successful startPlayBack until the second (segment finished) callback of
     * defaultPlayBack fires.
     */
    private boolean isPlayback = false;
    /**
     * Set only in the start-recording success callback and cleared in either stop callback. The
     * play button ignores taps while it is true.
     */
    private boolean isRecording = false;

    /**
     * Callbacks from the camera SDK post here instead of touching views directly. Each case below
     * is the UI follow-up to one of those posts.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                // Snapshot result: arg1 0 carries the saved path in obj, and arg1 1 means failure.
                case 2017:
                    handlesnapshot(msg);
                    break;
                // Sent when playback is paused during a recording or when the last segment ends
                // while recording.
                case STOP_RECORD:
                    stopRecordMp4();
                    break;
                // Recording failed to start: the checkbox and timer are reset before the failure
                // toast is shown.
                case 2018:
                    recordStatue(false);
                    new ToastUtil().Short(HagenSingeIPCCameraPlaybackActivity.this, R.string.operation_failed).show();
                    break;
                case 2019:
                    recordStatue(true);
                    break;
                // Recording stopped successfully; obj holds the data string from the stop
                // callback.
                case 2020:
                    handleVideoRecordOver(msg);
                    break;
                // Mute result: arg1 0 refreshes the icon from mPlaybackMute, and any other value
                // shows a failure toast.
                case 2024:
                    handleMute(msg);
                    break;
                // The bounds check matters because parsePlaybackData may clear and refill
                // mTimelineData between queueing and handling. The queued segment starts from its
                // own start time.
                case CONTINUOUS_PLAY:
                    if (mTimelineData != null && mTimelineData.size() > mSelectRulerPosition) {
                        defaultPlayBack(mTimelineData.get(mSelectRulerPosition).getStartTime(), mTimelineData.get(mSelectRulerPosition).getEndTime(), mTimelineData.get(mSelectRulerPosition).getStartTime(), mSelectRulerPosition);
                    }
                    break;
                // Moves both rulers to the latest frame time, which the frame callback has already
                // converted to milliseconds.
                case UPDATE_DATA:
                    mVerRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    mHorRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    break;
                // Segment times are seconds while the rulers take milliseconds, so an end time of
                // 3600 becomes 3600000. Both rulers get the same clips, then segment 0 plays from
                // its start.
                case SET_RULER_DATA:
                    Tip.showLoadDialog(HagenSingeIPCCameraPlaybackActivity.this);
                    if (mTimelineData != null && mTimelineData.size() != 0) {
                        mVerRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                        mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        mHorRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                        mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        //初始化回看
                        defaultPlayBack(mTimelineData.get(0).getStartTime(), mTimelineData.get(0).getEndTime(), mTimelineData.get(0).getStartTime(), 0);
                    }
                    break;
                // Restores the pause icon, since recordingTimeView showed the disabled icon during
                // recording.
                case RECORD_SUCCESS:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(HagenSingeIPCCameraPlaybackActivity.this, R.string.video_to_my_album).show();
                    break;
                case RECORD_FAIL:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(HagenSingeIPCCameraPlaybackActivity.this, R.string.operation_failed).show();
                    break;
                // Installs the calendar's date listener only after the first month query, then
                // clears isFirst so later month queries no longer auto-play.
                case 2047:
                    mCalendarView.refreshCalendarUi();
                    mCalendarView.setChooseDateChangeListener(new ChooseDateChangeListener() {
                        @Override
                        public void chooseDateChange(LocalDate currentChooseDate) {
                            // Tapping the date that is already selected does nothing, so the same
                            // day is not queried twice.
                            if (!mSelectDate.equals(currentChooseDate.toString())) {
                                mSelectDate = currentChooseDate.toString();
                                playSelectVideo();
                            }
                        }
                    });
                    isFirst = false;
                    break;
                // 2052 follows a successful pause, 2053 a successful start, and 2051 a failure or
                // finished query; all three close the load dialog.
                case 2052:
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2053:
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                case 2051:
                    Tip.closeLoadDialog();
                    break;
            }
            // Returning false lets the message go on to any default handling after this callback.
            return false;
        }
    });
    /**
     * timestamp
     */
    private long rulerTimestamp;

    /**
     * Holds either "yyyy-MM-dd" (plus an optional time part after a space) or "yyyy-M" after month
     * navigation. The query methods split it on "-" and " " to get year, month and day.
     */
    private String mSelectDate;

    /**
     * Only the frame callback does work here; the session and audio overrides just call through to
     * the superclass.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
        }

        @Override
        public void onReceiveAudioBufferData(int sessionId, int channel, int dataType, long sampleRate, long dataWidth, long bufferType) {
            super.onReceiveAudioBufferData(sessionId, channel, dataType, sampleRate, dataWidth, bufferType);
        }

        @Override
        public void onReceiveFrameYUVData(int sessionId, ByteBuffer frame, ByteBuffer dataType,
                                          ByteBuffer buffer, int videoWidth, int videoHeight, int queueNum,
                                          int streamType, long timestamp, long channel, long bufferType, Object o) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + timestamp);
            // The frame timestamp is treated as seconds and scaled to milliseconds for the rulers:
            // 3600 becomes 3600000. Dividing by 1000 later gives back the playTime in seconds used
            // to resume.
            rulerTimestamp = timestamp * 1000;
            // A ruler update is posted for every decoded frame.
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);

        }
    };
    /**
     * Filled with the day lists and segment lists returned by queries, keyed by the SDK's current
     * month and day keys.
     */
    protected Map<String, List<String>> mBackDataMonthCache;
    protected Map<String, List<TimePieceBean>> mBackDataDayCache;
    /**
     * Days of the last queried month that have recordings. playSelectVideo reads it without a null
     * check, so a month query must succeed first.
     */
    private MonthDays mMonthDays;
    /**
     * Segments of the selected day in seconds, in the order the query returned them. Segment
     * lookups and auto-advance use indexes into this list.
     */
    private List<TimeBean> mTimelineData;
    /**
     * Index of the segment now playing, or the one queued next by the finish callback.
     */
    private int mSelectRulerPosition;
    /**
     * mStartTime and mEndTime hold the bounds of the last segment that started successfully. Zero
     * in either one means nothing has played yet, and resume is skipped.
     */
    private int mStartTime;
    private int mEndTime;


    /**
     * The system result is forwarded so EasyPermissions can call onPermissionsGranted or
     * onPermissionsDenied with the original request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //将权限回调转发给EasyPermissions进行 分析和 回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Loads the segments of mSelectDate's day, but only if that day appears in mMonthDays.
     * Otherwise it closes the dialog and returns without querying.
     */
    private void playSelectVideo() {
        try {
            if (!TextUtils.isEmpty(mSelectDate)) {
                //2020-7-29
                if (mSelectDate.contains("-")) {
                    Tip.showLoadDialog(this);
                    // Splitting on the space drops any time part, so "yyyy-MM-dd HH:mm" and
                    // "yyyy-MM-dd" both leave just the date.
                    String[] split = mSelectDate.split(" ");
                    String date = split[0];
                    String[] split1 = date.split("-");
                    // The day part must equal one of the returned day strings exactly, because
                    // contains compares strings.
                    if (!mMonthDays.getDataDays().contains(split1[2])) {
                        Tip.closeLoadDialog();
                        return;
                    }

                    Tip.showLoadDialog(this);

                    // On success the result goes to parsePlaybackData, which rebuilds the timeline
                    // and starts playback through SET_RULER_DATA.
                    mCameraP2P.queryRecordTimeSliceByDay(StaticUtils.parseInt(split1[0]), StaticUtils.parseInt(split1[1]), StaticUtils.parseInt(split1[2]), new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            parsePlaybackData(data);
                            Tip.closeLoadDialog();
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            mHandler.sendEmptyMessage(2051);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tip.closeLoadDialog();
        }

    }

    /**
     * Turns a day's JSON record list into TimeBean segments. A zero count shows the no-data toast;
     * a nonzero count with null or empty items changes nothing.
     */
    private void parsePlaybackData(Object data) {
        RecordInfoBean recordInfoBean = JSONObject.parseObject(data.toString(), RecordInfoBean.class);

        if (recordInfoBean.getCount() != 0) {
            List<TimePieceBean> items = recordInfoBean.getItems();
            if (items != null && items.size() != 0) {
                // Playback is stopped before mTimelineData is replaced, so no playing segment
                // indexes into the new list.
                mCameraP2P.stopPlayBack(null);
                mBackDataDayCache.put(mCameraP2P.getDayKey(), items);
                // The list is cleared and refilled in place, so the handler cases that hold
                // indexes see the new day's segments.
                mTimelineData.clear();
                for (int i = 0; i < items.size(); i++) {
                    Log.e("parsePlaybackData", "    START:" + DateUtils.getDateToString(items.get(i).getStartTime(), "yyyy-MM-dd HH:mm:ss")
                            + "    END:" + DateUtils.getDateToString(items.get(i).getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                    TimeBean timeBean = new TimeBean();
                    timeBean.setStartTime(items.get(i).getStartTime());
                    timeBean.setEndTime(items.get(i).getEndTime());
                    mTimelineData.add(timeBean);
                }
                // The ruler update and first playback run in the handler's SET_RULER_DATA case,
                // not in this callback.
                mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 0);
            }
        } else {
            showErrorToast();
        }
    }

    /**
     * Success only mirrors mPlaybackMute into the icon's selected state; failure leaves the icon
     * as it was.
     */
    private void handleMute(Message msg) {
        if (msg.arg1 == 0) {
            mVerCameraMute.setSelected(mPlaybackMute == 1);
        } else {
            new ToastUtil().Short(this, "operation fail").show();
        }
    }

    /**
     * The order matters: initData reads the rulers and calendar that initView finds, and listeners
     * are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_hagen_singe_ipc_camera_playback);
        devId = getIntent().getStringExtra("devId");

        initView();

        initData();

        initListener();

    }

    /**
     * Does nothing until a connection has existed. Then it re-registers the frame listener,
     * rebinds the render view, and either resumes playback or reconnects.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!isIPCCreateSuccess){
            return;
        }
        mVideoView.onResume();
        if (mCameraP2P != null) {
            // 注册设备时连接状态回调
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            // The video view is handed to the camera again, since onPause stopped playback on it.
            mCameraP2P.generateCameraView(mVideoView.createdView());
            Log.e("initP2P_onResume4", "   isConnecting:" + mCameraP2P.isConnecting());
            if (mCameraP2P.isConnecting()) {
                // Resumes inside the last started segment at the last frame time: a ruler time of
                // 3600000 ms resumes at playTime 3600.
                if (mStartTime != 0 && mEndTime != 0) {
                    defaultPlayBack(mStartTime, mEndTime, (int) (rulerTimestamp / 1000), mSelectRulerPosition);
                }
            } else {
                p2pConnect();
            }

        }
    }

    /**
     * Stopping here means onResume must restart playback itself, through defaultPlayBack.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraP2P != null) {
            // 停止回看
            mCameraP2P.stopPlayBack(null);
        }
    }

    /**
     * The calendar reloads its dates on every focus change, whether focus was gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mCalendarView != null) {
            mCalendarView.initLoadDate();
        }
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Starts or stops local recording from the checkbox, but only while a segment is playing and
     * the session is connected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCameraP2P == null) {
            return;
        }
        if (isPlayback && isPlay) {
            // isPressed is true only for a user touch, so the setChecked calls in recordStatue and
            // handleVideoRecordOver do not start or stop recording again.
            if (mCameraP2P.isConnecting() && buttonView.isPressed()) {
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    // The box is unchecked before asking for permission; if access is granted,
                    // onPermissionsGranted with code 1 starts recording.
                    mScreenRecordingCb.setChecked(false);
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
        } else if (buttonView.isPressed()) {
            new ToastUtil().Short(this, R.string.record_condition).show();
            mScreenRecordingCb.setChecked(false);
        }

    }

    /**
     * Finds the views and wires the click targets, then sizes the video view for portrait.
     */
    private void initView() {
        Tip.closeLoadDialog();
        mTitleCenterTv = findViewById(R.id.title_center_tv);
        mCalendarView = findViewById(R.id.calendar_view);
        mCalendarViewScrollView = findViewById(R.id.calendar_view_sv);
        mVerScreenTitleLl = findViewById(R.id.title_root);
        mVideoView = findViewById(R.id.camera_video_view);

        mVerScreenRoot = findViewById(R.id.ver_screen_root_rl);
        mVerRulerView = findViewById(R.id.ver_ruler_view);
        mVerCameraMute = findViewById(R.id.ver_camera_mute);
        findViewById(R.id.hor_zoom_iv).setOnClickListener(this);
        findViewById(R.id.ver_zoom_iv).setOnClickListener(this);


        mHorScreenRoot = findViewById(R.id.hor_screen_root_rl);
        mHorRulerView = findViewById(R.id.hor_ruler_view);
        tvDate = findViewById(R.id.tv_date);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.set_iv).setOnClickListener(this);
        // The settings icon is shown only in the Hagen flavor, which also picks the title string
        // below.
        findViewById(R.id.set_iv).setVisibility(FlavorUtils.isHagen() ? View.VISIBLE : View.GONE);

        findViewById(R.id.ver_screen_photo_iv).setOnClickListener(this);
        mVideoPlayIv = findViewById(R.id.video_play_iv);

        mBottomNavigationLl = findViewById(R.id.bottom_navigation_ll);
        mScreenRecordingCb = findViewById(R.id.screen_recording_cb);
        mScreenRecordingCb.setOnCheckedChangeListener(this);
        mScreenDownTimeCv = findViewById(R.id.screen_down_time_cv);
        mVerScreenshotIv = findViewById(R.id.ver_screen_photo_iv);

        //设置文字信息
        mTitleCenterTv.setText(FlavorUtils.isHagen() ? R.string.overview : R.string.reminisce);


        //屏幕宽度
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The height follows the 16:9 rule, so a 1440 pixel wide display gives 1440 * 9 / 16 =
        // 810.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = screenWidth * 9 / 16;

        //视频播放界面显示
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        // The sized view is placed below the view with id title.
        params.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(params);
    }


    /**
     * The caches and the timeline list must exist before any query callback writes to them, so
     * they are created first.
     */
    private void initData() {

        mBackDataMonthCache = new HashMap<>();
        mBackDataDayCache = new HashMap<>();
        mTimelineData = new ArrayList<>();


        //设置横竖屏相同时间刻度尺
        mVerRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        mHorRulerView.setUnitMode(TimelineUnitMode.Mode_600);


        // If initCamera finds the session already connected, p2pConnect skips connecting because
        // isConnecting is true.
        initCamera();
        p2pConnect();

        //设置成静音
        mVerCameraMute.setSelected(true);

        // 显示当前月份
        tvDate.setText(String.format(getResources().getConfiguration().locale, "%tB",
                StaticUtils.dateToStamp(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth(), "yyyy-M"))
                + " " + mCalendarView.getCurrentYear());

    }

    /**
     * Gets or creates the shared camera session, binds it to the video view and registers the
     * frame listener. If already connected, it starts the date lookup and default mute at once.
     */
    private void initCamera() {
        // 实例化Camera2接口
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        // 创建Camera
        if (cameraInstance != null && AppConfig.sCameraP2P == null) {
            // Created only while the static is empty, then stored so other screens and later
            // instances use the same session.
            mCameraP2P = cameraInstance.createCameraP2P(devId);
            AppConfig.sCameraP2P = mCameraP2P;
        }
        mCameraP2P = AppConfig.sCameraP2P;

        // The camera is given the render view only once the widget reports it created; onResume
        // repeats this binding.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(view);
                }
            }
        });

        if (cameraInstance != null) {
            // p2pType stays 0 if there is no camera core, and is passed as a string when creating
            // the video view.
            p2pType = cameraInstance.getP2PType(devId);
        }
        mVideoView.createVideoView(String.valueOf(p2pType));
        // 注册设备时连接状态回调
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
        }

        // This path does the same work as a successful connect, so both ways into the screen end
        // in getMessageList and defaultMute.
        if (mCameraP2P != null && mCameraP2P.isConnecting()) {
            //获取这个月有没有视频可以回看
            getMessageList();
            defaultMute();
            isIPCCreateSuccess = true;
        }
    }

    /**
     * Connects only when the session is not already connected. On success it sets
     * isIPCCreateSuccess, picks a date, queries the month and mutes.
     */
    private void p2pConnect() {
        if (mCameraP2P != null) {
            if (!mCameraP2P.isConnecting()) {
                //连接设备
                Tip.showLoadDialog(this);
                Log.e("initP2P_p2pConnect4", "   isConnecting:" + mCameraP2P.isConnecting());
                mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        Log.e("initP2P_p2pConnect4", "   onSuccess:");
                        isIPCCreateSuccess = true;
                        getMessageList();
                        defaultMute();

                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Log.e("initP2P_p2pConnect4", "   onFailure:" + errCode);
                        // A failed connect only closes the dialog through 2051; nothing retries
                        // until onResume calls this again.
                        mHandler.sendEmptyMessageDelayed(2051, 0);
                    }
                });
            }
        }
    }

    /**
     * Sets mSelectDate to today and then, if the newest message came from this device, to that
     * message's date. Both the success and error paths go on to the month query.
     */
    private void getMessageList() {
        //选择最新的有视频的那天的日期
        mSelectDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                if (result != null && result.size() > 0) {
                    // Only the last element of the returned list is checked, and only when its
                    // source id equals devId.
                    if (devId.equals(result.get(result.size() - 1).getMsgSrcId())) {
                        mSelectDate = result.get(result.size() - 1).getDateTime();
                    }
                }
                queryDayByMonthClick();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("initP2P_p2pConnect4", "   onError:");
                Tip.closeLoadDialog();
                queryDayByMonthClick();
            }
        });
    }

    /**
     * Attaches the remaining click listeners and makes both rulers seek through
     * onCheckBarMoveFinish when a drag ends.
     */
    private void initListener() {
        mVerCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.video_play_iv).setOnClickListener(this);


        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                mVerRulerView.setCanQueryData();
                mVerRulerView.setQueryNewVideoData(false);
                // Start or end values of -1 skip the seek. The current time is cast to int and
                // compared with segment times in seconds.
                if (startTime != -1 && endTime != -1) {
                    onCheckBarMoveFinish((int) currentTime);
                }
            }

            @Override
            public void onBarMove(long currentTime, long startTime, long endTime) {
            }

            @Override
            public void onBarActionDown() {

            }
        });

        mHorRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                mHorRulerView.setCanQueryData();
                mHorRulerView.setQueryNewVideoData(false);
                if (startTime != -1 && endTime != -1) {
                    onCheckBarMoveFinish((int) currentTime);
                }
            }

            @Override
            public void onBarMove(long currentTime, long startTime, long endTime) {
            }

            @Override
            public void onBarActionDown() {

            }
        });

    }

    /**
     * Resizes the video to 16:9 for the new orientation and switches which control group is
     * visible. The work is posted to the video view so it runs after the new configuration is
     * applied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int screenWidth = dm.widthPixels;
                    // The landscape branch below uses the same width-based height, so a 2340 pixel
                    // wide screen gives 1316.
                    int screenHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    mVideoView.setLayoutParams(params);

                    //显示竖屏的标题
                    mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    mVerScreenRoot.setVisibility(View.VISIBLE);
                    mVerRulerView.setVisibility(View.VISIBLE);
                    mHorScreenRoot.setVisibility(View.GONE);
                    mBottomNavigationLl.setVisibility(View.VISIBLE);
                }
            });
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏， 在此处添加额外的处理代码
            mVideoView.post(new Runnable() {
                @Override
                public void run() {

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int screenWidth = dm.widthPixels;
                    int screenHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    mVideoView.setLayoutParams(params);

                    //将竖屏的标题隐藏
                    mVerScreenTitleLl.setVisibility(View.GONE);
                    mVerRulerView.setVisibility(View.GONE);
                    mVerScreenRoot.setVisibility(View.GONE);

                    mHorScreenRoot.setVisibility(View.VISIBLE);
                    mBottomNavigationLl.setVisibility(View.GONE);
                }
            });
        }
        // The language is applied again, since a configuration change can reset the locale.
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hor_zoom_iv:
                // Returns to portrait and shows the portrait title, ruler, calendar and bottom bar
                // again, reversing ver_zoom_iv.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVerScreenRoot.setVisibility(View.VISIBLE);
                mVerRulerView.setVisibility(View.VISIBLE);
                mVerScreenTitleLl.setVisibility(View.VISIBLE);

                mHorScreenRoot.setVisibility(View.GONE);
                mCalendarViewScrollView.setVisibility(View.VISIBLE);
                mBottomNavigationLl.setVisibility(View.VISIBLE);
                break;
            // After moving the calendar, the title shows the month's full locale name from %tB and
            // the year. mSelectDate becomes "yyyy-M" for queryDayByMonth.
            case R.id.iv_next:
                mCalendarView.nextMonth();
                // 获取当前日期
                tvDate.setText(String.format(getResources().getConfiguration().locale, "%tB",
                        StaticUtils.dateToStamp(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth(), "yyyy-M"))
                        + " " + mCalendarView.getCurrentYear());

                // With no day part, only the two-field split in queryDayByMonth applies;
                // playSelectVideo is not reached from here.
                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.iv_pre:
                mCalendarView.preMonth();
                // 获取当前日期
                tvDate.setText(String.format(getResources().getConfiguration().locale, "%tB",
                        StaticUtils.dateToStamp(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth(), "yyyy-M"))
                        + " " + mCalendarView.getCurrentYear());

                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.set_iv:
                Intent intent = new Intent(this, RecordingSettingsActivity.class);
                intent.putExtra("devId", devId);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.ver_camera_mute:
                // Mute toggles only while a segment is actually playing.
                if (isPlayback && isPlay) {
                    muteClick();
                }
                break;
            case R.id.ver_screen_photo_iv:
                // A snapshot needs a live connection and no recording in progress. Without storage
                // access it asks with code 2, and takePhotos runs from onPermissionsGranted.
                if (mCameraP2P.isConnecting() && !mScreenRecordingCb.isChecked()) {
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
            // Forces landscape and fullscreen only from portrait, then stretches the video to fill
            // the parent and hides the portrait controls.
            case R.id.ver_zoom_iv:
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(layoutParams);

                mVerScreenRoot.setVisibility(View.GONE);
                mVerRulerView.setVisibility(View.GONE);
                mVerScreenTitleLl.setVisibility(View.GONE);


                mHorScreenRoot.setVisibility(View.VISIBLE);
                mCalendarViewScrollView.setVisibility(View.INVISIBLE);
                mBottomNavigationLl.setVisibility(View.GONE);
                break;
            // Play and pause are blocked while recording, since the recording is taken from the
            // playback stream.
            case R.id.video_play_iv:
                if (isRecording) {
                    return;
                }
                if (isPlay) {
                    // isPlay flips only when the pause callback succeeds; a failed pause leaves
                    // the state and icon unchanged.
                    mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isPlay = false;
                            //停止录像按钮
                            if (isRecording) {
                                mHandler.sendEmptyMessageDelayed(STOP_RECORD, 0);
                            }
                            mHandler.sendEmptyMessageDelayed(2052, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {

                        }
                    });
                } else {
                    // Resumes inside the remembered segment at the last frame time, and does
                    // nothing if no segment has started yet.
                    if (mStartTime != 0 && mEndTime != 0) {
                        defaultPlayBack(mStartTime, mEndTime, (int) (rulerTimestamp / 1000), mSelectRulerPosition);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a snapshot of the playback stream into the app directory. The result reaches
     * handlesnapshot through message 2017.
     */
    private void takePhotos() {
        Tip.showLoadDialog(this);
        try {
            mCameraP2P.snapshot(FileUtils.getDir(MyApplication.getInstance()), this, ICameraP2P.PLAYMODE.PLAYBACK, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    mCurMediaFile = new File(data);
                    // The path is sent as obj with arg1 0; the failure branch sends arg1 1 and no
                    // path.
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
     * click backkey can finish activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets RESULT_OK before finishing, the same as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击日历  刷新数据
     * 查询本月有视频的天数
     */
    private void queryDayByMonthClick() {

        // Queries which days of mSelectDate's month have recordings. On the first query it also
        // starts the selected day and marks the days; a later 2047 installs the calendar listener.
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }

        //2004-5-5
        if (mSelectDate.contains("-")) {
            // A value such as "yyyy-MM-dd HH:mm" splits into at least three parts; only the first
            // two are parsed as year and month.
            String[] split = mSelectDate.split("-");
            //2020年5月
            if (split == null || split.length < 2) {
                return;
            }

            try {
                Tip.showLoadDialog(this);

                int year = StaticUtils.parseInt(split[0]);
                int mouth = StaticUtils.parseInt(split[1]);
                //通过接口 查询出当月有视频的日期
                mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        // The parsed day list is cached under the SDK's month key and kept in
                        // mMonthDays for playSelectVideo's day check.
                        mMonthDays = JSONObject.parseObject(data, MonthDays.class);
                        mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());


                        //设置当月有视频的日历的小点点
                        //请求视频成功后  拿到这日子的视频数据
                        if (isFirst && mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                            // Auto-play happens only on the first query; each returned day is then
                            // marked on the calendar as the date "year-month-day".
                            playSelectVideo();
                            for (int i = 0, size = mMonthDays.getDataDays().size(); i < size; i++) {
                                mCalendarView.setOnClickChoose(LocalDate.parse(year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i)));
                            }
                        }


                        // 2051 closes the dialog, and 2047 installs the date listener after this
                        // first result.
                        mHandler.sendEmptyMessage(2051);

                        mHandler.sendEmptyMessageDelayed(2047, 0);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Tip.closeLoadDialog();
                    }
                });

            } catch (Exception e) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(this, "Input Error").show();
            }

        }
    }

    /**
     * 查询本月有视频的天数
     */
    private void queryDayByMonth() {

        // Same month query as queryDayByMonthClick, used after month navigation, but it always
        // loads today's segments through queryCurData and does not post 2047.
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }

        //2004-5-5
        if (mSelectDate.contains("-")) {
            String[] split = mSelectDate.split("-");
            //2020年5月
            if (split == null || split.length < 2) {
                return;
            }

            try {
                Tip.showLoadDialog(this);

                int year = StaticUtils.parseInt(split[0]);
                int mouth = StaticUtils.parseInt(split[1]);
                //通过接口 查询出当月有视频的日期
                mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        mMonthDays = JSONObject.parseObject(data, MonthDays.class);
                        mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());


                        //设置当月有视频的日历的小点点
                        //请求视频成功后  拿到这日子的视频数据
                        if (mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                            // queryCurData uses today's date, not the navigated month, so the
                            // timeline shows today's segments if today has any.
                            queryCurData();
                            for (int i = 0, size = mMonthDays.getDataDays().size(); i < size; i++) {
                                mCalendarView.setOnClickChoose(LocalDate.parse(year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i)));
                            }
                        }


                        mHandler.sendEmptyMessage(2051);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Tip.closeLoadDialog();
                    }
                });

            } catch (Exception e) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(this, "Input Error").show();
            }

        }
    }

    /**
     * start record video and beginning upload it to album.
     */
    private void recordingVideo() {
        // Recording is skipped below KitKat; from there on it toggles through recordingLocalMp4.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        recordingLocalMp4();
    }

    /**
     * start recording a local mp4, or stop it when already recording.
     */
    private void recordingLocalMp4() {

        // Starts an MP4 named after the current millisecond time if not recording; otherwise stops
        // the current one.
        if (!isRecording) {
            File mediaPath = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!mediaPath.exists()) {
                mediaPath.mkdirs();
            }
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("RecordLocalMp4", "    start     data:" + data);
                    isRecording = true;
                    // The expected file is recorded only after the start succeeds, using the same
                    // base name plus ".mp4".
                    mCurMediaFile = new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".mp4");
                    mHandler.sendEmptyMessageDelayed(2019, 0);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    // A failed start posts 2018, which resets the checkbox and timer and shows a
                    // toast.
                    mHandler.sendEmptyMessage(2018);
                }
            });
        } else {
            stopRecordMp4();
        }
    }

    /**
     * Asks the camera to stop recording and resets the controls at once, without waiting. The
     * callbacks then clear isRecording and post the album scan and result toast.
     */
    private void stopRecordMp4() {
        mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("RecordLocalMp4", "    stop     data:" + data);
                // 2020 carries the stop data so handleVideoRecordOver can scan the file and delete
                // the leftover ".jpg" with the same base name.
                mHandler.sendMessage(MessageUtil.getMessage(2020, 0, data));
                //重置状态
                runOnUiThread(() -> recordStatue(false));
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_SUCCESS, 0);
                // From Android 10 the file is also saved through saveFor29 with the path
                // substring, passing false where the snapshot path passes true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    StaticUtils.saveFor29(HagenSingeIPCCameraPlaybackActivity.this.getApplication(), StaticUtils.substringFor29(data), false);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_FAIL, 0);
            }
        });

        //重置状态
        recordStatue(false);
    }

    /**
     * Mirrors a recording state into the checkbox and the countdown view; the isPressed check in
     * onCheckedChanged keeps this from recording again.
     */
    private void recordStatue(boolean isRecording) {
        mScreenRecordingCb.setChecked(isRecording);
        recordingTimeView(isRecording);
    }

    //录像时view样式改变
    private void recordingTimeView(boolean isRecord) {
        // The timer is hidden with INVISIBLE, not GONE, so it keeps its place in the layout.
        mScreenDownTimeCv.setVisibility(isRecord ? View.VISIBLE : View.INVISIBLE);

        if (isRecord) {
            mScreenDownTimeCv.recordingStart();
            // While recording, the play button shows the disabled icon; when it ends, the icon
            // follows isPlay again.
            mVideoPlayIv.setImageResource(R.mipmap.disable_playback);
        } else {
            mScreenDownTimeCv.recordingStop();
            mVideoPlayIv.setImageResource(isPlay ? R.mipmap.ipc_pause : R.mipmap.ipc_play);
        }
    }


    /**
     * On success with an empty path it closes the dialog with no toast. Otherwise it shows the
     * album toast and, below Android 10, scans mCurMediaFile, which the snapshot callback set.
     */
    private void handlesnapshot(Message msg) {
        if (msg.arg1 == 0) {
            if (TextUtils.isEmpty(msg.obj.toString())) {
                Tip.closeLoadDialog();
                return;
            }
            new ToastUtil().Short(this, R.string.screenshot_to_my_album).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                StaticUtils.saveFor29(HagenSingeIPCCameraPlaybackActivity.this.getApplication(), StaticUtils.substringFor29(msg.obj.toString()), true);
            } else {
                AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
            }

            Tip.closeLoadDialog();
        } else {
            Tip.closeLoadDialog();
            new ToastUtil().Short(this, R.string.operation_failed).show();
        }


    }

    /**
     * Whether arg1 is 0 or not, the checkbox is cleared and the ".jpg" with the recording's base
     * name is deleted; only success scans the MP4.
     */
    private void handleVideoRecordOver(Message msg) {
        if (msg.arg1 == 0) {
            mScreenRecordingCb.setChecked(false);
            AlbumUtils.scanDirAsync(MyApplication.getInstance(), mCurMediaFile);
        } else {
            mScreenRecordingCb.setChecked(false);
        }
        FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName + ".jpg"));
    }

    /**
     * Shrinks the screenshot icon to 30 percent and moves it up and right over 800 ms, with four
     * animators run together.
     */
    private void startAnimator(boolean isExist) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mVerScreenshotIv, "scaleX", 1.0f, 0.3f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mVerScreenshotIv, "scaleY", 1.0f, 0.3f);
            ObjectAnimator ty1 = new ObjectAnimator();
            // isExist selects the end offset: 350 and -200 pixels when true, 250 and -280 when
            // false.
            ObjectAnimator tranX = ObjectAnimator.ofFloat(mVerScreenshotIv, "translationX", 0.0f, isExist ? 350.0f : 250.0f);
            ObjectAnimator ty2 = new ObjectAnimator();
            ObjectAnimator tranY = ObjectAnimator.ofFloat(mVerScreenshotIv, "translationY", 0.0f, isExist ? -200.0f : -280.0f);
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            //设置好动画后开始进行动作
            animatorSet.play(scaleX).with(scaleY).with(tranX).with(tranY);
            animatorSet.start();
        }
    }

    /**
     * Loads today's segments into the timeline through parsePlaybackData. A failure closes the
     * dialog via 2051, and any exception while parsing the date is ignored.
     */
    private void queryCurData() {
        try {
            String currentDate = StaticUtils.getCurrentDate();
            String[] split = currentDate.split("-");
            int year = StaticUtils.parseInt(split[0]);
            int mouth = StaticUtils.parseInt(split[1]);
            int day = StaticUtils.parseInt(split[2]);
            mCameraP2P.queryRecordTimeSliceByDay(year, mouth, day, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    parsePlaybackData(data);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2051);
                }
            });
        } catch (Exception e) {

        }
    }

    private void muteClick() {
        // Toggles between 1 and 0: from 1 it sends 0, and from any other value it sends 1.
        int mute = mPlaybackMute == 1 ? 0 : 1;
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, mute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The stored state comes from the SDK's reply, not from the value sent; a reply
                // that is not an integer makes Integer.valueOf throw.
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });
    }

    /**
     * Forces playback mute to 1 after every connect, so playback starts silent whatever state was
     * left before.
     */
    private void defaultMute() {
        //默认设置所有的声音静音  不用用户去点击
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, 1, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });
    }

    /**
     * Pending handler messages are dropped so no queued playback or UI update runs after destroy.
     * The frame listener is removed, but the shared session stays in AppConfig.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCameraP2P != null) {
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    /**
     * Posts to the UI thread because parsePlaybackData calls it from a query callback.
     */
    private void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tip.closeLoadDialog();
                new ToastUtil().Short(HagenSingeIPCCameraPlaybackActivity.this, R.string.MJRefreshHeaderNoneLastDateText).show();
            }
        });
    }

    /**
     * Maps a ruler time in seconds to a segment. Given segments [100,200] and [300,400]: 150 plays
     * segment 0 at 150, 250 plays segment 1 with playTime 250, 50 plays segment 0 and 450 plays
     * segment 1.
     */
    private void onCheckBarMoveFinish(int time) {
        if (mTimelineData == null || mTimelineData.size() == 0) {
            return;
        }
        Tip.showLoadDialog(this);
        for (int i = 0; i < mTimelineData.size(); i++) {
            Log.e("", "");
            // Within one pass the checks go in order: inside segment i, in the gap before i+1,
            // before the first segment, then after the last.
            if (time >= mTimelineData.get(i).getStartTime() && time <= mTimelineData.get(i).getEndTime()) {
                defaultPlayBack(mTimelineData.get(i).getStartTime(), mTimelineData.get(i).getEndTime(), time, i);
                return;
            } else if (mTimelineData.size() > i + 1 &&
                    time > mTimelineData.get(i).getEndTime() &&
                    time < mTimelineData.get(i + 1).getStartTime()) {
                defaultPlayBack(mTimelineData.get(i + 1).getStartTime(), mTimelineData.get(i + 1).getEndTime(), time, i + 1);
                return;
            } else if (time < mTimelineData.get(0).getStartTime()) {
                defaultPlayBack(mTimelineData.get(0).getStartTime(), mTimelineData.get(0).getEndTime(), time, 0);
                return;
            } else if (time > mTimelineData.get(mTimelineData.size() - 1).getEndTime()) {
                defaultPlayBack(mTimelineData.get(mTimelineData.size() - 1).getStartTime(), mTimelineData.get(mTimelineData.size() - 1).getEndTime(), time, mTimelineData.size() - 1);
                return;
            }
            Tip.closeLoadDialog();
        }
    }

    /**
     * Starts playback of one segment at playTime, all in seconds. The first callback reports the
     * start; success of the second is treated as the segment ending and queues the next index.
     */
    private void defaultPlayBack(int startTime, int endTime, int playTime, int position) {
        Log.e("defaultPlayBack", "defaultPlayBack    startTime:" + startTime + "       endTime:" + endTime + "       playTime:" + playTime);
        Tip.showLoadDialog(this);
        mCameraP2P.startPlayBack(startTime, endTime, playTime, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("defaultPlayBack", "onSuccess111");
                // Position and bounds are stored only after the start succeeds, so a failed seek
                // leaves the previous segment as the resume target.
                mSelectRulerPosition = position;
                mHandler.sendEmptyMessageDelayed(2051, 0);
                isPlay = true;
                isPlayback = true;
                mHandler.sendEmptyMessageDelayed(2053, 0);

                mStartTime = startTime;
                mEndTime = endTime;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(2051, 0);
            }
        }, new OperationDelegateCallBack() {
            // Here the segment has finished. Recording stops if this was the last segment;
            // otherwise position + 1 is queued as CONTINUOUS_PLAY.
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("defaultPlayBack", "onSuccess222");
                isPlayback = false;
                if (isRecording && mTimelineData.size() == position + 1) {
                    mHandler.sendEmptyMessageDelayed(STOP_RECORD, 0);
                }
                if (mTimelineData != null && mTimelineData.size() > position + 1) {
                    mSelectRulerPosition = position + 1;
                    mHandler.sendEmptyMessageDelayed(CONTINUOUS_PLAY, 0);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(2051, 0);
            }
        });
    }

    /**
     * Request code 1 came from the recording checkbox and 2 from the snapshot button, so each
     * grant resumes the action that asked.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            recordingVideo();
        } else if (requestCode == 2) {
            takePhotos();
        }
    }

    /**
     * Only a permanent denial opens the app settings dialog; an ordinary denial leaves the action
     * cancelled.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1 || requestCode == 2) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build()
                        .show();
            }
        }
    }


}
