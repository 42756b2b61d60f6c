/*
 * Checks RichTextUtil's spans on plain strings. The single-string form colours every occurrence
 * and adds a ClickableSpan only when given a listener; the list form takes a colour and a listener
 * per string from maps. Matches are literal text, an empty string adds nothing, and the builder
 * form colours only the appends that carry a colour.
 */
package com.lantelio.base.utils;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichTextUtilTest {

    /**
     * Counts listener calls; JUnit builds a new instance per test, so it starts at zero in each.
     */
    private int mClicks;

    @Test
    public void everyMatchIsColouredAndClickableOnlyWithAListener() {
        // "Terms" occurs twice: at 0, and at 12 after "Terms, then ", which is 12 characters long.
        Spanned text = (Spanned) RichTextUtil.getColorString("Terms, then Terms", "Terms", Color.RED, v -> mClicks++);
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(12, text.getSpanStart(links[1]));

        // The paint starts underlined so the test can see updateDrawState turn underlining off and
        // apply the span's colour.
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        links[0].updateDrawState(paint);
        assertEquals(Color.RED, paint.getColor());
        assertFalse(paint.isUnderlineText());
        links[0].onClick(null);
        assertEquals(1, mClicks);

        // Same text and colour without a listener: coloured but not clickable.
        Spanned plain = (Spanned) RichTextUtil.getColorString("Terms", "Terms", Color.RED);
        assertEquals(0, plain.getSpans(0, plain.length(), ClickableSpan.class).length);
    }

    @Test
    public void listFormLinksOnlyTheStringsThatHaveAListener() {
        Map<String, Integer> colours = new HashMap<>();
        colours.put("Terms", Color.BLUE);
        colours.put("Policy", Color.GREEN);
        Map<String, View.OnClickListener> listeners = new HashMap<>();
        // Only "Policy" gets a listener, so "Terms" is coloured but gets no ClickableSpan.
        listeners.put("Policy", v -> mClicks++);

        Spanned text = (Spanned) RichTextUtil.getColorString("Terms and Policy", Arrays.asList("Terms", "Policy"), colours, listeners);
        // Positions 0 to 5 cover "Terms", so the span found there must carry its blue.
        ForegroundColorSpan[] spans = text.getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(Color.BLUE, spans[0].getForegroundColor());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // "Terms and " is 10 characters, so the single link starts at "Policy".
        assertEquals(10, text.getSpanStart(links[0]));
    }

    @Test
    public void theStringIsColouredAsLiteralTextAndAnEmptyOneNotAtAll() {
        // "(USD)" would be a group as a regular expression; the span from 4 to 9 covers the
        // parentheses too, so it is matched as literal text: "Fee " is 4 characters and "(USD)" 5.
        Spanned fee = (Spanned) RichTextUtil.getColorString("Fee (USD)", "(USD)", Color.RED);
        ForegroundColorSpan[] spans = fee.getSpans(0, fee.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(4, fee.getSpanStart(spans[0]));
        assertEquals(9, fee.getSpanEnd(spans[0]));
        Spanned listed = (Spanned) RichTextUtil.getColorString("Fee (USD)", Arrays.asList("(USD)"), Collections.singletonMap("(USD)", Color.RED));
        assertEquals(4, listed.getSpanStart(listed.getSpans(0, listed.length(), ForegroundColorSpan.class)[0]));

        // An empty string leaves the text as it was, with no colour span.
        Spanned none = (Spanned) RichTextUtil.getColorString("Fee (USD)", "", Color.RED);
        assertEquals("Fee (USD)", none.toString());
        assertEquals(0, none.getSpans(0, none.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void appendColoursOnlyWithAColourAndEmptyTextKeepsTheChain() {
        // finish before any append returns null, not an empty builder.
        RichTextUtil util = new RichTextUtil();
        assertNull(util.finish());
        // Only the append with a colour gets a span, starting after "Read the ", which is 9
        // characters.
        SpannableStringBuilder built = util.append("Read the ").append("Terms", Color.BLUE).finish();
        assertEquals("Read the Terms", built.toString());
        ForegroundColorSpan[] spans = built.getSpans(0, built.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(9, built.getSpanStart(spans[0]));
        // Appending empty text still returns the same instance, so a chain can go on.
        assertSame(util, util.append(""));
    }
}
