/*
 * Binds a verification code input view and two labels, a code-wrong message and a tip, to public
 * fields for other code to use. It sets no text or visibility itself.
 */
package com.lantelio.pet.deletages;

import android.widget.TextView;

import com.lantelio.pet.R;
import com.lantelio.pet.themvp.view.AppDelegate;
import com.tuo.customview.VerificationCodeView;

public class VerificationCodeDelegate extends AppDelegate {

    public VerificationCodeView mVerificationCodeView;
    public TextView mCodeWrongTv;
    public TextView mCodeTipTv;

    @Override
    public void initWidget() {
        super.initWidget();
        mVerificationCodeView = get(R.id.verification_code_view);
        mCodeWrongTv = get(R.id.code_wrong_tv);
        mCodeTipTv = get(R.id.code_tip_tv);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_verification_code;
    }
}
