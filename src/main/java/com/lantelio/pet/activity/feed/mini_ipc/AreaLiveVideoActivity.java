/*
 * Shows a live preview from a camera device over a P2P session and lets the user place and remove
 * up to two six-point zones drawn over it, then saves them to the device's data point "169".
 * onCreate sets up the camera and starts the connection. The connect result is posted to mHandler,
 * and a successful connection starts the preview. When the preview starts, the stored zones are
 * loaded and the zone editor appears. Zones are held on the device in a 1920 by 1080 space and on
 * screen in view pixels, and mScalingRatio converts in both directions. The P2P camera object is
 * kept in AppConfig.sCameraP2P and reused, so on destroy this activity only detaches its listener
 * from it.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.boredream.bdvideoplayer.utils.DisplayUtils;
import com.google.gson.Gson;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.deletages.AreaiVideoDelegate;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.MessageUtil;
import com.lantelio.pet.utils.NetUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.WeakHandler;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.DragPolygonView;
import com.sunchen.netbus.NetStatusBus;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity also implements OnP2PCameraListener, but every callback of that interface is empty
 * here; the listener actually registered with the camera is p2pCameraListener.
 */
public class AreaLiveVideoActivity extends ActivityPresenter<AreaiVideoDelegate> implements View.OnClickListener, OnP2PCameraListener {

    private static final String TAG = "MiniLiveVideoActivity";
    private ITuyaDevice mTuyaDevice;// Used to control dp points

    /**
     * Camera instance
     */
    private ITuyaSmartCameraP2P mCameraP2P;

    private static final int DEVICE_SETTING_REQUEST_CODE = 100; // Device Settings Request Code
    private static final int GET_DATA_ERROR = 128;
    public static final int INIT_CAMERA = 130;// Initialize the camera

    private boolean isFirst = true;
    private String devId;

    private FdwTipsDialog tipsDialog;

    /**
     * Device pixels per on-screen pixel along the width, set by limitRange: multiply to go from
     * view to device, divide to go from device to view. It stays 1.0 until limitRange runs.
     */
    private float mScalingRatio = 1.0f;// screen rate
    /**
     * Detect Wide Aspect Ratio
     */
    private static final int ASPECT_RATIO_WIDTH = 9;
    /**
     * Detect Height Aspect Ratio
     */
    private static final int ASPECT_RATIO_HEIGHT = 16;

    /**
     * Set only when a preview has started; onResume does nothing until then.
     */
    private boolean isIPCCreateSuccess;
    /**
     * Index of the polygon last released in the overlay, as reported by onStopTrackingTouch; the
     * remove and confirm buttons read it, and a removal resets it to 0.
     */
    private int mCurPolygonPosition;

    /**
     * Zones in device coordinates, each a list of [x, y] pairs. Rebuilt on confirm and serialised
     * with Gson as nested arrays, e.g. [[[421,650],[687,1030],...]].
     */
    private List<List<Integer[]>> mAreaJsonList = new ArrayList<>();


    /**
     * Registered with the camera in initCamera and onResume; it only passes session status changes
     * on to the base class.
     */
    private AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object o, int first, int second) {
            super.onSessionStatusChanged(o, first, second);
        }

    };

    /**
     * The connect callbacks post their result here as message 2033 instead of acting inside the
     * SDK callback.
     */
    private WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_ERROR:
                    ILogger.d("GET_DATA_ERROR");
                    Tip.closeLoadDialog();
                    break;
                case 2018: // recorder start failed
                    new ToastUtil().Short(AreaLiveVideoActivity.this,"record start fail").show();
                    break;
                // Rebuilds the camera view only when a network connection exists. Clearing isFirst
                // means later p2pConnect calls skip the setMute call.
                case INIT_CAMERA:
                    if (NetUtils.ifConnectionNet(MyApplication.getInstance())) {
                        isFirst = false;
                        initCamera();
                    }
                    break;
                case 2033: // channel connect result
                    handleConnect(msg);
                    break;
            }
            return false;
        }
    });

    @Override
    protected Class<AreaiVideoDelegate> getDelegateClass() {
        return AreaiVideoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // The device id must arrive under "ipcDevId"; the camera, the device handle and the dp
        // reads all use it.
        devId = getIntent().getStringExtra("ipcDevId");
        String devName = getIntent().getStringExtra("devName");
        viewDelegate.mTitleCenterTv.setText(TextUtils.isEmpty(devName) ? "" : devName);
        // Order matters: initData gives the live view its 16:9 size, and limitRange then copies
        // that height to the zone overlay.
        initData();
        limitRange();

        Log.e("initCameraP2P", "onCreate");
    }

    private void limitRange() {
        float screenWidth = DisplayUtils.getScreenWidthPixels(this);

        RelativeLayout.LayoutParams lllParams = (RelativeLayout.LayoutParams) viewDelegate.mLivePlayView.getLayoutParams();
        Log.e("limitRange", "Width:" + lllParams.width + "    Height:" + lllParams.height);
        // For example, a screen 1080 px wide gives 1920 / 1080 = 1.7778 after "%.4f" formatting,
        // so device x 1920 lands at about view x 1080.
        mScalingRatio = Float.parseFloat(StaticUtils.stringFormat("%.4f", 1920 / screenWidth));

        RelativeLayout.LayoutParams rlpParams = (RelativeLayout.LayoutParams) viewDelegate.mDpv.getLayoutParams();
        // The overlay takes the preview's height so zone points line up with the picture; its
        // width is left as laid out.
        rlpParams.height = lllParams.height;
        viewDelegate.mDpv.setLayoutParams(rlpParams);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // There is nothing to resume or reconnect until a preview has succeeded once.
        if (!isIPCCreateSuccess)
            return;
        viewDelegate.mLivePlayView.onResume();
        // Re-registers the listener and reconnects only when the session is not reported as
        // connecting.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);
            p2pConnect();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        viewDelegate.mLivePlayView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The NetStatusBus registration is tied to the visible lifetime, from onStart to onStop.
        NetStatusBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStatusBus.getInstance().unregister(this);
    }

    private void initData() {
        // initCamera must run first because p2pConnect needs mCameraP2P, which initCamera sets
        // from the shared instance.
        initCamera();
        p2pConnect();
        bindListener();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // For example, a width of 1080 gives 1080 * 9 / 16 = 607 with integer division, a 16:9
        // preview.
        int height = width * ASPECT_RATIO_WIDTH / ASPECT_RATIO_HEIGHT;

        viewDelegate.mLoadingIndicatorView.setVisibility(View.VISIBLE);
        viewDelegate.mLivePlayView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        viewDelegate.mAreaTv1.setText(getString(R.string.ipc_area) + " 1");
        viewDelegate.mAreaTv2.setText(getString(R.string.ipc_area) + " 2");

        // This device handle is used later to register dp callbacks in getData and to publish
        // zones in controlDp.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        // The dialog is shown only when there is no network at startup, and confirming it closes
        // this screen.
        tipsDialog = new FdwTipsDialog(this, getResources().getString(R.string.net_is_normal    ), false);
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                if (!isFinishing())
                    tipsDialog.dismiss();
                finish();
            }
        });

        if (!NetUtils.ifConnectionNet(getApplicationContext())) {
            // 当前未连接网络，弹出提示框
            if (tipsDialog != null && !isFinishing()) {
                tipsDialog.show();
            }
        }

        // p2pConnect above already ran with the field's initial true. Resetting it here means
        // calls from onResume also apply setMute, until an INIT_CAMERA message clears it.
        isFirst = true;
    }

    // Gets the status of the device
    private void getData() {
        // Dp "169" holds a JSON array of polygons, and each polygon is an array of [x, y] integer
        // pairs in device space. Each valid polygon is drawn on the overlay after dividing by
        // mScalingRatio.
        Map dps = StaticUtils.getDps(devId);
        Log.e("DP--getDps", "dp" + dps);
        if (dps != null) {
            boolean dp169 = StaticUtils.dp2String(dps, "169");
            if (dp169) {
                String dpString169 = (String) dps.get("169");
                if (TextUtils.isEmpty(dpString169))
                    return;
                JSONArray jsonArray = null;
                try {
                    // An unparsable value leaves jsonArray null, so no zones are drawn, but the
                    // device listener below is still registered.
                    jsonArray = JSON.parseArray(dpString169);
                } catch (Exception e) {
                    // unparsable value: no zones are drawn
                }
                if (jsonArray != null && jsonArray.size() > 0) {
                    int size = jsonArray.size();
                    for (int i = 0; i < size; i++) {
                        // Each element must itself be a JSON array of points, and each point a
                        // JSON array; only the first two numbers of a point are read.
                        JSONArray subJsonArray = (JSONArray) jsonArray.get(i);
                        if (subJsonArray != null && subJsonArray.size() > 0) {
                            List<Integer[]> list = new ArrayList<>();
                            int subSize = subJsonArray.size();
                            for (int k = 0; k < subSize; k++) {
                                JSONArray subSubJsonArray = (JSONArray) subJsonArray.get(k);
                                if (subSubJsonArray != null) {
                                    Integer[] integers = subSubJsonArray.toArray(new Integer[]{});
                                    list.add(integers);
                                }
                            }
                            // A polygon is drawn only if it has exactly six points, and only while
                            // fewer than two are drawn, so further stored polygons are ignored.
                            // Example: device (421, 650) at ratio 1.7778 becomes about (236.8,
                            // 365.6).
                            if (list.size() == 6)
                                if (viewDelegate.mDpv.getPolygonSum() < 2) {
                                    viewDelegate.mDpv.addPolygon(
                                            new PointF(list.get(0)[0] / mScalingRatio, list.get(0)[1] / mScalingRatio),
                                            new PointF(list.get(1)[0] / mScalingRatio, list.get(1)[1] / mScalingRatio),
                                            new PointF(list.get(2)[0] / mScalingRatio, list.get(2)[1] / mScalingRatio),
                                            new PointF(list.get(3)[0] / mScalingRatio, list.get(3)[1] / mScalingRatio),
                                            new PointF(list.get(4)[0] / mScalingRatio, list.get(4)[1] / mScalingRatio),
                                            new PointF(list.get(5)[0] / mScalingRatio, list.get(5)[1] / mScalingRatio));
                                    Log.e("devListener", " Sum222 " + viewDelegate.mDpv.getPolygonSum());
                                }
                        }
                    }
                    Log.e("devListener", " Sum333 " + viewDelegate.mDpv.getPolygonSum());
                    // The zone labels are refreshed only when the stored array was non-empty.
                    showAreaTip();
                }
            }
        }

        // DP point callbacks
        mTuyaDevice.registerDevListener(new IDevListener() {

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Updates are only logged; the overlay is not redrawn from them. This listener is
                // registered again each time getData runs, that is, on each successful preview.
                Log.e("DP--onDpUpdate", CommonUtils.json2map(dpStr).toString());
            }

            @Override
            public void onRemoved(String devId) {
                // When deleting the device, finish it again.
                finish();
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                // Going offline closes the screen, as does removal of the device above; coming
                // online does nothing.
                if (online) {
                    // Device Online

                } else {
                    // Offline equipment
                    finish();
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                // Device Network Status Change Callback
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                // Device information updated callback
            }
        });
    }


    private void bindListener() {

        viewDelegate.setOnClickListener(this, R.id.back_tv);
        viewDelegate.setOnClickListener(this, R.id.live_port_refresh);
        viewDelegate.setOnClickListener(this, R.id.add_area_btn);
        viewDelegate.setOnClickListener(this, R.id.less_area_btn);
        viewDelegate.setOnClickListener(this, R.id.confirm_area_btn);

        // Swallows touches on the root layout that no child handled.
        setOnLayoutTouchListener();


        viewDelegate.mDpv.setOnChangeListener(new DragPolygonView.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(int currentPolygon) {

            }

            @Override
            public void onStopTrackingTouch(int currentPolygon) {
                // Remembers which polygon was touched last, so the remove and confirm buttons act
                // on it.
                mCurPolygonPosition = currentPolygon;
            }

            @Override
            public void onChanged(int currentPolygon, boolean isRemove) {

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }

        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Runs after pending handler messages are dropped, so no queued connect result can start a
        // preview during teardown.
        onDestroyForTuya();

    }

    /**
     * Releases the device instance and detaches the P2P listener, but leaves AppConfig.sCameraP2P
     * in place for the next initCamera to reuse.
     */
    private void onDestroyForTuya() {
        if (mTuyaDevice != null)
            mTuyaDevice.onDestroy();

        if (mCameraP2P != null)
            mCameraP2P.removeOnP2PCameraListener();

        if (tipsDialog != null && !isFinishing()) {
            tipsDialog.dismiss();
            tipsDialog.cancel();
            tipsDialog = null;
        }
        Tip.closeLoadDialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the settings screen changes devId; the camera and device handle
        // are not recreated here.
        if (DEVICE_SETTING_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            TuYaDeviceBean device = (TuYaDeviceBean) bundle.getSerializable("esi_Device_Info");
            if (device != null && !TextUtils.isEmpty(device.getDevId()))
                devId = device.getDevId();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.add_area_btn:
                // The zone buttons act only while isConnecting() reports true; otherwise they
                // return without feedback.
                if (mCameraP2P != null && mCameraP2P.isConnecting()) {
                    if (viewDelegate.mDpv.getPolygonSum() < 2) {
                        // The default hexagon is defined in 1920x1080 device space and converted
                        // to view pixels. For example, (1340, 650) at ratio 1.7778 becomes about
                        // (753.7, 365.6).
                        viewDelegate.mDpv.addPolygon(
                                new PointF(421 / mScalingRatio, 650 / mScalingRatio),
                                new PointF(687 / mScalingRatio, 1030 / mScalingRatio),
                                new PointF(1104 / mScalingRatio, 1030 / mScalingRatio),
                                new PointF(1340 / mScalingRatio, 650 / mScalingRatio),
                                new PointF(1104 / mScalingRatio, 240 / mScalingRatio),
                                new PointF(687 / mScalingRatio, 240 / mScalingRatio));
                    } else
                        new ToastUtil().Short(AreaLiveVideoActivity.this, R.string.ipc_max_zone).show();
                    // Refreshes the zone labels after an add, or after the toast when two zones
                    // already exist.
                    showAreaTip();
                } else
                    return;
                break;
            case R.id.less_area_btn:
                if (mCameraP2P != null && mCameraP2P.isConnecting()) {
                    // Removes a zone only while the stored index still points at an existing
                    // polygon. For example, with two zones and index 1 last released, the second
                    // zone goes and the index returns to 0.
                    if (viewDelegate.mDpv.getPolygonSum() > mCurPolygonPosition) {
                        viewDelegate.mDpv.removePolygon(mCurPolygonPosition);
                        mCurPolygonPosition = 0;
                    }
                    showAreaTip();
                } else
                    return;
                break;
            case R.id.confirm_area_btn:
                if (mCameraP2P != null && mCameraP2P.isConnecting()) {
                    // This loading dialog is closed by the controlDp callbacks, by limitOutRange
                    // when a zone is rejected, or by the final else branch.
                    Tip.showLoadDialog(this);
                    // There are three cases. If the index is within the count, every polygon is
                    // exported. If there are no polygons, an empty list "[]" is published,
                    // clearing the zones. Otherwise the dialog closes without saving.
                    if (viewDelegate.mDpv.getPolygonSum() > mCurPolygonPosition) {
                        List<DragPolygonView.Polygon> polygons = viewDelegate.mDpv.getPolygons();
                        if (polygons != null && polygons.size() > 0) {
                            mAreaJsonList.clear();
                            for (DragPolygonView.Polygon polygon : polygons) {
                                PointF[] points = polygon.getPoints();
                                // A missing or self-crossing polygon stops the whole save;
                                // limitOutRange has already closed the dialog when it rejects one.
                                if (points == null || limitOutRange(points)) return;
                                List<Integer[]> list = new ArrayList<>();
                                for (PointF pointF : points) {
                                    // The int cast truncates. Zero becomes 1, and values above
                                    // 1920 or 1080 are capped: view x 1080.5 * 1.7778 is about
                                    // 1920.97, which truncates to 1920.
                                    int x = (int) (pointF.x * mScalingRatio);
                                    int y = (int) (pointF.y * mScalingRatio);
                                    if (x == 0) {
                                        x = 1;
                                    } else if (x > 1920) {
                                        x = 1920;
                                    }

                                    if (y == 0) {
                                        y = 1;
                                    } else if (y > 1080) {
                                        y = 1080;
                                    }
                                    list.add(new Integer[]{x, y});
                                }
                                mAreaJsonList.add(list);
                            }
                        }
                        // The Gson output is a String, so the dp value is published as a JSON
                        // string nested inside the dp map.
                        controlDp(mTuyaDevice, "169", new Gson().toJson(mAreaJsonList));
                    } else if (viewDelegate.mDpv.getPolygonSum() == 0) {
                        mAreaJsonList.clear();
                        controlDp(mTuyaDevice, "169", new Gson().toJson(mAreaJsonList));
                    } else {
                        Tip.closeLoadDialog();
                    }

                    Log.e("onStopTrackingTouch", "     " + new Gson().toJson(mAreaJsonList));
                } else
                    return;
                break;

        }
    }


    /**
     * Publishes a single dp value to the device
     *
     * @param mTuyaDevice device
     * @param key         dp point
     * @param dps         dp point value
     */
    private <T> void controlDp(ITuyaDevice mTuyaDevice, String key, T dps) {
        // Without a device handle nothing is published, and the loading dialog is left as it is.
        if (mTuyaDevice == null) return;
        // For example, key "169" with a zone string becomes {"169":"[[[421,650],...]]"} after
        // JSON.toJSONString.
        Map<String, T> map = new HashMap<>();
        map.put(key, dps);

        mTuyaDevice.publishDps(JSON.toJSONString(map), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e("controlDp", "onError");
                // On failure only the dialog closes, so the zones stay on screen and the user can
                // confirm again.
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Log.e("controlDp", "onSuccess:" + dps);
                Tip.closeLoadDialog();
                // A successful save closes the zone editor.
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Prevent click on preview range
     **/
    private void setOnLayoutTouchListener() {
        // Returning true consumes every touch that reaches the root layout; children such as the
        // overlay receive their touches first.
        viewDelegate.mScreenRootRl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Treats the six points as a closed hexagon with edges p0p1, p1p2, p2p3, p3p4, p4p5 and p5p0.
     * It tests all nine pairs of non-adjacent edges with StaticUtils.isIntersect, returns true on
     * the first crossing and closes the loading dialog. It needs at least six points.
     */
    private boolean limitOutRange(PointF[] pointFS) {
        if (StaticUtils.isIntersect(pointFS[0], pointFS[1], pointFS[2], pointFS[3])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[0], pointFS[1], pointFS[3], pointFS[4])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[0], pointFS[1], pointFS[4], pointFS[5])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[1], pointFS[2], pointFS[3], pointFS[4])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[1], pointFS[2], pointFS[4], pointFS[5])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[1], pointFS[2], pointFS[5], pointFS[0])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[2], pointFS[3], pointFS[4], pointFS[5])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[2], pointFS[3], pointFS[5], pointFS[0])) {
            Tip.closeLoadDialog();
            return true;
        } else if (StaticUtils.isIntersect(pointFS[3], pointFS[4], pointFS[5], pointFS[0])) {
            Tip.closeLoadDialog();
            return true;
        }
        return false;
    }

    /**
     * Show zone tips
     */
    private void showAreaTip() {
        // One zone shows the first label, two zones show both, and any other count hides both.
        if (viewDelegate.mDpv.getPolygonSum() == 1) {
            viewDelegate.mAreaFirstLl.setVisibility(View.VISIBLE);
            viewDelegate.mAreaSecondLl.setVisibility(View.INVISIBLE);
        } else if (viewDelegate.mDpv.getPolygonSum() == 2) {
            viewDelegate.mAreaFirstLl.setVisibility(View.VISIBLE);
            viewDelegate.mAreaSecondLl.setVisibility(View.VISIBLE);
        } else {
            viewDelegate.mAreaFirstLl.setVisibility(View.INVISIBLE);
            viewDelegate.mAreaSecondLl.setVisibility(View.INVISIBLE);
        }
    }

    private void initCamera() {

        viewDelegate.mLoadingIndicatorView.setVisibility(View.VISIBLE);
        ITuyaIPCCore fdwCore = TuyaIPCSdk.getCameraInstance();

        // A new camera object is created only when the SDK core is available and no shared one
        // exists yet. The cached one is then used, even if an earlier opening of this screen
        // created it.
        if (fdwCore != null && AppConfig.sCameraP2P == null) {
            AppConfig.sCameraP2P = mCameraP2P = fdwCore.createCameraP2P(devId);
        }
        mCameraP2P = AppConfig.sCameraP2P;

        // The camera is bound to the view only once the live view reports that its view exists;
        // createVideoView below triggers that.
        viewDelegate.mLivePlayView.setViewCallback(new AbsVideoViewCallback() {
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (mCameraP2P != null) {
                    mCameraP2P.generateCameraView(viewDelegate.mLivePlayView.createdView());
                }
            }
        });
        viewDelegate.mLivePlayView.createVideoView(devId);//initial playback control


        if (mCameraP2P != null)
            mCameraP2P.registerP2PCameraListener(p2pCameraListener);

        // A reused session that already reports connecting is previewed at once, because
        // p2pConnect will skip connect for it.
        if (mCameraP2P != null && mCameraP2P.isConnecting()) {
            preview();
        }
    }


    private void p2pConnect() {
        // The result goes to the handler as message 2033: success sends 0, and failure sends 1
        // with the error code.
        if (mCameraP2P != null && !mCameraP2P.isConnecting()) {
            mCameraP2P.connect(devId, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.e("initCameraP2P", "connect---onSuccess");
                    mHandler.sendMessage(MessageUtil.getMessage(2033, Integer.valueOf(0)));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.e("initCameraP2P", "connect---onFailure");
                    mHandler.sendMessage(MessageUtil.getMessage(2033, 1, Integer.valueOf(errCode)));
                }
            });
            // The live mute setting is applied only while isFirst is true.
            if (isFirst) {
                mCameraP2P.setMute(ICameraP2P.PLAYMODE.LIVE, 1, null);
            }
        }
    }


    /**
     * The remaining OnP2PCameraListener callbacks below are empty; frame, audio and session data
     * are not handled in this class.
     */
    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {

    }

    @Override
    public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {

    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {

    }


    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {

    }

    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer byteBuffer, int i) {

    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object o) {

    }


    /**
     * Only a zero arg1 starts the preview; after a failure the loading indicator stays visible.
     */
    private void handleConnect(Message msg) {
        if (msg.arg1 == 0) {
            preview();
        }
    }

    private void preview() {
        // Assumes mCameraP2P is set. Callers reach this only after a successful connect, or when
        // isConnecting() was true on a non-null instance.
        mCameraP2P.startPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                // The SDK callback sets the flag here, and the view changes are moved onto the UI
                // thread through runOnUiThread.
                isIPCCreateSuccess = true;
                Log.e("initCameraP2P", "startPreview");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored zones are loaded before the overlay is made visible, so they
                        // appear together with it.
                        getData();
                        viewDelegate.mLoadingIndicatorView.setVisibility(View.GONE);
                        viewDelegate.mLiveRefreshBtn.setVisibility(View.INVISIBLE);
                        viewDelegate.mDpv.setVisibility(View.VISIBLE);
                        viewDelegate.mControlBarRl.setVisibility(View.VISIBLE);
                    }
                });
                Log.d(TAG, "start preview onSuccess");
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                // A failed preview is only logged; the loading indicator stays and the zone
                // controls remain hidden.
                Log.d(TAG, "start preview onFailure");
            }
        });
    }
}
