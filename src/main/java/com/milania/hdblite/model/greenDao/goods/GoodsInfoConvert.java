package com.milania.hdblite.model.greenDao.goods;

import com.google.gson.Gson;
import com.milania.hdblite.model.GoodsBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Maps the goods list's InfoBean to and from JSON text for the INFO column.
 */
public class GoodsInfoConvert implements PropertyConverter<GoodsBean.InfoBean, String> {

    private final Gson gson = new Gson();

    @Override
    public GoodsBean.InfoBean convertToEntityProperty(String string) {
        return gson.fromJson(string, GoodsBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(GoodsBean.InfoBean value) {
        return gson.toJson(value);
    }
}
