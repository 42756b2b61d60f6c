// Stand-in for the Tuya Home SDK: the home manager (TuyaHomeSdk.getHomeManagerInstance()): the logged-in user's homes.
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeManager {
    private final Cloud c = Cloud.get();

    public void queryHomeList(ITuyaGetHomeListCallback cb) {
        Cloud.call(cb::onError, () -> {
            long me = c.me().id;
            List<HomeBean> list = new ArrayList<>();
            for (Cloud.Home h : c.homes.values()) if (h.owner == me) list.add(c.homeBean(h));
            cb.onSuccess(list);
        });
    }

    /**
     * The location and room names are dropped here; the SDK stores the location and creates the
     * listed rooms.
     */
    public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, ITuyaHomeResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Home h = new Cloud.Home();
            h.owner = c.me().id;
            h.id = c.newId();
            h.name = name;
            c.homes.put(h.id, h);
            cb.onSuccess(c.homeBean(h));
        });
    }
}
