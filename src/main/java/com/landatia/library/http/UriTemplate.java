/*
 * Fills the {name} placeholders of an address template with URL-encoded values, matching them by
 * position, not by name.
 */
package com.landatia.library.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地址模板, 如 /list?page={page}&token={token}
 */
public class UriTemplate {
	/**
	 * Matches braces around one or more characters other than '/', '{' and '}', so "{a/b}" is left
	 * as it is.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\{[^/{}]+\\}");

	private final String template;

	public UriTemplate(String template) {
		this.template = template;
	}

	/**
	 * 按顺序用参数替换模板中的{名称}, 参数经过URL编码; 多出的模板变量保持原样
	 * @param values 模板参数
	 * @return 展开后的地址
	 */
	public String expand(Object... values) {
		Matcher matcher = VARIABLE.matcher(template);
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		// find() runs before the count check, so when values run out the loop stops and appendTail
		// copies the rest unchanged; "/list?page={page}&token={token}" expanded with 2 gives
		// "/list?page=2&token={token}".
		while (matcher.find() && i < values.length) {
			// quoteReplacement makes appendReplacement insert the encoded text literally, so '$'
			// and '\' are not read as group references.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(encode(values[i++])));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	private static String encode(Object value) {
		try {
			// A null value becomes the text "null", and a space becomes '+'.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
