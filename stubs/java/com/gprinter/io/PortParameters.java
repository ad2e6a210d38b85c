/*
 * Stand-in for PortParameters of the Gprinter SDK (not served by any registry reachable here):
 * the settings of one printer port. Port type 4 is Bluetooth.
 */
package com.gprinter.io;

public class PortParameters {

    private boolean portOpenState;
    private int portType;
    private String ipAddr = "";
    private int portNumber;
    private String bluetoothAddr = "";
    private String usbDeviceName = "";

    public boolean getPortOpenState() {
        return portOpenState;
    }

    public void setPortOpenState(boolean open) {
        portOpenState = open;
    }

    public int getPortType() {
        return portType;
    }

    public void setPortType(int type) {
        portType = type;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ip) {
        ipAddr = ip;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(int number) {
        portNumber = number;
    }

    public String getBluetoothAddr() {
        return bluetoothAddr;
    }

    public void setBluetoothAddr(String addr) {
        bluetoothAddr = addr;
    }

    public String getUsbDeviceName() {
        return usbDeviceName;
    }

    public void setUsbDeviceName(String name) {
        usbDeviceName = name;
    }
}
