/*
 * Stand-in for PortParametersChild of the Gprinter SDK's sample code (not served by any registry
 * reachable here): port settings plus the name of the Bluetooth device chosen for the slot.
 */
package com.gprinter.sample;

import com.gprinter.io.PortParameters;

public class PortParametersChild extends PortParameters {

    String bluetoothName = "";

    public void setBluetoothName(String name) {
        bluetoothName = name;
    }
}
