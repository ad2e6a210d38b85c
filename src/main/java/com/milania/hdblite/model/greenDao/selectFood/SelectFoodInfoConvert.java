package com.milania.hdblite.model.greenDao.selectFood;

import com.google.gson.Gson;
import com.milania.hdblite.model.SelectFoodBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Maps the ordering dish list's InfoBean to and from JSON text for the INFO column.
 */
public class SelectFoodInfoConvert implements PropertyConverter<SelectFoodBean.InfoBean, String> {

    private final Gson gson = new Gson();

    @Override
    public SelectFoodBean.InfoBean convertToEntityProperty(String string) {
        return gson.fromJson(string, SelectFoodBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(SelectFoodBean.InfoBean value) {
        return gson.toJson(value);
    }
}
