/*
 * Runs the first step of email registration: the user types an email, ticks the terms box and
 * picks a country, then taps the button to ask the Tuya user SDK to send a verification code and,
 * on success, opens the code-entry screen with that email. The text watcher and the checkbox
 * listener each update the two flags isEmail and isReadTerms, and both fade or restore the button
 * from those flags. The country code is kept in mCountryAccountCount and the static
 * BaseConfig.countryCode. It is saved to Preferences as "name/code" after a pick and parsed back
 * from that text at the next start.
 */
package com.lantelio.pet.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.Preferences;
import com.lantelio.base.utils.RichTextUtil;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.activity.LoginActivity;
import com.lantelio.pet.activity.TermsDetailedActivity;
import com.lantelio.pet.activity.VerificationCodeActivity;
import com.lantelio.pet.deletages.RegisterFragmentDelegate;
import com.lantelio.pet.themvp.presenter.FragmentPresenter;
import com.lantelio.pet.utils.CommonUtils;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.view.SmoothCheckBox;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewRegisterFragment extends FragmentPresenter<RegisterFragmentDelegate> implements View.OnClickListener, SmoothCheckBox.OnCheckedChangeListener {
    /**
     * Set by the loose "@" and "." test in the text watcher, not by the stricter check done on
     * click.
     */
    private boolean isEmail = false;
    private Context mContext;
    private boolean isReadTerms;
    /**
     * Numeric country code sent with the verify-code request; stays 0 if setDefaultCountry fails
     * before assigning it.
     */
    private int mCountryAccountCount = 0;

    @Override
    protected Class<RegisterFragmentDelegate> getDelegateClass() {
        return RegisterFragmentDelegate.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
    }

    /**
     * 条款可高亮设置
     */
    private void setKeywordsColors() {
        // Clickable spans only receive taps when the TextView has LinkMovementMethod, so the
        // agreement links need this.
        viewDelegate.mReadAndAgreedTv.setMovementMethod(LinkMovementMethod.getInstance());

        //条款可修改
        List<String> keywordstr = new ArrayList<>();
        Map<String, Integer> keywordcolors = new HashMap<>();
        Map<String, View.OnClickListener> keywordclick = new HashMap<>();
        keywordstr.add(getResources().getString(R.string._user_agreement));
        keywordstr.add(getResources().getString(R.string._privacy_policy));

        // Colour and click maps are keyed by the same resource strings as the keyword list, so
        // RichTextUtil can match each keyword to its colour and handler.
        keywordcolors.put(getResources().getString(R.string._user_agreement), ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));
        keywordcolors.put(getResources().getString(R.string._privacy_policy), ContextCompat.getColor(MyApplication.getInstance(), R.color.mainThemeColor));

        keywordclick.put(getResources().getString(R.string._user_agreement), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDetailPage(0);
            }
        });
        keywordclick.put(getResources().getString(R.string._privacy_policy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetailPage(1);
            }
        });
        // The full sentence must contain both keyword strings for them to be coloured and
        // clickable.
        viewDelegate.mReadAndAgreedTv.setText(RichTextUtil.getColorString(getResources().getString(R.string._read_and_agreed), keywordstr, keywordcolors, keywordclick));
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // Alpha 0.2 only makes the button look disabled; taps still reach onClick, which returns
        // early until both flags are true.
        viewDelegate.mRegisterNow.setAlpha(0.2f);
        viewDelegate.mRePasswordRl.setVisibility(View.GONE);
        viewDelegate.mPasswordRl.setVisibility(View.GONE);
        // The tip stays visible with empty text, so later errors only need setText, and each edit
        // blanks it again.
        viewDelegate.mEmailErrorTipTv.setVisibility(View.VISIBLE);
        viewDelegate.mEmailErrorTipTv.setText("");
        viewDelegate.mRegisterNow.setText(R.string.obtain);
        viewDelegate.setOnClickListener(this, R.id.name_delete_iv);
        viewDelegate.setOnClickListener(this, R.id.register_now_btn);
        viewDelegate.setOnClickListener(this, R.id.choose_country_rl);

        viewDelegate.mScb.setOnCheckedChangeListener(this);
        viewDelegate.mScb.setChecked(false);
        // Must run before the next line, which copies the parsed code into the static
        // BaseConfig.countryCode.
        setDefaultCountry((String) Preferences.getParam(mContext, "countryAccount", ""));
        BaseConfig.countryCode = mCountryAccountCount;
        setKeywordsColors();

        viewDelegate.mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewDelegate.mEmailErrorTipTv.setText("");
                if (s.length() > 0) {
                    viewDelegate.mNameDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    viewDelegate.mNameDeleteIv.setVisibility(View.GONE);
                }
                isEmail = s.toString().contains("@") && s.toString().contains(".");
                viewDelegate.mRegisterNow.setAlpha(isEmail && isReadTerms ? 1f : 0.2f);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With no saved value, the label and code come from the application's country and the current
     * language. A saved "Name/44" is shown as is and parsed to 44 from the text after the first
     * "/". If parsing throws, the code falls back to 1. Any other exception blanks the label and
     * leaves the code unchanged.
     */
    private void setDefaultCountry(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                viewDelegate.mCountryIdTv.setText(Country.getCountryStr(getActivity(), MyApplication.getInstance().country, BaseConfig.language));
                mCountryAccountCount = Country.getCountryCode(getActivity(), MyApplication.getInstance().country, BaseConfig.language);
            } else {
                viewDelegate.mCountryIdTv.setText(value);
                try {
                    // With no "/", indexOf gives -1, so the whole string is parsed.
                    mCountryAccountCount = StaticUtils.parseInt(value.substring(value.indexOf("/") + 1, value.length()));
                } catch (Exception e) {
                    mCountryAccountCount = 1;
                }
            }
        } catch (Exception e) {
            viewDelegate.mCountryIdTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choose_country_rl:
                Intent intent = new Intent(getActivity(), PickActivity.class);
                intent.putExtra("language", BaseConfig.language);
                // Request code 111 must match the check in onActivityResult.
                startActivityForResult(intent, 111);
                break;
            case R.id.register_now_btn:
                // Returns early when CommonUtils reports a repeated fast tap, so a double tap
                // sends one request.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Silently ignored until the loose check in the text watcher passes and the terms
                // box is ticked.
                if (!isEmail || !isReadTerms) {
                    return;
                }
                // The strict check runs on the untrimmed text, but the request gets the trimmed
                // text.
                if (!EmailCheckUtils.isEmail(viewDelegate.mEmailEdit.getText().toString())) {
                    viewDelegate.mEmailErrorTipTv.setText(R.string.email_error);
                } else {
                    registerServer(viewDelegate.mEmailEdit.getText().toString().trim());
                }
                break;
            case R.id.name_delete_iv:
                viewDelegate.mEmailEdit.setText("");
                break;
        }
    }

    private void registerServer(final String account) {
        Tip.showLoadDialog(getActivity());
        // The country code is sent as text, e.g. 44 becomes "44". The loading dialog is closed in
        // both callbacks.
        TuyaHomeSdk.getUserInstance().sendVerifyCodeWithUserName(account, "", mCountryAccountCount + "", 1, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                Tip.closeLoadDialog();
                // Shows the SDK's error message under the field, or clears the tip when there is
                // none.
                viewDelegate.mEmailErrorTipTv.setText(TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
            }

            @Override
            public void onSuccess() {
                viewDelegate.mEmailErrorTipTv.setText("");
                Tip.closeLoadDialog();
                //实际上是 发送验证码
                Intent intent = new Intent(getActivity(), VerificationCodeActivity.class);
                // The next screen reads the address from the "email" extra.
                intent.putExtra("email", account);
                startActivity(intent);
            }
        });
    }

    private void toDetailPage(int which) {
        // The host activity must be LoginActivity, or this cast throws; a detached fragment
        // returns null and nothing opens.
        LoginActivity mActivity = (LoginActivity) getActivity();
        if (mActivity == null) return;
        Intent i = new Intent(mActivity, TermsDetailedActivity.class);
        //0: 用户协议 1：隐私政策
        i.putExtra("which", which);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // PickActivity returns the chosen country as JSON in the "country" extra.
                Country country = Country.fromJson(data.getStringExtra("country"));

                viewDelegate.mCountryIdTv.setText(country.name+ "/" + country.code);
                mCountryAccountCount = country.code;
                BaseConfig.countryCode = country.code;
                // Saves the "name/code" text shown in the label, which setDefaultCountry parses
                // back at the next start.
                Preferences.setParam(mContext, "countryAccount", viewDelegate.mCountryIdTv.getText().toString().trim());
            }
        }
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Uses the same alpha rule as the text watcher, so whichever changes last sets the
        // button's look.
        isReadTerms = isChecked;
        viewDelegate.mRegisterNow.setAlpha(isEmail && isReadTerms ? 1f : 0.2f);
    }
}
