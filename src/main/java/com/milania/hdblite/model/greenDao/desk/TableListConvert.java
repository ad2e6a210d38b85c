/*
 * Converts the whole table list to one JSON string with Gson and parses it back into a list of
 * TableResponse.
 */
package com.milania.hdblite.model.greenDao.desk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milania.hdblite.model.TableResponse;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * Maps the cached table list to and from JSON text for the DATA column.
 */
public class TableListConvert implements PropertyConverter<List<TableResponse>, String> {

    private final Gson gson = new Gson();

    @Override
    public List<TableResponse> convertToEntityProperty(String string) {
        // The anonymous TypeToken subclass keeps the List<TableResponse> element type at runtime.
        // Parsing against plain List.class would give maps instead of TableResponse objects.
        return gson.fromJson(string, new TypeToken<List<TableResponse>>() {
        }.getType());
    }

    @Override
    public String convertToDatabaseValue(List<TableResponse> value) {
        return gson.toJson(value);
    }
}
