/*
 * Holds the views for entering the new email; the fields are null until initWidget fills each one
 * from its matching id in activity_modify_email1.
 */
package com.lantelio.pet.deletages;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

/**
 * Change email, step 2: the new email and the button that sends the code.
 */
public class ModifyEmailDelegate1 extends AppDelegate {
    public EditText mNewEmailEdit;
    public ImageView mEmailDeleteIv;
    public TextView mEmailWrongTv;
    public Button mObtainCodeBtn;

    @Override
    public void initWidget() {
        super.initWidget();
        mNewEmailEdit = get(R.id.new_email_edit);
        mEmailDeleteIv = get(R.id.email_delete_iv);
        // Error hint for the new email; nothing here shows or hides it, so that is left to the
        // code that uses this delegate.
        mEmailWrongTv = get(R.id.email_wrong_tv);
        mObtainCodeBtn = get(R.id.obtain_code_btn);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_modify_email1;
    }
}
