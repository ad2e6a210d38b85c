/*
 * Applies server-supplied input rules, keyed by page and widget, in two phases.
 * validateWidgetRules turns a widget's rule into input filters that act while typing.
 * validatePageRules checks submitted contents and shows the first failure as a toast. Both phases
 * read the "pages" object parsed once in the constructor; if that parse fails, no rule is ever
 * found, so filters come back empty and every page passes.
 */
package com.milania.hdblite.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.milania.hdblite.model.ValidateBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 输入校验规则（服务器下发，MainApplication 取得后传入）。
 *
 * GET https://www.service.example/common/service/validator?check_update=1&last_update_time=秒
 * 返回整套规则：
 * <pre>
 * {"info": 1,
 *  "data": {
 *    "last_update_time": 1714521600,
 *    "pages": {
 *      "app-login": {
 *        "username": {"required": true, "max_length": 11, "chars": "[0-9]",
 *                     "pattern": "^1[0-9]{10}$", "message": "请输入正确的手机号"},
 *        "password": {"required": true, "max_length": 12, "message": "请输入密码"}
 *      },
 *      "app-boss-inbound": {
 *        "barcode": {...}, "goodsname": {...}, "goodstag": {...}, "inboundprice": {...},
 *        "outboundprice": {...}, "reboundnumber": {...}, "remindnumber": {...}
 *      }
 *    }
 *  }}
 * </pre>
 * check_update=2 只做新旧检查，返回 {"info": 2} 表示客户端的规则（按 last_update_time）已过期，
 * 其他 info 值表示仍可用。
 *
 * 每个控件的规则字段都可省略：
 * <ul>
 * <li>max_length：最多输入的字符数（输入时限制）</li>
 * <li>chars：单个允许字符的正则，其他字符输入时被去掉，如 "[0-9.]"</li>
 * <li>required：提交时不能为空</li>
 * <li>pattern：提交时非空内容须整体匹配的正则</li>
 * <li>message：提交校验不通过时的提示；省略时为“输入内容不符合要求”</li>
 * </ul>
 */
public class ValidateUtils {
    private static final String DEFAULT_MESSAGE = "输入内容不符合要求";

    private final Context mContext;
    private JSONObject mPages;

    public ValidateUtils(String json, Context context) {
        // Keeps the application context so that a stored instance does not hold on to an Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // A missing "pages" gives null, while bad JSON or a missing "data" throws and is
            // caught below.
            mPages = new JSONObject(json).getJSONObject("data").optJSONObject("pages");
        } catch (JSONException | NullPointerException e) {
            mPages = null;
        }
    }

    private JSONObject getRule(String page, String widget) {
        // Any null input means no rule, which both callers treat as no restriction.
        if (mPages == null || page == null || widget == null) {
            return null;
        }
        JSONObject widgets = mPages.optJSONObject(page);
        return widgets == null ? null : widgets.optJSONObject(widget);
    }

    /**
     * 控件输入时的过滤器（长度、允许字符）；没有规则时为空列表
     */
    public List<InputFilter> validateWidgetRules(String page, String widget) {
        List<InputFilter> filters = new ArrayList<>();
        JSONObject rule = getRule(page, widget);
        if (rule == null) {
            return filters;
        }
        // A zero, negative, absent or non-numeric max_length adds no length limit.
        int maxLength = rule.optInt("max_length", 0);
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        String chars = rule.optString("chars", "");
        if (!TextUtils.isEmpty(chars)) {
            try {
                // An invalid chars regex is skipped, so the widget accepts any input instead of
                // crashing.
                filters.add(new CharsFilter(Pattern.compile(chars)));
            } catch (PatternSyntaxException ignored) {
            }
        }
        return filters;
    }

    /**
     * 提交前按页面规则检查各控件内容。不通过时提示第一条错误并返回 true（调用方停止提交）；
     * 全部通过返回 false
     */
    public boolean validatePageRules(List<ValidateBean> beans, String page) {
        if (beans == null) {
            return false;
        }
        for (ValidateBean bean : beans) {
            JSONObject rule = getRule(page, bean.getWidget());
            if (rule == null) {
                continue;
            }
            // Null content is checked as empty, so a required widget with null content fails.
            String content = bean.getContent() == null ? "" : bean.getContent();
            if (!isValid(rule, content)) {
                String message = rule.optString("message", "");
                Toast.makeText(mContext, TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message,
                        Toast.LENGTH_SHORT).show();
                // Stops at the first failing widget in list order; later widgets are not checked.
                return true;
            }
        }
        return false;
    }

    private boolean isValid(JSONObject rule, String content) {
        if (content.length() == 0) {
            // Empty content fails only when the field is required; an empty optional field skips
            // the length and pattern checks.
            return !rule.optBoolean("required", false);
        }
        int maxLength = rule.optInt("max_length", 0);
        // Repeats the typing-time limit for submitted content, so with max_length 11 a
        // 12-character value fails.
        if (maxLength > 0 && content.length() > maxLength) {
            return false;
        }
        String pattern = rule.optString("pattern", "");
        if (!TextUtils.isEmpty(pattern)) {
            try {
                // matches() needs the whole content to fit the pattern: "^1[0-9]{10}$" accepts
                // "10000000000" but rejects "1000000000x".
                return Pattern.compile(pattern).matcher(content).matches();
            } catch (PatternSyntaxException e) {
                // A malformed pattern lets the value pass instead of blocking submission.
                return true;
            }
        }
        return true;
    }

    /** 去掉不匹配 chars 的字符 */
    private static class CharsFilter implements InputFilter {
        private final Pattern mAllowed;

        CharsFilter(Pattern allowed) {
            mAllowed = allowed;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests each typed character on its own against the pattern, so chars must describe a
            // single character; with "[0-9.]", pasting "1a2" keeps "12".
            StringBuilder kept = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                String c = String.valueOf(source.charAt(i));
                if (mAllowed.matcher(c).matches()) {
                    kept.append(c);
                } else {
                    changed = true;
                }
            }
            // Returning null keeps the typed text as is, spans included, when nothing was removed.
            return changed ? kept.toString() : null;
        }
    }
}
