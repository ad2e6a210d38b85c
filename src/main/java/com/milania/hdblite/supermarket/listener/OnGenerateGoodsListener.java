package com.milania.hdblite.supermarket.listener;

import com.milania.hdblite.supermarket.model.Goods;

import java.util.List;

/**
 * Told when the list of goods picked for an order has changed.
 */
public interface OnGenerateGoodsListener {

    void selectProcess(List<Goods> list);
}
