/*
 * Keeps public references to the login form's views for other code to wire up; every field is null
 * until initWidget assigns it after the base setup.
 */
package com.lantelio.pet.deletages;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Email login form: account and password with their clear buttons, auto-login box, country row and
 * third-party login icons.
 */
public class LoginFragmentDelegate extends AppDelegate {
    public EditText mUserNameEdit;
    public ImageView mNameDeleteIv;
    public EditText mPasswordEdit;
    public ImageView mPasswordDeleteIv;
    public ImageView mEyeIv;
    public CheckBox mCheckBox;
    public TextView mCountryTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mUserNameEdit = get(R.id.user_name_edit);
        mNameDeleteIv = get(R.id.name_delete_iv);
        mPasswordEdit = get(R.id.password_edit);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mEyeIv = get(R.id.eye_iv);
        // The auto-login box is kept under the generic name mCheckBox, not after its id
        // auto_login_cb.
        mCheckBox = get(R.id.auto_login_cb);
        mCountryTv = get(R.id.country_tv);
    }

    @Override
    public int getRootLayoutId() {
        // Used as this fragment's layout; every id read in initWidget comes from it.
        return R.layout.fragment_login;
    }
}
