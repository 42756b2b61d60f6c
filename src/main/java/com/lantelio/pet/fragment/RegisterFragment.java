/*
 * Drives the email sign-up screen. It wires the delegate's views to click, text and checkbox
 * listeners, and checks the email, the two password fields and the terms box. If those checks
 * pass, it registers the account through TuyaHomeSdk. A numeric country code is kept in
 * mCountryAccountCount and copied into the shared BaseConfig.countryCode. That code starts from a
 * saved "name/code" preference or the app's default country, and the country picker result
 * replaces it. After a successful registration it gives the same credentials to the host
 * LoginActivity's LoginFragment to sign in, and it saves the chosen country for the next visit.
 */
package com.lantelio.pet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.base.utils.RichTextUtil;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.TermsDetailedActivity;
import com.lantelio.pet.bean.tuya.UserInfo;
import com.lantelio.pet.deletages.RegisterFragmentDelegate;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.ToastUtil;
import com.lantelio.pet.view.SmoothCheckBox;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;
import com.tuya.smart.android.user.api.IRegisterCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks and checkbox changes; the flags below are plain fields, so their state is
 * not kept when the fragment is recreated.
 */
public class RegisterFragment extends FragmentPresenter<RegisterFragmentDelegate> implements View.OnClickListener, SmoothCheckBox.OnCheckedChangeListener {
    /**
     * True while the first password field shows plain text; only switcheye flips it.
     */
    private boolean iseyesRegister = false;
    /**
     * True while the confirmation field shows plain text; only switcheyeAgain flips it.
     */
    private boolean iseyesAgainRegitser = false;
    /**
     * Application context set in onCreate, used for the Preferences read and write of the saved
     * country.
     */
    private Context mContext;
    /**
     * Numeric country code sent as a string to the SDK register and login calls; 0 until
     * setDefaultCountry or a picker result sets it, and 1 when a saved entry cannot be parsed.
     */
    private int mCountryAccountCount = 0;
    /**
     * Mirrors the terms checkbox; the register button refuses to proceed while this is false.
     */
    private boolean isReadTerms;


    @Override
    protected Class<RegisterFragmentDelegate> getDelegateClass() {

        return RegisterFragmentDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by the time onCreate runs, so getActivity() is available here.
        mContext = getActivity().getApplicationContext();
    }

    private void setKeywordsColors() {
        // Without LinkMovementMethod the clickable keyword spans in the agreement sentence would
        // not react to taps.
        viewDelegate.mReadAndAgreedTv.setMovementMethod(LinkMovementMethod.getInstance());
        // 关键字的颜色
        List<String> keywords = new ArrayList<>();
        // Both maps are keyed by the exact keyword text taken from the same string resources as
        // the keywords list, so each keyword finds its color and listener.
        Map<String, Integer> keysColor = new HashMap<>();
        Map<String, View.OnClickListener> keysListener = new HashMap<>();
        keywords.add(getResources().getString(R.string._user_agreement));
        keywords.add(getResources().getString(R.string._privacy_policy));
        keysColor.put(getResources().getString(R.string._user_agreement), ContextCompat.getColor(MyApplication.getInstance(), R.color.switch_blue));
        keysColor.put(getResources().getString(R.string._privacy_policy), ContextCompat.getColor(MyApplication.getInstance(), R.color.switch_blue));

        keysListener.put(getResources().getString(R.string._user_agreement), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens the user agreement page in toDetailPage.
                toDetailPage(0);
            }
        });

        keysListener.put(getResources().getString(R.string._privacy_policy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 opens the privacy policy page in toDetailPage.
                toDetailPage(1);
            }
        });

        // The whole agreement sentence goes to RichTextUtil.getColorString together with the two
        // keywords, their blue color and their click listeners.
        viewDelegate.mReadAndAgreedTv.setText(RichTextUtil.getColorString(getResources().getString(R.string._read_and_agreed)
                , keywords, keysColor, keysListener));
    }


    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Every id registered here is dispatched by the switch in onClick.
        viewDelegate.setOnClickListener(this, R.id.eye_iv);
        viewDelegate.setOnClickListener(this, R.id.eye_again_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.name_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.password_delete_again_iv);
        viewDelegate.setOnClickListener(this, R.id.register_now_btn);
        viewDelegate.setOnClickListener(this, R.id.choose_country_rl);
        viewDelegate.mScb.setOnCheckedChangeListener(this);
        // The box starts unchecked each time listeners are bound, so the terms must be accepted
        // again on this screen.
        viewDelegate.mScb.setChecked(false);

        // A saved value has the "name/code" form written after a successful registration; the
        // empty default makes setDefaultCountry fall back to the app's country.
        String countryAcount = (String) Preferences.getParam(mContext, "countryAccount", "");
        setDefaultCountry(countryAcount);
        // Copies the code into the shared BaseConfig so code that reads BaseConfig.countryCode
        // sees this screen's country.
        BaseConfig.countryCode = mCountryAccountCount;
        setKeywordsColors();


        //判读输入框是否改变
        viewDelegate.mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // i2 is the number of characters just inserted, so a pure deletion hides the icon
                // even if text remains. afterTextChanged then shows it again when the field is not
                // empty. As a result the clear icon is visible exactly when the field has text:
                // deleting one character of "ab" hides it here and shows it again below.
                if (i2 > 0) { // 从无到有的变化

                   viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                } else if (i2 == 0) { // 从有到无的变化

                    viewDelegate.mNameDeleteIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (viewDelegate.mEmailEdit.getText().toString().length() > 0) { // 从无到有的变化

                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                }

            }


        });


        //判读输入框是否改变
        viewDelegate.mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same show and hide pair as the email field, applied to the password clear icon.
                if (i2 > 0) { // 从无到有的变化

                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                } else if (i2 == 0) { // 从有到无的变化

                    viewDelegate.mPasswordDeleteIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (viewDelegate.mPasswordEdit.getText().toString().length() > 0) { // 从无到有的变化

                    viewDelegate.mPasswordDeleteIv.setVisibility(View.VISIBLE);
                }


                // A mismatch message takes priority over the rule message. It appears only once
                // the confirmation field has text, and compares this field untrimmed against the
                // trimmed confirmation.
                if (!s.toString().equals(viewDelegate.mPasswordAgainEdit.getText().toString().trim())
                        && viewDelegate.mPasswordAgainEdit.getText().toString().length() > 0) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.invalid_password_match));
                } else if (FlavorUtils.isHagen() && !StaticUtils.checkPassword(s.toString().trim())) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.password_rule));
                } else {
                    // Neither problem applies, so any earlier warning is cleared.
                    viewDelegate.mWrongTv.setVisibility(View.GONE);
                }


            }


        });


        //判读输入框是否改变
        viewDelegate.mPasswordAgainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same show and hide pair for the confirmation field's clear icon.
                if (i2 > 0) { // 从无到有的变化

                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.VISIBLE);
                } else if (i2 == 0) { // 从有到无的变化

                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (viewDelegate.mPasswordAgainEdit.getText().toString().length() > 0) { // 从无到有的变化

                    viewDelegate.mPasswordDeleteAgainIv.setVisibility(View.VISIBLE);
                }

                // Mirrors the password watcher with the roles swapped, so whichever field was
                // edited last decides what mWrongTv shows; the rule check looks only at the edited
                // field.
                if (!s.toString().equals(viewDelegate.mPasswordEdit.getText().toString().trim())
                        && viewDelegate.mPasswordEdit.getText().toString().length() > 0) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.invalid_password_match));
                } else if (FlavorUtils.isHagen() && !StaticUtils.checkPassword(s.toString().trim())) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.password_rule));
                } else {
                    viewDelegate.mWrongTv.setVisibility(View.GONE);
                }
            }
        });

    }


    private void setDefaultCountry(String str) {

        try {
            // With no saved entry, the label and the code both come from the application's
            // country, resolved through the Country helpers with BaseConfig.language.
            if (TextUtils.isEmpty(str)) {


                viewDelegate.mCountryIdTv.setText(Country.getCountryStr(getActivity(), MyApplication.getInstance().country, BaseConfig.language));
                mCountryAccountCount = Country.getCountryCode(getActivity(), MyApplication.getInstance().country, BaseConfig.language);


            } else {
                viewDelegate.mCountryIdTv.setText(str);

                try{
                    // Parses the text after the first "/" as the code, for example "Canada/1"
                    // gives 1; with no "/" indexOf returns -1, so the whole string is passed to
                    // parseInt.
                    mCountryAccountCount = StaticUtils.parseInt(str.substring(str.indexOf("/") + 1, str.length()));
                }catch (Exception e){
                    // An unparsable code falls back to 1 while the saved label is still shown.
                    mCountryAccountCount = 1;
                }

            }
        } catch (Exception e) {

            // Any other failure empties the label; mCountryAccountCount keeps whatever value it
            // had before the throwing call.
            viewDelegate.mCountryIdTv.setText("");
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eye_iv:
                switcheye();
                break;
            case R.id.eye_again_iv:
                switcheyeAgain();
                break;
            case R.id.password_delete_iv:
                viewDelegate.mPasswordEdit.setText("");
                break;
            case R.id.password_delete_again_iv:
                viewDelegate.mPasswordAgainEdit.setText("");
                break;
            case R.id.choose_country_rl:
                // Request code 111 is the one onActivityResult checks; the picker receives the
                // current language as an extra.
                Intent intent = new Intent(getActivity(), PickActivity.class);
                intent.putExtra("language", BaseConfig.language);
                startActivityForResult(intent, 111);
                break;

            case R.id.name_delete_iv:
                viewDelegate.mEmailEdit.setText("");
                break;

            case R.id.register_now_btn:

                // A tap that CommonUtils.isFastClick() reports as a rapid repeat is dropped before
                // any validation or request.
                if (CommonUtils.isFastClick()){
                    return;
                }

                // The checks run in a fixed order and only the first failure is reported. The
                // order is: empty email, passwords not equal, both empty, under 8 characters
                // outside the isHagen flavor, bad email format, the password rule inside that
                // flavor, and terms not accepted. For example, "abc" typed in both fields outside
                // that flavor passes the equality check and fails the length check.
                if (TextUtils.isEmpty(viewDelegate.mEmailEdit.getText().toString())) {
                    new ToastUtil().Short(getActivity(), R.string.email_none).show();
                } else if (!viewDelegate.mPasswordEdit.getText().toString().equals(viewDelegate.mPasswordAgainEdit.getText().toString())) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.invalid_password_match));
                } else if (viewDelegate.mPasswordEdit.getText().toString().length() == 0 && viewDelegate.mPasswordAgainEdit.getText().toString().length() == 0) {
                    new ToastUtil().Short(getActivity(), R.string.password_none).show();
                } else if (!FlavorUtils.isHagen() && (viewDelegate.mPasswordEdit.getText().toString().length() < 8 || viewDelegate.mPasswordAgainEdit.getText().toString().length() < 8)) {
                    new ToastUtil().Short(getActivity(), R.string.invalid_password).show();
                }
                else if (!EmailCheckUtils.isEmail(viewDelegate.mEmailEdit.getText().toString())) {
                    new ToastUtil().Short(getActivity(), R.string.email_error).show();
                } else if (FlavorUtils.isHagen() && !StaticUtils.checkPassword(viewDelegate.mPasswordEdit.getText().toString().trim())) {
                    viewDelegate.mWrongTv.setVisibility(View.VISIBLE);
                    viewDelegate.mWrongTv.setText(getResources().getString(R.string.password_rule));
                    new ToastUtil().Short(getActivity(), StaticUtils.stringFormat(getResources().getString(R.string.password_rule),"PePe")).show();
                }
                else if (!isReadTerms){
                    new ToastUtil().Short(getActivity(), StaticUtils.stringFormat(getResources().getString(R.string._reg_agree_policy),"PePe")).show();
                }

                else {

                    // Every check has passed; the register request starts behind a loading dialog.
                    Tip.showLoadDialog(getActivity());
                    registerServer(viewDelegate.mEmailEdit.getText().toString(), viewDelegate.mPasswordEdit.getText().toString());
                }
                break;
        }
    }


    /**
     * Sends the email registration with mCountryAccountCount converted to a string; both callbacks
     * close the loading dialog first.
     */
    private void registerServer(String account, String passWord) {

        Tip.showLoadDialog(getActivity());

                TuyaHomeSdk.getUserInstance().registerAccountWithEmail(String.valueOf(mCountryAccountCount),account, passWord, new IRegisterCallback() {
                    @Override
                    public void onSuccess(User user) {


                        Tip.closeLoadDialog();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUserAccount(account);
                        userInfo.setPassWord(passWord);
                        userInfo.setUid(user.getUid());
                        userInfo.setSid(user.getSid());
                        userInfo.setCountryCode(viewDelegate.mCountryIdTv.getText().toString().trim());
                        // The host is assumed to be LoginActivity. If the activity is gone or has
                        // no LoginFragment, no toast, login, checkbox reset or save takes place.
                        LoginActivity mLoginActivity = (LoginActivity) getActivity();
                        if (mLoginActivity != null) {
                            LoginFragment loginFragment = mLoginActivity.getLoginFragment();
                            if (loginFragment != null) {
                                new ToastUtil().Short(mLoginActivity, R.string.registerSuccess).show();
                                // Signs in at once with the same country code, email and password
                                // that were just registered.
                                loginFragment.login(String.valueOf(mCountryAccountCount), account, passWord, true);
                                viewDelegate.mScb.setChecked(false);
                                // Saves the label in the "name/code" form that setDefaultCountry
                                // parses on the next visit.
                                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryIdTv.getText().toString().trim());

                            }
                        }
                    }

                    @Override
                    public void onError(String code, String error) {

                        Tip.closeLoadDialog();
                        // Shows the SDK's own error text as a short toast.
                        new ToastUtil().Short(getActivity(), error).show();
                    }
                });

    }




    private void switcheyeAgain() {
        // Each tap toggles between plain text with the black eye icon and masked text with the
        // white eye icon.
        iseyesAgainRegitser = !iseyesAgainRegitser;
        if (iseyesAgainRegitser) {

           viewDelegate.mPasswordAgainEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {

            viewDelegate.mPasswordAgainEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeAgainIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        // Changing the transformation method can move the cursor, so it is placed after the
        // trimmed text again.
        viewDelegate.mPasswordAgainEdit.setSelection(viewDelegate.mPasswordAgainEdit.getText().toString().trim().length());

    }

    private void switcheye() {
        iseyesRegister = !iseyesRegister;
        if (iseyesRegister) {

            viewDelegate.mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye_2x_black);
        } else {

            viewDelegate.mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            viewDelegate.mEyeIv.setImageResource(R.mipmap.btn_eye2x_white);
        }
        // Same cursor placement as in switcheyeAgain, for the first password field.
        viewDelegate.mPasswordEdit.setSelection(viewDelegate.mPasswordEdit.getText().toString().trim().length());

    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // The value is only read when the register button checks the terms.
        isReadTerms = isChecked;

    }


    /**
     * index is sent as the "which" extra: 0 for the user agreement and 1 for the privacy policy,
     * as set in setKeywordsColors.
     */
    private void toDetailPage(int  index){
        LoginActivity mLoginActivity = (LoginActivity) getActivity();
        // Returns quietly when the fragment has no activity.
        if (mLoginActivity == null){
            return;
        }
        Intent intent = new Intent(mLoginActivity, TermsDetailedActivity.class);
        intent.putExtra("which", index);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The country changes only for the picker's request code with an OK result; a cancel keeps
        // the previous choice.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            Country country = Country.fromJson(data.getStringExtra("country"));
            // Writes the label in the same "name/code" form that setDefaultCountry parses, then
            // updates both the local and the shared code.
            viewDelegate.mCountryIdTv.setText(country.name + "/" + country.code);
            mCountryAccountCount = country.code;
            BaseConfig.countryCode = country.code ;
        }
    }



}
