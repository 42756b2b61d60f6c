/*
 * Builds the bar in code from a title centred in the parent and two horizontal groups aligned to
 * the left and right edges, each group holding an icon and a text. The left group also holds a
 * fixed back word after its icon, which showLeftIcon shows and hides together with the icon. A
 * click on a group goes to the matching listener, if one is set. Visibility is set per view
 * through the show helper, which uses GONE so hidden views take no space.
 */
package com.lantelio.pet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantelio.pet.R;

/**
 * Title bar: a left group (icon or text), a centred title and a right group (icon or text).
 * A tap anywhere in a group goes to that side's listener. The left icon and left text replace
 * each other, so a caller can tell "back" from "select all" by which one is visible.
 */
public class MyTitleBar extends RelativeLayout {

    private final LinearLayout mLeftLayout;
    private final LinearLayout mRightLayout;
    private final ImageView mLeftIv;
    private final TextView mLeftTv;
    private final TextView mLeftWord;
    private final TextView mTitleTv;
    private final ImageView mRightIv;
    private final TextView mRightTv;
    private OnLeftButtonClickListener mOnLeftButtonClickListener;
    private OnRightButtonClickListener mOnRightButtonClickListener;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels; four times it, 48dp, is the minimum height of the bar and of each group.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);
        mLeftIv = new ImageView(context);
        mLeftTv = sideText(context);
        mLeftWord = sideText(context);
        mLeftWord.setText(R.string.deleg_back);
        // A third of the padding separates the back word from the icon.
        mLeftWord.setPadding(padding / 3, 0, 0, 0);
        mLeftLayout = side(context, padding, mLeftIv, mLeftTv, ALIGN_PARENT_LEFT);
        // Index 1 puts the back word between the left icon and the left text.
        mLeftLayout.addView(mLeftWord, 1);
        mRightIv = new ImageView(context);
        mRightTv = sideText(context);
        mRightLayout = side(context, padding, mRightIv, mRightTv, ALIGN_PARENT_RIGHT);
        mTitleTv = new TextView(context);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.textColor));
        mTitleTv.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleTv, titleParams);
        mLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view passed on is the whole left group, not the icon or text inside it.
                if (mOnLeftButtonClickListener != null) mOnLeftButtonClickListener.onLeftButtonClick(v);
            }
        });
        mRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightButtonClickListener != null) mOnRightButtonClickListener.OnRightButtonClick(v);
            }
        });
    }

    private TextView sideText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColor));
        return textView;
    }

    private LinearLayout side(Context context, int padding, View icon, View text, int alignRule) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding widens the tap target around the icon and text.
        layout.setPadding(padding, 0, padding, 0);
        layout.addView(icon);
        layout.addView(text);
        layout.setMinimumHeight(padding * 4);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        // Vertical centring keeps the groups level with the title when the bar is taller than
        // their contents.
        params.addRule(CENTER_VERTICAL);
        addView(layout, params);
        return layout;
    }

    /**
     * Shows or hides, in order: left icon, left text, title, right icon, right text, the whole
     * left group and the whole right group.
     */
    public void initViewsVisible(boolean leftIv, boolean leftTv, boolean title, boolean rightIv,
                                 boolean rightTv, boolean leftLayout, boolean rightLayout) {
        // The left icon goes through showLeftIcon, so the leftIv flag also sets the back word.
        showLeftIcon(leftIv);
        show(mLeftTv, leftTv);
        show(mTitleTv, title);
        show(mRightIv, rightIv);
        show(mRightTv, rightTv);
        // A hidden group hides all its children whatever their own flags, which still hold when
        // the group is shown again.
        show(mLeftLayout, leftLayout);
        show(mRightLayout, rightLayout);
    }

    /** The left icon shows with its word "Back". */
    private void showLeftIcon(boolean visible) {
        show(mLeftIv, visible);
        show(mLeftWord, visible);
    }

    private static void show(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon or text frees its space in the group.
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIcon(int resId) {
        mLeftIv.setImageResource(resId);
    }

    public void setAppTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setRightTitle(String text) {
        mRightTv.setText(text);
    }

    public void setRightTvVisibility(boolean visible) {
        // Unlike the left side, the right icon is not changed here.
        show(mRightTv, visible);
    }

    public void setLeftTv(String text) {
        mLeftTv.setText(text);
    }

    public String getLeftTvText() {
        return mLeftTv.getText().toString();
    }

    /**
     * Showing the left text hides the left icon, and the other way round.
     */
    public void setLeftTvVisibility(boolean visible) {
        show(mLeftTv, visible);
        showLeftIcon(!visible);
    }

    public void setLeftIvVisibility(boolean visible) {
        showLeftIcon(visible);
        // This mirrors setLeftTvVisibility: after either call, the left text is in the opposite
        // state to the icon and its back word.
        show(mLeftTv, !visible);
    }

    public boolean isLeftTvVisibility() {
        // Checks only the text's own visibility; it stays true while the whole left group is
        // hidden.
        return mLeftTv.getVisibility() == VISIBLE;
    }

    public boolean isLeftIvVisibility() {
        // Checks the icon alone; the back word always matches it, as both change only through
        // showLeftIcon.
        return mLeftIv.getVisibility() == VISIBLE;
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener onLeftButtonClickListener) {
        mOnLeftButtonClickListener = onLeftButtonClickListener;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener onRightButtonClickListener) {
        mOnRightButtonClickListener = onRightButtonClickListener;
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick(View view);
    }

    public interface OnRightButtonClickListener {
        void OnRightButtonClick(View view);
    }
}
