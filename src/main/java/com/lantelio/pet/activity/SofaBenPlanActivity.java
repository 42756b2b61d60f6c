/*
 * Shows and edits a device's list of timed plans, which the device keeps in data point "104" as
 * one hex string of 8 characters per plan. On create, the cached data points are parsed at once
 * and a listener is registered, so every later "104" update goes through analyzeListMiniDate,
 * rebuilding mDataList and handing it, sorted, to the adapter. Switching or deleting a plan
 * rebuilds the whole string from each plan's stored 8-character value and sends it with controlDp.
 * Adding or editing opens SofaBenAddPlanActivity with request code 1, with a cap of 6 plans.
 * isShowTipDialog limits device-offline dialogs to while the screen is resumed.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.base.bean.SofaBenPlanBean;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.SofaBenPlanAdapter;
import com.lantelio.pet.deletages.SofaBenPlanDelegate;
import com.lantelio.pet.dialog.fdw.FdwTipsDialog;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.SofaBenPlanListOrder;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.dialog.SimpleDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class SofaBenPlanActivity extends ActivityPresenter<SofaBenPlanDelegate>
        implements View.OnClickListener, ItemTouchDeleteListener, SofaBenPlanAdapter.OnCheckedChangeListener {

    private String mDevId;
    private ITuyaDevice mTuyaDevice;
    private SofaBenPlanAdapter mAdapter;
    /**
     * Passed as the "listArr" extra to the add/edit screen; nothing in this class writes to it.
     */
    private byte[] mListArr = new byte[43];
    private ArrayList<SofaBenPlanBean> mDataList;
    private SimpleDialog mDeleteDialog;
    // 仅在界面可见时弹出设备提示
    private boolean isShowTipDialog;


    @Override
    protected Class<SofaBenPlanDelegate> getDelegateClass() {
        return SofaBenPlanDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // Must exist before initTuyaListener, which can parse cached data at once; the adapter is
        // created after that, so initRecycleView hands it the list already filled and sorted.
        mDataList = new ArrayList<>();
        initTuyaListener();
        initRecycleView();
    }

    /**
     * Parses the "104" string into beans. Example chunk "FE0C1E01": 0xFE = 254 gives binary
     * "11111110", and the first bit "1" is the first constructor flag while "1111110" is the 7-day
     * week string. 0x0C = 12 and 0x1E = 30 go to CommonUtils.getMinutes, and the last byte 0x01
     * makes isOpen true. Any trailing characters beyond a multiple of 8 are ignored.
     */
    public void analyzeListMiniDate(String listMiniDate) {
        if (TextUtils.isEmpty(listMiniDate)) {
            mDataList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            // An empty value means no plans, so the list and view are cleared and the loading
            // dialog that deletePlan may have opened is closed.
            viewDelegate.mEmptyTipTv.setVisibility(View.VISIBLE);
            Tip.closeLoadDialog();
            return;
        }
        mDataList.clear();
        int length = listMiniDate.length();

        // 每个计划占 8 个十六进制字符
        for (int i = 0; i < length / 8; i++) {
            String substring = listMiniDate.substring(i * 8, i * 8 + 8);
            // Integer.toBinaryString drops leading zeros; reading it back as a decimal int and
            // formatting with %08d restores them, e.g. 0x05 -> "101" -> 101 -> "00000101".
            String stringValue = StaticUtils.stringFormat("%08d", Integer.valueOf(Integer.toBinaryString(StaticUtils.parseInt(substring.substring(0, 2), 16))));
            int day = StaticUtils.parseInt(substring.substring(2, 4), 16);
            int hour = StaticUtils.parseInt(substring.substring(4, 6), 16);
            boolean isOpen = StaticUtils.parseInt(substring.substring(6, 8), 16) == 1;

            mDataList.add(new SofaBenPlanBean(stringValue.substring(0, 1).equals("1"),
                    substring, stringValue.substring(1, 8), CommonUtils.getMinutes(day, hour),
                    isOpen, getWeekCycleStr(stringValue.substring(1, 8))));
        }

        // If sorting or setNewData throws, the loading dialog is still closed, but the empty tip
        // keeps its previous visibility.
        try {
            Collections.sort(mDataList, new SofaBenPlanListOrder());
            mAdapter.setNewData(mDataList);
            viewDelegate.mEmptyTipTv.setVisibility(View.GONE);
            Tip.closeLoadDialog();
        } catch (Exception ignored) {
            Tip.closeLoadDialog();
        }
    }


    private void initTuyaListener() {

        if (mTuyaDevice == null) {
            return;
        }

        // Parsing the cached data points first shows the current plans without waiting for the
        // device to report.
        Map<String, Object> dps = StaticUtils.getDps(mDevId);
        if (dps != null) {
            Log.e("dp更新数据111", " dps:" + dps);
            if (StaticUtils.dp2String(dps, "104")) {
                String listMiniDate = (String) dps.get("104");
                analyzeListMiniDate(listMiniDate);
            }
        }

        // Only key "104" is acted on in updates; the other callbacks only show a device dialog,
        // and only while resumed.
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String s, String s1) {
                Map<String, Object> map = CommonUtils.json2map(s1);
                Log.e("dp更新数据222", " s:" + s + "   s1:" + s1);
                if (StaticUtils.dp2String(map, "104")) {
                    String listMiniDate = (String) map.get("104");
                    analyzeListMiniDate(listMiniDate);
                }
            }

            @Override
            public void onRemoved(String s) {
                if (!isShowTipDialog) {
                    return;
                }
                CommonUtils.showTipDialog(SofaBenPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
            }

            @Override
            public void onStatusChanged(String s, boolean b) {

                if (!isShowTipDialog) {
                    return;
                }

                // Going offline shows the same message as removal.
                if (!b) {
                    CommonUtils.showTipDialog(SofaBenPlanActivity.this, getResources().getString(R.string._dev_deleted_online), false);
                }
            }

            @Override
            public void onNetworkStatusChanged(String s, boolean b) {

            }

            @Override
            public void onDevInfoUpdate(String s) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Set on resume and cleared on pause, so listener callbacks only open dialogs while this
        // screen is in front.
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
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.add_iv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.add_iv:
                // The device list is capped at 6 plans; the limit message is filled with the same
                // number.
                if (mDataList != null && mDataList.size() >= 6) {
                    showSingleDialog(StaticUtils.stringFormat(getString(R.string.bl_rulelimit), 6));
                    return;
                }
                Intent intent = new Intent(this, SofaBenAddPlanActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("listArr", mListArr);
                intent.putExtra("planList", mDataList);
                startActivityForResult(intent, 1);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTuyaDevice != null) {
            // The listener is unregistered before the device instance is destroyed, so no callback
            // reaches this finished activity.
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }


    @Override
    public void onRightMenuClick(int position) {
        // A new dialog is built for each swipe-delete, and its button listener is attached after
        // show by deleteDialog.
        mDeleteDialog = new SimpleDialog(this, getResources().getString(R.string.delete_plan));
        mDeleteDialog.show();
        deleteDialog(position);
    }



    private void initRecycleView() {
        // 1 = vertical
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        mAdapter = new SofaBenPlanAdapter(R.layout.sofa_ben_plan_item, mDataList, this, this);
        mAdapter.setOnCheckedChangeListener(this);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        // Needs mAdapter, so it must run after the adapter is created.
        intEvenListener();
    }

    private void intEvenListener() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SofaBenPlanActivity.this, SofaBenAddPlanActivity.class);
                intent.putExtra("devId", mDevId);
                intent.putExtra("listArr", mListArr);
                intent.putExtra("planList", mDataList);
                intent.putExtra("index", position);
                Bundle bundle = new Bundle();
                // The bean is cast to Parcelable for the bundle, so SofaBenPlanBean has to
                // implement it or this throws ClassCastException.
                bundle.putParcelable("sofaBenPlanBean", (Parcelable) mDataList.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    // 删除对话框
    private void deleteDialog(int position) {
        mDeleteDialog.setSimpleOnclickListener(new SimpleDialog.onSimpleOnclickListener() {
            @Override
            public void onCancel() {
                mDeleteDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                deletePlan(position);
                mDeleteDialog.dismiss();
            }
        });
    }

    //打开或者关闭计划
    private void updatePlanSwitch(int currentPosition, boolean isOpen) {
        StringBuffer stringBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            if (currentPosition == i) {
                stringBuffer.append(StaticUtils.analyzeData(
                        Integer.toHexString(
                                StaticUtils.parseInt(
                                        (isOpen ? "1" : "0") + mDataList.get(i).getWeek(), 2))));
                stringBuffer.append(mDataList.get(i).getPlanDpValue().substring(2, 8));
            } else {
                stringBuffer.append(mDataList.get(i).getPlanDpValue());
            }
        }
        // The data point holds every plan at once, so the whole list is always sent, never a
        // single plan.
        StaticUtils.controlDp(mTuyaDevice, "104", stringBuffer.toString());
    }

    //删除某个计划
    private void deletePlan(int position) {
        // Guards against removing from an empty list; position is not range-checked otherwise.
        if (mDataList.size() == 0) return;
        Tip.showLoadDialog(this);
        // The adapter is not notified here; the view changes when the device reports the new "104"
        // value, and analyzeListMiniDate then also closes this loading dialog.
        mDataList.remove(position);
        StringBuffer stringBuffer = new StringBuffer();
        int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(mDataList.get(i).getPlanDpValue());
        }
        StaticUtils.controlDp(mTuyaDevice, "104", stringBuffer.toString());
    }

    //显示单个button dialog
    private void showSingleDialog(String content) {
        FdwTipsDialog tipsDialog = new FdwTipsDialog(this, content, false);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        tipsDialog.setSimpleOnclickListener(new FdwTipsDialog.onSimpleOnclickListener() {
            @Override
            public void onConfirm() {
                tipsDialog.dismiss();
            }
        });
    }


    /***
     * 计划开关
     */
    @Override
    public void onCheckedChanged(boolean isChecked, int position) {
        // Switch changes go straight to the device; mDataList itself is not changed until the next
        // "104" update.
        updatePlanSwitch(position, isChecked);
    }

    // 将 7 位星期二进制串转换为星期文字
    public String getWeekCycleStr(String week) {
        // Returns "" for null, empty or any string not exactly 7 characters long. Otherwise, e.g.
        // "1000001" yields Constants.WEEK[0] and WEEK[6] names, each followed by a space,
        // including a trailing one.
        if (TextUtils.isEmpty(week) || week.length() != 7) {
            Log.e("   getWeekCycleStr ", "  binaryStr:" + week);
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 7; i++) {
            if (week.substring(i, i + 1).equals("1")) {
                stringBuffer.append(getString(Constants.WEEK[i]) + " ");
            }
        }
        Log.e("   getWeekCycleStr ", "  binaryStr:" + week + "    value:" + stringBuffer.toString());
        return stringBuffer.toString();
    }
}
