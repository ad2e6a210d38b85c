/*
 * Converts the cached goods list to and from the DATA column's text; GreenGoodsBeanDao calls it
 * for every bound or read row.
 */
package com.milania.hdblite.model.greenDao.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milania.hdblite.supermarket.model.Goods;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Maps the cached goods to and from JSON text for the DATA column.
 */
public class GoodsListConvert implements PropertyConverter<List<Goods>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<Goods> convertToEntityProperty(String string) {
        // The anonymous TypeToken subclass keeps the List<Goods> element type at runtime, so Gson
        // builds Goods objects rather than generic maps.
        return gson.fromJson(string, new TypeToken<List<Goods>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<Goods> value) {
        return gson.toJson(value);
    }
}
