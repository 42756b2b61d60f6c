/*
 * Keeps a daily on/off schedule for one device as two Tuya cloud timers. The first writes true to
 * the power dp at the start time, the second false at the end time. load fetches the timers and
 * records their IDs in mTimerIds; save and setEnabled depend on those IDs, so load must run first.
 * Every change ends with another load, and so does every failed step, so the callback always gets
 * the state the cloud holds. The Callback receives {startHour, startMinute, endHour, endMinute}
 * and whether both timers are enabled, or null and false.
 */
package com.lantelio.pet.activity;

import android.app.Activity;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.dialog.MiniSetTimingDialog;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IGetTimerWithTaskCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A daily pair of Tuya timers on a boolean power dp, kept as DeviceInfoActivity keeps "Work_Task":
 * the timer whose value holds true switches on at the start, the other off at the end, every day.
 */
public class PowerTimerTask {

    public interface Callback {
        /**
         * @param time {startHour, startMinute, endHour, endMinute}, or null when no pair exists
         */
        void onTimer(int[] time, boolean enabled);
    }

    private final String mTask;
    private final String mDevId;
    private final String mDp;
    /**
     * Filled only by load; save empties it as it removes timers, and setEnabled uses the first two
     * entries.
     */
    private final List<String> mTimerIds = new ArrayList<>();

    public PowerTimerTask(String task, String devId, String dp) {
        mTask = task;
        mDevId = devId;
        mDp = dp;
    }

    public void load(Callback callback) {
        TuyaHomeSdk.getTimerManagerInstance().getTimerWithTask(mTask, mDevId, new IGetTimerWithTaskCallback() {
            @Override
            public void onSuccess(TimerTask timerTask) {
                // Cleared before the null check, so an empty or missing task also leaves no stale
                // IDs.
                mTimerIds.clear();
                ArrayList<Timer> timers = timerTask == null ? null : timerTask.getTimerList();
                if (timers == null) {
                    callback.onTimer(null, false);
                    return;
                }
                String[] start = null;
                String[] end = null;
                boolean enabled = true;
                for (Timer timer : timers) {
                    mTimerIds.add(timer.getTimerId());
                    // A timer whose dp value text contains "true" is taken as the start and any
                    // other as the end. For example, "07:00" with true and "22:30" with false give
                    // {7, 0, 22, 30}.
                    if (timer.getValue().contains("true")) {
                        start = timer.getTime().split(":");
                    } else {
                        end = timer.getTime().split(":");
                    }
                    // enabled stays true only if every timer has status 1.
                    enabled &= timer.getStatus() == 1;
                }
                // Anything but exactly one start and one end is reported as no schedule. This
                // includes two timers that both set true, or three timers. Their IDs remain in
                // mTimerIds, so save still removes them.
                if (timers.size() != 2 || start == null || end == null) {
                    callback.onTimer(null, false);
                    return;
                }
                callback.onTimer(new int[]{StaticUtils.parseInt(start[0]), StaticUtils.parseInt(start[1]),
                        StaticUtils.parseInt(end[0]), StaticUtils.parseInt(end[1])}, enabled);
            }

            @Override
            public void onError(String s, String s1) {
                callback.onTimer(null, false);
            }
        });
    }

    /**
     * Replaces whatever timers the task has with a new enabled pair, then reloads it.
     */
    /** Asks for the start and end time (the same time twice is refused) and saves them. */
    public void showDialog(Activity activity, String title, int[] current, Callback callback) {
        // With no current schedule the dialog opens at 00:00 to 00:00.
        int[] time = current == null ? new int[]{0, 0, 0, 0} : current;
        MiniSetTimingDialog dialog = new MiniSetTimingDialog(activity, title, time[0], time[1], time[2], time[3]);
        dialog.setTimingOnclickListener(new MiniSetTimingDialog.onTimingOnclickListener() {
            @Override
            public void onTimingconfirmClick(String startHour, String startMin, String endHour, String endMin) {
                // Compares the picked strings as given, so start and end only clash when both hour
                // and minute texts are equal.
                if (startHour.equals(endHour) && startMin.equals(endMin)) {
                    new ToastUtil().Short(activity, R.string._err_same_time).show();
                    return;
                }
                dialog.dismiss();
                Tip.showLoadDialog(activity);
                save(new int[]{StaticUtils.parseInt(startHour), StaticUtils.parseInt(startMin),
                        StaticUtils.parseInt(endHour), StaticUtils.parseInt(endMin)}, callback);
            }

            @Override
            public void onTimingCancelClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Removes existing timers one at a time, recursing after each successful removal until
     * mTimerIds is empty. It then adds the start timer, adds the end timer only after that
     * succeeds, and finally reloads. Any failed step stops the chain and reloads instead.
     */
    public void save(int[] time, Callback callback) {
        if (!mTimerIds.isEmpty()) {
            // The ID leaves the list before the cloud call, so a failed removal is restored only
            // by the reload in ResultCallback.onError.
            String timerId = mTimerIds.remove(0);
            TuyaHomeSdk.getTimerManagerInstance().removeTimerWithTask(mTask, mDevId, timerId, new ResultCallback(callback) {
                @Override
                public void onSuccess() {
                    save(time, callback);
                }
            });
            return;
        }
        // Times are zero-padded to "HH:mm", e.g. {7, 5, 22, 30} gives "07:05" and "22:30".
        add(true, StaticUtils.stringFormat("%02d:%02d", time[0], time[1]), new ResultCallback(callback) {
            @Override
            public void onSuccess() {
                add(false, StaticUtils.stringFormat("%02d:%02d", time[2], time[3]), new ResultCallback(callback) {
                    @Override
                    public void onSuccess() {
                        load(callback);
                    }
                });
            }
        });
    }

    private void add(boolean value, String time, IResultStatusCallback callback) {
        Map<String, Object> dps = new HashMap<>();
        dps.put(mDp, value);
        // Both timers use the same loop value and carry only this one dp.
        TuyaHomeSdk.getTimerManagerInstance().addTimerWithTask(mTask, mDevId, "1111111", dps, time, callback);
    }

    /**
     * Switches both timers of the pair on or off.
     */
    public void setEnabled(boolean enabled, Callback callback) {
        // Without exactly two known IDs there is no pair to switch, so the current state is only
        // reloaded.
        if (mTimerIds.size() != 2) {
            load(callback);
            return;
        }
        TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask(mTask, mDevId, mTimerIds.get(0), enabled, new ResultCallback(callback) {
            @Override
            public void onSuccess() {
                // The second timer is switched only after the first succeeds; if it fails, the
                // reload shows the mixed state as disabled.
                TuyaHomeSdk.getTimerManagerInstance().updateTimerStatusWithTask(mTask, mDevId, mTimerIds.get(1), enabled, new ResultCallback(callback) {
                    @Override
                    public void onSuccess() {
                        load(callback);
                    }
                });
            }
        });
    }

    /**
     * On an error the stored state is loaded again, so the screen shows what the cloud holds.
     */
    private abstract class ResultCallback implements IResultStatusCallback {
        /**
         * The caller's callback, kept so the reload on error reports to it.
         */
        private final Callback mCallback;

        ResultCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onError(String s, String s1) {
            load(mCallback);
        }
    }
}
