/*
 * Plays back a camera's recorded video by date. It opens a peer-to-peer camera session, asks which
 * days of a month hold recordings and marks them on a calendar, then fetches one day's segments,
 * draws them on a timeline ruler and plays them. The session object lives in a static field and is
 * reused across visits. SDK callbacks post integer message codes to one handler, which updates the
 * rulers, play icon, loading dialog and recording state. Playback chains from segment to segment.
 * Local MP4 recording is allowed only while a segment is playing and storage permission is
 * granted.
 */
package com.lantelio.pet.activity.feed.ipc;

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
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.lantelio.pet.bean.RecordInfoBean;
import com.lantelio.pet.bean.TimePieceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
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
 * 回播
 */
public class SingeIPCCameraPlaybackActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * The video view's height is width * 9 / 16 in integer math, so a 1080-pixel-wide screen gives
     * a 607-pixel-high view.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;


    private TextView mTitleCenterTv;
    private TuyaCameraView mVideoView;

    private RelativeLayout mHorScreenRoot;
    private TuyaTimelineView mHorRulerView;
    private ImageView mHorCameraMute;

    private RelativeLayout mVerScreenRoot;
    private TuyaTimelineView mVerRulerView;
    private ImageView mVerCameraMute;

    private ScrollView mCalendarViewScrollView;
    private CalendarView mCalendarView;

    private ImageView mVideoPlayIv;
    private LinearLayout mBottomNavigationLl;
    private CheckBox mScreenRecordingCb;
    public CountdownView mScreenDownTimeCv;
    public LinearLayout mVerScreenTitleLl;


    private String devId;
    private int p2pType;
    /**
     * Playback mute state as last reported by the SDK; 1 means muted, and the mute icons show as
     * selected only while it is 1.
     */
    private int mPlaybackMute = 1;
    /**
     * Position of the last decoded frame in milliseconds; both rulers follow it, and it is divided
     * by 1000 to resume playback at that second.
     */
    private long rulerTimestamp;
    /**
     * True until the first month query has installed the calendar listener; while true, that query
     * also starts playback of the selected day.
     */
    private boolean isFirst = true;
    /**
     * Set once the session is known to be connected; onResume does nothing until then.
     */
    private boolean isIPCCreateSuccess = false;
    /**
     * True from a successful playback start until the segment-finished callback; recording needs
     * it together with isPlay.
     */
    private boolean isPlayback = false;
    /**
     * Set only from the SDK's recording callbacks; while true the play/pause button is ignored.
     */
    private boolean isRecording = false;

    private TextView tvDate;

    /**
     * Last month query result; playSelectVideo checks the chosen day against its list of days.
     */
    private MonthDays mMonthDays;
    /**
     * Month and day results cached under the SDK's own month and day keys; both are only written
     * in this code.
     */
    protected Map<String, List<String>> mBackDataMonthCache;
    protected Map<String, List<TimePieceBean>> mBackDataDayCache;

    /**
     * Index into mTimelineData of the segment being played or queued next.
     */
    private int mSelectRulerPosition;
    /**
     * Recorded segments of the loaded day in ascending order, with start and end in seconds; the
     * ruler lookups rely on that order.
     */
    private List<TimeBean> mTimelineData;
    /**
     * Shared with AppConfig.sCameraP2P, so every instance of this screen talks through the same
     * session object.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * Either "yyyy-MM-dd" (optionally followed by a time) or "year-month" after a month change;
     * parsers split it on '-' and ' '.
     */
    private String mSelectDate;
    /**
     * Bounds in seconds of the last segment that started; 0 means none yet, and resume and play
     * skip playback in that case.
     */
    private int mStartTime;
    private int mEndTime;

    /**
     * File name for the current recording, taken from the start time in milliseconds.
     */
    private String mRecordVideoName;

    /**
     * Local message codes; the 20xx codes handled below come from the callbacks in this class.
     */
    private static final int UPDATE_DATA = 1;
    private static final int CONTINUOUS_PLAY = 2;
    private static final int STOP_RECORD = 3;
    private static final int RECORD_SUCCESS = 4;
    private static final int RECORD_FAIL = 5;
    private static final int SET_RULER_DATA = 6;

    /**
     * True after a successful playback start, false after a pause; it picks the play or pause
     * icon.
     */
    private boolean isPlay;


    /**
     * SDK callbacks post message codes here instead of touching views themselves, so all view
     * changes happen in this callback.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_DATA:
                    // Keeps both rulers on the current frame time whichever orientation is
                    // showing.
                    mVerRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    mHorRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    break;
                case CONTINUOUS_PLAY:
                    // 继续播放下一段录像
                    if (mTimelineData != null && mTimelineData.size() > mSelectRulerPosition) {
                        // Plays the queued segment from its own start; the index was already
                        // advanced by the segment-finished callback.
                        defaultPlayBack(mTimelineData.get(mSelectRulerPosition).getStartTime(), mTimelineData.get(mSelectRulerPosition).getEndTime(), mTimelineData.get(mSelectRulerPosition).getStartTime(), mSelectRulerPosition);
                    }
                    break;
                case SET_RULER_DATA:

                    // The dialog is shown even when there is no data; it is closed by the 2051,
                    // 2052 or 2053 message that playback posts.
                    Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);

                    if (mTimelineData == null || mTimelineData.size() == 0) {
                        break;
                    }

                    // Segment times are in seconds and the ruler works in milliseconds, so an end
                    // of 3600 becomes 3600000.
                    mVerRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                    mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                    mHorRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                    mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                    // The first segment of the day starts playing from its own start time.
                    defaultPlayBack(mTimelineData.get(0).getStartTime(), mTimelineData.get(0).getEndTime(), mTimelineData.get(0).getStartTime(), 0);
                    break;
                case STOP_RECORD:
                    stopRecordMp4();
                    break;
                case RECORD_SUCCESS:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, R.string.video_to_my_album).show();
                    break;
                case RECORD_FAIL:
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, R.string.operation_failed).show();
                    break;
                case 2019: // 录像已开始
                    recordStatue(true);
                    break;
                case 2018: // 录像开始失败
                    recordStatue(false);
                    break;
                case 2024: // 静音设置结果
                    handleMute(msg);
                    break;
                case 2047: // 月份数据加载完成
                    mCalendarView.refreshCalendarUi();
                    // Installed once the month data is in; picking a different date stores it and
                    // loads that date's segments, while tapping the same date does nothing.
                    mCalendarView.setChooseDateChangeListener(new ChooseDateChangeListener() {
                        @Override
                        public void chooseDateChange(LocalDate localDate) {
                            if (!mSelectDate.equals(localDate.toString())) {
                                mSelectDate = localDate.toString();
                                playSelectVideo();
                            }
                        }
                    });
                    // Later month queries skip automatic playback because of this flag.
                    isFirst = false;
                    break;
                case 2052: // 已暂停
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2053: // 正在播放
                    Tip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                case 2051: // 关闭加载框
                    Tip.closeLoadDialog();
                    break;
            }
            // Returning false leaves the message to the handler's normal dispatch.
            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so EasyPermissions calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Loads the segments of mSelectDate, but only if that day is listed in the last month result;
     * the list is parsed and played by parsePlaybackData.
     */
    private void playSelectVideo() {
        try {
            if (!TextUtils.isEmpty(mSelectDate) && mSelectDate.contains("-")) {
                Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);
                // Drops any time after the space, so "2020-05-06 10:00" becomes "2020-05-06"
                // before splitting into year, month and day.
                String date = mSelectDate.split(" ")[0];
                String[] dates = date.split("-");
                // The day is compared as text, so it must be written the same way as in the month
                // result's day list; mMonthDays must already be loaded.
                if (!mMonthDays.getDataDays().contains(dates[2])) { // 当前无数据可显示
                    Tip.closeLoadDialog();
                    return;
                }

                Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);
                // Year, month and day come from the split string, so a date without three parts
                // ends up in the catch below or throws.
                mCameraP2P.queryRecordTimeSliceByDay(StaticUtils.parseInt(dates[0]), StaticUtils.parseInt(dates[1]), StaticUtils.parseInt(dates[2]), new OperationDelegateCallBack() {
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
        } catch (JSONException e) {
            e.printStackTrace();
            Tip.closeLoadDialog();
        }
    }

    /**
     * Turns the day query JSON into mTimelineData and starts the ruler setup; a zero count shows a
     * toast and an empty item list changes nothing.
     */
    private void parsePlaybackData(Object data) {
        RecordInfoBean recordInfoBean = JSONObject.parseObject(data.toString(), RecordInfoBean.class);
        if (recordInfoBean.getCount() != 0) {
            List<TimePieceBean> datas = recordInfoBean.getItems();
            if (datas == null || datas.size() == 0) {
                return;
            }

            // Any running playback is stopped before the segment list it indexes is replaced.
            mCameraP2P.stopPlayBack(null);
            // The cache key comes from the session, so it reflects the day the session last
            // queried.
            mBackDataDayCache.put(mCameraP2P.getDayKey(), datas);

            // The list is rebuilt in place; the rulers get the same list object again in
            // SET_RULER_DATA.
            mTimelineData.clear();
            for (int i = 0; i < datas.size(); i++) {
                Log.e("parsePlaybackData", "    START:" + DateUtils.getDateToString(datas.get(i).getStartTime(), "yyyy-MM-dd HH:mm:ss") + "    END:" + DateUtils.getDateToString(datas.get(i).getEndTime(), "yyyy-MM-dd HH:mm:ss"));
                TimeBean mTimeBean = new TimeBean();
                mTimeBean.setStartTime(datas.get(i).getStartTime());
                mTimeBean.setEndTime(datas.get(i).getEndTime());
                mTimelineData.add(mTimeBean);
            }

            // Ruler updates and the first playback go through the handler rather than running
            // inside this callback.
            mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 0);

        } else {
            showErrorToast();
        }
    }

    /**
     * arg1 of 0 means the SDK call succeeded; both orientation icons are then set from the new
     * mute state.
     */
    private void handleMute(Message message) {
        if (message.arg1 == 0) {
            mVerCameraMute.setSelected(mPlaybackMute == 1);
            mHorCameraMute.setSelected(mPlaybackMute == 1);
        } else {
            new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, "operation fail").show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app language before the layout is inflated so the strings use it.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_singe_ipc_camera_playback);

        // Needed before initData, which creates and connects the session for this device id.
        devId = getIntent().getStringExtra("devId");
        // Views first, then data, which uses the views, then listeners.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before a connection has succeeded there is no session state to restore.
        if (!isIPCCreateSuccess) {
            return;
        }

        // The video view and session listener are rebound because onPause stopped playback.
        mVideoView.onResume();

        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            // Rebinds the SDK's render target to the view's current surface.
            mCameraP2P.generateCameraView(mVideoView.createdView());
            Log.e("initP2P_onResume4", "   isConnecting:" + mCameraP2P.isConnecting());
            if (mCameraP2P.isConnecting()) {
                // Resumes the last segment at the second the ruler last showed; with no segment
                // started yet nothing plays.
                if (mStartTime != 0 && mEndTime != 0) {
                    defaultPlayBack(mStartTime, mEndTime, (int) ((rulerTimestamp) / 1000), mSelectRulerPosition);
                }
            } else {
                p2pConnect();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraP2P != null) {
            // Playback is stopped whenever the screen leaves the foreground; onResume starts it
            // again.
            mCameraP2P.stopPlayBack(null);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 获取日历控件的日期
        if (mCalendarView != null) {
            // Runs on every focus change, not only the first one.
            mCalendarView.initLoadDate();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Returns early with no session, since recording needs it.
        if (mCameraP2P == null) {
            return;
        }
        /* 录像条件 可操作状态 */
        if (isPlayback && isPlay) {
            // Recording needs a playing segment and a connected session; otherwise a tap is only
            // answered by the toast below.
            if (mCameraP2P.isConnecting()) {
                // setChecked from recordStatue also fires this listener; the pressed check keeps
                // those programmatic changes from starting or stopping a recording.
                if (buttonView.isPressed()) {
                    if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                        // Unchecks the box until permission is granted; onPermissionsGranted then
                        // starts the recording for request code 1.
                        mScreenRecordingCb.setChecked(false);
                        EasyPermissions.requestPermissions(new PermissionRequest
                                .Builder(this, 1, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
                    } else {
                        // Starts a recording, or stops the current one, since recordingLocalMp4
                        // toggles.
                        recordingVideo();
                    }

                }
            }
        } else if (buttonView.isPressed()) {
            // A tap while nothing is playing shows the hint and undoes the check.
            new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, R.string.record_condition).show();
            mScreenRecordingCb.setChecked(false);
        }
    }


    private void initView() {
        // Closes any loading dialog left open before this screen builds its views.
        Tip.closeLoadDialog();
        //title
        mTitleCenterTv = findViewById(R.id.title_center_tv);
        //竖屏
        mCalendarView = findViewById(R.id.calendar_view);
        mCalendarViewScrollView = findViewById(R.id.calendar_view_sv);
        mVerScreenTitleLl = findViewById(R.id.title_root);
        mVideoView = findViewById(R.id.camera_video_view);
        mVerScreenRoot = findViewById(R.id.ver_screen_root_rl);
        mVerRulerView = findViewById(R.id.ver_ruler_view);
        mVerCameraMute = findViewById(R.id.ver_camera_mute);
        findViewById(R.id.ver_zoom_iv).setOnClickListener(this);
        //横屏
        mHorScreenRoot = findViewById(R.id.hor_screen_root_rl);
        mHorRulerView = findViewById(R.id.hor_ruler_view);
        mHorCameraMute = findViewById(R.id.hor_camera_mute);
        findViewById(R.id.hor_zoom_iv).setOnClickListener(this);
        //操作栏
        tvDate = findViewById(R.id.tv_date);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        mVideoPlayIv = findViewById(R.id.video_play_iv);
        mBottomNavigationLl = findViewById(R.id.bottom_navigation_ll);
        mScreenRecordingCb = findViewById(R.id.screen_recording_cb);
        mScreenRecordingCb.setOnCheckedChangeListener(this);
        mScreenDownTimeCv = findViewById(R.id.screen_down_time_cv);

        mTitleCenterTv.setText(R.string.reminisce);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        // Same 9:16 rule as in onConfigurationChanged, based on the display's width in pixels.
        int height = (width * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Keeps the video directly under the title bar, since these new layout params replace the
        // ones from the layout file.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(layoutParams);
    }

    private void initData() {

        mBackDataMonthCache = new HashMap<>();
        mBackDataDayCache = new HashMap<>();
        mTimelineData = new ArrayList<>();

        // Both rulers use the same unit mode so switching orientation keeps the same scale.
        mVerRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        mHorRulerView.setUnitMode(TimelineUnitMode.Mode_600);

        // The session must exist before p2pConnect, which skips the call when it is already
        // connected.
        initCamera();
        p2pConnect();

        // Matches the initial mPlaybackMute of 1 until the SDK reports the real state.
        mVerCameraMute.setSelected(true);
        mHorCameraMute.setSelected(true);

        // Shows the calendar's month as "year-month" with the numbers as the calendar returns
        // them.
        tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());
    }

    private void initCamera() {
        ITuyaIPCCore tuyaIPCCore = TuyaIPCSdk.getCameraInstance();
        // The session is created only when none is stored yet; later instances reuse the stored
        // one even for another devId.
        if (null != tuyaIPCCore && AppConfig.sCameraP2P == null) {
            mCameraP2P = tuyaIPCCore.createCameraP2P(devId);
            AppConfig.sCameraP2P = mCameraP2P;
        }

        // From here on this screen always uses the stored session.
        mCameraP2P = AppConfig.sCameraP2P;

        // Whenever the video view creates its render surface, it is handed to the session.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object o) {
                super.onCreated(o);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(o);
                }
            }
        });

        if (null != tuyaIPCCore) {
            // The P2P type chooses the kind of video view created next; it stays 0 when the SDK
            // core is missing.
            p2pType = tuyaIPCCore.getP2PType(devId);
        }
        // Creating the view triggers onCreated above, which binds it to the session.
        mVideoView.createVideoView(String.valueOf(p2pType));
        if (mCameraP2P != null) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
        }

        // An already connected session gets the same setup that a successful connect does in
        // p2pConnect.
        if (mCameraP2P.isConnecting()) {
            getMessageList();
            defaultMute();
            isIPCCreateSuccess = true;
        }
    }

    private void p2pConnect() {
        // Connects only when not already connected, so calling it twice does not open a second
        // connection.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            Tip.showLoadDialog(this);
            Log.e("initP2P_p2pConnect4", "   isConnecting:" + mCameraP2P.isConnecting());
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("initP2P_p2pConnect4", "   onSuccess:");
                    // On success the flag enables onResume, then the date lookup and default mute
                    // run.
                    isIPCCreateSuccess = true;
                    getMessageList();
                    defaultMute();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("initP2P_p2pConnect4", "   onFailure:" + errCode);
                    // A failed connect only closes the loading dialog.
                    mHandler.sendEmptyMessageDelayed(2051, 0);
                }
            });
        }
    }

    private void getMessageList() {
        // Today's date is the fallback selection if no message for this device is found.
        SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        mSelectDate = yyyyMMdd.format(new Date(System.currentTimeMillis()));

        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                if (result != null && result.size() > 0) {
                    // Only the last message in the list is checked; its date becomes the selection
                    // only if it came from this device.
                    if (devId.equals(result.get(result.size() - 1).getMsgSrcId())) {
                        mSelectDate = result.get(result.size() - 1).getDateTime();
                    }
                }
                // The month query runs whether or not a message date was found.
                queryDayByMonthClick();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("initP2P_p2pConnect4", "   onError:");
                Tip.closeLoadDialog();
                // An error also moves on to the month query, using today's date.
                queryDayByMonthClick();
            }
        });
    }

    private void initListener() {
        mVerCameraMute.setOnClickListener(this);
        mHorCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.video_play_iv).setOnClickListener(this);
         /*
           TimeLine 回调设置
         */
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long l, long l1, long l2) {
            }

            @Override
            public void onBarMoveFinish(long curClickTimeClip, long selectedDate, long time) {

                // Resets the ruler's query flags after each drag before any playback is started.
                mVerRulerView.setCanQueryData();
                mVerRulerView.setQueryNewVideoData(false);
                // Playback moves only when the ruler reports a real clip and date; -1 means none.
                if (curClickTimeClip != -1 && selectedDate != -1) {
                    onCheckBarMoveFinish((int) time);
                }
            }

            @Override
            public void onBarActionDown() {
            }
        });

        mHorRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long l, long l1, long l2) {
            }

            @Override
            public void onBarMoveFinish(long curClickTimeClip, long selectedDate, long time) {
                mHorRulerView.setCanQueryData();
                mHorRulerView.setQueryNewVideoData(false);
                if (curClickTimeClip != -1 && selectedDate != -1) {
                    onCheckBarMoveFinish((int) time);
                }
            }

            @Override
            public void onBarActionDown() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration configuration = getResources().getConfiguration();
        // Both branches run after the view's next layout pass, so the display metrics already
        // reflect the new orientation.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait shows the title, portrait ruler and bottom bar, and hides the landscape
            // controls.
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    int height = (width * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    mVerScreenRoot.setVisibility(View.VISIBLE);
                    mVerRulerView.setVisibility(View.VISIBLE);
                    mHorScreenRoot.setVisibility(View.GONE);
                    mBottomNavigationLl.setVisibility(View.VISIBLE);
                }
            });
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // In landscape the width is the long side, so a 1920-pixel width gives a
                    // 1080-pixel-high video.
                    int width = dm.widthPixels;
                    int height = (width * ASPECT_RATIO_WIDTH) / ASPECT_RATIO_HEIGHT;
                    mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    mVerScreenTitleLl.setVisibility(View.GONE);
                    mVerRulerView.setVisibility(View.GONE);
                    mVerScreenRoot.setVisibility(View.GONE);
                    mHorScreenRoot.setVisibility(View.VISIBLE);
                    mBottomNavigationLl.setVisibility(View.GONE);
                }
            });
        }
        // Language is applied again because a configuration change can reset the locale.
        LanguageManager.languageSwitch(this, BaseConfig.language);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Leaving by the title button returns RESULT_OK with an empty intent.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.ver_zoom_iv:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Switches to landscape full screen only from portrait; the view changes below
                    // run in either case.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // The video fills the window here, and onConfigurationChanged later sets a 9:16
                // size again.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(lp);

                mVerScreenRoot.setVisibility(View.GONE);
                mVerRulerView.setVisibility(View.GONE);
                mVerScreenTitleLl.setVisibility(View.GONE);
                mHorScreenRoot.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the calendar keeps its space in the layout.
                mCalendarViewScrollView.setVisibility(View.INVISIBLE);
                mBottomNavigationLl.setVisibility(View.GONE);
                break;
            case R.id.hor_camera_mute:
            case R.id.ver_camera_mute:
                muteClick();
                break;
            case R.id.hor_zoom_iv:
                // Back to portrait; the video size is restored by onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVerScreenRoot.setVisibility(View.VISIBLE);
                mVerRulerView.setVisibility(View.VISIBLE);
                mVerScreenTitleLl.setVisibility(View.VISIBLE);
                mHorScreenRoot.setVisibility(View.GONE);
                mCalendarViewScrollView.setVisibility(View.VISIBLE);
                mBottomNavigationLl.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_pre:
                mCalendarView.preMonth();
                tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());
                // Sets the selection to "year-month" so queryDayByMonth can split it into exactly
                // two parts.
                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.iv_next:
                mCalendarView.nextMonth();
                tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());
                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.video_play_iv:
                if (isRecording) { // 录像过程中 不能暂停播放
                    break;
                }
                if (isPlay) { // 暂停
                    // isPlay is cleared only once the SDK confirms the pause; a failed pause
                    // leaves the state as is.
                    mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isPlay = false;
                            // Stops any running recording after a confirmed pause.
                            if (isRecording) {
                                mHandler.sendEmptyMessageDelayed(STOP_RECORD, 0);
                            }
                            mHandler.sendEmptyMessageDelayed(2052, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {

                        }
                    });

                } else { // 播放
                    // Resumes the last segment at the ruler's second; before any segment has
                    // started there is nothing to resume.
                    if (mStartTime != 0 && mEndTime != 0) {
                        defaultPlayBack(mStartTime, mEndTime, (int) ((rulerTimestamp) / 1000), mSelectRulerPosition);
                    }
                }
                break;
        }
    }


    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back also returns RESULT_OK and finishes before the default key handling.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // The default handling still runs after finish.
        return super.onKeyDown(keyCode, event);
    }

    /*
        查询指定月份内录像有数据的日期
     */
    private void queryDayByMonthClick() {
        // Used for the first load. While isFirst is true it marks the days that have recordings
        // and loads the selected day's segments. It then posts 2047, which installs the calendar
        // listener and clears isFirst.
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }
        // Needs at least year and month; both "yyyy-MM-dd" and "year-month" pass.
        if (mSelectDate.contains("-")) {
            String[] dates = mSelectDate.split("-");
            if (dates.length >= 2) {
                try {
                    Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);
                    final int year = StaticUtils.parseInt(dates[0]);
                    final int mouth = StaticUtils.parseInt(dates[1]);

                    mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            // 解析数据
                            mMonthDays = JSONObject.parseObject(data, MonthDays.class);
                            // Cached under the session's month key before the null check below.
                            mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());
                            // On first load playback starts for the selected day, and each day
                            // with recordings is marked on the calendar.
                            if (isFirst && mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                                playSelectVideo();
                                int size = mMonthDays.getDataDays().size();
                                for (int i = 0; i < size; i++) {
                                    // Builds "year-month-day" from the parsed numbers and the day
                                    // text, which LocalDate.parse must accept.
                                    final String d = year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i);
                                    mCalendarView.setOnClickChoose(LocalDate.parse(d));
                                }
                            }
                            mHandler.sendEmptyMessage(2051);
                            // 2047 installs the date listener and clears isFirst, so it follows
                            // the first month result.
                            mHandler.sendEmptyMessageDelayed(2047, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            Tip.closeLoadDialog();
                        }
                    });
                } catch (Exception e) {
                    Tip.closeLoadDialog();
                    new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, "Input Error").show();
                }
            }
        }


    }

    /*
   查询指定月份内录像有数据的日期
    */
    private void queryDayByMonth() {
        // Used for month browsing; unlike queryDayByMonthClick it loads today's segments through
        // queryCurData and does not post 2047.
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }
        if (mSelectDate.contains("-")) {
            String[] dates = mSelectDate.split("-");
            if (dates.length >= 2) {
                try {
                    Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);
                    final int year = StaticUtils.parseInt(dates[0]);
                    final int mouth = StaticUtils.parseInt(dates[1]);

                    mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            // 解析数据
                            mMonthDays = JSONObject.parseObject(data, MonthDays.class);
                            // Cached under the month key before the result is checked for null.
                            mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());
                            if (mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                                // Loads today's segments, not a day of the browsed month.
                                queryCurData();
                                int size = mMonthDays.getDataDays().size();
                                for (int i = 0; i < size; i++) {
                                    final String d = year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i);
                                    mCalendarView.setOnClickChoose(LocalDate.parse(d));
                                }
                            }
                            // Closes the loading dialog opened by this query.
                            mHandler.sendEmptyMessage(2051);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            Tip.closeLoadDialog();
                        }
                    });
                } catch (Exception e) {
                    Tip.closeLoadDialog();
                    new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, "Input Error").show();
                }
            }
        }


    }

    private void recordingVideo() {
        // Android 4.4 以下不录像
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        recordingLocalMp4();
    }

    /*
        开始录像
     */
    private void recordingLocalMp4() {
        if (!isRecording) { // 开始录像
            // Creates the recording folder on first use.
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name comes from the start time in milliseconds.
            mRecordVideoName = String.valueOf(System.currentTimeMillis());
            // isRecording flips only in the callback, and the 2019 or 2018 message updates the
            // check box and timer.
            mCameraP2P.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, mRecordVideoName, this, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("RecordLocalMp4", "    start     data:" + data);
                    isRecording = true;
                    mHandler.sendEmptyMessageDelayed(2019, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    mHandler.sendEmptyMessage(2018);
                }
            });

        } else {
            // A second tap while recording stops it.
            stopRecordMp4();
        }
    }

    /*
       关闭录像
    */
    private void stopRecordMp4() {
        // The UI is reset at once; on success the result message and, on Android 10 and later, the
        // media copy follow.
        mCameraP2P.stopRecordLocalMp4(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("RecordLocalMp4", "    stop     data:" + data);
                // The callback can arrive off the UI thread, so the check box and timer are reset
                // through runOnUiThread.
                runOnUiThread(() -> recordStatue(false));
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_SUCCESS, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10 on, the file path taken from the SDK's data string is handed
                    // to saveFor29.
                    StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                }
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                isRecording = false;
                mHandler.sendEmptyMessageDelayed(RECORD_FAIL, 0);
            }
        });
        // Clears the check box and timer before the SDK answers.
        recordStatue(false);
    }


    /**
     * 更新录像状态
     *
     * @param recordType true:正在录像中 false:没有录像
     */
    private void recordStatue(boolean recordType) {
        // Keeps the check box in step with the real state; onCheckedChanged ignores this change
        // because the box is not pressed.
        mScreenRecordingCb.setChecked(recordType);
        recordingTimeView(recordType);
    }

    /**
     * 录像计时显示
     */
    private void recordingTimeView(boolean isRecord) {
        // INVISIBLE keeps the timer's space so the layout does not shift.
        mScreenDownTimeCv.setVisibility(isRecord ? View.VISIBLE : View.INVISIBLE);
        if (isRecord) {
            mScreenDownTimeCv.recordingStart();
            // Shows the disabled play icon while recording, matching the ignored play/pause taps.
            mVideoPlayIv.setImageResource(R.mipmap.disable_playback);
        } else {
            mScreenDownTimeCv.recordingStop();
            // After recording the icon again follows the playback state.
            mVideoPlayIv.setImageResource(isPlay ? R.mipmap.ipc_pause : R.mipmap.ipc_play);
        }
    }

    /**
     * Loads today's segments, read from StaticUtils.getCurrentDate as "year-month-day", and passes
     * them to parsePlaybackData.
     */
    private void queryCurData() {
        try {
            // Parse errors are caught below and nothing happens.
            String currentDate = StaticUtils.getCurrentDate();
            String[] date = currentDate.split("-");
            int year = StaticUtils.parseInt(date[0]);
            int month = StaticUtils.parseInt(date[1]);
            int day = StaticUtils.parseInt(date[2]);
            mCameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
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

    /*
            声音播放开关
         */
    private void muteClick() {

        // Requests the opposite of the current state: muted (1) asks for 0, anything else asks for
        // 1.
        int enableMute = 0;
        if (mPlaybackMute == 1) {
            enableMute = 0;
        } else {
            enableMute = 1;
        }

        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, enableMute, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The SDK's reply text is taken as the new state; handleMute treats the message
                // value 0 as success.
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
            }
        });
    }

    /*
        默认关闭声音
     */
    private void defaultMute() {
        // Playback audio starts muted, which matches the selected mute icons set in initData.
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, 1, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mPlaybackMute = Integer.valueOf(data);
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(0)));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, Integer.valueOf(1)));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none run after the screen is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCameraP2P != null) {
            // The stored session outlives this screen, so its listener is removed here.
            mCameraP2P.removeOnP2PCameraListener();
        }
    }


    /**
     * Runs on the UI thread because parsePlaybackData is called from SDK callbacks.
     */
    private void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tip.closeLoadDialog();
                new ToastUtil().Short(SingeIPCCameraPlaybackActivity.this, R.string.MJRefreshHeaderNoneLastDateText).show();
            }
        });
    }

    /**
     * Maps a ruler time in seconds to a segment and plays from that time; the list must be sorted
     * by start time.
     */
    private void onCheckBarMoveFinish(int time) {
        if (mTimelineData == null || mTimelineData.size() == 0) {
            return;
        }
        Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);

        // With segments [100,200] and [300,400]: time 150 plays segment 0; 250 falls in the gap
        // and plays segment 1; 50 plays segment 0; 500 plays the last segment, each from the given
        // time.
        for (int i = 0; i < mTimelineData.size(); i++) {

            Log.e("", "");

            // A time inside a segment plays that segment.
            if (time >= mTimelineData.get(i).getStartTime() && time <= mTimelineData.get(i).getEndTime()) {

                int startTime = mTimelineData.get(i).getStartTime();
                int endTime = mTimelineData.get(i).getEndTime();
                defaultPlayBack(startTime, endTime, time, i);
                break;
            } else if (mTimelineData.size() > i + 1 && time > mTimelineData.get(i).getEndTime() && time < mTimelineData.get(i + 1).getStartTime()) {
                int startTime = mTimelineData.get(i + 1).getStartTime();
                int endTime = mTimelineData.get(i + 1).getEndTime();
                defaultPlayBack(startTime, endTime, time, (i + 1));
                break;
            } else if (time < mTimelineData.get(0).getStartTime()) {
                int startTime = mTimelineData.get(0).getStartTime();
                int endTime = mTimelineData.get(0).getEndTime();
                defaultPlayBack(startTime, endTime, time, 0);
                break;
            } else if (time > mTimelineData.get(mTimelineData.size() - 1).getEndTime()) {
                int startTime = mTimelineData.get(mTimelineData.size() - 1).getStartTime();
                int endTime = mTimelineData.get(mTimelineData.size() - 1).getEndTime();
                defaultPlayBack(startTime, endTime, time, (mTimelineData.size() - 1));
                break;
            }

            // Runs for each index that matched no branch before the loop moves on.
            Tip.closeLoadDialog();
        }
    }

    /**
     * Starts a segment at a second within it; the first callback reports the start and the second,
     * on success, is treated as the segment's end.
     */
    private void defaultPlayBack(final int startTime, final int endTime, int time, final int position) {
        Log.e("defaultPlayBack", "defaultPlayBack    startTime:" + startTime + "       endTime:" + endTime + "       playTime:" + time);
        Tip.showLoadDialog(SingeIPCCameraPlaybackActivity.this);
        // All three times are in seconds, matching the values kept in mTimelineData.
        mCameraP2P.startPlayBack(startTime, endTime, time, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("defaultPlayBack", "onSuccess111");
                // The index and bounds are stored only when the start succeeds, so a failed start
                // leaves the earlier segment as the resume target.
                mSelectRulerPosition = position;
                mHandler.sendEmptyMessageDelayed(2051, 0);
                isPlay = true;
                isPlayback = true;
                mHandler.sendEmptyMessageDelayed(2053, 0);

                // These bounds are what onResume and the play button resume from.
                mStartTime = startTime;
                mEndTime = endTime;
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendEmptyMessageDelayed(2051, 0);
            }
        }, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                Log.e("defaultPlayBack", "onSuccess222");
                // The segment has finished, so recording is no longer allowed until the next one
                // starts.
                isPlayback = false;
                // A recording stops when the last segment of the day finishes.
                if (isRecording && mTimelineData.size() == (position + 1)) {
                    mHandler.sendEmptyMessageDelayed(STOP_RECORD, 0);
                }

                // Otherwise the next index is queued and CONTINUOUS_PLAY plays it from its start.
                if (mTimelineData != null && mTimelineData.size() > (position + 1)) {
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
     * Only the frame callback does any work here; it drives the ruler position.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object o, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(o, sessionId, sessionStatus);
        }

        @Override
        public void onReceiveAudioBufferData(int bufSize, int sampleRate, int sampleWidth, long type, long playStatus, long reserved) {
            super.onReceiveAudioBufferData(bufSize, sampleRate, sampleWidth, type, playStatus, reserved);
        }

        @Override
        public void onReceiveFrameYUVData(int sessionID, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameType, int codeId, long timeStamp, long timeStamp1, long playStatus, Object reservedData) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + timeStamp);
            // The frame timestamp is in seconds and the ruler uses milliseconds, so 100 becomes
            // 100000.
            rulerTimestamp = timeStamp * 1000L;
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
        }
    };




    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 1 is the storage request made from the record check box.
        if (requestCode == 1) {
            recordingVideo();
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial the SDK cannot ask again, so a dialog leads the user to the app
        // settings.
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
        }
    }

}
