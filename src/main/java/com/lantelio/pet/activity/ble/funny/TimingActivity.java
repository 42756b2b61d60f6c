/*
 * Lists the toy's play timers and lets the user add, retime, switch and delete them. Every edit
 * builds a new copy of the list and sends the whole list through save; mTimers is replaced only
 * when the device confirms. For a Tuya toy, confirmation is the dp 103 report; for a CC2541 toy,
 * it is the write success of the rule frame, and the initial list comes from the rule reply posted
 * on EventBus. mMode travels with the list: it goes into the CC2541 rule frame, and new timers use
 * it as their run mode.
 */
package com.lantelio.pet.activity.ble.funny;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dorbero.ble.BleUtil;
import com.lantelio.base.bean.EventBusMessage;
import com.lantelio.base.bean.TimerBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.LanguageManager;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.DeviceInfoListener;
import com.lantelio.pet.adapters.TimingAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EventBusUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.TimingTaskOrder;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.dialog.SetSingleTimingDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Play timers of the laser toy: add, edit, switch and delete. A Tuya toy ("deviceInfo", "rulesStr",
 * "mode") keeps them in dp 103; a CC2541 toy ("mac") is asked with CMD_GET_RULE, whose reply the
 * device list posts as EventBus 10001, and written with CMD_SET_RULE.
 */
public class TimingActivity extends AppCompatActivity implements View.OnClickListener, ItemTouchDeleteListener, TimingAdapter.OnCheckedChangeListener {

    /**
     * Replaced as a whole by showTimers and never edited in place; adapter positions index into
     * this sorted list.
     */
    private List<TimerBean> mTimers = new ArrayList<>();
    private TimingAdapter mAdapter;
    /**
     * Taken from the "mode" extra, dp 104 reports or byte 4 of a rule reply; save writes it back
     * in the CC2541 rule frame.
     */
    private int mMode;
    private ITuyaDevice mTuyaDevice;
    private BleDevice mBleDevice;
    private SetSingleTimingDialog mTimingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.languageSwitch(this, BaseConfig.language);
        setContentView(R.layout.activity_timing);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        ((TextView) findViewById(R.id.title_center_tv)).setText(R.string.timing_setting);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        findViewById(R.id.title_right_tv).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TimingAdapter(R.layout.timing_item, mTimers, this);
        mAdapter.setOnCheckedChangeListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showTimeDialog(position);
            }
        });
        recyclerView.setAdapter(mAdapter);

        if (BaseConfig.IS_CC2541_TYPE) {
            // Registered before the rule request is sent so the reply event can reach this screen.
            EventBusUtils.register(this);
            mBleDevice = AppConfig.sBleDeviceMap.get(getIntent().getStringExtra("mac"));
            // Passing null timers means write success shows nothing; the list comes from the reply
            // event instead.
            write(FunnyCatRules.getRuleFrame(), null);
        } else {
            TuYaDeviceBean deviceBean = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
            mTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceBean.getDevId());
            mMode = getIntent().getIntExtra("mode", 0);
            String rulesStr = getIntent().getStringExtra("rulesStr");
            // A missing or empty "rulesStr" gives an empty list. Hex that is not a multiple of 8
            // characters drops its trailing partial record.
            showTimers(FunnyCatRules.fromHex(TextUtils.isEmpty(rulesStr) ? "" : rulesStr));
            devListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubEventBus(EventBusMessage message) {
        // Code 10001 carries a CC2541 rule reply; both the mode and the timers are taken from that
        // one frame.
        if (message.getCode() == 10001) {
            byte[] frame = (byte[]) message.getData();
            mMode = FunnyCatRules.modeOfFrame(frame);
            showTimers(FunnyCatRules.fromFrame(frame));
        }
    }

    private void showTimers(List<TimerBean> timers) {
        // Sorts the passed list in place, so callers hand over a list they no longer edit.
        Collections.sort(timers, new TimingTaskOrder());
        mTimers = timers;
        mAdapter.setNewData(mTimers);
    }

    /**
     * Sends the whole list; it is shown once the device has it (dp 103 echo or written frame).
     */
    private void save(List<TimerBean> timers) {
        if (BaseConfig.IS_CC2541_TYPE) {
            // setRuleFrame writes at most 15 timers and leaves the unused slots zero.
            write(FunnyCatRules.setRuleFrame(mMode, timers), timers);
        } else {
            Tip.showLoadDialog(this);
            StaticUtils.controlDp(mTuyaDevice, AppConfig.FUNNY_CAT_CONFIGURATION_RULES, FunnyCatRules.toHex(timers));
        }
    }

    private void write(byte[] frame, List<TimerBean> timers) {
        if (mBleDevice == null) {
            CommonUtils.showTipDialog(this, getString(R.string._dev_deleted_online), false);
            return;
        }
        BleUtil.getInstance().write(mBleDevice, frame, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Shows the list only once the device has accepted the frame, so a failed write
                // leaves the old list on screen.
                if (timers != null) {
                    showTimers(timers);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                CommonUtils.showTipDialog(TimingActivity.this, getString(R.string._dev_deleted_online), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_iv) {
            finish();
        } else if (v.getId() == R.id.title_right_tv) {
            // Stops adding at 15 timers, the number of record slots in a CC2541 rule frame.
            if (mTimers.size() >= FunnyCatRules.MAX_TIMERS) {
                new ToastUtil().Short(this, R.string.actB_timing_full).show();
                return;
            }
            showTimeDialog(-1);
        }
    }

    /**
     * Edits the time of the timer at position, or adds an enabled one (position -1) that runs the
     * current mode.
     */
    private void showTimeDialog(int position) {
        // Position -1 starts the dialog at the current time from StaticUtils.getMinutes. Minutes
        // split into hour and minute, so 810 becomes 13 and 30.
        int time = position < 0 ? StaticUtils.getMinutes() : mTimers.get(position).getTime();
        mTimingDialog = new SetSingleTimingDialog(this, "", time / 60, time % 60);
        mTimingDialog.setTimingOnclickListener(new SetSingleTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingCancelClick(View view) {
                mTimingDialog.cancel();
            }

            @Override
            public void onTimingconfirmClick(String hour, String minute) {
                mTimingDialog.cancel();
                int minutes = CommonUtils.getMinutes(StaticUtils.parseInt(hour), StaticUtils.parseInt(minute));
                List<TimerBean> timers = new ArrayList<>(mTimers);
                if (position < 0) {
                    // A new timer is enabled and runs mMode when that is 1 to 3; otherwise it runs
                    // mode 2. For example, mMode 0 from a missing extra gives mode 2.
                    timers.add(new TimerBean(minutes, true, mMode >= 1 && mMode <= 3 ? mMode : 2));
                } else {
                    TimerBean old = timers.get(position);
                    timers.set(position, new TimerBean(minutes, old.getEnable(), old.getRunMode()));
                }
                save(timers);
            }
        });
        mTimingDialog.show();
    }

    @Override
    public void onCheckedChanged(boolean isCheck, int position) {
        // Only the enable flag changes; the time and run mode are kept. The change shows on screen
        // only after save is confirmed.
        List<TimerBean> timers = new ArrayList<>(mTimers);
        TimerBean old = timers.get(position);
        timers.set(position, new TimerBean(old.getTime(), isCheck, old.getRunMode()));
        save(timers);
    }

    @Override
    public void onRightMenuClick(int position) {
        List<TimerBean> timers = new ArrayList<>(mTimers);
        // Removes the timer from a copy, so mTimers still holds it until the device confirms the
        // shorter list.
        timers.remove(position);
        save(timers);
    }

    private void devListener() {
        mTuyaDevice.registerDevListener(new DeviceInfoListener(this, null, false) {
            @Override
            protected void onDps(Map<String, Object> dps) {
                // A dp 103 report replaces the whole list, both after this screen's own saves and
                // after changes made elsewhere.
                if (StaticUtils.dp2String(dps, AppConfig.FUNNY_CAT_CONFIGURATION_RULES)) {
                    showTimers(FunnyCatRules.fromHex((String) dps.get(AppConfig.FUNNY_CAT_CONFIGURATION_RULES)));
                }
                // A dp 104 report changes only mMode; the list is left as it is.
                if (StaticUtils.dp2Double(dps, AppConfig.FUNNY_CAT_EXECUTION_MODE)) {
                    mMode = ((Double) dps.get(AppConfig.FUNNY_CAT_EXECUTION_MODE)).intValue();
                }
            }
        });
    }
}
