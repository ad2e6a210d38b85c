/*
 * Builds one styled CharSequence: the main text, then optional sub-text at 80% size in gray, on
 * the same line or on a new one.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 一段文字两种字号
 */
public class TextStyleUtils {

    /**
     * 主文字正常字号，附加文字较小、灰色；newLine 为 true 时附加文字另起一行
     */
    public static CharSequence getTwoSizeFont(Context context, String main, String sub, boolean newLine) {
        // Null main text becomes "", so the result can hold only the styled sub-text.
        SpannableStringBuilder builder = new SpannableStringBuilder(main == null ? "" : main);
        if (sub == null || sub.length() == 0) {
            return builder;
        }
        if (newLine) {
            builder.append("\n");
        }
        // The span starts after the optional newline, so the line break itself keeps normal size.
        int start = builder.length();
        builder.append(sub);
        builder.setSpan(new RelativeSizeSpan(0.8f), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.GRAY), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
