/*
 * Signals a change in cart quantities without saying which product changed.
 */
package com.milania.hdblite.listener;

/**
 * 购物车中的商品数量有变化
 */
public interface OnProductSelectListener {
    void onProductSelected();
}
