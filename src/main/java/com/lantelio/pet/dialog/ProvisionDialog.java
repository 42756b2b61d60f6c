/*
 * Shows a consent dialog with two buttons and two tappable, theme-colored spans in its message,
 * all forwarding to one caller-supplied listener. onCreate sets up the window, derives the span
 * length from BaseConfig.language, then finds the views, wires the buttons and builds the spans,
 * in that order, since the later steps use the views found first. The dialog never dismisses
 * itself; closing it is left to the listener's callbacks, and with no listener set every tap does
 * nothing.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.base.config.BaseConfig;
import com.lantelio.pet.MyApplication;
import com.lantelio.pet.R;

public class ProvisionDialog extends Dialog {

    private TextView mQuerenTv, mQuxiaoTv, mMsgTv;

    /**
     * Read at click time, so it may be set before or after the dialog is shown; null turns every
     * callback into a no-op.
     */
    private onDeleteOnclickListener mOnDeleteOnclickListener;//接口
    private boolean isChina;

    public ProvisionDialog(Context context) {
        super(context);
    }

    /**
     * 设置接口
     *
     * @param OnDeleteOnclickListener
     */
    public void setOnDeleteOnclickListener(onDeleteOnclickListener OnDeleteOnclickListener) {
        this.mOnDeleteOnclickListener = OnDeleteOnclickListener;
    }

    public interface onDeleteOnclickListener {
        public void onCancelClick();

        public void onConfirmClick();

        void onUserAgreementClick();

        void onPrivacyPolicyClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so the window adds no default background behind
        // the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.dialog_intimate);
        setCanceledOnTouchOutside(false);
        // With outside touches also ignored, the dialog stays until the caller dismisses it.
        setCancelable(false);//true表示点击返回有响应 false无响应
        // Language codes 1 and 2 choose the 6-character span length used below; any other code
        // uses 16.
        isChina = BaseConfig.language == 1
                || BaseConfig.language == 2;
        initView();
        initData();
        initEvent();
        setHighlightText();
    }


    private void initView() {
        mQuerenTv = (TextView) findViewById(R.id.tv_agree);
        mQuxiaoTv = (TextView) findViewById(R.id.tv_disagree);
        mMsgTv = (TextView) findViewById(R.id.tv_content);
    }


    private void initEvent() {
        mQuerenTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onConfirmClick();
                }
            }
        });
        mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onCancelClick();
                }
            }
        });
    }

    private void setHighlightText() {
        String text = MyApplication.getInstance().getString(R.string.provision_tip);
        mMsgTv.setText(text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        // The first span starts at the first U+300A bracket and the second at the last one, so the
        // tip text needs two of them to give two separate links; e.g. with isChina and the bracket
        // at index 12 the span covers indexes 12 up to 18.
        int idx = text.indexOf("\u300a");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onUserAgreementClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default link drawing from super and then overrides only the color.
                ds.setColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, idx, idx + (isChina ? 6 : 16), 0x00);
        idx = text.lastIndexOf("\u300a");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mOnDeleteOnclickListener != null) {
                    mOnDeleteOnclickListener.onPrivacyPolicyClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(MyApplication.getInstance().getResources().getColor(R.color.mainThemeColor));
            }
        };
        spannableStringBuilder.setSpan(clickableSpan1, idx, idx + (isChina ? 6 : 16), 0x00);
        // LinkMovementMethod routes taps on the text to the spans' onClick methods; without it the
        // spans would not respond.
        mMsgTv.setMovementMethod(LinkMovementMethod.getInstance());
        mMsgTv.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }


    private void initData() {
    }

}
