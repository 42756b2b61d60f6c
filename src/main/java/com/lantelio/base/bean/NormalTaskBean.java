package com.lantelio.base.bean;

import java.util.HashMap;

/**
 * One Tuya timer task, written with Gson: {"time":"HH:mm","dps":{"102":1}}.
 */
public class NormalTaskBean {

    private String time;
    private HashMap<String, Integer> dps;

    public void setTime(String time) {
        this.time = time;
    }

    public void setDps(HashMap<String, Integer> dps) {
        this.dps = dps;
    }
}
