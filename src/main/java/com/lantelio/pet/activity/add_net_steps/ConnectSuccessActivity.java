/*
 * Shows the pairing-success screen and lets the user name the new device. onCreate reads the
 * device id, opens an ITuyaDevice handle, derives the device type and default name from the
 * product id, sets the matching image and at once renames the device to that default. onResume
 * fills the name field or hint. The complete button either keeps the default or sends a second
 * rename before going to MainActivity. The device handle is shared by every rename and data-point
 * call and is released in onDestroy.
 */
package com.lantelio.pet.activity.add_net_steps;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lantelio.pet.R;
import com.lantelio.pet.activity.MainActivity;
import com.lantelio.pet.deletages.ConnectSuccessDelegate;
import com.lantelio.pet.themvp.presenter.ActivityPresenter;
import com.lantelio.pet.utils.DeviceUtil;
import com.lantelio.pet.utils.FlavorUtils;
import com.lantelio.pet.utils.NotificationUtils;
import com.lantelio.pet.utils.StaticUtils;
import com.lantelio.pet.utils.StatusBarUtil;
import com.lantelio.pet.utils.ToastUtil;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**绑定成功界面*/
public class ConnectSuccessActivity extends ActivityPresenter<ConnectSuccessDelegate> implements View.OnClickListener {

    /**
     * Device id from the "devId" extra, used to build the device handle and to look up the product
     * id.
     */
    private String mDevId;
    /**
     * Default name for the device type, never null after onCreate; the complete button compares
     * the edited name with it to decide whether a rename is needed.
     */
    private String mName;
    /**
     * Type code from DeviceUtil; it must be set before setDevImage runs.
     */
    private int mDeviceType;
    /**
     * Device handle owned by this screen and destroyed in onDestroy.
     */
    private ITuyaDevice mTuyaDevice;
    /**
     * Stays false until the first onResume ends, so the field fill and the notification happen
     * once, even after coming back from another screen.
     */
    private boolean mResumed;

    @Override
    protected Class<ConnectSuccessDelegate> getDelegateClass() {
        return ConnectSuccessDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevId = getIntent().getStringExtra("devId");
        mTuyaDevice = TuyaHomeSdk.newDeviceInstance(mDevId);
        // The product id is looked up from the device id and mapped to the same type twice: once
        // for the default name and once for mDeviceType.
        String productId = StaticUtils.getProductId(mDevId);
        mName = DeviceUtil.getTuyaDeviceDefaultName(DeviceUtil.getTuyaDeviceType(productId));
        mDeviceType = DeviceUtil.getTuyaDeviceType(productId);
        // An unknown type can give an empty or null name; it becomes "" so the later length and
        // equals calls work.
        if(TextUtils.isEmpty(mName))
            mName ="";
        setDevImage();
        // Renames the device to the default at once with errors kept silent, so the device has a
        // name even if the user never edits it.
        renameNet(mName,true);
    }

    private void setDevImage(){
        // Types 1, 3, 15 and 16 share the fresco image, and any unlisted type also falls to it
        // through default.
        switch (mDeviceType){
            case 1:
            case 3:
            case 16:
            case 15:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_fresco_success);
                break;
            case 2:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_mini_fresco_success);
                break;
            case 4:
            case 14:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_feeder_success);
                break;
            case 5:
            case 23:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_ipc_feeder_success);
                break;
            case 6:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_air_master_bingo);
                // Type 6 also writes data point "103" with the minute count from
                // StaticUtils.getMinuteFrom2000.
                int minuteFrom2000 = StaticUtils.getMinuteFrom2000();
                StaticUtils.controlDp(mTuyaDevice,"103",minuteFrom2000);
                break;
            case 7:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.funny_cat_success);
                break;
            case 8:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_catit_fresco_success);
                break;
            case 9:
                viewDelegate.mSuccessIv.setImageResource(
                        FlavorUtils.isHagen() ? R.mipmap.hagen_single_ipc_success : R.mipmap.single_ipc_success);
                // Only under the Hagen flavour does type 9 also set data point "236" to true.
                if (FlavorUtils.isHagen())
                    StaticUtils.controlDp(mTuyaDevice, "236", true);
                break;
            case 10:
                viewDelegate.mSuccessIv.setImageResource(FlavorUtils.isHagen() ?
                        R.mipmap.img_hagen_feeder_success : R.mipmap.img_mini_feeder_success);
                break;
            case 11:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_mini_ipc_feeder_success);
                break;
            case 12:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.multiple_meal_feeder_success);
                break;
            case 13:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.air_master_device_success);
                break;
            case 17:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.double_meal_feeder_success);
                break;
            case 18:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_soc_fresco_pro_success);
                break;
            case 19:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.hagen_multiple_meal_pet_feeder_success);
                break;
            case 20:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.hagen_ipc_success);
                break;
            case 21:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.sofa_ben_success);
                break;
            case 24:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_110056_mini_ipc_feeder_success);
                break;

            case 25:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.add_net_58_success);
                break;

            default:
                viewDelegate.mSuccessIv.setImageResource(R.mipmap.img_fresco_success);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hagen shows the default as a hint and leaves the field empty. Other flavours fill the
        // field with mName on the first resume only, and put the cursor at
        // the end capped at 24; a 30-character name puts it at 24.
        if(FlavorUtils.isHagen()){
            viewDelegate.mDeviceNameEdit.setHintTextColor(getResources().getColor(R.color.textColor));
            viewDelegate.mDeviceNameEdit.setHint(mName);
        }else if(!mResumed){
            viewDelegate.mDeviceNameEdit.setText(mName);
            viewDelegate.mDeviceNameEdit.setSelection(mName.length() <= 24 ? mName.length() : 24);
        }

        // Sent on the first resume only.
        if(!mResumed)
            NotificationUtils.sendLocalNotification(getResources().getString(R.string.mode_big11));
        mResumed = true;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        StatusBarUtil.setStatusBarMode(this, true,R.color.white);
        viewDelegate.setOnClickListener(this,R.id.complete_tv);

        // The watcher only warns and never cuts the text.
        viewDelegate.mDeviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the total length of the name after each change.
                if(s.length()>25) {
                    // A 25-character name passes; the 26th character raises the toast, and every
                    // further change raises it again while the length stays above 25.
                    new ToastUtil().Short(ConnectSuccessActivity.this, R.string.name_cannot_twenty).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //无作用
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.complete_tv:
                // Hagen with an empty field keeps the default name set in onCreate and moves on
                // without a rename.
                if(FlavorUtils.isHagen()&&TextUtils.isEmpty(viewDelegate.mDeviceNameEdit.getText().toString().trim())){
                    toIntent();
                }else {
                    // Other flavours refuse an empty name and keep the user on this screen.
                    if (TextUtils.isEmpty(viewDelegate.mDeviceNameEdit.getText().toString().trim())) {
                        new ToastUtil().Short(this, R.string.dev_name_cannot_null).show();
                    }else if(viewDelegate.mDeviceNameEdit.getText().toString().trim().equals(mName)) {
                        // An unchanged name needs no second rename.
                        toIntent();
                    }else {
                        // This rename reports its errors by toast, and toIntent runs right away
                        // rather than waiting for the callback.
                        renameNet(viewDelegate.mDeviceNameEdit.getText().toString().trim(),false);
                        toIntent();
                    }
                }
                break;
        }
    }

    /**
     * Opens MainActivity tagged with whichFrom=connectSuccess and finishes this screen.
     */
    private void toIntent(){
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.putExtra("whichFrom", "connectSuccess");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the handle is destroyed.
        if (mTuyaDevice != null) {
            mTuyaDevice.unRegisterDevListener();
            mTuyaDevice.onDestroy();
        }
    }

    /**
     * When isFirst is true, errors from the automatic rename in onCreate stay silent; when it is
     * false, the second error argument is shown in a toast. A successful rename needs no action.
     */
    private void renameNet(String name, boolean isFirst){
        mTuyaDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onError(String s, String s1) {
                if(!isFirst)
                    new ToastUtil().Short(ConnectSuccessActivity.this, s1).show();
            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
