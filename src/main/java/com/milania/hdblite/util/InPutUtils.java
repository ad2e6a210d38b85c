/*
 * Appends a filter to an EditText that strips every character except ASCII letters, digits,
 * underscore and the common CJK ideograph range. The filter runs after the field's existing
 * filters.
 */
package com.milania.hdblite.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 输入限制
 */
public class InPutUtils {
    /** 字母、数字、下划线和汉字以外的都算特殊字符 */
    private static final Pattern SPECIAL = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]");

    /**
     * 禁止输入特殊字符：输入中的特殊字符被去掉，如 "ab#c" 只留下 "abc"。保留输入框已有的其他限制（如长度）
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = source.subSequence(start, end).toString();
                if (!SPECIAL.matcher(input).find()) {
                    // Returning null tells Android to accept the typed text unchanged.
                    return null;
                }
                return SPECIAL.matcher(input).replaceAll("");
            }
        };
        // getFilters gives an array that cannot grow, so it is copied into a list; this keeps
        // length limits and the other existing filters.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }
}
