/*
 * Plays back a camera's cloud-stored recordings in landscape, with a horizontal strip of recorded
 * days, a list of recorded time ranges and a time ruler. On create it asks the cloud camera for
 * the service status. When the status allows, it loads the recorded days, then for the latest or a
 * tapped day fetches the event ranges into the list and the timeline pieces into the ruler, and
 * plays the last range. SDK callbacks post codes to one weak handler that updates the UI on the
 * main thread and moves playback to the previous range when a clip ends or fails to start within
 * 10 s. Download and partial delete enter a selection mode that pauses playback and takes its span
 * from a ruler drag; snapshot and local recording first need storage permission.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.lantelio.pet.adapters.CloudStorageDetectionNewAdapter;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.dialog.DeleteDialog;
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
import com.lantelio.pet.view.dialog.CircleProgressBarDialog;
import com.lantelio.pet.view.dialog.HorSingleDialog;
import com.lantelio.pet.view.dialog.SingleDialog;
import com.lantelio.pet.view.ruler.RulerView;
import com.lantelio.pet.view.ruler.bean.OnBarMoveListener;
import com.lantelio.pet.view.ruler.bean.TimeSlot;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCloud;
import com.tuya.smart.android.camera.sdk.bean.CloudStatusBean;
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
 * Also serves as the click listener for its views, the cache-manager callback for the encryption
 * key passed to the event list, and the permission callback target for the snapshot and recording
 * requests.
 */
public class HagenCameraCloudStorageActivity extends AppCompatActivity implements View.OnClickListener, ICloudCacheManagerCallback,  EasyPermissions.PermissionCallbacks {

    /**
     * Message code that moves the ruler to the latest frame time; it is posted from the frame
     * callback so the view is touched only on the main thread.
     */
    private static final int UPDATE_DATA = 1;
    /**
     * Message code posted when a clip finishes, which moves playback to the range one index lower
     * in the event list.
     */
    private static final int CONTINUOUS_PLAY = 2;
    /**
     * Message code armed with a 10 s delay each time a clip starts; if it fires before the start
     * succeeds, playback skips to the range one index lower.
     */
    private static final int VIDEO_PLAY_FAILURE = 3;
    /**
     * Used as height = width * 9 / 16 for the first video view size, so a 1920 px wide display
     * gives 1080 px.
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    private static final int ASPECT_RATIO_HEIGHT = 16;
    /**
     * Message code, sent 1 s after the timeline pieces are converted, that loads them into the
     * ruler and starts default playback.
     */
    private static final int SET_RULER_DATA = 17;
    /**
     * Device id read from the launching intent's "devId" extra; every cloud query, delete and
     * purchase call uses it.
     */
    private String devId;
    private TuyaCameraView mVideoView;
    private CameraCloudSDK cameraCloudSDK;
    private ITYCloudCamera cloudCamera;
    /**
     * Cloud mute value as returned by the SDK in setMuteValue; a tap sends 1 when this is 0 and 0
     * otherwise.
     */
    private int soundState;
    private CloudStorageDetectionNewAdapter mAlarmAdapter;
    private CloudDateAdapter mDateAdapter;
    public RecyclerView mAlarmListRv;
    public RecyclerView mDateListRv;
    /**
     * Raw timeline pieces of the current day, refilled by getTimeLineInfoByTimeSlice and turned
     * into ruler slots by parsePlaybackData.
     */
    private List<TimePieceBean> timePieceBeans = new ArrayList<>();
    private List<CloudDayBean> dayBeanList = new ArrayList<>();
    /**
     * Event ranges of the current day, shared by the list adapter, ruler-based playback, default
     * playback and the chaining to the previous index; getAlarmList clears and refills it in place
     * so the adapter keeps the same list object.
     */
    private ArrayList<TimeRangeBean> mTimeRangeBeanList = new ArrayList<>();
    /**
     * Day labels formatted as yyyy-MM-dd, one per entry of dayBeanList and in the same order, so a
     * date-strip position is also a dayBeanList index.
     */
    private ArrayList<String> mDateList = new ArrayList<>();
    /**
     * Check-state map handed to the event adapter with the list; getAlarmList clears it on every
     * reload.
     */
    private HashMap<Integer, Boolean> mCheckStatue;
    /**
     * True between a successful clip start and that clip's finish callback; onStop and onResume
     * pause and resume only while it is set.
     */
    private boolean isPlayback = false;
    private CountdownView mDownTimeCv;
    private boolean isRecord;
    /**
     * Chooses what the confirm icon does in selection mode: true deletes the selected span, false
     * downloads it.
     */
    private boolean isDeleteStatus;
    /**
     * Selected span in seconds, set from ruler drags in selection mode and used by partial delete
     * and download.
     */
    private long mSelectStartTime, mSelectEndTime;
    private TextView mTitleCenterTv;
    private ImageView mIconIv;
    private TextView mNameTv;
    public LinearLayout mBottomControlLl;
    private View mControlMask;
    /**
     * While true, ruler drags set the selection span, list taps are ignored and the back key
     * leaves selection mode instead of closing the screen.
     */
    private boolean isSelectStatus;
    /**
     * Single main-thread dispatcher for SDK callbacks and delayed steps; onDestroy removes every
     * pending message so delayed ruler loads and timeouts do not run after the screen is gone.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case UPDATE_DATA:
                    // rulerTimestamp already holds milliseconds, converted in the frame callback.
                    mVerRulerView.setCurrentTimeMillis(rulerTimestamp);
                    break;
                case CONTINUOUS_PLAY:
                    HorTip.closeLoadDialog();
                    // Runs after a clip ends. The guard needs a position above zero, so chaining
                    // stops once index 0 has played; with three ranges and index 2 playing, it
                    // plays index 1 and then index 0.
                    if (mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                        mSelectRulerPosition = mSelectRulerPosition - 1;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                    }
                    break;
                case VIDEO_PLAY_FAILURE:
                    // isFirstVideoFailure is cleared by a successful start, so a late timeout
                    // after the clip started does nothing; otherwise position 3 that never started
                    // moves on to position 2.
                    if (isFirstVideoFailure && mTimeRangeBeanList != null && mSelectRulerPosition > 0 && mTimeRangeBeanList.size() > mSelectRulerPosition - 1) {
                        mSelectRulerPosition = mSelectRulerPosition - 1;
                        playCloudDataWithStartTime(mTimeRangeBeanList.get(mSelectRulerPosition).getStartTime(), mTimeRangeBeanList.get(mSelectRulerPosition).getEndTime(), mSelectRulerPosition);
                    }

                    break;

                case SET_RULER_DATA:
                    // Ruler starts at the first slot's start time; defaultPlayBack then picks the
                    // last event range, which getAlarmList fills on its own schedule, so an empty
                    // event list at this point leaves nothing playing.
                    HorTip.showLoadDialog(HagenCameraCloudStorageActivity.this);
                    //设置时间轴数据
                    if (mTimelineData != null && mTimelineData.size() != 0) {
                        mVerRulerView.setCurrentTimeMillis(mTimelineData.get(0).getStartTime());
                        mVerRulerView.setVedioTimeSlot(mTimelineData);
                        defaultPlayBack();
                    }
                    break;
                // Posted when a clip start succeeds: closes the loading dialog and shows the pause
                // icon.
                case 2025:
                    HorTip.closeLoadDialog();
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                case 2026:
                    HorTip.closeLoadDialog();
                    break;
                // Posted on a start or finish failure; only the loading dialog is closed and
                // playback does not advance.
                case 2027:
                case 2051:
                    HorTip.closeLoadDialog();

                    break;
                // Sent after a successful resume; the icon shows the pause action.
                case 2053:
                    mPauseIv.setImageResource(R.mipmap.ipc_pause);
                    break;
                // Sent after a successful pause; the icon shows the play action.
                case 2052:
                    mPauseIv.setImageResource(R.mipmap.ipc_play);
                    break;
                case 2054:
                    // Posted 500 ms after the day list loads to fetch the event ranges of the
                    // newest day, the last index of dayBeanList.
                    HagenCameraCloudStorageActivity.this.getAlarmList(dayBeanList.size() - 1);
                    break;
                case 2055:
                    // Posted when the download begins; the progress dialog is created here so
                    // later progress and dismiss messages have a target.
                    mProgressBarDialog = new CircleProgressBarDialog(HagenCameraCloudStorageActivity.this);
                    mProgressBarDialog.show();
                    break;
                case 2056:
                    // The progress value arrives boxed in message.obj from the download progress
                    // callback and is unboxed to an int.
                    int progress = (int) message.obj;
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.setProgress(progress);
                    }
                    break;
                case 2057:
                    // Download finished: playback resumes, and the file name is built from
                    // mStartTime, the start second of the last clip that began playing, so the
                    // .jpg with that name is deleted and the .mp4 with that name is the one saved.
                    resumePlayCloudVideo();
                    //删除旧图片
                    FileUtils.deleteFile(new File(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime,
                            "yyyy-MM-dd HH:mm:ss") + ".jpg"));
                    //更新进度
                    mProgressBarDialog.setProgress(100);
                    // From Android 10 the downloaded .mp4 is passed to StaticUtils.saveFor29 by
                    // name, with false as its last argument where snapshots pass true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), DateUtils.getDateToString(mStartTime,
                                "yyyy-MM-dd HH:mm:ss") + ".mp4", false);
                    }
                    Tip.closeLoadDialog();
                    // Offers a jump to the album; the message sent 3 s later closes this prompt
                    // and the one sent 1 s later dismisses the progress dialog.
                    HorTip.showJumpAlbumDialog(HagenCameraCloudStorageActivity.this, getString(R.string.video_to_my_album), "", new HorJumpAlbumDialog.onJumpAlbumClickListener() {
                        @Override
                        public void onJumpAlbumClick() {
                            AlbumUtils.openAlbum(HagenCameraCloudStorageActivity.this,false);
                        }
                    });
                    //开始计时
                    mHandler.sendEmptyMessageDelayed(2058, 3000);
                    //关闭loading
                    mHandler.sendEmptyMessageDelayed(2059, 1000);
                    break;
                case 2058:
                    // Closes the album prompt; also sent after recordings, snapshots and failed
                    // downloads.
                    HorTip.closeJumpAlbumDialog();
                    break;
                case 2059:
                    // Null check covers the case where no download created the dialog.
                    if (mProgressBarDialog != null) {
                        mProgressBarDialog.dismiss();
                    }
                    break;
            }
            // Returning false lets the message fall through to any default handling of the weak
            // handler.
            return false;
        }
    });
    private ImageView mVerCameraMute;
    private long mCurrentTimeMillis;
    /**
     * Start time in seconds of the clip that most recently started playing; it names downloaded
     * files and the .jpg removed after a download.
     */
    private int mStartTime;
    private ImageView mPauseIv;
    private ImageView mVideoIv;
    public ImageView mToTopIv;
    public ImageView mToDownTv;
    private RulerView mVerRulerView;
    /**
     * Set true when a clip start is requested and false when the start succeeds; the timeout
     * message acts only while it is true.
     */
    private boolean isFirstVideoFailure = false;
    /**
     * Index in mTimeRangeBeanList of the clip being played; finish and timeout handling move it
     * down by one.
     */
    private int mSelectRulerPosition;
    /**
     * Time of the latest decoded frame in milliseconds, written on the SDK's frame callback and
     * read by the handler.
     */
    private long rulerTimestamp;
    /**
     * Index in dayBeanList of the shown day; updateData reloads this day after a delete.
     */
    private int mCurPos;
    /**
     * Start and end bounds of the last day whose timeline query succeeded; deleteAllVideo deletes
     * between them.
     */
    private long mTimeGT;
    private long mTimeLT;
    private PopupWindow mDeleteWindow;
    /**
     * Starts true, but initListener toggles the panel once during create, so the screen opens with
     * the panel slid away and this false.
     */
    private boolean isBottomOpen = true;
    /**
     * Distance the bottom panel slides, 450 dp converted to pixels in initData.
     */
    private int bottomMoveWidth;
    public RelativeLayout mBottomRootRl;
    /**
     * Ruler slots in milliseconds built from timePieceBeans; an empty list clears the ruler.
     */
    private List<TimeSlot> mTimelineData;
    private CircleProgressBarDialog mProgressBarDialog;
    public RelativeLayout mScreenRootRl;
    public LinearLayout mVerScreenTitleLl;
    public LinearLayout mControlLl;
    /**
     * Set only by successful pause and resume callbacks; the pause button toggles on it and
     * onResume leaves a user-paused clip paused.
     */
    private boolean isPausePlay;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // run for the snapshot and recording requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is applied before the layout is inflated so the inflated strings use it.
        LanguageManager.languageSwitch(this, BaseConfig.language);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //状态栏的字体颜色的控制
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_hagen_cloud_playback);
        devId = getIntent().getStringExtra("devId");
        // This SDK object reports back through this activity; its getCloudSecret callback stores
        // the encryption key the event list adapter uses.
        cameraCloudSDK = new CameraCloudSDK();
        cameraCloudSDK.getCloudMediaCount(devId, TimeZone.getDefault().getID(), this);
        // Order matters: views are looked up first, adapters are built on them, initData sets the
        // slide width before initListener first animates the panel, and the cloud camera is bound
        // to the video view last.
        initView();
        initList();

        initData();
        //设置为横屏
        setFullScreen();
        initListener();
        initCloudSDk();

    }

    /**
     * 设置为全屏
     */
    private void setFullScreen() {
        //全屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The layout params set in initView are reused and stretched to fill the screen, replacing
        // the 16:9 height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if a cloud range was playing. isPlayback is set on the start callback and
        // cleared when playback finishes. A clip the user paused stays paused.
        if (isPlayback && !isPausePlay) {
            if (cloudCamera != null) {
                cloudCamera.resumePlayCloudVideo(null);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses through the SDK with no callback, so isPausePlay stays false and onResume resumes
        // the clip on return.
        if (isPlayback) {
            if (cloudCamera != null) {
                cloudCamera.pausePlayCloudVideo(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the cloud camera is destroyed and deinitialised;
        // cameraCloudSDK is released only when a cloud camera was created.
        if (cloudCamera != null) {
            cloudCamera.removeOnP2PCameraListener();
        }
        if (cloudCamera != null) {
            cloudCamera.destroy();
            cloudCamera.deinitCloudCamera();
            cameraCloudSDK.onDestroy();
        }
        // Clearing all messages stops delayed ruler loads, play timeouts and dialog closes from
        // touching views after destroy.
        WeakHandler mHandler = this.mHandler;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // Both the title back icon and the back key close the screen with RESULT_OK and an
                // empty intent.
                setResult(Activity.RESULT_OK, new Intent());
                this.finish();
                break;
            case R.id.ver_camera_mute:
            case R.id.hor_camera_mute:
                // Sends the opposite of the last value the SDK confirmed; the icon changes only
                // when the SDK's callback answers.
                setMuteValue(soundState == 0 ? 1 : 0);
                break;
            case R.id.photograph_iv:
                // Snapshot uses request code 2; when permission is granted later,
                // onPermissionsGranted calls snapshot for that code.
                if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(MyApplication.getInstance(),
                        Constants.STORAGE_PERMISSION)) {
                    //请求权限
                    pub.devrel.easypermissions.EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2,
                            Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
                } else {
                    snapshot();
                }
                break;
            case R.id.pause_iv:
                // Toggles on the state confirmed by the last pause or resume callback, not on what
                // the icon shows.
                if (isPausePlay) {
                    resumePlayCloudVideo();
                } else {
                    pausePlayCloudVideo();
                }
                break;
            case R.id.video_iv:
                // Recording uses request code 1, which onPermissionsGranted maps back to the
                // record toggle.
                if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(MyApplication.getInstance(),
                        Constants.STORAGE_PERMISSION)) {
                    //请求权限
                    pub.devrel.easypermissions.EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1,
                            Constants.STORAGE_PERMISSION)
                            .setRationale(getString(R.string.need_storage_permissions))
                            .setNegativeButtonText(R.string.cancel)
                            .setPositiveButtonText(R.string.setting)
                            .setTheme(R.style.MyDialogStyle)
                            .build());
                } else {
                    // isRecord changes only in the start and stop success callbacks, so a tap
                    // before the start callback arrives starts another recording request.
                    if (isRecord) {
                        stopCloudRecordLocalMP4();
                    } else {
                        startCloudRecordLocalMP4();
                    }
                }
                break;
            case R.id.download_iv:
                //下载
                isDeleteStatus = false;
                // Download mode: the confirm icon and label switch to download, and selection mode
                // pauses playback so a ruler drag can bound the span.
                mNameTv.setText(R.string.download);
                mIconIv.setImageResource(R.mipmap.ipc_download);
                setControlClicked(true);
                break;
            case R.id.delete_iv:
                //删除
                mNameTv.setText(R.string.delete);
                mIconIv.setImageResource(R.mipmap.ipc_delete);
                // Delete first asks, in a popup, whether to delete part of the day or all of it.
                deleteDialog();
                break;
            case R.id.icon_iv:
                // The confirm text includes the selected span as HH:mm:ss for a delete, or a fixed
                // download notice otherwise; both buttons leave selection mode.
                DeleteDialog dialog = new DeleteDialog(this, getString(R.string.hint), isDeleteStatus ? StaticUtils.stringFormat(getString(R.string.make_sure_delete_selected_event_recording) + "\n %s ~ %s", DateUtils.getDateToString(mSelectStartTime, "HH:mm:ss"), DateUtils.getDateToString(mSelectEndTime, "HH:mm:ss")) : getString(R.string.cloud_downloaded_tip));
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
            case R.id.title_right_tv:
                buyCloudService();
                break;
            // A tap on the screen only closes the panel: when it is open this case falls through
            // into the toggle, and when it is closed it returns.
            case R.id.screen_root_rl:
                if (!isBottomOpen) {
                    return;
                }
            case R.id.to_top:
            case R.id.to_down:
                startBottomAnimator();
                break;
        }
    }

    private void initView() {
        // Closes any loading dialog left showing before the views are bound.
        HorTip.closeLoadDialog();
        mTitleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        mControlLl = (LinearLayout) findViewById(R.id.control_ll);
        mBottomRootRl = (RelativeLayout) findViewById(R.id.bottom_root_rl);
        mScreenRootRl = (RelativeLayout) findViewById(R.id.screen_root_rl);
        mToTopIv = (ImageView) findViewById(R.id.to_top);
        mToDownTv = (ImageView) findViewById(R.id.to_down);
        mVerScreenTitleLl = (LinearLayout) findViewById(R.id.title_root);
        mVideoView = (TuyaCameraView) findViewById(R.id.camera_video_view);
        mVerCameraMute = (ImageView) findViewById(R.id.ver_camera_mute);
        mAlarmListRv = (RecyclerView) findViewById(R.id.camera_state_rv);
        mDateListRv = (RecyclerView) findViewById(R.id.date_rv);
        mPauseIv = (ImageView) findViewById(R.id.pause_iv);
        mVideoIv = (ImageView) findViewById(R.id.video_iv);
        mDownTimeCv = (CountdownView) findViewById(R.id.down_time_cv);
        mVerRulerView = (RulerView) findViewById(R.id.ver_ruler_view);
        mBottomControlLl = (LinearLayout) findViewById(R.id.bottom_control_ll);
        mIconIv = (ImageView) findViewById(R.id.icon_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mControlMask = findViewById(R.id.control_mask_view);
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
        WindowManager winManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Sizes the video view from the display width before setFullScreen stretches it; w = 1280
        // gives h = 720.
        int w = winManager.getDefaultDisplay().getWidth();
        //默认 9:16
        int h = w * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.BELOW, R.id.title);
        findViewById(R.id.camera_video_view).setLayoutParams(params);

    }

    private void initData() {
        // The loading dialog shown here is closed by the service-status callback.
        HorTip.showLoadDialog(this);
        mVerCameraMute.setSelected(true);
        mTimelineData = new ArrayList<>();
        // The mute icon starts selected, which setMuteValue uses for a mute value of 1.
        bottomMoveWidth = DisplayUtils.dp2px(this, 450F);
    }

    private void initListener() {
        // This first toggle slides the bottom panel away and flips isBottomOpen to false.
        startBottomAnimator();
        mVerCameraMute.setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);
        mVerRulerView.setOnBarMoveListener(new OnBarMoveListener() {

            @Override
            public void onBarMoveFinish(long currentTime) {

                // Ruler times are in milliseconds and event ranges in seconds, so 1700000123456
                // becomes 1700000123 before the range lookup.
                if (currentTime > 0) {
                    int tem = (int) (currentTime / 1000);
                    Log.e("onBarMoveFinish", "  currentTime:" + tem);
                    onCheckBarMoveFinish(tem);
                }
            }

            @Override
            public void onBarMoving(long currentMills) {

            }

            @Override
            public void onDragBar(boolean dragging, long currentMills) {
                // While selecting, the time under the centre line where a drag starts and where it
                // ends bound the span to delete or download, in seconds and in time order.
                if (isSelectStatus && dragging) {
                    mSelectStartTime = currentMills / 1000;
                } else if (isSelectStatus) {
                    mSelectEndTime = Math.max(mSelectStartTime, currentMills / 1000);
                    mSelectStartTime = Math.min(mSelectStartTime, currentMills / 1000);
                }
            }

            @Override
            public void onMoveExceedEndTime() {

            }

            @Override
            public void onMoveExceedStartTime() {

            }

            @Override
            public void onMaxScale() {

            }

            @Override
            public void onMinScale() {

            }
        });
        mDateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves even when the position has no day; loading needs the index
                // to exist in dayBeanList.
                mDateAdapter.setItem(position);
                mDateAdapter.notifyDataSetChanged();
                // Each tap reloads both the event list and the ruler for that day and records it
                // as the current day for later refreshes.
                if (dayBeanList.size() > 0 && position < dayBeanList.size()) {
                    mCurPos = position;
                    getAlarmList(position);
                    HagenCameraCloudStorageActivity.this.getAppointedDayCloudTimes(dayBeanList.get(position));
                }
            }
        });
        mAlarmAdapter.setCallBackListener(new CloudStorageDetectionNewAdapter.CallBack() {
            @Override
            public void onItemClick(int position, TimeRangeBean timeBean) {
                // Taps are ignored while selecting so a list tap cannot restart playback during
                // download or delete selection.
                if (isSelectStatus) {
                    return;
                }
                playCloudDataWithStartTime(timeBean.getStartTime(), timeBean.getEndTime(), position);
            }

            @Override
            public void onSingleItemClick(TimeRangeBean bean) {

            }

            @Override
            public void onMoreItemClick(HashMap<Integer, Boolean> datum) {

            }
        });
    }

    private void initList() {
        // The event adapter is built on mTimeRangeBeanList itself, so later in-place refills reach
        // it through setDataList.
        mCheckStatue = new HashMap<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAlarmAdapter = new CloudStorageDetectionNewAdapter(mTimeRangeBeanList);
        mAlarmListRv.setAdapter(mAlarmAdapter);
        mAlarmListRv.setLayoutManager(layoutManager);

        //创建布局管理
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(RecyclerView.HORIZONTAL);
        mDateAdapter = new CloudDateAdapter(R.layout.item_cloud_date, mDateList);
        mDateListRv.setAdapter(mDateAdapter);
        mDateListRv.setLayoutManager(layoutManager1);

        // Binding the adapter to its RecyclerView lets it show the empty layout when the event
        // list has no ranges.
        mAlarmAdapter.bindToRecyclerView(mAlarmListRv);
        mAlarmAdapter.setEmptyView(R.layout.album_empty_item);
    }

    private void initCloudSDk() {
        // When the SDK returns no cloud interface, cloudCamera stays null and every playback,
        // delete and download action becomes a no-op.
        ITuyaIPCCloud tuyaIPCCloud = TuyaIPCSdk.getCloud();
        if (tuyaIPCCloud != null) {
            cloudCamera = tuyaIPCCloud.createCloudCamera();
        }
         // The render view may be created after this call; the callback binds it to the cloud
         // camera when it appears, and the check further down binds one that already exists.
         mVideoView.setViewCallback(new AbsVideoViewCallback() {
             @Override
             public void onCreated(Object view) {
                 super.onCreated(view);
                 //reset video view and the corresponding listener
                 if (view instanceof IRegistorIOTCListener) {
                     if (cloudCamera != null) {
                         cloudCamera.generateCloudCameraView((IRegistorIOTCListener) view);
                     }
                 }
             }
         });
        // createVideoView is called after the callback is set so a view created at once still
        // reaches onCreated.
        mVideoView.createVideoView(devId);
        if (cloudCamera != null) {
            // The app cache directory path is passed as the first argument of createCloudDevice.
            String uid = getApplication().getCacheDir().getPath();
            cloudCamera.createCloudDevice(uid, devId);
            checkUserCloudServiceStatus();
        }
        //link camera
        if (cloudCamera != null) {
            // Covers the case where createVideoView finished synchronously before the callback
            // could bind it.
            if (mVideoView.createdView() instanceof IRegistorIOTCListener) {
                cloudCamera.generateCloudCameraView((IRegistorIOTCListener) mVideoView.createdView());
            }
            cloudCamera.registerP2PCameraListener(new AbsP2pCameraListener() {

                @Override
                public void onReceiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height, int param1, int param2, long timestamp, long os, long device, Object o) {
                    // Frame timestamps arrive in seconds and become milliseconds for the ruler;
                    // the delay-0 message moves the update onto the main thread.
                    rulerTimestamp = timestamp * 1000;
                    mHandler.sendEmptyMessageDelayed(UPDATE_DATA, 0);

                }

                @Override
                public void receiveFrameDataForMediaCodec(int sessionId, byte[] buffer, int length, int width, byte[] data, boolean iskeyframe, int i1) {

                }
            });
        }



    }

    private void deletePartVideo() {
        // Without a complete selection, meaning either bound is 0, nothing is sent and the mask
        // stays as it is.
        if (cloudCamera != null && mSelectStartTime > 0 && mSelectEndTime > 0) {
            cloudCamera.deleteCloudVideo(mSelectStartTime, mSelectEndTime, TimeZone.getDefault().getID(), new ITuyaResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // After a successful delete, selection mode ends and the event list and ruler
                    // of the current day are reloaded.
                    setControlClicked(false);
                    updateData();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // Error code "-1" shows a dialog saying today's video can't be deleted. Any
                    // other code shows a general failure notice.
                    if (errorCode.equals("-1")) {
                        SingleDialog singleDialog = new SingleDialog(HagenCameraCloudStorageActivity.this, getString(R.string.operation_failed), getString(R.string.today_video_not_deleted));
                        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
                            @Override
                            public void onConfirm() {
                                singleDialog.dismiss();
                            }
                        });
                        singleDialog.show();
                    } else {
                        new HorSingleDialog(HagenCameraCloudStorageActivity.this, getString(R.string.operation_failed)).show();
                    }
                }
            });
        }
    }

    private void deleteAllVideo() {
        if (cloudCamera != null && mTimeGT > 0 && mTimeLT > 0) {
            // Deletes from the day's start bound to one second before its end bound, using the
            // bounds kept by the last successful timeline query; the error handling matches
            // partial delete.
            cloudCamera.deleteCloudVideo(mTimeGT, mTimeLT - 1, TimeZone.getDefault().getID(), new ITuyaResultCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    updateData();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    if (errorCode.equals("-1")) {
                        SingleDialog singleDialog = new SingleDialog(HagenCameraCloudStorageActivity.this, getString(R.string.operation_failed), getString(R.string.today_video_not_deleted));
                        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
                            @Override
                            public void onConfirm() {
                                singleDialog.dismiss();
                            }
                        });
                        singleDialog.show();
                    } else {
                        new HorSingleDialog(HagenCameraCloudStorageActivity.this, getString(R.string.operation_failed)).show();
                    }
                }
            });
        }
    }

    private void download() {
        if (cloudCamera != null) {
            // The shared record directory is created on demand so the SDK can write into it.
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Three callbacks in order: start, which creates the progress dialog; progress, which
            // updates it; finish, which saves and reports the file. The file name is the start
            // second of the clip last played.
            cloudCamera.startCloudDataDownload(mSelectStartTime, mSelectEndTime, CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(mStartTime, "yyyy-MM-dd HH:mm:ss"), new OperationCallBack() {

                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                    // SDK callbacks may run off the main thread, so dialog work goes through
                    // handler messages.
                    mHandler.sendEmptyMessageDelayed(2055, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                    showDownloadFailure();
                }
            }, new ProgressCallBack() {
                @Override
                public void onProgress(int sessionId, int requestId, int progress, Object camera) {
                    // Message.obtain reuses a pooled message; the progress int is boxed into obj
                    // and read back by the handler.
                    Message message = Message.obtain();
                    message.what = 2056;
                    message.obj = progress;
                    mHandler.sendMessageDelayed(message, 0);
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                    // Finishing work, such as saving to the album and closing dialogs, happens in
                    // the handler so it runs on the main thread.
                    mHandler.sendEmptyMessageDelayed(2057, 0);
                }



                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                    // On download failure the album prompt and the progress dialog are closed and
                    // a failure notice is shown.
                    mHandler.sendEmptyMessageDelayed(2058, 0);
                    showDownloadFailure();
                }
            });
        }
    }

    private void showDownloadFailure() {
        // runOnUiThread lets this be called from SDK callbacks on any thread; the progress dialog
        // is null-checked because a failure at start comes before it exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressBarDialog != null) {
                    mProgressBarDialog.dismiss();
                }
                new HorSingleDialog(HagenCameraCloudStorageActivity.this, getString(R.string.operation_failed)).show();
            }
        });
    }

    private void setControlClicked(boolean b) {
        // Entering selection mode also pauses playback, but leaving it does not resume; the user
        // resumes with the pause button.
        if (b) {
            mControlMask.setVisibility(View.VISIBLE);
            mBottomControlLl.setVisibility(View.VISIBLE);
        } else {
            mControlMask.setVisibility(View.GONE);
            mBottomControlLl.setVisibility(View.GONE);
        }
        if (b) {
            //暂停播放
            pausePlayCloudVideo();
        }
        // The flag is set after the views change, and ruler drags and list taps check it from then
        // on.
        isSelectStatus = b;
    }

    private void getAlarmList(int position) {
        // Needs a valid index into dayBeanList and a created cloud camera. Both success and error
        // end with the adapter given the refilled list, empty after an error or an empty result.
        CloudDayBean cloudDayBean = dayBeanList.get(position);
        cloudCamera.getMotionDetectionInfo(devId, cloudDayBean.getCurrentStartDayTime(), cloudDayBean.getCurrentDayEndTime(), 0, -1, new ITuyaResultCallback<List<TimeRangeBean>>() {
            @Override
            public void onSuccess(List<TimeRangeBean> list) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                if (list != null && list.size() != 0) {
                    mTimeRangeBeanList.addAll(list);
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                } else {
                    mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                mTimeRangeBeanList.clear();
                mCheckStatue.clear();
                mAlarmAdapter.setDataList(mTimeRangeBeanList, mCheckStatue, AppConfig.sEncryptKey);
            }
        });
    }

    private void getDateList() {
        // Rebuilds the labels from dayBeanList, so label positions match day indices; it then
        // scrolls to the newest, last, day.
        mDateList.clear();
        int length = dayBeanList.size();
        for (int i = 0; i < length; i++) {
            mDateList.add(DateUtils.getDateToString(dayBeanList.get(i).getCurrentStartDayTime(), "yyyy-MM-dd"));
        }
        mDateAdapter.setNewData(mDateList);
        mDateListRv.smoothScrollToPosition(mDateList.size() - 1);
    }

    private void checkUserCloudServiceStatus() {
        // Status 10010 loads the cloud days, while 10011 and 10001 open the purchase prompt; any
        // other value or an error only closes the loading dialog.
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            cloudCamera.queryCloudServiceStatus(devId, new ITuyaResultCallback<com.tuya.smart.android.camera.sdk.bean.CloudStatusBean>() {
                @Override
                public void onSuccess(CloudStatusBean cloudStatusBean) {
                    HorTip.closeLoadDialog();
                    int status = cloudStatusBean.getStatus();
                    switch (status) {
                        case 10010:
                            queryCloudData();
                            break;
                        case 10011:
                        case 10001:
                            //未开通云服务状态
                            showSingleDialog();
                            break;
                    }
                }

                @Override
                public void onError(String s, String s1) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    private void queryCloudData() {
        if (cloudCamera != null) {
            cloudCamera.getCloudDays(devId, TimeZone.getDefault().getID(), new ITuyaResultCallback<List<CloudDayBean>>() {
                @Override
                public void onSuccess(List<CloudDayBean> list) {
                    // A null list keeps the previous days; an empty list clears them and loads
                    // nothing else.
                    if (list == null) {
                        return;
                    }
                    dayBeanList.clear();
                    dayBeanList.addAll(list);
                    if (dayBeanList.size() > 0) {
                        // The newest day is the last index: it becomes the current day and its
                        // timeline loads at once, while its event list loads 500 ms later through
                        // message 2054.
                        mHandler.sendEmptyMessageDelayed(2054, 500);
                        mCurPos = dayBeanList.size() - 1;
                        getDateList();
                        getAppointedDayCloudTimes(dayBeanList.get(dayBeanList.size() - 1));
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
        }
    }

    private void getAppointedDayCloudTimes(CloudDayBean cloudDayBean) {
        // The day bounds are passed on as strings and parsed back to long in
        // getTimeLineInfoByTimeSlice.
        if (cloudDayBean == null) {
            return;
        }
        HorTip.showLoadDialog(this);
        getTimeLineInfoByTimeSlice(devId, String.valueOf(cloudDayBean.getCurrentStartDayTime()), String.valueOf(cloudDayBean.getCurrentDayEndTime()));
    }

    private void getTimeLineInfoByTimeSlice(String devId, String timeGT, String timeLT) {
        if (cloudCamera != null) {
            // The bounds are stored only on success, so a failed query leaves deleteAllVideo
            // working on the previous day.
            cloudCamera.getTimeLineInfo(devId, StaticUtils.str2Long(timeGT), StaticUtils.str2Long(timeLT), new ITuyaResultCallback<List<TimePieceBean>>() {
                @Override
                public void onSuccess(List<TimePieceBean> list) {
                    mTimeGT = StaticUtils.str2Long(timeGT);
                    mTimeLT = StaticUtils.str2Long(timeLT);
                    if (list != null && !list.isEmpty()) {
                        timePieceBeans.clear();
                        timePieceBeans.addAll(list);
                        parsePlaybackData();
                    } else {
                        timePieceBeans.clear();
                        mTimelineData.clear();
                        mVerRulerView.setVedioTimeSlot(mTimelineData);
                        HorTip.closeLoadDialog();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    HorTip.closeLoadDialog();
                }
            });
        }
    }

    /**
     * 解析回放数据 制作时间轴
     */
    private void parsePlaybackData() {
        // An empty piece list only closes the loading dialog. For an empty day
        // getTimeLineInfoByTimeSlice clears the ruler itself and does not call this.
        if (timePieceBeans.size() > 0 && timePieceBeans != null && timePieceBeans.size() != 0) {
            // Each piece's start and end seconds become milliseconds for the ruler, so a piece
            // from 1000 to 1060 spans 1000000 to 1060000 ms; the current wall time goes in as the
            // first argument.
            mTimelineData.clear();
            for (int i = 0; i < timePieceBeans.size(); i++) {
                Log.e("parsePlaybackData", "     getStartTime" + timePieceBeans.get(i).getStartTime());
                mTimelineData.add(new TimeSlot(System.currentTimeMillis(), timePieceBeans.get(i).getStartTime() * 1000L, timePieceBeans.get(i).getEndTime() * 1000L, timePieceBeans.get(i).getPlayTime()));
            }
            // The ruler update and default playback run 1 s later through the handler, not at
            // once.
            mHandler.sendEmptyMessageDelayed(SET_RULER_DATA, 1000);
        } else {
            showErrorToast();
        }

    }

    private void buyCloudService() {
        // The purchase flow comes from a registered micro-service; when none is registered the tap
        // does nothing.
        AbsCameraCloudPurchaseService purchaseService = (AbsCameraCloudPurchaseService) MicroServiceManager.getInstance().findServiceByInterface(AbsCameraCloudPurchaseService.class.getName());
        if (null != purchaseService) {
            purchaseService.buyCloudStorage(this, TuyaHomeSdk.getDataInstance().getDeviceBean(devId), String.valueOf(BaseConfig.homeId), new AbsCloudCallback() {
                @Override
                public void onError(String errorCode, String errorMsg) {
                    super.onError(errorCode, errorMsg);
                }
            });
        }
    }

    private void deleteDialog() {
        // The popup fills the screen and is focusable, so it takes input until one of its three
        // options dismisses it.
        View contentView = getLayoutInflater().inflate(R.layout.delete_voide_popupwindow, null);
        //设置宽度
        mDeleteWindow = new PopupWindow(contentView, getWindowManager().getDefaultDisplay().getWidth(),
                getWindowManager().getDefaultDisplay().getHeight());
        //设置动画
        mDeleteWindow.setAnimationStyle(R.style.popupwindow_anim_style);
        mDeleteWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mDeleteWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mDeleteWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置外部点击消失
        mDeleteWindow.setBackgroundDrawable(new ColorDrawable());
        // 获得焦点
        mDeleteWindow.setFocusable(true);
        // Anchored to the decor view so the popup can show before any other view is laid out.
        mDeleteWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupwindowSelectPhoto(contentView);
    }

    private void popupwindowSelectPhoto(View contentView) {
        // All three options share the one listener pop, which switches on the view id.
        TextView partDeleteTv = (TextView) contentView.findViewById(R.id.part_delete_tv);
        TextView allDeleteTv = (TextView) contentView.findViewById(R.id.all_delete_tv);
        TextView cancleTv = (TextView) contentView.findViewById(R.id.cancle_tv);
        partDeleteTv.setOnClickListener(pop);
        allDeleteTv.setOnClickListener(pop);
        cancleTv.setOnClickListener(pop);
    }

    //PopupWindow的点击事件
    private View.OnClickListener pop = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Part delete sets delete mode, then shows the mask and controls so a ruler drag
                // can pick the span.
                case R.id.part_delete_tv:
                    isDeleteStatus = true;
                    mControlMask.setVisibility(View.VISIBLE);
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    setControlClicked(true);
                    break;
                // Delete all closes the popup and asks to confirm before deleting the whole day.
                case R.id.all_delete_tv:
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    DeleteDialog dialog = new DeleteDialog(HagenCameraCloudStorageActivity.this, getString(R.string.make_sure_delete_all_recording_of_day),
                            getString(R.string.after_deletion_not_recoverable));
                    dialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {

                        @Override
                        public void onConfirmClick() {
                            // Confirming deletes the day between mTimeGT and mTimeLT and clears
                            // any selection mode.
                            deleteAllVideo();
                            setControlClicked(false);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case R.id.cancle_tv:
                    if (mDeleteWindow != null) {
                        mDeleteWindow.dismiss();
                    }
                    break;
            }
        }
    };

    private void updateData() {
        // Reloads the current day's events and ruler; does nothing if mCurPos no longer points
        // into dayBeanList.
        if (dayBeanList.size() > 0 && mCurPos < dayBeanList.size()) {
            HorTip.showLoadDialog(this);
            getAlarmList(mCurPos);
            getAppointedDayCloudTimes(dayBeanList.get(mCurPos));
        }
    }

    private void resumePlayCloudVideo() {
        if (cloudCamera != null) {
            // isPausePlay and the icon change only when the SDK confirms; a failure just closes
            // the loading dialog.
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

    private void pausePlayCloudVideo() {
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            // Mirrors resumePlayCloudVideo: the state flips only on success, and the icon update
            // goes through the handler.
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

    public void startCloudRecordLocalMP4() {
        if (cloudCamera != null) {
            // The file is named from the current second, for example 2024-01-02-03-04-05.mp4, in
            // the shared record directory.
            File file = new File(CommonUtils.RECORD_VIDEO_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            cloudCamera.startRecordLocalMp4(CommonUtils.RECORD_VIDEO_PATH, DateUtils.getDateToString(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss") + ".mp4", new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    // The red icon and counting timer show only after the SDK confirms the
                    // recording started.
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

    public void stopCloudRecordLocalMP4() {
        if (cloudCamera != null) {
            // On success the file named in the callback data is saved from Android 10 on and a
            // notice is shown; success and failure both reset the record icon and timer.
            cloudCamera.stopRecordLocalMp4(new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isRecord = false;
                    mVideoIv.setImageResource(R.mipmap.ipc_video);
                    mDownTimeCv.recordingStop();
                    mDownTimeCv.setVisibility(View.INVISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), false);
                    }
                    new HorSingleDialog(HagenCameraCloudStorageActivity.this,getString(R.string.video_to_my_album)).show();
                    // Closes the album prompt 3 s after the notice.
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

    public void snapshot() {
        if (cloudCamera != null) {
            HorTip.showLoadDialog(this);
            // The snapshot goes to the app's file dir; from Android 10 it is saved by name, and on
            // older versions the file is scanned so the album sees it.
            File dir = FileUtils.getDir(MyApplication.getInstance());
            cloudCamera.snapshot(dir, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StaticUtils.saveFor29(getApplication(), StaticUtils.substringFor29(data), true);
                    } else {
                        AlbumUtils.scanDirAsync(MyApplication.getInstance(), new File(data));
                    }
                    HorTip.closeLoadDialog();
                    new HorSingleDialog(HagenCameraCloudStorageActivity.this,getString(R.string.screenshot_to_my_album)).show();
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
        // While selecting, back only leaves selection mode and returns false without calling
        // super, so the screen stays; otherwise it closes with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelectStatus) {
                setControlClicked(false);
                return false;
            }
            setResult(Activity.RESULT_OK, new Intent());
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setMuteValue(int i) {
        if (cloudCamera != null) {
            // The icon follows the value the SDK returns, which is parsed as an integer, not the
            // value that was requested.
            cloudCamera.setCloudMute(i, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    soundState = Integer.valueOf(data);
                    mVerCameraMute.setSelected(soundState == 1);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {

                }
            });
        }
    }

    /**
     * Of the cache-manager callbacks, only getCloudSecret does anything; this one and the ones
     * below it are empty.
     */
    @Override
    public void getCloudConfigDataTags(String cameraIds) {

    }

    @Override
    public void getAuthorityGet(String encryptKey) {

    }

    @Override
    public void getCloudStatusSuccess(int cloudStatus) {

    }

    @Override
    public void getCloudDayList(List<CloudDayBean> dayList) {

    }

    @Override
    public void getTimePieceInfoByTimeSlice(List<TimePieceBean> timePieceList) {

    }

    @Override
    public void getMotionDetectionByTimeSlice(List<TimeRangeBean> alarmList) {

    }


    /**
     * Only closes the loading dialog, on the main thread.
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
     * 检查滑动时间点
     */
    private void onCheckBarMoveFinish(int time) {
        // Maps a ruler stop time in seconds to a range to play, starting at that time. With no
        // event ranges the drag is ignored.
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            return;
        }
        HorTip.showLoadDialog(this);
        // At each index the first matching case plays and returns; when no case matches, the
        // loading dialog closes and the scan goes on.
        for (int i = 0; i < mTimeRangeBeanList.size(); i++) {
            // Inside range i, for example time 130 with range 100 to 160, plays 130 to 160 as
            // index i.
            if (time >= mTimeRangeBeanList.get(i).getStartTime() && time <= mTimeRangeBeanList.get(i).getEndTime()) {
                playCloudDataWithStartTime(time, mTimeRangeBeanList.get(i).getEndTime(), i);
                return;
            } else if (mTimeRangeBeanList.size() > i + 1 && time > mTimeRangeBeanList.get(i).getEndTime() && time < mTimeRangeBeanList.get(i + 1).getStartTime()) {
                playCloudDataWithStartTime(time, mTimeRangeBeanList.get(i + 1).getEndTime(), i + 1);
                return;
            } else if (time < mTimeRangeBeanList.get(0).getStartTime()) {
                playCloudDataWithStartTime(time, mTimeRangeBeanList.get(0).getEndTime(), 0);
                return;
            } else if (time > mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime()) {
                playCloudDataWithStartTime(time, mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
                return;
            }
            HorTip.closeLoadDialog();
        }
    }

    private void defaultPlayBack() {
        // With no event ranges loaded, nothing plays and the loading dialog from the ruler step is
        // closed.
        if (mTimeRangeBeanList == null || mTimeRangeBeanList.size() == 0) {
            HorTip.closeLoadDialog();
            return;
        }
        HorTip.showLoadDialog(this);
        // Default playback starts from the last index, so chaining to lower indices can walk down
        // through the list.
        playCloudDataWithStartTime(mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getStartTime(), mTimeRangeBeanList.get(mTimeRangeBeanList.size() - 1).getEndTime(), mTimeRangeBeanList.size() - 1);
    }

    private void playCloudDataWithStartTime(int startTime, int endTime, int position) {
        // Hiding the mask here means a started clip ends any visible selection mask.
        mControlMask.setVisibility(View.INVISIBLE);
        if (cloudCamera != null) {
            // Any earlier timeout is removed before a new 10 s one is armed, so only the latest
            // request can trigger a skip.
            mHandler.removeMessages(VIDEO_PLAY_FAILURE);
            HorTip.showLoadDialog(this);
            isFirstVideoFailure = true;
            mSelectRulerPosition = position;
            // If the start callback does not arrive within 10 s, VIDEO_PLAY_FAILURE moves to index
            // position - 1.
            mHandler.sendEmptyMessageDelayed(VIDEO_PLAY_FAILURE, 10000);
            cloudCamera.playCloudDataWithStartTime(startTime, endTime, true, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                    // A successful start cancels the timeout and records the clip's start second
                    // for download naming.
                    mHandler.removeMessages(VIDEO_PLAY_FAILURE);
                    isFirstVideoFailure = false;
                    isPlayback = true;
                    mCurrentTimeMillis = startTime * 1000L;
                    mHandler.sendEmptyMessageDelayed(2025, 0);
                    mStartTime = startTime;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            }, new OperationCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data, Object camera) {
                    // The second callback is the clip's finish, which clears isPlayback and chains
                    // to the previous index.
                    isPlayback = false;
                    mHandler.sendEmptyMessageDelayed(CONTINUOUS_PLAY, 0);
                    mHandler.sendEmptyMessageDelayed(2026, 0);
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode, Object camera) {
                    HorTip.closeLoadDialog();
                    mHandler.sendEmptyMessageDelayed(2027, 0);
                }
            });
        }
    }

    @Override
    public void getCloudSecret(String encryptKey) {
        // Kept in a static config field where getAlarmList passes it to the event adapter.
        AppConfig.sEncryptKey = encryptKey;
    }

    @Override
    public void onError(int i) {

    }

    private void showSingleDialog() {
        // Confirming the notice goes straight to the purchase flow.
        SingleDialog singleDialog = new SingleDialog(this, getResources().getString(R.string.not_purchased_cloud_storage));
        singleDialog.setSimpleOnclickListener(new SingleDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                buyCloudService();
                singleDialog.dismiss();
            }
        });
        singleDialog.show();
    }

    /**
     * Vertical positions of the touch down and the latest move, compared on release.
     */
    private float posY;
    private float curPosY;
    //设置触摸滑动事件
    private void setOnLayoutTouchListener() {
        // The listener returns true and so consumes every touch on the root view, including taps.
        mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.e("mScreenRootRl", "    ontouch");
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        posY = motionEvent.getY();
                        curPosY = posY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        curPosY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:

                        // A release more than 25 px below the down point closes an open panel, and
                        // more than 25 px above it opens a closed one; shorter moves do nothing.
                        if (curPosY - posY > 0 && (Math.abs(curPosY - posY) > 25) && isBottomOpen) {
                            //向下滑动
                            startBottomAnimator();
                        } else if (curPosY - posY < 0 && (Math.abs(curPosY - posY) > 25) && !isBottomOpen) {
                            //向上滑动
                            startBottomAnimator();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void startBottomAnimator() {
        // The scaleX animator runs from 1 to 1 alongside the slide, so only the horizontal slide
        // changes the panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mToDownTv.setVisibility(View.INVISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator anim = ObjectAnimator.ofFloat(mBottomRootRl, "scaleX", 1.0F, 1.0F);
            ObjectAnimator moveIn = new ObjectAnimator();
                // When open, the panel slides from 0 to bottomMoveWidth; when closed, it slides
                // back to 0 over 500 ms.
                moveIn = ObjectAnimator.ofFloat(mBottomRootRl, "translationX", isBottomOpen ? 0 : bottomMoveWidth, isBottomOpen ? bottomMoveWidth : 0);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(anim).with(moveIn);
            animatorSet.start();
            // The flag flips right after start, so the end listener sees the new state.
            mToTopIv.setImageResource(isBottomOpen ? R.mipmap.to_top : R.mipmap.to_down);
            isBottomOpen = !isBottomOpen;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The lower arrow is shown only after the panel has finished sliding away.
                    mToDownTv.setVisibility(isBottomOpen ? View.INVISIBLE : View.VISIBLE);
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

    //权限获取(通过EasyPermission)
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Code 1 repeats the record toggle and code 2 repeats the snapshot that was waiting for
        // permission.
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
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 当拒绝了权限，并且选择了"禁止提示"时
        if (requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 3) {
            // Only permanently denied permissions lead to the dialog that sends the user to app
            // settings; a plain denial does nothing.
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
