/*
 * Stand-in for PortParamDataBase of the Gprinter SDK (not served by any registry reachable here):
 * keeps each printer slot's port settings, by slot id, in the app's preferences.
 */
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

public class PortParamDataBase {

    private static final String PREFS = "gprinter_port_params";

    private final SharedPreferences prefs;

    public PortParamDataBase(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved settings of the slot, or empty settings if none are saved. Never null. */
    public PortParameters queryPortParamDataBase(String id) {
        PortParameters param = new PortParameters();
        param.setPortType(prefs.getInt(id + ".type", 0));
        param.setIpAddr(prefs.getString(id + ".ip", ""));
        param.setPortNumber(prefs.getInt(id + ".port", 0));
        param.setBluetoothAddr(prefs.getString(id + ".bluetooth", ""));
        param.setUsbDeviceName(prefs.getString(id + ".usb", ""));
        return param;
    }

    public void insertPortParam(int id, PortParameters param) {
        prefs.edit()
                .putInt(id + ".type", param.getPortType())
                .putString(id + ".ip", param.getIpAddr())
                .putInt(id + ".port", param.getPortNumber())
                .putString(id + ".bluetooth", param.getBluetoothAddr())
                .putString(id + ".usb", param.getUsbDeviceName())
                .apply();
    }

    public void deleteDataBase(String id) {
        prefs.edit()
                .remove(id + ".type")
                .remove(id + ".ip")
                .remove(id + ".port")
                .remove(id + ".bluetooth")
                .remove(id + ".usb")
                .apply();
    }
}
