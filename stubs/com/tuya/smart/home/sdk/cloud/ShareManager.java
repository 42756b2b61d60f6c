// Stand-in for the Tuya Home SDK: the share manager (TuyaHomeSdk.getDeviceShareInstance()): devices shared between registered users.
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.home.sdk.bean.DeviceShareBean;
import com.tuya.smart.home.sdk.bean.ShareReceivedUserDetailBean;
import com.tuya.smart.home.sdk.bean.ShareSentUserDetailBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private final Cloud c = Cloud.get();

    /**
     * The home id and country code are ignored here, and the account is found by its name alone,
     * unlike the SDK, which looks the user up within the given country code.
     */
    public void addShareWithHomeId(long homeId, String countryCode, String userAccount, List<String> devIds, ITuyaResultCallback<SharedUserInfoBean> cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Account me = c.me();
            Cloud.Account to = c.accounts.get(Cloud.key(userAccount));
            if (to == null) throw new Cloud.Fail("USER_NOT_EXIST", "The account does not exist");
            if (to == me) throw new Cloud.Fail("SHARE_TO_SELF", "You cannot share with yourself");
            for (String devId : devIds) set(devId, me.id, to.id, true);
            cb.onSuccess(info(to));
        });
    }

    public void queryDevShareUserList(String devId, ITuyaResultCallback<List<SharedUserInfoBean>> cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            List<SharedUserInfoBean> list = new ArrayList<>();
            for (Cloud.Share s : c.shares) if (s.devId.equals(devId) && s.owner == me && s.on) list.add(info(c.account(s.receiver)));
            cb.onSuccess(list);
        });
    }

    public void disableDevShare(String devId, long memberId, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            set(devId, c.me().id, memberId, false);
            cb.onSuccess();
        });
    }

    public void enableDevShare(String devId, long memberId, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            set(devId, c.me().id, memberId, true);
            cb.onSuccess();
        });
    }

    // The devices I share with this user, each with its on/off state.
    public void getUserShareInfo(long memberId, ITuyaResultCallback<ShareSentUserDetailBean> cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            List<DeviceShareBean> list = new ArrayList<>();
            for (Cloud.Share s : c.shares) if (s.owner == me && s.receiver == memberId) list.add(device(s));
            cb.onSuccess(new ShareSentUserDetailBean(list));
        });
    }

    public void queryShareReceivedUserList(ITuyaResultCallback<List<SharedUserInfoBean>> cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            List<Long> owners = new ArrayList<>();
            for (Cloud.Share s : c.shares) if (s.receiver == me && s.on && !owners.contains(s.owner)) owners.add(s.owner);
            List<SharedUserInfoBean> list = new ArrayList<>();
            for (long owner : owners) list.add(info(c.account(owner)));
            cb.onSuccess(list);
        });
    }

    public void getReceivedShareInfo(long memberId, ITuyaResultCallback<ShareReceivedUserDetailBean> cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            List<DeviceShareBean> list = new ArrayList<>();
            for (Cloud.Share s : c.shares) if (s.owner == memberId && s.receiver == me && s.on) list.add(device(s));
            cb.onSuccess(new ShareReceivedUserDetailBean(list));
        });
    }

    public void removeReceivedDevShare(String devId, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            c.shares.removeIf(s -> s.devId.equals(devId) && s.receiver == me);
            cb.onSuccess();
        });
    }

    private void set(String devId, long owner, long receiver, boolean on) {
        if (c.owner(devId) != owner) throw new Cloud.Fail("DEVICE_NOT_EXIST", "The device does not exist");
        Cloud.Share s = c.share(devId, owner, receiver);
        if (s == null) {
            c.account(receiver);
            c.shares.add(s = new Cloud.Share());
            s.devId = devId;
            s.owner = owner;
            s.receiver = receiver;
        }
        s.on = on;
    }

    private static SharedUserInfoBean info(Cloud.Account a) {
        return new SharedUserInfoBean(a.id, a.email, a.nickName, a.headPic);
    }

    private DeviceShareBean device(Cloud.Share s) {
        return new DeviceShareBean(s.devId, c.devices.get(s.devId).name, c.homeOf(s.devId).name, s.on);
    }
}
