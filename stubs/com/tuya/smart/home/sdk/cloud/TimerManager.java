// Stand-in for the Tuya Home SDK: the timer manager (TuyaHomeSdk.getTimerManagerInstance()): named timer tasks per device.
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.sdk.api.IGetTimerWithTaskCallback;
import com.tuya.smart.sdk.api.IResultStatusCallback;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TimerManager {
    private final Cloud c = Cloud.get();

    public void getTimerWithTask(String taskName, String devId, IGetTimerWithTaskCallback cb) {
        Cloud.call(cb::onError, () -> cb.onSuccess(new TimerTask(new ArrayList<>(c.timers(devId, taskName)))));
    }

    /**
     * The loops argument is dropped here, unlike the SDK, which stores it with the timer as its
     * repeat pattern.
     */
    public void addTimerWithTask(String taskName, String devId, String loops, Map<String, Object> dps, String time, IResultStatusCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.timers(devId, taskName).add(new Timer(String.valueOf(c.newId()), time, JSON.toJSONString(dps), 1));
            cb.onSuccess();
        });
    }

    public void updateTimerStatusWithTask(String taskName, String devId, String timerId, boolean isOpen, IResultStatusCallback cb) {
        Cloud.call(cb::onError, () -> {
            List<Timer> list = c.timers(devId, taskName);
            int i = index(list, timerId);
            list.set(i, new Timer(timerId, list.get(i).getTime(), list.get(i).getValue(), isOpen ? 1 : 0));
            cb.onSuccess();
        });
    }

    public void removeTimerWithTask(String taskName, String devId, String timerId, IResultStatusCallback cb) {
        Cloud.call(cb::onError, () -> {
            List<Timer> list = c.timers(devId, taskName);
            list.remove(index(list, timerId));
            cb.onSuccess();
        });
    }

    /**
     * The loops argument is dropped here as well.
     */
    public void updateTimerWithTask(String taskName, String loops, String devId, String timerId, String dpId, String time, boolean value, IResultStatusCallback cb) {
        update(taskName, devId, timerId, time, JSON.toJSONString(Collections.singletonMap(dpId, value)), cb);
    }

    // instruct: [{"time":"HH:mm","dps":{...}}]
    public void updateTimerWithTask(String taskName, String loops, String devId, String timerId, String instruct, IResultStatusCallback cb) {
        JSONObject first = JSON.parseArray(instruct).getJSONObject(0);
        update(taskName, devId, timerId, first.getString("time"), first.getJSONObject("dps").toJSONString(), cb);
    }

    private void update(String taskName, String devId, String timerId, String time, String value, IResultStatusCallback cb) {
        Cloud.call(cb::onError, () -> {
            List<Timer> list = c.timers(devId, taskName);
            int i = index(list, timerId);
            list.set(i, new Timer(timerId, time, value, list.get(i).getStatus()));
            cb.onSuccess();
        });
    }

    private static int index(List<Timer> list, String timerId) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).getTimerId().equals(timerId)) return i;
        throw new Cloud.Fail("TIMER_NOT_EXIST", "The timer does not exist");
    }
}
