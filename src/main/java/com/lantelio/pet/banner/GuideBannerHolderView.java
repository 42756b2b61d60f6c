/*
 * Binds one page of the guide banner and decides where the app goes when its next button is
 * tapped. The button shows on every page for the hello flavor, otherwise only on the last page. A
 * tap reads the saved login record. It then opens the main screen directly for third-party logins,
 * logs in again by email through the Tuya SDK for others, and opens the login screen when there is
 * no record, auto-login is off or anything fails. Each path finishes the guide activity.
 */
package com.lantelio.pet.banner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.GuideActivity;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.config.AppConfig;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class GuideBannerHolderView extends Holder<Integer> {

    private ImageView imageView;

    private RequestOptions requestOptions;

    private TextView mNextTv;

    /**
     * The guide activity supplies the page count for the button check and is the context for every
     * navigation and preference call.
     */
    private GuideActivity mActivity;

    public GuideBannerHolderView(GuideActivity activity, View itemView) {
        super(itemView);
        mActivity = activity;
        requestOptions = new RequestOptions();
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.img);
        mNextTv = itemView.findViewById(R.id.next_tv);
    }

    @Override
    public void updateUI(Integer data) {
        Glide.with(MyApplication.getInstance())
                .load(data)
                .apply(requestOptions)
                .into(imageView);
        // The last page is size minus one; with three icons, only position 2 shows the button
        // unless FlavorUtils.isHello() is true.
        mNextTv.setVisibility(FlavorUtils.isHello() || getPosition() == mActivity.getmIconList().size() - 1 ? View.VISIBLE : View.GONE);
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity == null) {
                    return;
                }
                try {
                    // The record saved under "mainLoginBean" decides the route; no saved record
                    // sends the user to the login screen.
                    UserInfo userInfo = Preferences.getObject(mActivity, "mainLoginBean", UserInfo.class);

                    if (userInfo == null) {
                        toLogin();
                    } else {
                        // The saved auto-login flag is copied into the shared BaseConfig before
                        // branching, so later screens see it.
                        BaseConfig.isAutomaticLogin = userInfo.isAutomaticLogin();

                        if (userInfo.isAutomaticLogin()) {
                            // Third-party logins skip the SDK login and go straight to
                            // MainActivity, tagged as coming from the splash path.
                            if (userInfo.isThirdLogin()) {
                                BaseConfig.THREE_LOGIN_MODE = userInfo.getThirdLoginMode();
                                Intent intent = new Intent(mActivity, MainActivity.class);
                                intent.putExtra("whichFrom", "splash");
                                mActivity.startActivity(intent);
                                mActivity.finish();
                            } else {
                                autoLogin(mActivity, userInfo);
                            }
                        } else {
                            toLogin();
                        }
                    }

                } catch (Exception e) {
                    // Any exception while reading the record or starting an activity falls back to
                    // the login screen.
                    e.printStackTrace();
                    toLogin();
                }
            }
        });
    }

    /**
     * Sets BaseConfig.isAutomaticLogin to true, replacing the value copied from the saved record,
     * then finishes the guide so back does not return to it.
     */
    private void toLogin() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        BaseConfig.isAutomaticLogin = true;
        mActivity.finish();
    }

    /**
     * 自动登录
     *
     * @param userInfo
     */
    private void autoLogin(Activity activity, final UserInfo userInfo) {
        if (activity == null) {
            return;
        }
        // The login result arrives later through the callback; the guide stays open until
        // onSuccess or onError runs.
        TuyaHomeSdk.getUserInstance().loginWithEmail(userInfo.getCountryCode(), userInfo.getUserAccount(), userInfo.getPassWord(), new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // A fresh record replaces the saved one: the profile comes from the returned user,
                // the password and flags from the old record, and the third-party mode is reset to
                // 0.
                UserInfo vInfo = new UserInfo();
                vInfo.setUserAccount(user.getEmail());
                vInfo.setPassWord(userInfo.getPassWord());
                vInfo.setIsAutoLogin(userInfo.isAutomaticLogin());
                vInfo.setThirdLogin(userInfo.isThirdLogin());
                vInfo.setThirdLoginMode(0);
                vInfo.setUserIcon(user.getHeadPic());
                vInfo.setShowName(user.getNickName());
                vInfo.setUid(user.getUid());
                vInfo.setCountryCode(userInfo.getCountryCode());
                String name = userInfo.getUserAccount();
                // The shared account is the stored account, not the email the SDK returned.
                AppConfig.account = name;
                Preferences.putObject(activity, "mainLoginBean", vInfo);
                activity.startActivity(new Intent(activity, MainActivity.class));
                StaticUtils.enterAnimation(activity);
                activity.finish();
            }

            @Override
            public void onError(String s, String s1) {
                // Every SDK error, whatever its code or message, falls back to the login screen.
                toLogin();
            }
        });
    }
}
