/*
 * Shows the report messages with video attachments that the message center holds for one device,
 * as a paged list whose items can be selected, and opens recorded playback for a tapped item.
 * onCreate reads the device and product ids from the intent, sets up the shared camera P2P object
 * and a dp listener, and then loads the first page of 20 messages; reaching the list end schedules
 * the next page through mHandler. A tap either opens the attached image, when the stored dp "110"
 * value is not 1, or connects over P2P, queries that day's recorded time slices and launches a
 * playback screen for the slice that parsePlaybackData picks. A selection mode toggled from the
 * title bar lets checked messages be deleted on the server, after which the list reloads. SDK
 * callbacks post what codes to mHandler, which shows toasts, closes the loading dialog or starts
 * playback.
 */
package com.lantelio.pet.activity.feed.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.single_ipc.FullScreenHistoryPlaybackActivity;
import com.lantelio.pet.activity.single_ipc.HistoryPlaybackActivity;
import com.lantelio.pet.activity.single_ipc.MotionDetectionSettingsActivity;
import com.lantelio.pet.adapters.MontionDetectionNewAdapter;
import com.lantelio.pet.bean.MotionDetectionBean;
import com.lantelio.pet.bean.RecordInfoBean;
import com.lantelio.pet.bean.TimePieceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.feed.HistoryCameraPlayListDelegate;
import com.lantelio.pet.dialog.DeleteDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.MyTitleBar;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuya.smart.sdk.bean.message.MessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's callback, the pull-to-refresh listener, the click handler for the delete
 * and settings views, and the adapter's load-more listener.
 */
public class HistoryCameraPlayListActivity extends ActivityPresenter<HistoryCameraPlayListDelegate> implements MontionDetectionNewAdapter.CallBack, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * True while selection mode is on; the right title button reads it to decide whether to enter
     * or leave that mode.
     */
    private boolean isHook = false;
    private String mDevId, mProductId;
    /**
     * Backing list for the adapter. getRyList clears it and getMoreRyList appends to it, and its
     * size is the offset for the next page request.
     */
    private ArrayList<MotionDetectionBean> mMotionDetectionList = new ArrayList<>();
    private MontionDetectionNewAdapter mAdapter;
    /**
     * Ids of the checked messages, collected on each delete click and sent to deleteMessages.
     */
    private List<String> mMessageIdList;
    /**
     * Only ever compared with 1. When it equals 1, a tap takes the playback path and the adapter
     * gets true as its third argument. It is set from dp "110" in onCreate and on each dp update.
     */
    private double mSDStatus = 0;

    /**
     * Maps a list position to its checked flag and is rebuilt together with mMotionDetectionList;
     * onMoreItemClick replaces it with the adapter's map.
     */
    private HashMap<Integer, Boolean> mCheckStatue;
    private DeleteDialog mDeleteDialog;

    //回放时间片段的起止时间
    private int mStartTime;
    /**
     * Together with mStartTime, set by parsePlaybackData to the chosen slice and passed as extras
     * to the playback screen.
     */
    private int mEndTime;
    /**
     * Incremented when a page yields 20 kept items and reset to 1 on refresh; the request offsets
     * come from the list size instead.
     */
    private int page = 1;
    /**
     * Device instance used only for the dp listener; it is unregistered and destroyed in
     * onDestroy.
     */
    private ITuyaDevice mTuyaDevice;
    /**
     * Same object as AppConfig.sCameraP2P, so connection state is shared with any other screen
     * that uses that static.
     */
    private ITuyaSmartCameraP2P mCameraP2P;
    /**
     * Set to true only when p2pConnect succeeds; onResume does nothing with the camera until then.
     */
    private boolean isIPCCreateSuccess = false;
    /**
     * Read from the intent and passed on to the adapter and to ImageViewActivity.
     */
    private boolean isHor=false;

    /**
     * SDK callbacks route their UI work through this handler by what code, and the delayed
     * load-more request and post-delete reload are queued on it too.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Posted when a P2P connect or a slice query fails; shows the disconnect toast and
                // closes the loading dialog.
                case 20598:
                    LanguageManager.languageSwitch(HistoryCameraPlayListActivity.this, BaseConfig.language);
                    ToastUtil mToastUtil = new ToastUtil();
                    mToastUtil.Short(HistoryCameraPlayListActivity.this, R.string.camera_disconnect).show();
                    Tip.closeLoadDialog();
                    break;
                case 2048: //没录像
                    // Posted when the selected date string has no usable form, or when no slice
                    // matched while the camera is still connecting.
                    LanguageManager.languageSwitch(HistoryCameraPlayListActivity.this, BaseConfig.language);
                    ToastUtil mToastUtil2 = new ToastUtil();
                    mToastUtil2.Short(HistoryCameraPlayListActivity.this, R.string.ipc_no_video).show();
                    Tip.closeLoadDialog();
                    break;
                case 2049: //有录像
                    // msg.obj carries the selected message time as a string; the start and end
                    // extras are the slice chosen by parsePlaybackData, so this case must follow a
                    // successful parse.
                    LanguageManager.setLanguage(HistoryCameraPlayListActivity.this);
                    String selectTime = (String) msg.obj;
                    Tip.closeLoadDialog();
                    Intent intent;
                    // Product types 20 and 24 open the full-screen playback screen; every other
                    // type opens the normal one.
                    if (DeviceUtil.getTuyaDeviceType(mProductId) == 20 || DeviceUtil.getTuyaDeviceType(mProductId) == 24) {
                        intent = new Intent(HistoryCameraPlayListActivity.this, FullScreenHistoryPlaybackActivity.class);
                    } else {
                        intent = new Intent(HistoryCameraPlayListActivity.this, HistoryPlaybackActivity.class);
                    }
                    intent.putExtra("selectDate", selectTime);
                    intent.putExtra("devId", mDevId);
                    intent.putExtra("startTime", mStartTime);
                    intent.putExtra("endTime", mEndTime);
                    intent.putExtra("endTime", mEndTime);
                    startActivity(intent);
                    break;
                case 2050:
                    // Sent by onLoadMoreRequested with a 3000 ms delay, so the next page is
                    // fetched here.
                    getMoreRyList();
                    break;

                case 2051:
                    Tip.closeLoadDialog();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Forwards session status changes to the base class only. It is registered in initCamera and
     * onResume and removed in onPause.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object camera, int sessionId, int sessionStatus) {
            super.onSessionStatusChanged(camera, sessionId, sessionStatus);
        }
    };

    @Override
    protected Class<HistoryCameraPlayListDelegate> getDelegateClass() {
        return HistoryCameraPlayListDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initList must run before getRyList, because the result callback writes into mAdapter and
        // mCheckStatue. The dp value is read before getRyList so that the adapter gets the right
        // flag with the first data.
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        mProductId = getIntent().getStringExtra("productId");

        isHor = getIntent().getBooleanExtra("isHor", false);
        // The device instance must exist before devListener registers on it.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        initCamera();
        devListener();
        //读取SD卡状态
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        Log.e("setDatesetDate", "dp" + dps);
        if (dps != null) {
            // The value is cast to int only after dp2Integer accepts it, and is then stored
            // widened into the double field.
            if (StaticUtils.dp2Integer(dps, "110")) {
                mSDStatus = (int) dps.get("110");
            }
        }
        initList();
        initData();
        setTitleBar();
        getRyList();

    }


    @Override
    protected void onResume() {
        super.onResume();
        LanguageManager.setLanguage(this);
        // Until the first connect succeeds, resuming neither registers the listener nor
        // reconnects.
        if (!isIPCCreateSuccess) return;
        if (null != mCameraP2P) {
            // Registers the listener again, since onPause removed it, and reconnects only if no
            // connection is in progress.
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            Log.e("initP2P_onResume2", "   isConnecting:" + mCameraP2P.isConnecting());
            if (!mCameraP2P.isConnecting()) {
                p2pConnect();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mCameraP2P) {
            // Playback on the shared P2P instance is stopped, and this screen's listener removed,
            // whenever this screen leaves the foreground; onResume registers it again.
            mCameraP2P.stopPlayBack(null);
            mCameraP2P.removeOnP2PCameraListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Clears every pending message and runnable, including the delayed 2050 load-more and
            // the one-second reload after a delete, so neither runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mTuyaDevice) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    private void devListener() {
        // Each dp update is parsed from JSON. mSDStatus changes only when key "110" holds a
        // double, and the adapter is not told, so the new value takes effect on the next click or
        // load.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Log.e("setDatesetDate", "onDpUpdate" + s + "    " + s1);
                Map<String, Object> map = CommonUtils.json2map(s1);
                if (StaticUtils.dp2Double(map, "110")) {
                    mSDStatus = (double) map.get("110");
                }
            }

            @Override
            public void onRemoved(String s) {

            }

            @Override
            public void onStatusChanged(String s, boolean b) {

            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {
                ILogger.d("onDpUpdate:s:" + s + ",s1:" + s);
            }
        });
    }

    private void initData() {
        mMessageIdList = new ArrayList<>();

        viewDelegate.mTitleBar.setOnLeftButtonClickListener(new MyTitleBar.OnLeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // The two visibility checks are independent: the icon means back, the text means
                // select-all toggle.
                if (viewDelegate.mTitleBar.isLeftIvVisibility()) {
                    onBackPressed();
                }
                if (viewDelegate.mTitleBar.isLeftTvVisibility()) {
                    //全选
                    if (viewDelegate.mTitleBar.getLeftTvText().equals(getResources().getString(R.string.select_all))) {
                        viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.deselectAll));
                        mAdapter.setAllChoose(true);
                        // The delete button background marks whether anything is selected:
                        // bg_btn_normal when items are selected, bg_btn_press when none are.
                        viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_normal);
                    } else {
                        //全不选
                        viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.select_all));
                        mAdapter.setAllChoose(false);
                        viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_press);
                    }
                }
            }
        });

        viewDelegate.mTitleBar.setOnRightButtonClickListener(new MyTitleBar.OnRightButtonClickListener() {
            @Override
            public void OnRightButtonClick(View v) {
                LanguageManager.languageSwitch(HistoryCameraPlayListActivity.this, BaseConfig.language);
                // Entering selection mode shows the check boxes, a select-all text and the delete
                // button. Leaving it hides them and sets the flag for each current position back
                // to false.
                if (!isHook) {
                    isHook = true;
                    mAdapter.setIsShow(true);
                    viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.cancel));
                    viewDelegate.mTitleBar.setLeftTvVisibility(true);
                    viewDelegate.mTitleBar.setLeftTv(getResources().getString(R.string.select_all));
                    viewDelegate.mDeleteTv.setVisibility(View.VISIBLE);
                    viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_press);
                } else {
                    isHook = false;
                    mAdapter.setIsShow(false);
                    for (int i = 0; i < mMotionDetectionList.size(); i++) {
                        mCheckStatue.put(i, false);
                    }
                    viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.select));
                    viewDelegate.mDeleteTv.setVisibility(View.GONE);
                    viewDelegate.mTitleBar.setLeftIvVisibility(true);
                    viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_press);
                }
            }
        });

    }

    protected void setTitleBar() {
        // Sets the initial title bar state, with the right title reading "select" so the first
        // press enters selection mode.
        viewDelegate.mTitleBar.initViewsVisible(true, false, true, false, true, true, true);
        viewDelegate.mTitleBar.setLeftIcon(R.mipmap.btn_return_gray);
        viewDelegate.mTitleBar.setAppTitle(getString(R.string.housekeeping));
        viewDelegate.mTitleBar.setRightTvVisibility(true);
        viewDelegate.mTitleBar.setRightTitle(getResources().getString(R.string.select));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // Routes the delete button and settings icon clicks to onClick.
        viewDelegate.setOnClickListener(this, R.id.delete_tv);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
    }

    /**
     * 初始化可刷新recycleView
     */
    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(HistoryCameraPlayListActivity.this);
        mAdapter = new MontionDetectionNewAdapter(mMotionDetectionList, isHor);
        mAdapter.setOnLoadMoreListener(this, viewDelegate.mRecyclerView);
        mAdapter.setCallBackListener(this);
        // Created here, before getRyList runs, because its callback clears and refills this map.
        mCheckStatue = new HashMap<>();
        viewDelegate.mRecyclerView.setAdapter(mAdapter);
        viewDelegate.mRecyclerView.setLayoutManager(manager);
        viewDelegate.mRefreshLayout.setOnRefreshListener(this);

    }


    /**
     * 获取消息中心消息
     */
    private void getRyList() {
        viewDelegate.mRefreshLayout.setRefreshing(true);
        // Always requests offset 0, with a size of 20, for MSG_REPORT messages of this device, and
        // on success replaces the list and the check map. Messages without attached videos are
        // skipped. For example, if 20 come back and 3 lack videos, 17 are kept, size is not 20,
        // and loadMoreEnd(true) turns paging off.
        TuyaHomeSdk.getMessageInstance().getMessageListByMsgSrcId(0, 20, MessageType.MSG_REPORT, mDevId, new ITuyaDataCallback<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean result) {
                viewDelegate.mRefreshLayout.setRefreshing(false);
                mMotionDetectionList.clear();
                mCheckStatue.clear();
                List<MessageBean> list = result.getDatas();
                int mPageIndicatorListSize = list.size();
                int size = 0;
                for (int i = 0; i < mPageIndicatorListSize; i++) {
                    if (list.get(i).getAttachVideos() == null) {
                        continue;
                    }
                    MotionDetectionBean motionDetectionBean = new MotionDetectionBean();
                    // A missing picture becomes "" rather than null, so the image screen always
                    // gets a string.
                    motionDetectionBean.setAttachImg(TextUtils.isEmpty(list.get(i).getAttachPics()) ? "" : list.get(i).getAttachPics());
                    motionDetectionBean.setDateTime(list.get(i).getDateTime());
                    motionDetectionBean.setId(list.get(i).getId());
                    motionDetectionBean.setTime(list.get(i).getTime());
                    mMotionDetectionList.add(motionDetectionBean);
                    // The key is the item's position in mMotionDetectionList, which onClick later
                    // uses to find message ids.
                    mCheckStatue.put(mMotionDetectionList.size() - 1, false);
                    size++;
                }

                mAdapter.setDataList(mMotionDetectionList, mCheckStatue, mSDStatus == 1);
                if (size == 20) {
                    page++;
                } else {
                    mAdapter.loadMoreEnd(true);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On error only the spinner stops; the list shown before stays as it was.
                viewDelegate.mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onSingleItemClick(MotionDetectionBean motionDetectionBean) {

    }

    @Override
    public void onMoreItemClick(HashMap<Integer, Boolean> list) {
        // If no value is false, the label becomes "deselect all"; an empty map also gives
        // "deselect all", since containsValue(false) is then false.
        mCheckStatue = list;
        if (mCheckStatue.containsValue(true)) {//有选中项
            viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_normal);
        } else {
            viewDelegate.mDeleteTv.setBackgroundResource(R.drawable.bg_btn_press);
        }
        //控制titleBar上的按钮状态
        viewDelegate.mTitleBar.setLeftTv(!mCheckStatue.containsValue(false) ? getResources().getString(R.string.deselectAll) : getResources().getString(R.string.select_all));

    }

    @Override
    public void onItemClick(int position, MotionDetectionBean motionDetectionBean) {
        LanguageManager.setLanguage(this);
        // The loading dialog is shown first. It is closed right away on the image path, and by a
        // handler case on the playback path.
        Tip.showLoadDialog(this);
        // Any mSDStatus other than 1 opens the attached image instead of recorded playback.
        if (mSDStatus != 1) {
            Tip.closeLoadDialog();
            Intent intent = new Intent(this, ImageViewActivity.class);
            intent.putExtra("videoImagePath", motionDetectionBean.getAttachImg());
            intent.putExtra("isHor", isHor);
            startActivity(intent);
            return;
        }

        if (null != mCameraP2P) {
            Log.e("checkIsFoundInTFCard", "000   isConnecting  " + mCameraP2P.isConnecting());
            if (!mCameraP2P.isConnecting()) {
                // If no connection is in progress, the app connects first and queries slices only
                // after it succeeds; a failure posts the disconnect case.
                mCameraP2P.connect(mDevId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int sessionId, int requestId, String data) {
                        checkIsFoundInTFCard(motionDetectionBean);
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        mHandler.sendEmptyMessageDelayed(20598, 0);
                    }
                });
            } else {
                checkIsFoundInTFCard(motionDetectionBean);
            }
        } else {
            // With no P2P object, the tap only starts camera setup and no slice query is made for
            // it.
            initCamera();
        }
    }


    @Override
    public void onRefresh() {
        // Resets the counter and reloads from offset 0.
        page = 1;
        getRyList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_tv:
                // Does nothing unless at least one entry is checked.
                if (mCheckStatue.containsValue(true)) {
                    LanguageManager.languageSwitch(this, BaseConfig.language);
                    mMessageIdList.clear();
                    mDeleteDialog = new DeleteDialog(HistoryCameraPlayListActivity.this, getResources().getString(R.string.hint), getResources().getString(R.string.delete_select_video));
                    mDeleteDialog.show();

                    for (int i = 0; i < mMotionDetectionList.size(); i++) {
                        // Positions can be missing from the map, so a null flag is skipped before
                        // it is unboxed.
                        if (mCheckStatue.get(i) != null) {
                            if (mCheckStatue.get(i)) {
                                mMessageIdList.add(mMotionDetectionList.get(i).getId());
                            }
                        }
                    }
                    // The confirm and cancel listener is attached right after show, so it is in
                    // place before the user can press a button.
                    deleteDialog();
                }
                break;
            case R.id.set_iv:
                LanguageManager.setLanguage(this);
                Intent intent = new Intent(this, MotionDetectionSettingsActivity.class);
                intent.putExtra("devId", mDevId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 删除
     */
    private void deleteDialog() {
        // Cancel only dismisses the dialog; confirm dismisses it and sends the collected ids for
        // deletion.
        mDeleteDialog.setOnDeleteOnclickListener(new DeleteDialog.onDeleteOnclickListener() {
            @Override
            public void onCancelClick() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                mDeleteDialog.dismiss();
                cleanAllMsg();
            }
        });
    }

    private void cleanAllMsg() {
        // On success the spinner shows and the list reloads from offset 0 one second later through
        // mHandler; errors are ignored.
        TuyaHomeSdk.getMessageInstance().deleteMessages(mMessageIdList, new IBooleanCallback() {
            @Override
            public void onSuccess() {
                viewDelegate.mRefreshLayout.setRefreshing(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getRyList();
                    }
                }, 1000);
            }

            @Override
            public void onError(String code, String error) {
            }
        });
    }

    /**
     * 检查所选时间的录像是否存在
     */
    private void checkIsFoundInTFCard(MotionDetectionBean motionDetectionBean) {
        //所选时间的具体日期
        String selectDate = DateUtils.getDateToString(motionDetectionBean.getTime());

        try {
            if (TextUtils.isEmpty(selectDate) || !selectDate.contains("-")) {//不包含具体年月日，就是错的
                mHandler.sendEmptyMessageDelayed(2048, 0);

            }
            //所选时间的具体日期
            String[] timeAy = selectDate.split("-");
            int year = StaticUtils.parseInt(timeAy[0]);
            int month = StaticUtils.parseInt(timeAy[1]);
            int day = StaticUtils.parseInt(timeAy[2]);
            // Asks the camera for every recorded slice of that day; the callback decides between
            // the playback case and the no-video case.
            mCameraP2P.queryRecordTimeSliceByDay(year, month, day, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("checkIsFoundInTFCard", "1111   onSuccess  " + mCameraP2P.isConnecting() + "    data：" + data);

                    // The message time is used both as the stamp to match against slice times and,
                    // as a string, as the selectDate extra.
                    if (parsePlaybackData(data, motionDetectionBean.getTime())) { //录像存在
                        Message message = new Message();
                        message.what = 2049;
                        message.obj = String.valueOf(motionDetectionBean.getTime());
                        mHandler.sendMessage(message);
                    } else {
                        Log.e("checkIsFoundInTFCard", "2222   isConnecting  " + mCameraP2P.isConnecting());
                        // The no-video toast is posted only while the camera still reports
                        // connecting; otherwise nothing is posted from this branch.
                        if (mCameraP2P.isConnecting()) {
                            mHandler.sendEmptyMessageDelayed(2048, 0);
                        }

                    }
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("checkIsFoundInTFCard", "3333   onFailure  " + errCode);
                    mHandler.sendEmptyMessageDelayed(20598, 0);
                }
            });
        } catch (JSONException e) {
            // Closes the loading dialog and shows the disconnect toast.
            e.printStackTrace();
            Tip.closeLoadDialog();
            Log.e("checkIsFoundInTFCard", "4444   JSONException  " + e.toString());
            mHandler.sendEmptyMessageDelayed(20598, 0);
        }

    }

    /**
     * @param data        查询回放片数据解析
     * @param selectStamp 所选时间的时间戳
     */
    private boolean parsePlaybackData(Object data, long selectStamp) {
        Log.e("parsePlaybackData", "selectStamp  " + selectStamp);
        // Parses the query result into a RecordInfoBean and walks its slices in order. A slice is
        // accepted if it contains the stamp or lies within 600 of it, and the chosen slice's
        // bounds go into mStartTime and mEndTime. It returns false when count is 0 or there are no
        // items.
        RecordInfoBean recordInfoBean = JSONObject.parseObject(data.toString(), RecordInfoBean.class);
        if (recordInfoBean.getCount() != 0) {
            List<TimePieceBean> list = recordInfoBean.getItems();
            if (null != list && list.size() != 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {    //循环遍历时间片
                    // A first slice that starts up to 600 s after the selection is the one that
                    // plays.
                    if (i == 0 && list.get(i).getStartTime() > selectStamp) {//第一个片段的起始在所选时间之后
                        //计算之间差值
                        if ((list.get(i).getStartTime() - selectStamp) > 600) {
                            return false;
                        } else {
                            mStartTime = list.get(i).getStartTime();
                            mEndTime = list.get(i).getEndTime();
                            return true;
                        }
                    }

                    // With the last slice being 1000–2000 and a stamp of 2400, the gap is 400,
                    // which is within 600, so that slice is used.
                    if (i == size - 1 && selectStamp > list.get(i).getEndTime()) {//最后一个片段的结束在所选时间之前
                        //计算之间差值
                        if ((selectStamp - list.get(i).getEndTime()) > 600) {
                            return false;
                        }
                        mStartTime = list.get(i).getStartTime();
                        mEndTime = list.get(i).getEndTime();
                        return true;
                    }

                    if (selectStamp >= list.get(i).getStartTime() && selectStamp <= list.get(i).getEndTime()) {//所选时间在某个时间片段内
                        mStartTime = list.get(i).getStartTime();
                        mEndTime = list.get(i).getEndTime();
                        return true;
                    }

                    // Returning at the last index also keeps the gap check below from reading
                    // list.get(i + 1) past the end.
                    if (i == size - 1) {//没有更合适的片段，就返回最后一个片段的值
                        mStartTime = list.get(i).getStartTime();
                        mEndTime = list.get(i).getEndTime();
                        return true;
                    }

                    // With slices 1000–2000 and 3000–4000, a stamp of 2800 is 200 from the next
                    // slice, so the next slice plays. A stamp of 2500 is 500 from both; because
                    // the test is a strict greater-than, the tie goes to the earlier slice.
                    if (selectStamp >= list.get(i).getEndTime() && selectStamp <= list.get(i + 1).getStartTime()) {//所选时间在两个时间片之间
                        if (Math.abs(selectStamp - list.get(i).getEndTime()) > Math.abs(list.get(i + 1).getStartTime() - selectStamp)) {//离下一个时间片近
                            if (Math.abs(list.get(i + 1).getStartTime() - selectStamp) <= 600) { //跟下一个的差值不超过600s，就播放下一个时间片段
                                mStartTime = list.get(i + 1).getStartTime();
                                mEndTime = list.get(i + 1).getEndTime();
                                return true;
                            }
                            return false;
                        } else { //离上一个时间片近
                            if (Math.abs(selectStamp - list.get(i).getEndTime()) <= 600) {//跟上一个的差值不超过600s，就播放上一个时间片段
                                mStartTime = list.get(i).getStartTime();
                                mEndTime = list.get(i).getEndTime();
                                return true;
                            }
                            return false;
                        }
                    }
                }

            }
        }
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Defers the page fetch by 3000 ms through the handler instead of loading right away.
        mHandler.sendEmptyMessageDelayed(2050, 3000);

    }

    /**
     * 加载更多数据
     */
    private void getMoreRyList() {
        // The offset is the number of items kept so far, with a page size of 20.
        TuyaHomeSdk.getMessageInstance().getMessageListByMsgSrcId(mMotionDetectionList.size(), 20, MessageType.MSG_REPORT, mDevId, new ITuyaDataCallback<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean result) {
                viewDelegate.mRefreshLayout.setRefreshing(false);
                List<MessageBean> list = result.getDatas();
                int size = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAttachVideos() == null) {
                        continue;
                    }
                    MotionDetectionBean motionDetectionBean = new MotionDetectionBean();
                    motionDetectionBean.setAttachImg(TextUtils.isEmpty(list.get(i).getAttachPics()) ? "" : list.get(i).getAttachPics());
                    motionDetectionBean.setDateTime(list.get(i).getDateTime());
                    motionDetectionBean.setId(list.get(i).getId());
                    motionDetectionBean.setTime(list.get(i).getTime());
                    mMotionDetectionList.add(motionDetectionBean);
                    // Check keys here are the list positions of the kept items.
                    mCheckStatue.put(mMotionDetectionList.size() - 1, false);
                    size++;
                }

                mAdapter.setMoreDataList(mMotionDetectionList, mCheckStatue, mSDStatus == 1);
                if (size == 20) {
                    page++;
                    // Paging stays open only when a full 20 items were kept; fewer ends it.
                    mAdapter.loadMoreComplete();
                } else {
                    //加载条设置不可见
                    mAdapter.loadMoreEnd(true);
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Marks the load as failed so the adapter can offer a retry.
                mAdapter.loadMoreFail();
            }
        });

    }

    /**
     * 功能初始化。
     */
    private void initCamera() {
        ITuyaIPCCore mCameraInstance = TuyaIPCSdk.getCameraInstance();
        // Creates the shared P2P object once, and only when the SDK returns a camera instance;
        // later calls reuse AppConfig.sCameraP2P.
        if (mCameraInstance != null && AppConfig.sCameraP2P == null) {
            AppConfig.sCameraP2P = mCameraInstance.createCameraP2P(mDevId);
        }
        mCameraP2P = AppConfig.sCameraP2P;
        // The listener is registered before connecting so that session status changes during the
        // connect reach it.
        mCameraP2P.registerP2PCameraListener(p2pCameraListener);
        p2pConnect();
    }

    /**
     * 连接IPC设备。
     */
    private void p2pConnect() {
        // Skips the call while a connection is in progress. Success sets isIPCCreateSuccess, which
        // is what lets onResume reconnect; failure is only logged.
        if (null != mCameraP2P && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(mDevId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    isIPCCreateSuccess = true;
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("initP2P_onCreate", "   initCamera  onFailure");
                }
            });
        }
    }


}
