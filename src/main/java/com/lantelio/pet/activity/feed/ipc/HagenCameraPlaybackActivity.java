/*
 * Plays back a camera's recorded video in landscape full screen, with a calendar for choosing a
 * day and a ruler timeline for seeking. The P2P object is kept in AppConfig.sCameraP2P, and the
 * screen connects through it. After connecting, it picks a date from the message list, asks which
 * days of that month have recordings and marks them on the calendar, then loads the time slices of
 * a day. parsePlaybackData turns those slices into two parallel timeline lists, one in seconds for
 * playback and one in milliseconds for the ruler, and then starts the first slice. SDK callbacks
 * post message codes to mHandler, which does the view updates; finishing one slice queues the next
 * through CONTINUOUS_PLAY.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.boredream.bdvideoplayer.utils.DisplayUtils;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.RecordInfoBean;
import com.lantelio.pet.bean.TimePieceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.HorTip;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.calendar.CalendarView;
import com.lantelio.pet.view.calendar.ChooseDateChangeListener;
import com.lantelio.pet.view.ruler.RulerView;
import com.lantelio.pet.view.ruler.bean.OnBarMoveListener;
import com.lantelio.pet.view.ruler.bean.TimeSlot;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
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

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class HagenCameraPlaybackActivity extends AppCompatActivity  implements View.OnClickListener {

    private TextView mTitleCenterTv;
    private TextView mTimestampTv;
    private CalendarView mCalendarView;
    private TuyaCameraView mVideoView;
    private RulerView mVerRulerView;
    private ImageView mVerCameraMute;
    public LinearLayout mTopTimestampLl;
    public ImageView mToTopIv;
    private ImageView mVideoPlayIv;
    public ImageView mToDownTv;
    public RelativeLayout mBottomRootRl;
    public RelativeLayout mScreenRootRl;

    /**
     * Playback mute value last set through the SDK; the mute icon is shown selected while it is 1,
     * and muteClick sends the opposite value.
     */
    private int mPlaybackMute = 1;
    private boolean isPlay;
    private boolean isIPCCreateSuccess;
    /**
     * Playback position in milliseconds, taken from each video frame's timestamp times 1000; for
     * example, a frame stamped 3600 gives 3600000.
     */
    private long rulerTimestamp;
    /**
     * Index in mTimelineData of the slice being played, or of the next slice queued by the
     * completion callback.
     */
    private int mSelectRulerPosition;
    /**
     * Start and end in seconds of the slice that last started successfully; both stay 0 until
     * then, and the play button does nothing while either is 0.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * Holds either a "yyyy-MM-dd" date, a message's date-time string, or a "year-month" pair after
     * month navigation; the month and day queries split it on "-".
     */
    private String mSelectDate;
    protected Map<String, List<String>> mBackDataMonthCache;
    protected Map<String, List<TimePieceBean>> mBackDataDayCache;
    private MonthDays mMonthDays;
    /**
     * Today's slices are queried only while this is true; the first month result (code 2047)
     * clears it, and onResume sets it again.
     */
    private boolean isFirst = true;
    private boolean isPlayback = false;
    /**
     * When true, the bottom panel sits at translation 0 and the next toggle slides it out by
     * bottomMoveWidth.
     */
    private boolean isBottomOpen = true;
    private int bottomMoveWidth;
    /**
     * While true, frame timestamps do not move the ruler, so dragging is not overridden; only a
     * successful playback start clears it.
     */
    private boolean isRulerMoving = true;
    /**
     * Same slices as mTimelineData, but with start and end in milliseconds for RulerView; both
     * lists are cleared and refilled together.
     */
    private List<TimeSlot> mRulerViewTimelineData;
    private List<TimeSlot> mTimelineData;

    private int p2pType;  //P2P 类型
    private String devId; //设备ID
    private ITuyaSmartCameraP2P mCameraP2P;
    private TextView tvDate;

    private static final int UPDATE_DATA = 0x1;
    private static final int CONTINUOUS_PLAY = 0x2; //连续播放
    private static final int SET_RULER_DATA = 0x3;
    private static final int CONNECT_SUCCESS = 0x4;

    /**
     * SDK callbacks post these codes so that every view change happens here; the numeric codes
     * 2024, 2047 and 2051 to 2053 are used as literals rather than constants.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:  //更新时间戳
                    //没有手动滑动Ruler
                    if (!isRulerMoving && rulerTimestamp > 0) {
                        //yyyy-MM-dd HH:mm:ss
                        mTimestampTv.setText(DateUtils.getDateToString(rulerTimestamp / 1000, "yyyy-MM-dd HH:mm:ss"));
                        mVerRulerView.setCurrentTimeMillis(rulerTimestamp);
                    }
                    break;
                case CONTINUOUS_PLAY:
                    // Plays the slice chosen by the completion callback from its own start, which
                    // gives continuous playback across a day's slices.
                    if (mTimelineData == null || mTimelineData.size() == 0) {
                        return false;
                    }

                    // Guards against an index left over after the lists were refilled with fewer
                    // slices.
                    if (mTimelineData.size() > mSelectRulerPosition) {
                        defaultPlayBack((int) mTimelineData.get(mSelectRulerPosition).getStartTime(), (int) mTimelineData.get(mSelectRulerPosition).getEndTime(), (int) mTimelineData.get(mSelectRulerPosition).getStartTime(), mSelectRulerPosition);
                    }
                    break;
                case SET_RULER_DATA:
                    // The dialog opened here is closed again at the start of defaultPlayBack,
                    // which opens its own dialog while the start request runs.
                    HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
                    if (mTimelineData == null || mTimelineData.size() == 0) {
                        return false;
                    }

                    // Moves the ruler to the first slice, in milliseconds, and plays that slice
                    // from its start, in seconds.
                    mVerRulerView.setCurrentTimeMillis(mRulerViewTimelineData.get(0).getStartTime());
                    mVerRulerView.setVedioTimeSlot(mRulerViewTimelineData);
                    defaultPlayBack((int) mTimelineData.get(0).getStartTime(), (int) mTimelineData.get(0).getEndTime(), (int) mTimelineData.get(0).getStartTime(), 0);
                    Log.e("SET_RULER_DATA", "  StartTime:" + mRulerViewTimelineData.get(0).getStartTime());
                    break;
                // Posted after the first month query, so the date listener is installed only once
                // mMonthDays exists, which playSelectVideo relies on.
                case 2047: //查询月份的天数据结束
                    mCalendarView.refreshCalendarUi();
                    mCalendarView.setChooseDateChangeListener(new ChooseDateChangeListener() {
                        @Override
                        public void chooseDateChange(LocalDate chooseDate) {
                            Log.e("   chooseDateChange ", "    chooseDate:" + chooseDate + "    mSelectDate:" + mSelectDate);
                            // LocalDate.toString gives "yyyy-MM-dd", so when mSelectDate holds a
                            // "year-month" value from month navigation, any tap counts as a change
                            // and reloads.
                            if(!mSelectDate.equals(chooseDate.toString())){
                                mSelectDate = chooseDate.toString();
                                playSelectVideo();
                            }
                        }
                    });
                    isFirst = false;
                    break;
                case 2024: //静音设置结果
                    // arg1 is 0 when setMute succeeded and 1 when it failed.
                    handleMute(msg);
                    break;
                case 2052: //暂停播放
                    HorTip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2053: //开始播放成功
                    HorTip.closeLoadDialog();
                    mVideoPlayIv.setImageResource(R.mipmap.ipc_pause);
                    // Puts the ruler at the start of the slice in milliseconds, not at the
                    // requested play time; frame updates then move it on.
                    mVerRulerView.setCurrentTimeMillis(mStartTime * 1000L);
                    mTopTimestampLl.setVisibility(View.VISIBLE);
                    break;
                case 2051: //关闭加载框
                    HorTip.closeLoadDialog();
                    break;
            }
            return false;
        }
    });

    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {

        @Override
        public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long timestamp, long l1, long l2, Object o) {
            Log.e("onReceiveFrameYUVData", "   timestamp:" + timestamp);
            rulerTimestamp = timestamp * 1000;
            mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
        }

        @Override
        public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {
            super.onReceiveAudioBufferData(i, i1, i2, l, l1, l2);
        }
    };

    /**
     * Loads the slices of mSelectDate's day. The date part before any space is split into year,
     * month and day. The day text must equal an entry of mMonthDays.getDataDays() exactly, or no
     * query is sent.
     */
    private void playSelectVideo() {
        try {
            if (!TextUtils.isEmpty(mSelectDate) && mSelectDate.contains("-")) {
                HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
                String[] sd = mSelectDate.split(" ")[0].split("-");
                // mMonthDays must already be set; this path is reached only from the calendar
                // listener, which is installed after a month result.
                if (!mMonthDays.getDataDays().contains(sd[2])) { //没有数据不查询
                    HorTip.closeLoadDialog();
                    return;
                }
                HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
                mCameraP2P.queryRecordTimeSliceByDay(StaticUtils.parseInt(sd[0]), StaticUtils.parseInt(sd[1]), StaticUtils.parseInt(sd[2]), new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {
                        // On success the slices replace the current timeline and playback restarts
                        // from the first slice of that day.
                        parsePlaybackData(s);
                        HorTip.closeLoadDialog();
                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {
                        mHandler.sendEmptyMessage(2051);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HorTip.closeLoadDialog();
        }
    }

    /**
     * Parses the day-slice JSON. A count of 0 closes the dialog and keeps the old timeline.
     * Otherwise the current playback is stopped, the items are cached under the day key, and both
     * timelines are rebuilt; for example, an item from 3600 to 3900 gives a playback slot (3600,
     * 3900) and a ruler slot (3600000, 3900000).
     */
    private void parsePlaybackData(Object o) {
        RecordInfoBean recordInfoBean = JSONObject.parseObject(o.toString(), RecordInfoBean.class);

        if (recordInfoBean.getCount() == 0) {
            showErrorToast();
            return;
        }

        List<TimePieceBean> items = recordInfoBean.getItems();
        // Returns with both lists untouched when the response has no items.
        if (items == null || items.size() == 0) {
            return;
        }
        mRulerViewTimelineData.clear();
        mTimelineData.clear();

        // Stops the previous playback before the new day's slices are started by SET_RULER_DATA.
        mCameraP2P.stopPlayBack(null);
        mBackDataDayCache.put(mCameraP2P.getDayKey(), items);

        for (int i = 0; i < items.size(); i++) {
            mTimelineData.add(new TimeSlot(System.currentTimeMillis(), items.get(i).getStartTime(), items.get(i).getEndTime(), items.get(i).getPlayTime()));
            mRulerViewTimelineData.add(new TimeSlot(System.currentTimeMillis(), items.get(i).getStartTime() * 1000L, items.get(i).getEndTime() * 1000L, items.get(i).getPlayTime()));
        }
        mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 0);
    }

    /**
     * Only a successful setMute (arg1 0) updates the icon; on failure the icon stays as it was.
     */
    private void handleMute(Message msg) {
        if (msg.arg1 == 0) {
            mVerCameraMute.setSelected(mPlaybackMute == 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is applied before setContentView so the layout is inflated with the chosen
        // locale.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_hagen_camera_playback);
        devId = getIntent().getStringExtra("devId");
        // initView must run first, because setFullScreen and initData use the views it looks up;
        // initData must run before initListener, whose first panel toggle reads bottomMoveWidth.
        initView();
        setFullScreen();  //全屏播放
        initData();
        initListener();
    }

    /**
     * Forces landscape, hides the status bar, and stretches the video view over the whole parent.
     */
    private void setFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        videoViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(videoViewLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Does nothing until a connect has succeeded once; on the first resume after onCreate the
        // connection from initData is usually still pending.
        if(!isIPCCreateSuccess){
            return;
        }

        isFirst = true;

        mVideoView.onResume();
        if (mCameraP2P != null) {
            // The listener and view are registered again because onPause removed the listener and
            // disconnected.
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            //注册播放的视图
            mCameraP2P.generateCameraView(mVideoView.createdView());

            Log.e("initP2P_onResume1", "   isConnecting:" + mCameraP2P.isConnecting());
            if (!mCameraP2P.isConnecting()) {
                p2pConnect();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback, disconnects and unregisters the listener, so onResume has to reconnect.
        if (mCameraP2P != null) {
            mVideoView.onPause();
            mCameraP2P.stopPlayBack(null);
            mCameraP2P.disconnect(null);
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(mCalendarView != null) {
            // Runs on every focus change, not only the first, so the calendar is re-initialised
            // each time.
            mCalendarView.initLoadDate(); //初始化当前时间月份
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        HorTip.closeLoadDialog();
        mTitleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        mTimestampTv = (TextView) findViewById(R.id.timestamp_tv);
        mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
        mVideoView = (TuyaCameraView) findViewById(R.id.camera_video_view);
        mVerRulerView = (RulerView) findViewById(R.id.ver_ruler_view);
        mVerCameraMute = (ImageView) findViewById(R.id.ver_camera_mute);
        mTopTimestampLl = (LinearLayout) findViewById(R.id.top_timestamp_ll);
        mToTopIv = (ImageView) findViewById(R.id.to_top);
        mToDownTv = (ImageView) findViewById(R.id.to_down);
        mBottomRootRl = (RelativeLayout) findViewById(R.id.bottom_root_rl);
        mScreenRootRl = (RelativeLayout) findViewById(R.id.screen_root_rl);

        // The ruler shows the current time until a day's slices arrive.
        mVerRulerView.setCurrentTimeMillis(System.currentTimeMillis());
        tvDate = findViewById(R.id.tv_date);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.to_top).setOnClickListener(this);
        findViewById(R.id.to_down).setOnClickListener(this);
        mVerCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.video_play_iv).setOnClickListener(this);
        findViewById(R.id.screen_root_rl).setOnClickListener(this);
        mVideoPlayIv = (ImageView) findViewById(R.id.video_play_iv);
        mTitleCenterTv.setText(R.string.reminisce);
    }

    private void initData() {
        // The caches and lists are created before initCamera, whose callbacks may fill them.
        mBackDataMonthCache = new HashMap<>();
        mBackDataDayCache = new HashMap<>();
        mTimelineData = new ArrayList<>();
        mRulerViewTimelineData = new ArrayList<>();
        initCamera();//初始化摄像头
        p2pConnect();//连接摄像头
        // Shows the icon as selected ahead of the defaultMute request, matching the value 1 that
        // it sends.
        mVerCameraMute.setSelected(true);
        tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());

        // Distance in pixels that the bottom panel slides, equal to 450dp.
        bottomMoveWidth = DisplayUtils.dp2px(this, 450);
    }

    /**
     * Creates the P2P object only when the static AppConfig.sCameraP2P is empty, and otherwise
     * reuses it, so every instance of this screen shares one connection object. p2pType stays 0
     * when no camera instance is available.
     */
    private void initCamera() {
        HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
        ITuyaIPCCore cameraInstance = TuyaIPCSdk.getCameraInstance();
        //创建 P2P 对象
        if (cameraInstance != null) {
            if (AppConfig.sCameraP2P == null) {
                AppConfig.sCameraP2P = mCameraP2P = cameraInstance.createCameraP2P(devId);
            }
        }
        mCameraP2P = AppConfig.sCameraP2P;
        //注册 P2P 视图
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(view);
                }
            }
        });
        //创建视频控件
        if (cameraInstance != null) {
            p2pType = cameraInstance.getP2PType(devId);
        }

        mVideoView.createVideoView(String.valueOf(p2pType));
        mCameraP2P.registerP2PCameraListener(p2pCameraListener);

        //已连接时直接查询数据
        if (mCameraP2P.isConnecting()) {
            getMessageList();
            defaultMute();
        }
    }

    /**
     * Connects only when not already connected. Success sets isIPCCreateSuccess, which lets
     * onResume reconnect later, and starts the date lookup and default mute; failure only closes
     * the dialog through code 2051.
     */
    private void p2pConnect() {
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
            Log.e("queryRecordDaysByMonth", " connect" + mCameraP2P);
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    isIPCCreateSuccess = true;
                    getMessageList();
                    defaultMute();
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    Log.e("queryRecordDaysByMonth", " connect onError:   errCode：" + i2);
                    mHandler.sendEmptyMessage(2051);
                }
            });
        }
    }

    private void getMessageList() {
        // Defaults to today's date; it is replaced only when the newest-listed message, the last
        // element, comes from this device.
        mSelectDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                Log.e("queryRecordDaysByMonth", " getMessageList onSuccess:" + mSelectDate);
                if (result != null && result.size() > 0) {
                    // 取列表最后一条消息的日期
                    if (devId.equals(result.get(result.size() - 1).getMsgSrcId())) {
                        mSelectDate = result.get(result.size() - 1).getDateTime();
                    }
                }
                //查询月份的天数据
                queryDayByMonthClick();
            }

            @Override
            public void onError(String code, String error) {
                Log.e("queryRecordDaysByMonth", " getMessageList onError:   s：" + code + "    s1:" + error);
                //查询月份的天数据
                queryDayByMonthClick();
            }
        });
    }


    private void initListener() {
        // The first toggle runs with isBottomOpen true, so the panel slides from 0 to
        // bottomMoveWidth and the flag becomes false.
        startBottomAnimator();
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMoveFinish(long currentMills) {
                if (currentMills > 0) {
                    //松手后根据时间戳查找所在的录像片段
                    onCheckBarMoveFinish((int) (currentMills / 1000));
                }
            }

            @Override
            public void onDragBar(boolean start, long currentMills) {
                // Freezes frame-driven ruler updates until the next playback start succeeds.
                isRulerMoving = true;
            }

            @Override
            public void onMaxScale() {

            }

            @Override
            public void onBarMoving(long currentMills) {

            }

            @Override
            public void onMoveExceedStartTime() {

            }

            @Override
            public void onMinScale() {

            }

            @Override
            public void onMoveExceedEndTime() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pre:
                // Month navigation sets mSelectDate to a "year-month" value and uses
                // queryDayByMonth, which only marks days with recordings and does not load any
                // slices.
                mCalendarView.preMonth();
                tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());
                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.iv_next:
                mCalendarView.nextMonth();
                tvDate.setText(mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth());
                mSelectDate = mCalendarView.getCurrentYear() + "-" + mCalendarView.getCurrentMonth();
                queryDayByMonth();
                break;
            case R.id.screen_root_rl:
                // Acts only while isBottomOpen is true, so a tap on the video slides the panel out
                // but never back in; the arrow icons handle both ways.
                if (!isBottomOpen) { //关闭状态
                    return;
                }
                startBottomAnimator();
                break;
            case R.id.ver_camera_mute:
                Log.e("muteClick", "ver_camera_mute:");
                muteClick();
                break;
            case R.id.title_left_iv:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.video_play_iv:
                if (isPlay) {
                    // isPlay changes only after the SDK confirms the pause; a failed pause leaves
                    // the state as it was.
                    mCameraP2P.pausePlayBack(new OperationDelegateCallBack() {

                        @Override
                        public void onSuccess(int i, int i1, String s) {
                            isPlay = false;
                            mHandler.sendEmptyMessageDelayed(2052, 0);
                        }

                        @Override
                        public void onFailure(int i, int i1, int i2) {

                        }
                    });
                } else {
                    if (mStartTime == 0 || mEndTime == 0) {
                        return;
                    }
                    // Resumes the current slice at the last frame position; if no frame has
                    // arrived, rulerTimestamp is 0, playTime becomes 0, and defaultPlayBack does
                    // nothing.
                    defaultPlayBack(mStartTime, mEndTime, (int) (rulerTimestamp / 1000), mSelectRulerPosition);
                }
                break;
            case R.id.to_top:
            case R.id.to_down:
                startBottomAnimator();
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns RESULT_OK and finishes, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used for the first load. It splits mSelectDate into year and month, fetches the days of that
     * month that have recordings, and caches them under the month key. On the first result it also
     * loads today's slices and marks each listed day on the calendar. It always posts 2047
     * afterwards, which installs the date listener.
     */
    private void queryDayByMonthClick() {
        Log.e("queryRecordDaysByMonth", " onFailmSelectDateure:" + mSelectDate);
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }
        if (!mSelectDate.contains("-")) {
            return;
        }

        String[] split = mSelectDate.split("-");
        if (split.length < 2) {
            return;
        }

        try {
            HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
            final int year = StaticUtils.parseInt(split[0]);
            final int mouth = StaticUtils.parseInt(split[1]);

            mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String result) {
                    mMonthDays = JSONObject.parseObject(result, MonthDays.class);
                    mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());
                    Log.e("queryRecordDaysByMonth", " onSuccess11:" + result);
                    // Only the first result loads slices, and queryCurData reads today's date, not
                    // mSelectDate, so a message date in another month marks days without loading
                    // any of them.
                    if (isFirst && mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                        Log.e("queryRecordDaysByMonth", " onSuccess22:" + result);
                        queryCurData();
                        int size = mMonthDays.getDataDays().size();
                        for (int i2 = 0; i2 < size; i2++) {
                            // Marks each day from the list on the calendar, using the numeric year
                            // and month joined with "-" to the day entry.
                            mCalendarView.setOnClickChoose(LocalDate.parse(year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i2)));
                        }
                    }
                    mHandler.sendEmptyMessage(2051);
                    mHandler.sendEmptyMessageDelayed(2047, 0);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    Log.e("queryRecordDaysByMonth", " onFailure:" + i2);
                    HorTip.closeLoadDialog();
                }
            });
        } catch (Exception e) {
            Log.e("queryRecordDaysByMonth", " Exception:" + e.toString());
            HorTip.closeLoadDialog();
        }
    }

    /**
     * Same month query as queryDayByMonthClick, used for month navigation. It only refreshes
     * mMonthDays, the month cache and the calendar marks. It posts neither 2047 nor a slice query.
     */
    private void queryDayByMonth() {
        Log.e("queryRecordDaysByMonth", " onFailmSelectDateure:" + mSelectDate);
        if (TextUtils.isEmpty(mSelectDate)) {
            return;
        }
        if (!mSelectDate.contains("-")) {
            return;
        }

        String[] split = mSelectDate.split("-");
        if (split.length < 2) {
            return;
        }

        try {
            HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
            final int year = StaticUtils.parseInt(split[0]);
            final int mouth = StaticUtils.parseInt(split[1]);

            mCameraP2P.queryRecordDaysByMonth(year, mouth, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String result) {
                    mMonthDays = JSONObject.parseObject(result, MonthDays.class);
                    mBackDataMonthCache.put(mCameraP2P.getMonthKey(), mMonthDays.getDataDays());
                    Log.e("queryRecordDaysByMonth", " onSuccess11:" + result);
                    if (mMonthDays != null && mMonthDays.getDataDays().size() > 0) {
                        Log.e("queryRecordDaysByMonth", " onSuccess22:" + result);
                        int size = mMonthDays.getDataDays().size();
                        for (int i2 = 0; i2 < size; i2++) {
                            mCalendarView.setOnClickChoose(LocalDate.parse(year + "-" + mouth + "-" + mMonthDays.getDataDays().get(i2)));
                        }
                    }
                    mHandler.sendEmptyMessage(2051);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    Log.e("queryRecordDaysByMonth", " onFailure:" + i2);
                    mHandler.sendEmptyMessage(2051);
                }
            });
        } catch (Exception e) {
            Log.e("queryRecordDaysByMonth", " Exception:" + e.toString());
            HorTip.closeLoadDialog();
        }
    }

    /**
     * Queries the slices of the date returned by StaticUtils.getCurrentDate, which is split on "-"
     * into year, month and day. Any exception while parsing that date skips the query silently.
     */
    private void queryCurData() {
        try {
            String strDate = StaticUtils.getCurrentDate();
            String[] sd = strDate.split("-");
            int year = StaticUtils.parseInt(sd[0]);
            int month = StaticUtils.parseInt(sd[1]);
            int day = StaticUtils.parseInt(sd[2]);
            mCameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    parsePlaybackData(s);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    mHandler.sendEmptyMessage(2051);
                }
            });
        } catch (Exception e) {
            //解析时间的时候如果有错误崩溃则不进入查询当天
        }
    }


    /**
     * Requests the opposite of mPlaybackMute. On success it stores the value the SDK returns as a
     * number rather than the requested one, then posts 2024 so the icon matches.
     */
    private void muteClick() {
        int mute;
        if (mPlaybackMute == 1) {
            mute = 0;
        } else {
            mute = 1;
        }
        Log.e("muteClick", "mute:" + mute);
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, mute, new OperationDelegateCallBack() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraP2P != null) {
            // Only the listener is removed here; the shared P2P object stays in
            // AppConfig.sCameraP2P for later instances.
            mCameraP2P.removeOnP2PCameraListener();
        }
        if (mHandler != null) {
            // Drops pending messages so no queued view update runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    //错误toast
    private void showErrorToast() {
        // Closes the loading dialog on the UI thread; this is its only effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HorTip.closeLoadDialog();
            }
        });
    }

    /**
     * Maps a released ruler time in seconds to a slice. With slices (100,200) and (300,400): 150
     * plays slice 0 from 150; 250 falls in the gap and plays slice 1 from 300; 50 plays slice 0
     * from 100; 450 plays slice 1 from 300. Times before the first or after the last slice are
     * caught on the first pass. A time inside a later slice, such as 350, closes the dialog on
     * each earlier pass before matching.
     */
    private void onCheckBarMoveFinish(int currentTimeStamp) {
        if (mTimelineData == null || mTimelineData.size() == 0) {
            return;
        }
        for (int i = 0; i < mTimelineData.size(); i++) {
            // Both ends are inclusive, so a time equal to a slice's end still plays that slice.
            if (currentTimeStamp >= mTimelineData.get(i).getStartTime() && currentTimeStamp <= mTimelineData.get(i).getEndTime()) {
                defaultPlayBack((int) mTimelineData.get(i).getStartTime(), (int) mTimelineData.get(i).getEndTime(), currentTimeStamp, i);
                Log.e("onCheckBarMoveFinish", "11111");
                return;
            }

            if (mTimelineData.size() > (i + 1) && currentTimeStamp > mTimelineData.get(i).getEndTime() && currentTimeStamp < mTimelineData.get(i + 1).getStartTime()) {
                Log.e("onCheckBarMoveFinish", "22222");
                defaultPlayBack((int) mTimelineData.get(i + 1).getStartTime(), (int) mTimelineData.get(i + 1).getEndTime(), (int) mTimelineData.get(i + 1).getStartTime(), i + 1);
                return;
            }

            if (currentTimeStamp < mTimelineData.get(0).getStartTime()) {
                Log.e("onCheckBarMoveFinish", "33333");
                defaultPlayBack((int) mTimelineData.get(0).getStartTime(), (int) mTimelineData.get(0).getEndTime(), (int) mTimelineData.get(0).getStartTime(), 0);
                return;
            }

            if (currentTimeStamp > mTimelineData.get(mTimelineData.size() - 1).getEndTime()) {
                Log.e("onCheckBarMoveFinish", "44444");
                defaultPlayBack((int) mTimelineData.get(mTimelineData.size() - 1).getStartTime(), (int) mTimelineData.get(mTimelineData.size() - 1).getEndTime(), (int) mTimelineData.get(mTimelineData.size() - 1).getStartTime(), mTimelineData.size() - 1);
                return;
            }
            HorTip.closeLoadDialog();
        }
    }

    /**
     * 开始播放
     */
    private void defaultPlayBack(final int startTime, final int endTime, int playTime, int butPosition) {
        // The open dialog is closed first; nothing is requested when any of the three times is 0.
        HorTip.closeLoadDialog();
        Log.e("defaultPlayBack", "   startTime:" + startTime + "   endTime:" + endTime + "    playTime:" + playTime);
        if (startTime != 0 && endTime != 0 && playTime != 0) {
            HorTip.showLoadDialog(HagenCameraPlaybackActivity.this);
            // The first callback reports the start of playback; the second is handled as the end
            // of the slice, and it queues the next one.
            mCameraP2P.startPlayBack(startTime, endTime, playTime, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    Log.e("defaultPlayBack", "onSuccess111");
                    // Position, times and flags change only after a successful start, so a failed
                    // start keeps the previous slice as the one the play button resumes.
                    mSelectRulerPosition = butPosition;
                    mHandler.sendEmptyMessageDelayed(2051, 0);
                    isPlay = true;
                    isPlayback = true;
                    mHandler.sendEmptyMessageDelayed(2053, 0);
                    mStartTime = startTime;
                    mEndTime = endTime;
                    isRulerMoving = false; //开始随播放更新时间戳
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    Log.e("defaultPlayBack", "onFailure111: " + i + "    i1: " + i1 + "   i2: " + i2);
                    mHandler.sendEmptyMessageDelayed(2051, 0);
                }
            }, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("defaultPlayBack", "onSuccess222");
                    isPlayback = false;
                    mHandler.sendEmptyMessageDelayed(2051, 0);
                    // Advances only while a next slice exists; for example, with 3 slices,
                    // finishing index 2 gives 3 > 3, which is false, so playback stops.
                    if (mTimelineData != null && mTimelineData.size() > butPosition+1) {
                        mSelectRulerPosition = butPosition + 1;
                        mHandler.sendEmptyMessageDelayed(CONTINUOUS_PLAY, 0);
                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("defaultPlayBack", "onFailure222");
                    mHandler.sendEmptyMessageDelayed(2051, 0);
                }
            });
        }
    }

    /**
     * 底部面板展开/收起的动画效果
     */
    private void startBottomAnimator() {
        // The flag is read before it is flipped: open slides from 0 to bottomMoveWidth, closed
        // slides from bottomMoveWidth back to 0, over 500 ms with deceleration.
        mBottomRootRl.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 11) {
            mToDownTv.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();//组合动画
            // Scales X from 1 to 1, so it runs alongside the translation without changing the
            // size.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mBottomRootRl, "scaleX", 1, 1);
            ObjectAnimator objectAnimator = new ObjectAnimator();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomRootRl, "translationX", isBottomOpen ? 0 : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(alpha).with(animator);
            animatorSet.start();
            // The arrow icon is chosen from the state before the toggle.
            mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);
            isBottomOpen = !isBottomOpen;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after the flip, so the down arrow becomes visible only once the panel
                    // has finished sliding out.
                    mToDownTv.setVisibility(isBottomOpen ? View.INVISIBLE : View.VISIBLE);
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

    private void defaultMute() {
        // Sets the playback mute to 1 after each connection, and on success records 1 itself
        // without reading the returned data.
        mCameraP2P.setMute(ICameraP2P.PLAYMODE.PLAYBACK, 1, new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                mPlaybackMute = 1;
                mHandler.sendMessage(MessageUtil.getMessage(2024, 0));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                mHandler.sendMessage(MessageUtil.getMessage(2024, 1));
            }
        });
    }

}
