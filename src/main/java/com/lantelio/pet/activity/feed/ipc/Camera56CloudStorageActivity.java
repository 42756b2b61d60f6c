/*
 * Plays a camera's cloud-stored recordings in landscape, using the Tuya IPC cloud camera SDK. On
 * create it checks the cloud service status; when the service is active it loads the days that
 * have recordings. For the selected day, which starts as the last one, it puts the timeline pieces
 * on a ruler view, fills the event list, and starts the last event entry. When a clip ends, or no
 * start result arrives within 10 s, playback moves to the entry at the previous index. SDK
 * callbacks hand UI work to mHandler as message codes, and shared fields such as
 * mTimeRangeBeanList, mSelectRulerPosition and the ruler selection bounds link the ruler, the
 * event list, seeking, part delete and download. Snapshot, local MP4 recording, mute, whole-day
 * delete and a slide-out bottom panel sit on the same cloudCamera instance.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.LinearGradient;
import android.graphics.Shader;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.boredream.bdvideoplayer.utils.DisplayUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.CloudDateAdapter;
import com.lantelio.pet.adapters.CloudStorageDetection56Adapter;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.dialog.HorJumpAlbumDialog;
import com.lantelio.pet.utils.AlbumUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.FileUtils;
import com.lantelio.pet.utils.HorTip;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.view.dialog.HorCircleProgressBarDialog;
import com.lantelio.pet.view.dialog.HorDeleteDialog;
import com.lantelio.pet.view.dialog.HorSimpleDialog;
import com.lantelio.pet.view.dialog.HorSingleDialog;
import com.lantelio.pet.view.ruler.bean.TimeSlot;
import com.lantelio.pet.view.timeline.OnBarMoveListener;
import com.lantelio.pet.view.timeline.OnSelectedTimeListener;
import com.lantelio.pet.view.timeline.ThingTimelineView;
import com.lantelio.pet.view.timeline.TimeBean;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
import com.tuya.smart.android.camera.timeline.TimelineUnitMode;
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
 * description：涂鸦横屏SDK接入云存储播放
 */
public class Camera56CloudStorageActivity extends AppCompatActivity implements View.OnClickListener, ICloudCacheManagerCallback, EasyPermissions.PermissionCallbacks {

    /**
     * 设置全屏播放时，视频窗口的宽高比例关系
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    /**
     * Only initView reads these, as screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT for the
     * window height; setFullScreen later replaces that size with MATCH_PARENT.
     */
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Milliseconds of the last successful play start, e.g. a start at second 1000 gives 1000000.
     */
    private long mCurrentTimeMillis;

    /**
     * Created by message 2055 when a download starts, fed by 2056, and dismissed by 2058 or 2059;
     * it stays null until the first download begins.
     */
    private HorCircleProgressBarDialog mProgressBarDialog;
    private ImageView mVideoIv;

    private HorSingleDialog singleDialog;
    private ImageView mVerCameraMute;

    /**
     * Codes handled by mHandler; besides these named ones the handler also reacts to literal codes
     * in the 2025–2059 range posted by SDK callbacks.
     */
    private static final int UPDATE_DATA = 1;
    private static final int CONTINUOUS_PLAY = 2;

    private static final int VIDEO_PLAY_FAILURE = 3;
    private static final int SET_RULER_DATA = 17;
    private CountdownView mDownTimeCv;

    /**
     * Starts true, so frame callbacks move only the ruler; the first successful play start sets it
     * false, after which frames also update the timestamp text.
     */
    private boolean isRulerMoving = true;

    public LinearLayout mControlLl;
    private ImageView mIconIv;
    private TextView mNameTv;
    public RelativeLayout mScreenRootRl;
    private TuyaCameraView mVideoView;
    private TextView mTimestampTv;
    private TextView mTitleCenterTv;

    /**
     * Per-row check map handed to mAlarmAdapter together with the event list; cleared whenever
     * that list is reloaded or the query fails.
     */
    private HashMap<Integer, Boolean> mCheckStatue;

    public ImageView mToTopIv;
    public ImageView mToDownTv;
    public LinearLayout mVerScreenTitleLl;

    public RelativeLayout mTopTimestampRl;
    private ImageView mPauseIv;
    public RelativeLayout mBottomRootRl;
    public LinearLayout mBottomControlLl;

    public RecyclerView mAlarmListRv;
    public RecyclerView mDateListRv;
    private View mControlMask;
    /**
     * Two parallel forms of the same timeline pieces, filled together in parsePlaybackData:
     * TimeSlot in milliseconds and TimeBean in seconds. SET_RULER_DATA checks one list and reads
     * the other, which works because their sizes match.
     */
    private List<TimeSlot> mTimelineData;
    private List<TimeBean> mTimelineData1;

    /**
     * Horizontal slide distance of the bottom panel, 450 dp converted to pixels in initData.
     */
    private int bottomMoveWidth;
    /**
     * Starts true, but initListener calls startBottomAnimator once, so the panel begins slid out
     * and this flag reads false after onCreate.
     */
    private boolean isBottomOpen = true;

    /**
     * Selection bounds reported by the ruler's drag listener; part delete, download and the
     * confirm dialog text all read them.
     */
    private long mSelectStartTime;
    private long mSelectEndTime;
    /**
     * Start second of the clip most recently started with success; it names the downloaded file
     * and the .jpg removed after a download.
     */
    private int mStartTime;

    /**
     * 回放时间
     */
    private long mTimeGT;
    /**
     * Day bounds from the last successful timeline query, set together with mTimeGT;
     * deleteAllVideo needs both above zero.
     */
    private long mTimeLT;

    /**
     * True from a play request until its start succeeds; the VIDEO_PLAY_FAILURE watchdog acts only
     * while it is set.
     */
    private boolean isFirstVideoFailure = false;

    private ITYCloudCamera cloudCamera;
    /**
     * Raw timeline pieces of the selected day, copied from getTimeLineInfo and converted by
     * parsePlaybackData.
     */
    private List<TimePieceBean> timePieceBeans = new ArrayList<>();
    private String devId;
    private ThingTimelineView mVerRulerView1;

    private CloudStorageDetection56Adapter mAlarmAdapter;
    /**
     * Days with cloud recordings in the order the SDK returned them; the date strip mirrors this
     * list one entry per day, and mCurPos indexes it.
     */
    private List<CloudDayBean> dayBeanList = new ArrayList<>();
    /**
     * Event ranges of the selected day. The alarm adapter, the ruler seek logic and the
     * auto-continue logic share this one list object, and play positions are indexes into it.
     */
    private ArrayList<TimeRangeBean> mTimeRangeBeanList = new ArrayList<>();
    private ArrayList<String> mDateList = new ArrayList<>();
    private CloudDateAdapter mDateAdapter;
    /**
     * Index into dayBeanList of the day being shown; set to the last day after loading, changed by
     * a date tap, and reused by updateData after a delete.
     */
    private int mCurPos;
    /**
     * 是否回放中
     */
    private boolean isPlayback = false;
    /**
     * Set true when local recording starts with success, and false when a stop returns with
     * success or failure; the record button toggles on it.
     */
    private boolean isRecord;
    /**
     * Changed only by the pause and resume callbacks. onStop pauses with a null callback and
     * leaves it alone, which lets onResume tell a user pause from a lifecycle pause.
     */
    private boolean isPausePlay;
    /**
     * Touch-down Y and latest move Y for the swipe handler in setOnLayoutTouchListener.
     */
    private float posY;
    private float curPosY;
    private CameraCloudSDK cameraCloudSDK;
    /**
     * Chooses what the confirm button on icon_iv does: true runs part delete, false runs download.
     */
    private boolean isDeleteStatus;
    /**
     * True while the selection bar is shown; it blocks event-list taps and makes Back leave
     * selection mode instead of finishing.
     */
    private boolean isSelectStatus;
    /**
     * 标尺选中时间轴
     */
    private long rulerTimestamp;

    /**
     * Single dispatch point for UI work posted by SDK callbacks and by delayed steps; it returns
     * false for every code.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA: {

                    Log.e("UPDATE_DATA", "   isRulerMoving:" + isRulerMoving + "   rulerTimestamp:" + rulerTimestamp);
                    // A frame stamped t seconds arrives here as rulerTimestamp t*1000, and the
                    // text shows t formatted. The text is left untouched until a play start clears
                    // isRulerMoving or while no frame has arrived.
                    if (!isRulerMoving) {
                        if (rulerTimestamp > 0) {
                            mTimestampTv.setText(DateUtils.getDateToString(rulerTimestamp / 1000 , "yyyy-MM-dd HH:mm:ss"));

                        }
                    }
                    // Runs even while isRulerMoving is true, so the ruler follows playback from
                    // the first frame.
                    mVerRulerView1.setCurrentTimeInMillisecond(rulerTimestamp);
                }
                break;
                // Posted 1 s after parsePlaybackData. It shows the loader, centres the ruler on
                // the end of the first piece (seconds times 1000 give milliseconds), loads the
                // clips and starts the default entry.
                case SET_RULER_DATA:
                    HorTip.showLoadDialog(Camera56CloudStorageActivity.this);

                    if (mTimelineData != null && mTimelineData.size() != 0) {
                        mVerRulerView1.setCurrentTimeConfig(
                                mTimelineData1.get(0).getEndTime() * 1000L);
                        mVerRulerView1.setRecordDataExistTimeClipsList(mTimelineData1);
                        // Starts the last event entry of the day; with no events it only closes
                        // the loader.
                        defaultPlayBack();
                        mTopTimestampRl.setVisibility(View.VISIBLE);
                    }
                    break;
                case CONTINUOUS_PLAY:
                    HorTip.closeLoadDialog();
                    // Posted when a clip plays to its end. It steps to the previous index, e.g. a
                    // finished entry 3 starts entry 2; at index 0 the guard fails and playback
                    // stops there.
                    if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                        mSelectRulerPosition = mSelectRulerPosition - 1;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(),
                                mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                    }
                    break;
                // Watchdog posted 10 s after each play request. If start has not reported success
                // by then, it skips to the previous index the same way CONTINUOUS_PLAY does.
                case VIDEO_PLAY_FAILURE:
                    if (isFirstVideoFailure) {
                        if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                            mSelectRulerPosition = mSelectRulerPosition - 1;
                            playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(),
                                    mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                        }

                    }
                    break;
                // 2025 follows a successful start and also sets the pause icon; 2026 follows a
                // finished clip and 2027 a failed start or end, and both only close the loader.
                case 2025:
                    HorTip.closeLoadDialog();
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                case 2026:
                    HorTip.closeLoadDialog();
                    break;
                case 2027:
                    HorTip.closeLoadDialog();
                    break;
                case 2051:
                    HorTip.closeLoadDialog();
                    break;
                case 2052:
                    //播放暂停
                    mPauseIv.setImageResource(R.mipmap.ipc_play);

                    break;
                case 2053:
                    //播放恢复
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    mTopTimestampRl.setVisibility(View.VISIBLE);
                    break;
                case 2054:
                    // Posted 500 ms after the day list loads; it fetches the events of the last
                    // day, which is the day selected by default.
                    getAlarmList(dayBeanList.size() - 1);
                    break;
                case 2055:
                    // Download messages: 2055 opens the progress dialog and 2056 carries the
                    // percentage in msg.obj as an Integer.
                    mProgressBarDialog = new HorCircleProgressBarDialog(Camera56CloudStorageActivity.this);
                    mProgressBarDialog.show();

                    break;
                case 2056:

                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.setProgress((int)msg.obj);
                    }

                    break;
                // Download finished. Playback paused by the selection bar is resumed, and on
                // Android 10 and later the .mp4 with the same base name is passed to
                // StaticUtils.saveFor29.
                case 2057:
                    resumePlayCloudVideo();
                    // Removes a .jpg whose name is built from mStartTime in the same format as the
                    // name given to the download.
                    FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss")+".jpg"));

                    // Expects message 2055 to have created mProgressBarDialog before this message
                    // arrives.
                    mProgressBarDialog.setProgress(100);
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        StaticUtils.saveFor29(getApplication(),DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss")+".mp4",false);
                    }
                    Tip.closeLoadDialog();

                    HorTip.showJumpAlbumDialog(Camera56CloudStorageActivity.this, getString(R.string.video_to_my_album), "", new HorJumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openHorAlbum(Camera56CloudStorageActivity.this, false);

                        }
                    });
                    // Dismisses the progress dialog after 1 s, and the album dialog plus any
                    // progress dialog after 3 s; onDestroy drops these if the screen closes first.
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                    mHandler.sendEmptyMessageDelayed(2059, 1000);
                    break;
                // Also posted 3 s after a snapshot or recording stop, to close the album dialog.
                case 2058:
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.dismiss();
                    }
                    HorTip.closeJumpAlbumDialog();

                    break;
                case 2059:
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //EasyPermissions.onRequestPermissionsResult 必须调用，否则不会有回调结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Actively set the language type in the new Activity
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_56_cloud_playback);
        // The device id comes from the launching Intent extra devId and is passed to the SDK
        // queries and the video view.
        devId = getIntent().getStringExtra("devId");
        cameraCloudSDK = new CameraCloudSDK();

        // This activity is the cache callback here, so getCloudSecret can store the key that the
        // event adapter later needs. The order of the calls below matters: views first, then
        // adapters, then listeners on those adapters, and the SDK last.
        cameraCloudSDK.getCloudMediaCount(devId, TimeZone.getDefault().getID(), this);
        initView();
        initList();
        initData();
        setFullScreen();
        initListener();
        initCloudSDk();
        // Shared dialog behind both setToast overloads; they do nothing until it exists.
        singleDialog = new HorSingleDialog(this, "");
    }

    /**
     * Forces a landscape, full-screen window and stretches the video view over its parent,
     * replacing the 16:9 size set in initView.
     */
    private void setFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(layoutParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPlayback is true only between a play start success and the end-of-playback callback.
        // A clip the user paused stays paused.
        if (isPlayback && !isPausePlay) {
            if (cloudCamera != null) {
                cloudCamera.resumePlayCloudVideo(null);
            }
        }
    }

    /**
     * Pauses with a null callback, so isPausePlay and the pause icon stay as they were; onResume
     * relies on that.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isPlayback) {
            if (cloudCamera != null) {
                cloudCamera.pausePlayCloudVideo(null);
            }
        }
    }

    /**
     * The P2P listener is removed before the camera is destroyed, so frame callbacks stop first.
     * Removing all handler messages cancels pending delayed work such as the 2058 dismiss and the
     * play watchdog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
        if (cloudCamera != null) {
            cloudCamera.destroy();
            cloudCamera.deinitCloudCamera();
            cameraCloudSDK.onDestroy();
        }
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Storage permission gates snapshot and record. A missing permission is requested with code 2
     * for snapshot and 1 for record, and onPermissionsGranted repeats the matching action for
     * those codes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photograph_iv) {
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                //未获取权限
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
            } else {
                snapshot();
            }

        } else if (id == R.id.pause_iv) {
            if (isPausePlay) {
                resumePlayCloudVideo();
            } else {
                pausePlayCloudVideo();
            }
        } else if (id == R.id.video_iv) {
            if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                //未获取权限
                EasyPermissions.requestPermissions(
                        new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION)
                                .setRationale(getString(R.string.need_storage_permissions))
                                .setNegativeButtonText(R.string.cancel)
                                .setPositiveButtonText(R.string.setting)
                                .setTheme(R.style.MyDialogStyle)
                                .build());
            } else {
                if (isRecord) {
                    stopCloudRecordLocalMP4();
                } else {
                    startCloudRecordLocalMP4();
                }
            }
        } else if (id == R.id.screen_root_rl) {
            // A tap on the video area only closes an open panel; reopening goes through the to_top
            // and to_down buttons.
            if (!isBottomOpen) {
                return;
            }

            startBottomAnimator();
        } else if (id == R.id.ver_camera_mute || id == R.id.hor_camera_mute) {
            // Requests the opposite of the last confirmed state, 0 or 1; soundState changes only
            // when the SDK replies.
            setMuteValue(soundState == 0 ? 1 : 0);
        } else if (id == R.id.title_left_iv) {
            // Result code -1 is Activity.RESULT_OK.
            setResult(-1, new Intent());
            finish();
        } else if (id == R.id.delete_iv) {
            mNameTv.setText(R.string.delete);
            mIconIv.setImageResource(R.mipmap.ipc_delete);
            deleteDialog();
        } else if (id == R.id.download_iv) {
            isDeleteStatus = false;
            mNameTv.setText(R.string.download);
            mIconIv.setImageResource(R.mipmap.ipc_download);
            setControlClicked(true);
        } else if (id == R.id.icon_iv) {
            HorSimpleDialog simpleDialog = new HorSimpleDialog(Camera56CloudStorageActivity.this, getString(R.string.hint),
                    isDeleteStatus ? StaticUtils.stringFormat(getString(R.string.make_sure_delete_selected_event_recording) + "\n %s ~ %s",
                            DateUtils.getDateToString(mSelectStartTime, "HH:mm:ss"), DateUtils.getDateToString(mSelectEndTime, "HH:mm:ss")) :
                            getString(R.string.cloud_downloaded_tip));

            simpleDialog.setSimpleOnclickListener(new HorSimpleDialog.onSimpleOnclickListener() {
                @Override
                public void onCancel() {
                    simpleDialog.dismiss();
                    setControlClicked(false);
                }

                @Override
                public void onConfirm() {
                    if (isDeleteStatus) {
                        deletePartVideo();
                    } else {
                        download();
                    }
                    setControlClicked(false);
                    simpleDialog.dismiss();

                }
            });
            simpleDialog.show();
        } else if (id == R.id.title_right_tv) {
            buyCloudService();
        } else if (id == R.id.to_top || id == R.id.to_down) {
            startBottomAnimator();
        }

    }

    /**
     * Binds views and click listeners, then sizes the video window below the title: a screen 1920
     * px wide gives 1920 * 9 / 16 = 1080 px of height.
     */
    private void initView() {
        HorTip.closeLoadDialog();
        mTitleCenterTv = findViewById(R.id.title_center_tv);
        mControlLl = findViewById(R.id.control_ll);
        mBottomRootRl = findViewById(R.id.bottom_root_rl);
        mScreenRootRl = findViewById(R.id.screen_root_rl);

        mToTopIv = findViewById(R.id.to_top);
        mToDownTv = findViewById(R.id.to_down);
        mVerScreenTitleLl = findViewById(R.id.title_root);

        mVideoView = findViewById(R.id.camera_video_view);
        mVerCameraMute = findViewById(R.id.ver_camera_mute);
        mAlarmListRv = findViewById(R.id.camera_state_rv);
        mDateListRv = findViewById(R.id.date_rv);
        mPauseIv = findViewById(R.id.pause_iv);
        mVideoIv = findViewById(R.id.video_iv);
        mDownTimeCv = findViewById(R.id.down_time_cv);
        mVerRulerView1 = findViewById(R.id.ver_ruler_view1);

        mBottomControlLl = findViewById(R.id.bottom_control_ll);
        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mTimestampTv = findViewById(R.id.timestamp_tv);
        mControlMask = findViewById(R.id.control_mask_view);

        mTopTimestampRl = findViewById(R.id.top_timestamp_rl);

        findViewById(R.id.delete_iv).setOnClickListener(this);
        findViewById(R.id.photograph_iv).setOnClickListener(this);
        findViewById(R.id.pause_iv).setOnClickListener(this);
        findViewById(R.id.video_iv).setOnClickListener(this);

        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.icon_iv).setOnClickListener(this);
        findViewById(R.id.to_top).setOnClickListener(this);
        findViewById(R.id.to_down).setOnClickListener(this);
        findViewById(R.id.screen_root_rl).setOnClickListener(this);

        mTitleCenterTv.setText(R.string.cloud_storage);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int screenWidth = wm.getDefaultDisplay().getWidth();
        //屏幕高度按照16:9比例设置
        int screenHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        //设置自定义视频窗口大小
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        //窗口位于标题栏下面
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        View fullView = findViewById(R.id.camera_video_view);
        fullView.setLayoutParams(layoutParams);
    }

    /**
     * Prepares the ruler look and the empty timeline lists; the lists must exist before any
     * timeline callback clears or fills them.
     */
    private void initData() {
        HorTip.showLoadDialog(this);
        mVerCameraMute.setSelected(true);
        mTimelineData = new ArrayList<>();
        mTimelineData1 = new ArrayList<>();

        // The same value is the distance the panel slides in startBottomAnimator.
        bottomMoveWidth = DisplayUtils.dp2px(this, 450);


        // 设置时间刻度最小单位
        mVerRulerView1.setUnitMode(TimelineUnitMode.Mode_600);

        // Context.getColor exists from API 23. Both gradient colours are the same, so the ruler
        // content is a flat colour.
        if (Build.VERSION.SDK_INT >= 23) {
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 0, getColor(R.color.translateble_ble_blue_bg),
                    getColor(R.color.translateble_ble_blue_bg), Shader.TileMode.REPEAT);
            mVerRulerView1.setContentShader(linearGradient);
        }
        mVerRulerView1.setSelectionBoxColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));

    }

    /**
     * Must run after initList, because it attaches listeners to both adapters.
     */
    private void initListener() {
        // The panel state starts as open, so this first call slides the panel out and hides the
        // ruler.
        startBottomAnimator();


        mVerCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);

        // Drag bounds are only stored here; they take effect when part delete or download is
        // confirmed.
        mVerRulerView1.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {
                mSelectStartTime = startTime;
                mSelectEndTime = endTime;
            }
        });
        mVerRulerView1.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarActionDown() {
            }

            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {
            }

            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {

                mVerRulerView1.setCanQueryData();
                mVerRulerView1.setQueryNewVideoData(false);
                Log.e("onBarMoveFinish", " startTime:" + DateUtils.getDateToString(startTime, "HH:mm:ss") + " endTime:" + DateUtils.getDateToString(endTime, "HH:mm:ss") + " currentTime:"
                        + DateUtils.getDateToString(currentTime, "HH:mm:ss") + "          startTime:" + startTime
                        + "        endTime:" + endTime + "       currentTime:" + currentTime);
                // A bound of -1 means no range. Otherwise the ruler position, cast to int seconds,
                // picks a clip to play.
                if (startTime != -1 && endTime != -1) {
                    onCheckBarMoveFinish1((int) currentTime);
                }
            }
        });


        // Tapping a date highlights it, stores it in mCurPos, and reloads the event list and the
        // ruler for that day; positions outside dayBeanList are ignored.
        mDateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mDateAdapter.setItem(position);
                mDateAdapter.notifyDataSetChanged();

                if (dayBeanList.size() > 0 && position < dayBeanList.size()) {
                    mCurPos = position;
                    getAlarmList(position);
                    getAppointedDayCloudTimes(dayBeanList.get(position));
                }
            }
        });


        mAlarmAdapter.setCallBackListener(new CloudStorageDetection56Adapter.CallBack() {
            @Override
            public void onSingleItemClick(TimeRangeBean data) {

            }

            @Override
            public void onMoreItemClick(HashMap<Integer, Boolean> checkStatueMap) {

            }

            @Override
            public void onItemClick(int position, TimeRangeBean data) {
                // In selection mode, taps are ignored so playback stays paused while a range is
                // picked.
                if (isSelectStatus) {
                    return;
                }
                playCloudDataWithStartTime(data.getStartTime(), data.getEndTime(), position);
            }
        });

    }

    /**
     * Both adapters wrap the shared lists mTimeRangeBeanList and mDateList, so later in-place
     * edits show after setDataList, setNewData or a notify call.
     */
    private void initList() {
        mCheckStatue = new HashMap<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mAlarmAdapter = new CloudStorageDetection56Adapter(mTimeRangeBeanList);
        mAlarmListRv.setAdapter(mAlarmAdapter);
        mAlarmListRv.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        mDateAdapter = new CloudDateAdapter(R.layout.item_cloud_date, mDateList);
        mDateListRv.setAdapter(mDateAdapter);
        mDateListRv.setLayoutManager(linearLayoutManager1);

        mAlarmAdapter.bindToRecyclerView(mAlarmListRv);
        // album_empty_item is shown when the event list is empty, e.g. after a failed event query.
        mAlarmAdapter.setEmptyView(R.layout.album_empty_item);

    }

    /**
     * cloudCamera stays null when TuyaIPCSdk.getCloud() returns null; the checks below then skip
     * binding, device creation and the service check.
     */
    private void initCloudSDk() {
        ITuyaIPCCloud cameraInstance = TuyaIPCSdk.getCloud();
        if (cameraInstance != null) {
            cloudCamera = cameraInstance.createCloudCamera();
        }
        // The view is bound in onCreated and again right after createVideoView if it already
        // exists, so binding happens whichever comes first.
        mVideoView.setViewCallback(new AbsVideoViewCallback() {

            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (view instanceof IRegistorIOTCListener && cloudCamera != null) {
                    cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
                }
            }
        });
        //实例化视频显示VideoView对象
        mVideoView.createVideoView(devId);
        if (cloudCamera != null) {
            String bizKey = getApplication().getCacheDir().getPath();
            // Creates the cloud device, with the app cache directory as the biz key, before the
            // first cloud query.
            cloudCamera.createCloudDevice(bizKey, devId);
            checkUserCloudServiceStatus();
        }

        if (cloudCamera != null) {
            if (mVideoView.createdView() instanceof IRegistorIOTCListener) {
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) mVideoView.createdView());
            }
            //注册P2P回调
            cloudCamera.registerP2PCameraListener(new AbsP2pCameraListener() {

                @Override
                public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int fps, int frameSize, long time, long i8, long i9, Object camera) {
                    // Frame time arrives in seconds and is stored in milliseconds; the handler
                    // does the UI work.
                    rulerTimestamp = time * 1000;
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
                }

                @Override
                public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

                }
            });
        }
    }

    private void deletePartVideo() {
        // Deletes only when both selection bounds are above zero. Success leaves selection mode
        // and reloads the current day.
        if (cloudCamera != null && mSelectStartTime > 0 && mSelectEndTime > 0) {
            cloudCamera.deleteCloudVideo(mSelectStartTime, mSelectEndTime, TimeZone.getDefault().getID(),
                    new ITuyaResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            setControlClicked(false);
                            updateData();
                        }

                        @Override
                        public void onError(String code, String error) {
                            // One known error code maps to a localized message; any other error
                            // shows the SDK text in the shared dialog.
                            if (!TextUtils.isEmpty(code) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(code)) {
                                setToast(R.string.camera_storage_delete_less_than_1_hour);
                            } else {
                                setToast(error);
                            }
                        }
                    });

        }
    }

    private void deleteAllVideo() {
        if (cloudCamera != null && mTimeGT > 0 && mTimeLT > 0) {
            // The end passed is one below mTimeLT, so a day ending at 86400 is sent as 86399.
            cloudCamera.deleteCloudVideo(mTimeGT, mTimeLT - 1, TimeZone.getDefault().getID(),
                    new ITuyaResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            updateData();
                        }

                        @Override
                        public void onError(String code, String error) {
                            if (!TextUtils.isEmpty(code) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(code)) {
                                setToast(R.string.camera_storage_delete_less_than_1_hour);
                            } else {
                                setToast(error);
                            }
                        }
                    });
        }
    }

    private void download() {
        if (cloudCamera != null) {

            // Creates the target folder before the download needs it.
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();

            }
            // The file base name is the start second of the last started clip. Progress goes to
            // 2056, start to 2055, finish to 2057 and failure to 2058 and 2059.
            cloudCamera.startCloudDataDownload(mSelectStartTime, mSelectEndTime, CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime,"yyyy-MM-dd HH:mm:ss"), new OperationCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s, Object o) {
                    mHandler.sendEmptyMessageDelayed(2055, 0);
                }

                @Override
                public void onFailure(int i, int i1, int i2, Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setToast(R.string.operation_failed);
                        }
                    });
                }
            }, new ProgressCallBack() {
                @Override
                public void onProgress(int i, int i1, int i2, Object o) {
                    Message message = Message.obtain();
                    message.what = 2056;
                    message.obj = i2;
                    mHandler.sendMessageDelayed(message, 0);

                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s, Object o) {
                    mHandler.sendEmptyMessageDelayed(2057, 0);
                }

                @Override
                public void onFailure(int i, int i1, int i2, Object o) {
                    mHandler.sendEmptyMessageDelayed(2058, 0);
                    mHandler.sendEmptyMessageDelayed(2059, 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setToast(R.string.operation_failed);
                        }
                    });
                }
            });

        }
    }

    /**
     * Shows or hides the mask and the bottom bar together. Entering selection mode pauses
     * playback, and isSelectStatus and the ruler's selection area follow the same flag.
     */
    private void setControlClicked(boolean isControl) {
        if (isControl) {
            mControlMask.setVisibility(View.VISIBLE);
            mBottomControlLl.setVisibility(View.VISIBLE);
        } else {
            mControlMask.setVisibility(View.GONE);
            mBottomControlLl.setVisibility(View.GONE);
        }

        if (isControl) {
            pausePlayCloudVideo();

        }
        isSelectStatus = isControl;
        mVerRulerView1.showSelectTimeArea(isControl);
    }

    /**
     * Reads the event ranges of one day and replaces mTimeRangeBeanList in place, so the adapter
     * and the play logic keep seeing the same list object.
     */
    private void getAlarmList(int position) {

        CloudDayBean cloudDayBean = dayBeanList.get(position);
        cloudCamera.getMotionDetectionInfo(devId, cloudDayBean.getCurrentStartDayTime(), cloudDayBean.getCurrentDayEndTime(), 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
            @Override
            public void onSuccess(List<TimeRangeBean> timeVideoBeans) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                if (timeVideoBeans == null || timeVideoBeans.size() == 0) {
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                } else {
                    mTimeRangeBeanList.addAll(timeVideoBeans);
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On error the list is also cleared, so events of the previously shown day do not
                // stay on screen.
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
            }
        });
    }

    /**
     * Rebuilds the date strip from dayBeanList as yyyy-MM-dd strings and scrolls to the last date;
     * it is called only after dayBeanList has been filled.
     */
    private void getDateList() {
        mDateList.clear();
        int size = dayBeanList.size();
        for (int i = 0; i < size; i++) {
            mDateList.add(DateUtils.getDateToString(dayBeanList.get(i).getCurrentStartDayTime(), "yyyy-MM-dd"));
        }
        mDateAdapter.setNewData(mDateList);
        mDateListRv.smoothScrollToPosition(mDateList.size() - 1);

    }

    private void checkUserCloudServiceStatus() {
        if (cloudCamera != null) {
            // Shows the loader during the status query. Status 10011 or 10001 opens the purchase
            // prompt, 10010 loads cloud data, and any other status only closes the loader.
            HorTip.showLoadDialog(this);
            cloudCamera.queryCloudServiceStatus(devId, new ITuyaResultCallback<CloudStatusBean>() {
                /**
                 * Return the cloud service status of the camera
                 *
                 * @param statusBean cloud service status
                 */
                @Override
                public void onSuccess(CloudStatusBean statusBean) {
                    HorTip.closeLoadDialog();
                    switch (statusBean.getStatus()) {
                        /**
                         * No usable cloud service, offer the purchase
                         */
                        case 10011:
                        case 10001:
                            showSingleDialog();
                            break;
                        /**
                         * There is cloud service
                         */
                        case 10010:
                            queryCloudData();
                            break;
                    }
                }

                @Override
                public void onError(String code, String error) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    private void queryCloudData() {
        if (cloudCamera != null) {
            cloudCamera.getCloudDays(devId, TimeZone.getDefault().getID(), new ITuyaResultCallback<List<CloudDayBean>>() {
                /**
                 * Return data with cloud information
                 *
                 * @param dayBeanList the day list of cloud data
                 */
                @Override
                public void onSuccess(List<CloudDayBean> dayBeanList) {
                    // An empty or null result returns early and keeps the previously loaded days.
                    if (dayBeanList == null || dayBeanList.isEmpty()) {
                        return;
                    }
                    Camera56CloudStorageActivity.this.dayBeanList.clear();
                    Camera56CloudStorageActivity.this.dayBeanList.addAll(dayBeanList);
                    if (Camera56CloudStorageActivity.this.dayBeanList.size() > 0) {
                        // The last day is the default: its events follow through message 2054
                        // after 500 ms, the date strip is rebuilt, and its timeline is requested
                        // now.
                        mHandler.sendEmptyMessageDelayed(2054, 500);
                        mCurPos = Camera56CloudStorageActivity.this.dayBeanList.size() - 1;
                        getDateList();
                        getAppointedDayCloudTimes(Camera56CloudStorageActivity.this.dayBeanList.get(Camera56CloudStorageActivity.this.dayBeanList.size() - 1));

                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Shows the loader and asks for the day's timeline; the empty, error and ruler-data paths
     * close it.
     */
    private void getAppointedDayCloudTimes(CloudDayBean cloudDayBean) {
        if (cloudDayBean == null) {
            return;
        }
        HorTip.showLoadDialog(this);
        getTimeLineInfoByTimeSlice(devId, String.valueOf(cloudDayBean.getCurrentStartDayTime()),
                String.valueOf(cloudDayBean.getCurrentDayEndTime()));
    }

    /**
     * Day bounds travel as strings and are parsed back with StaticUtils.str2Long; on success they
     * become mTimeGT and mTimeLT for delete all.
     */
    private void getTimeLineInfoByTimeSlice(String devId, String startDayTime, String endDayTime) {
        if (cloudCamera != null) {
            cloudCamera.getTimeLineInfo(devId, StaticUtils.str2Long(startDayTime), StaticUtils.str2Long(endDayTime), new ITuyaResultCallback<List<TimePieceBean>>() {
                @Override
                public void onSuccess(List<TimePieceBean> timePieceBeanList) {

                    mTimeGT = StaticUtils.str2Long(startDayTime);
                    mTimeLT = StaticUtils.str2Long(endDayTime);

                    // An empty day clears both timeline lists and the ruler, so the clips of the
                    // previous day disappear.
                    if (timePieceBeanList == null || timePieceBeanList.isEmpty()) {
                        timePieceBeans.clear();
                        mTimelineData.clear();
                        mTimelineData1.clear();
                        mVerRulerView1.setRecordDataExistTimeClipsList(mTimelineData1);
                        HorTip.closeLoadDialog();
                        return;
                    }
                    timePieceBeans.clear();
                    timePieceBeans.addAll(timePieceBeanList);
                    parsePlaybackData();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * Decompose playback data
     */
    private void parsePlaybackData() {
        // Converts each piece twice, e.g. a piece from 3600 to 3900 s becomes the slot
        // 3600000–3900000 ms and the bean 3600–3900; the ruler gets them 1 s later through
        // SET_RULER_DATA.
        if (timePieceBeans.size() > 0 && timePieceBeans != null && timePieceBeans.size() != 0) {

            mTimelineData1.clear();
            mTimelineData.clear();

            for (int i = 0; i < timePieceBeans.size(); i++) {
                Log.e("parsePlaybackData", "     getStartTime" + timePieceBeans.get(i).getStartTime());
                // The first TimeSlot argument is the current time; the slot bounds are the piece
                // times in milliseconds.
                mTimelineData.add(new TimeSlot(System.currentTimeMillis(), timePieceBeans.get(i).getStartTime() * 1000L, timePieceBeans.get(i).getEndTime() * 1000L, timePieceBeans.get(i).getPlayTime()));
                TimeBean timeBean = new TimeBean();
                timeBean.setStartTime(timePieceBeans.get(i).getStartTime());
                timeBean.setEndTime(timePieceBeans.get(i).getEndTime());
                mTimelineData1.add(timeBean);
            }
            mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 1000);

        } else {
            showErrorToast();
        }
    }

    /**
     * Only closes the loader, on the UI thread.
     */
    private void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HorTip.closeLoadDialog();
            }
        });
    }

    /**
     * Looks up the purchase service by interface name, and does nothing if it is not registered;
     * the current home id is passed as a string.
     */
    private void buyCloudService() {
        AbsCameraCloudPurchaseService absCameraCloudPurchaseService = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (absCameraCloudPurchaseService == null) {
            return;
        }
        absCameraCloudPurchaseService.buyCloudStorage(this, TuyaHomeSdk.getDataInstance().getDeviceBean(devId), String.valueOf(BaseConfig.homeId), new AbsCloudCallback() {
            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Part delete enters selection mode with isDeleteStatus true; delete all asks for
     * confirmation, then removes the whole loaded day.
     */
    private void deleteDialog() {
        HorDeleteDialog deleteDialog = new HorDeleteDialog(this);
        deleteDialog.setSimpleOnclickListener(new HorDeleteDialog.onSimpleOnclickListener() {
            @Override
            public void onPartDelete() {
                isDeleteStatus = true;
                mControlMask.setVisibility(View.VISIBLE);
                setControlClicked(true);
            }

            @Override
            public void onAllDelete() {
                HorSimpleDialog deleteAllDialog = new HorSimpleDialog(Camera56CloudStorageActivity.this, getString(R.string.make_sure_delete_all_recording_of_day), getString(R.string.after_deletion_not_recoverable));
                deleteAllDialog.setSimpleOnclickListener(new HorSimpleDialog.onSimpleOnclickListener() {
                    @Override
                    public void onCancel() {
                        deleteAllDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        deleteAllVideo();
                        setControlClicked(false);
                        deleteAllDialog.dismiss();
                    }
                });
                deleteAllDialog.show();
            }
        });

        deleteDialog.show();
    }

    /**
     * Reloads events and the ruler for mCurPos after a delete; skipped when no days are loaded.
     */
    private void updateData() {
        if (dayBeanList.size() > 0 && mCurPos < dayBeanList.size()) {
            HorTip.showLoadDialog(this);
            getAlarmList(mCurPos);
            getAppointedDayCloudTimes(dayBeanList.get(mCurPos));
        }
    }

    /**
     * Resumes with the loader shown. On success it clears isPausePlay, and message 2053 restores
     * the pause icon and the timestamp bar.
     */
    private void resumePlayCloudVideo() {
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            cloudCamera.resumePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    HorTip.closeLoadDialog();
                    isPausePlay = false;
                    mHandler.sendEmptyMessageDelayed(2053, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * On success it sets isPausePlay, and message 2052 shows the play icon; on failure it only
     * closes the loader and leaves the state as it was.
     */
    private void pausePlayCloudVideo() {
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    HorTip.closeLoadDialog();
                    isPausePlay = true;
                    mHandler.sendEmptyMessageDelayed(2052, 0);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * 设置静音，立即生效
     *
     * @param soundState 1 静音   0不静音
     */
    public void setMuteValue(int soundState) {
        // soundState is taken from the SDK reply text, not from the requested value, and the mute
        // icon is selected when it is 1.
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(soundState, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Camera56CloudStorageActivity.this.soundState = Integer.valueOf(data);
                    mVerCameraMute.setSelected(Camera56CloudStorageActivity.this.soundState == 1);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    /**
     * Last mute state confirmed by the SDK; 0 until the first change.
     */
    private int soundState;

    /**
     * 开始云录制
     */
    public void startCloudRecordLocalMP4() {
        // Records the playing stream to an MP4 named by the current time as
        // yyyy-MM-dd-HH-mm-ss.mp4. The red icon and the counter start only after the SDK confirms.
        if (cloudCamera != null) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();

            }
            cloudCamera.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss") + ".mp4", new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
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
     * 结束云录制
     */
    public void stopCloudRecordLocalMP4() {
        // Stop resets the button and the counter on success or failure. On success, Android 10 and
        // later pass the returned path to the gallery save, a note dialog opens, and 2058 is
        // posted for 3 s later.
        if (cloudCamera != null) {
            cloudCamera.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                    String name = "";
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                       name= StaticUtils.substringFor29(data);
                        StaticUtils.saveFor29(getApplication(),name,false);
                    }
                    new HorSingleDialog(Camera56CloudStorageActivity.this, getString(R.string.video_to_my_album)).show();
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 实现本地截图功能
     */
    public void snapshot() {
        // Takes a snapshot into FileUtils.getDir. On Android 10 and later the file goes through
        // StaticUtils.saveFor29; below that, the file is media-scanned.
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            cloudCamera.snapshot(FileUtils.getDir(MyApplication.getInstance()), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                        StaticUtils.saveFor29(getApplication(),StaticUtils.substringFor29(data),true);
                    }else {
                        AlbumUtils.scanDirAsync(MyApplication.getInstance(), new File(data));

                    }
                    HorTip.closeLoadDialog();
                    new HorSingleDialog(Camera56CloudStorageActivity.this, getString(R.string.screenshot_to_my_album)).show();
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In selection mode Back only leaves selection and returns before super, so the
            // activity stays. Otherwise it sets RESULT_OK and finishes, and super still runs.
            if (isSelectStatus) {
                setControlClicked(false);
                return false;
            }
            setResult(-1, new Intent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从本地查询云录像数据是否存在
     */
    @Override
    public void getCloudDayList(List<CloudDayBean> dayList) {

    }


    /**
     * 当前月份天上云录像数据
     *
     * @param timeRangeBeans 回放时间范围数据
     */
    @Override
    public void getMotionDetectionByTimeSlice(List<TimeRangeBean> timeRangeBeans) {

    }

    /**
     * 当前天上的云录像分片段信息
     *
     * @param timePieceBeans 回放时间分片信息
     */
    @Override
    public void getTimePieceInfoByTimeSlice(List<TimePieceBean> timePieceBeans) {

    }

    /**
     * 返回云服务状态
     *
     * @param status 云服务状态
     */
    @Override
    public void getCloudStatusSuccess(int status) {

    }

    /**
     * 返回回放结果
     *
     * @param resultCode 回放返回code
     */
    @Override
    public void onError(int resultCode) {

    }

    /**
     * 从服务端查询回放数据是否存在
     */
    @Override
    public void getAuthorityGet(String authority) {

    }

    /**
     * 获取回放标签
     */
    @Override
    public void getCloudConfigDataTags(String tags) {

    }

    /**
     * Stores the key that getAlarmList passes to the alarm adapter; this activity is the callback
     * given to getCloudMediaCount in onCreate.
     */
    @Override
    public void getCloudSecret(String secretKey) {
        AppConfig.sEncryptKey = secretKey;
    }

    /**
     * Purchase prompt for the statuses routed here by checkUserCloudServiceStatus; confirming
     * dismisses it and opens the purchase flow.
     */
    private void showSingleDialog() {
        String bill = getResources().getString(R.string.not_purchased_cloud_storage);
        HorSingleDialog dialog = new HorSingleDialog(this, bill);
        dialog.setSimpleOnclickListener(new HorSingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                buyCloudService();
            }
        });
        dialog.show();
    }

    private void setOnLayoutTouchListener() {
        // posY holds the touch-down Y and curPosY the latest move Y; returning true keeps the rest
        // of the gesture coming to this listener.
        mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("mScreenRootRl","    ontouch");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posY = event.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A swipe counts only beyond 25 px. Down at 100 and last move at 130 gives
                        // +30, a downward swipe that closes an open panel. curPosY is reset on
                        // ACTION_DOWN and updated on ACTION_MOVE.
                        if (curPosY - posY > 0 && (Math.abs(curPosY - posY) > 25)) {
                            //向下滑动
                            if (isBottomOpen) {
                                startBottomAnimator();
                            }
                        } else if (curPosY - posY < 0 && (Math.abs(curPosY - posY) > 25)) {
                            //向上滑动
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
     * Toggles the bottom panel by sliding mBottomRootRl along X over 500 ms. The scaleX animator
     * runs from 1 to 1, so only the translation changes.
     */
    private void startBottomAnimator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mToDownTv.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mBottomRootRl, "scaleX", 1f, 1f);
            ObjectAnimator moveAnimator = new ObjectAnimator();
            // When open, the panel slides from 0 to bottomMoveWidth; when closed, it slides from
            // bottomMoveWidth back to 0.
            moveAnimator = ObjectAnimator.ofFloat(mBottomRootRl, "translationX", new float[]{isBottomOpen ? 0.0F : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0.0F});
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(moveAnimator);
            animatorSet.start();

            // The arrow icon and the flag flip at start, so the end listener sees the new state.
            // Closing hides the ruler at once; opening shows it only after the slide.
            mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);
            isBottomOpen = isBottomOpen ? false : true;
            if (!isBottomOpen) {
                mVerRulerView1.setVisibility(View.INVISIBLE);
            }
            // Added after start, but it fires at the end, which comes after this method returns.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The down arrow shows only while the panel is closed.
                    mToDownTv.setVisibility(isBottomOpen ? View.INVISIBLE : View.VISIBLE);
                    if (isBottomOpen) {
                        mVerRulerView1.setVisibility(View.VISIBLE);
                    }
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
     * Both overloads reuse one dialog: the text is replaced, and the dialog is shown only if
     * hidden, so repeated errors do not stack.
     */
    public void setToast(String msg) {
        if (singleDialog == null) {
            return;
        }
        singleDialog.setData(msg);
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    public void setToast(int strRes) {
        if (singleDialog == null) return;
        // The language is applied again before the string resource is resolved.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(strRes));
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    /**
     * Index in mTimeRangeBeanList of the entry last asked to play; CONTINUOUS_PLAY and the
     * watchdog step it down by one.
     */
    private int mSelectRulerPosition;

    /**
     * 时间标尺选择后播放视频
     *
     * @param currentTime
     */
    private void onCheckBarMoveFinish1(int currentTime) {

        // Maps a ruler position in seconds onto mTimeRangeBeanList; its checks treat index 0 as
        // the latest range and the last index as the earliest.
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;
        }
        // Five seconds are added before matching, e.g. a bar stop at 345 is tested as 350.
        currentTime = currentTime + 5;
        // Worked case with the ranges 500–600, 300–400 and 100–200: 350 matches index 1 and plays
        // 350–400, while 450 falls in a gap and plays index 0 from 500 through the last branch.
        for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
            Log.e("onCheckBarMoveFinish1", "   index:" + i + "   seleteTime:"
                    + DateUtils.getDateToString(currentTime, "HH:mm:ss") + "   startTime:" + DateUtils.getDateToString(mTimeRangeBeanList.get(i).getStartTime(), "HH:mm:ss")
                    + "   endTime:" + DateUtils.getDateToString(mTimeRangeBeanList.get(i).getEndTime(), "HH:mm:ss"));
            // Past the end of index 0, index 0 plays from its start.
            if (currentTime > mTimeRangeBeanList.get(0).getEndTime()) {
                Log.e("onCheckBarMoveFinish1", "   1111   size:" + mTimeRangeBeanList.size() + "   position:0");
                playCloudDataWithStartTime(mTimeRangeBeanList.get(0).getStartTime(),
                        mTimeRangeBeanList.get(0).getEndTime(), 0);
                return;
            } else if (currentTime < mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime()) {
                // Before the start of the last entry, the last entry plays from its start.
                Log.e("onCheckBarMoveFinish1", "   2222   size:" + mTimeRangeBeanList.size() + "   position:" + (mTimeRangeBeanList.size() - 1));
                playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime(),
                        mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
                return;
            } else if (currentTime >= mTimeRangeBeanList.get(i).getStartTime() && currentTime <= mTimeRangeBeanList.get(i).getEndTime()) {
                // Inside a range, playback starts at the adjusted bar time and runs to the end of
                // that range.
                Log.e("onCheckBarMoveFinish1", "   3333   size:" + mTimeRangeBeanList.size() + "   position:" + i);
                playCloudDataWithStartTime(currentTime,
                        mTimeRangeBeanList.get(i).getEndTime(), i);
                return;
            } else if (i > 0 && currentTime >= mTimeRangeBeanList.get(i - 1).getEndTime() && currentTime <= mTimeRangeBeanList.get(i).getStartTime()) {
                // Applies when the time lies between the end of entry i-1 and the start of entry
                // i; entry i-1 then plays from its start.
                Log.e("onCheckBarMoveFinish1", "   4444   size:" + mTimeRangeBeanList.size() + "   position:" + (i - 1));
                playCloudDataWithStartTime(mTimeRangeBeanList.get(i - 1).getStartTime(),
                        mTimeRangeBeanList.get(i - 1).getEndTime(), i - 1);
                return;
            } else if (i <= mTimeRangeBeanList.size() - 2 && currentTime >= mTimeRangeBeanList.get(i + 1).getEndTime() && currentTime <= mTimeRangeBeanList.get(i).getStartTime()) {
                // In the gap after entry i+1 ends and before entry i starts, entry i plays from
                // its start.
                Log.e("onCheckBarMoveFinish1", "   5555   size:" + mTimeRangeBeanList.size() + "   position:" + i);
                playCloudDataWithStartTime(mTimeRangeBeanList.get(i).getStartTime(),
                        mTimeRangeBeanList.get(i).getEndTime(), i);
                return;
            } else {
                // An entry that matches nothing closes the Tip loader, and the loop tests the next
                // entry.
                Tip.closeLoadDialog();
            }
        }
    }

    /**
     * 时间标尺选择后播放视频
     *
     * @param currentTime
     */
    private void onCheckBarMoveFinish(int currentTime) {

        // Each branch starts playback at currentTime and takes only the end and the position from
        // the list. With the ranges 100–200 and 300–400, a value of 250 plays 250–400 at index 1.
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;
        }
        //移动完毕后播放视频

        HorTip.showLoadDialog(this);
        for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
            if (currentTime >= mTimeRangeBeanList.get(i).getStartTime() && currentTime <= mTimeRangeBeanList.get(i).getEndTime()) {
                Log.e("onCheckBarMoveFinish1", "   1111   size:" + mTimeRangeBeanList.size() + "   position:" + i);
                playCloudDataWithStartTime(currentTime, mTimeRangeBeanList.get(i).getEndTime(), i);
                return;
            } else if (mTimeRangeBeanList.size() > i + 1 && currentTime > mTimeRangeBeanList.get(i).getEndTime() && currentTime < mTimeRangeBeanList.get(i + 1).getStartTime()) {
                Log.e("onCheckBarMoveFinish1", "   2222   size:" + mTimeRangeBeanList.size() + "   position:" + i + "1");
                playCloudDataWithStartTime(currentTime, mTimeRangeBeanList.get(i + 1).getEndTime(), i + 1);
                return;
            } else if (currentTime > mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime()) {
                Log.e("onCheckBarMoveFinish1", "   4444   size:" + mTimeRangeBeanList.size() + "   position:" + (mTimeRangeBeanList.size() - 1));
                playCloudDataWithStartTime(currentTime, mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
                return;
            } else if (currentTime < mTimeRangeBeanList.get(0).getStartTime()) {
                Log.e("onCheckBarMoveFinish1", "   3333   size:" + mTimeRangeBeanList.size() + "   position:" + 0);
                playCloudDataWithStartTime(currentTime, mTimeRangeBeanList.get(0).getEndTime(), 0);
                return;
            } else {
                HorTip.closeLoadDialog();
            }
        }
    }

    /**
     * Plays the last entry of the day's events; with none, it closes the loader opened by
     * SET_RULER_DATA.
     */
    private void defaultPlayBack() {

        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            HorTip.closeLoadDialog();
            return;
        }
        HorTip.showLoadDialog(this);
        playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime(),
                mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
    }

    /**
     * @param playStartTime
     * @param endTime
     * @param position
     */
    private void playCloudDataWithStartTime(int playStartTime, int endTime, int position) {

        // Scrolls to the row and highlights it, and hides the selection mask. It then removes any
        // earlier watchdog before arming a new 10 s one, so only one is pending.
        mAlarmListRv.smoothScrollToPosition(position);
        mAlarmAdapter.setSelectItem(position);
        mControlMask.setVisibility(View.INVISIBLE);
        if (cloudCamera != null) {
            mHandler.removeMessages(VIDEO_PLAY_FAILURE);
            HorTip.showLoadDialog(this);
            isFirstVideoFailure = true;
            mSelectRulerPosition = position;
            mHandler.sendEmptyMessageDelayed(VIDEO_PLAY_FAILURE, 10000);
            // The first callback reports the start result and the second reports the end of the
            // clip.
            cloudCamera.playCloudDataWithStartTime(playStartTime, endTime, true, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object wrapper) {
                    mHandler.removeMessages(VIDEO_PLAY_FAILURE);
                    isFirstVideoFailure = false;
                    isPlayback = true;
                    // Start success cancels the watchdog, stores the start second in mStartTime
                    // and its milliseconds in mCurrentTimeMillis, and clears isRulerMoving so
                    // frames update the timestamp text.
                    mCurrentTimeMillis = playStartTime * 1000L;
                    mHandler.sendEmptyMessageDelayed(2025, 0);
                    mStartTime = playStartTime;
                    isRulerMoving = false;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object wrapper) {
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object wrapper) {
                    // End of clip clears isPlayback, so onResume and onStop stop resuming or
                    // pausing, then queues the step to the previous entry.
                    isPlayback = false;
                    mHandler.sendEmptyMessageDelayed(CONTINUOUS_PLAY, 0);
                    mHandler.sendEmptyMessageDelayed(2026, 0);

                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object wrapper) {
                    HorTip.closeLoadDialog();
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            });
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // These codes match the requests in onClick: 1 toggles recording and 2 takes a snapshot.
        if (requestCode == 1) {
            if (isRecord) {
                stopCloudRecordLocalMP4();
            } else {
                startCloudRecordLocalMP4();
            }
        } else if (requestCode == 2) {
            snapshot();

        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // For codes 1, 2 or 3, a permanently denied permission leads to the app settings dialog; a
        // plain denial does nothing.
        boolean isMyPermissions = requestCode == 1
                || requestCode == 2 || requestCode == 3;

        if (isMyPermissions) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint)).build().show();
            }
        }

    }

}
