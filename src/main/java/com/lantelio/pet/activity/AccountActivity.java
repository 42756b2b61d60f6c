/*
 * Shows the signed-in user's account screen, using a serialized UserInfo and a third-party-login
 * flag read from the intent. onCreate picks which rows are visible: third-party logins hide the
 * password, account and email rows, and the area row is also hidden for the Hagen flavor. onResume
 * refills the name, account, area and email labels each time the screen returns. Clicks either
 * open other activities or open a rename dialog. A confirmed rename calls the SDK, and on success
 * it updates the label, the in-memory UserInfo and the stored copy.
 */
package com.lantelio.pet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.deletages.AccountDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.dialog.RenameDialog;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

public class AccountActivity extends ActivityPresenter<AccountDelegate> implements View.OnClickListener {


    /**
     * Null when the intent carries no "userInfo" extra; onResume then leaves the labels untouched.
     */
    private UserInfo userInfo;
    private RenameDialog mRenameDialog;
    private boolean isThirdLogin;

    @Override
    protected Class<AccountDelegate> getDelegateClass() {
        return AccountDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的数据
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        isThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
        if (isThirdLogin) {
            viewDelegate.mPsdRl.setVisibility(View.GONE);
            viewDelegate.mAccountRl.setVisibility(View.GONE);
            viewDelegate.mModifyEmailRl.setVisibility(View.GONE);
        } else {
            viewDelegate.mPsdRl.setVisibility(View.VISIBLE);
            viewDelegate.mAccountRl.setVisibility(View.VISIBLE);
            viewDelegate.mModifyEmailRl.setVisibility(View.VISIBLE);
        }
        // Hidden when either the login is third-party or FlavorUtils.isHagen() is true, and
        // visible only when both are false.
        viewDelegate.mAccountAreaRl.setVisibility(isThirdLogin || FlavorUtils.isHagen() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        //设置状态栏颜色
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.cancel_account_rl);
        viewDelegate.setOnClickListener(this, R.id.name_rl);
        viewDelegate.setOnClickListener(this, R.id.psd_rl);
        viewDelegate.setOnClickListener(this, R.id.modify_email_rl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null == userInfo) return;
        String nickName;
        // When no display name is set, the nickname is the text before the first '@' in the
        // account. For example, an account "abc@def" shows "abc", and an account without '@' is
        // shown whole.
        if (userInfo.getShowName().equals("")) {
            nickName = userInfo.getUserAccount().split("@")[0];
        } else {
            nickName = userInfo.getShowName();
        }
        viewDelegate.mAccountNameTv.setText(userInfo.getUserAccount());
        viewDelegate.mNickNameTv.setText(nickName);
        // The area label shows StaticUtils.getCountryCode(), not a value from UserInfo.
        viewDelegate.mAccountAreaTv.setText(StaticUtils.getCountryCode());
        viewDelegate.mModifyEmailTv.setText(userInfo.getUserAccount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity whose
        // window it belongs to.
        if (mRenameDialog != null && mRenameDialog.isShowing()) {
            mRenameDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.cancel_account_rl:
                Intent intent = new Intent(this, CancelAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.name_rl:
                // The dialog is preset with the current nickname label. Each click builds a new
                // dialog, so mRenameDialog always points at the latest one, and reNameDialog
                // attaches its listener after show.
                mRenameDialog = new RenameDialog(AccountActivity.this, viewDelegate.mNickNameTv.getText().toString().trim());
                mRenameDialog.show();
                reNameDialog();
                break;
            case R.id.psd_rl:
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                // Reuses the forgot-password screen with the change-password title and passes the
                // displayed account as the user name.
                intent1.putExtra("title", getResources().getString(R.string.change_psd));
                intent1.putExtra("user_name", viewDelegate.mAccountNameTv.getText().toString().trim());
                startActivity(intent1);
                break;
            case R.id.modify_email_rl:
                Intent intentModify = new Intent(this, ModifyEmailActivity.class);
                intentModify.putExtra("email", viewDelegate.mAccountNameTv.getText().toString().trim());
                startActivity(intentModify);
                break;

        }

    }

    private void reNameDialog() {
        mRenameDialog.setRenameOnclickListener(new RenameDialog.onRenameOnclickListener() {
            @Override
            public void onRenamecancelClick(View view) {
                mRenameDialog.dismiss();
            }

            @Override
            public void onRenameconfirmClick(String nickName) {
                // An empty name only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(nickName)) {
                    new ToastUtil().Short(AccountActivity.this, R.string.Nick_name_cannot_null).show();
                } else {
                    // The dialog closes at once without waiting for the SDK reply, which later
                    // updates the label or shows an error.
                    changNickName(nickName);
                    mRenameDialog.dismiss();
                }
            }
        });
    }


    /**
     * 修改用户昵称
     *
     * @param nickName 新昵称
     */
    private void changNickName(final String nickName) {
        // Asks the SDK to change the nickname. The label and saved data change only in onSuccess,
        // so a failed request leaves them as they were.
        TuyaHomeSdk.getUserInstance().reRickName(nickName, new IReNickNameCallback() {
            @Override
            public void onSuccess() {
                try {
                    viewDelegate.mNickNameTv.setText(nickName);
                    userInfo.setShowName(nickName);
                    // Saves the updated UserInfo in Preferences under the key "mainLoginBean".
                    Preferences.putObject(getApplicationContext(), "mainLoginBean", userInfo);
                    viewDelegate.mNickNameTv.setText(nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Shows the SDK's error message; the label, userInfo and stored data stay
                // unchanged.
                new ToastUtil().Short(AccountActivity.this, errorMsg).show();
            }
        });
    }


}
