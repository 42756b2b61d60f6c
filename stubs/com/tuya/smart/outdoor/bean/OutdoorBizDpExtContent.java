// Stand-in for the Tuya outdoor SDK: the extra schema content of a data point (its publish route).
package com.tuya.smart.outdoor.bean;

public class OutdoorBizDpExtContent {
    private int route;

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }
}
