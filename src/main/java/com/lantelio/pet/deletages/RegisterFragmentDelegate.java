/*
 * Binds the views of the registration form to public fields. These are an email field, two
 * password fields with eye and delete icons, a check box, country id and agreement texts, a
 * register button and error texts. initWidget calls the base set-up and fetches each view by id.
 * Between those lookups it sets password_limit_tip_tv visible for the Hagen flavor and gone for
 * every other flavor. Because both outcomes are set, that tip's final state never depends on the
 * layout default.
 */
package com.lantelio.pet.deletages;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.view.SmoothCheckBox;

public class RegisterFragmentDelegate extends AppDelegate {

    
    public EditText mEmailEdit;

    
    public EditText mPasswordEdit;
    
    public ImageView mEyeIv;
    
    public ImageView mPasswordDeleteIv;
    
    public ImageView mNameDeleteIv;
    
    public EditText mPasswordAgainEdit;
    
    public ImageView mEyeAgainIv;
    
    public ImageView mPasswordDeleteAgainIv;
    
    public Button mRegisterNow;
    
    public TextView mWrongTv;
    
    /**
     * The check box is fetched by the scb id; this class neither reads nor sets its checked state.
     */
    public SmoothCheckBox mScb;
    
    public TextView mCountryIdTv;
    
    public TextView mReadAndAgreedTv;
    
    public RelativeLayout mPasswordRl;
    
    public RelativeLayout mRePasswordRl;
    
    public TextView mEmailErrorTipTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mEmailEdit = get(R.id.register_email_edit);
        mPasswordEdit = get(R.id.register_password_edit);
        mEyeIv = get(R.id.eye_iv);
        mPasswordDeleteIv = get(R.id.password_delete_iv);
        mNameDeleteIv = get(R.id.name_delete_iv);
        mPasswordAgainEdit = get(R.id.register_password_again_edit);
        mEyeAgainIv = get(R.id.eye_again_iv);
        mPasswordDeleteAgainIv = get(R.id.password_delete_again_iv);
        mRegisterNow = get(R.id.register_now_btn);
        mWrongTv = get(R.id.password_wrong_tv);
        mScb = get(R.id.scb);
        mCountryIdTv = get(R.id.country_id_tv);
        mReadAndAgreedTv = get(R.id.read_and_agreed_tv);
        get(R.id.password_limit_tip_tv).setVisibility(FlavorUtils.isHagen() ? View.VISIBLE : View.GONE);
        mPasswordRl = get(R.id.password_rl);
        mRePasswordRl = get(R.id.re_password_rl);
        mEmailErrorTipTv = get(R.id.email_error_tip_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_register;
    }
}
