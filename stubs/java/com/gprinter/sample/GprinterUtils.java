/*
 * Stand-in for GprinterUtils of the Gprinter SDK's sample code (not served by any registry
 * reachable here): the three printer slots' port settings, their check, and the rows that
 * ListViewAdapter shows for them.
 */
package com.gprinter.sample;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GprinterUtils {

    private static final int PRINTER_COUNT = 3;
    private static final int PORT_BLUETOOTH = 4;

    public static PortParametersChild[] mPortParams = new PortParametersChild[PRINTER_COUNT];

    static {
        for (int i = 0; i < PRINTER_COUNT; i++) {
            mPortParams[i] = new PortParametersChild();
        }
    }

    /**
     * One row per slot, with the keys "titel" (name), "info" (port), "status" (the button's text:
     * 连接 when closed, 断开 when open) and "btenable" ("enable" or "disable").
     */
    public static List<Map<String, Object>> getOperateItemData(Context context) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < PRINTER_COUNT; i++) {
            PortParametersChild param = mPortParams[i];
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("titel", TextUtils.isEmpty(param.bluetoothName) ? "打印机" + (i + 1) : param.bluetoothName);
            item.put("info", getPortParamInfoString(context, param));
            item.put("status", param.getPortOpenState() ? "断开" : "连接");
            item.put("btenable", "enable");
            list.add(item);
        }
        return list;
    }

    /** Only a Bluetooth port with a well-formed device address can be opened. */
    public static boolean CheckPortParamters(PortParametersChild param) {
        return param != null && param.getPortType() == PORT_BLUETOOTH
                && param.getBluetoothAddr() != null
                && BluetoothAdapter.checkBluetoothAddress(param.getBluetoothAddr());
    }

    public static String getPortParamInfoString(Context context, PortParametersChild param) {
        if (param.getPortType() == PORT_BLUETOOTH && !TextUtils.isEmpty(param.getBluetoothAddr())) {
            return "蓝牙 " + param.getBluetoothAddr();
        }
        return "未设置端口";
    }
}
