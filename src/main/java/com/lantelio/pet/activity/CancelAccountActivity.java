/*
 * Account deletion screen. It shows a date eight days ahead and, once the user confirms, asks the
 * home SDK to cancel the account. On success, exitSuccess clears saved credentials and login data,
 * signs out of Facebook, tears down the home SDK, deletes the Firebase messaging token and any
 * stored push alias, and then restarts at the login screen in a fresh task. On failure the user
 * stays here and sees a toast.
 */
package com.lantelio.pet.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.deletages.CancelAccountDelegate;
import com.lantelio.pet.dialog.CancelUserDialog;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CancelAccountActivity extends ActivityPresenter<CancelAccountDelegate> implements View.OnClickListener {

    /**
     * Set in onCreate and used by the callbacks and exitSuccess as the context for preferences,
     * toasts and intents.
     */
    private Context mContext;
    private CancelUserDialog mDeleteDialog;

    @Override
    protected Class<CancelAccountDelegate> getDelegateClass() {
        return CancelAccountDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        // The time part is printed literally as 00:00:00 because digits and colons are not pattern
        // letters. Adding one week and then one day moves the calendar eight days ahead, so the
        // text is the date eight days from now at 00:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, 1);
        c.add(Calendar.DAY_OF_MONTH, 1);
        viewDelegate.getTimeTv().setText(sdf.format(c.getTime()));
        // These strings contain a literal backslash-n, which is replaced here with real line
        // breaks.
        viewDelegate.getHint1().setText(getString(R.string.delete_Account2).replace("\\n", "\n"));
        viewDelegate.getHint2().setText(getString(R.string.delete_Account3).replace("\\n", "\n"));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);
        viewDelegate.setOnClickListener(this, R.id.cancel_account_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.cancel_account_tv:
                 // Confirm closes the dialog before the cancellation request starts. Cancel only
                 // closes it.
                 mDeleteDialog = new CancelUserDialog(this, R.style.ActionSheetDialogStyle, getResources().getString(R.string.Sure_to_cancel),getResources().getString(R.string.account_deletion));
                 mDeleteDialog.setOnDeleteOnclickListener(new CancelUserDialog.onDeleteOnclickListener() {
                     @Override
                     public void onCancelClick() {
                         mDeleteDialog.dismiss();
                     }

                     @Override
                     public void onConfirmClick() {
                         mDeleteDialog.dismiss();
                         delUser();
                     }
                 });
                mDeleteDialog.show();
                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams lp = mDeleteDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                // Sets the dialog to the full width of the default display, applied after show().
                lp.width = (int) d.getWidth();
                mDeleteDialog.getWindow().setAttributes(lp);
                break;
        }
    }


    private void delUser() {
        TuyaHomeSdk.getUserInstance().cancelAccount(new IResultCallback() {
            @Override
            public void onSuccess() {
                exitSuccess();
            }

            // A failed cancellation shows its message, and the user stays on this screen.
            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.showToast(mContext, errorMessage);
            }
        });
    }

    private void exitSuccess() {
        // Empties the saved name and password and removes the stored login bean, so no saved
        // sign-in data remains.
        Preferences.setParam(mContext, "name", "");
        Preferences.setParam(mContext, "psd", "");
        Preferences.putObject(mContext, "mainLoginBean", null);// Login data
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
        TuyaHomeSdk.onDestroy();
        // deleteToken is wrapped so that an exception from it cannot stop the rest of the logout.
        try {
            FirebaseMessaging.getInstance().deleteToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The push alias is removed only when one was stored. The callback only logs whether it
        // succeeded.
        if (!TextUtils.isEmpty(MyApplication.getInstance().mTuyaAliasId)) {
            PushAgent.getInstance(MyApplication.getInstance()).deleteAlias(MyApplication.getInstance().mTuyaAliasId, "TUYA_SMART", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    ILogger.d("isSuccess: " + isSuccess);
                }
            });
        }


        // The "logout" extra plus the new-task and clear-task flags start the login screen as the
        // only activity in its task.
        Intent y = new Intent(mContext, LoginActivity.class);
        y.putExtra("whichX", "logout");
        y.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(y);
        finish();
        Tip.closeLoadDialog();
    }

}
