package com.milania.hdblite.model.greenDao.desk;

import com.google.gson.Gson;
import com.milania.hdblite.model.DeskBean;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Maps the table list's InfoBean to and from JSON text for the INFO column.
 */
public class DeskInfoConvert implements PropertyConverter<DeskBean.InfoBean, String> {

    private final Gson gson = new Gson();

    @Override
    public DeskBean.InfoBean convertToEntityProperty(String string) {
        return gson.fromJson(string, DeskBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(DeskBean.InfoBean value) {
        return gson.toJson(value);
    }
}
