package com.lantelio.pet.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

/**
 * Keeps an EditText within a UTF-8 byte limit by cutting whole characters off the end, and shows
 * "used/limit" in an optional counter view.
 */
public class ByteLimitWatcher implements TextWatcher {

    private final EditText mEditText;
    private final TextView mCountView;
    private final int mMaxBytes;

    public ByteLimitWatcher(EditText editText, TextView countView, int maxBytes) {
        mEditText = editText;
        mCountView = countView;
        mMaxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (byteLength(text) > mMaxBytes) {
            int end = text.length();
            // Steps back by code point so a surrogate pair is never split.
            while (end > 0 && byteLength(text.substring(0, end)) > mMaxBytes) {
                end = text.offsetByCodePoints(end, -1);
            }
            // Replacing the text calls this watcher again, now within the limit.
            mEditText.setText(text.substring(0, end));
            mEditText.setSelection(end);
            return;
        }
        if (mCountView != null) {
            mCountView.setText(byteLength(text) + "/" + mMaxBytes);
        }
    }

    private static int byteLength(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }
}
