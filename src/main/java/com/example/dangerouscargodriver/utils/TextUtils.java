/*
 * Builds styled text for a TextView in three calls that must run in order. click sets the text,
 * its colored link spans and the starting checked flag. checkBox puts a checkbox image at the
 * front that toggles that flag. clickInto puts the result on the TextView and turns on link taps.
 * Calling click again starts a new builder and drops the earlier spans.
 */
package com.example.dangerouscargodriver.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.example.dangerouscargodriver.R;

/**
 * 协议文字：标题可点击并着色，前面加一个可勾选的选框。
 */
public class TextUtils {

    /**
     * Receives the index of the tapped title in the titles array given to click.
     */
    public interface OnClickListener {
        void onClick(int position);
    }

    /**
     * Told the new state after each tap on the checkbox.
     */
    public interface OnImageClickListener {
        void onChecked();

        void onUnChecked();
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Replaced wholesale by click, then changed in place by checkBox.
         */
        private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        /**
         * Set by click, read when checkBox picks the image, and flipped by the checkbox's tap
         * handler.
         */
        private boolean mChecked;

        /**
         * titles 中第 i 个标题的每次出现都是可点击的，点击回调 onClick(i)。
         */
        public Builder click(String text, final int color, final OnClickListener listener, Boolean checked, String... titles) {
            mBuilder = new SpannableStringBuilder(text);
            // A null Boolean counts as unchecked.
            mChecked = checked != null && checked;
            for (int i = 0; i < titles.length; i++) {
                final int position = i;
                // Example: for the text "read terms, agree terms" with one title "terms", both
                // matches get a span that reports position 0.
                int start = text.indexOf(titles[i]);
                while (start >= 0) {
                    int end = start + titles[i].length();
                    mBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            if (listener != null) {
                                listener.onClick(position);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // The link color comes from the argument, and the default link
                            // underline is turned off.
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Searching again from end finds the next match of the same title without
                    // overlapping the one just marked.
                    start = text.indexOf(titles[i], end);
                }
            }
            return this;
        }

        /**
         * 在开头插入选框图片（第 0 个字符），点击切换勾选状态。
         */
        public Builder checkBox(Context context, TextView textView, final OnImageClickListener listener) {
            Drawable drawable = ContextCompat.getDrawable(context,
                    mChecked ? R.drawable.ic_check_on : R.drawable.ic_check_off);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Two spaces are inserted but the image covers only the first, leaving a gap before
            // the text. The title spans added by click move right by two along with their text.
            mBuilder.insert(0, "  ");
            mBuilder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The tap span covers the same single character as the image, so only a tap on the box
            // toggles the flag.
            mBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    mChecked = !mChecked;
                    // The flag flips even when there is no listener.
                    if (listener == null) {
                        return;
                    }
                    if (mChecked) {
                        listener.onChecked();
                    } else {
                        listener.onUnChecked();
                    }
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder clickInto(TextView textView) {
            textView.setText(mBuilder);
            // LinkMovementMethod is needed for ClickableSpans to receive taps. The transparent
            // highlight hides the colored flash on the tapped span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            return this;
        }
    }
}
