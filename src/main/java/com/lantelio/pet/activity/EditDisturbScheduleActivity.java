/*
 * Builds a screen for creating or editing a do-not-disturb window, which holds a start time, an
 * end time, a set of weekdays and a set of devices, and saves it through the Tuya message API.
 * onCreate reads from the intent whether the entry is new and, when editing, the existing record;
 * initData then fills the four hour and minute pickers with defaults and overwrites them from that
 * record. Picker listeners, and the results returned by the weekday and device chooser screens,
 * update shared fields (times, mLoops, mWeekCycleArr, mDevIds, allDevIds) and redraw their labels.
 * Tapping the title's right button checks the device selection, starts an add or modify request
 * and finishes the screen at once.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.NodisturbSelectDevicesBean;
import com.lantelio.pet.deletages.EditDisturbScheduleDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.Constants;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.TimePickerView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditDisturbScheduleActivity extends ActivityPresenter<EditDisturbScheduleDelegate> implements View.OnClickListener {
    /**
     * Seven "1"/"0" flags indexed in the same order as Constants.WEEK_SUN_TO_STA, all "1" by
     * default to match mLoops "1111111". Both must change together: getWeekCycleStr tests mLoops
     * for the every-day case but reads this array for the list of days.
     */
    private String[] mWeekCycleArr = new String[]{"1", "1", "1", "1", "1", "1", "1"};
    private boolean isNewAdd;
    /**
     * Request codes passed to startActivityForResult and dispatched again in onActivityResult.
     */
    public static final int EDIT_CYCLE = 0x01;
    public static final int CHOOSE_DEVICE_LIST = 0x02;
    private DeviceAlarmNotDisturbVO updateDeviceInfo;
    private int mStartSelectHour, mStartSelectMinute;
    private int mEndSelectHour, mEndSelectMinute;
    /**
     * JSON array string of selected device ids, empty by default; it is parsed into mDevIdList
     * whenever a count or a save needs it.
     */
    private String mDevIds = "";
    private String mLoops = "1111111";
    private ArrayList<String> mDevIdList;
    /**
     * When true the schedule covers every device, and saving needs no explicit id list.
     */
    private boolean allDevIds = true;

    @Override
    protected Class<EditDisturbScheduleDelegate> getDelegateClass() {
        return EditDisturbScheduleDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNewAdd = getIntent().getBooleanExtra("isNewAdd", false);
        // Stays null when adding, which keeps initData and the save path on the defaults.
        updateDeviceInfo = (DeviceAlarmNotDisturbVO) getIntent().getSerializableExtra("updateDeviceInfo");
        initData();
    }

    private void initData() {
        // Must run first: it loads the picker lists and default times, which the edit branch below
        // then overrides.
        initTimeData();

        viewDelegate.mTitleCenterTv.setText(isNewAdd ? R.string.add_do_not_disturb_time : R.string.edit_notdisturb_schedule);
        // Only an edit with a record replaces the defaults; a new entry keeps 23:50 to 06:30 and
        // all days.
        if (!isNewAdd && updateDeviceInfo != null) {
            mLoops = updateDeviceInfo.getLoops();
            mWeekCycleArr = StaticUtils.getWeekCycleArr(updateDeviceInfo.getLoops());
            allDevIds = updateDeviceInfo.isAllDevIds();
            mDevIds = updateDeviceInfo.getDevIds();
            if (!TextUtils.isEmpty(mDevIds)) {
                mDevIdList = new Gson().fromJson(mDevIds, new TypeToken<List<String>>() {
                }.getType());
            }
            // Element 0 is read as the hour and element 1 as the minute, both parsed into the
            // picker selections below.
            String[] startTimeArr = StaticUtils.strSplitArr(updateDeviceInfo.getStartTime());
            mStartSelectHour = StaticUtils.parseInt(startTimeArr[0]);
            mStartSelectMinute = StaticUtils.parseInt(startTimeArr[1]);

            String[] endTimeArr = StaticUtils.strSplitArr(updateDeviceInfo.getEndTime());
            mEndSelectHour = StaticUtils.parseInt(endTimeArr[0]);
            mEndSelectMinute = StaticUtils.parseInt(endTimeArr[1]);

            viewDelegate.mStartHourPv.setSelected(mStartSelectHour);
            viewDelegate.mStartMinutePv.setSelected(mStartSelectMinute);
            viewDelegate.mEndHourPv.setSelected(mEndSelectHour);
            viewDelegate.mEndMinutePv.setSelected(mEndSelectMinute);
            // Times are compared as minutes since midnight; for example 23:50 is 1430 and 06:30 is
            // 390, so the end is earlier and the window runs into the next day. Equal times count
            // as the same day.
            if (mEndSelectHour * 60 + mEndSelectMinute >= mStartSelectHour * 60 + mStartSelectMinute) {
                viewDelegate.mNextTimeTv.setText(R.string.the_day);
            } else {
                viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
            }
        }

        // Shows "all devices" or the formatted count of ids, with 0 when no list was parsed.
        viewDelegate.mNotDisturbDeviceTv.setText(allDevIds ? getString(R.string._alldevices) : StaticUtils.stringFormat(getString(R.string.total_devices), mDevIdList == null ? 0 : mDevIdList.size()));
        viewDelegate.mRepeatTv.setText(getWeekCycleStr());
        viewDelegate.mStartTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mStartSelectHour, mStartSelectMinute));
        viewDelegate.mEndTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mEndSelectHour, mEndSelectMinute));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.title_right_tv);
        viewDelegate.setOnClickListener(this, R.id.not_disturb_device_rl);
        viewDelegate.setOnClickListener(this, R.id.repeat_rl);
        // Each of the four listeners stores one field, redraws its time label and repeats the same
        // minutes-since-midnight check, so the day label always follows the latest pair.
        viewDelegate.mStartHourPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mStartSelectHour = StaticUtils.parseInt(text);
                viewDelegate.mStartTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mStartSelectHour, mStartSelectMinute));
                if (mEndSelectHour * 60 + mEndSelectMinute >= mStartSelectHour * 60 + mStartSelectMinute) {
                    viewDelegate.mNextTimeTv.setText(R.string.the_day);
                } else {
                    viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
                }
            }
        });
        viewDelegate.mStartMinutePv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mStartSelectMinute = StaticUtils.parseInt(text);
                viewDelegate.mStartTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mStartSelectHour, mStartSelectMinute));
                if (mEndSelectHour * 60 + mEndSelectMinute >= mStartSelectHour * 60 + mStartSelectMinute) {
                    viewDelegate.mNextTimeTv.setText(R.string.the_day);
                } else {
                    viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
                }
            }
        });

        viewDelegate.mEndHourPv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mEndSelectHour = StaticUtils.parseInt(text);
                viewDelegate.mEndTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mEndSelectHour, mEndSelectMinute));
                if (mEndSelectHour * 60 + mEndSelectMinute >= mStartSelectHour * 60 + mStartSelectMinute) {
                    viewDelegate.mNextTimeTv.setText(R.string.the_day);
                } else {
                    viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
                }
            }
        });
        viewDelegate.mEndMinutePv.setOnSelectListener(new TimePickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mEndSelectMinute = StaticUtils.parseInt(text);
                viewDelegate.mEndTimeTv.setText(StaticUtils.stringFormat("%02d:%02d", mEndSelectHour, mEndSelectMinute));
                if (mEndSelectHour * 60 + mEndSelectMinute >= mStartSelectHour * 60 + mStartSelectMinute) {
                    viewDelegate.mNextTimeTv.setText(R.string.the_day);
                } else {
                    viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_tv:
                // Re-parses mDevIds at save time so the check below sees the current selection; an
                // empty string gives a null list.
                mDevIdList = new Gson().fromJson(mDevIds, new TypeToken<List<String>>() {
                }.getType());
                // Saving is allowed when all devices are chosen or at least one id is present;
                // otherwise only a toast appears and the screen stays open.
                if (allDevIds || (mDevIdList != null && mDevIdList.size() != 0)) {
                    if (isNewAdd) {
                        addDisturbSchedule(setTimeStr(mStartSelectHour, mStartSelectMinute), setTimeStr(mEndSelectHour, mEndSelectMinute), mDevIds, mLoops);
                    } else {
                        if (updateDeviceInfo != null) {
                            modifyDisturbSchedule(updateDeviceInfo.getId(), setTimeStr(mStartSelectHour, mStartSelectMinute), setTimeStr(mEndSelectHour, mEndSelectMinute), mDevIds, mLoops);
                        }
                    }
                    // Runs right after the request starts, without waiting for its callback; the
                    // callbacks only close the loading dialog or show an error.
                    finish();
                } else {
                    new ToastUtil().Short(this, R.string.Plese_select_onedevice).show();
                }
                break;
            case R.id.not_disturb_device_rl:
                Intent chooseDeviceIntent = new Intent(this, ChooseDisturbDeviceListActivity.class);
                // Passes the current selection so the chooser can start from it.
                chooseDeviceIntent.putExtra("devIds", mDevIds);
                chooseDeviceIntent.putExtra("allDevIds", allDevIds);
                startActivityForResult(chooseDeviceIntent, CHOOSE_DEVICE_LIST);
                break;
            case R.id.repeat_rl:
                // The build flavor decides which weekday screen opens; both receive the current
                // seven-flag array.
                Intent intent = new Intent(this, FlavorUtils.isHagen() ? HagenDisturbScheduleCycleActivity.class : DisturbScheduleCycleActivity.class);
                intent.putExtra("weekCycle", mWeekCycleArr);
                startActivityForResult(intent, EDIT_CYCLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed child screens leave every field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EDIT_CYCLE:
                String[] weekCycleArr = intent.getStringArrayExtra("weekCycle");
                //重复循环数组选中修改，默认重复
                if (null != weekCycleArr && weekCycleArr.length == 7) {
                    // The new array and its joined string in mLoops are updated together, keeping
                    // getWeekCycleStr consistent.
                    mWeekCycleArr = weekCycleArr;
                    mLoops = StaticUtils.array2Str(mWeekCycleArr);
                    viewDelegate.mRepeatTv.setText(getWeekCycleStr());
                }
                break;
            case CHOOSE_DEVICE_LIST:
                String chooseDevIds = intent.getStringExtra("chooseDevIds");
                // The flag is updated before the empty check, so an empty id string still changes
                // allDevIds but leaves mDevIds and the label as they were.
                allDevIds = intent.getBooleanExtra("allDevIds", true);
                if (TextUtils.isEmpty(chooseDevIds)) {
                    return;
                }
                mDevIds = chooseDevIds;
                mDevIdList = new Gson().fromJson(mDevIds, new TypeToken<List<String>>() {
                }.getType());
                viewDelegate.mNotDisturbDeviceTv.setText(allDevIds ? getString(R.string._alldevices) : StaticUtils.stringFormat(getString(R.string.total_devices), mDevIdList == null ? 0 : mDevIdList.size()));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTimeData() {
        // The lists hold zero-padded strings "00" to "23" and "00" to "59", so each entry's
        // position equals its numeric value.
        List<String> hourList = new ArrayList<>(), minuteList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hourList.add(StaticUtils.stringFormat("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(StaticUtils.stringFormat("%02d", i));
        }
        viewDelegate.mStartHourPv.setData(hourList);
        viewDelegate.mStartMinutePv.setData(minuteList);
        viewDelegate.mEndHourPv.setData(hourList);
        viewDelegate.mEndMinutePv.setData(minuteList);

        // The default window runs from 23:50 to 06:30, which crosses midnight; that is why the
        // next-day label is set without a comparison.
        mStartSelectHour = 23;
        mStartSelectMinute = 50;
        mEndSelectHour = 6;
        mEndSelectMinute = 30;
        viewDelegate.mStartHourPv.setSelected(mStartSelectHour);
        viewDelegate.mStartMinutePv.setSelected(mStartSelectMinute);
        viewDelegate.mEndHourPv.setSelected(mEndSelectHour);
        viewDelegate.mEndMinutePv.setSelected(mEndSelectMinute);
        viewDelegate.mNextTimeTv.setText(R.string.the_next_day);
    }

    private void addDisturbSchedule(final String start, final String end, final String devIds, final String loop) {
        Tip.showLoadDialog(this);
        // Builds the payload as a NodisturbSelectDevicesBean of the all-devices flag and the
        // parsed id list, serialized by Gson into the JSON string the SDK call takes.
        mDevIdList = new Gson().fromJson(devIds, new TypeToken<List<String>>() {
        }.getType());
        String devIdJson = new Gson().toJson(new NodisturbSelectDevicesBean(allDevIds, mDevIdList));
        Log.e("addDisturbSchedule", "    devIdJson:" + devIdJson);
        // The returned Long is not used; success only closes the loading dialog.
        TuyaHomeSdk.getMessageInstance().addDNDWithStartTime(start, end, devIdJson, loop, new ITuyaDataCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                Tip.closeLoadDialog();

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.closeLoadDialog();
                // Uses the application context because the activity has already called finish() by
                // the time this callback runs.
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void modifyDisturbSchedule(long timerId, final String start, String end, String devIds, String loop) {
        Tip.showLoadDialog(this);
        mDevIdList = new Gson().fromJson(devIds, new TypeToken<List<String>>() {
        }.getType());
        String devIdJson = new Gson().toJson(new NodisturbSelectDevicesBean(allDevIds, mDevIdList));
        Log.e("modifyDisturbSchedule", "    devIdJson:" + devIdJson);
        // The record's id selects which stored schedule the SDK updates; the other arguments are
        // built the same way as for an add.
        TuyaHomeSdk.getMessageInstance().modifyDNDWithTimerId(timerId, start, end, devIdJson, loop, new ITuyaDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Tip.closeLoadDialog();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.closeLoadDialog();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getWeekCycleStr() {
        // Returns an empty label when the array is missing or does not have seven entries.
        if (mWeekCycleArr == null || mWeekCycleArr.length != 7) {
            return "";
        }
        // Only the exact string "1111111" shows the every-day text; any other pattern lists the
        // days one by one.
        if (mLoops.equals("1111111")) {
            return getString(R.string.every_day);
        } else {
            StringBuffer weekCycle = new StringBuffer();
            for (int i = 0; i < 7; i++) {
                // For each "1" flag the matching day name from Constants.WEEK_SUN_TO_STA is added
                // with a trailing space; for example flags at indices 1 and 5 give two names, each
                // followed by a space, and all "0" gives an empty string.
                if (mWeekCycleArr[i].equals("1"))
                    weekCycle.append(getString(Constants.WEEK_SUN_TO_STA[i]) + " ");
            }
            return weekCycle.toString();
        }
    }

    private String setTimeStr(int hour, int minute) {
        // Locale.US keeps the digits ASCII in the "HH:mm" string sent to the SDK, so hour 6 and
        // minute 30 become "06:30".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }
}
