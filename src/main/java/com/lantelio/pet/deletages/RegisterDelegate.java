/*
 * Binds the views of a password registration screen to public fields. These are two password
 * fields, each with an eye icon and a delete icon, a register button and an error text. initWidget
 * calls the base set-up and fetches each view by id from the layout named in getRootLayoutId,
 * leaving visibility and text as the layout defines them.
 */
package com.lantelio.pet.deletages;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class RegisterDelegate extends AppDelegate {

    
    public EditText mPasswordEdit;
    
    public ImageView mEyeIv;
    
    public ImageView mPasswordDeleteIv;
    
    public EditText mPasswordAgainEdit;
    
    public ImageView mEyeAgainIv;
    
    public ImageView mPasswordDeleteAgainIv;
    
    public Button mRegisterNow;
    
    public TextView mWrongTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mPasswordEdit = get(R.id.register_password_edit);
        mEyeIv = get(R.id.eye_iv);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mPasswordAgainEdit = get(R.id.register_password_again_edit);
        mEyeAgainIv = get(R.id.eye_again_iv);
        mPasswordDeleteAgainIv = get(R.id.password_delete_again_iv);
        mRegisterNow = get(R.id.register_now_btn);
        mWrongTv = get(R.id.password_wrong_tv);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_register;
    }
}
