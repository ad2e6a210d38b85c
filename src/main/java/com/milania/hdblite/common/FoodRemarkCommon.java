/*
 * Keeps each table's order-wide remark pair in a static map shared across the app. The map is
 * created lazily on the first set and is emptied by remove or by setting it to null. get always
 * hands back a fresh two-element array.
 */
package com.milania.hdblite.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 各餐台点菜时填写的整单备注，按餐台 id 保存：[0] 标签备注，[1] 手写备注
 */
public class FoodRemarkCommon {
    /** 餐台 id → {标签备注, 手写备注}；可被置为 null 以清空全部 */
    public static Map<String, String[]> remarks;

    /** 该餐台的备注，没有时两项都是 "" */
    public static String[] get(String tableId) {
        // A null map and an unknown table both fall through to the empty pair below.
        String[] remark = remarks == null ? null : remarks.get(tableId);
        if (remark == null) {
            return new String[]{"", ""};
        }
        // Copies the pair so a caller editing the returned array does not change the stored
        // remarks.
        return new String[]{remark[0], remark[1]};
    }

    public static void set(String tableId, String tagRemark, String userRemark) {
        if (remarks == null) {
            remarks = new HashMap<>();
        }
        // Null remarks are stored as empty strings, so pairs written through set never hold null
        // elements.
        remarks.put(tableId, new String[]{tagRemark == null ? "" : tagRemark, userRemark == null ? "" : userRemark});
    }

    public static void remove(String tableId) {
        if (remarks != null) {
            remarks.remove(tableId);
        }
    }
}
