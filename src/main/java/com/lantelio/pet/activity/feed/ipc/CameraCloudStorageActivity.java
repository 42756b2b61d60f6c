/*
 * Lets the user browse a camera's cloud recordings day by day, play them, and take snapshots,
 * record, download or delete them. Startup checks the cloud service status. An active service
 * loads the list of days, and then, for the chosen day, the event list (mTimeRangeBeanList) and
 * the timeline pieces that feed both rulers. Most SDK callbacks post numbered messages to
 * mHandler. Its handleMessage updates views, chains playback from one event to the one at the next
 * lower index, and drives the download progress dialog. Playback, selection and recording state
 * live in shared fields such as isPlayback, isPausePlay, isSelectStatus, mSelectRulerPosition and
 * isRecord.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.CloudDateAdapter;
import com.lantelio.pet.adapters.CloudStorageDetectionNewAdapter;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.dialog.JumpAlbumDialog;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.dialog.CircleProgressBarDialog;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.camera.timeline.OnBarMoveListener;
import com.tuya.smart.android.camera.timeline.OnSelectedTimeListener;
import com.tuya.smart.android.camera.timeline.TimeBean;
import com.tuya.smart.android.camera.timeline.TimelineUnitMode;
import com.tuya.smart.android.camera.timeline.TuyaTimelineView;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.IRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack;
import com.tuya.smart.camera.cloud.purchase.AbsCameraCloudPurchaseService;
import com.tuya.smart.camera.cloud.purchase.AbsCloudCallback;
import com.tuya.smart.camera.ipccamerasdk.cloud.ITYCloudCamera;
import com.tuya.smart.camera.middleware.cloud.CameraCloudSDK;
import com.tuya.smart.camera.middleware.cloud.ICloudCacheManagerCallback;
import com.tuya.smart.camera.middleware.cloud.bean.CloudDayBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.tuya.smart.camera.middleware.cloud.bean.TimeRangeBean;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.utils.ToastUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as its own click listener, as the cloud cache SDK callback (only getCloudSecret does
 * anything) and as the EasyPermissions callback for storage request codes 1 (recording) and 2
 * (snapshot).
 */
public class CameraCloudStorageActivity extends AppCompatActivity implements
        View.OnClickListener, ICloudCacheManagerCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Device id read from the launching Intent's devId extra and passed to every device query
     * below.
     */
    private String devId;
    private RelativeLayout mHorScreenRoot;
    public LinearLayout mBottomControlLl;
    public LinearLayout mControlLl;
    public LinearLayout mVerScreenTitleLl;
    public RecyclerView mDateListRv;
    private ImageView mPauseIv, mVideoIv, mIconIv;
    private ImageView mVerCameraMute, mHorCameraMute;
    public RecyclerView mAlarmListRv;
    private TextView mTitleCenterTv, mTitleRightTv, mNameTv;
    private CountdownView mDownTimeCv;


    /**
     * Created in initCloudSDk only when TuyaIPCSdk.getCloud() returns non-null. Most operations
     * check it and quietly do nothing while it is null.
     */
    private ITYCloudCamera cloudCamera;
    /**
     * Created in onCreate to request the media count with this activity as the callback; the
     * secret it returns reaches AppConfig.sEncryptKey through getCloudSecret.
     */
    private CameraCloudSDK cameraCloudSDK;
    private CloudStorageDetectionNewAdapter mAlarmAdapter;
    private TuyaTimelineView mVerRulerView, mHorRulerView;

    /**
     * Ruler clips that parsePlaybackData builds from timePieceBeans. Their end time is multiplied
     * by 1000 before it reaches a ruler, which takes milliseconds.
     */
    private List<TimeBean> mTimelineData;
    private List<TimePieceBean> timePieceBeans = new ArrayList<>();//时间线数据
    private List<CloudDayBean> dayBeanList = new ArrayList<>();//日历获取天数
    /**
     * Events of the selected day. getAlarmList replaces the contents in place, and the same list
     * object is shared with mAlarmAdapter. Playback indexes into it through mSelectRulerPosition.
     */
    private ArrayList<TimeRangeBean> mTimeRangeBeanList = new ArrayList<>();//事件集合
    /**
     * Passed to the event adapter on every refresh; this code only ever clears it.
     */
    private HashMap<Integer, Boolean> mCheckStatue; //点击事件状态
    private RelativeLayout mVerScreenRoot;
    /**
     * One yyyy-MM-dd label per dayBeanList entry, in the same order, so a date position is also a
     * dayBeanList index.
     */
    private ArrayList<String> mDateList = new ArrayList<>();
    private CloudDateAdapter mDateAdapter;

    private boolean isPlayback = false;//是否回放中,默认否
    private boolean isPausePlay;//是否暂停, 默认否
    /**
     * Playback position in milliseconds from the latest frame; a frame timestamp of 5 becomes
     * 5000.
     */
    private long rulerTimestamp;//尺子时间戳
    private boolean isRecord;//是否录制, 默认否
    /**
     * Start of the clip last started, in milliseconds. Message 2025 moves the landscape ruler to
     * it.
     */
    private long mCurrentTimeMillis;

    private TuyaCameraView mVideoView;

    /**
     * Start of the last clip that played successfully, in the units passed to the SDK. Downloaded
     * files are named from it.
     */
    private int mStartTime;

    /**
     * Named message codes for mHandler; the switch also handles literal codes 2025 to 2027 and
     * 2051 to 2059.
     */
    private static final int UPDATE_DATA = 1;
    private static final int CONTINUOUS_PLAY = 2;
    private static final int VIDEO_PLAY_FAILURE = 3;
    private static final int SET_RULER_DATA = 17;

    /**
     * Portrait video height is width × ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT, which gives a
     * 16:9 frame.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;

    /**
     * Bounds of the day whose timeline query last succeeded; deleteAllVideo needs both to be
     * positive.
     */
    private long mTimeGT;
    private long mTimeLT;

    /**
     * Shown in selection mode and hidden as soon as a clip is asked to play.
     */
    private View mControlMask;//control_mask_view

    /**
     * Decides whether confirming a selection at icon_iv deletes the range or downloads it.
     */
    private boolean isDeleteStatus;//删除状态
    private boolean isSelectStatus;//选择状态

    /**
     * Set while dragging a selection; only mVerRulerView has a selection listener, and both stay 0
     * until it reports.
     */
    private long mSelectEndTime;//结束选择时间
    private long mSelectStartTime;//开始选择时间

    private PopupWindow mDeleteWindow;
    /**
     * Index into dayBeanList of the day on screen; updateData reloads this day after a delete.
     */
    private int mCurPos;
    /**
     * Index in mTimeRangeBeanList of the clip last requested. Auto-advance and the failure
     * watchdog step it down by one.
     */
    private int mSelectRulerPosition;
    private CircleProgressBarDialog mProgressBarDialog;//圆形进度
    /**
     * Last mute value reported by the SDK; both mute icons show selected when it is 1.
     */
    private int soundState;
    /**
     * One shared error dialog; both setToast overloads reuse it so repeated errors update a single
     * dialog.
     */
    private SingleDialog singleDialog;
    /**
     * True from the start of a play request until its first success. The VIDEO_PLAY_FAILURE
     * watchdog acts only while it is set.
     */
    private boolean isFirstVideoFailure = false;//尺子上的第一个事件视频播放失败

    /**
     * Dispatcher for the numbered messages posted from SDK callbacks and delayed steps; every case
     * returns false.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {

            switch (message.what) {
                // Both rulers follow the frame time, so the hidden orientation stays in step.
                case UPDATE_DATA://播放时间轴
                    mHorRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    mVerRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    break;
                case CONTINUOUS_PLAY://连续播放
                    Tip.closeLoadDialog();
                    // After a clip ends, plays the event one index lower. With 5 events and index
                    // 4 playing, the next clip is index 3; from index 0 the chain stops.
                    if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                        mSelectRulerPosition--;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                    }
                    break;
                case VIDEO_PLAY_FAILURE:
                    // Fires 10 s after a play request unless its success callback cancelled it,
                    // then skips to the event one index lower, the same step as CONTINUOUS_PLAY.
                    if (isFirstVideoFailure && mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {//第一个事件视频播放失败
                        mSelectRulerPosition--;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);

                    }
                    break;
                case SET_RULER_DATA://设置尺子数据
                    // Posted 1 s after parsePlaybackData. With no clips, nothing is applied and no
                    // default playback starts.
                    if (mTimelineData == null || mTimelineData.size() == 0) {
                        return false;
                    }
                    //竖屏
                    mVerRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                    mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                    //横屏
                    mHorRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                    mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);

                    // Plays the last-index event of mTimeRangeBeanList, which getAlarmList must
                    // already have filled; if it is still empty, nothing plays.
                    defaultPlayBack();
                    break;
                case 2051:
                    Tip.closeLoadDialog();
                    break;
                case 2052://暂停播放
                    mPauseIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2053://继续播放
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                case 2054://获取事件列表
                    // Loads events for the last day, the same index queryCloudData gave mCurPos.
                    getAlarmList(dayBeanList.size() - 1);
                    break;
                case 2055:
                    // A download has started; each download creates a new progress dialog.
                    mProgressBarDialog = new CircleProgressBarDialog(CameraCloudStorageActivity.this);
                    mProgressBarDialog.show();
                    break;
                case 2056:
                    if (mProgressBarDialog != null) {
                        // message.obj holds the Integer progress boxed by the download progress
                        // callback.
                        mProgressBarDialog.setProgress((int) message.obj);
                    }

                    break;
                case 2057:
                    resumePlayCloudVideo();
                    // Download finished. Playback resumes, a .jpg named after mStartTime is
                    // deleted from the record folder, and on Android 10+ the matching .mp4 name is
                    // handed to saveFor29.
                    FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss") + ".jpg"));
                    mProgressBarDialog.setProgress(100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss") + ".mp4", false);
                    }
                    Tip.closeLoadDialog();
                    Tip.showJumpAlbumDialog(CameraCloudStorageActivity.this, getString(R.string.video_to_my_album), "", new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(CameraCloudStorageActivity.this, false);
                        }
                    });
                    // The album prompt closes after 3 s through 2058, and the progress dialog
                    // after 1 s through 2059.
                    mHandler.sendEmptyMessageDelayed(2058, 3000);

                    mHandler.sendEmptyMessageDelayed(2059, 1000);

                    break;
                case 2058:
                    Tip.closeJumpAlbumDialog();
                    break;
                case 2059:
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.dismiss();
                    }
                    break;
                case 2025:
                    Tip.closeLoadDialog();
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    // Only the landscape ruler jumps here; the portrait ruler follows on the next
                    // UPDATE_DATA frame.
                    mHorRulerView.setCurrentTimeInMillisecond(mCurrentTimeMillis);
                    break;
                case 2026:
                case 2027:
                    Tip.closeLoadDialog();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 删除弹窗的点击事件
     */
    private View.OnClickListener pop = new View.OnClickListener() {
        // Handles the three rows of the delete popup, and each row dismisses the popup.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.part_delete_tv://部分删除
                    // Partial delete enters selection mode with isDeleteStatus set, so the later
                    // confirmation at icon_iv deletes the dragged range instead of downloading it.
                    isDeleteStatus = true;
                    mControlMask.setVisibility(View.VISIBLE);
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    setControlClicked(true);
                    break;
                case R.id.all_delete_tv://全部删除
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    DeleteDialog deleteDialog = new DeleteDialog(CameraCloudStorageActivity.this, getString(R.string.make_sure_delete_all_recording_of_day), getString(R.string.after_deletion_not_recoverable));
                    deleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
                        @Override
                        public void onCancelClick() {
                            deleteDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick() {
                            // Deletes the whole loaded day range, then leaves selection mode.
                            deleteAllVideo();
                            setControlClicked(false);
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                    break;
                case R.id.cancle_tv:
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before setContentView, so the inflated layout uses it.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_cloud_playback);
        devId = getIntent().getStringExtra("devId");
        cameraCloudSDK = new CameraCloudSDK();
        // The media count request also delivers the cloud secret through getCloudSecret, and every
        // event list refresh passes that secret to the adapter.
        cameraCloudSDK.getCloudMediaCount(devId, TimeZone.getDefault().getID(), this);

        // Order matters. Views are found first, initList creates the adapters before initListener
        // attaches item listeners to them, and initCloudSDk runs last because it needs mVideoView
        // and devId.
        initView();
        initList();
        initData();
        initListener();
        initCloudSDk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
        // isPlayback is true only between a successful start and the end of the clip. A clip the
        // user paused stays paused.
        if (isPlayback && !isPausePlay) {
            if (cloudCamera != null) {
                cloudCamera.resumePlayCloudVideo(null);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only a clip that is playing; onResume restarts it unless the user had paused it.
        if (isPlayback) {
            if (cloudCamera != null) {
                cloudCamera.pausePlayCloudVideo(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The P2P listener is removed before destroy and deinit, and both steps require a non-null
        // cloudCamera.
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
        if (cloudCamera != null) {
            cloudCamera.destroy();
            cloudCamera.deinitCloudCamera();
            cameraCloudSDK.onDestroy();
        }
        // Drops pending delayed messages, such as SET_RULER_DATA (1 s) or 2058 (3 s), so their
        // handlers do not run after destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏适配
        Configuration mConfiguration = this.getResources().getConfiguration();
        // The orientation is read from the current resources. The portrait height is
        // width × 9 / 16 with integer division, so a width of 1080 gives 607. Landscape fills the
        // screen height. The layout runs in post() so it is applied after the current pass.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏布局
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int windowWidth = outMetrics.widthPixels;
                    int windowHeight = windowWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
                    mVideoView.setLayoutParams(layoutParams);
                    mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    mVerScreenRoot.setVisibility(View.VISIBLE);
                    mDateListRv.setVisibility(View.VISIBLE);
                    mHorScreenRoot.setVisibility(View.GONE);
                    mControlLl.setVisibility(View.VISIBLE);

                }
            });
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏布局
            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int windowWidth = outMetrics.widthPixels;
                    int windowHeight = outMetrics.heightPixels;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
                    mVideoView.setLayoutParams(layoutParams);
                    mVerScreenTitleLl.setVisibility(View.GONE);
                    mDateListRv.setVisibility(View.GONE);
                    mVerScreenRoot.setVisibility(View.GONE);
                    mHorScreenRoot.setVisibility(View.VISIBLE);
                    mControlLl.setVisibility(View.GONE);
                }
            });
        }
        LanguageManager.languageSwitch(this, BaseConfig.language);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Returns RESULT_OK with an empty Intent; the back key does the same outside
                // selection mode.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.title_right_tv:
                buyCloudService();
                break;
            case R.id.ver_camera_mute:
            case R.id.hor_camera_mute:
                // Requests the opposite of the last reported state; the SDK's reply, not this
                // request, sets soundState.
                setMuteValue(soundState == 0 ? 1 : 0);
                break;
            case R.id.hor_zoom_iv:
                // Back to portrait. The video sizing for it happens in onConfigurationChanged.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mVerScreenRoot.setVisibility(View.VISIBLE);
                mDateListRv.setVisibility(View.VISIBLE);
                mVerScreenTitleLl.setVisibility(View.VISIBLE);
                mHorScreenRoot.setVisibility(View.GONE);
                break;
            case R.id.ver_zoom_iv:
                // Landscape is requested only from portrait. The video is then stretched to fill
                // its parent, and the portrait-only views are hidden at once.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(layoutParams);

                mVerScreenRoot.setVisibility(View.GONE);
                mDateListRv.setVisibility(View.GONE);
                mVerScreenTitleLl.setVisibility(View.GONE);
                mHorScreenRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.pause_iv:
                // Toggles on isPausePlay, which changes only when the SDK confirms a pause or
                // resume.
                if (isPausePlay) {
                    resumePlayCloudVideo();//继续播放
                } else {
                    pausePlayCloudVideo();//暂停播放
                }
                break;
            case R.id.photograph_iv:
                // Without storage permission the request uses code 2, and onPermissionsGranted
                // calls snapshot once it is granted.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION)
                                    .setRationale(getString(R.string.need_storage_permissions)).setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.MyDialogStyle)
                                    .build());
                } else {
                    snapshot();//拍照
                }
                break;
            case R.id.video_iv:
                // Code 1 is for recording; after a grant, onPermissionsGranted repeats the
                // start/stop toggle.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION)
                                    .setRationale(getString(R.string.need_storage_permissions)).setNegativeButtonText(R.string.cancel)
                                    .setPositiveButtonText(R.string.setting)
                                    .setTheme(R.style.MyDialogStyle)
                                    .build());
                } else {
                    if (isRecord) {
                        stopCloudRecordLocalMP4();//停止录制
                    } else {
                        startCloudRecordLocalMP4();//开始录制
                    }
                }
                break;
            case R.id.download_iv:
                // Enters selection mode as a download, so confirming at icon_iv calls download for
                // the dragged range.
                isDeleteStatus = false;
                mNameTv.setText(R.string.download);
                mIconIv.setImageResource(R.mipmap.ipc_download);
                setControlClicked(true);//下载状态
                break;
            case R.id.delete_iv:
                // The label and icon change now, but selection mode starts only if the user picks
                // partial delete in the popup.
                mNameTv.setText(R.string.delete);
                mIconIv.setImageResource(R.mipmap.ipc_delete);
                deleteDialog();
                break;
            case R.id.icon_iv:
                // The message depends on the mode: delete shows the selected range as HH:mm:ss,
                // and download shows a fixed tip. Either button leaves selection mode.
                DeleteDialog dialog = new DeleteDialog(
                        CameraCloudStorageActivity.this, getString(R.string.hint), isDeleteStatus ? StaticUtils.stringFormat(getString(R.string.make_sure_delete_selected_event_recording) + "\n %s ~ %s", DateUtils.getDateToString(mSelectStartTime, "HH:mm:ss"), DateUtils.getDateToString(mSelectEndTime, "HH:mm:ss")) : getString(R.string.cloud_downloaded_tip));
                dialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                        setControlClicked(false);//取消按钮，恢复状态
                    }

                    @Override
                    public void onConfirmClick() {
                        if (isDeleteStatus) {
                            deletePartVideo();//部分删除
                        } else {
                            download();//下载
                        }
                        setControlClicked(false);//确定，恢复状态
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    private void initView() {
        Tip.closeLoadDialog();
        mTitleCenterTv = findViewById(R.id.title_center_tv);
        mTitleRightTv = findViewById(R.id.title_right_tv);
        mControlLl = findViewById(R.id.control_ll);//底部控制布局
        mVerScreenTitleLl = findViewById(R.id.title_root);
        mVideoView = findViewById(R.id.camera_video_view);//视频view
        mVerScreenRoot = findViewById(R.id.ver_screen_root_rl);//竖屏根布局(静音、日历(1-7)、列表)
        mVerCameraMute = findViewById(R.id.ver_camera_mute);//静音
        mAlarmListRv = findViewById(R.id.camera_state_rv);//事件列表
        mDateListRv = findViewById(R.id.date_rv);//日期列表1-7

        findViewById(R.id.ver_zoom_iv).setOnClickListener(this);

        mHorScreenRoot = findViewById(R.id.hor_screen_root_rl);//横屏根布局
        mHorCameraMute = findViewById(R.id.hor_camera_mute);//静音
        findViewById(R.id.hor_zoom_iv).setOnClickListener(this);
        mPauseIv = findViewById(R.id.pause_iv);//暂停
        mVideoIv = findViewById(R.id.video_iv);//录制按钮
        mDownTimeCv = findViewById(R.id.down_time_cv);//剪影计时
        mVerRulerView = findViewById(R.id.ver_ruler_view);//竖屏时间轴
        mHorRulerView = findViewById(R.id.hor_ruler_view);//横屏时间轴
        mBottomControlLl = findViewById(R.id.bottom_control_ll);//横屏控制布局
        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mControlMask = findViewById(R.id.control_mask_view);//控制view的遮罩
        findViewById(R.id.delete_iv).setOnClickListener(this);
        findViewById(R.id.photograph_iv).setOnClickListener(this);
        findViewById(R.id.pause_iv).setOnClickListener(this);
        findViewById(R.id.video_iv).setOnClickListener(this);
        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.icon_iv).setOnClickListener(this);

        mTitleCenterTv.setText(R.string.cloud_storage);
        mTitleRightTv.setText(R.string.cloud_storage);


        // Initial portrait sizing: a display 720 px wide gives a video 405 px high below the
        // title.
        int windowWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int windowHeight = windowWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(layoutParams);


    }

    private void initData() {
        // Closed by the callback of checkUserCloudServiceStatus or by a later query.
        Tip.showLoadDialog(this);
        // Both mute icons start selected while soundState starts at 0, so the first mute tap
        // requests 1.
        mVerCameraMute.setSelected(true);//默认静音
        mHorCameraMute.setSelected(true);//默认静音
        mTimelineData = new ArrayList<>();
        // Both rulers get the same configuration, and each data update below is applied to both.
        mVerRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        mHorRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        //竖屏拖拽选择时间段颜色
        mVerRulerView.setSelectionBoxColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));
        //横屏拖拽选择时间段颜色
        mHorRulerView.setSelectionBoxColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));
        // Starts with empty text; setToast fills it in before showing.
        singleDialog = new SingleDialog(this, "");

    }

    private void initListener() {
        mVerCameraMute.setOnClickListener(this);
        mHorCameraMute.setOnClickListener(this);

        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);

        mDateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves even for a position outside dayBeanList; the queries run
                // only for a valid index.
                mDateAdapter.setItem(position);//选中Item
                mDateAdapter.notifyDataSetChanged();
                if (dayBeanList.size() > 0 && position < dayBeanList.size()) {
                    mCurPos = position;
                    getAlarmList(position);//获取事件列表
                    getAppointedDayCloudTimes(dayBeanList.get(position));
                }

            }
        });

        mAlarmAdapter.setCallBackListener(new CloudStorageDetectionNewAdapter.CallBack() {
            @Override
            public void onSingleItemClick(TimeRangeBean bean) {
            }

            @Override
            public void onMoreItemClick(HashMap<Integer, Boolean> mHashMap) {

            }

            @Override
            public void onItemClick(int position, TimeRangeBean bean) {
                if (isSelectStatus) {
                    return;
                }
                // Ignored in selection mode. Otherwise plays the event from its start to its end,
                // with position as the index that auto-advance steps down from.
                playCloudDataWithStartTime(bean.getStartTime(), bean.getEndTime(), position);
            }
        });

        //设置时间轴滑动结束监听器
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long time, long clickTime, long positionTime) {

            }

            @Override
            public void onBarActionDown() {

            }

            @Override
            public void onBarMoveFinish(long time, long clickTime, long positionTime) {
                // The reset runs before the -1 check, so the ruler can query again even when the
                // drag is discarded.
                mVerRulerView.setCanQueryData();//可以查询发生变化的Ruler位置相应的视频段
                mVerRulerView.setQueryNewVideoData(false);
                if (time == -1 || clickTime == -1) {
                    return;
                }
                // positionTime is cast to int, the type that playCloudDataWithStartTime and the
                // event time comparisons use.
                onCheckBarMoveFinish((int) positionTime);
            }
        });
        //设置时间轴滑动结束监听器
        mHorRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarMove(long time, long clickTime, long positionTime) {

            }

            @Override
            public void onBarActionDown() {

            }

            @Override
            public void onBarMoveFinish(long time, long clickTime, long positionTime) {
                mHorRulerView.setCanQueryData();//可以查询发生变化的Ruler位置相应的视频段
                mHorRulerView.setQueryNewVideoData(false);
                if (time == -1 || clickTime == -1) {
                    return;
                }
                onCheckBarMoveFinish((int) positionTime);
            }
        });
        // Only the portrait ruler reports drag selections, and they feed both download and partial
        // delete.
        mVerRulerView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTimeTamp, long endTimeTamp) {
                mSelectStartTime = startTimeTamp;//开始选择时间
                mSelectEndTime = endTimeTamp;//结束选择时间
            }
        });
    }


    private void initList() {
        mCheckStatue = new HashMap<>();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // mTimeRangeBeanList and mDateList are passed to the adapters by reference, so later clear
        // and addAll calls change the same lists the adapters are given.
        mAlarmAdapter = new CloudStorageDetectionNewAdapter(mTimeRangeBeanList);
        mAlarmListRv.setAdapter(mAlarmAdapter);
        mAlarmListRv.setLayoutManager(manager);

        LinearLayoutManager horManager = new LinearLayoutManager(this);
        horManager.setOrientation(RecyclerView.HORIZONTAL);
        mDateAdapter = new CloudDateAdapter(R.layout.item_cloud_date, mDateList);
        mDateListRv.setAdapter(mDateAdapter);
        mDateListRv.setLayoutManager(horManager);

        // bindToRecyclerView runs before setEmptyView(int), which inflates the empty layout
        // against the bound RecyclerView.
        mAlarmAdapter.bindToRecyclerView(mAlarmListRv);
        mAlarmAdapter.setEmptyView(R.layout.album_empty_item);
    }

    private void initCloudSDk() {
        //初始化相关云端信息接口
        ITuyaIPCCloud iTuyaIPCCloud = TuyaIPCSdk.getCloud();
        // If the cloud API is unavailable, cloudCamera stays null and the guarded calls below are
        // skipped.
        if (iTuyaIPCCloud != null) {
            cloudCamera = iTuyaIPCCloud.createCloudCamera();
        }
        // The view callback is installed before createVideoView. The createdView check further
        // down attaches the view again if it already exists, so either path links it to
        // cloudCamera.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (view instanceof IRegistorIOTCListener) {//如果可以注册监听，的将view作为注册接口
                    if (cloudCamera != null) {
                        cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
                    }
                }
            }
        });
        mVideoView.createVideoView(devId);


        //创建一个cloud实例
        if (cloudCamera != null) {
            String cacheDir = getApplication().getCacheDir().getPath();
            // The cloud device is created with the app cache directory before the status check,
            // which can go on to query data.
            cloudCamera.createCloudDevice(cacheDir, devId);
            checkUserCloudServiceStatus();//检测服务状态
        }

        //设置图像显示的画布view
        if (cloudCamera != null) {
            if (mVideoView.createdView() instanceof IRegistorIOTCListener) {//如果可以注册监听，的将view作为注册接口
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) mVideoView.createdView());
            }

            //注册P2P监听
            cloudCamera.registerP2PCameraListener(new AbsP2pCameraListener() {
                @Override
                public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, byte[] csd0, boolean isKeyFrame, int index) {

                }

                @Override
                public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int frameRate, int isKeyFrame, long timestamp, long progress, long duration, Object camera) {
                    // Frame timestamps are in seconds and the rulers take milliseconds. The ruler
                    // update goes through mHandler instead of happening in this callback.
                    rulerTimestamp = timestamp * 1000L;
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
                }
            });
        }

    }

    /**
     * 部分删除
     */
    private void deletePartVideo() {
        // Needs a dragged selection; both bounds start at 0 until the portrait ruler reports one.
        if (cloudCamera == null || mSelectStartTime <= 0 || mSelectEndTime <= 0)
            return;

        cloudCamera.deleteCloudVideo(mSelectStartTime, mSelectEndTime, TimeZone.getDefault().getID(), new ITuyaResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                setControlClicked(false);//部分删除
                ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_success);

                // Reloads the events and timeline of the current day so the deleted range
                // disappears.
                updateData();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // One known error code gets a localized message; any other error shows the SDK's
                // message in the shared dialog.
                if (!TextUtils.isEmpty(errCode) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(errCode)) {
                    setToast(R.string.camera_storage_delete_less_than_1_hour);
                } else {
                    setToast(errMsg);
                }

            }
        });
    }

    /**
     * 删除全部
     */
    private void deleteAllVideo() {
        if (cloudCamera == null || mTimeGT <= 0 || mTimeLT <= 0)
            return;

        // The upper bound is mTimeLT - 1. With bounds 1000 and 87400, the range 1000 to 87399 is
        // deleted.
        cloudCamera.deleteCloudVideo(mTimeGT, mTimeLT - 1, TimeZone.getDefault().getID(), new ITuyaResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_success);
                updateData();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (!TextUtils.isEmpty(errCode) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(errCode)) {
                    setToast(R.string.camera_storage_delete_less_than_1_hour);
                } else {
                    setToast(errMsg);
                }
            }
        });
    }

    /**
     * 下载
     */
    private void download() {
        // The download reports through three callbacks. Start posts 2055 to create the progress
        // dialog, progress posts 2056, and completion posts 2057. A failed completion posts 2058
        // and 2059 and shows a failure toast. The file name comes from mStartTime, the start of
        // the last clip that played, not from the selection start.
        if (cloudCamera != null) {
            // The record folder is created before the SDK writes the download into it.
            File fileDir = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            cloudCamera.startCloudDataDownload(mSelectStartTime, mSelectEndTime, CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss"), new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object o) {
                    mHandler.sendEmptyMessageDelayed(2055, 0);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_failed);
                        }
                    });
                }
            }, new ProgressCallBack() {
                @Override
                public void onProgress(int sessionId, int requestId, int progress, Object o) {
                    Message message = Message.obtain();
                    message.what = 2056;
                    message.obj = progress;
                    mHandler.sendMessageDelayed(message, 0);

                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object o) {
                    mHandler.sendEmptyMessageDelayed(2057, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object o) {
                    mHandler.sendEmptyMessageDelayed(2058, 0);
                    mHandler.sendEmptyMessageDelayed(2059, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_failed);
                        }
                    });
                }
            });

        }
    }

    /**
     * 恢复原始状态
     */
    private void setControlClicked(boolean isSelectStatus) {
        // true shows the mask and the bottom bar, pauses playback and enables range selection on
        // both rulers. false hides them and disables selection without resuming playback.
        if (isSelectStatus) {
            mControlMask.setVisibility(View.VISIBLE);
            mBottomControlLl.setVisibility(View.VISIBLE);

        } else {
            mControlMask.setVisibility(View.GONE);
            mBottomControlLl.setVisibility(View.GONE);
        }
        if (isSelectStatus) {
            pausePlayCloudVideo();//暂停，显示进度条
        }
        mVerRulerView.showSelectTimeArea(isSelectStatus);//是否可以选择视频片段
        mHorRulerView.showSelectTimeArea(isSelectStatus);//是否可以选择视频片段
        // The field is set last, so pausePlayCloudVideo runs while isSelectStatus still holds the
        // old value.
        this.isSelectStatus = isSelectStatus;
    }

    /**
     * 查询云上某天的全部事件
     */
    private void getAlarmList(int position) {
        // position must be a valid dayBeanList index; callers either check it or pass the last
        // index.
        CloudDayBean bean = dayBeanList.get(position);
        cloudCamera.getMotionDetectionInfo(devId, bean.getCurrentStartDayTime(), bean.getCurrentDayEndTime(), 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
            @Override
            public void onSuccess(List<TimeRangeBean> timeRangeBeans) {
                // The list is cleared before the empty check, so an empty or failed result also
                // empties the event list on screen.
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                if (timeRangeBeans == null || timeRangeBeans.size() == 0) {
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                    return;
                }
                mTimeRangeBeanList.addAll(timeRangeBeans);
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                ToastUtil.shortToast(CameraCloudStorageActivity.this, "err_code:" + errCode);
            }
        });
    }

    private void getDateList() {
        mDateList.clear();
        int size = dayBeanList.size();
        for (int i = 0; i < size; i++) {
            mDateList.add(DateUtils.getDateToString(dayBeanList.get(i).getCurrentStartDayTime(), "yyyy-MM-dd"));
        }
        mDateAdapter.setNewData(mDateList);
        // Scrolls to the newest entry at the end; callers reach here only with a non-empty
        // dayBeanList.
        mDateListRv.smoothScrollToPosition(mDateList.size() - 1);

    }

    /**
     * 判断当前设备是否已购买云存储服务
     */
    private void checkUserCloudServiceStatus() {
        if (cloudCamera == null) {
            return;
        }
        Tip.showLoadDialog(this);
        cloudCamera.queryCloudServiceStatus(devId, new ITuyaResultCallback<CloudStatusBean>() {
            @Override
            public void onSuccess(CloudStatusBean bean) {
                Tip.closeLoadDialog();
                // Status 10010 loads cloud data, 10001 and 10011 offer the purchase dialog, and
                // any other status does nothing more.
                switch (bean.getStatus()) {
                    case 10010:
                        queryCloudData();//查询云存储数据
                        break;
                    case 10001:
                    case 10011:
                        showSingleDialog();
                        break;

                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                Tip.closeLoadDialog();
                ToastUtil.shortToast(CameraCloudStorageActivity.this, "err_code:" + errCode);
            }
        });
    }

    /**
     * 查询云上数据
     */
    private void queryCloudData() {
        if (cloudCamera != null) {
            cloudCamera.getCloudDays(devId, TimeZone.getDefault().getID(), new ITuyaResultCallback<List<CloudDayBean>>() {
                @Override
                public void onSuccess(List<CloudDayBean> cloudDayBeans) {
                    // An empty result only shows a toast and keeps the previous day list.
                    if (cloudDayBeans == null || cloudDayBeans.isEmpty()) {
                        ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                        return;
                    }
                    dayBeanList.clear();
                    dayBeanList.addAll(cloudDayBeans);

                    //日期数组
                    if (dayBeanList.size() > 0) {
                        // The newest day, at the last index, is loaded: its events after 500 ms
                        // through message 2054, and its timeline right away. mCurPos points at it
                        // so a later delete reloads this day.
                        mHandler.sendEmptyMessageDelayed(2054, 500);
                        mCurPos = dayBeanList.size() - 1;
                        getDateList();
                        getAppointedDayCloudTimes(dayBeanList.get(dayBeanList.size() - 1));
                    } else {
                        ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                    }

                }

                @Override
                public void onError(String errCode, String errMsg) {
                    ToastUtil.shortToast(CameraCloudStorageActivity.this, "err_code" + errCode);
                }
            });

        }
    }


    /**
     * 查询某天云存储时间列表数据
     *
     * @param bean 点击的日期
     */
    private void getAppointedDayCloudTimes(CloudDayBean bean) {
        if (bean == null) {
            return;
        }
        Tip.showLoadDialog(this);
        // The day bounds become strings here and are parsed back with str2Long in
        // getTimeLineInfoByTimeSlice.
        getTimeLineInfoByTimeSlice(devId, String.valueOf(bean.getCurrentStartDayTime()), String.valueOf(bean.getCurrentDayEndTime()));
    }

    /**
     * 查询时间轴
     *
     * @param devId
     * @param timeGT
     * @param timeLT
     */
    private void getTimeLineInfoByTimeSlice(String devId, String timeGT, String timeLT) {
        if (cloudCamera != null) {
            cloudCamera.getTimeLineInfo(devId, StaticUtils.str2Long(timeGT), StaticUtils.str2Long(timeLT), new ITuyaResultCallback<List<TimePieceBean>>() {
                @Override
                public void onSuccess(List<TimePieceBean> timePieceBeans) {
                    // The bounds are stored on any success, even an empty one, so deleteAllVideo
                    // uses the day loaded most recently.
                    mTimeGT = StaticUtils.str2Long(timeGT);
                    mTimeLT = StaticUtils.str2Long(timeLT);
                    // An empty day clears the cached pieces and both rulers but starts no
                    // playback.
                    if (timePieceBeans == null || timePieceBeans.isEmpty()) {
                        CameraCloudStorageActivity.this.timePieceBeans.clear();
                        mTimelineData.clear();
                        mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        Tip.closeLoadDialog();
                        ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                        return;
                    }
                    CameraCloudStorageActivity.this.timePieceBeans.clear();
                    CameraCloudStorageActivity.this.timePieceBeans.addAll(timePieceBeans);
                    parsePlaybackData();//设置数据
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    ToastUtil.shortToast(CameraCloudStorageActivity.this, "err_code:" + errCode);
                    Tip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * 更新时间轴显示数据
     */
    private void parsePlaybackData() {
        if (timePieceBeans.size() <= 0 || timePieceBeans == null || timePieceBeans.size() == 0) {
            showErrorToast();
            return;
        }
        // Copies each time piece's start and end into a new TimeBean for the rulers.
        mTimelineData.clear();
        for (int i = 0; i < timePieceBeans.size(); i++) {
            TimeBean data = new TimeBean();
            data.setStartTime(timePieceBeans.get(i).getStartTime());
            data.setEndTime(timePieceBeans.get(i).getEndTime());
            mTimelineData.add(data);
        }

        // The rulers are updated 1 s later in SET_RULER_DATA, which also starts the default
        // playback.
        mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 1000);
    }

    /**
     * 购买服务
     */
    private void buyCloudService() {
        // The purchase flow is found as a registered micro-service; if none is registered, the tap
        // does nothing.
        AbsCameraCloudPurchaseService absCameraCloudPurchaseService = (AbsCameraCloudPurchaseService)
                MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (absCameraCloudPurchaseService != null) {
            // Passes the device bean from the home data cache and the home id as a string; errors
            // go only to the base callback.
            absCameraCloudPurchaseService.buyCloudStorage(this, TuyaHomeSdk.getDataInstance().getDeviceBean(devId), String.valueOf(BaseConfig.homeId), new AbsCloudCallback() {
                @Override
                public void onError(String errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                }
            });
        }
    }


    private void deleteDialog() {
        View popupWindowView = getLayoutInflater().inflate(
                R.layout.delete_voide_popupwindow, null);
        //设置弹出框的长和宽
        mDeleteWindow = new PopupWindow(popupWindowView, getWindowManager()
                .getDefaultDisplay().getWidth(), getWindowManager()
                .getDefaultDisplay().getHeight());
        //设置动画样式（进出动画）
        mDeleteWindow
                .setAnimationStyle(R.style.popupwindow_anim_style);
        // Sized to the display first, then set to MATCH_PARENT in both directions.
        mDeleteWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mDeleteWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mDeleteWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 下面三行代码是防止PopUpWindow弹出后back键不起应，
        // 同时为了防止在popUpWindow弹出后，点击非popUpWindow部分不能消失的问题
        mDeleteWindow.setBackgroundDrawable(new ColorDrawable());
        mDeleteWindow.setFocusable(true);
        mDeleteWindow.showAtLocation(getWindow()
                .getDecorView(), Gravity.CENTER, 0, 0);
        // Row listeners are attached after showing, and each tap on delete inflates a new popup
        // view.
        popupwindowSelectPhoto(popupWindowView);
    }

    private void popupwindowSelectPhoto(View popupWindowView) {

        TextView deleteTv = popupWindowView.findViewById(R.id.part_delete_tv);
        TextView deleteAllTv = popupWindowView.findViewById(R.id.all_delete_tv);
        TextView cancleTv = popupWindowView.findViewById(R.id.cancle_tv);

        deleteTv.setOnClickListener(pop);
        deleteAllTv.setOnClickListener(pop);
        cancleTv.setOnClickListener(pop);
    }

    /**
     * 点击删除之后刷新UI
     */
    private void updateData() {
        // The index check keeps a stale mCurPos from reaching getAlarmList.
        if (dayBeanList.size() > 0 && mCurPos < dayBeanList.size()) {
            Tip.showLoadDialog(this);
            getAlarmList(mCurPos);
            getAppointedDayCloudTimes(dayBeanList.get(mCurPos));
        }
    }

    /**
     * 继续播放
     */
    private void resumePlayCloudVideo() {
        if (cloudCamera != null) {
            Tip.showLoadDialog(this);
            // isPausePlay and the button icon change only on success. A failure just closes the
            // loading dialog, so the button keeps its state.
            cloudCamera.resumePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Tip.closeLoadDialog();
                    isPausePlay = false;
                    mHandler.sendEmptyMessageDelayed(2053, 0);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayCloudVideo() {
        if (cloudCamera != null) {
            Tip.showLoadDialog(this);
            // Mirrors resume: isPausePlay becomes true and the play icon appears only after the
            // SDK confirms.
            cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Tip.closeLoadDialog();
                    isPausePlay = true;
                    mHandler.sendEmptyMessageDelayed(2052, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                }
            });

        }
    }

    /**
     * 开始录制
     */
    public void startCloudRecordLocalMP4() {
        if (cloudCamera != null) {
            File fileDir = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // Unlike downloads, recordings are named from the current time, formatted with dashes
            // in place of colons.
            cloudCamera.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss") + ".mp4", new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The recording flag, red icon and counter change only after the SDK confirms;
                    // a failed start leaves the UI as it was.
                    isRecord = true;
                    mVideoIv.setImageResource(R.mipmap.ipc_video_red);
                    mDownTimeCv.setVisibility(View.VISIBLE);
                    mDownTimeCv.recordingStart();
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                }
            });
        }
    }

    /**
     * 停止录制
     */
    public void stopCloudRecordLocalMP4() {
        if (cloudCamera != null) {
            cloudCamera.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    //已录制下的文件保存在data数据里面
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                    // On Android 10+ the file path in data goes to saveFor29 as a video (false);
                    // below that version this method does not register it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }
                    Tip.showJumpAlbumDialog(CameraCloudStorageActivity.this, getString(R.string.video_to_my_album), data, new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(CameraCloudStorageActivity.this, false);
                        }
                    });

                    // Message 2058 closes the album prompt after 3 s.
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    // A failed stop still resets the recording flag, icon and counter.
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 截图
     */
    public void snapshot() {
        if (cloudCamera != null) {
            Tip.showLoadDialog(this);
            // Snapshots go to FileUtils.getDir instead of the recording folder, and data returns
            // the image path.
            cloudCamera.snapshot(FileUtils.getDir(MyApplication.getInstance()), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    //已截屏下的图片保存在data数据里面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Android 10+ uses saveFor29 with true for an image; older versions
                        // media-scan the file instead.
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), true);
                    } else {
                        AlbumUtils.scanDirAsync(MyApplication.getInstance(), new File(data));
                    }
                    Tip.closeLoadDialog();
                    Tip.showJumpAlbumDialog(CameraCloudStorageActivity.this, getString(R.string.screenshot_to_my_album), data, new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(CameraCloudStorageActivity.this, true);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(2058, 3000);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                    ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_failed);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In selection mode, back only leaves that mode, returning without finish or super.
            if (isSelectStatus) {
                setControlClicked(false);//取消删除状态
                return false;
            } else {
                // Otherwise the result is set and the activity finishes, and super still receives
                // the key.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置静音
     */
    public void setMuteValue(int value) {
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(value, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // data must be a decimal integer string. The reported value, not the requested
                    // one, sets soundState and both icons.
                    soundState = Integer.valueOf(data);
                    mVerCameraMute.setSelected(soundState == 1);
                    mHorCameraMute.setSelected(soundState == 1);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.operation_failed);
                }
            });
        }

    }

    private void showErrorToast() {
        // Runs on the UI thread to close the loading dialog and show the no-data message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tip.closeLoadDialog();
                ToastUtil.shortToast(CameraCloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
            }
        });
    }


    /**
     * 中途停止移动，进行逻辑处理，判断当前时间段，播放事件视频
     *
     * @param position 选择的时间位置
     */
    private void onCheckBarMoveFinish(int position) {

        // Compares position with the event start and end times. Without events, a drag does
        // nothing.
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;
        }
        Tip.showLoadDialog(this);
        // Each pass checks three cases. Inside event i, it plays from position to that event's
        // end. In the gap after i, it plays from position to event i+1's end. Before the first or
        // after the last event, it plays toward that end event. With events [100,200] and
        // [300,400], position 250 plays 250 to 400 as index 1. Position 350 matches nothing at
        // i=0, then matches event 1 at i=1.
        for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
            if (position >= mTimeRangeBeanList.get(i).getStartTime() && position <= mTimeRangeBeanList.get(i).getEndTime()) {
                playCloudDataWithStartTime(position, mTimeRangeBeanList.get(i).getEndTime(), i);
                return;
            } else {
                if (mTimeRangeBeanList.size() > i + 1) {
                    if (position > mTimeRangeBeanList.get(i).getEndTime() && position < mTimeRangeBeanList.get(i + 1).getStartTime()) {
                        playCloudDataWithStartTime(position, mTimeRangeBeanList.get(i + 1).getEndTime(), i + 1);
                        return;
                    }
                }
            }

            //拖动到首尾事件之外
            if (position < mTimeRangeBeanList.get(0).getStartTime()) {
                playCloudDataWithStartTime(position, mTimeRangeBeanList.get(0).getEndTime(), 0);
                return;
            } else if (position > mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime()) {
                playCloudDataWithStartTime(position, mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
                return;
            }
            // Reached when no case matched for this i. The loop moves on, and a later match shows
            // the dialog again.
            Tip.closeLoadDialog();
        }
    }

    /**
     * 默认第一个视频
     */
    private void defaultPlayBack() {

        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;
        }
        Tip.showLoadDialog(this);
        // Plays the last-index event from its start to its end.
        playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime(), mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
    }

    /**
     * 播放云端视频
     *
     * @param position             开始时间
     * @param endTime              结束时间
     * @param mSelectRulerPosition 事件位置
     */
    private void playCloudDataWithStartTime(int position, int endTime, int mSelectRulerPosition) {
        mControlMask.setVisibility(View.INVISIBLE);

        if (cloudCamera != null) {
            // A watchdog from an earlier request is cancelled before the new 10 s one is
            // scheduled, so only the latest request can trigger a skip.
            mHandler.removeMessages(VIDEO_PLAY_FAILURE);

            Tip.showLoadDialog(this);
            isFirstVideoFailure = true;
            this.mSelectRulerPosition = mSelectRulerPosition;
            mHandler.sendEmptyMessageDelayed(VIDEO_PLAY_FAILURE, 10000);//监听10s
            cloudCamera.playCloudDataWithStartTime(position, endTime, true, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object o) {
                    mHandler.removeMessages(VIDEO_PLAY_FAILURE);
                    isFirstVideoFailure = false;
                    isPlayback = true;
                    // Success records the start: position 3600 gives mCurrentTimeMillis 3600000
                    // for the ruler and mStartTime 3600 for download names.
                    mCurrentTimeMillis = position * 1000L;
                    mHandler.sendEmptyMessageDelayed(2025, 0);
                    mStartTime = position;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object o) {
                    // Failure posts 2027, which only closes the loading dialog. The watchdog is
                    // not cancelled, so it can still skip to the previous index after 10 s.
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object o) {//连续播放
                    // The second callback reports the end of the clip. It clears isPlayback and
                    // chains to the next lower index through CONTINUOUS_PLAY.
                    isPlayback = false;
                    mHandler.sendEmptyMessageDelayed(CONTINUOUS_PLAY, 0);
                    mHandler.sendEmptyMessageDelayed(2026, 0);
                }


                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object o) {
                    Tip.closeLoadDialog();
                    mHandler.sendEmptyMessageDelayed(2027, 0);

                }
            });
        }

    }

    /**
     * The cache manager callbacks below are empty, except getCloudSecret.
     */
    @Override
    public void onError(int code) {

    }

    @Override
    public void getCloudStatusSuccess(int status) {

    }

    @Override
    public void getCloudDayList(List<CloudDayBean> bean) {

    }

    @Override
    public void getCloudSecret(String sEncryptKey) {
        // Stored in a static config field that getAlarmList passes to the event adapter on every
        // refresh.
        AppConfig.sEncryptKey = sEncryptKey;

    }

    @Override
    public void getMotionDetectionByTimeSlice(List<TimeRangeBean> timeRangeBeans) {

    }

    @Override
    public void getTimePieceInfoByTimeSlice(List<TimePieceBean> timePieceBeans) {

    }

    @Override
    public void getCloudConfigDataTags(String data) {

    }

    @Override
    public void getAuthorityGet(String data) {

    }

    /**
     * 当前站点云存储服务未连接
     */
    private void showSingleDialog() {
        // Confirm opens the purchase flow and dismisses; this dialog has no other button handler.
        SingleDialog dialog = new SingleDialog(this, getResources().getString(R.string.not_purchased_cloud_storage));
        dialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                buyCloudService();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reuses the one dialog; if it is already visible, only its text changes.
     */
    public void setToast(String data) {
        if (singleDialog == null) {
            return;
        }
        singleDialog.setData(data);
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    public void setToast(int data) {
        if (singleDialog == null) {
            return;
        }
        // Re-applies the app language before the string resource is resolved.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(data));
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Repeats the action that asked: code 1 toggles recording and code 2 takes a snapshot.
        if (requestCode == 1) {
            if (isRecord) {
                stopCloudRecordLocalMP4();//停止录制
            } else {
                startCloudRecordLocalMP4();//开始录制
            }
        }
        if (requestCode == 2) {
            snapshot();//拍照
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 2 || requestCode == 1 || requestCode == 3) {
            // Only a permanent denial opens the settings dialog; an ordinary denial does nothing.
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
