package com.milania.hdblite.model.greenDao.selectFood;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milania.hdblite.model.CommodityResponse;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Maps the cached dishes for ordering to and from JSON text for the DATA column.
 */
public class CommodityListConvert implements PropertyConverter<List<CommodityResponse>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<CommodityResponse> convertToEntityProperty(String string) {
        return gson.fromJson(string, new TypeToken<List<CommodityResponse>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<CommodityResponse> value) {
        return gson.toJson(value);
    }
}
