// Stand-in for VerificationCodeView (com.tuo.customview): a row of N boxes showing the digits typed into a hidden EditText, with an input listener.
package com.tuo.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.pet.R;

public class VerificationCodeView extends RelativeLayout {
    private final TextView[] mBoxes;
    private final EditText mEditText;
    private InputCompleteListener mInputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        int number = a.getInt(R.styleable.VerificationCodeView_icv_et_number, 4);
        int width = a.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_width, (int) (42 * density));
        float textSize = a.getDimension(R.styleable.VerificationCodeView_icv_et_text_size, 16 * density);
        int textColor = a.getColor(R.styleable.VerificationCodeView_icv_et_text_color, Color.BLACK);
        Drawable bg = a.getDrawable(R.styleable.VerificationCodeView_icv_et_bg_normal);
        a.recycle();

        LinearLayout row = new LinearLayout(context);
        mBoxes = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            box.setTextColor(textColor);
            if (bg != null) {
                box.setBackground(bg.getConstantState().newDrawable().mutate());
            } else {
                GradientDrawable frame = new GradientDrawable();
                frame.setStroke((int) density, Color.GRAY);
                box.setBackground(frame);
            }
            // Boxes spread over the row with equal gaps.
            if (i > 0) row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            row.addView(box, new LinearLayout.LayoutParams(width, width));
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        mEditText.addTextChangedListener(new TextWatcher() {
            private int mBefore;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mBefore = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mBoxes.length; i++) {
                    mBoxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                if (mInputCompleteListener == null) return;
                if (s.length() == mBoxes.length && mBefore < s.length()) mInputCompleteListener.inputComplete();
                else if (s.length() < mBefore) mInputCompleteListener.deleteContent();
            }
        });
        addView(mEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
    }

    public String getInputContent() {
        return mEditText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mInputCompleteListener = listener;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
