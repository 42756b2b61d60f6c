/*
 * Shows the status of one Tuya air device and a bar chart of its recorded event timestamps,
 * grouped by day over 30 days, by weekday over 7 days and by month over 12 months. onCreate opens
 * a per-device DatabaseUtil, loads all stored timestamps into mTotalData, buckets them in
 * conversionData and builds the chart, then asks the device for history by publishing DP 102 with
 * a page index. Each DP 102 reply arrives in onDpUpdate and is parsed by analyzeDate. Timestamps
 * newer than mDBMaxValue collect in mNeedStoreLocalDate, and another page is requested while a
 * page ends with a new entry. insertLogs then stores them and rebuilds the buckets. Battery (DP 7)
 * and remaining time (DP 101) come first from cached DPs, then from live updates, while
 * isRequesting and isProcessing keep one page request and one parse active at a time.
 */
package com.lantelio.pet.activity.ble.air;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.BleTuyaDeviceSettingActivity;
import com.lantelio.pet.adapters.HistogramAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.air.BleAirDeviceInfoDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.BleAirItemTaskOrder;
import com.lantelio.pet.utils.CalendarUtils;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DatabaseUtil;
import com.lantelio.pet.utils.DateUtils;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.FloatingFrame;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Drives the widgets of BleAirDeviceInfoDelegate through viewDelegate and handles clicks on the
 * four views registered in bindEvenListener.
 */
public class BleAirDeviceInfoActivity extends ActivityPresenter<BleAirDeviceInfoDelegate> implements View.OnClickListener {
    /**
     * In conversionData the three start values are exclusive lower bounds and mToDayEnd is an
     * inclusive upper bound.
     */
    private long mToDayEnd; //今天结束时
    private long mDayStart; //30 日之前的时间戳
    private long mWeekStart; //7 日之前的时间戳
    private long mMonthStart; //12 月之前的时间戳
    private int mTabPosition;//Tablayout 的位置
    /**
     * Each name list is index-aligned with the count list of the same tab, and initHistogram hands
     * each pair to the adapter together.
     */
    private ArrayList<String> mDayNameList; //今天到 30 日之前的保存日历名称的列表
    private ArrayList<String> mWeekNameList; //今天到 7 日之前的保存日历名称的列表
    private ArrayList<String> mMonthNameList; //今天到 12 月之前的保存日历名称的列表
    private ArrayList<Integer> mDayCountList; //根据日期保存的总数
    private ArrayList<Integer> mWeekCountList; //根据日期保存的总数
    private ArrayList<Integer> mMonthCountList; //根据日期保存的总数
    /**
     * Read from the "deviceInfo" intent extra and passed on unchanged to the settings screen.
     */
    private TuYaDeviceBean mInfo;
    private double mRemainingTime; //剩余时间（秒）
    private double mBatteryPercentage; //电量
    private ITuyaDevice mTuyaDevice;
    /**
     * Page index of the DP 102 history, turned into the published value by
     * StaticUtils.get102Value; it starts at 0, analyzeDate advances it and DP 103 resets it.
     */
    private int mDataIndex;
    /**
     * Battery value actually displayed, after scaling and clamping in setBatteryImg.
     */
    int batteryValue;
    private String mPriTimeList; // DP102 返回的历史时间数据
    private DatabaseUtil dbUtil;
    /**
     * Largest stored timestamp, taken as the first entry after sorting; a parsed entry counts as
     * new only when strictly greater, so while the table is empty this is 0.
     */
    private int mDBMaxValue = 0;
    /**
     * Set while analyzeDate walks a page, so a reply arriving meanwhile is dropped.
     */
    private boolean isProcessing;
    /**
     * New timestamps gathered across one or more pages and written out by insertLogs.
     */
    private ArrayList<Integer> mNeedStoreLocalDate;
    private ArrayList<Integer> mTotalData; //最终结构 EventBus 给 Log 界面使用
    private HistogramAdapter mAdapter;
    /**
     * Set by controlDp before publishing and cleared by a publish error or when analyzeDate
     * finishes a page; while it is set, further controlDp calls do nothing.
     */
    private boolean isRequesting; //是否请求中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // The database must be open before initDate, whose getDatabaseData reads through dbUtil.
        openDp();
        EventBusUtils.register(this);
        initDate();
        // toShow runs after initDate because devListener needs the mTuyaDevice created there.
        toShow();
    }


    private void openDp() {
        if (mInfo != null) {
            // One DatabaseUtil per device id; it stays open until onDestroy closes it.
            dbUtil = new DatabaseUtil(this, mInfo.getDevId());
            dbUtil.open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the circle animation on each resume unless it is already running.
        if (!viewDelegate.mCircleView.isAnimation()) {
            viewDelegate.mCircleView.startAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the floating frame, the device listener and SDK instance, and the database,
        // then stops EventBus delivery.
        FloatingFrame.getInstance().destroy();
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
        if (dbUtil != null) {
            dbUtil.close();
        }
        EventBusUtils.unregister(this);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.set_iv);
        viewDelegate.setOnClickListener(this, R.id.return_iv);
        viewDelegate.setOnClickListener(this, R.id.item_rl);
        viewDelegate.setOnClickListener(this, R.id.floating_frame_iv);

        // The TabLayout's first child is the row holding the tab views, so dividers are drawn
        // between the tabs.
        LinearLayout linearLayout = (LinearLayout) viewDelegate.mTabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tablayout_ble_air_divider_vertical));//设置分割线的样式
        linearLayout.setDividerPadding(26);//设置分割线间隔
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.set_iv:
                intent = new Intent();
                intent.putExtra("is_can_not_share", true);
                intent.putExtra("deviceInfo", mInfo);
                intent.setClass(this, BleTuyaDeviceSettingActivity.class);
                // Request code 111 is matched in onActivityResult to pick up a rename.
                startActivityForResult(intent, 111);
                break;
            case R.id.return_iv:
                finish();
                break;
            case R.id.item_rl:
                intent = new Intent(this, BleAirLogActivity.class);
                // The log screen is given only the device id.
                intent.putExtra("devId", mInfo.getDevId());
                startActivity(intent);
                break;
            case R.id.floating_frame_iv:

                FloatingFrame.getInstance().show(this);
                break;
        }
    }


    @Override
    protected Class<BleAirDeviceInfoDelegate> getDelegateClass() {
        return BleAirDeviceInfoDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 for request 111 carries the new name in the "rename" extra; an empty
        // name leaves the title and mInfo unchanged.
        if (resultCode == 101 && requestCode == 111) {
            String deviceName = data.getStringExtra("rename");
            if (!TextUtils.isEmpty(deviceName)) {
                if (mInfo != null) {
                    mInfo.setName(deviceName);
                }
                viewDelegate.mTitleTv.setText(deviceName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubEventBus(EventBusMessage message) {
        if (message.getCode() == 10008) { //Log 界面请求数据
            // Replies with code 10009 carrying mTotalData, the list loaded from the database and
            // extended by insertLogs.
            EventBusUtils.post(new EventBusMessage<ArrayList<Integer>>(10009, mTotalData));
        }
    }

    /**
     * 设置日期
     */
    private void initDate() {
        // The helper's array has at least 30 slots, and its last two become the today and
        // yesterday labels, so the newest day is the rightmost bar.
        String[] timestampFor30DaysArr = DateUtils.getTimestampFor30DaysArr();
        //将最后两个字段换成今天、昨天
        timestampFor30DaysArr[29] = getString(R.string.today);
        timestampFor30DaysArr[28] = getString(R.string.bl_yesterday);
        /* 字符串资源 */
        String[] weekArr = getResources().getStringArray(R.array.week_string_array);
        String[] monthArr = getResources().getStringArray(R.array.month_string_array);

        // Bounds for the three windows of conversionData, computed once when the screen is
        // created.
        mToDayEnd = DateUtils.getToDayEnd();
        mDayStart = DateUtils.getTimestampFor30DaysAgo();
        mWeekStart = DateUtils.getTimestampFor7DaysAgo();
        mMonthStart = DateUtils.getTimestampFor12MonthAgo();
        mTotalData = new ArrayList<>();
        mNeedStoreLocalDate = new ArrayList<>();

        List<String> dayNameList = Arrays.asList(timestampFor30DaysArr);
        // A getWeek result of -1 is treated as 6; if the value equals the label count the labels
        // are kept, otherwise updateData2Str rotates them, e.g. week 2 gives weekArr[3..6]
        // followed by weekArr[0..2].
        int week = DateUtils.getWeek();
        if (week == -1) {
            week = 6;
        }
        List<String> weekNameList = week == weekArr.length ? Arrays.asList(weekArr) : Arrays.asList(updateData2Str(week, weekArr));
        //向前偏移一位，即从 0 开始计数，指定初始位置
        int month = DateUtils.getMonth();
        // Month labels rotate by month - 1, so month 3 yields labels 3 to 11 then 0 to 2, putting
        // index 2 last; month 12 keeps the array as it is.
        List<String> monthNameList = month == monthArr.length ? Arrays.asList(monthArr) : Arrays.asList(updateData2Str(month - 1, monthArr));

        // Zero-filled lists of 30, 7 and 12 entries give the chart full-length bars before any
        // timestamps are bucketed.
        List<Integer> dayCountList = Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        List<Integer> weekCountList = Arrays.asList(0, 0, 0, 0, 0, 0, 0);
        List<Integer> monthCountList = Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        mDayNameList = new ArrayList<>(dayNameList);
        mWeekNameList = new ArrayList<>(weekNameList);
        mMonthNameList = new ArrayList<>(monthNameList);
        mDayCountList = new ArrayList<>(dayCountList);
        mWeekCountList = new ArrayList<>(weekCountList);
        mMonthCountList = new ArrayList<>(monthCountList);
        // An empty id is passed when mInfo is null.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo == null ? "" : mInfo.getDevId());
        viewDelegate.mTitleTv.setText(mInfo.getName());

        // Order matters: getDatabaseData fills mTotalData and mDBMaxValue and conversionData
        // buckets them, but its initHistogram call returns at once because mAdapter is still null;
        // the chart is drawn by the calls after initAdapter.
        getDatabaseData(); //获取数据库数据，并转换

        conversionData();
        initAdapter();
        initTab();
        initHistogram();
        initHistogramView();

        // Publishes the request for the first history page (mDataIndex is still 0); the reply
        // comes back as DP 102 in devListener.
        String dataIndex = StaticUtils.get102Value(mDataIndex);
        controlDp(dataIndex);
    }

    private void initHistogramView() {
        if (mAdapter != null) {
            // Shows the day tab by default: the labels, counts, largest count and last index go to
            // the adapter, and the list scrolls to that last bar.
            int maxValue = Collections.max(mDayCountList);
            mAdapter.setNewData(mDayNameList, mDayCountList, maxValue, mDayCountList.size() - 1);
            viewDelegate.mRcv.scrollToPosition(mDayCountList.size() - 1);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Positions beyond the adapter's data are ignored and bars with a count of 0
                    // cannot be selected; a valid click marks the bar through setData and shows
                    // its count below the chart.
                    if (position >= mAdapter.getData().size()) {
                        return;
                    }
                    if (mAdapter.getData().get(position) != 0) {//不允许点击为 0 的日期
                        mAdapter.setData(position);
                        /* 更改 底部计数值 与 点亮状态 */
                        viewDelegate.mCountTv.setText(String.valueOf(mAdapter.getData().get(position)));
                    }
                }
            });
        }
    }

    private void initAdapter() {
        // Created over mDayCountList; setNewData later swaps in the lists of the selected tab.
        mAdapter = new HistogramAdapter(R.layout.bar_chart_item, mDayCountList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平
        viewDelegate.mRcv.setAdapter(mAdapter);
        viewDelegate.mRcv.setHasFixedSize(true);
        viewDelegate.mRcv.setLayoutManager(linearLayoutManager);
    }

    private void toShow() {
        // Seeds battery and remaining time from cached DP values before any live update arrives; a
        // cache without DP 101 hides the countdown.
        Map<String, Object> dpsMap = StaticUtils.getDps(mInfo.getDevId());
        if (dpsMap != null) {
            if (!dpsMap.containsKey("101")) { //剩余时间
                viewDelegate.mCountdownView.setVisibility(View.INVISIBLE);
            }
            // Cached values are read as Integer, while onDpUpdate reads the same codes as Double;
            // each cast sits behind its own StaticUtils type check.
            if (StaticUtils.dp2Integer(dpsMap, "7")) {//电量
                mBatteryPercentage = (int) dpsMap.get("7");
                setBatteryImg();
            }
            if (StaticUtils.dp2Integer(dpsMap, "101")) {//剩余时间
                double longValue = (int) dpsMap.get("101");
                mRemainingTime = longValue;
                setRemainingTime();
            }
        }

        devListener();
    }

    private void devListener() {
        if (mTuyaDevice == null) {
            return;
        }
        // Routes live DP updates: 7 is battery, 101 remaining time, 102 a history page and 103 a
        // restart of the history download.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Map<String, Object> map = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2Double(map, "7")) {//电量
                    mBatteryPercentage = (Double) map.get("7");
                    setBatteryImg();
                }
                if (StaticUtils.dp2Double(map, "101")) {//剩余时间
                    mRemainingTime = (Double) map.get("101");
                    setRemainingTime();
                }
                if (StaticUtils.dp2String(map, "102")) {//历史时间数据
                    mPriTimeList = (String) map.get("102");
                    // An exception thrown partway through analyzeDate is swallowed here, and
                    // entries already added to mNeedStoreLocalDate stay pending.
                    try {
                        analyzeDate();
                    } catch (Exception e) {
                    }
                }
                if (map.containsKey("103")) { //重新请求数据
                    // DP 103 restarts the download from page 0 and drops pending entries;
                    // controlDp still does nothing while a request is in flight.
                    mDataIndex = 0;
                    mNeedStoreLocalDate.clear();
                    String dataIndex = StaticUtils.get102Value(mDataIndex);
                    controlDp(dataIndex);
                }
            }

            @Override
            public void onRemoved(String devId) {
                // Removal and going offline show the same tip dialog.
                CommonUtils.showTipDialog(BleAirDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (!online) {
                    CommonUtils.showTipDialog(BleAirDeviceInfoActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                String tuyaName = StaticUtils.getTuyaName(devId);
                // Only mInfo is renamed; the title text is not updated here.
                mInfo.setName(tuyaName);
            }
        });
    }

    private void initTab() {
        viewDelegate.mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection stores the position and redraws from the matching lists: 0 is
                // day, 1 week and 2 month.
                mTabPosition = tab.getPosition();
                initHistogram();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewDelegate.mTabLayout.setVerticalScrollbarPosition(0);
    }


    private void initHistogram() {
        if (mAdapter == null) {
            return;
        }
        // Every branch below, the default included, closes this load dialog.
        Tip.showLoadDialog(this);
        switch (mTabPosition) {
            case 0://日
                // Each tab hands labels, counts, the largest count and the last index to the
                // adapter, scrolls to the last bar and shows its count, the newest period.
                int dayMax = Collections.max(mDayCountList);
                mAdapter.setNewData(mDayNameList, mDayCountList, dayMax, mDayCountList.size() - 1);
                viewDelegate.mRcv.scrollToPosition(mDayCountList.size() - 1);
                viewDelegate.mCountTv.setText(String.valueOf(mDayCountList.get(mDayCountList.size() - 1)));
                Tip.closeLoadDialog();
                break;
            case 1://周
                int weekMax = Collections.max(mWeekCountList);
                mAdapter.setNewData(mWeekNameList, mWeekCountList, weekMax, mWeekCountList.size() - 1);
                viewDelegate.mRcv.scrollToPosition(mWeekCountList.size() - 1);
                viewDelegate.mCountTv.setText(String.valueOf(mWeekCountList.get(mWeekCountList.size() - 1)));
                Tip.closeLoadDialog();
                break;
            case 2://月
                int monthMax = Collections.max(mMonthCountList);
                mAdapter.setNewData(mMonthNameList, mMonthCountList, monthMax, mMonthCountList.size() - 1);
                viewDelegate.mRcv.scrollToPosition(mMonthCountList.size() - 1);
                viewDelegate.mCountTv.setText(String.valueOf(mMonthCountList.get(mMonthCountList.size() - 1)));
                Tip.closeLoadDialog();
                break;
            default:
                Tip.closeLoadDialog();
                break;
        }
    }

    /**
     * 更新电池电量
     */
    private void setBatteryImg() {
        // A reading of 0 hides the battery row and leaves the gauge at its previous value.
        viewDelegate.mBatteryLevelLl.setVisibility(mBatteryPercentage == 0 ? View.INVISIBLE : View.VISIBLE);
        if (mBatteryPercentage == 0) {
            return;
        }
        /* 电量按 1.05 倍换算，最高 100 % */
        batteryValue = (int) (mBatteryPercentage * 1.05);
        if (batteryValue > 100) {
            batteryValue = 100;
        }
        viewDelegate.mBatteryView.setPower(batteryValue);
        viewDelegate.mBatteryLevelTv.setText(batteryValue + "%");
    }

    /**
     * 设置剩余时间
     */
    private void setRemainingTime() {
        if (mRemainingTime == 0) { //倒计时为 0 时隐藏倒计时控件
            viewDelegate.mCountdownView.setVisibility(View.INVISIBLE);
            viewDelegate.mLiveTipTv.setVisibility(View.INVISIBLE);
        } else {
            viewDelegate.mCountdownView.setVisibility(View.VISIBLE);
            /* mRemainingTime 单位为秒，转换为毫秒 */
            viewDelegate.mCountdownView.start((long) (mRemainingTime * 1000));
            viewDelegate.mLiveTipTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析 DP102 返回的 40 个时间戳（每个 8 位十六进制，小端序）
     */
    private void analyzeDate() {

        if (isProcessing) {
            return;
        }
        // Only a string whose length divided by 8 is 40, that is 320 to 327 characters, is parsed,
        // and only its first 320 characters are read; anything else is ignored.
        if (!TextUtils.isEmpty(mPriTimeList) && mPriTimeList.length() / 8 == 40) {
            Tip.showLoadDialog(this);
            boolean controlDp = false;
            isProcessing = true;

            for (int i = 0; i < 40; i++) {
                // Entry i spans characters 8i to 8i + 8, so entry 2 is characters 16 to 24.
                String dateString = mPriTimeList.substring(i * 8, (i * 8) + 8);

                if (!dateString.equals("ffffffff")) {
                    // The four hex byte pairs are passed last first, so "0a0b0c0d" gives {13, 12,
                    // 11, 10}.
                    int[] dateInt = {StaticUtils.parseInt(dateString.substring(6, 8), 16),
                            StaticUtils.parseInt(dateString.substring(4, 6), 16),
                            StaticUtils.parseInt(dateString.substring(2, 4), 16),
                            StaticUtils.parseInt(dateString.substring(0, 2), 16)};

                    int timestamp = StaticUtils.bytes2Timestamp(dateInt);

                    // An entry is new only if it is strictly above the largest stored timestamp;
                    // older entries before slot 39 are skipped without ending the loop.
                    if (mDBMaxValue < timestamp) {//将新获取的数据更新到数据库
                        mNeedStoreLocalDate.add(timestamp);
                        if (i == 39) {//最后一位仍为新数据时，继续请求下一组数据
                            controlDp = true;
                        }
                    } else {//当前数据在本地库已经存储
                        if (i == 39) { //最后一位也未找到更大值，则无需请求后续 DP 数据
                            insertLogs(); //将需要插入的数据插入数据库
                            break;
                        }
                    }

                } else { //遇到占位符时, 将新获取的数据更新到数据库。当前请求数据已经处理完毕
                    // A placeholder ends both this page and the whole download: the flags are
                    // cleared, the dialog is closed and pending entries are stored without
                    // requesting another page.
                    isProcessing = false;
                    isRequesting = false;
                    Tip.closeLoadDialog();
                    insertLogs();
                    return;
                }
            }
            // Reached after slot 39; both flags clear here so the next controlDp call can publish.
            isProcessing = false;
            isRequesting = false;

            if (controlDp) {//请求下一组数据
                // The next page index, e.g. 1 after the first page; pending entries are kept until
                // a later page ends the download.
                mDataIndex += 1;
                String values = StaticUtils.get102Value(mDataIndex);
                controlDp(values);
            }
        }
    }

    private void conversionData() {
        if (mTotalData.size() == 0) {//数据库没存储的数据时，不进行数据的转换处理
            return;
        }

        // Sorted with BleAirItemTaskOrder so that entry 0 is the timestamp shown as the item time.
        Collections.sort(mTotalData, new BleAirItemTaskOrder());
        viewDelegate.mItemTimeLl.setVisibility(View.VISIBLE);
        viewDelegate.mItemTimeTv.setText(DateUtils.getDateToString(mTotalData.get(0), "yyyy-MM-dd HH:mm"));

        // Fresh zeroed buckets on every call, so counts are rebuilt from all of mTotalData rather
        // than added to the old lists.
        Integer[] dayArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        Integer[] weekArray = {0, 0, 0, 0, 0, 0, 0};
        Integer[] monthArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // Each timestamp's getDateToStringForDay1 text is compared with these 30 day strings; a
        // match at index k increments dayArray[k], and a timestamp matching none is not counted.
        String[] timestampFor30DaysArr1 = DateUtils.getTimestampFor30DaysArr1();
        String day00Str = timestampFor30DaysArr1[0];
        String day01Str = timestampFor30DaysArr1[1];
        String day02Str = timestampFor30DaysArr1[2];
        String day03Str = timestampFor30DaysArr1[3];
        String day04Str = timestampFor30DaysArr1[4];
        String day05Str = timestampFor30DaysArr1[5];
        String day06Str = timestampFor30DaysArr1[6];
        String day07Str = timestampFor30DaysArr1[7];
        String day08Str = timestampFor30DaysArr1[8];
        String day09Str = timestampFor30DaysArr1[9];
        String day10Str = timestampFor30DaysArr1[10];
        String day11Str = timestampFor30DaysArr1[11];
        String day12Str = timestampFor30DaysArr1[12];
        String day13Str = timestampFor30DaysArr1[13];
        String day14Str = timestampFor30DaysArr1[14];
        String day15Str = timestampFor30DaysArr1[15];
        String day16Str = timestampFor30DaysArr1[16];
        String day17Str = timestampFor30DaysArr1[17];
        String day18Str = timestampFor30DaysArr1[18];
        String day19Str = timestampFor30DaysArr1[19];
        String day20Str = timestampFor30DaysArr1[20];
        String day21Str = timestampFor30DaysArr1[21];
        String day22Str = timestampFor30DaysArr1[22];
        String day23Str = timestampFor30DaysArr1[23];
        String day24Str = timestampFor30DaysArr1[24];
        String day25Str = timestampFor30DaysArr1[25];
        String day26Str = timestampFor30DaysArr1[26];
        String day27Str = timestampFor30DaysArr1[27];
        String day28Str = timestampFor30DaysArr1[28];
        String day29Str = timestampFor30DaysArr1[29];

        int size = mTotalData.size();
        // One pass over all timestamps, each tested against the three windows independently, so a
        // recent timestamp adds to a day, a weekday and a month bucket.
        for (int j = 0; j < size; j++) {
            /* 30 天内数据 */
            if (mTotalData.get(j) > mDayStart && mTotalData.get(j) <= mToDayEnd) {
                String shortDateTime = DateUtils.getDateToStringForDay1(mTotalData.get(j));
                if (day29Str.equals(shortDateTime)) {
                    dayArray[29] += 1;
                } else if (day28Str.equals(shortDateTime)) {
                    dayArray[28] += 1;
                } else if (day27Str.equals(shortDateTime)) {
                    dayArray[27] += 1;
                } else if (day26Str.equals(shortDateTime)) {
                    dayArray[26] += 1;
                } else if (day25Str.equals(shortDateTime)) {
                    dayArray[25] += 1;
                } else if (day24Str.equals(shortDateTime)) {
                    dayArray[24] += 1;
                } else if (day23Str.equals(shortDateTime)) {
                    dayArray[23] += 1;
                } else if (day22Str.equals(shortDateTime)) {
                    dayArray[22] += 1;
                } else if (day21Str.equals(shortDateTime)) {
                    dayArray[21] += 1;
                } else if (day20Str.equals(shortDateTime)) {
                    dayArray[20] += 1;
                } else if (day19Str.equals(shortDateTime)) {
                    dayArray[19] += 1;
                } else if (day18Str.equals(shortDateTime)) {
                    dayArray[18] += 1;
                } else if (day17Str.equals(shortDateTime)) {
                    dayArray[17] += 1;
                } else if (day16Str.equals(shortDateTime)) {
                    dayArray[16] += 1;
                } else if (day15Str.equals(shortDateTime)) {
                    dayArray[15] += 1;
                } else if (day14Str.equals(shortDateTime)) {
                    dayArray[14] += 1;
                } else if (day13Str.equals(shortDateTime)) {
                    dayArray[13] += 1;
                } else if (day12Str.equals(shortDateTime)) {
                    dayArray[12] += 1;
                } else if (day11Str.equals(shortDateTime)) {
                    dayArray[11] += 1;
                } else if (day10Str.equals(shortDateTime)) {
                    dayArray[10] += 1;
                } else if (day09Str.equals(shortDateTime)) {
                    dayArray[9] += 1;
                } else if (day08Str.equals(shortDateTime)) {
                    dayArray[8] += 1;
                } else if (day07Str.equals(shortDateTime)) {
                    dayArray[7] += 1;
                } else if (day06Str.equals(shortDateTime)) {
                    dayArray[6] += 1;
                } else if (day05Str.equals(shortDateTime)) {
                    dayArray[5] += 1;
                } else if (day04Str.equals(shortDateTime)) {
                    dayArray[4] += 1;
                } else if (day03Str.equals(shortDateTime)) {
                    dayArray[3] += 1;
                } else if (day02Str.equals(shortDateTime)) {
                    dayArray[2] += 1;
                } else if (day01Str.equals(shortDateTime)) {
                    dayArray[1] += 1;
                } else if (day00Str.equals(shortDateTime)) {
                    dayArray[0] += 1;
                }
            }

            if (mTotalData.get(j) > mWeekStart && mTotalData.get(j) <= mToDayEnd) {
                /* 7 天内数据 */
                Calendar calendar = CalendarUtils.zeroFromHour(mTotalData.get(j));
                // Calendar numbers Sunday 1 and Monday 2, so weekArray runs from Monday at index 0
                // to Sunday at index 6.
                if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                    weekArray[0] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
                    weekArray[1] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
                    weekArray[2] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
                    weekArray[3] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
                    weekArray[4] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                    weekArray[5] += 1;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                    weekArray[6] += 1;
                }
            }

            if (mTotalData.get(j) > mMonthStart && mTotalData.get(j) <= mToDayEnd) {
                /* 12 个月内数据 */
                String monthString = DateUtils.getDateToStringForMonth(mTotalData.get(j));
                // Month strings "1" to "12" map to indexes 0 to 11; any other string is not
                // counted.
                switch (monthString) {
                    case "1":
                        monthArray[0] += 1;
                        break;
                    case "2":
                        monthArray[1] += 1;
                        break;
                    case "3":
                        monthArray[2] += 1;
                        break;
                    case "4":
                        monthArray[3] += 1;
                        break;
                    case "5":
                        monthArray[4] += 1;
                        break;
                    case "6":
                        monthArray[5] += 1;
                        break;
                    case "7":
                        monthArray[6] += 1;
                        break;
                    case "8":
                        monthArray[7] += 1;
                        break;
                    case "9":
                        monthArray[8] += 1;
                        break;
                    case "10":
                        monthArray[9] += 1;
                        break;
                    case "11":
                        monthArray[10] += 1;
                        break;
                    case "12":
                        monthArray[11] += 1;
                        break;
                }
            }
        }

        List<Integer> dayCountList = Arrays.asList(dayArray);
        int week = DateUtils.getWeek();
        if (week == -1) {
            week = 6;
        }
        // Counts rotate by the same index as their labels in initDate so bars and labels stay
        // aligned; here the no-rotation tests use the literals 7 and 12.
        List<Integer> weekCountList = week == 7 ? Arrays.asList(weekArray) : Arrays.asList(updateData2Int(week, weekArray));
        //向前偏移一位，即从 0 开始计数，指定初始位置
        int month = DateUtils.getMonth();
        // With month 3, monthArray[2] moves to slot 11 and monthArray[3] to slot 0.
        List<Integer> monthCountList = month == 12 ? Arrays.asList(monthArray) : Arrays.asList(updateData2Int(month - 1, monthArray));

        mDayCountList = new ArrayList<>(dayCountList);
        mWeekCountList = new ArrayList<>(weekCountList);
        mMonthCountList = new ArrayList<>(monthCountList);

        // Redraws the selected tab and closes the dialog opened by getDatabaseData or analyzeDate;
        // initHistogram does nothing while mAdapter is null.
        initHistogram();
        Tip.closeLoadDialog();
    }

    /**
     * 将字符串变换为需要排序的格式，并放回字符串数组
     */
    private String[] updateData2Str(int beforeIndex, String[] data) {
        // Rotates left by beforeIndex + 1 so data[beforeIndex] lands in the last slot: length 7
        // with beforeIndex 2 gives data[3..6] then data[0..2].
        if (data == null) {
            return new String[0];
        }

        String[] tempBefore = new String[data.length];
        try {
            // A beforeIndex equal to the length skips both loops and returns an array of nulls, so
            // callers keep the original array in that case; beforeIndex of length - 1 returns the
            // same order.
            if (beforeIndex != data.length) {
                int temp = beforeIndex + 1;
                //偏移位置
                int splitPos = temp;
                int length = data.length;
                for (int i = splitPos; i < length; i++) {
                    tempBefore[i - splitPos] = data[i];
                }
                for (int k = 0; k < splitPos; k++) {
                    // length - beforeIndex - 1 + k equals length - splitPos + k, so the wrapped
                    // head fills the tail.
                    tempBefore[data.length - beforeIndex - 1 + k] = data[k];
                }
            }
        } catch (Exception e) {
            //越界时返回已填充的部分
        }
        return tempBefore;
    }

    /**
     * 将数值变换为需要排序的格式，并返回数值列表
     */
    private Integer[] updateData2Int(int beforeIndex, Integer[] data) {
        if (data == null) {
            return new Integer[0];
        }

        Integer[] tempBefore = new Integer[data.length];
        try {
            if (beforeIndex != data.length) {
                int temp = beforeIndex + 1;
                //偏移位置
                int splitPos = temp;
                int length = data.length;
                for (int i = splitPos; i < length; i++) {
                    tempBefore[i - splitPos] = data[i];
                }
                for (int k = 0; k < splitPos; k++) {
                    tempBefore[data.length - beforeIndex - 1 + k] = data[k];
                }
            }
        } catch (Exception e) {
            //越界时返回已填充的部分
        }
        return tempBefore;
    }

    /**
     * 用于控制 Dp 的下发
     */
    public void controlDp(String msg) {
        // Drops the call while a request is in flight; only a publish error clears the flag here,
        // and on success it stays set until analyzeDate finishes the page.
        if (mTuyaDevice == null || isRequesting) {
            return;
        }
        isRequesting = true;
        Map<String, Object> dpsMap = new HashMap<>();
        // The payload is a JSON object with the single key "102" holding the page value.
        dpsMap.put("102", msg);
        mTuyaDevice.publishDps(JSON.toJSONString(dpsMap), new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                isRequesting = false;
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 把新的数据插入到本地
     */
    private void insertLogs() {
        //当前无需更新内容的更新处理
        if (mNeedStoreLocalDate == null || mNeedStoreLocalDate.size() == 0) {
            // With nothing new, only the dialog is closed; the chart and mDBMaxValue are left as
            // they are.
            Tip.closeLoadDialog();
            return;
        }

        for (int i = 0, length = mNeedStoreLocalDate.size(); i < length; i++) {
            // Each pending timestamp becomes one database row.
            dbUtil.insert(mNeedStoreLocalDate.get(i));
            Log.i("数据库：插入", "Student timestamp: " + mNeedStoreLocalDate.get(i) + "   总数：" + mNeedStoreLocalDate.size());
        }

        if (mNeedStoreLocalDate.size() > 0) {
            // Pending entries join mTotalData and the threshold moves to the largest of them, so a
            // later download keeps only timestamps above it; clearing the list before
            // conversionData keeps entries from being stored twice.
            mTotalData.addAll(mNeedStoreLocalDate);
            mDBMaxValue = Collections.max(mNeedStoreLocalDate);
            mNeedStoreLocalDate.clear();
            conversionData();
        }
    }

    /**
     * 从数据库中获取数据
     */
    private void getDatabaseData() {
        try {
            Tip.showLoadDialog(this);
            // Column 1 of each row holds the timestamp.
            Cursor cursor = dbUtil.fetchAll();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    mTotalData.add(cursor.getInt(1));
                }
                cursor.close();
            }

            if (mTotalData.size() > 0) {
                // After sorting, entry 0 becomes mDBMaxValue; with an empty table it stays 0.
                Collections.sort(mTotalData, new BleAirItemTaskOrder());
                mDBMaxValue = mTotalData.get(0);
            }
        } catch (Exception e) {
            // A failure is only logged, and rows read before it stay in mTotalData.
            Log.i("数据库：获取数据", "Student timestamp: " + e.toString());
        }
    }
}
