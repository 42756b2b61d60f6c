// Stand-in for the Tuya Home SDK: the logged-in account.
package com.tuya.smart.android.user.bean;

public class User {
    private final String uid;
    private final String sid;
    private final String email;
    private final String phoneCode;
    private final String nickName;
    private final String headPic;

    public User(String uid, String sid, String email, String phoneCode, String nickName, String headPic) {
        this.uid = uid;
        this.sid = sid;
        this.email = email;
        this.phoneCode = phoneCode;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", email=" + email + ", phoneCode=" + phoneCode + ", nickName=" + nickName + "}";
    }
}
