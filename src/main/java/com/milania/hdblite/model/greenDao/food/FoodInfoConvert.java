package com.milania.hdblite.model.greenDao.food;

import com.google.gson.Gson;
import com.milania.hdblite.model.FoodBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Maps the dish list's InfoBean to and from JSON text for the INFO column.
 */
public class FoodInfoConvert implements PropertyConverter<FoodBean.InfoBean, String> {

    private final Gson gson = new Gson();

    @Override
    public FoodBean.InfoBean convertToEntityProperty(String string) {
        return gson.fromJson(string, FoodBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(FoodBean.InfoBean value) {
        return gson.toJson(value);
    }
}
