/*
 * Plays back a camera's cloud-stored recordings. Startup checks the device's cloud service status
 * and loads the days that have recordings. For the chosen day it loads the alarm events into a
 * list and the recorded clips onto two timeline rulers, one for portrait and one for landscape,
 * then starts playing an event. SDK callbacks post numbered messages to mHandler, which moves the
 * rulers, swaps the play/pause icon, drives the progress and album dialogs, and moves playback to
 * a neighbouring event when a clip ends or has not started after ten seconds. A selection mode
 * pauses playback and shows a time-selection area on the rulers; its confirm button either deletes
 * or downloads the selected range. Snapshot and local MP4 recording first require storage
 * permission through EasyPermissions.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.lantelio.pet.adapters.CloudStorageDetection50Adapter;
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
 * Implements ICloudCacheManagerCallback because onCreate passes this activity to
 * getCloudMediaCount. It implements the EasyPermissions callbacks so a storage-permission result
 * can re-run the action that asked for it.
 */
public class Camera50CloudStorageActivity extends AppCompatActivity implements View.OnClickListener, ICloudCacheManagerCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Created in onCreate and released in onDestroy. Its getCloudMediaCount call reports back
     * through the ICloudCacheManagerCallback methods at the end of the class.
     */
    private CameraCloudSDK cameraCloudSDK;
    private TextView mTitleCenterTv;
    private TextView mTitleRightTv;
    private String devId;
    private TuyaCameraView mVideoView;
    private RelativeLayout mVerScreenRoot;
    private ImageView mVerCameraMute;
    public RecyclerView mAlarmListRv;
    public RecyclerView mDateListRv;
    /**
     * Cloud playback camera built in initCloudSDk. It stays null if the SDK returns no cloud API,
     * and every SDK operation in this class checks for null first, except getAlarmList.
     */
    private ITYCloudCamera cloudCamera;
    private CloudDateAdapter mDateAdapter;
    private CloudStorageDetection50Adapter mAlarmAdapter;
    /**
     * Per-item check map handed to the alarm adapter together with mTimeRangeBeanList. It is
     * cleared whenever a new alarm list arrives.
     */
    private HashMap<Integer, Boolean> mCheckStatue;
    /**
     * Clip ranges shown on both rulers, rebuilt by parsePlaybackData from timePieceBeans.
     * SET_RULER_DATA reads index 0 to place the rulers.
     */
    private List<TimeBean> mTimelineData;
    /**
     * Mute state mirrored from the SDK reply: 0 or 1. A mute button click sends the opposite
     * value, so 0 requests 1 and 1 requests 0.
     */
    private int soundState;
    /**
     * Index into dayBeanList of the day on screen. updateData reloads this day after a delete.
     */
    private int mCurPos;
    private RelativeLayout mHorScreenRoot;
    private ImageView mHorCameraMute;
    private ImageView mPauseIv;
    private ImageView mVideoIv;
    private CountdownView mDownTimeCv;
    private ImageView mIconIv;
    private TextView mNameTv;
    /**
     * Full-screen popup that offers partial delete, delete-all or cancel. Each handler in pop
     * dismisses it before acting.
     */
    private PopupWindow mDeleteWindow;
    private TuyaTimelineView mVerRulerView;
    private TuyaTimelineView mHorRulerView;
    public LinearLayout mControlLl;
    public LinearLayout mBottomControlLl;
    private View mControlMask;
    public LinearLayout mVerScreenTitleLl;
    /**
     * Decides what the confirm icon does in selection mode. True means delete the selected range,
     * false means download it.
     */
    private boolean isDeleteStatus;
    /**
     * True while selection mode is on. It blocks alarm-list clicks and makes the back key leave
     * the mode instead of closing the screen.
     */
    private boolean isSelectStatus;
    /**
     * Flipped only in the record callbacks, so a click on the record button stops when true and
     * starts when false.
     */
    private boolean isRecord;
    private SingleDialog singleDialog;
    /**
     * Progress dialog created on message 2055 when a download starts. Messages 2056 and 2057
     * update it and message 2059 dismisses it.
     */
    private CircleProgressBarDialog mProgressBarDialog;

    /**
     * Handler message ids. The literal cases 2025 to 2059 in the switch below are further ids,
     * posted by the playback, pause, download and album callbacks.
     */
    private static final int UPDATE_DATA = 1;
    private static final int CONTINUOUS_PLAY = 2;
    private static final int VIDEO_PLAY_FAILURE = 3;
    private static final int SET_RULER_DATA = 17;

    /**
     * Start time, in seconds, of the last clip that started playing. Downloads build their file
     * name from it, and case 2057 rebuilds that name to find and save the files.
     */
    private int mStartTime;
    private List<TimePieceBean> timePieceBeans = new ArrayList<>();
    private List<CloudDayBean> dayBeanList = new ArrayList<>();
    /**
     * Bounds of the day whose timeline last loaded. They are stored only when the timeline query
     * succeeds, and deleteAllVideo uses them as its range.
     */
    private long mTimeGT;
    private long mTimeLT;
    /**
     * Range chosen by dragging on the vertical ruler. Partial delete, download and the confirm
     * prompt all read it; the horizontal ruler does not update it.
     */
    private long mSelectStartTime;
    private long mSelectEndTime;
    /**
     * Set true or false only when the SDK confirms a pause or a resume. The pause button and
     * onResume read it.
     */
    private boolean isPausePlay;
    /**
     * Alarm events of the current day. The alarm adapter holds this same list, so getAlarmList
     * refills it in place instead of replacing it. The seek logic treats index 0 as the latest
     * event and the last index as the earliest.
     */
    private ArrayList<TimeRangeBean> mTimeRangeBeanList = new ArrayList<>();
    /**
     * yyyy-MM-dd labels, one per entry of dayBeanList in the same order. The date adapter was
     * built on this list.
     */
    private ArrayList<String> mDateList = new ArrayList<>();
    /**
     * Timestamp of the last decoded frame, in milliseconds. Message UPDATE_DATA moves both rulers
     * to it.
     */
    private long rulerTimestamp;
    /**
     * Start of the current clip in milliseconds, for example 3600 seconds becomes 3600000. Message
     * 2025 moves the horizontal ruler to it.
     */
    private long mCurrentTimeMillis;
    /**
     * True from a clip's start-success callback until its end callback. onStop and onResume only
     * pause or resume the SDK while it is true.
     */
    private boolean isPlayback = false;
    /**
     * Set when a clip is requested and cleared when it starts. The ten-second VIDEO_PLAY_FAILURE
     * message only falls back to another event while it is still set.
     */
    private boolean isFirstVideoFailure = false;
    /**
     * Index of the alarm event last requested. Continuous play and the start timeout both move to
     * this index minus one.
     */
    private int mSelectRulerPosition;
    /**
     * Portrait video height is width * 9 / 16 with integer division. A width of 1080 gives 9720 /
     * 16 = 607.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Every SDK callback funnels UI work through this handler by message id. onDestroy removes all
     * pending messages, so delayed ones such as the 3-second album-dialog close do not run after
     * the screen is gone.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATA:
                    // Both rulers follow the frame clock. The frame callback converts the SDK
                    // timestamp to milliseconds before posting this message.
                    mHorRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    mVerRulerView.setCurrentTimeInMillisecond(rulerTimestamp);
                    break;
                case CONTINUOUS_PLAY:
                    Tip.closeLoadDialog();
                    // Posted when a clip finishes playing. It moves to the previous index, which
                    // the seek logic treats as the next later event. For example, after index 4
                    // ends, index 3 plays; after index 0 ends, the guard stops playback.
                    if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                        mSelectRulerPosition = mSelectRulerPosition - 1;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                    }
                    break;
                // Posted when a clip has started: closes the loading dialog, shows the pause icon
                // and moves the horizontal ruler to the clip start.
                case 2025:
                    Tip.closeLoadDialog();
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    mHorRulerView.setCurrentTimeInMillisecond(mCurrentTimeMillis);
                    break;
                // Posted on a clip end (2026) or on a start or end failure (2027). Both only close
                // the loading dialog.
                case 2026:
                    Tip.closeLoadDialog();
                    break;

                case 2027:
                    Tip.closeLoadDialog();
                    break;
                // Runs one second after parsePlaybackData so both rulers get the new clips. Each
                // ruler is centred on the end of the first clip, in seconds times 1000.
                case SET_RULER_DATA:
                    if (null != mTimelineData && mTimelineData.size() != 0) {
                        mVerRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                        mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        mHorRulerView.setCurrentTimeConfig(mTimelineData.get(0).getEndTime() * 1000L);
                        mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);

                        // Starts the earliest alarm event of the day. It reads mTimeRangeBeanList,
                        // filled by getAlarmList; if that list is still empty when this runs,
                        // nothing starts.
                        defaultPlayBack();
                    }
                    break;
                case VIDEO_PLAY_FAILURE:
                    // Fires ten seconds after playCloudDataWithStartTime unless the start callback
                    // removed it. It then tries the event at the previous index, for example from
                    // position 3 to position 2.
                    if (isFirstVideoFailure) {
                        if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                            mSelectRulerPosition = mSelectRulerPosition - 1;
                            playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                        }
                    }

                    break;
                // 2051 only closes the loading dialog. 2052 and 2053 show the play or pause icon
                // after the SDK confirms a pause or a resume.
                case 2051:
                    Tip.closeLoadDialog();
                    break;
                case 2052:
                    mPauseIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2053:
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                // Posted 500 ms after the day list loads. It fetches the alarms of the last day,
                // the same day queryCloudData selects.
                case 2054:
                    getAlarmList(dayBeanList.size() - 1);
                    break;
                // A download reported success on its first callback, so the progress dialog
                // appears. Progress values then arrive as message 2056 with the percentage boxed
                // in msg.obj.
                case 2055:
                    mProgressBarDialog = new CircleProgressBarDialog(Camera50CloudStorageActivity.this);
                    mProgressBarDialog.show();
                    break;
                case 2056:
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.setProgress((Integer) msg.obj);
                    }
                    break;
                // Download finished. Playback resumes and the .jpg named after mStartTime is
                // deleted. The dialog created by 2055 is set to 100. On Android 10 and later the
                // .mp4 is handed to StaticUtils.saveFor29. The album prompt closes after 3 s and
                // the progress dialog after 1 s.
                case 2057:
                    resumePlayCloudVideo();
                    FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss") + ".jpg"));
                    mProgressBarDialog.setProgress(100);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss") + ".mp4", false);
                    }
                    Tip.closeLoadDialog();
                    Tip.showJumpAlbumDialog(Camera50CloudStorageActivity.this, getString(R.string.video_to_my_album), "", new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(Camera50CloudStorageActivity.this, false);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(2058, 3000);

                    //保存之后不再显示进度条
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

                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Handles the three choices of the delete popup. Partial delete enters selection mode with
     * isDeleteStatus true, so the confirm icon later deletes. Delete-all asks for confirmation and
     * then removes the whole loaded day. Cancel only closes the popup.
     */
    private View.OnClickListener pop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.part_delete_tv:
                    //局部删除
                    isDeleteStatus = true;
                    mControlMask.setVisibility(View.VISIBLE);
                    if (mDeleteWindow != null)
                        mDeleteWindow.dismiss();
                    setControlClicked(true);
                    break;
                case R.id.all_delete_tv:
                    if (mDeleteWindow != null)
                        mDeleteWindow.dismiss();

                    DeleteDialog deleteDialog = new DeleteDialog(Camera50CloudStorageActivity.this,
                            getString(R.string.make_sure_delete_all_recording_of_day), getString(R.string.after_deletion_not_recoverable));
                    deleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
                        @Override
                        public void onCancelClick() {
                            deleteDialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick() {
                            // Deletes the whole day without going through selection mode, then
                            // clears any selection state left on screen.
                            deleteAllVideo();
                            setControlClicked(false);
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                    break;
                case R.id.cancle_tv:
                    if (mDeleteWindow != null)
                        mDeleteWindow.dismiss();
                    break;
            }
        }
    };


    /**
     * Passes results to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * below with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Setup order matters. initList must create the adapters before initListener attaches click
     * handlers to them. initCloudSDk comes last because it may begin the status, day, alarm and
     * timeline queries that fill those adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_50_cloud_playback);
        // The device id comes from the launching intent. Every cloud query, and the video view,
        // uses it.
        devId = getIntent().getStringExtra("devId");
        cameraCloudSDK=new CameraCloudSDK();
        // The activity itself is the callback. Of the callback methods it receives, only
        // getCloudSecret acts: it stores the key the alarm adapter uses.
        cameraCloudSDK.getCloudMediaCount(devId, TimeZone.getDefault().getID(), this);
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
        // SDK playback is resumed only if a clip was playing when onStop paused it. isPlayback
        // turns false when a clip finishes. A clip the user paused stays paused.
        if (isPlayback && !isPausePlay && (null != cloudCamera)) {
            cloudCamera.resumePlayCloudVideo(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isPlayback && (null != cloudCamera)) {
            cloudCamera.pausePlayCloudVideo(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    /**
     * Detaches the frame listener before destroying the camera, so no frame callback posts to the
     * handler during teardown. The cloud SDK is released inside the same null check as the camera.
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
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }


    }

    /**
     * Resizes the video for the new orientation and swaps the portrait controls (title, date list,
     * portrait controls) for the landscape controls. The work is posted to the video view so it
     * runs later on the UI thread and reads the display metrics then.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {

            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    // Portrait height follows from the width at 16:9. A 1080-pixel width gives a
                    // 607-pixel video placed below the title bar.
                    int screenHeight = screenWidth * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
                    mVideoView.setLayoutParams(layoutParams);
                    mVerScreenTitleLl.setVisibility(View.VISIBLE);
                    mVerScreenRoot.setVisibility(View.VISIBLE);
                    mDateListRv.setVisibility(View.VISIBLE);
                    mHorScreenRoot.setVisibility(View.GONE);
                    mControlLl.setVisibility(View.VISIBLE);

                }
            });
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {

            mVideoView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int screenWidth = displayMetrics.widthPixels;
                    // Landscape fills the screen height, with the portrait controls hidden.
                    int screenHeight = displayMetrics.heightPixels;
                    // Unlike portrait, no BELOW rule is added, so the video is laid out from the
                    // top of its parent.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                    mVideoView.setLayoutParams(layoutParams);
                    mVerScreenTitleLl.setVisibility(View.GONE);
                    mDateListRv.setVisibility(View.GONE);
                    mVerScreenRoot.setVisibility(View.GONE);
                    mHorScreenRoot.setVisibility(View.VISIBLE);
                    mControlLl.setVisibility(View.GONE);

                }
            });
        }

        // Re-applies the saved app language after the configuration change.
        LanguageManager.languageSwitch(Camera50CloudStorageActivity.this, BaseConfig.language);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Enter full screen: the screen is forced to landscape and the window flag set only
            // when currently portrait. The video is then stretched to match its parent and the
            // landscape controls are shown at once.
            case R.id.ver_zoom_iv:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mVideoView.setLayoutParams(layoutParams);
                mVerScreenRoot.setVisibility(View.GONE);
                mDateListRv.setVisibility(View.GONE);
                mVerScreenTitleLl.setVisibility(View.GONE);
                mHorScreenRoot.setVisibility(View.VISIBLE);

                break;
            // Leave full screen: portrait orientation, the window flag cleared and the portrait
            // controls shown again. The video size is left to onConfigurationChanged.
            case R.id.hor_zoom_iv:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mVerScreenRoot.setVisibility(View.VISIBLE);
                mDateListRv.setVisibility(View.VISIBLE);
                mVerScreenTitleLl.setVisibility(View.VISIBLE);
                mHorScreenRoot.setVisibility(View.GONE);
                break;
            case R.id.ver_camera_mute:
            case R.id.hor_camera_mute:
                // Asks the SDK for the opposite mute state. The buttons change only when
                // setMuteValue's callback confirms it.
                setMuteValue(soundState == 0 ? 1 : 0);
                break;

            case R.id.title_right_tv:
                buyCloudService();

                break;
            // Returns RESULT_OK with an empty intent, the same as the back key outside selection
            // mode.
            case R.id.title_left_iv:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Prepares the confirm icon for deleting, then opens the popup. The icon only deletes
            // once the popup's partial-delete choice sets isDeleteStatus.
            case R.id.delete_iv:
                mNameTv.setText(R.string.delete);
                mIconIv.setImageResource(R.mipmap.ipc_delete);
                deleteDialog();
                break;
            case R.id.photograph_iv:
                // Request code 2 marks a snapshot. onPermissionsGranted uses it to take the
                // snapshot once storage permission is granted.
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    String rationale = getString(R.string.need_storage_permissions);
                    PermissionRequest request = new PermissionRequest.Builder(this, 2, Constants.STORAGE_PERMISSION)
                            .setRationale(rationale)
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build();
                    EasyPermissions.requestPermissions(request);
                } else {
                    snapshot();
                }

                break;

            // Toggles on the last confirmed state. If the SDK call fails, isPausePlay does not
            // change.
            case R.id.pause_iv:
                if(isPausePlay){
                    resumePlayCloudVideo();
                }else{
                    pausePlayCloudVideo();
                }

                break;
            // Request code 1 marks recording. Once permission exists, the same button starts or
            // stops a local MP4 depending on isRecord.
            case R.id.video_iv:
                if (!EasyPermissions.hasPermissions(MyApplication.getInstance(), Constants.STORAGE_PERMISSION)) {
                    String rationale = getString(R.string.need_storage_permissions);
                    PermissionRequest request = new PermissionRequest.Builder(this, 1, Constants.STORAGE_PERMISSION)
                            .setRationale(rationale)
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build();
                    EasyPermissions.requestPermissions(request);
                } else {
                    if (isRecord) {
                        stopCloudRecordLocalMP4();
                    } else {
                        startCloudRecordLocalMP4();
                    }
                }
                break;

            // Selection mode for download: isDeleteStatus is cleared so the confirm icon downloads
            // the selected range.
            case R.id.download_iv:
                isDeleteStatus = false;
                mNameTv.setText(R.string.download);
                mIconIv.setImageResource(R.mipmap.ipc_download);
                setControlClicked(true);
                break;

            // Confirm step of selection mode. A delete prompt shows the selected range as HH:mm:ss
            // times. Either button leaves selection mode: confirm runs the delete or the download
            // first, cancel leaves straight away.
            case R.id.icon_iv:
                DeleteDialog dialog = new DeleteDialog(this,
                        getString(R.string.hint), isDeleteStatus ? StaticUtils.stringFormat(getString(R.string.make_sure_delete_selected_event_recording) + "\n %s ~ %s",
                        DateUtils.getDateToString(mSelectStartTime, "HH:mm:ss"), DateUtils.getDateToString(mSelectEndTime, "HH:mm:ss")) : getString(R.string.cloud_downloaded_tip));
                dialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                        setControlClicked(false);
                    }

                    @Override
                    public void onConfirmClick() {
                        if (isDeleteStatus) {
                            deletePartVideo();
                        } else {
                            download();
                        }
                        setControlClicked(false);
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Binds views and click listeners and gives the video a 16:9 portrait height below the title.
     * The load dialog is closed first in case one is still showing.
     */
    private void initView() {
        Tip.closeLoadDialog();
        mTitleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        mTitleRightTv = (TextView) findViewById(R.id.title_right_tv);
        mControlLl = (LinearLayout) findViewById(R.id.control_ll);
        mVerScreenTitleLl = (LinearLayout) findViewById(R.id.title_root);
        mVideoView = (TuyaCameraView) findViewById(R.id.camera_video_view);
        mVerScreenRoot = (RelativeLayout) findViewById(R.id.ver_screen_root_rl);
        mVerCameraMute = (ImageView) findViewById(R.id.ver_camera_mute);
        mAlarmListRv = (RecyclerView) findViewById(R.id.camera_state_rv);
        mDateListRv = (RecyclerView) findViewById(R.id.date_rv);
        findViewById(R.id.ver_zoom_iv).setOnClickListener(this);
        mHorScreenRoot = (RelativeLayout) findViewById(R.id.hor_screen_root_rl);
        mHorCameraMute = (ImageView) findViewById(R.id.hor_camera_mute);
        findViewById(R.id.hor_zoom_iv).setOnClickListener(this);
        mPauseIv = findViewById(R.id.pause_iv);
        mVideoIv = findViewById(R.id.video_iv);
        mDownTimeCv = findViewById(R.id.down_time_cv);
        mVerRulerView = findViewById(R.id.ver_ruler_view);
        mHorRulerView = findViewById(R.id.hor_ruler_view);
        mBottomControlLl = findViewById(R.id.bottom_control_ll);
        mIconIv = findViewById(R.id.icon_iv);
        mNameTv = findViewById(R.id.name_tv);
        mControlMask = findViewById(R.id.control_mask_view);
        findViewById(R.id.delete_iv).setOnClickListener(this);
        findViewById(R.id.photograph_iv).setOnClickListener(this);
        findViewById(R.id.pause_iv).setOnClickListener(this);
        findViewById(R.id.video_iv).setOnClickListener(this);
        findViewById(R.id.download_iv).setOnClickListener(this);
        findViewById(R.id.icon_iv).setOnClickListener(this);

        mTitleCenterTv.setText(R.string.cloud_storage);
        mTitleRightTv.setText(R.string.buy);
        mTitleRightTv.setTextColor(getResources().getColor(R.color.mainThemeColor));

        // Same 16:9 sizing as the portrait branch of onConfigurationChanged: width 1080 gives
        // height 607.
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(layoutParams);
    }

    /**
     * Shows the loading dialog until the first queries answer and marks both mute buttons
     * selected. It styles the two rulers alike and creates the shared dialog that setToast reuses.
     */
    private void initData() {
        Tip.showLoadDialog(this);
        mVerCameraMute.setSelected(true);
        mHorCameraMute.setSelected(true);
        mTimelineData = new ArrayList<>();

        // Both rulers use the same unit mode so a time maps to the same place in either
        // orientation.
        mVerRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        mHorRulerView.setUnitMode(TimelineUnitMode.Mode_600);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //使用shader
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 0,
                    getColor(R.color.translateble_ble_blue_bg),
                    getColor(R.color.translateble_ble_blue_bg),
                    Shader.TileMode.REPEAT);
            mVerRulerView.setContentShader(linearGradient);

            mHorRulerView.setContentShader(linearGradient);
        }

        int selectionBoxColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor);
        mVerRulerView.setSelectionBoxColor(selectionBoxColor);
        mHorRulerView.setSelectionBoxColor(selectionBoxColor);
        singleDialog = new SingleDialog(this, "");
    }

    /**
     * Wires the title buttons, day selection, alarm item clicks and ruler drags. The adapters must
     * already exist, which initList ensures.
     */
    private void initListener() {
        mVerCameraMute.setOnClickListener(this);

        mHorCameraMute.setOnClickListener(this);

        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);


        mDateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mDateAdapter.setItem(position);
                mDateAdapter.notifyDataSetChanged();
                // Picking a day loads both its alarm list and its timeline and stores its index
                // for updateData. The bounds check covers a click before any day list has loaded.
                if (dayBeanList.size() > 0 && position < dayBeanList.size()) {
                    mCurPos = position;
                    getAlarmList(position);
                    getAppointedDayCloudTimes(dayBeanList.get(position));
                }

            }
        });
        mAlarmAdapter.setCallBackListener(new CloudStorageDetection50Adapter.CallBack() {
            @Override
            public void onItemClick(int pos, TimeRangeBean data) {
                // Alarm items do nothing in selection mode, so a tap cannot start playback while a
                // range is being chosen.
                if (isSelectStatus) {
                    return;
                }
                playCloudDataWithStartTime(data.getStartTime(), data.getEndTime(), pos);
            }

            @Override
            public void onSingleItemClick(TimeRangeBean data) {
            }

            @Override
            public void onMoreItemClick(HashMap<Integer, Boolean> hashMap) {
            }
        });
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarActionDown() {
            }

            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                // After a drag the ruler is allowed to query again, and it is told no new video
                // data is needed. The seek is skipped when either bound is reported as -1;
                // otherwise the bar time is cast to int and matched against the events.
                mVerRulerView.setCanQueryData();
                mVerRulerView.setQueryNewVideoData(false);
                Log.e("onBarMoveFinish", " startTime:" + DateUtils.getDateToString(startTime, "HH:mm:ss") + " endTime:"
                        + DateUtils.getDateToString(endTime, "HH:mm:ss") + " currentTime:"
                        + DateUtils.getDateToString(currentTime, "HH:mm:ss") + "          startTime:" + startTime
                        + "        endTime:" + endTime + "       currentTime:" + currentTime);
                if (startTime != -1 && endTime != -1) {
                    onCheckBarMoveFinish1((int) currentTime);
                }

            }

            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {
            }
        });
        // Same behaviour as the vertical ruler's listener, without the log line.
        mHorRulerView.setOnBarMoveListener(new OnBarMoveListener() {
            @Override
            public void onBarActionDown() {

            }

            @Override
            public void onBarMove(long startTime, long endTime, long currentTime) {
            }

            @Override
            public void onBarMoveFinish(long startTime, long endTime, long currentTime) {
                mHorRulerView.setCanQueryData();
                mHorRulerView.setQueryNewVideoData(false);
                if (startTime != -1 && endTime != -1) {
                    onCheckBarMoveFinish1((int) currentTime);
                }

            }
        });
        // Only the vertical ruler reports the dragged selection. Partial delete, download and the
        // confirm prompt read these two fields.
        mVerRulerView.setOnSelectedTimeListener(new OnSelectedTimeListener() {
            @Override
            public void onDragging(long startTime, long endTime) {
                mSelectStartTime = startTime;
                mSelectEndTime = endTime;

            }
        });
    }

    /**
     * Both adapters are built on lists this activity keeps and refills in place: alarm events
     * vertically, day labels horizontally. The alarm adapter shows album_empty_item when it has no
     * rows.
     */
    private void initList() {
        mCheckStatue = new HashMap<>();
        LinearLayoutManager alarmLayoutManager = new LinearLayoutManager(this);
        mAlarmAdapter = new CloudStorageDetection50Adapter(mTimeRangeBeanList);
        mAlarmListRv.setAdapter(mAlarmAdapter);
        mAlarmListRv.setLayoutManager(alarmLayoutManager);

        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(this);
        dateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mDateAdapter = new CloudDateAdapter(R.layout.item_cloud_date, mDateList);
        mDateListRv.setAdapter(mDateAdapter);
        mDateListRv.setLayoutManager(dateLayoutManager);

        mAlarmAdapter.bindToRecyclerView(mAlarmListRv);
        mAlarmAdapter.setEmptyView(R.layout.album_empty_item);
    }

    /**
     * Creates the cloud camera and links it to the video view. It then registers the device with
     * the cache directory as its path, starts the service-status check and listens for decoded
     * frames.
     */
    private void initCloudSDk() {
        ITuyaIPCCloud cloud = TuyaIPCSdk.getCloud();
        if (cloud != null) {
            cloudCamera = cloud.createCloudCamera();
        }
        //初始化通道
        mVideoView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);

                // The view may be created after this callback is set. Linking here and again after
                // createVideoView covers either order, provided the view implements
                // IRegistorIOTCListener and the camera exists.
                if (!(view instanceof IRegistorIOTCListener) || null == cloudCamera) {
                    return;
                }
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
            }
        });
        mVideoView.createVideoView(devId);

        if (null != cloudCamera) {
            String quirePath = getApplication().getCacheDir().getPath();
            cloudCamera.createCloudDevice(quirePath, devId);
            checkUserCloudServiceStatus();
        }
        if (null != cloudCamera) {
            if (mVideoView.createdView() instanceof IRegistorIOTCListener) {
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) mVideoView.createdView());
            }
            //监听视频流回调方法
            cloudCamera.registerP2PCameraListener(new AbsP2pCameraListener() {
                @Override
                public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

                }

                @Override
                public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int size, int devId, long timestamp, long pts, long type, Object camera) {
                    rulerTimestamp = timestamp * 1000;
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);
                }
            });
        }
    }

    /**
     * 删除局部视频片段
     */
    private void deletePartVideo() {
        // Needs a selected range with both ends above zero, otherwise nothing is sent. On success
        // selection mode ends and the current day reloads; on error a shared dialog shows the
        // message.
        if (cloudCamera != null && mSelectStartTime > 0 && mSelectEndTime > 0) {
            cloudCamera.deleteCloudVideo(mSelectStartTime,
                    mSelectEndTime,
                    TimeZone.getDefault().getID(),
                    new ITuyaResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            setControlClicked(false);
                            ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_success);
                            updateData();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {

                            // This one error code gets a localised message; any other error shows
                            // the server's message text.
                            if (!TextUtils.isEmpty(errorCode) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(errorCode)) {
                                setToast(R.string.camera_storage_delete_less_than_1_hour);
                            } else {
                                setToast(errorMessage);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 删除全部视频片段
     */
    private void deleteAllVideo() {
        // Deletes from the day's lower bound to one less than its upper bound, both stored by the
        // last successful timeline query. Nothing is sent until a timeline has loaded.
        if (cloudCamera != null && mTimeGT > 0 && mTimeLT > 0) {
            cloudCamera.deleteCloudVideo(mTimeGT,
                    mTimeLT - 1,
                    TimeZone.getDefault().getID(),
                    new ITuyaResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_success);
                            updateData();
                        }

                        @Override
                        public void onError(String s, String s1) {
                            if (!TextUtils.isEmpty(s) && "CAMERA_STORAGE_DELETE_LESS_THAN_1_HOUR".equals(s)) {
                                setToast(R.string.camera_storage_delete_less_than_1_hour);
                            } else {
                                setToast(s1);
                            }
                        }
                    }
            );
        }
    }

    private void download() {
        if (cloudCamera != null) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file is named after mStartTime, the start of the clip last played. Case 2057
            // rebuilds the same name to find the .jpg and .mp4. The three callbacks report start,
            // progress and finish, each through the handler.
            cloudCamera.startCloudDataDownload(mSelectStartTime,
                    mSelectEndTime,
                    CommonUtils.RECORD_VIDEO_PATH,
                    DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss"),
                    new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                            mHandler.sendEmptyMessageDelayed(2055, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_failed);
                                }
                            });
                        }
                    }, new ProgressCallBack() {

                        @Override
                        public void onProgress(int sessionId, int requestId, int progress, Object camera) {
                            Message msg = Message.obtain();
                            msg.what = 2056;
                            msg.obj = progress;
                            mHandler.sendMessageDelayed(msg, 0);
                        }
                    }, new OperationCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                            mHandler.sendEmptyMessageDelayed(2057, 0);
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                            // On failure the album prompt and the progress dialog are closed,
                            // playback resumes and a failure message is shown.
                            mHandler.sendEmptyMessageDelayed(2058, 0);
                            // Message 2058 closes the album prompt and 2059 dismisses the progress
                            // dialog.
                            mHandler.sendEmptyMessageDelayed(2059, 0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resumePlayCloudVideo();
                                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_failed);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * true enters selection mode: mask and bottom bar shown, playback paused, selection area on
     * both rulers. false hides them but does not resume playback.
     */
    private void setControlClicked(boolean isFalse) {
        if (isFalse) {
            mControlMask.setVisibility(View.VISIBLE);
            mBottomControlLl.setVisibility(View.VISIBLE);
        } else {
            mControlMask.setVisibility(View.GONE);
            mBottomControlLl.setVisibility(View.GONE);
        }
        if (isFalse) {
            pausePlayCloudVideo();
        }
        mVerRulerView.showSelectTimeArea(isFalse);
        mHorRulerView.showSelectTimeArea(isFalse);
        isSelectStatus = isFalse;
    }

    /**
     * Loads the alarm events between the day's start and end times. Success or error, the shared
     * list is cleared and the adapter reset with the stored cloud key, so an empty or failed reply
     * leaves an empty list.
     */
    private void getAlarmList(int pos) {
        CloudDayBean cloudDayBean = dayBeanList.get(pos);
        cloudCamera.getMotionDetectionInfo(devId, cloudDayBean.getCurrentStartDayTime(), cloudDayBean.getCurrentDayEndTime(), 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
            @Override
            public void onSuccess(List<TimeRangeBean> timeRangeBeanList) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                // An empty or null reply still refreshes the adapter, so the previous day's events
                // do not stay visible.
                if (timeRangeBeanList == null || timeRangeBeanList.size() == 0) {
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                    return;
                }
                mTimeRangeBeanList.addAll(timeRangeBeanList);
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);

            }

            @Override
            public void onError(String errCode, String errMsg) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                ToastUtil.shortToast(Camera50CloudStorageActivity.this, "err_code:" + errCode);
            }
        });
    }

    /*为了获取时间范围数据*/
    private void getDateList() {
        // Rebuilds the day labels in dayBeanList order and scrolls to the last one. queryCloudData
        // selects that same day by default.
        mDateList.clear();
        int size = dayBeanList.size();
        for (int i = 0; i < size; i++) {
            mDateList.add(DateUtils.getDateToString(dayBeanList.get(i).getCurrentStartDayTime(), "yyyy-MM-dd"));
        }

        mDateAdapter.setNewData(mDateList);
        mDateListRv.smoothScrollToPosition(mDateList.size() - 1);
    }

    /**
     * Entry point of the data chain. Status 10001 or 10011 shows the purchase prompt, 10010 loads
     * the recorded days, and any other status does nothing further.
     */
    private void checkUserCloudServiceStatus() {
        if (null != cloudCamera) {
            Tip.showLoadDialog(this);
            cloudCamera.queryCloudServiceStatus(devId, new ITuyaResultCallback<CloudStatusBean>() {
                @Override
                public void onSuccess(CloudStatusBean cloudStatusBean) {
                    Tip.closeLoadDialog();
                    switch (cloudStatusBean.getStatus()) {
                        case 10001:
                        case 10011:
                            showSingleDialog();
                            break;

                        case 10010:
                            queryCloudData();
                            break;
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Tip.closeLoadDialog();
                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, "err_code:" + errorCode);
                }
            });
        }
    }

    private void queryCloudData() {
        if (cloudCamera != null) {
            cloudCamera.getCloudDays(devId, TimeZone.getDefault().getID(), new ITuyaResultCallback<List<CloudDayBean>>() {
                @Override
                public void onSuccess(List<CloudDayBean> result) {
                    // Keeps the days, then selects the last one three ways: mCurPos, the scrolled
                    // date list, and its timeline. Its alarm list follows through message 2054
                    // after 500 ms.
                    if (result != null && !result.isEmpty()) {
                        dayBeanList.clear();
                        dayBeanList.addAll(result);
                        if (dayBeanList.size() > 0) {

                            mHandler.sendEmptyMessageDelayed(2054, 500);


                            mCurPos = dayBeanList.size() - 1;
                            getDateList();
                            getAppointedDayCloudTimes(dayBeanList.get(dayBeanList.size() - 1));
                        } else {
                            ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                        }
                    } else {
                        ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, "err_code" + errorCode);
                }
            });
        }
    }


    /**
     * Shows the loading dialog for the day's timeline query. The dialog closes on error, on an
     * empty day, or when parsing finds no clips.
     */
    private void getAppointedDayCloudTimes(CloudDayBean day) {
        if (day == null) {
            return;
        }
        Tip.showLoadDialog(this);
        getTimeLineInfoByTimeSlice(devId, String.valueOf(day.getCurrentStartDayTime()), String.valueOf(day.getCurrentDayEndTime()));
    }

    /**
     * The bounds arrive as strings and are turned back to longs with StaticUtils.str2Long. They
     * are saved in mTimeGT and mTimeLT only when the query succeeds.
     */
    private void getTimeLineInfoByTimeSlice(String deviceId, final String timeGT, final String timeLT) {
        if (null != cloudCamera) {
            cloudCamera.getTimeLineInfo(deviceId, StaticUtils.str2Long(timeGT), StaticUtils.str2Long(timeLT), new ITuyaResultCallback<List<TimePieceBean>>() {
                @Override
                public void onSuccess(List<TimePieceBean> result) {
                    mTimeGT = StaticUtils.str2Long(timeGT);
                    mTimeLT = StaticUtils.str2Long(timeLT);
                    // An empty day clears the rulers' previous data and shows the no-data toast.
                    if (result == null || result.isEmpty()) {
                        timePieceBeans.clear();
                        mTimelineData.clear();
                        mVerRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        mHorRulerView.setRecordDataExistTimeClipsList(mTimelineData);
                        Tip.closeLoadDialog();
                        ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
                    } else {
                        // Copies the pieces before parsing, because parsePlaybackData reads
                        // timePieceBeans rather than the reply.
                        timePieceBeans.clear();
                        timePieceBeans.addAll(result);

                        parsePlaybackData();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, "err_code:" + errorCode);
                    Tip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * Converts each time piece into a ruler TimeBean with the same start and end. It then waits
     * one second before SET_RULER_DATA applies them and starts default playback.
     */
    private void parsePlaybackData() {
        if (timePieceBeans.size() > 0 && timePieceBeans != null && timePieceBeans.size() != 0) {
            mTimelineData.clear();
            for (int i = 0; i < timePieceBeans.size(); i++) {
                TimeBean timeBean = new TimeBean();
                timeBean.setStartTime(timePieceBeans.get(i).getStartTime());
                timeBean.setEndTime(timePieceBeans.get(i).getEndTime());
                mTimelineData.add(timeBean);
            }
            mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 1000);
        } else {
            showErrorToast();
        }
    }

    /**
     * Opens the purchase flow from the service that MicroServiceManager finds for
     * AbsCameraCloudPurchaseService. If none is registered the click does nothing. The device bean
     * and BaseConfig.homeId go to the purchase service.
     */
    private void buyCloudService() {
        AbsCameraCloudPurchaseService absCameraCloudPurchaseService = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());

        if (null != absCameraCloudPurchaseService) {
            absCameraCloudPurchaseService.buyCloudStorage(this, TuyaHomeSdk.getDataInstance().getDeviceBean(devId), String.valueOf(BaseConfig.homeId), new AbsCloudCallback() {
                @Override
                public void onError(String s, String s1) {
                    super.onError(s, s1);
                }
            });
        }
    }

    /*删除弹框*/
    private void deleteDialog() {
        // Builds a new popup on each call. It is sized to the screen and then set to MATCH_PARENT,
        // made focusable and shown centred over the window.
        View contentView = getLayoutInflater().inflate(R.layout.delete_voide_popupwindow, null);
        mDeleteWindow = new PopupWindow(contentView,
                getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        mDeleteWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mDeleteWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mDeleteWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDeleteWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDeleteWindow.setBackgroundDrawable(new ColorDrawable());
        mDeleteWindow.setFocusable(true);
        mDeleteWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
        popupwindowSelectPhoto(contentView);
    }

    /**
     * All three choices share the pop listener, which branches on the view id.
     */
    private void popupwindowSelectPhoto(View view) {
        TextView partDelete = view.findViewById(R.id.part_delete_tv);
        TextView allDelete = view.findViewById(R.id.all_delete_tv);
        TextView cancle = view.findViewById(R.id.cancle_tv);
        //  各个选择设置点击监听
        partDelete.setOnClickListener(pop);
        allDelete.setOnClickListener(pop);
        cancle.setOnClickListener(pop);
    }

    /**
     * Reloads the alarms and timeline of the day at mCurPos after a delete. The bounds check skips
     * the reload if no day list has loaded.
     */
    private void updateData() {
        if (dayBeanList.size() > 0 && mCurPos < dayBeanList.size()) {
            Tip.showLoadDialog(this);
            getAlarmList(mCurPos);
            getAppointedDayCloudTimes(dayBeanList.get(mCurPos));
        }
    }


    //恢复播放摄像头
    private void resumePlayCloudVideo() {
        // isPausePlay changes only after the SDK confirms the resume; message 2053 then shows the
        // pause icon.
        if (null != cloudCamera) {
            Tip.showLoadDialog(this);
            cloudCamera.resumePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Tip.closeLoadDialog();
                    isPausePlay=false;
                    mHandler.sendEmptyMessageDelayed(2053,0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                }
            });
        }
    }


    /**
     * Mirror of resumePlayCloudVideo: on success isPausePlay turns true and message 2052 shows the
     * play icon. Selection mode also uses this pause.
     */
    private void pausePlayCloudVideo() {
        if (null != cloudCamera) {
            Tip.showLoadDialog(this);
            cloudCamera.pausePlayCloudVideo(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Tip.closeLoadDialog();
                    isPausePlay=true;
                    mHandler.sendEmptyMessageDelayed(2052,0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * Creates the record folder if needed and names the file from the current time in seconds as
     * yyyy-MM-dd-HH-mm-ss.mp4. On success the icon turns red and the countdown view starts
     * counting.
     */
    public void startCloudRecordLocalMP4() {
        if (null != cloudCamera) {
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }

            cloudCamera.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH,
                    DateUtils.getDateToString(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss") + ".mp4", new OperationDelegateCallBack() {
                        @Override
                        public void onSuccess(int sessionId, int requestId, String data) {
                            isRecord = true;
                            mVideoIv.setImageResource(R.mipmap.ipc_video_red);
                            mDownTimeCv.setVisibility(View.VISIBLE);
                            mDownTimeCv.recordingStart();
                        }

                        @Override
                        public void onFailure(int sessionId, int requestId, int errCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_failed);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 停止录像以及后续的处理，比如本地存储提示
     */
    public void stopCloudRecordLocalMP4() {
        // Success and failure both reset the record state and the icon, so the button is ready to
        // start again. Only success saves the file on Android 10 and later and shows the album
        // prompt.
        if (cloudCamera != null) {
            cloudCamera.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }
                    Tip.showJumpAlbumDialog(Camera50CloudStorageActivity.this, getString(R.string.video_to_my_album), data, new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(Camera50CloudStorageActivity.this, false);
                        }
                    });
                    // The album prompt closes itself after three seconds through message 2058.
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
     * 摄像头快照，之后的图片建议跳转到本地相册
     */
    public void snapshot() {
        // Saves a snapshot to the app's FileUtils.getDir folder. On Android 10 and later the file
        // goes through StaticUtils.saveFor29; below that the media scanner is asked to index it.
        // The album prompt then opens on photos.
        if (cloudCamera != null) {
            Tip.showLoadDialog(this);
            cloudCamera.snapshot(FileUtils.getDir(MyApplication.getInstance()), new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), true);
                    } else {
                        AlbumUtils.scanDirAsync(MyApplication.getInstance(), new File(data));
                    }
                    Tip.closeLoadDialog();
                    Tip.showJumpAlbumDialog(Camera50CloudStorageActivity.this, getString(R.string.screenshot_to_my_album), data, new JumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(Camera50CloudStorageActivity.this, true);
                        }
                    });
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Tip.closeLoadDialog();
                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_failed);
                }
            });
        }
    }

    /**
     * Back in selection mode only leaves the mode and returns without calling the superclass.
     * Otherwise it finishes with RESULT_OK, as the title back button does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelectStatus) {
                setControlClicked(false);
                return false;
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * value is 0 or 1. The reply string is parsed back into soundState, and both buttons show as
     * selected when it is 1.
     */
    public void setMuteValue(int value) {
        if (cloudCamera != null) {
            cloudCamera.setCloudMute(value, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s) {
                    soundState = Integer.valueOf(s);
                    mVerCameraMute.setSelected(soundState == 1);
                    mHorCameraMute.setSelected(soundState == 1);
                }

                @Override
                public void onFailure(int i, int i1, int i2) {
                    ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.operation_failed);

                }
            });
        }
    }

    /**
     * Callbacks from getCloudMediaCount started in onCreate. getCloudSecret is the only one that
     * acts.
     */
    @Override
    public void getAuthorityGet(String messageBean) {

    }

    @Override
    public void getMotionDetectionByTimeSlice(List<TimeRangeBean> list) {

    }

    @Override
    public void getTimePieceInfoByTimeSlice(List<TimePieceBean> result) {

    }

    @Override
    public void getCloudDayList(List<CloudDayBean> usable) {

    }

    @Override
    public void getCloudStatusSuccess(int status) {

    }

    @Override
    public void onError(int errorCode) {

    }

    /**
     * Stores the cloud secret. getAlarmList passes it to the alarm adapter with every list it
     * sets.
     */
    @Override
    public void getCloudSecret(String s) {
        AppConfig.sEncryptKey = s;
    }

    @Override
    public void getCloudConfigDataTags(String s) {

    }


    /**
     * Shown for the two unpurchased statuses. Confirm opens the purchase flow and closes the
     * prompt.
     */
    private void showSingleDialog() {
        final SingleDialog dialog = new SingleDialog(this, getResources().getString(R.string.not_purchased_cloud_storage));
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
     * Runs on the UI thread because callers may be on another thread. It closes the loading
     * dialog, which the timeline query opened.
     */
    private void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tip.closeLoadDialog();
                ToastUtil.shortToast(Camera50CloudStorageActivity.this, R.string.MJRefreshHeaderNoneLastDateText);
            }
        });
    }

    /**
     * Maps a time to an event in index order. Inside an event it plays from that time to the event
     * end. In the gap before the next index it plays from that time to the next event's end.
     * Before index 0 or after the last event it uses that end event.
     */
    private void onCheckBarMoveFinish(int seleteTime) {
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;

        } else {
            Tip.showLoadDialog(this);
            for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
                if (seleteTime >= mTimeRangeBeanList.get(i).getStartTime() && seleteTime <= mTimeRangeBeanList.get(i).getEndTime()) {
                    playCloudDataWithStartTime(seleteTime, mTimeRangeBeanList.get(i).getEndTime(), i);
                    return;
                }
                if (mTimeRangeBeanList.size() > i + 1
                        && (seleteTime > mTimeRangeBeanList.get(i).getEndTime()
                        && seleteTime < mTimeRangeBeanList.get(i + 1).getStartTime())) {
                    playCloudDataWithStartTime(seleteTime, mTimeRangeBeanList.get(i + 1).getEndTime(), i + 1);
                    return;
                }
                if (seleteTime < mTimeRangeBeanList.get(0).getStartTime()) {
                    playCloudDataWithStartTime(seleteTime, mTimeRangeBeanList.get(0).getEndTime(), 0);
                    return;
                }

                if (seleteTime > mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime()) {
                    playCloudDataWithStartTime(seleteTime, mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
                    return;
                }

                Tip.closeLoadDialog();

            }
        }

    }

    /**
     * Seeks five units past the bar time. Index 0 is treated as the latest event and the last
     * index as the earliest. Past the latest event it plays index 0 in full; before the earliest
     * it plays the last index in full.
     */
    private void onCheckBarMoveFinish1(int seleteTime) {
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;

        } else {

            Tip.showLoadDialog(this);
            int offset=seleteTime+5;
            // Example with events [(200,260),(100,150)]. Offset 120: the first pass finds no
            // match, then index 1 plays from 120 to 150. Offset 170 falls between 150 and 200, so
            // index 0 plays from its start at 200.
            for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
                   Log.e("onCheckBarMoveFinish1","   index:"+i+"   seleteTime:"+ DateUtils.getDateToString(offset,"HH:mm:ss")+"   startTime:"+DateUtils.getDateToString(mTimeRangeBeanList.get(i).getStartTime(),"HH:mm:ss")+"   endTime:"+DateUtils.getDateToString(mTimeRangeBeanList.get(i).getEndTime(),"HH:mm:ss"));
                if (offset>mTimeRangeBeanList.get(0).getEndTime()){
                      playCloudDataWithStartTime(mTimeRangeBeanList.get(0).getStartTime(), mTimeRangeBeanList.get(0).getEndTime(), 0);
                      return;
                }else if (offset<mTimeRangeBeanList.get(mTimeRangeBeanList.size()-1).getStartTime()){
                    playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size()-1).getStartTime(), mTimeRangeBeanList.get(mTimeRangeBeanList.size()-1).getEndTime(), mTimeRangeBeanList.size()-1);
                    return;
                } else   if (offset >= mTimeRangeBeanList.get(i).getStartTime() && offset <= mTimeRangeBeanList.get(i).getEndTime()) {
                    playCloudDataWithStartTime(offset, mTimeRangeBeanList.get(i).getEndTime(), i);
                    return;
                }else if ( i>0 && offset > mTimeRangeBeanList.get(i).getEndTime()&&offset < mTimeRangeBeanList.get(i-1).getStartTime()
                       ) {
                    playCloudDataWithStartTime(mTimeRangeBeanList.get(i-1).getStartTime(), mTimeRangeBeanList.get(i-1).getEndTime(), i-1);
                    return;
                }

                    // Reached only when index i did not match. The loading dialog is closed before
                    // the next index is tried.
                    Tip.closeLoadDialog();


            }
        }

    }

    /**
     * Plays the last event, the earliest by the seek logic. With no alarm events nothing plays.
     */
    private void defaultPlayBack() {
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;

        } else {
            Tip.showLoadDialog(this);
            if (mTimeRangeBeanList != null) {
                playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime(), mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
            }
        }

    }

    /**
     * Shared entry point for every play request. It highlights the event, arms a ten-second
     * fallback, then asks the SDK to play from startTime, in seconds, to endTime. The first
     * callback reports the start and the second reports the clip end.
     */
    private void playCloudDataWithStartTime(final int startTime, final int endTime, int position) {
        mAlarmListRv.smoothScrollToPosition(position);
        mAlarmAdapter.setSelectItem(position);
        // Hides the selection mask, so starting playback also removes the dimmed overlay.
        mControlMask.setVisibility(View.INVISIBLE);
        if (cloudCamera != null) {
            // Only the newest request may time out. The earlier fallback is cancelled before a new
            // one is posted ten seconds ahead.
            mHandler.removeMessages(VIDEO_PLAY_FAILURE);
            Tip.showLoadDialog(this);
            isFirstVideoFailure = true;
            mSelectRulerPosition = position;
            mHandler.sendEmptyMessageDelayed(VIDEO_PLAY_FAILURE, 10000);
            cloudCamera.playCloudDataWithStartTime(startTime, endTime, true, new OperationCallBack() {
                @Override
                public void onSuccess(int i, int i1, String s, Object o) {
                    // The clip started, so the fallback is cancelled and isPlayback lets onStop
                    // and onResume manage it. Its start is kept in milliseconds for the ruler and
                    // in seconds for download file names.
                    mHandler.removeMessages(VIDEO_PLAY_FAILURE);
                    isFirstVideoFailure = false;
                    isPlayback = true;
                    mCurrentTimeMillis = startTime * 1000L;

                    mHandler.sendEmptyMessageDelayed(2025, 0);
                    mStartTime = startTime;
                }

                @Override
                public void onFailure(int i, int i1, int i2, Object o) {
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            }, new OperationCallBack() {
                // The clip reached its end. isPlayback turns false, then CONTINUOUS_PLAY (id 2)
                // moves to the previous index and 2026 closes the loading dialog.
                @Override
                public void onSuccess(int i, int i1, String s, Object o) {
                    isPlayback = false;
                    mHandler.sendEmptyMessageDelayed(2, 0);
                    mHandler.sendEmptyMessageDelayed(2026, 0);
                }

                @Override
                public void onFailure(int i, int i1, int i2, Object o) {
                    Tip.closeLoadDialog();
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            });
        }
    }


    /**
     * Reuses one dialog for every message. The text is replaced, and show runs only if it is not
     * already visible, so repeated errors do not stack dialogs.
     */
    public void setToast(String str) {
        if (singleDialog == null) return;
        singleDialog.setData(str);
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    /**
     * Re-applies the app language before resolving the resource, so the message follows
     * BaseConfig.language.
     */
    public void setToast(int str) {
        if (singleDialog == null) return;
        LanguageManager.languageSwitch(this, BaseConfig.language);
        singleDialog.setData(getString(str));
        if (!singleDialog.isShowing()) {
            singleDialog.show();
        }
    }

    /**
     * Request code 1 repeats the record toggle and code 2 takes the snapshot, the actions that
     * asked for permission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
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
        // Only when a permission is permanently denied is the settings dialog shown, with the
        // storage rationale. Code 3 is accepted here too, though no request in this class uses it.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.open_storage_permissions))
                        .setNegativeButton(getString(R.string.cancel))
                        .setPositiveButton(getString(R.string.setting))
                        .setTitle(getString(R.string.hint))
                        .build().show();

            }
        }
    }

}
