/*
 * Holds the ordering cart for every table in one process-wide instance. updateBuyNum adds, updates
 * or drops a dish per table and mirrors it into the current-selection map. The read methods derive
 * lists, counts and totals from the per-table map, and batchUpdatePrice rewrites prices in place.
 * Both maps hold the same copied object for a dish, so a price change made through one is seen in
 * the other. Only getInstance is synchronized; the maps themselves are a plain HashMap and
 * LinkedHashMap.
 */
package com.milania.hdblite.common;

import android.content.Context;

import com.milania.hdblite.model.CommodityResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 点菜车：各餐台已选的菜品及数量（按餐台 id，再按菜品 id，保持点选顺序），
 * 以及当前正在点选的菜品（selMap）
 */
public class FoodSelectCommon {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FoodSelectCommon mInstance;

    /** 餐台 id → (菜品 id → 菜品，含数量与单价) */
    private final Map<String, LinkedHashMap<String, CommodityResponse>> mBuyMap = new HashMap<>();
    /** 当前点选中的菜品：菜品 id → 菜品 */
    private final Map<String, CommodityResponse> mSelMap = new LinkedHashMap<>();

    private FoodSelectCommon() {
    }

    /**
     * The context argument is not used; the first call creates the instance and every later call
     * returns it.
     */
    public static synchronized FoodSelectCommon getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FoodSelectCommon();
        }
        return mInstance;
    }

    /**
     * 记下该餐台某菜品的数量：数量大于 0 时加入或更新（存一份副本，菜单上同一菜品为别的餐台改数量时不受影响），为 0 时移出
     */
    public void updateBuyNum(CommodityResponse food, String tableId) {
        LinkedHashMap<String, CommodityResponse> foods = mBuyMap.get(tableId);
        // A count of zero or below takes the removal branch, so a table keeps only dishes with a
        // positive count.
        if (food.getBuyNumber() > 0) {
            if (foods == null) {
                foods = new LinkedHashMap<>();
                mBuyMap.put(tableId, foods);
            }
            // The copy is made before storing, so later setBuyNumber calls on the menu's object
            // leave the cart unchanged. A put under an existing id replaces the earlier copy but
            // keeps its place in the LinkedHashMap's order.
            food = food.copy();
            foods.put(food.getId(), food);
            mSelMap.put(food.getId(), food);
        } else {
            if (foods != null) {
                // An emptied per-table map stays in place after its last dish goes;
                // getCommsBuyList then returns an empty list for that table.
                foods.remove(food.getId());
            }
            mSelMap.remove(food.getId());
        }
    }

    /** 该餐台已选的菜品（新列表），没有时为空列表 */
    public List<CommodityResponse> getCommsBuyList(String tableId) {
        LinkedHashMap<String, CommodityResponse> foods = mBuyMap.get(tableId);
        // The list is new, so adding to or removing from it leaves the cart alone, but its
        // elements are the stored dish objects themselves.
        return foods == null ? new ArrayList<CommodityResponse>() : new ArrayList<>(foods.values());
    }

    /** 该餐台某菜品已选的数量，未选时为 0 */
    public int getBuyNum(String tableId, String foodId) {
        LinkedHashMap<String, CommodityResponse> foods = mBuyMap.get(tableId);
        CommodityResponse food = foods == null ? null : foods.get(foodId);
        return food == null ? 0 : food.getBuyNumber();
    }

    /** 该餐台已选的总份数 */
    public int getBuyCount(String tableId) {
        int count = 0;
        // Example: dishes with counts 2 and 3 give 5.
        for (CommodityResponse food : getCommsBuyList(tableId)) {
            count += food.getBuyNumber();
        }
        return count;
    }

    /** 该餐台已选菜品的总价：数量 × 单价之和 */
    public double getBuyTotal(String tableId) {
        double total = 0d;
        for (CommodityResponse food : getCommsBuyList(tableId)) {
            // Example: 2 × 12.5 + 1 × 8.0 = 33.0, summed as doubles.
            total += food.getBuyNumber() * food.getPrice();
        }
        return total;
    }

    /**
     * 按服务器返回的新价格更新该餐台已选菜品的单价（food_id 与菜品 id 比较，不分大小写）
     */
    public void batchUpdatePrice(List<CommodityResponse> prices, String tableId) {
        LinkedHashMap<String, CommodityResponse> foods = mBuyMap.get(tableId);
        if (foods == null || prices == null) {
            return;
        }
        // Each price entry is checked against every dish of the table. Every dish whose id matches
        // the entry's food_id, ignoring case, takes the new price. Dishes with a null id, or with
        // no matching entry, keep their old price.
        for (CommodityResponse price : prices) {
            for (CommodityResponse food : foods.values()) {
                if (food.getId() != null && food.getId().equalsIgnoreCase(price.getFood_id())) {
                    food.setPrice(price.getPrice());
                }
            }
        }
    }

    /** 清空该餐台的已选菜品 */
    public void clearBuyNum(String tableId) {
        // Leaves the current-selection map as it is.
        mBuyMap.remove(tableId);
    }

    /** 清空所有餐台的已选菜品 */
    public void clearBuyNum() {
        // Unlike the per-table overload, this also empties the current-selection map.
        mBuyMap.clear();
        mSelMap.clear();
    }

    /** 清空当前点选中的菜品 */
    public void clearSelMap() {
        mSelMap.clear();
    }
}
