// Stand-in for the Tuya Home SDK: the message manager (TuyaHomeSdk.getMessageInstance()): device messages and do-not-disturb schedules.
package com.tuya.smart.home.sdk.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.DeviceAlarmNotDisturbVO;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.tuya.smart.sdk.bean.message.MessageListBean;
import com.tuya.smart.sdk.bean.message.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
    private final Cloud c = Cloud.get();

    // Messages sent to the user (kept after their device is gone) and of the devices the user can see, oldest first.
    public void getMessageList(ITuyaDataCallback<List<MessageBean>> cb) {
        Cloud.call(cb::onError, () -> {
            Long me = c.me().id;
            List<MessageBean> list = new ArrayList<>();
            for (MessageBean m : c.messages) if (me.equals(c.inbox.get(m.getId())) || c.view(m.getMsgSrcId()) != null) list.add(m);
            cb.onSuccess(list);
        });
    }

    public void getMessageListByMsgSrcId(int offset, int limit, MessageType type, String msgSrcId, ITuyaDataCallback<MessageListBean> cb) {
        Cloud.call(cb::onError, () -> {
            c.me();
            List<MessageBean> list = new ArrayList<>();
            for (MessageBean m : c.messages) {
                if (m.getMsgSrcId().equals(msgSrcId) && type.name().equals(m.getMsgType()) && c.view(msgSrcId) != null) list.add(m);
            }
            cb.onSuccess(new MessageListBean(new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())))));
        });
    }

    public void deleteMessages(List<String> ids, IBooleanCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.me();
            c.messages.removeIf(m -> ids.contains(m.getId()));
            cb.onSuccess();
        });
    }

    public void getDeviceDNDSetting(ITuyaDataCallback<Boolean> cb) {
        Cloud.call(cb::onError, () -> cb.onSuccess(c.me().dnd));
    }

    public void setDeviceDNDSetting(boolean open, ITuyaDataCallback<Boolean> cb) {
        Cloud.call(cb::onError, () -> {
            c.me().dnd = open;
            cb.onSuccess(true);
        });
    }

    public void getDNDList(ITuyaDataCallback<ArrayList<DeviceAlarmNotDisturbVO>> cb) {
        Cloud.call(cb::onError, () -> cb.onSuccess(new ArrayList<>(c.me().dndList)));
    }

    // devIds: {"allDevIds":bool,"devIds":[...]}
    public void addDNDWithStartTime(String start, String end, String devIds, String loops, ITuyaDataCallback<Long> cb) {
        Cloud.call(cb::onError, () -> {
            long id = c.newId();
            c.me().dndList.add(schedule(id, start, end, devIds, loops));
            cb.onSuccess(id);
        });
    }

    public void modifyDNDWithTimerId(long id, String start, String end, String devIds, String loops, ITuyaDataCallback<Boolean> cb) {
        Cloud.call(cb::onError, () -> {
            List<DeviceAlarmNotDisturbVO> list = c.me().dndList;
            list.set(index(list, id), schedule(id, start, end, devIds, loops));
            cb.onSuccess(true);
        });
    }

    public void removeDNDWithTimerId(long id, ITuyaDataCallback<Boolean> cb) {
        Cloud.call(cb::onError, () -> {
            List<DeviceAlarmNotDisturbVO> list = c.me().dndList;
            list.remove(index(list, id));
            cb.onSuccess(true);
        });
    }

    private static DeviceAlarmNotDisturbVO schedule(long id, String start, String end, String devIds, String loops) {
        JSONObject o = JSON.parseObject(devIds);
        JSONArray ids = o.getJSONArray("devIds");
        return new DeviceAlarmNotDisturbVO(id, start, end, ids == null ? "[]" : ids.toJSONString(), loops, o.getBooleanValue("allDevIds"));
    }

    private static int index(List<DeviceAlarmNotDisturbVO> list, long id) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).getId() == id) return i;
        throw new Cloud.Fail("DND_NOT_EXIST", "The schedule does not exist");
    }
}
