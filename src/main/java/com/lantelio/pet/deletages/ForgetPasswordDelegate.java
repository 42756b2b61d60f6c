/*
 * Binds the forgot-password form: initWidget looks up the email, code, new-password and
 * confirm-password inputs, the obtain-code label, the two helper labels and the mismatch label in
 * activity_forget. It sets the title and the right-hand save text. Fields are null until
 * initWidget has run.
 */
package com.lantelio.pet.deletages;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;

public class ForgetPasswordDelegate extends AppDelegate {
    public TextView mTitleCenterTv;
    public TextView mTitleRightTv;
    public EditText mEmailEdit;
    public EditText mCodeEdit;
    public EditText mNewpasswordEdit;
    public EditText mAgainnewpasswordEdit;
    public TextView mObtainTv;
    public TextView mAtleast1;
    public TextView mAtleast2;
    public ImageView mTitleLeftIv;
    public TextView mInconsistentTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mTitleLeftIv = get(R.id.title_left_iv);
        mTitleCenterTv =get(R.id.title_center_tv);
        mTitleRightTv =get(R.id.title_right_tv);
        mEmailEdit =get(R.id.email_edit);
        mCodeEdit =get(R.id.code_edit);
        mObtainTv =  get(R.id.obtain_tv);
        mNewpasswordEdit =  get(R.id.newpassword_edit);
        mAtleast1 = get(R.id.atleast1);
        mAgainnewpasswordEdit =  get(R.id.againnewpassword_edit);
        mAtleast2 =  get(R.id.atleast2);
        mInconsistentTv = get(R.id.inconsistent_tv);

        // Title texts are set only after all lookups are done, using the title views found above.
        mTitleCenterTv.setText(R.string.forgetPass);
        // The right title text is labeled save, so the caller is expected to read the inputs
        // through the public EditText fields.
        mTitleRightTv.setText(R.string.save);
    }
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_forget;
    }
}
