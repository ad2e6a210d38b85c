/*
 * Converts the order info object to and from JSON text with fastjson, for the DAO's INFO column.
 */
package com.milania.hdblite.model.greenDao.waiterOrder;

import com.alibaba.fastjson.JSON;
import com.milania.hdblite.model.MulitOrderBean;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WaiterOrderBeanConvert  implements PropertyConverter<MulitOrderBean.InfoBean, String> {

    @Override
    public MulitOrderBean.InfoBean convertToEntityProperty(String string) {
        // The DAO calls this only for non-NULL INFO values.
        return JSON.parseObject(string, MulitOrderBean.InfoBean.class);
    }

    @Override
    public String convertToDatabaseValue(MulitOrderBean.InfoBean infoBean) {
        return JSON.toJSONString(infoBean);
    }
}
