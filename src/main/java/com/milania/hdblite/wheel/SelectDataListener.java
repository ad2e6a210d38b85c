package com.milania.hdblite.wheel;

/**
 * 日期/时间选择结果
 */
public interface SelectDataListener {
    /**
     * @param data 日期 "yyyy-MM-dd"（TimeDialog）或时间 "HH:mm"（HourTimeDialog），数字均补零
     * @param type 所选的年（TimeDialog）或小时（HourTimeDialog）
     */
    void returnData(String data, int type);
}
