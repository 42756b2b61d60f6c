package com.lantelio.pet.bean.tuya;

/**
 * P2P connection data of a Tuya camera: p2pId and password, initStr and p2pKey from p2pConfig.
 */
public class TuyaBaseIpcBean {
    private String p2pId;
    private String password;
    private String initStr;
    private String p2pKey;

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInitStr(String initStr) {
        this.initStr = initStr;
    }

    public void setP2pKey(String p2pKey) {
        this.p2pKey = p2pKey;
    }
}
