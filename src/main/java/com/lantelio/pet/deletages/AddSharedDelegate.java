package com.lantelio.pet.deletages;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Share a device by email: device picture and prompt, country row, account field and confirm
 * button (confirm_tv).
 */
public class AddSharedDelegate extends AppDelegate {
    public ImageView mDeviceIconIv;
    public TextView mDevicePromptTv;
    public TextView mCountryIdTv;
    public EditText mShareAccountEt;

    @Override
    public void initWidget() {
        super.initWidget();
        mDeviceIconIv = get(R.id.device_icon_iv);
        mDevicePromptTv = get(R.id.device_prompt_tv);
        mCountryIdTv = get(R.id.country_id_tv);
        mShareAccountEt = get(R.id.share_account_et);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_add_shared;
    }
}
