/*
 * Drives a pet-feeder screen backed by a Tuya device. It reads cached data points, decodes point
 * "1" as 10-character hex meal records and point "102" as 10-character feed-log records, and shows
 * them as a list, a countdown and a log. A registered device listener re-runs the same decoding
 * whenever those points change, so the plan, history and battery fields are shared state that
 * analyzeDate and historyData rewrite in place. User edits flow the other way: they change
 * mPlanList, decorativeDate re-encodes the whole list, and controlDp publishes it. The two dial
 * buttons publish point "2" and play a 60-degree rotation.
 */
package com.lantelio.pet.activity.ble.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.BleFeedItemAdapter;
import com.lantelio.pet.bean.BleItemBean;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.MultipleMealFeederDeviceInfoDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.BleFeedItemTaskOrder;
import com.lantelio.pet.utils.BleLogFeedItemTaskOrder;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.SetSingleTimingDialog;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IGetOtaInfoCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleMealFeederDeviceInfoActivity extends ActivityPresenter<MultipleMealFeederDeviceInfoDelegate> implements View.OnClickListener, BleFeedItemAdapter.OnCheckedChangeListener {


    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    /**
     * Raw hex strings last taken from data points "1" and "102"; while one is empty, analyzeDate
     * or historyData returns without touching the lists.
     */
    private String feedMealPlan = "", feedReport = "";
    /**
     * mPlanList holds every record with a non-zero index, in record order, and is what the adapter
     * and decorativeDate work on; mOpenPlanList holds only the enabled ones and drives the
     * countdown.
     */
    private List<BleItemBean> mOpenPlanList, mPlanList;
    /**
     * mHistoryList gets every decoded log entry, mCurrentHistoryList only those inside the day
     * bounds; historyData clears and refills both.
     */
    private List<FeedLogBean> mHistoryList, mCurrentHistoryList;
    private double feedBatteryPercentage;
    private BleFeedItemAdapter mAdapter;
    private SetSingleTimingDialog mSetTimingDialog;
    /**
     * Minute values of every kept plan, enabled or not, used by the time dialog to reject a time
     * that is already taken.
     */
    private List<Integer> mTimeList;
    /**
     * Seven binary digits. analyzeDate overwrites this with each record's mask in turn, so after a
     * parse it holds the last record's mask, and decorativeDate writes that one mask into every
     * record.
     */
    private String[] mWeekArr = { "1", "1", "1", "1", "1", "1", "1" };

    /**
     * End angle in degrees of the last rotation; it moves by plus or minus 60 per press with no
     * wrap, and each animation starts from it so the dial continues where fillAfter left it.
     */
    private int mRotationAngle;
    private boolean isAnimating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDate must come first because toShow reads mInfo and mTuyaDevice; toShow also reaches
        // analyzeDate, which needs the adapter built in bindEvenListener.
        initDate();
        toShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried again on every resume so the settings icon can turn red once an upgrade is
        // reported.
        getFirmwareVer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatingFrame.getInstance().destroy();
        // Unregistering stops onDpUpdate from updating views of a finished screen, then the device
        // instance created in initDate is released.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_iv:
                finish();
                break;

            case R.id.set_iv:
                // A rapid repeat tap is dropped so the settings screen is not opened twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                toSettingActivity();
                break;

            case R.id.pre_plan_ll:
                // Previous and next send false and true to data point "2"; the dial animation
                // plays whether or not the publish succeeds.
                controlDp(mTuyaDevice, "2", false);
                startAnimation(true);
                break;

            case R.id.next_plan_ll:
                controlDp(mTuyaDevice, "2", true);
                startAnimation(false);
                break;

            case R.id.plan_list_ll:
                Intent historyIntent = new Intent(this, MultipleMealFeederLogActivity.class);
                Bundle listBundle = new Bundle();
                // The cast holds because initDate creates an ArrayList; the log screen gets the
                // full history, not the current-day subset.
                listBundle.putSerializable("historyList", (Serializable) mHistoryList);
                historyIntent.putExtras(listBundle);
                startActivity(historyIntent);
                break;

            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;


            default:
                break;
        }
    }

    @Override
    protected Class<MultipleMealFeederDeviceInfoDelegate> getDelegateClass() {
        return MultipleMealFeederDeviceInfoDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.ble_feed_main_bg);
        initRecycleView();
        viewDelegate.setOnClickListener(this, R.id.return_iv);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
        viewDelegate.setOnClickListener(this, R.id.pre_plan_ll);
        viewDelegate.setOnClickListener(this, R.id.plan_list_ll);
        viewDelegate.setOnClickListener(this, R.id.next_plan_ll);
        viewDelegate.setOnClickListener(this, R.id.floating_frame_iv);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position must still fall inside mPlanList, which analyzeDate may have shrunk
                // since the row was drawn.
                if (mPlanList.size() > position) {
                    showTimeDialog(position);
                }
            }
        });

        viewDelegate.mTimeCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // When the countdown reaches zero, recomputing from the plan starts a new
                // countdown to the following enabled meal.
                analyzeDate();
            }
        });
    }

    private void initDate() {
        // The "deviceInfo" extra is required, since mInfo is dereferenced here and later without
        // any null check.
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        // Opening the screen sends "00" to data points 102 and 103; controlDp repeats this after
        // every successful publish.
        StaticUtils.controlDp(mTuyaDevice, "102", "00");
        StaticUtils.controlDp(mTuyaDevice, "103", "00");
        viewDelegate.mTitleTv.setText(mInfo.getName());
        viewDelegate.mBleIv.setImageResource(mInfo.isOnline() ? R.mipmap.ble_connect_blue : R.mipmap.ble_disconnect);
        // These lists are only cleared and refilled after this point, never replaced.
        mPlanList = new ArrayList<>(5);
        mOpenPlanList = new ArrayList<>(5);
        mHistoryList = new ArrayList<>();
        mCurrentHistoryList = new ArrayList<>();
        mTimeList = new ArrayList<>(5);
    }

    private void toShow() {
        Map<String, Object> map = StaticUtils.getDps(mInfo.getDevId());
        // With no cached map, nothing is drawn until the listener delivers updates.
        if (map != null) {
            // When the cache has no "1" entry, a built-in 50-character value (five 10-character
            // records) is parsed in its place so the plan area is not blank.
            if (!map.containsKey("1")) {
                feedMealPlan = "7f000001007f000001007f000001007f000001007f00000100";
                analyzeDate();
            }
            // When "1" is cached, the report is decoded before analyzeDate runs, so the adapter
            // gets a filled current-day list on the first draw.
            if (StaticUtils.dp2String(map, "102")) {
                feedReport = (String) map.get("102");
                historyData(feedReport, mHistoryList, mCurrentHistoryList);
            }
            if (StaticUtils.dp2String(map, "1")) {
                feedMealPlan = (String) map.get("1");
                analyzeDate();
            }
            if (StaticUtils.dp2Integer(map, "11")) {
                // The cached battery value is read as an Integer here, while onDpUpdate reads it
                // as a Double; both land in the same double field.
                feedBatteryPercentage = ((Integer) map.get("11")).intValue();
                setBatteryImg();
            }
        }
        devListener();
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                ILogger.d("onDpUpdate:s:" + s + ",s1:" + s1);
                // s1 is parsed as a JSON object keyed by data point id, and each branch runs only
                // for keys present in it.
                Map<String, Object> bean = CommonUtils.json2map(s1);
                if (StaticUtils.dp2String(bean, "1")) {
                    feedMealPlan = (String) bean.get("1");
                    analyzeDate();
                }
                if (StaticUtils.dp2Double(bean, "11")) {
                    feedBatteryPercentage = (Double) bean.get("11");
                    setBatteryImg();
                }
                if (StaticUtils.dp2String(bean, "102")) {
                    feedReport = (String) bean.get("102");
                    historyData(feedReport, mHistoryList, mCurrentHistoryList);
                    // After a report update, analyzeDate runs again because it is the call that
                    // hands the refreshed current-day history to the adapter.
                    analyzeDate();
                }
            }

            @Override
            public void onRemoved(String s) {
                CommonUtils.showTipDialog(MultipleMealFeederDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);

            }

            @Override
            public void onStatusChanged(String s, boolean online) {
                // Going offline swaps the status icon and shows the same tip dialog used for
                // removal.
                if (!online) {
                    viewDelegate.mBleIv.setImageResource(R.mipmap.ble_disconnect);
                    CommonUtils.showTipDialog(MultipleMealFeederDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {
                // Only mInfo is renamed here, not the title text; toSettingActivity later passes
                // the new name on.
                String name = StaticUtils.getTuyaName(s);
                mInfo.setName(name);
            }


        });
    }

    private void setBatteryImg() {
        // At zero the icon is hidden, though the chain below still assigns it an image.
        viewDelegate.mBatteryIv.setVisibility(feedBatteryPercentage == 0 ? View.INVISIBLE : View.VISIBLE);
        double percentage = feedBatteryPercentage;
        // Ranges: 1 to under 20 gives battery0, under 40 battery25, under 60 battery50, under 80
        // battery75, anything higher battery100. A value between 0 and 1 fails the first test and
        // gets battery25; 45 selects battery50.
        if (percentage < 20 && feedBatteryPercentage >= 1) {
            viewDelegate.mBatteryIv.setImageResource(R.mipmap.battery0);
        } else if (percentage < 40) {
            viewDelegate.mBatteryIv.setImageResource(R.mipmap.battery25);
        } else if (percentage < 60) {
            viewDelegate.mBatteryIv.setImageResource(R.mipmap.battery50);
        } else if (percentage < 80) {
            viewDelegate.mBatteryIv.setImageResource(R.mipmap.battery75);
        } else {
            viewDelegate.mBatteryIv.setImageResource(R.mipmap.battery100);
        }
    }


    /**
     * Rebuilds the three plan lists from feedMealPlan, picks the countdown to the next enabled
     * meal, then hands the plan and current-day history to the adapter. The lists are cleared
     * first, so repeated calls never duplicate rows.
     */
    private void analyzeDate() {
        if (TextUtils.isEmpty(feedMealPlan)) {
            return;
        }
        Tip.showLoadDialog(this);
        mPlanList.clear();
        mTimeList.clear();
        mOpenPlanList.clear();
        // Characters beyond a multiple of 10 are ignored; a 50-character value yields five
        // records.
        int size = feedMealPlan.length() / 10;
        for (int i = 0; i < size; i++) {
            // Record layout by offset: 0-2 week mask, 2-4 hour, 4-6 minute, 6-8 index, 8-10
            // switch, each read as hex. For example, "0f081e0201" gives mask 0x0f, hour 8, minute
            // 30, index 2 and switch 1, an enabled 8:30 plan.
            String measureString = feedMealPlan.substring(10 * i, 10 * i + 10);
            mWeekArr = StaticUtils.getBinaryArr(Integer.toBinaryString(StaticUtils.parseInt(measureString.substring(0, 2), 16)));
            int index = StaticUtils.parseInt(measureString.substring(6, 8), 16);
            // A zero index marks an unused slot; it is skipped entirely and appears in neither
            // list nor in mTimeList.
            if (index != 0) {
                int hour = StaticUtils.parseInt(measureString.substring(2, 4), 16);
                int minute = StaticUtils.parseInt(measureString.substring(4, 6), 16);
                int switchOpen = StaticUtils.parseInt(measureString.substring(8, 10), 16);
                // The last argument is the plan's minute value, which showTimeDialog splits with
                // /60 and %60, so it matches hour*60+minute (510 for 8:30).
                mPlanList.add(new BleItemBean(switchOpen == 1, CommonUtils.int2Str(hour, minute), String.valueOf(index), 4, CommonUtils.getMinutes(hour, minute)));
                mTimeList.add(CommonUtils.getMinutes(hour, minute));
                if (switchOpen == 1) {
                    mOpenPlanList.add(new BleItemBean(true, CommonUtils.int2Str(hour, minute), String.valueOf(index), 4, CommonUtils.getMinutes(hour, minute)));
                }
            }
        }
        // The loop below treats element 0 as the earliest enabled meal and the last element as the
        // latest.
        Collections.sort(mOpenPlanList, new BleFeedItemTaskOrder());
        if (mOpenPlanList.size() == 0) {
            viewDelegate.mTimeCountdown.setVisibility(View.INVISIBLE);
            viewDelegate.mEmptyTimeTv.setVisibility(View.VISIBLE);
        } else {
            viewDelegate.mTimeCountdown.setVisibility(View.VISIBLE);
            viewDelegate.mEmptyTimeTv.setVisibility(View.INVISIBLE);
        }
        // This placeholder is reset on every call and replaced by "24:00" only in the single-meal
        // case.
        viewDelegate.mEmptyTimeTv.setText("- -:- -");
        int minutes = StaticUtils.getMinutes();
        int len = mOpenPlanList.size();
        for (int i = 0; i < len; i++) {
            // The current minute equals the last meal. With a single meal there is nothing left to
            // count to, so "24:00" is shown; otherwise the count runs to tomorrow's first meal.
            if (minutes == mOpenPlanList.get(mOpenPlanList.size() - 1).getTimeOrder()) {
                if (mOpenPlanList.size() == 1) {
                    viewDelegate.mTimeCountdown.setVisibility(View.INVISIBLE);
                    viewDelegate.mEmptyTimeTv.setVisibility(View.VISIBLE);
                    viewDelegate.mEmptyTimeTv.setText("24:00");
                } else {
                    viewDelegate.mTimeCountdown.start((1441 - Math.abs(mOpenPlanList.get(0).getTimeOrder() - minutes)) * 60 * 1000);
                }
                break;
            } else if (minutes > mOpenPlanList.get(mOpenPlanList.size() - 1).getTimeOrder()) {
                viewDelegate.mTimeCountdown.start((1441 - Math.abs(mOpenPlanList.get(0).getTimeOrder() - minutes)) * 60 * 1000);
                break;
            } else if (minutes < mOpenPlanList.get(i).getTimeOrder()) {
                viewDelegate.mTimeCountdown.start(((mOpenPlanList.get(i).getTimeOrder() - minutes) + 1) * 60 * 1000);
                break;
            } else {
                // Here the meal at i is at or before the current minute; only the last index wraps
                // to the next day, and earlier ones move on to the next element.
                if (i == mOpenPlanList.size() - 1) {
                    viewDelegate.mTimeCountdown.start((1441 - Math.abs(mOpenPlanList.get(i).getTimeOrder() - minutes)) * 60 * 1000);
                }
            }
        }
        // The adapter always gets the current-day history together with the plan, which is why
        // report updates also call analyzeDate.
        mAdapter.setNewData(mPlanList, mCurrentHistoryList);
        Tip.closeLoadDialog();
    }

    /**
     * Static and package-visible: it fills the two lists the caller passes in, in place, and
     * leaves them untouched when the report is empty.
     */
    static void historyData(String feedReport, List<FeedLogBean> mHistoryList, List<FeedLogBean> mCurrentHistoryList) {
        if (TextUtils.isEmpty(feedReport)) {
            return;
        }
        mHistoryList.clear();
        mCurrentHistoryList.clear();
        int size = feedReport.length() / 10;
        for (int i = 0; i < size; i++) {
            // Report record layout: 0-2 status, 2-4 day, 4-6 hour, 6-8 minute, 8-10 second, all
            // hex; bytes2Timestamp receives the time fields in reverse order.
            String measureString = feedReport.substring(10 * i, 10 * i + 10);
            int error = StaticUtils.parseInt(measureString.substring(0, 2), 16);
            int second = StaticUtils.parseInt(measureString.substring(8, 10), 16);
            int minute = StaticUtils.parseInt(measureString.substring(6, 8), 16);
            int hour = StaticUtils.parseInt(measureString.substring(4, 6), 16);
            int day = StaticUtils.parseInt(measureString.substring(2, 4), 16);
            int time = StaticUtils.bytes2Timestamp(new int[]{ second, minute, hour, day });
            // A zero timestamp marks an empty slot and is dropped.
            if (time != 0) {
                // The status value is split into its decimal tens and units digits; 0x17 = 23
                // gives 2 and 3.
                mHistoryList.add(new FeedLogBean((error % 100) / 10, time, error % 10));
                // Sorting after each add keeps the list ordered at every step; the final order
                // equals a single sort after the loop.
                Collections.sort(mHistoryList, new BleLogFeedItemTaskOrder());
                // Only entries strictly between the two day bounds go into the current-day list.
                if (time > StaticUtils.getTimesMorning() && time < StaticUtils.getTimesNight()) {
                    mCurrentHistoryList.add(new FeedLogBean((error % 100) / 10, time, error % 10));
                    Collections.sort(mCurrentHistoryList, new BleLogFeedItemTaskOrder());
                }
            }
        }
    }

    /**
     * Re-encodes mPlanList into a data point "1" value in the field order analyzeDate reads (week,
     * time, index, switch) and publishes it. Only plans that analyzeDate kept are written.
     */
    private void decorativeDate() {
        StringBuffer stringBuilder = new StringBuffer();
        // The seven digits are read as one base-2 number and turned into hex once, so every record
        // gets the same week field.
        String data = Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2));
        int size = mPlanList.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(StaticUtils.analyzeData(data));
            stringBuilder.append(StaticUtils.runTime2Str(mPlanList.get(i).getTimeOrder()));
            // The index is written as two decimal digits, taken from the string that analyzeDate
            // built from the record.
            stringBuilder.append(StaticUtils.stringFormat("%02d", StaticUtils.parseInt(mPlanList.get(i).getNum())));
            // These are the two switch values analyzeDate tests with switchOpen == 1.
            stringBuilder.append(mPlanList.get(i).isCheck() ? "01" : "00");
        }
        controlDp(mTuyaDevice, "1", stringBuilder.toString());
    }


    private void initRecycleView() {
        // The adapter starts on mPlanList, and analyzeDate later resupplies data through
        // setNewData; check toggles come back to onCheckedChanged.
        mAdapter = new BleFeedItemAdapter(R.layout.ble_feed_item, mPlanList);
        RecyclerViewNoBugLinearLayoutManager ms = new RecyclerViewNoBugLinearLayoutManager(MyApplication.getInstance());
        ms.setAutoMeasureEnabled(true);
        viewDelegate.mRecycleView.setLayoutManager(ms);
        viewDelegate.mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnCheckedChangeListener(this);
    }

    private void showTimeDialog(int position) {
        // The stored minute value opens the dialog at its hour (/60) and minute (%60), so 510
        // opens at 8 and 30.
        int timeOrder = mPlanList.get(position).getTimeOrder();
        mSetTimingDialog = new SetSingleTimingDialog(this, "", timeOrder / 60, timeOrder % 60);
        mSetTimingDialog.show();
        setTimingDialog(position);
    }


    private void setTimingDialog(int position) {
        mSetTimingDialog.setTimingOnclickListener(new SetSingleTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mSetTimingDialog.cancel();
            }

            @Override
            public void onTimingconfirmClick(String startString, String endString) {
                // startString and endString are parsed as hour and minute. A time already held by
                // any kept plan, enabled or not, is rejected, including this row's own unchanged
                // time.
                if (mTimeList.contains(CommonUtils.getMinutes(StaticUtils.parseInt(startString), StaticUtils.parseInt(endString)))) {
                    new ToastUtil().Short(MultipleMealFeederDeviceInfoActivity.this, R.string._exist_time).show();
                    return;
                }
                Tip.showLoadDialog(MultipleMealFeederDeviceInfoActivity.this);
                mSetTimingDialog.cancel();
                // Confirming always enables the slot. The local row is updated and the whole plan
                // is sent, and the loading dialog closes in controlDp's callbacks.
                mPlanList.get(position).setCheck(true);
                mPlanList.get(position).setTime(CommonUtils.int2Str(StaticUtils.parseInt(startString), StaticUtils.parseInt(endString)));
                mPlanList.get(position).setTimeOrder(CommonUtils.getMinutes(StaticUtils.parseInt(startString), StaticUtils.parseInt(endString)));
                decorativeDate();
            }
        });
    }

    private void toSettingActivity() {
        Intent intent = new Intent(this, MultipleMealFeederSettingActivity.class);
        intent.putExtra("deviceInfo", mInfo);
        // Request code 111 pairs with onActivityResult, which reads a rename only for this code
        // with result 101.
        if (mInfo != null) {
            startActivityForResult(intent, 111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && requestCode == 111) {
            // data is dereferenced without a check, so the settings screen must return an Intent
            // whenever it sets result 101.
            String device_rename = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(device_rename)) {
                if (mInfo != null) {
                    mInfo.setName(device_rename);
                }
                viewDelegate.mTitleTv.setText(device_rename);
            }
        }
    }

    private void getFirmwareVer() {
        TuyaHomeSdk.newOTAInstance(mInfo.getDevId()).getOtaInfo(new IGetOtaInfoCallback() {
            @Override
            public void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans) {
                // A missing or empty list leaves the icon as it is.
                if (upgradeInfoBeans == null || upgradeInfoBeans.size() == 0) {
                    return;
                }
                int length = upgradeInfoBeans.size();
                for (int i = 0; i < length; i++) {
                    UpgradeInfoBean upgradeInfoBean = upgradeInfoBeans.get(i);
                    // Any entry with status 1 turns the settings icon red; nothing here turns it
                    // back.
                    if (upgradeInfoBean.getUpgradeStatus() == 1) {
                        viewDelegate.mSetIv.setImageResource(R.mipmap.btn_setup_red);
                    }
                }

            }

            @Override
            public void onFailure(String code, String error) {

            }
        });
    }

    //宠物定时定量喂食的转盘是一格六十度，整个转盘是三百六十度六盘。
    private void startAnimation(boolean isNext) {
        // A press during a rotation is dropped, so mRotationAngle only advances for animations
        // that actually play.
        if (isAnimating) {
            return;
        }
        // For the animation's two seconds the dial image replaces the time area; onAnimationEnd
        // swaps them back.
        viewDelegate.mTurntableIv.setVisibility(View.VISIBLE);
        viewDelegate.mTimeRl.setVisibility(View.GONE);
        int toDegrees;
        if (isNext) {
            toDegrees = mRotationAngle + 60;
        } else {
            toDegrees = mRotationAngle - 60;
        }
        // The pivot is the image's own centre (0.5, 0.5 relative to itself).
        Animation rotateAnimation = new RotateAnimation(mRotationAngle, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);
        viewDelegate.mTurntableIv.startAnimation(rotateAnimation);
        // The angle is stored right away, before the animation ends, so the next accepted press
        // starts from this end angle.
        mRotationAngle = toDegrees;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                viewDelegate.mTurntableIv.setVisibility(View.GONE);
                viewDelegate.mTimeRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    public void onCheckedChanged(List<BleItemBean> beans, CompoundButton buttonView, boolean isChecked, int position) {
        // Guards against a position outside the current plan list.
        if (mPlanList.size() > position) {
            Tip.showLoadDialog(this);
            // Enabling is refused when any checked row in the adapter's list shows the same time
            // string: the switch is turned back off, the loading dialog closes, and nothing is
            // sent.
            if (isChecked) {
                for (int i = 0, len = beans.size(); i < len; i++) {
                    if (beans.get(i).isCheck() && (beans.get(i).getTime().equals(mPlanList.get(position).getTime()))) {
                        new ToastUtil().Short(this, R.string._exist_time).show();
                        buttonView.setChecked(false);
                        Tip.closeLoadDialog();
                        return;
                    } else {
                        Tip.closeLoadDialog();
                    }
                }
            }
            // Disabling skips the duplicate check; either way the whole plan is re-encoded and
            // published.
            mPlanList.get(position).setCheck(isChecked);
            decorativeDate();
        }
    }

    /**
     * 控制Dp
     *
     * @param mTuyaDevice 设备
     * @param dp          数据点ID
     * @param state       数据点的值
     * @param <T>         数据点的类型
     */
    public <T> void controlDp(final ITuyaDevice mTuyaDevice, final String dp, final T state) {
        // With no device instance, nothing is published and neither callback runs.
        if (null == mTuyaDevice) {
            return;
        }
        // The value is wrapped in a one-entry map and serialised with fastjson, so dp "2" with
        // true becomes {"2":true}.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put(dp, state);
        String dpsStr = JSON.toJSONString(hashMap);
        mTuyaDevice.publishDps(dpsStr, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                Log.e(" publishDp", "    onError:" + dp + "    :" + state + "    s:" + s + "   s1:" + s1);
                // Failure also closes the loading dialog that the callers opened.
                Tip.closeLoadDialog();
            }

            @Override
            public void onSuccess() {
                Log.e(" publishDp", "    onSuccess:" + dp + "    :" + state);
                // After a successful publish, "00" goes to data points 102 and 103 again, as in
                // initDate; these calls go through StaticUtils, not back through this method.
                StaticUtils.controlDp(mTuyaDevice, "102", "00");
                StaticUtils.controlDp(mTuyaDevice, "103", "00");
                Tip.closeLoadDialog();
            }
        });
    }

}
