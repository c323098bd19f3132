/*
 * Makes SpannableStringBuilder chainable with its own type. Each append override returns this as a
 * StyledStringBuilder, so a chain such as appendColor(...).append(...) keeps the styling helpers
 * available. appendColor and appendRelativeSize each wrap their text in a new span with the
 * default flags.
 */
package com.pelvinia.sportpartner.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class StyledStringBuilder extends SpannableStringBuilder {

    @Override
    public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
        return appendSpan(text, what, flags);
    }

    public StyledStringBuilder() {
    }

    public StyledStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public StyledStringBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledStringBuilder append(char text) {
        super.append(text);
        return this;
    }

    @Override
    public StyledStringBuilder append(CharSequence text, int start, int end) {
        super.append(text, start, end);
        return this;
    }

    public StyledStringBuilder appendSpan(CharSequence text, Object what, int flags) {
        super.append(text, what, flags);
        return this;
    }

    public StyledStringBuilder appendSpanDefaultFlags(CharSequence text, Object what) {
        // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes on the style and text
        // inserted at its end does not. A plain append after a styled piece therefore stays
        // unstyled.
        super.append(text, what, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StyledStringBuilder appendColor(CharSequence text, int color) {
        // A new span object is made per call, because one span instance covers only one range in a
        // Spannable.
        appendSpanDefaultFlags(text, new ForegroundColorSpan(color));
        return this;
    }

    public StyledStringBuilder appendRelativeSize(CharSequence text, float ratio) {
        appendSpanDefaultFlags(text, new RelativeSizeSpan(ratio));
        return this;
    }

}
