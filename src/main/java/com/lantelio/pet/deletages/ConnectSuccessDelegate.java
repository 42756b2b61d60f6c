/*
 * View side of the pairing success screen: initWidget binds only the picture and the name field.
 * complete_tv has no field here.
 */
package com.lantelio.pet.deletages;

import android.widget.EditText;
import android.widget.ImageView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Pairing success: the device picture and its name field; complete_tv saves.
 */
public class ConnectSuccessDelegate extends AppDelegate {
    public ImageView mSuccessIv;
    /**
     * Null until initWidget runs.
     */
    public EditText mDeviceNameEdit;

    @Override
    public void initWidget() {
        super.initWidget();
        mSuccessIv = get(R.id.success_iv);
        mDeviceNameEdit = get(R.id.device_name_edit);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_connect_success;
    }
}
