/*
 * Stand-in for GpPrintService of the Gprinter SDK (not served by any registry reachable here).
 * The printer is a device, so this is a plain stand-in: its GpService binder answers as a
 * Gprinter that is there. openPort opens the slot and broadcasts "action.connect.status" with
 * connect.status 2 (connecting) and then 5 (valid printer); the slot then reports connected (3)
 * and ready (0). closePort broadcasts 0. sendEscCommand accepts the Base64 ESC/POS bytes of an
 * open slot; they are logged and kept as what the printer was sent (getPrintedData()). A
 * broadcast "action.print.testpage" prints a short test page on an open slot.
 * The slots' state is shared by every binding, as one device is.
 */
package com.gprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GpPrintService extends Service {

    private static final String TAG = "GpPrintService";
    private static final String ACTION_CONNECT_STATUS = "action.connect.status";
    private static final String ACTION_TEST_PAGE = "action.print.testpage";
    private static final int PRINTER_COUNT = 3;
    private static final int PORT_BLUETOOTH = 4;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_VALID_PRINTER = 5;
    private static final int STATUS_OFFLINE = 0x01;

    private static final boolean[] sOpen = new boolean[PRINTER_COUNT];
    private static final List<byte[]> sPrinted = new ArrayList<byte[]>();

    private final BroadcastReceiver mTestPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("printer.id", 0);
            EscCommand esc = new EscCommand();
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addText("打印机" + (id + 1) + " 测试页");
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 3);
            print(id, toBytes(esc.getCommand()));
        }
    };

    private final GpService.Stub mBinder = new GpService.Stub() {
        @Override
        public int openPort(int printerId, int portType, String deviceName, int portNumber) {
            if (!validSlot(printerId) || portType != PORT_BLUETOOTH || deviceName == null
                    || !BluetoothAdapter.checkBluetoothAddress(deviceName)) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            synchronized (sOpen) {
                if (sOpen[printerId]) {
                    return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
                }
                // Marks the slot open at once without connecting to any device, unlike the SDK's
                // service, which opens a Bluetooth link to the printer at this address.
                sOpen[printerId] = true;
            }
            Log.i(TAG, "port " + printerId + " opened to " + deviceName);
            sendStatus(printerId, STATE_CONNECTING);
            sendStatus(printerId, STATE_VALID_PRINTER);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }

        @Override
        public void closePort(int printerId) {
            if (!validSlot(printerId)) {
                return;
            }
            synchronized (sOpen) {
                sOpen[printerId] = false;
            }
            Log.i(TAG, "port " + printerId + " closed");
            sendStatus(printerId, STATE_NONE);
        }

        @Override
        public int getPrinterConnectStatus(int printerId) {
            return isOpen(printerId) ? STATE_CONNECTED : STATE_NONE;
        }

        @Override
        public int queryPrinterStatus(int printerId, int timeout) {
            // The timeout is ignored and no printer is asked. The SDK's service queries the
            // printer itself and waits up to the timeout.
            return isOpen(printerId) ? 0 : STATUS_OFFLINE;
        }

        @Override
        public int getPrinterCommandType(int printerId) {
            // Always ESC/POS in this stub, whatever slot is asked. The SDK's service reports the
            // command type of the connected printer.
            return 0;
        }

        @Override
        public int sendEscCommand(int printerId, String base64) {
            if (!isOpen(printerId)) {
                return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
            }
            byte[] data;
            try {
                data = Base64.decode(base64, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return GpCom.ERROR_CODE.FAILED.ordinal();
            }
            print(printerId, data);
            return GpCom.ERROR_CODE.SUCCESS.ordinal();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_TEST_PAGE);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mTestPageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mTestPageReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mTestPageReceiver);
        super.onDestroy();
    }

    /** Everything the printers were sent, oldest first. */
    public static List<byte[]> getPrintedData() {
        synchronized (sPrinted) {
            return new ArrayList<byte[]>(sPrinted);
        }
    }

    private static boolean validSlot(int printerId) {
        return printerId >= 0 && printerId < PRINTER_COUNT;
    }

    private static boolean isOpen(int printerId) {
        synchronized (sOpen) {
            return validSlot(printerId) && sOpen[printerId];
        }
    }

    private static void print(int printerId, byte[] data) {
        if (!isOpen(printerId)) {
            return;
        }
        synchronized (sPrinted) {
            // The bytes are kept in memory and logged only, whereas the SDK's service writes them
            // to the printer's port.
            sPrinted.add(data);
        }
        Log.i(TAG, "printer " + printerId + " got " + data.length + " bytes");
    }

    private static byte[] toBytes(Vector<Byte> command) {
        byte[] bytes = new byte[command.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = command.get(i);
        }
        return bytes;
    }

    private void sendStatus(int printerId, int status) {
        Intent intent = new Intent(ACTION_CONNECT_STATUS);
        intent.putExtra("connect.status", status);
        intent.putExtra("printer.id", printerId);
        sendBroadcast(intent);
    }
}
