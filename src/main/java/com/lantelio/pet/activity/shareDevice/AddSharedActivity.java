/*
 * Shares one or several Tuya devices with another account identified by email. The launching
 * intent's "amount" extra ("single" or "more") decides whether inits reads one device bean or a
 * list from "esi_Device_Info" and fills the icon and prompt; toAdd later reads the same fields to
 * build the device id list. The country code sent with the share comes from a saved
 * "countryAccount" preference or the app's country, and the country picker (request 111) can
 * replace it. Confirm validates the email, calls the SDK share method, and on success returns
 * result code 2 before leaving.
 */
package com.lantelio.pet.activity.shareDevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.base.utils.GlideUtils;
import com.lantelio.base.utils.Preferences;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;
import com.lantelio.pet.bean.tuya.TuYaDeviceBean;
import com.lantelio.pet.deletages.AddSharedDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.EmailCheckUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.Tip;
import com.lantelio.pet.utils.logger.ILogger;
import com.sahooz.library.Country;
import com.sahooz.library.PickActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;

import java.util.ArrayList;
import java.util.List;

public class AddSharedActivity extends ActivityPresenter<AddSharedDelegate> implements View.OnClickListener {
    /**
     * Either "single" or "more", copied from the intent; it selects which of the two device fields
     * below is filled and later read by toAdd.
     */
    private String mAmount;
    private TuYaDeviceBean mDeviceInfo;
    private List<TuYaDeviceBean> mDeviceInfoList;
    /**
     * Numeric country code that the share call receives as a string; it stays 0 until
     * setDefaultCountry or the country picker sets it.
     */
    private int mCountryAccountCount=0;

    @Override
    protected Class<AddSharedDelegate> getDelegateClass() {
        return AddSharedDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        viewDelegate.setOnClickListener(this, R.id.confirm_tv);
        viewDelegate.setOnClickListener(this, R.id.choose_country_rl);
        viewDelegate.setOnClickListener(this, R.id.title_left_iv);

       // Restores the last country label, stored as "name/code", or falls back to the app's
       // country when nothing is saved under that key.
       String countryAccount = (String)Preferences.getParam(this, "countryAccount","");
       setDefaultCountry(countryAccount);
       inits();
    }

    private void inits() {
        mAmount = getIntent().getStringExtra("amount");
        // Only the two mode values are handled, and any other value leaves the icon and prompt as
        // laid out; for "single" the icon is the default image for the device type derived from
        // the product id.
        if (mAmount.equals("single")){
            mDeviceInfo = (TuYaDeviceBean) getIntent().getSerializableExtra("esi_Device_Info");
            int deviceType = DeviceUtil.getTuyaDeviceType(mDeviceInfo.getProductId());
            GlideUtils.with().displayImage(DeviceUtil.getTuyaDeviceDefaultImage(deviceType),viewDelegate.mDeviceIconIv);
            String s = getString(R.string.shareDFriend);
            // The prompt template holds the placeholder "xx", which is replaced with the device
            // name.
            s=s.replace("xx",mDeviceInfo.getName());
            viewDelegate.mDevicePromptTv.setText(s);
        }else if (mAmount.equals("more")){
            mDeviceInfoList = (List<TuYaDeviceBean>) getIntent().getSerializableExtra("esi_Device_Info");
            viewDelegate.mDeviceIconIv.setImageResource(R.mipmap.add_share4);
            String text="";
            // With several devices only the first one's name goes into the prompt, and an empty
            // list leaves the prompt blank.
            if(mDeviceInfoList.size()>0){
                text = getString(R.string.shareDFriend);
                text=text.replace("xx",mDeviceInfoList.get(0).getName());
            }
            viewDelegate.mDevicePromptTv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                check();
                break;
            case R.id.choose_country_rl:
                Intent intent = new Intent(this, PickActivity.class);
                intent.putExtra("language",BaseConfig.language);
                // Request code 111 is matched in onActivityResult to pick up the chosen country.
                startActivityForResult(intent,111);
                break;

            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void setDefaultCountry(String countryAccount) {
        try {
            // With no saved label, the app's country name and its code for the current language
            // are used.
            if (TextUtils.isEmpty(countryAccount)) {
                String cityStr = Country.getCountryStr(this, MyApplication.getInstance().country, BaseConfig.language);
                viewDelegate.mCountryIdTv.setText(cityStr);
                mCountryAccountCount = Country.getCountryCode(this, MyApplication.getInstance().country, BaseConfig.language);
            } else {
                viewDelegate.mCountryIdTv.setText(countryAccount);
                try {
                    // Parses the text after the slash, e.g. "China/86" gives "86" and a code of
                    // 86; this is the same "name/code" form onActivityResult writes to the label.
                    int replace = StaticUtils.parseInt(countryAccount.substring(countryAccount.indexOf("/") + 1, countryAccount.length()));
                    mCountryAccountCount = replace;
                }catch (Exception e){
                    // Any failure while parsing falls back to code 86.
                    mCountryAccountCount = 86;
                }
            }
        }catch (Exception e){
            // An error in either branch clears the label but leaves the code as it was.
            viewDelegate.mCountryIdTv.setText("");
        }
    }

    /**
     * The account is trimmed and then rejected with a toast when it is empty or not a valid email;
     * only a valid address reaches toAdd, which reads and trims the field again.
     */
    private void check() {
        String shareAccount = viewDelegate.mShareAccountEt.getText().toString().trim();
        if (TextUtils.isEmpty(shareAccount)) {
            Tip.showToast(this, R.string.email_none);
        } else if (!EmailCheckUtils.isEmail(shareAccount)) {
            Tip.showToast(this, R.string.email_error);
        } else {
            toAdd();
        }
    }

    private void toAdd() {
        List<String> devList=new ArrayList<>();
        long mHomeID = 0;
        if (mAmount.equals("single")){
            devList.add(mDeviceInfo.getDevId());
            mHomeID = mDeviceInfo.getHomeID();
        }else if (mAmount.equals("more")){
            for (int i=0;i<mDeviceInfoList.size();i++){
                devList.add(mDeviceInfoList.get(i).getDevId());
            }
            // The whole batch uses the first device's home id.
            mHomeID = mDeviceInfoList.get(0).getHomeID();
        }
        // The SDK receives the home id, the country code as text, the email and the device ids,
        // and reports back through the callback below.
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(mHomeID,
                String.valueOf(mCountryAccountCount),
                viewDelegate.mShareAccountEt.getText().toString().trim(),
                devList,
                new ITuyaResultCallback<SharedUserInfoBean>() {
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        ILogger.e(errorCode + "/s1:" + errorMessage);
                        // The SDK's own error message is shown to the user as is.
                        Tip.showToast(AddSharedActivity.this, errorMessage);
                    }

                    @Override
                    public void onSuccess(SharedUserInfoBean result) {
                        Tip.showToast(AddSharedActivity.this, R.string.share_success);
                        // Result code 2 is what ManyShareDeviceListActivity waits for so that it
                        // closes as well.
                        setResult(2);
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the request sent in onClick changes the label and code; a
        // cancelled pick keeps the current ones.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            String c = data.getStringExtra("country");
            // The picker returns the chosen country as JSON in the "country" extra.
            Country country= Country.fromJson(c);
            viewDelegate.mCountryIdTv.setText(country.name+"/"+country.code);
            mCountryAccountCount = country.code;
        }
    }
}
