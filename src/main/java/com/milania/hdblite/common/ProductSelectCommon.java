/*
 * Keeps one process-wide takeaway cart that maps a product id to the product object last reported
 * for it.
 */
package com.milania.hdblite.common;

import android.content.Context;

import com.milania.hdblite.model.ProductInfoResp;

import java.util.HashMap;
import java.util.Map;

/**
 * 外卖商品购物车：商品 id → 商品（含购买数量）
 */
public class ProductSelectCommon {
    private static ProductSelectCommon mInstance;

    private final Map<Integer, ProductInfoResp> mBuyNum = new HashMap<>();

    private ProductSelectCommon() {
    }

    /**
     * The context argument is not used; the first call creates the instance.
     */
    public static synchronized ProductSelectCommon getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProductSelectCommon();
        }
        return mInstance;
    }

    public Map<Integer, ProductInfoResp> getBuyNum() {
        // Returns the live map itself, so changes made through it change the cart.
        return mBuyNum;
    }

    /** 记下商品当前的购买数量（数量为 0 的商品仍留在购物车中） */
    public void updateBuyNum(ProductInfoResp product) {
        // A later call for the same id replaces the earlier object; the object passed in is stored
        // as is, not copied.
        mBuyNum.put(product.getId(), product);
    }
}
