/*
 * Shows and edits a pet feeder's feeding plan, which is stored on the Tuya device as datapoint
 * 234, a hex string of 10-character records. Each record is parsed into a FeedPlanBean (week mask,
 * hour, minute, portion count) that fills mDataList, which is sorted, handed to the adapter and
 * summarised in the count labels and seven weekday toggles. Any local change (toggling a weekday
 * or deleting a row) re-encodes the whole list from mDataList and mWeekArr and publishes it back
 * as dp 234. The page then redraws only when the device reports dp 234 again, or from the cached
 * dps if publishing fails. Adding or editing a plan opens another activity with request code 1,
 * passing the device id, the week mask and the live list.
 */
package com.lantelio.pet.activity.feed.mini_ipc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.feed.mini.HagenIpcMiniAddFeedingActivity;
import com.lantelio.pet.adapters.IPCFdwFeedingPlanAdapter;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.oem.hagen.activity.HagenFeedingPlanDelegate;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.DensityUtils;
import com.lantelio.pet.utils.FeedPlanListOrder;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.utils.logger.ILogger;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 喂食方案页面
 */
public class HagenIPCMiniFeedingPlanActivity extends ActivityPresenter<HagenFeedingPlanDelegate> implements View.OnClickListener, ItemTouchDeleteListener {
    /**
     * A 43-byte buffer passed unchanged to the add and edit screens and logged when a plan is
     * encoded; nothing in this class writes to it.
     */
    private byte[] mListArr = new byte[43];
    /**
     * One "0"/"1" string per weekday, shared by every plan record. updateWeekUI shows element i as
     * checked when it is "0", and decorativeMiniDate re-encodes it into each record sent to the
     * device.
     */
    private String[] mWeekArr = new String[]{"1", "1", "1", "1", "1", "1", "1"}; // 重复日
    /**
     * True only between onResume and onPause, so offline or removed warnings appear only while the
     * page is in the foreground.
     */
    private boolean isShowTipDialog;
    /**
     * While true, the adapter shows delete controls and item clicks do not open the edit screen.
     */
    private boolean isEditStatus; //是否处于编辑删除状态
    private SimpleDialog mDeleteDialog;

    private IPCFdwFeedingPlanAdapter mAdapter;//集合列表
    private ITuyaDevice mTuyaDevice;//涂鸦设备
    private String mDevId;//设备ID

    /**
     * The same list instance backs the adapter and is passed as the "planList" extra, so clearing
     * or refilling it here changes what both see.
     */
    private ArrayList<FeedPlanBean> mDataList;//集合列表数据

    @Override
    protected Class<HagenFeedingPlanDelegate> getDelegateClass() {
        return HagenFeedingPlanDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or unknown id still reaches newDeviceInstance; initTuyaListener returns early if
        // that yields null.
        mDevId = getIntent().getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mDataList = new ArrayList<>();
        initTuyaListener();
        initRecycleView();

    }

    private void setTypeface() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mCountTv.setTypeface(face);
        viewDelegate.mPortionTv.setTypeface(face);
        viewDelegate.mTotalCountTv.setTypeface(face);
    }

    /**
     * 查询集合dp，解析集合数据
     *
     * @param dpValue dp数据
     */
    public void analyzeListMiniDate(String dpValue) {
        // An empty value or the reset marker means the device holds no plans. The labels are
        // zeroed and the load dialog is closed so a pending toggle or delete does not leave it
        // open.
        if (TextUtils.isEmpty(dpValue) || BaseConfig.FEED_RESET.equals(dpValue)) {//清空集合信息
            mDataList.clear();
            viewDelegate.mCountTv.setText("0");
            viewDelegate.mTotalCountTv.setText("0");
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            Tip.closeLoadDialog();
            return;
        }

        mDataList.clear();
        int totalCount = 0;

        int length = dpValue.length();
        // Only whole 10-character records are read, and a trailing fragment is ignored. For
        // example, "7f0c1e0301" gives week 0x7f, hour 0x0c (12), minute 0x1e (30) and portion
        // count 0x03 (3); the last two characters are not parsed.
        int number = length / 10;
        for (int i = 0; i < number; i++) {
            String itemStr = dpValue.substring(i * 10, i * 10 + 10);
            // The first two hex digits are a bit mask, turned into a binary string and then split
            // into the per-day array.
            String[] weekBin = StaticUtils.getBinaryArr(Integer.toBinaryString(StaticUtils.parseInt(itemStr.substring(0, 2), 16)));
            // Assigned for every record, including ones skipped below, so the mask of the last
            // record in the string is the one kept.
            mWeekArr = weekBin;
            //数量
            int feedNum = StaticUtils.parseInt(itemStr.substring(6, 8), 16);
            // Records with zero portions are treated as empty slots: they are not listed and add
            // nothing to the total.
            if (feedNum == 0) continue;
            //小时
            int feedRuntimeHour = StaticUtils.parseInt(itemStr.substring(2, 4), 16);
            //分钟
            int feedRuntimeMin = StaticUtils.parseInt(itemStr.substring(4, 6), 16);
            //转化成总分钟
            int allMinus = CommonUtils.getMinutes(feedRuntimeHour, feedRuntimeMin);
            // Hour and minute are folded into one minute value, which FeedPlanListOrder sorts on
            // and decorativeMiniDate converts back to a time string.
            FeedPlanBean pet = new FeedPlanBean(feedNum, allMinus);
            mDataList.add(pet);
            totalCount += feedNum;
        }
        // Runs before the list is sorted, but it only uses the list size and total portions, so
        // the order does not matter here.
        updateWeekUI(totalCount);

        try {
            ILogger.d("集合的数量-------添加集合,集合的数量：" + mDataList.size());
            //如果list为空 星期选项则关闭
            if (mDataList.size() == 0) {
                // With no plans there is no mask worth showing, so all seven toggles are cleared
                // even though mWeekArr keeps the last parsed value.
                viewDelegate.mToggle7.setChecked(false);
                viewDelegate.mToggle1.setChecked(false);
                viewDelegate.mToggle2.setChecked(false);
                viewDelegate.mToggle3.setChecked(false);
                viewDelegate.mToggle4.setChecked(false);
                viewDelegate.mToggle5.setChecked(false);
                viewDelegate.mToggle6.setChecked(false);
            }
            // FeedPlanListOrder实现了Comparator接口
            Collections.sort(mDataList, new FeedPlanListOrder());

            // On the first call, made from initTuyaListener, the adapter is not built yet;
            // initRecycleView creates it afterwards with this same mDataList, so the parsed rows
            // still appear.
            mAdapter.setNewData(mDataList);
            Tip.closeLoadDialog();
        } catch (Exception e) {
            Tip.closeLoadDialog();
        }


    }

    private void updateWeekUI(int totalCount) {
        // Toggles change only when at least one portion is planned and the mask split into exactly
        // seven days; otherwise they keep their current state.
        if (totalCount != 0 && mWeekArr.length == 7) {
            viewDelegate.mToggle1.setChecked(mWeekArr[0].equals("0"));
            viewDelegate.mToggle2.setChecked(mWeekArr[1].equals("0"));
            viewDelegate.mToggle3.setChecked(mWeekArr[2].equals("0"));
            viewDelegate.mToggle4.setChecked(mWeekArr[3].equals("0"));
            viewDelegate.mToggle5.setChecked(mWeekArr[4].equals("0"));
            viewDelegate.mToggle6.setChecked(mWeekArr[5].equals("0"));
            viewDelegate.mToggle7.setChecked(mWeekArr[6].equals("0"));
        }
        viewDelegate.mCountTv.setText(String.valueOf(mDataList.size()));
        viewDelegate.mTotalCountTv.setText(String.valueOf(totalCount));
    }

    private void initTuyaListener() {
        if (mTuyaDevice == null) return;

        // Parses the SDK's cached dps first so the page fills at once, before any live update
        // arrives.
        Map<String, Object> map = StaticUtils.getDps(mDevId);
        if (map != null && StaticUtils.dp2String(map, "234"))
            analyzeListMiniDate((String) map.get("234"));

        // Live dp reports carry only changed datapoints, so the plan is re-parsed only when dp 234
        // is present in the JSON.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                Map<String, Object> map = CommonUtils.json2map(dpStr);

                if (StaticUtils.dp2String(map, "234")) {
                    analyzeListMiniDate((String) map.get("234"));
                }
            }

            @Override
            public void onRemoved(String devId) {
                // A device removal is reported only while the page is visible.
                if (!isShowTipDialog) return;
                CommonUtils.showTipDialog(HagenIPCMiniFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);

            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if (!isShowTipDialog) return;
                if (!online) {
                    CommonUtils.showTipDialog(HagenIPCMiniFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTypeface();
        // Re-applied on each resume together with enabling the tip dialogs.
        isShowTipDialog = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowTipDialog = false;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.add_tv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.week_7_tb);
        viewDelegate.setOnClickListener(this, R.id.week_6_tb);
        viewDelegate.setOnClickListener(this, R.id.week_5_tb);
        viewDelegate.setOnClickListener(this, R.id.week_4_tb);
        viewDelegate.setOnClickListener(this, R.id.week_3_tb);
        viewDelegate.setOnClickListener(this, R.id.week_2_tb);
        viewDelegate.setOnClickListener(this, R.id.week_1_tb);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
    }

    @Override
    public void onClick(View v) {

        // Each weekday toggle maps to index 0 to 6 in mWeekArr, and the order of the toggles in
        // mWeekLl must match these indexes.
        switch (v.getId()) {
            case R.id.add_tv:
                // The list is capped at 12 plans; at 12 or more a notice is shown and the add
                // screen is not opened.
                if (mDataList != null && mDataList.size() >= 12) {
                    showSingleDialog(getResources().getString(R.string._max_feeder_plan));
                    return;
                }
                Intent intent = new Intent(this, IPCMiniAddFeedingActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("weekArr", mWeekArr);
                intent.putExtra("listArr", mListArr);
                // The current list is sent so the add screen can see the plans that already exist.
                intent.putExtra("planList", mDataList);
                startActivityForResult(intent, 1);
                break;
            case R.id.week_1_tb:
                updateNormalTask((byte) 0);
                break;
            case R.id.week_2_tb:
                updateNormalTask((byte) 1);
                break;
            case R.id.week_3_tb:
                updateNormalTask((byte) 2);
                break;
            case R.id.week_4_tb:
                updateNormalTask((byte) 3);
                break;
            case R.id.week_5_tb:
                updateNormalTask((byte) 4);
                break;
            case R.id.week_6_tb:
                updateNormalTask((byte) 5);
                break;
            case R.id.week_7_tb:
                updateNormalTask((byte) 6);
                break;
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Switches between normal and delete mode; the title button label follows the
                // mode.
                this.isEditStatus = !this.isEditStatus;
                viewDelegate.mTitleRightTv.setText(isEditStatus ? R.string.complete : R.string.edit);
                mAdapter.setShowDeleteItem(isEditStatus);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the device instance is destroyed, so no dp callback
        // reaches this finished activity.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }


    private void initRecycleView() {
        // 1 = 垂直方向
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        // The adapter keeps a reference to mDataList; this activity is both the click host and the
        // ItemTouchDeleteListener that receives swipe-menu deletes.
        mAdapter = new IPCFdwFeedingPlanAdapter(R.layout.ipc_fdw_food_item2, mDataList, this, this);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();
        viewDelegate.mTitleRightTv.setText(R.string.edit);
        viewDelegate.mTitleRightTv.setTextColor(getResources().getColorStateList(R.color.mainThemeColor));
        viewDelegate.mTitleRightTv.setPadding(DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10));

    }

    private void intEvenListener() {
        // item 点击事件
        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
            // In delete mode a tap only reveals delete controls and does not open the editor.
            if (HagenIPCMiniFeedingPlanActivity.this.isEditStatus) return;

            Intent intent = new Intent(HagenIPCMiniFeedingPlanActivity.this, HagenIpcMiniAddFeedingActivity.class);

            intent.putExtra("devId", mDevId);
            intent.putExtra("weekArr", mWeekArr);
            intent.putExtra("listArr", mListArr);
            intent.putExtra("planList", mDataList);
            // The tapped row position is sent along with the bean so the edit screen knows which
            // entry of planList it is changing.
            intent.putExtra("index", position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("feedPlanBean", mDataList.get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        });
    }

    private void deleteDialog(int position) {
        // The listener is attached after show() and captures position, so confirming deletes the
        // row that was swiped when the dialog opened.
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deleteItem(position);
                mDeleteDialog.dismiss();
            }
        });
    }


    /**
     * 切换某天的重复状态
     *
     * @param index 星期index 0-6
     */
    private void updateNormalTask(byte index) {
        // Blocks indexes outside the mask; with the seven-day array the callers' 0 to 6 always
        // pass.
        if (index >= mWeekArr.length) return;
        Tip.showLoadDialog(this);
        // Toggle i is the i-th child of the weekday layout; the click has already flipped its
        // checked state before this runs.
        ToggleButton tb = (ToggleButton) viewDelegate.mWeekLl.getChildAt(index);
        //当前列表为空时 为关闭按钮状体
        if (mDataList.size() == 0) {
            new ToastUtil().Short(this, R.string.dev_noplan).show();
            // With no plans, the click's flip is undone and nothing is sent.
            tb.setChecked(!tb.isChecked());
            Tip.closeLoadDialog();
            return;
        }


        //开启时计算总开启数
        byte count = 0;
        // Counts days whose mask digit is "1"; when exactly one remains and the clicked toggle is
        // now checked, the change is refused and the toggle is set back to unchecked.
        int len = mWeekArr.length;
        for (byte b = 0; b < len; b++) {
            if (StaticUtils.parseInt(mWeekArr[b]) == 1) {
                count++;
            }
        }
        //开启数只剩1次时停止关闭
        if (tb != null && tb.isChecked() && count == 1) {
            tb.setChecked(false);//恢复防止点击期间状态已改变从而导致状态不一致
            Tip.closeLoadDialog();
            return;
        }
        // The mask is flipped locally before the device confirms. If the publish fails, onError
        // parses the cached dp 234 again.
        mWeekArr[index] = mWeekArr[index].equals("0") ? "1" : "0";
        //下发更新后的数据
        decorativeMiniDate();
    }

    //更新底层数据
    private void decorativeMiniDate() {
        // An empty list is sent as the reset marker, which analyzeListMiniDate reads back as "no
        // plans".
        if (mDataList.size() == 0) {
            publishDp(new HashMap<>(), BaseConfig.FEED_RESET);
            return;
        }
        StringBuffer buffer = new StringBuffer();
        //week
        String weekHex = Integer.toHexString(StaticUtils.parseInt(StaticUtils.array2Str(mWeekArr), 2));
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            // Every record repeats the same week mask, so one weekday change rewrites all plans at
            // once.
            buffer.append(StaticUtils.analyzeData(weekHex));
            //time to 24hour
            buffer.append(StaticUtils.runTime2Str(mDataList.get(i).getPlanTime()));
            // The portion count is written as "0" followed by its hex digits; for example, 5
            // becomes "05".
            buffer.append("0" + Integer.toHexString(mDataList.get(i).getFeedNum()));
            // A fixed "01" fills the last two characters of each record, which the parser does not
            // read.
            buffer.append("01");
        }
        Log.d("decorativeDate", mListArr.toString());
        publishDp(new HashMap<>(), buffer.toString());
    }


    //删除条目
    private void deleteItem(int index) {
        // Only the local copy is changed here; the screen is redrawn from the device's reply once
        // the republished dp 234 is reported back.
        mDataList.remove(index);
        mAdapter.notifyDataSetChanged();

        //如果list为空 星期选项则关闭
        if (mDataList.size() == 0) {
            viewDelegate.mToggle1.setChecked(false);
            viewDelegate.mToggle2.setChecked(false);
            viewDelegate.mToggle3.setChecked(false);
            viewDelegate.mToggle4.setChecked(false);
            viewDelegate.mToggle5.setChecked(false);
            viewDelegate.mToggle6.setChecked(false);
            viewDelegate.mToggle7.setChecked(false);
            // Resets the mask to all "1" so a later first plan does not inherit the mask of the
            // deleted plans.
            mWeekArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
        }
        // Runs even when the list is now empty, so the device receives the reset marker.
        decorativeMiniDate();
    }

    private void showSingleDialog(String tips) {
        FdwTipsDialog fdwTipsDialog = new FdwTipsDialog(this, tips, false);
        fdwTipsDialog.setCancelable(false);
        fdwTipsDialog.show();
        fdwTipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                fdwTipsDialog.dismiss();
            }
        });
    }

    @Override
    public void onRightMenuClick(int position) {
        // A new dialog is built for each swipe-delete, replacing any earlier one held in
        // mDeleteDialog.
        mDeleteDialog = new SimpleDialog(HagenIPCMiniFeedingPlanActivity.this, getResources().getString(R.string._delete_feeding_plan));
        mDeleteDialog.show();
        deleteDialog(position);
    }

    /**
     * 下发dp值
     *
     * @param values dp
     */
    private void publishDp(HashMap<String, Object> values, String sendVal) {
        // The caller's map is used only as the JSON carrier, so any existing entry under "234" is
        // overwritten.
        values.put("234", sendVal);
        // Only dp 234 is sent. onSuccess leaves the load dialog open; analyzeListMiniDate closes
        // it on every path, so it stays up until a dp 234 update is parsed. onError closes it
        // directly and restores the page from the cached dp 234.
        mTuyaDevice.publishDps(JSON.toJSONString(values), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Tip.closeLoadDialog();
                new ToastUtil().Short(HagenIPCMiniFeedingPlanActivity.this, error).show();
                // Re-parsing the SDK's cached dp 234 rebuilds the list and the toggles from the
                // device's last known state, undoing the local mask flip or deletion.
                Map<String, Object> cachedDps = StaticUtils.getDps(mDevId);
                if (cachedDps != null && StaticUtils.dp2String(cachedDps, "234")) {
                    analyzeListMiniDate((String) cachedDps.get("234"));
                }
                ILogger.d("onError switch");

            }

            @Override
            public void onSuccess() {
                ILogger.d("集合的数量-------onSuccess，集合的数量：" + mDataList.size());
            }
        });
    }


}
