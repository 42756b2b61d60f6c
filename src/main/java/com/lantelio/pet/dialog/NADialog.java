/*
 * Shows a title and a content text, both passed in at construction, in a plain untitled window
 * that outside taps close. The strings wait in fields until onCreate builds the window and fills
 * the two text views. No setter exists, so the text is fixed once the dialog is shown.
 */
package com.lantelio.pet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lantelio.pet.R;

public class NADialog extends Dialog {
    private TextView mTitleTV, mContentTv;
    private String mTitleStr, mContentStr;

    public NADialog(Context context, String title, String content) {
        super(context);
        mTitleStr = title;
        mContentStr = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because window features must be requested before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the theme's window background with an empty drawable, leaving only the layout's
        // own background visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.na_dialog);
        setCanceledOnTouchOutside(true);
        init();
    }

    private void init() {
        mTitleTV = findViewById(R.id.title);
        mContentTv = findViewById(R.id.content);
        mTitleTV.setText(mTitleStr);
        mContentTv.setText(mContentStr);
    }
}
