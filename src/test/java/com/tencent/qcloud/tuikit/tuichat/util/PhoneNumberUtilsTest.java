/*
 * Checks that PhoneNumberUtils.setClickablePhoneNumbers covers each phone number in a text with a
 * ClickableSpan spanning the number exactly as written, spaces included. It also checks that
 * clicking a span starts a tel: intent with the digits alone, read back in order from the
 * activity's shadow.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Comparator;

/** Phone numbers in a chat text: each one, as it is written, dials itself. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtilsTest {

    @Test
    public void eachNumberAsWrittenDialsItself() {
        // A set-up activity gives the view a context whose started intents Robolectric records.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        // One number is written with spaces and the other without, with Chinese text and
        // punctuation around both.
        PhoneNumberUtils.setClickablePhoneNumbers(view, "店里 138 1234 5678，或 13900001111");
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting by start offset makes spans[0] the first number in the text and spans[1] the
        // second.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        assertEquals(2, spans.length);
        assertEquals("138 1234 5678", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(view);
        // The intent drops the spaces: the span over 138 1234 5678 dials 13812345678.
        assertEquals("tel:13812345678", shadowOf(activity).getNextStartedActivity().getDataString());
        spans[1].onClick(view);
        assertEquals("tel:13900001111", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
