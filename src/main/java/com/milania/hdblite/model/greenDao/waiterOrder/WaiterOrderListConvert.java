/*
 * Converts an OrderList to and from JSON text with fastjson, for the DAO's DATA column, in the
 * same way as the info converter.
 */
package com.milania.hdblite.model.greenDao.waiterOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hdblite.model.OrderList;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WaiterOrderListConvert implements PropertyConverter<OrderList, String> {
    @Override
    public OrderList convertToEntityProperty(String string) {
        // Called by the DAO only for non-NULL DATA values.
        return JSON.parseObject(string, OrderList.class);
    }

    @Override
    public String convertToDatabaseValue(OrderList orderList) {
        return JSON.toJSONString(orderList);
    }
}
