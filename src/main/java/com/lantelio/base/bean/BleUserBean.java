/*
 * A serializable record tying one account to the devices bound under it. bleBeans keeps each
 * device's MAC and its name, which can be edited. macList is a separate list of MAC strings. Both
 * lists start empty, so a new bean can be added to at once.
 */
package com.lantelio.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The locally bound BLE (CC2541) devices of one account, stored with Preferences.putObject under
 * the account name.
 */
public class BleUserBean implements Serializable {

    private String account;
    /**
     * setBleBeans replaces this whole list, so any reference a caller got earlier from getBleBeans
     * stops being the stored one.
     */
    private ArrayList<BleBean> bleBeans = new ArrayList<>();
    /**
     * There is no setter. This list changes only through the instance getMacList returns, and
     * nothing in this class keeps it in step with bleBeans.
     */
    private ArrayList<String> macList = new ArrayList<>();

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public ArrayList<BleBean> getBleBeans() {
        return bleBeans;
    }

    public void setBleBeans(ArrayList<BleBean> bleBeans) {
        this.bleBeans = bleBeans;
    }

    public ArrayList<String> getMacList() {
        return macList;
    }

    /**
     * It must be Serializable too, because it is written inside the outer bean. The name can be
     * changed later but the MAC cannot.
     */
    public static class BleBean implements Serializable {

        private String mac;
        private String name;

        public BleBean(String mac, String name) {
            this.mac = mac;
            this.name = name;
        }

        public String getMac() {
            return mac;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
