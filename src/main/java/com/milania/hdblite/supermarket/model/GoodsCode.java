package com.milania.hdblite.supermarket.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's goods kept in memory, keyed by their bar code. Goods sold by weight (spu_type 2) are
 * also listed in fruits, all others in drinks.
 */
public class GoodsCode {

    private static GoodsCode instance;

    private final Map<String, Goods> good = new HashMap<>();
    private final List<Goods> drinks = new ArrayList<>();
    private final List<Goods> fruits = new ArrayList<>();

    private GoodsCode() {
    }

    public static synchronized GoodsCode getInstance() {
        if (instance == null) {
            instance = new GoodsCode();
        }
        return instance;
    }

    public Map<String, Goods> getGood() {
        return good;
    }

    public List<Goods> getDrinks() {
        return drinks;
    }

    public List<Goods> getFruits() {
        return fruits;
    }

    /**
     * Keeps one goods item under its code; a second item with the same code replaces the first in
     * the map.
     */
    public void add(String code, String img, String name, String id, float price, int inventory,
                    int spuType, int buyNumber) {
        Goods goods = new Goods(id, String.valueOf(price), buyNumber);
        goods.setFood_code(code);
        goods.setBig_img(img);
        goods.setFood_name(name);
        goods.setInventory(String.valueOf(inventory));
        goods.setSpu_type(spuType);
        good.put(code, goods);
        if (spuType == 2) {
            fruits.add(goods);
        } else {
            drinks.add(goods);
        }
    }
}
