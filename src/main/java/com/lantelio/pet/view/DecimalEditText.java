/*
 * An EditText that holds its text to a short decimal number through one InputFilter, which it
 * installs when it is built. The limit on digits after the point comes from styleable index 0 and
 * is 3 when unset. The filter reads mDecimalNumber on every edit, so setDecimalNumber applies to
 * later keystrokes but does not recheck text already entered.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lantelio.pet.R;

public class DecimalEditText extends EditText {

    private static final int DEFAULT_DECIMAL_NUMBER = 3;
    private int mDecimalNumber = DEFAULT_DECIMAL_NUMBER;

    public DecimalEditText(Context context) {
        this(context, null, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public DecimalEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DecimalEditText);
        // Index 0 of the DecimalEditText styleable gives the decimal limit; when the attribute is
        // absent, the default of 3 is kept.
        mDecimalNumber = array.getInt(0, DEFAULT_DECIMAL_NUMBER);
        array.recycle();
        // setFilters replaces the whole filter array, so any filter set from XML, such as a
        // maximum length, is replaced by this one.
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dest is the text before the edit. Returning null keeps the typed source,
                // returning "" drops it, and returning other text puts that text in its place.
                String sourceContent = dest.toString();
                int length = sourceContent != null ? sourceContent.length() : 0;
                // A lone "." typed into an empty field becomes "0.", so the text never starts with
                // the point.
                if (source.equals(".") && length == 0) {
                    return "0.";
                }
                if (sourceContent.contains(".")) {
                    // dend minus the point's index counts the characters already after the point;
                    // with a limit of 3, editing at index 5 of "1.234" gives 5 - 1 = 4, so the
                    // input is dropped.
                    if ((dend - sourceContent.indexOf(".")) > mDecimalNumber) {
                        return "";
                    } else if (length > 4) {
                        return "";
                    }
                } else {
                    // Without a point, an edit ending at index 5 or later is dropped, which caps
                    // the whole part at 5 digits: typing after "12345" is rejected.
                    if (dend >= 5) {
                        return "";
                    }
                }
                return null;
            }
        }});
    }

    public int getDecimalNumber() {
        return mDecimalNumber;
    }

    public void setDecimalNumber(int decimalNumber) {
        this.mDecimalNumber = decimalNumber;
    }
}
