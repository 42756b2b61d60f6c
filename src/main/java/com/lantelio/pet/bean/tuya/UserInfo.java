/*
 * User account record extending Entity. Gson's SerializedName maps the JSON keys avatar, name and
 * username onto userIcon, showName and userAccount, while the other fields use their own names as
 * keys. The constructor starts regid and showName as empty strings and automatic login as off.
 * Each remaining field is reached through a plain getter and setter pair.
 */
package com.lantelio.pet.bean.tuya;

import com.google.gson.annotations.SerializedName;

public class UserInfo extends Entity {

    /**
     * Gson calls this no-argument constructor when it builds the object, so JSON without a regid
     * or name key leaves those fields as empty strings instead of null.
     */
    public UserInfo() {
        regid = "";
        showName = "";
        isAutomaticLogin = false;
    }

    private int versionCode;
    private int thirdLoginMode;
    private String token;

    private String regid;

    //userIcon
    @SerializedName("avatar")
    private String userIcon;
    //showName
    @SerializedName("name")
    private String showName;
    //userAccount
    @SerializedName("username")
    private String userAccount;

    private String passWord;
    private String uid;
    private String sid;
    private boolean isAutomaticLogin;

    /**
     * Protected rather than private, so subclasses can read and write it directly as well as
     * through isThirdLogin and setThirdLogin.
     */
    protected boolean isThirdLogin;
    private String countryCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getThirdLoginMode() {
        return thirdLoginMode;
    }

    public void setThirdLoginMode(int thirdLoginMode) {
        this.thirdLoginMode = thirdLoginMode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isAutomaticLogin() {
        return isAutomaticLogin;
    }

    /**
     * Pairs with the isAutomaticLogin getter even though the two names differ.
     */
    public void setIsAutoLogin(boolean isAutomaticLogin) {
        this.isAutomaticLogin = isAutomaticLogin;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public boolean isThirdLogin() {
        return isThirdLogin;
    }

    public void setThirdLogin(boolean thirdLogin) {
        isThirdLogin = thirdLogin;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Lists regid through countryCode, including passWord, but leaves out versionCode,
     * thirdLoginMode and token.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "regid='" + regid + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", showName='" + showName + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", passWord='" + passWord + '\'' +
                ", uid='" + uid + '\'' +
                ", sid='" + sid + '\'' +
                ", isAutomaticLogin=" + isAutomaticLogin +
                ", isThirdLogin=" + isThirdLogin +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
