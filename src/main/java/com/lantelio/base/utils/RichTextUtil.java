/*
 * Builds styled Android text in two ways. The static getColorString overloads color, and can make
 * clickable, each literal occurrence of one or several substrings in a given text; the shorter
 * overloads delegate with null listeners. An instance works as a builder: each append call adds a
 * piece, optionally colored and clickable, to a shared SpannableStringBuilder, and finish returns
 * the result.
 */
package com.lantelio.base.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtil {

    /**
     * Created lazily by the first append; until then it stays null, and finish returns null.
     */
    private SpannableStringBuilder builder = null;

    /***
     * 改变指定的字符串的颜色
     *
     * @param text    内容字符串
     * @param string  需要改成颜色的字符串
     * @param color   颜色
     */
    public static CharSequence getColorString(String text, String string, int color) {
        return getColorString(text, string, color, null);
    }

    /***
     * 改变指定的字符串的颜色
     *
     * @param text    内容字符串
     * @param string  需要改成颜色的字符串
     * @param color   颜色
     */
    public static CharSequence getColorString(String text, String string, int color, View.OnClickListener onClickListener) {
        CharSequence result = null;
        //点击设置
        SpannableString spanStr = new SpannableString(text);

        // string is matched as literal text, so characters like "." or "(" have no pattern
        // meaning.
        Pattern pattern = Pattern.compile(string, Pattern.LITERAL);
        Matcher matcher = pattern.matcher(spanStr);
        // Each match gets its own spans: for example, text "a.b.c" with string "." colors ranges
        // 1-2 and 3-4. The isEmpty check stops an empty search string before it can produce
        // zero-length matches.
        while (!string.isEmpty() && matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            //设置前景色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
            spanStr.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (onClickListener != null) {
                // updateDrawState applies the same color with no underline, so the clickable part
                // looks like the other colored text. Clicks reach the listener only when the
                // TextView handles links, for example through LinkMovementMethod.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        onClickListener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //设置文字颜色
                        ds.setColor(color);
                        //去掉连接中的下划线
                        ds.setUnderlineText(false);
                    }
                };
                spanStr.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        result = spanStr;
        return result;
    }

    /***
     * 改变指定的字符串的颜色
     *
     * @param text    内容字符串
     * @param strings 需要改成颜色的字符串的集合
     * @param colors  需要改成的颜色（和strings对应起来必须size一样 ）
     */
    public static CharSequence getColorString(String text, List<String> strings, Map<String, Integer> colors) {
        return getColorString(text, strings, colors, null);
    }

    /***
     * 改变指定的字符串的颜色
     *
     * @param text    内容字符串
     * @param strings 需要改成颜色的字符串的集合
     * @param colors  需要改成的颜色（和strings对应起来必须size一样 ）
     */
    public static CharSequence getColorString(String text, List<String> strings, Map<String, Integer> colors, Map<String, View.OnClickListener> onClickListeners) {
        CharSequence result = null;
        //点击设置
        SpannableString spanStr = new SpannableString(text);
        // Strings are processed in list order against the original text; overlapping matches each
        // keep their own spans.
        for (int j = 0; j < strings.size(); j++) {
            final String string = strings.get(j);
            Pattern pattern = Pattern.compile(string, Pattern.LITERAL);
            Matcher matcher = pattern.matcher(spanStr);
            while (!string.isEmpty() && matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                //设置前景色
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(colors.get(string));
                spanStr.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (onClickListeners != null) {
                    // The listener map may cover only some strings; a string without a listener is
                    // colored but not clickable.
                    View.OnClickListener onClickListener = onClickListeners.get(string);
                    if (onClickListener != null) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                onClickListener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                //设置文字颜色
                                ds.setColor(colors.get(string));
                                //去掉连接中的下划线
                                ds.setUnderlineText(false);
                            }
                        };
                        spanStr.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        result = spanStr;

        return result;
    }

    public RichTextUtil append(String text) {
        return append(text, -1, null);
    }

    public RichTextUtil append(String text, int color) {
        return append(text, color, null);
    }

    public RichTextUtil append(String text, int color, View.OnClickListener onClickListener) {
        // isEmpty is true for both null and a zero-length builder, so the first call creates the
        // builder.
        if (TextUtils.isEmpty(builder)) {
            builder = new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(text)) {
            // Empty or null text adds nothing and returns this, so the chain can continue.
            return this;
        }
        // -1 表示不设置颜色，直接追加文字
        if (color == -1) {
            // Because -1 is the sentinel, the color int -1 (opaque white, 0xFFFFFFFF) can't be
            // applied through append, and any listener passed with it is dropped.
            builder.append(text);
            return this;
        }
        SpannableString spanStr = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The span covers the whole piece, from 0 to text.length(), and append keeps it aligned to
        // wherever the piece lands in builder.
        spanStr.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (onClickListener != null) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onClickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置文字颜色
                    ds.setColor(color);
                    //去掉连接中的下划线
                    ds.setUnderlineText(false);
                }
            };
            spanStr.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(spanStr);
        return this;
    }

    public SpannableStringBuilder finish() {
        // Returns the shared builder itself, not a copy, so later append calls on this instance
        // still change the returned text.
        return builder;
    }

}
