/*
 * Shows the user's do-not-disturb schedules from the Tuya message service alongside the global
 * do-not-disturb switch, and sends taps to EditDisturbScheduleActivity for adding or editing. Each
 * onResume reloads both the list and the switch state, so the screen refreshes after returning
 * from the edit screen. The fields isOpen and mDataList are shared by the asynchronous SDK
 * callbacks, and every successful callback hands both to the adapter through setNewData so the
 * rows render with the current switch state. Deleting a row shows a loading dialog, removes the
 * schedule by its id on the server, then reloads the whole list.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantelio.pet.R;
import com.lantelio.pet.adapters.DisturbScheduleItemAdapter;
import com.lantelio.pet.deletages.DisturbScheduleDelegate;
import com.lantelio.pet.port.ItemTouchDeleteListener;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.RecyclerViewNoBugLinearLayoutManager;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed to its own adapter as the listener, so the adapter's row actions call back into
 * onRightMenuClick.
 */
public class DisturbScheduleActivity extends ActivityPresenter<DisturbScheduleDelegate> implements View.OnClickListener, ItemTouchDeleteListener {
    private DisturbScheduleItemAdapter mAdapter;
    /**
     * Last switch state reported by the SDK; it stays false until getSwitchStatus succeeds, so a
     * list that loads first is rendered with false.
     */
    private boolean isOpen;
    /**
     * Replaced wholesale when getAllDisturbSchedule gets a non-empty result, so click handlers
     * always read whichever list is current.
     */
    private List<DeviceAlarmNotDisturbVO> mDataList = new ArrayList<>();

    @Override
    protected Class<DisturbScheduleDelegate> getDelegateClass() {
        return DisturbScheduleDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the Hagen flavor replaces the add-button text, prefixing "+ "; other flavors keep
        // the layout's text.
        if (FlavorUtils.isHagen()) {
            viewDelegate.mAddScheduleTv.setText("+ "+getString(R.string.add_do_not_disturb_time));
        }
        initRecycleView();
        viewDelegate.mAddScheduleTv.setTextColor(getResources().getColor(FlavorUtils.isHagen()?R.color.hagen_schedule_color:R.color.red));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two requests run asynchronously with no ordering between them; each success pushes
        // the current list and isOpen, so whichever returns last leaves the adapter consistent.
        getAllDisturbSchedule();
        getSwitchStatus();
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this,true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.add_schedule_tv);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);

        viewDelegate.mDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out programmatic setChecked calls, from getSwitchStatus and
                // from the error rollback, so only a real user tap sends a request.
                if (buttonView.isPressed()) setSwitchStatus(isChecked);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_schedule_tv:
                Intent intent = new Intent(DisturbScheduleActivity.this, EditDisturbScheduleActivity.class);
                // The edit screen is told to create a new schedule; the item-click path sends
                // false plus the schedule under "updateDeviceInfo" instead.
                intent.putExtra("isNewAdd", true);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecycleView() {
        // 1 = vertical orientation
        viewDelegate.mRecycleview.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this, 1, false));
        // The adapter starts with the empty list; later data only reaches it through setNewData.
        mAdapter = new DisturbScheduleItemAdapter(R.layout.disturb_schedule_item, mDataList, this, this);
        viewDelegate.mRecycleview.setAdapter(mAdapter);
        intEvenListener();
    }

    private void intEvenListener() {

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a stale position when the list was cleared or replaced between
                // rendering and the tap.
                if (mDataList.size() > position) {
                    Intent intent = new Intent(DisturbScheduleActivity.this, EditDisturbScheduleActivity.class);
                    intent.putExtra("isNewAdd", false);
                    // The SDK bean is cast to Serializable for the extra; if it did not implement
                    // it, the cast would throw ClassCastException.
                    intent.putExtra("updateDeviceInfo", (Serializable) mDataList.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onRightMenuClick(int position) {
        // Same stale-position guard; the loading dialog opened here is closed by
        // removeDisturbSchedule's callbacks on both success and error.
        if (mDataList.size() > position) {
            Tip.showLoadDialog(this);
            removeDisturbSchedule(mDataList.get(position).getId());
        }
    }

    private void getSwitchStatus() {
        // Errors are ignored, so on failure the switch and isOpen keep their previous values.
        TuyaHomeSdk.getMessageInstance().getDeviceDNDSetting(new ITuyaDataCallback<Boolean>() {
                                                                 @Override
                                                                 public void onSuccess(Boolean aBoolean) {
                                                                     isOpen = aBoolean;
                                                                     // Setting the switch here does not send a request,
                                                                     // because the listener ignores changes that are not
                                                                     // pressed.
                                                                     viewDelegate.mDisturbSwitch.setChecked(isOpen);
                                                                     mAdapter.setNewData(mDataList,isOpen);
                                                                 }

                                                                 @Override
                                                                 public void onError(String s, String s1) {

                                                                 }
                                                             }

        );
    }

    private void setSwitchStatus(boolean status) {
        Tip.showLoadDialog(this);
        TuyaHomeSdk.getMessageInstance().setDeviceDNDSetting(status, new ITuyaDataCallback<Boolean>() {
                                                                 @Override
                                                                 public void onSuccess(Boolean aBoolean) {
                                                                     isOpen = aBoolean;
                                                                     // On success the adapter is redrawn with the state
                                                                     // the user requested.
                                                                     mAdapter.setNewData(mDataList,status);
                                                                     Tip.closeLoadDialog();
                                                                 }

                                                                 @Override
                                                                 public void onError(String s, String s1) {
                                                                     Tip.closeLoadDialog();
                                                                     // Reverts the switch to its previous position; the
                                                                     // listener skips this unpressed change, so nothing
                                                                     // is resent, and the SDK's message s1 is shown.
                                                                     viewDelegate.mDisturbSwitch.setChecked(!status);
                                                                     Toast.makeText(DisturbScheduleActivity.this, s1, Toast.LENGTH_SHORT).show();
                                                                 }
                                                             }

        );
    }

    private void getAllDisturbSchedule() {
        TuyaHomeSdk.getMessageInstance().getDNDList(new ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>>() {
            @Override
            public void onSuccess(ArrayList<DeviceAlarmNotDisturbVO> deviceAlarmNotDisturbVOS) {
                // A null or empty result takes the else branch and is treated as having no
                // schedules.
                if (deviceAlarmNotDisturbVOS != null && !deviceAlarmNotDisturbVOS.isEmpty()) {
                    mDataList = deviceAlarmNotDisturbVOS;
                    mAdapter.setNewData(mDataList,isOpen);
                    // The switch row is visible only while at least one schedule exists.
                    viewDelegate.mDisturbSwitchRl.setVisibility(View.VISIBLE);

                    for(int i = 0;i< mDataList.size();i++){
                        Log.e("isAllDevIds ","  i:"+i+"     isAllDevIds:"+mDataList.get(i).isAllDevIds()+"     devIds:"+mDataList.get(i).getDevIds()+"     Loops:"+mDataList.get(i).getLoops());

                    }
                } else {
                    // Clears whichever list is current in place before handing it back to the
                    // adapter.
                    mDataList.clear();
                    mAdapter.setNewData(mDataList,isOpen);
                    viewDelegate.mDisturbSwitchRl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String s, String s1) {

            }
        });
    }

    private void removeDisturbSchedule(long id) {
        TuyaHomeSdk.getMessageInstance().removeDNDWithTimerId(id, new ITuyaDataCallback<Boolean>() {

                                                                  @Override
                                                                  public void onSuccess(Boolean aBoolean) {
                                                                      Tip.closeLoadDialog();
                                                                      // The list is reloaded from the server rather than
                                                                      // removing the row locally.
                                                                      getAllDisturbSchedule();
                                                                  }

                                                                  @Override
                                                                  public void onError(String s, String s1) {
                                                                      // On failure only the dialog closes; the row stays
                                                                      // in the list.
                                                                      Tip.closeLoadDialog();
                                                                  }
                                                              }

        );
    }


}
