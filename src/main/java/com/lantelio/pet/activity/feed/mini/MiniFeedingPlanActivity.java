/*
 * Shows and edits a device's feeding schedule, which the device keeps in data point "1" as a hex
 * string made of 10-character records. Schedule text arrives from the cached dps at start-up and
 * from onDpUpdate. analyzeListDate parses it into mDataList, the weekday array mWeekArr and the
 * toggle row. Weekday toggles and deletions change mDataList or mWeekArr, after which
 * decorativeDate rebuilds the whole string and publishDp sends it; adding or editing a single plan
 * is handed to MiniAddFeedingActivity. The adapter, the intents and the parser all use the same
 * mDataList instance, so it is cleared and refilled rather than replaced.
 */
package com.lantelio.pet.activity.feed.mini;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IPCFdwFeedingPlanAdapter;
import com.lantelio.pet.deletages.feed.FeedingPlanDelegate;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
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
 * Also acts as the adapter's ItemTouchDeleteListener, whose onRightMenuClick opens the delete
 * confirmation.
 */
public class MiniFeedingPlanActivity extends ActivityPresenter<FeedingPlanDelegate> implements View.OnClickListener,ItemTouchDeleteListener {

    /**
     * True while the title button reads "complete"; in that state item clicks are ignored and the
     * adapter shows its delete controls.
     */
    private boolean isEditStatus;
    private IPCFdwFeedingPlanAdapter mAdapter;
    private String mDevId;
    private SimpleDialog mDeleteDialog;
    /**
     * One entry per weekday toggle, indexed 0 to 6. "0" means the plans run on that day and the
     * toggle is checked, "1" means they do not; the default has every day off.
     */
    private String[] mWeekArr = new String[] { "1", "1", "1", "1", "1", "1", "1" };
    /**
     * Nothing in this class writes to it; it is only forwarded to MiniAddFeedingActivity and
     * logged.
     */
    private byte[] mListArr = new byte[43];
    /**
     * Shared by reference with the adapter and sent whole as the "planList" extra, so it must only
     * be mutated in place.
     */
    private ArrayList<FeedPlanBean> mDataList;
    private ITuyaDevice mTuyaDevice;
    /**
     * Set in onResume and cleared in onPause, so device warnings are only shown while this screen
     * is in the foreground.
     */
    private boolean isShowTipDialog;

    @Override
    protected Class<FeedingPlanDelegate> getDelegateClass() {
        return FeedingPlanDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mDevId= intent.getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mDataList = new ArrayList<>();
        // Runs before initRecycleView, so the first parse of cached dps happens while mAdapter is
        // still null.
        initTuyaListener();
        initRecycleView();
        setTypeface();
    }

    private void setTypeface() {
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mCountTv.setTypeface(mTypeface);
        viewDelegate.mPortionTv.setTypeface(mTypeface);
        viewDelegate.mTotalCountTv.setTypeface(mTypeface);
    }

    /**
     * Each 10-character record holds two hex characters each for the week mask, hour, minute and
     * portion count, followed by two characters that are not read. For example, "7f081e0301" gives
     * week mask 0x7f, hour 8, minute 30 and 3 portions, stored as FeedPlanBean(3,
     * CommonUtils.getMinutes(8, 30)).
     */
    private void analyzeListDate(String dpsMsg) {
        try {
            Tip.showLoadDialog(this);
            // An empty string or the FEED_RESET value means no plans. The null check on mAdapter
            // covers the start-up parse that runs before the adapter exists.
            if (TextUtils.isEmpty(dpsMsg)||BaseConfig.FEED_RESET.equals(dpsMsg)) {
                mDataList.clear();
                viewDelegate.mCountTv.setText("0");
                viewDelegate.mTotalCountTv.setText("0");
                if (mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
                resetCycle();
                Tip.closeLoadDialog();
                return;
            }
            mDataList.clear();
            // Integer division, so a trailing partial record is ignored.
            int max = dpsMsg.length()/10;
            int totalCount=0;
            for (int i = 0; i < max; i++) {
                String timeStr = dpsMsg.substring(i*10,i*10+10);
                String yearStr = timeStr.substring(0,2);
                // The week mask is overwritten on every record, including records skipped below,
                // so the last record in the string decides mWeekArr.
                mWeekArr = StaticUtils.getBinaryArr(Integer.toBinaryString((StaticUtils.parseInt(yearStr,16))));
                String countStr = timeStr.substring(6,8);
                int feedNum = StaticUtils.parseInt(countStr,16);
                // A record with a portion count of zero is treated as an empty slot and is neither
                // listed nor counted.
                if (feedNum == 0) {
                    continue;
                }
                String hourStr = timeStr.substring(2,4);
                int hour = StaticUtils.parseInt(hourStr,16);
                String minutes = timeStr.substring(4,6);
                int minute = StaticUtils.parseInt(minutes,16);
                int mPlanTime = CommonUtils.getMinutes(hour, minute);
                mDataList.add(new FeedPlanBean(feedNum, mPlanTime));
                totalCount += feedNum;
            }
            updateWeekUI(totalCount);
            ILogger.d("集合的数量-------添加集合,集合的数量："+mDataList.size());
            Collections.sort(mDataList, new FeedPlanListOrder());
            // With no plans left, every toggle is cleared, but mWeekArr keeps the mask parsed from
            // the last record.
            if (mDataList.size()==0){
                viewDelegate.mToggle7.setChecked(false);
                viewDelegate.mToggle1.setChecked(false);
                viewDelegate.mToggle2.setChecked(false);
                viewDelegate.mToggle3.setChecked(false);
                viewDelegate.mToggle4.setChecked(false);
                viewDelegate.mToggle5.setChecked(false);
                viewDelegate.mToggle6.setChecked(false);
            }
            Collections.sort(mDataList, new FeedPlanListOrder());
            // Passes the same list instance the adapter was built with, so the adapter and the
            // activity keep sharing it.
            mAdapter.setNewData(mDataList);
            Tip.closeLoadDialog();
        } catch (Exception e) {
            Tip.closeLoadDialog();
        }
    }

    /**
     * The toggles are only changed when at least one portion is scheduled and the mask split into
     * exactly seven entries. The count labels are always refreshed.
     */
    private void updateWeekUI(int totalCount) {
        if (totalCount!=0&&mWeekArr.length==7){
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

    /**
     * Without a device instance, neither the cached parse nor the listener is set up.
     */
    private void initTuyaListener() {
        if (mTuyaDevice == null) {
            return;
        }
        Map<String, Object> deviceInputData = StaticUtils.getDps(mDevId);
        // The schedule is shown right away from the cached dps, if a string is stored under "1",
        // without waiting for a device update.
        if (deviceInputData!=null&&StaticUtils.dp2String(deviceInputData, "1")) {
            String dpsMsg = (String) deviceInputData.get("1");
            analyzeListDate(dpsMsg);
        }

        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                // Only data point "1" triggers a re-parse; other dp updates are ignored.
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dps, "1")) {
                    String dpsMsg = (String) dps.get("1");
                    analyzeListDate(dpsMsg);
                }
            }

            @Override
            public void onRemoved(String devId) {
                if(!isShowTipDialog) return;
                CommonUtils.showTipDialog(MiniFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                if(!isShowTipDialog) return;
                // Going offline shows the same message as device removal.
                if(!online)    CommonUtils.showTipDialog(MiniFeedingPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean online) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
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
        // Clicks on every weekday toggle, the add button, the back icon and the edit/complete
        // button all route to onClick.
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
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
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.add_tv:
                // The list is capped at 12 plans; at 12 or more, a notice is shown instead of
                // opening the add screen.
                if (mDataList!=null&&mDataList.size()>= 12){
                    showSingleDialog(getResources().getString(R.string._max_feeder_plan));
                }else{
                    Intent intent = new Intent(MiniFeedingPlanActivity.this, MiniAddFeedingActivity.class);
                    intent.putExtra("devId", mDevId);
                    intent.putExtra("weekArr", mWeekArr);
                    intent.putExtra("listArr", mListArr);
                    intent.putExtra("planList",mDataList);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.title_right_tv:
                // Switches between normal mode and delete mode; the button label and the adapter's
                // delete controls follow the flag.
                isEditStatus = !isEditStatus;
                viewDelegate.mTitleRightTv.setText(isEditStatus ? R.string.complete : R.string.edit);
                mAdapter.setShowDeleteItem(isEditStatus);
                break;
            // Toggle week_N_tb maps to mWeekArr index N-1.
            case R.id.week_7_tb:
                updateNormalTask((byte) 6);
                break;
            case R.id.week_6_tb:
                updateNormalTask((byte) 5);
                break;
            case R.id.week_5_tb:
                updateNormalTask((byte) 4);
                break;
            case R.id.week_4_tb:
                updateNormalTask((byte) 3);
                break;
            case R.id.week_3_tb:
                updateNormalTask((byte) 2);
                break;
            case R.id.week_2_tb:
                updateNormalTask((byte) 1);
                break;
            case R.id.week_1_tb:
                updateNormalTask((byte) 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the device instance is destroyed, so no callbacks
        // reach a finished activity.
        if (mTuyaDevice!=null){
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    private void initRecycleView() {
        // orientation 1 = vertical
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        // The adapter receives mDataList itself, and this activity serves as both of its listener
        // arguments.
        mAdapter = new IPCFdwFeedingPlanAdapter(R.layout.ipc_fdw_food_item2,mDataList,this,this);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();
        viewDelegate.mTitleRightTv.setText(R.string.edit);
        viewDelegate.mTitleRightTv.setTextColor(getResources().getColorStateList(R.color.mainThemeColor));
        viewDelegate.mTitleRightTv.setPadding(DensityUtils.dp2px(this,10),DensityUtils.dp2px(this,10),DensityUtils.dp2px(this,10),DensityUtils.dp2px(this,10));
    }

    private void intEvenListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Item clicks are ignored in delete mode, so a tap there cannot open the edit
                // screen.
                if(isEditStatus) return;
                int positions = position;
                Intent intent = new Intent(MiniFeedingPlanActivity.this, MiniAddFeedingActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("weekArr", mWeekArr);
                intent.putExtra("listArr", mListArr);
                intent.putExtra("planList",mDataList);
                intent.putExtra("index",positions);
                Bundle bundle = new Bundle();
                // Alongside the full list, the tapped bean is passed on its own with its index so
                // the add screen can edit it in place.
                bundle.putParcelable("feedPlanBean", (Parcelable) mDataList.get(positions));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The listener captures position when the dialog opens. Confirming shows the load dialog
     * before deleteItem, which publishes the change.
     */
    private void deleteDialog(int position) {
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Tip.showLoadDialog(MiniFeedingPlanActivity.this);
                deleteItem(position);
                mDeleteDialog.dismiss();
            }
        });
    }

    /**
     * Flips one weekday in mWeekArr and republishes every plan with the new mask. The load dialog
     * stays up until a dp update or a publish error closes it.
     */
    private void updateNormalTask(byte position) {
        if (position >= mWeekArr.length) {
            return;
        }
        Tip.showLoadDialog(this);
        // The toggles are laid out with week_7 first, so index 6 maps to child 0 and index n to
        // child n+1. For example, index 0 is child 1.
        ToggleButton mToggleButton = (ToggleButton) viewDelegate.mWeekLl.getChildAt(position==6?0:position+1);
        // With no plans there is nothing to publish, so the click is undone by flipping the button
        // back.
        if (mDataList.size()==0){
            new ToastUtil().Short(this,R.string.dev_noplan).show();
            Tip.closeLoadDialog();
            mToggleButton.setChecked(!mToggleButton.isChecked());
            return;
        }
        int flag = 0;
        //表里是1 不执行 0执行
        for (int i = 0, length = mWeekArr.length; i < length; i++) {
            if (StaticUtils.parseInt(mWeekArr[i]) == 1) {
                flag++;
                flag = (byte)flag;
            }
        }
        // Clicking a button normally flips it before onClick runs. If it is now checked while
        // exactly one day is "1", it is unchecked again and nothing is sent.
        if (mToggleButton!=null&&mToggleButton.isChecked() && flag == 1)
        {
            mToggleButton.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        Tip.showLoadDialog(this);
        mWeekArr[position] = mWeekArr[position].equals("0") ? "1" : "0";
        decorativeDate();
    }

    /**
     * Rebuilds the full dp "1" string from mDataList, writing the same week mask into every
     * record, so each publish replaces the device's whole schedule.
     */
    private void decorativeDate() {
        StringBuffer sbData = new StringBuffer();
        String strIsOpen = StaticUtils.array2Str(mWeekArr);
        // The seven flags are read as a binary number and written in hex; for example, "1111111"
        // becomes 127 and then "7f".
        String weekNum = Integer.toHexString(StaticUtils.parseInt(strIsOpen,2));
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            sbData.append(StaticUtils.analyzeData(weekNum));
            sbData.append(StaticUtils.runTime2Str(mDataList.get(i).getPlanTime()));
            // The count gets a leading zero, so 3 portions becomes "03".
            sbData.append("0"+Integer.toHexString(mDataList.get(i).getFeedNum()));
            // These fixed last two characters are the ones analyzeListDate does not read.
            sbData.append("01");
        }
        Log.d("decorativeDate",mListArr.toString());
        publishDp(new HashMap<String, Object>(), sbData.toString());
    }

    /**
     * The row is removed locally before the device confirms anything. Deleting the last plan sends
     * FEED_RESET, and any other deletion re-encodes the remaining plans.
     */
    private void deleteItem(int position) {
        mDataList.remove(position);
        mAdapter.notifyDataSetChanged();
        if (mDataList.size()==0){
            Tip.closeLoadDialog();
            resetCycle();
            publishDp(new HashMap<String, Object>(), BaseConfig.FEED_RESET);
        }else{
            decorativeDate();
        }

    }

    /**
     * Also resets mWeekArr to a new all-"1" array, so later encodes start with every day off.
     */
    private void resetCycle() {
        viewDelegate.mToggle1.setChecked(false);
        viewDelegate.mToggle2.setChecked(false);
        viewDelegate.mToggle3.setChecked(false);
        viewDelegate.mToggle4.setChecked(false);
        viewDelegate.mToggle5.setChecked(false);
        viewDelegate.mToggle6.setChecked(false);
        viewDelegate.mToggle7.setChecked(false);
        mWeekArr = new String[] { "1", "1", "1", "1", "1", "1", "1" };
    }

    /**
     * A non-cancelable notice whose only button dismisses it.
     */
    private void showSingleDialog(String msg) {
        FdwTipsDialog dialog = new FdwTipsDialog(this,msg,false);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRightMenuClick(int position) {
        // A new dialog is created on every swipe, and its listener is attached after it is shown.
        mDeleteDialog = new SimpleDialog(MiniFeedingPlanActivity.this, getResources().getString(R.string._delete_feeding_plan));
        mDeleteDialog.show();
        deleteDialog(position);
    }

    /**
     * Sends {"1": data} as JSON, always writing the schedule under dp "1".
     */
    private void publishDp(HashMap<String, Object> dps, String data){
        dps.put("1", data);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                // On failure, the list and toggles are re-parsed from the cached dps, undoing
                // local edits such as a removed row.
                Tip.closeLoadDialog();
                Toast.makeText(MiniFeedingPlanActivity.this, error, Toast.LENGTH_SHORT).show();
                // Restore the screen from the device's current dps.
                Map<String, Object> cachedDps = StaticUtils.getDps(mDevId);
                if (cachedDps!=null&&StaticUtils.dp2String(cachedDps, "1")) {
                    analyzeListDate((String) cachedDps.get("1"));
                }
            }

            @Override
            public void onSuccess() {
            }
        });
    }

}
