/*
 * Keeps mSlots as the last plan the device reported and rebuilds the six-row list from it. Edits
 * never touch mSlots. They publish a whole new plan, and the rows change only when dp 1 comes back
 * through the listener. Row n maps to slot n - 1. Battery and feed history arrive by the same dps
 * path, and the history is kept in mHistoryList for the log screen.
 */
package com.lantelio.pet.activity.ble.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantelio.base.bean.FeedLogBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.adapters.HagenBleFeedItemAdapter;
import com.lantelio.pet.bean.BleItemBean;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.feed.HagenMultipleMealFeederDeviceInfoDelegate;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.FloatingFrame;
import com.lantelio.pet.view.dialog.HagenSetSingleTimingDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Hagen 6-meal feeder (type 19, extra "deviceInfo"). Meal 1 is served when the tray is filled; meals
 * 2 to 6 are the five timed slots of the plan dp 1, kept as the multi-meal feeder keeps it: 10-hex
 * records "WW HH MM II SS" (week mask, time, slot 1 to 5, 01 on). A slot switched off shows no time;
 * deleting a meal switches its slot off. Battery is dp 11, the feed log dp 102.
 */
public class HagenMultipleMealFeederDeviceInfoActivity extends ActivityPresenter<HagenMultipleMealFeederDeviceInfoDelegate> implements View.OnClickListener, ItemTouchDeleteListener {

    /**
     * Number of timed slots; the list holds SLOTS + 1 rows.
     */
    private static final int SLOTS = 5;
    /**
     * Marker for no time. It is used both for a slot that shows none and, in publishPlan, to
     * switch a slot off.
     */
    private static final int EMPTY = -1;

    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    private HagenBleFeedItemAdapter mAdapter;
    /**
     * The record of each timed slot as the device holds it, null when it holds none.
     */
    private final String[] mSlots = new String[SLOTS];
    /**
     * Filled from dp 102 and passed as it is to the log screen. It is an ArrayList so that it can
     * travel in the intent as Serializable.
     */
    private final ArrayList<FeedLogBean> mHistoryList = new ArrayList<>();
    private HagenSetSingleTimingDialog mTimingDialog;

    @Override
    protected Class<HagenMultipleMealFeederDeviceInfoDelegate> getDelegateClass() {
        return HagenMultipleMealFeederDeviceInfoDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        // Device handle for dp writes and the listener; onDestroy unregisters and destroys it.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mInfo.getDevId());
        viewDelegate.mTitleCenterTv.setText(mInfo.getName());
        mAdapter = new HagenBleFeedItemAdapter(this, R.layout.hagen_ble_feed_item, new ArrayList<>(), this) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Meal 1, served at filling, is no slot: its row has no Delete (the adapter wires
                // Delete only for the other rows); its words stay in line with theirs.
                holder.setVisible(R.id.delete_plan_iv, position > 0);
            }
        };
        viewDelegate.mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        viewDelegate.mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Row 0 is the meal served at filling; it has no time.
                if (position > 0) {
                    showTimeDialog(position - 1);
                }
            }
        });
        // Cached dps may fill the slots first. showPlan below then draws the rows in every case,
        // even when nothing is cached or the cache has no plan.
        Map<String, Object> dps = StaticUtils.getDps(mInfo.getDevId());
        if (dps != null) {
            showDps(dps);
        }
        showPlan();
        devListener();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.set_iv, R.id.floating_frame_iv, R.id.plan_list_ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfoListener.showFirmwareUpgrade(mInfo.getDevId(), viewDelegate.mSetIv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The floating frame is a singleton, so it is torn down here along with the screen.
        FloatingFrame.getInstance().destroy();
        mTuyaDevice.unRegisterDevListener();
        mTuyaDevice.onDestroy();
    }

    private void showDps(Map<String, Object> dps) {
        // Plan, battery and history are each applied only when their dp is present with the right
        // type. A report carrying one dp therefore leaves the others as shown.
        if (StaticUtils.dp2String(dps, BaseConfig.BLE_FEED_MEAL_PLAN_KEY)) {
            parsePlan((String) dps.get(BaseConfig.BLE_FEED_MEAL_PLAN_KEY));
            showPlan();
        }
        if (dps.get(BaseConfig.BLE_FEED_BATTERY_PERCENTAGE_KEY) instanceof Number) {
            setBattery(((Number) dps.get(BaseConfig.BLE_FEED_BATTERY_PERCENTAGE_KEY)).intValue());
        }
        if (StaticUtils.dp2String(dps, BaseConfig.BLE_FEED_REPORT_KEY)) {
            // historyData fills mHistoryList from the report; the second list passed here is
            // discarded after the call.
            MultipleMealFeederDeviceInfoActivity.historyData((String) dps.get(BaseConfig.BLE_FEED_REPORT_KEY), mHistoryList, new ArrayList<>());
        }
    }

    private void parsePlan(String plan) {
        // Cleared first, so a slot absent from the new plan shows as empty instead of keeping its
        // old record.
        Arrays.fill(mSlots, null);
        // Walks whole 10-character records and ignores a trailing partial one. The slot index is
        // characters 6 to 8. For example, record 7f08000301 has index 03 and lands in mSlots[2].
        // Indexes outside 1 to 5 are dropped, and a later record with the same index overwrites an
        // earlier one.
        for (int i = 0; i + 10 <= plan.length(); i += 10) {
            int index = StaticUtils.parseInt(plan.substring(i + 6, i + 8), 16);
            if (index >= 1 && index <= SLOTS) {
                mSlots[index - 1] = plan.substring(i, i + 10);
            }
        }
    }

    /**
     * Minute of the day of a slot switched on, EMPTY for one switched off or not held.
     */
    private int slotTime(int slot) {
        String record = mSlots[slot];
        // Only an on flag of 01 gives a time. Hour and minute are the hex pairs at characters 2 to
        // 6; for example, 08 and 1e give 8:30.
        if (record == null || StaticUtils.parseInt(record.substring(8, 10), 16) != 1) {
            return EMPTY;
        }
        return CommonUtils.getMinutes(StaticUtils.parseInt(record.substring(2, 4), 16), StaticUtils.parseInt(record.substring(4, 6), 16));
    }

    /**
     * An empty slot shows "-" and, lying past the end of the day, reads as still to come.
     */
    private void showPlan() {
        List<BleItemBean> items = new ArrayList<>();
        // Row 0 is a blank bean for the filling meal, which keeps list positions one ahead of slot
        // indexes.
        items.add(new BleItemBean());
        for (int i = 0; i < SLOTS; i++) {
            int time = slotTime(i);
            boolean empty = time == EMPTY;
            // Empty slots get 24 * 60 = 1440 as their minute, past every real minute of the day
            // from 0 to 1439.
            items.add(new BleItemBean(!empty, empty ? "-" : CommonUtils.int2Str(time), String.valueOf(i + 1), 4,
                    empty ? 24 * 60 : time));
        }
        mAdapter.setNewData(items, null);
    }

    /**
     * Sends the plan with one slot set to a time, or switched off for EMPTY; the other slots and the
     * week mask of each are sent as the device holds them, and a new slot takes every day.
     */
    private void publishPlan(int slot, int minutes) {
        StringBuilder plan = new StringBuilder();
        for (int i = 0; i < SLOTS; i++) {
            String record = mSlots[i];
            // The edited slot has three cases. A time rebuilds its record, keeping the held week
            // mask or taking 7f when none is held; for example, slot 1 at 7:30 becomes 7f +
            // runTime2Str(450) + 02 + 01. EMPTY on a held record keeps its first 8 characters and
            // sets the flag to 00. EMPTY on a slot that is not held sends nothing for it.
            if (i == slot && minutes != EMPTY) {
                record = (record == null ? "7f" : record.substring(0, 2)) + StaticUtils.runTime2Str(minutes) + StaticUtils.stringFormat("%02x", i + 1) + "01";
            } else if (i == slot && record != null) {
                record = record.substring(0, 8) + "00";
            }
            // Slots the device did not hold are left out, so the plan can be shorter than five
            // records or empty.
            if (record != null) {
                plan.append(record);
            }
        }
        // The rows are not updated here; they change once the device reports the new dp 1.
        Tip.showLoadDialog(this);
        StaticUtils.controlDp(mTuyaDevice, BaseConfig.BLE_FEED_MEAL_PLAN_KEY, plan.toString());
    }

    private void setBattery(int percentage) {
        // 0 hides the icon but keeps its space. Values 1 to 19 also show the low-power row. The
        // icon goes in bands of 20: for example, 45 shows battery50, and 80 or more shows
        // battery100.
        viewDelegate.mBatteryIv.setVisibility(percentage == 0 ? View.INVISIBLE : View.VISIBLE);
        viewDelegate.mLowPowerRl.setVisibility(percentage > 0 && percentage < 20 ? View.VISIBLE : View.GONE);
        if (percentage < 20) {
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

    private void showTimeDialog(int slot) {
        int held = slotTime(slot);
        // A switched-off slot opens at the current minute of the day. held != EMPTY goes to the
        // dialog as its last argument.
        int time = held == EMPTY ? StaticUtils.getMinutes() : held;
        // The title number is slot + 2 because meal 1 is the filling meal, so slot 0 is meal 2.
        mTimingDialog = new HagenSetSingleTimingDialog(this, StaticUtils.stringFormat(getString(R.string.bl_meal), slot + 2),
                time / 60, time % 60, held != EMPTY);
        mTimingDialog.setTimingOnclickListener(new HagenSetSingleTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingconfirmClick(String startHour, String startMin) {
                int minutes = CommonUtils.getMinutes(StaticUtils.parseInt(startHour), StaticUtils.parseInt(startMin));
                for (int i = 0; i < SLOTS; i++) {
                    // Refuses a time that another switched-on slot already has. The edited slot
                    // may keep its own time, and switched-off slots read EMPTY, so they never
                    // clash.
                    if (i != slot && slotTime(i) == minutes) {
                        new ToastUtil().Short(HagenMultipleMealFeederDeviceInfoActivity.this, R.string._exist_time).show();
                        return;
                    }
                }
                mTimingDialog.dismiss();
                publishPlan(slot, minutes);
            }

            @Override
            public void onTimingCancelClick(View view) {
                mTimingDialog.dismiss();
            }

            @Override
            public void onDeleteItemClick(View view) {
                mTimingDialog.dismiss();
                // onRightMenuClick takes a list position, so the slot is shifted back up by one.
                onRightMenuClick(slot + 1);
            }
        });
        mTimingDialog.show();
    }

    @Override
    public void onRightMenuClick(int position) {
        // Turns the list position back into a slot and publishes it switched off.
        publishPlan(position - 1, EMPTY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_iv:
                // A quick second tap is ignored, so the settings screen does not open twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, HagenMultipleMealFeederSettingActivity.class);
                intent.putExtra("deviceInfo", mInfo);
                // Request code 111 and result code 101 are matched in onActivityResult to take
                // over a new name.
                startActivityForResult(intent, 111);
                break;
            case R.id.floating_frame_iv:
                FloatingFrame.getInstance().show(this);
                break;
            case R.id.plan_list_ll:
                Intent historyIntent = new Intent(this, HagenMultipleMealFeederLogActivity.class);
                historyIntent.putExtra("historyList", mHistoryList);
                startActivity(historyIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 101) {
            DeviceInfoListener.rename(data, viewDelegate.mTitleCenterTv, mInfo);
        }
    }

    private void devListener() {
        // Each report goes through showDps, the same path the cached dps take at start.
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, mInfo, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                showDps(dps);
            }
        });
    }
}
