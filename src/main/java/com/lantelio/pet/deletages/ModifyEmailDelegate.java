/*
 * Holds the views of the password check that comes before an email change; the public fields are
 * set once in initWidget and are null before that.
 */
package com.lantelio.pet.deletages;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Change email, step 1: confirm the password.
 */
public class ModifyEmailDelegate extends AppDelegate {
    public TextView mModifyEmailTipTv;
    public EditText mPasswordEdit;
    public ImageView mPasswordDeleteIv;
    public ImageView mEyeIv;
    public TextView mWrongTv;
    public Button mRegisterNow;

    @Override
    public void initWidget() {
        super.initWidget();
        mModifyEmailTipTv = get(R.id.modify_email_tip_tv);
        mPasswordEdit = get(R.id.password_edit);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mEyeIv = get(R.id.eye_iv);
        // The wrong-password hint is looked up by password_wrong_tv, although the field is named
        // mWrongTv.
        mWrongTv = get(R.id.password_wrong_tv);
        // The confirm button uses the id register_now_btn and is kept as mRegisterNow.
        mRegisterNow = get(R.id.register_now_btn);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_email;
    }
}
