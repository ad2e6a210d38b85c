/*
 * Signs request parameters. createPlaintex joins the sorted entries into a key=value string, and
 * md5 hashes that string into lowercase hex, which createPlaintex then uppercases.
 */
package com.milania.hdblite.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付请求签名。
 * 规则：参数按名称排序（TreeMap 的自然顺序，区分大小写），跳过值为空的参数，
 * 拼成 "k1=v1&k2=v2..."（含调用方放入的 Key），取 UTF-8 字节的 MD5，转大写十六进制。
 * 例：{Key=K, OrderId=1} → MD5("Key=K&OrderId=1") 的大写形式。
 */
public class WXSingUtils {

    public static String createPlaintex(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An entry named exactly "Sign" is left out so the signature never covers itself; the
            // match is case-sensitive, so a "sign" entry would be included.
            if (entry.getValue() == null || entry.getValue().length() == 0 || "Sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each byte into 0–255, so every byte prints as exactly two hex
                // digits, e.g. -1 becomes "ff" instead of "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The Java platform must provide both MD5 and UTF-8, so this is treated as unreachable
            // and rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
