/*
 * Shows and edits a feeder's feeding plan, which the device keeps as one hex string in data point
 * "1". Each 10-character entry packs a weekday mask, hour, minute and portion count.
 * analyzeListDate decodes that string into mDataList and the seven weekday toggles, both from
 * cached dps at start and from every dp update the device listener receives. Toggling a weekday or
 * deleting an entry changes mWeekArr or mDataList; decorativeDate then re-encodes the whole list
 * and publishDp sends it, and on a publish error the screen is rebuilt from the cached dps. Adding
 * or editing an entry is handed to HagenAddFeedingActivity along with the current list and week
 * mask.
 */
package com.lantelio.pet.activity.feed.mini;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.FeedPlanBean;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.IPCFdwFeedingPlanAdapter;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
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

public class HagenFeedingPlanActivity extends ActivityPresenter<HagenFeedingPlanDelegate>
        implements View.OnClickListener, ItemTouchDeleteListener {
    /**
     * True while the list shows delete controls; item taps are ignored then, so opening an entry
     * and deleting one don't overlap.
     */
    private boolean isEditStatus;
    private String mDevId;
    private TuYaDeviceBean mInfo;
    private ITuyaDevice mTuyaDevice;
    private IPCFdwFeedingPlanAdapter mAdapter;
    /**
     * The same list object the adapter was built with, so clearing and refilling it in place
     * changes what the adapter holds; it is also passed whole to the add screen.
     */
    private ArrayList<FeedPlanBean> mDataList;
    /**
     * One digit per weekday, with index 0 to 6 matching toggles week_1 to week_7. "0" shows that
     * day's toggle checked and "1" unchecked. Every entry shares this one mask when encoding, and
     * resetCycle restores the all-"1" default.
     */
    private String mWeekArr[] = {"1", "1", "1", "1", "1", "1", "1"};
    private byte mListArr[] = new byte[43];
    private SimpleDialog mDeleteDialog;
    /**
     * True only between onResume and onPause, so the device removed or offline dialogs appear only
     * while this screen is in front.
     */
    private boolean isShowTipDialog;

    @Override
    protected Class<HagenFeedingPlanDelegate> getDelegateClass() {
        return HagenFeedingPlanDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        // The device instance comes from the intent's id; if it is null, initTuyaListener returns
        // early and no updates are received.
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        mInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("deviceInfo");
        mDataList = new ArrayList<>();
        // Runs before initRecycleView, so a plan parsed from cached dps here meets a null
        // mAdapter; the empty-plan branch of analyzeListDate checks for that.
        initTuyaListener();
        initRecycleView();
        setTypeface();
    }

    private void setTypeface() {
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/abel_regular.ttf");
        viewDelegate.mCountTv.setTypeface(fontType);
        viewDelegate.mPortionTv.setTypeface(fontType);
        viewDelegate.mTotalCountTv.setTypeface(fontType);
    }

    /**
     * function:        分析餐盘的数据
     * parameter:       [codes]
     */
    private void analyzeListDate(String codes) {
        try {
            Tip.showLoadDialog(this);
            // An empty string and the reset value both mean no plan: the list and counters are
            // cleared, and the toggles and mask go back to their defaults.
            if (TextUtils.isEmpty(codes) || codes.equals(BaseConfig.FEED_RESET)) {
                mDataList.clear();
                viewDelegate.mCountTv.setText("0");
                viewDelegate.mTotalCountTv.setText("0");
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                resetCycle();
                Tip.closeLoadDialog();
                return;
            }
            mDataList.clear();
            //获取周几,获取时间,获取餐量
            int totalNum = 0;
            // Entries are a fixed 10 hex characters, and a trailing piece shorter than that is
            // ignored. Example entry "7F08000301": mask 7F, hour 08, minute 00, portion 03; the
            // last two characters are not read here.
            for (int i = 0; i < codes.length() / 10; i++) {
                String sb = codes.substring(i * 10, (i + 1) * 10);
                String weekArrInt = sb.substring(0, 2);
                String weekArrBinary = Integer.toBinaryString(StaticUtils.parseInt(weekArrInt, 16));
                // Each entry overwrites mWeekArr, so the mask of the last entry decides the
                // toggles.
                mWeekArr = StaticUtils.getBinaryArr(weekArrBinary);

                String portionNum = sb.substring(6, 8);
                int portion = StaticUtils.parseInt(portionNum, 16);
                // Entries with zero portions are skipped entirely and count toward neither the
                // list nor the total.
                if (portion != 0) {
                    String hourStr = sb.substring(2, 4);
                    String minuteStr = sb.substring(4, 6);

                    int hour = StaticUtils.parseInt(hourStr, 16);
                    int minute = StaticUtils.parseInt(minuteStr, 16);

                    // With the example entry this adds a plan of 3 portions at hour 8, minute 0,
                    // and adds 3 to totalNum.
                    mDataList.add(new FeedPlanBean(portion, CommonUtils.getMinutes(hour, minute)));

                    totalNum += portion;
                }
            }
            updateWeekUI(totalNum);

            ILogger.d("集合的数量-------添加集合," + "集合的数量：" + mDataList.size());
            // The sort runs after the counts are shown, so it doesn't affect them;
            // FeedPlanListOrder sets the display order and the positions later used for edit and
            // delete.
            Collections.sort(mDataList, new FeedPlanListOrder());
            // When every entry had zero portions, updateWeekUI left the toggles as they were, so
            // they are cleared here.
            if (mDataList.size() == 0) {
                viewDelegate.mToggle7.setChecked(false);
                viewDelegate.mToggle1.setChecked(false);
                viewDelegate.mToggle2.setChecked(false);
                viewDelegate.mToggle3.setChecked(false);
                viewDelegate.mToggle4.setChecked(false);
                viewDelegate.mToggle5.setChecked(false);
                viewDelegate.mToggle6.setChecked(false);
            }
            mAdapter.setNewData(mDataList);
            Tip.closeLoadDialog();
        } catch (Exception e) {
            Tip.closeLoadDialog();
        }
    }

    private void updateWeekUI(int totalNum) {
        // Toggles change only when at least one portion is planned and the mask has exactly seven
        // digits; otherwise the toggles stay as they are while the counts still update.
        if (totalNum != 0 && mWeekArr.length == 7) {
            viewDelegate.mToggle1.setChecked(mWeekArr[0].equals("0"));
            viewDelegate.mToggle2.setChecked(mWeekArr[1].equals("0"));
            viewDelegate.mToggle3.setChecked(mWeekArr[2].equals("0"));
            viewDelegate.mToggle4.setChecked(mWeekArr[3].equals("0"));
            viewDelegate.mToggle5.setChecked(mWeekArr[4].equals("0"));
            viewDelegate.mToggle6.setChecked(mWeekArr[5].equals("0"));
            viewDelegate.mToggle7.setChecked(mWeekArr[6].equals("0"));
        }
        // mCountTv shows the number of kept entries and mTotalCountTv the sum of their portions.
        viewDelegate.mCountTv.setText(String.valueOf(mDataList.size()));
        viewDelegate.mTotalCountTv.setText(String.valueOf(totalNum));
    }

    /**
     * function:        1）添加监听器
     *                  2）点击启动页面时的初始化
     * parameter:       []
     */
    private void initTuyaListener() {
        if (mTuyaDevice == null) {
            return;
        }
        // Cached dps fill the screen at once, before any update arrives; key "1" is checked with
        // dp2String before the cast to String.
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        if (dps != null) { //判断是否有数据
            if (StaticUtils.dp2String(dps, "1")) {
                String planStr = (String) dps.get("1");
                analyzeListDate(planStr);
            }
        }
        // Every dp update that carries key "1" replaces the whole list. publishDp's success
        // callback is empty, so after a publish the list and the loading dialog are refreshed only
        // through this path.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                //解析设备的状态
                Map<String, Object> dps = CommonUtils.json2map(dpStr);
                if (StaticUtils.dp2String(dps, "1")) {
                    String planStr = (String) dps.get("1");
                    analyzeListDate(planStr);
                }

            }

            public void onRemoved(String devId) {
                if (!isShowTipDialog) return;
                CommonUtils.showTipDialog(HagenFeedingPlanActivity.this,
                        getResources().getString(R.string._dev_deleted_online), false);
            }

            // Only the change to offline shows the dialog, and it uses the same message as
            // removal.
            public void onStatusChanged(String devId, boolean online) {
                if (!isShowTipDialog) return;
                if (!online) {
                    CommonUtils.showTipDialog(HagenFeedingPlanActivity.this,
                            getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            public void onNetworkStatusChanged(String devId, boolean status) {

            }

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
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // All seven weekday toggles, plus add, back and edit, are routed to onClick.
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
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.add_tv:
                // At most 12 plans: at 12 or more the add screen isn't opened and a tip dialog
                // shows instead.
                if (mDataList != null && mDataList.size() >= 12) {
                    showSingleDialog(getResources().getString(R.string._max_feeder_plan));
                    return;
                }
                intent = new Intent(this, HagenAddFeedingActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("weekArr", mWeekArr);
                intent.putExtra("listArr", mListArr);
                intent.putExtra("planList", mDataList);
                // onActivityResult only calls super, so this screen reads no result back; its list
                // changes only through dp updates.
                startActivityForResult(intent, 1);
                break;
            case R.id.title_left_iv:
                finish();
                break;
            // Toggles week_1 to week_7 map to positions 0 to 6, both in mWeekArr and among the
            // mWeekLl children.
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
            case R.id.title_right_tv:
                // Switches between edit and normal mode; the title text becomes complete or edit,
                // and the adapter shows or hides its delete controls.
                isEditStatus = !isEditStatus;
                viewDelegate.mTitleRightTv.setText(isEditStatus ? R.string.complete : R.string.edit);
                mAdapter.setShowDeleteItem(isEditStatus);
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
        // Stops listener callbacks into this finished screen and releases the device instance.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    private void initRecycleView() {
        // The 1 is the vertical orientation constant.
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        // This activity is passed as a listener, and onRightMenuClick is the delete entry point it
        // implements.
        mAdapter = new IPCFdwFeedingPlanAdapter(R.layout.ipc_fdw_food_item2, mDataList, this, this);

        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();

        viewDelegate.mTitleRightTv.setText(R.string.edit);
        viewDelegate.mTitleRightTv.setTextColor(
                getResources().getColorStateList(R.color.mainThemeColor));
        viewDelegate.mTitleRightTv.setPadding(DensityUtils.dp2px(this, 10),
                DensityUtils.dp2px(this, 10), DensityUtils.dp2px(this, 10),
                DensityUtils.dp2px(this, 10));

    }

    private void intEvenListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isEditStatus) return;
                Intent intent = new Intent(HagenFeedingPlanActivity.this, HagenAddFeedingActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("weekArr", mWeekArr);
                intent.putExtra("listArr", mListArr);
                intent.putExtra("planList", mDataList);
                // index and the tapped bean tell the add screen which entry to edit; position
                // refers to the sorted order of mDataList, and the cast requires FeedPlanBean to
                // be Parcelable.
                intent.putExtra("index", position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("feedPlanBean", (Parcelable) mDataList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void deleteDialog(int position) {
        // The listeners are attached after onRightMenuClick has shown the dialog; position is
        // captured for confirm.
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // The loading dialog opened here is closed by deleteItem's empty-list branch, by a
                // later dp update, or by a publish error.
                Tip.showLoadDialog(HagenFeedingPlanActivity.this);
                deleteItem(position);
                mDeleteDialog.dismiss();
            }
        });

    }

    private void updateNormalTask(byte position) {
        // Positions outside 0 to 6 are ignored.
        if (position >= mWeekArr.length) return;
        Tip.showLoadDialog(this);
        ToggleButton toggle = (ToggleButton) viewDelegate.mWeekLl.getChildAt(position);
        // With no plans there is nothing to publish, so a toast shows and the toggle's checked
        // state, already flipped by the click, is reversed.
        if (mDataList.size() == 0) {
            new ToastUtil().Short(this, R.string.dev_noplan).show();
            Tip.closeLoadDialog();
            toggle.setChecked(!toggle.isChecked());
            return;
        }

        // Counts the days whose digit is "1", that is, the unchecked days.
        byte tip = 0;
        for (int i = 0, size = mWeekArr.length; i < size; i++) {
            String weekStr = mWeekArr[i];
            if (StaticUtils.parseInt(weekStr) == 1) {
                tip++;
            }
        }
        // If the toggle is now checked and only one day is still "1", the change is refused and
        // the toggle is unchecked again, so the last "1" digit is never cleared.
        if (toggle != null && toggle.isChecked() && tip == 1) {
            toggle.setChecked(false);
            Tip.closeLoadDialog();
            return;
        }
        Tip.showLoadDialog(this);
        // Flips only this day's digit; the new mask is then applied to every entry when the plan
        // is re-encoded.
        mWeekArr[position] = mWeekArr[position].equals("0") ? "1" : "0";
        decorativeDate();
    }


    private void decorativeDate() {
        // Re-encodes all of mDataList with the current mask; the result replaces the whole plan on
        // the device.
        StringBuffer weekArr = new StringBuffer();
        StringBuffer decorative;
        StringBuffer postData = new StringBuffer();
        String weekStr = StaticUtils.array2Str(mWeekArr);
        // The mask digits are read as one binary number: if they join to "1111110", parseInt gives
        // 126 and toHexString gives "7e", which analyzeData then formats as the entry's week part.
        int weekProgress = StaticUtils.parseInt(weekStr, 2);
        String weetHex = Integer.toHexString(weekProgress);
        for (int i = 0, size = mDataList.size(); i < size; i++) {
            decorative = new StringBuffer();
            decorative.append(StaticUtils.analyzeData(weetHex));//星期
            decorative.append(StaticUtils.runTime2Str(mDataList.get(i).getPlanTime()));//时间
            int mealNumber = mDataList.get(i).getFeedNum();
            // A "0" is prefixed to the hex count, so 3 portions become "03".
            String mealNumberStr = "0" + Integer.toHexString(mealNumber);
            decorative.append(mealNumberStr);//餐量

            // Each entry ends with "01", which makes it 10 characters like the entries
            // analyzeListDate reads, as long as the week and time parts are two and four
            // characters.
            decorative.append("01");
            postData.append(decorative.toString());
        }
        Log.d("decorativeDate", mListArr.toString());
        // An empty map; publishDp adds the encoded plan under key "1".
        HashMap<String, Object> data = new HashMap<String, Object>();

        publishDp(data, postData.toString());
    }

    private void deleteItem(int position) {
        // Out-of-range positions are ignored.
        if (position >= mDataList.size()) return;
        mDataList.remove(position);
        // Removing the last entry sends the reset value rather than an empty string, and clears
        // the screen locally without waiting for an update.
        if (mDataList.size() == 0) {
            Tip.closeLoadDialog();
            resetCycle();
            publishDp(new HashMap<String, Object>(), BaseConfig.FEED_RESET);
            mAdapter.setNewData(mDataList);
            viewDelegate.mCountTv.setText("0");
            viewDelegate.mTotalCountTv.setText("0");

            resetCycle();
        } else
            decorativeDate();
    }

    private void resetCycle() {
        viewDelegate.mToggle1.setChecked(false);
        viewDelegate.mToggle2.setChecked(false);
        viewDelegate.mToggle3.setChecked(false);
        viewDelegate.mToggle4.setChecked(false);
        viewDelegate.mToggle5.setChecked(false);
        viewDelegate.mToggle6.setChecked(false);
        viewDelegate.mToggle7.setChecked(false);

        // Restores the default mask where every digit is "1", which matches all toggles unchecked.
        mWeekArr = new String[]{
                "1",
                "1",
                "1",
                "1",
                "1",
                "1",
                "1"
        };
    }

    private void showSingleDialog(String tips) {
        // Not cancelable, so only its confirm button closes it.
        final FdwTipsDialog tipsDialog = new FdwTipsDialog(this, tips, false);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                tipsDialog.dismiss();
            }
        });
    }

    /**
     * function:        实现普通计划item中的点击事件
     *                  显示删除“计划事件中的item”
     *
     * parameter:       [position]
     */
    @Override
    public void onRightMenuClick(int position) {
        // A new dialog is built for every delete request.
        mDeleteDialog = new SimpleDialog(this, getResources().getString(R.string._delete_feeding_plan));
        mDeleteDialog.show();
        deleteDialog(position);
    }

    /**
     * @param dps  dps上传的云端的数据
     * @param data 喂食计划的数据
     */
    private void publishDp(HashMap<String, Object> dps, String data) {
        // Key "1" is the plan data point that analyzeListDate reads.
        dps.put("1", data);
        mTuyaDevice.publishDps(JSON.toJSONString(dps), new IResultCallback() {
            public void onSuccess() {
            }

            public void onError(String s, String s1) {
                Tip.closeLoadDialog();
                // s1 from the SDK callback is shown as the toast text.
                new ToastUtil().Short(HagenFeedingPlanActivity.this, s1).show();
                // Restore the screen from the device's current dps.
                Map<String, Object> cachedDps = StaticUtils.getDps(mDevId);
                // If the cache holds no string for key "1", the edited but unsent state stays on
                // screen.
                if (cachedDps != null && StaticUtils.dp2String(cachedDps, "1")) {
                    analyzeListDate((String) cachedDps.get("1"));
                }
            }
        });
    }
}
