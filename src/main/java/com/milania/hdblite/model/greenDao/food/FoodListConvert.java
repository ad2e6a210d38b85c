package com.milania.hdblite.model.greenDao.food;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milania.hdblite.model.FoodList;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Maps the cached dishes (grouped by tag) to and from JSON text for the DATA column.
 */
public class FoodListConvert implements PropertyConverter<List<FoodList>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<FoodList> convertToEntityProperty(String string) {
        return gson.fromJson(string, new TypeToken<List<FoodList>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<FoodList> value) {
        return gson.toJson(value);
    }
}
