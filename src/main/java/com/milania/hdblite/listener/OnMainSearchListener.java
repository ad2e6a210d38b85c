package com.milania.hdblite.listener;

/**
 * 搜索候选项被点选
 */
public interface OnMainSearchListener {
    /** name 为点选的菜品/商品名 */
    void onSearch(String name);
}
