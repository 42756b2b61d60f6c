// Stand-in for the Tuya Home SDK: one home (TuyaHomeSdk.newHomeInstance(homeId)).
package com.tuya.smart.home.sdk.cloud;

import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IResultCallback;

public class Home {
    private final Cloud c = Cloud.get();
    private final long homeId;

    public Home(long homeId) {
        this.homeId = homeId;
    }

    /**
     * Only the name is stored here; the SDK also saves the given location and place name.
     */
    public void updateHome(String name, double lon, double lat, String geoName, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            home().name = name;
            cb.onSuccess();
        });
    }

    public void getHomeDetail(ITuyaHomeResultCallback cb) {
        Cloud.call(cb::onError, () -> cb.onSuccess(c.homeBean(home())));
    }

    private Cloud.Home home() {
        Cloud.Home h = c.homes.get(homeId);
        if (h == null || h.owner != c.me().id) throw new Cloud.Fail("HOME_NOT_EXIST", "The home does not exist");
        return h;
    }
}
