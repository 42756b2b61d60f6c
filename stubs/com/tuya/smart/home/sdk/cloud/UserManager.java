// Stand-in for the Tuya Home SDK: the user manager (TuyaHomeSdk.getUserInstance()) over the in-memory cloud's accounts.
package com.tuya.smart.home.sdk.cloud;

import android.net.Uri;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.api.IResetPasswordCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.sdk.api.IResultCallback;

import java.io.File;
import java.util.Calendar;

/**
 * Keeps accounts in the shared Cloud object instead of sending requests to Tuya's servers as the
 * Tuya Home SDK does; each method hands its work and the callback's onError to Cloud.call, and
 * every log-in path ends in login, which makes the account current and clears any pending
 * deletion.
 */
public class UserManager {
    private final Cloud c = Cloud.get();

    public void loginWithEmail(String countryCode, String email, String passwd, ILoginCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Account a = c.accounts.get(Cloud.key(email));
            if (a == null || !a.password.equals(passwd)) throw new Cloud.Fail("USER_PASSWD_WRONG", "Incorrect account or password");
            cb.onSuccess(login(a));
        });
    }

    public void loginByFacebook(String countryCode, String token, ILoginCallback cb) {
        social("facebook:" + token, countryCode, cb);
    }

    // A code that WeChat hands out serves one sign-in: the cloud refuses it once taken.
    public void loginByWechat(String countryCode, String code, ILoginCallback cb) {
        if (c.wechatCodes.add(code)) social("wechat:" + code, countryCode, cb);
        else Cloud.call(cb::onError, () -> {
            throw new Cloud.Fail("WECHAT_CODE_USED", "This WeChat code has already been used");
        });
    }

    public void loginByTwitter(String countryCode, String token, String secret, ILoginCallback cb) {
        // The secret is not used here and the account is found by the token alone, whereas the
        // Tuya Home SDK sends both to its cloud.
        social("twitter:" + token, countryCode, cb);
    }

    // A third-party login opens the account bound to that token, creating it the first time.
    private void social(String key, String countryCode, ILoginCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Account a = c.accounts.get(key);
            cb.onSuccess(login(a != null ? a : c.addAccount(key, "", null, countryCode)));
        });
    }

    public void registerAccountWithEmail(String countryCode, String email, String passwd, String code, IRegisterCallback cb) {
        Cloud.call(cb::onError, () -> {
            if (c.accounts.containsKey(Cloud.key(email))) throw new Cloud.Fail("USER_NAME_IS_EXIST", "The account already exists");
            c.checkCode(email, code);
            cb.onSuccess(login(c.addAccount(Cloud.key(email), email, passwd, countryCode)));
        });
    }

    // Without a code the cloud refuses the registration.
    public void registerAccountWithEmail(String countryCode, String email, String passwd, IRegisterCallback cb) {
        registerAccountWithEmail(countryCode, email, passwd, null, cb);
    }

    // type 1 = registration code.
    public void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            if (type == 1 && c.accounts.containsKey(Cloud.key(userName))) throw new Cloud.Fail("USER_NAME_IS_EXIST", "The account already exists");
            c.sendCode(userName);
            cb.onSuccess();
        });
    }

    public void sendBindVerifyCodeWithEmail(String countryCode, String email, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.me();
            if (c.accounts.containsKey(Cloud.key(email))) throw new Cloud.Fail("USER_NAME_IS_EXIST", "The account already exists");
            c.sendCode(email);
            cb.onSuccess();
        });
    }

    public void bindEmail(String countryCode, String email, String code, String sId, IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Account a = c.me();
            if (c.accounts.containsKey(Cloud.key(email))) throw new Cloud.Fail("USER_NAME_IS_EXIST", "The account already exists");
            c.checkCode(email, code);
            c.accounts.remove(Cloud.key(a.email));
            a.email = email;
            c.accounts.put(Cloud.key(email), a);
            cb.onSuccess();
        });
    }

    public void getEmailValidateCode(String countryCode, String email, IValidateCallback cb) {
        Cloud.call(cb::onError, () -> {
            existing(email);
            c.sendCode(email);
            cb.onSuccess();
        });
    }

    public void resetEmailPassword(String countryCode, String email, String code, String newPasswd, IResetPasswordCallback cb) {
        Cloud.call(cb::onError, () -> {
            Cloud.Account a = existing(email);
            c.checkCode(email, code);
            a.password = newPasswd;
            cb.onSuccess();
        });
    }

    public void logout(ILogoutCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.current = null;
            cb.onSuccess();
        });
    }

    // The cloud deletes a cancelled account at the start of the day a week and a day ahead (the
    // date the delete screen shows); a log-in before then keeps it.
    public void cancelAccount(IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(c.now());
            day.add(Calendar.WEEK_OF_YEAR, 1);
            day.add(Calendar.DAY_OF_MONTH, 1);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            c.me().deleteAt = day.getTimeInMillis();
            c.current = null;
            cb.onSuccess();
        });
    }

    public User getUser() {
        return c.current == null ? null : c.user(c.current);
    }

    public void updateUserInfo(IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            // This only checks that an account is logged in, while the Tuya Home SDK fetches the
            // user's latest data from its cloud here.
            c.me();
            cb.onSuccess();
        });
    }

    public void uploadUserAvatar(File file, IBooleanCallback cb) {
        Cloud.call(cb::onError, () -> {
            // Nothing is uploaded: headPic becomes the local file URI, while the Tuya Home SDK
            // sends the picture to its cloud.
            c.me().headPic = Uri.fromFile(file).toString();
            cb.onSuccess();
        });
    }

    public void reRickName(String nickName, IReNickNameCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.me().nickName = nickName;
            cb.onSuccess();
        });
    }

    // Accounts in this cloud never carry data from an older SDK version.
    public boolean checkVersionUpgrade() {
        return false;
    }

    public void upgradeVersion(IResultCallback cb) {
        Cloud.call(cb::onError, () -> {
            c.me();
            cb.onSuccess();
        });
    }

    private User login(Cloud.Account a) {
        a.deleteAt = 0;
        c.current = a;
        return c.user(a);
    }

    private Cloud.Account existing(String email) {
        Cloud.Account a = c.accounts.get(Cloud.key(email));
        if (a == null) throw new Cloud.Fail("USER_NOT_EXIST", "The account does not exist");
        return a;
    }
}
