/*
 * Drives Bluetooth printing under Robolectric. It covers the 打印机管理 switch and discovery, pairing
 * and connecting a found device into slot 0 of the Gprinter service, and the test page. It also
 * covers MainService printing a shop's receipt job once, stopping when no printer is connected,
 * and retrying when the print service's binder throws. Output is read back from
 * GpPrintService.getPrintedData(), and server.state holds the shops and print jobs. PrintTestBase
 * binds the print service before each test, then closes its ports and resets MainService's static
 * conTime and istop after. The tests depend on that reset because this state outlives a single
 * test.
 */
package com.milania.hdblite.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gprinter.aidl.GpService;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.milania.hdblite.DialogActivity;
import com.milania.hdblite.PrinterManageActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.service.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

/** Bluetooth printing: the switch, discovery, connecting through the Gprinter SDK, the test page and the receipts. */
public class BluetoothPrintTest extends PrintTestBase {

    /**
     * The address the shadow adapter hands out for the printer; receiptsArePrintedOnce opens port
     * 0 on it directly.
     */
    static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Joins every recorded print buffer decoded as GBK so the Chinese text can be searched.
     * Command bytes decode to noise but do not stop a contains check.
     */
    static String printed() throws Exception {
        StringBuilder all = new StringBuilder();
        for (byte[] data : GpPrintService.getPrintedData()) {
            all.append(new String(data, "GBK"));
        }
        return all.toString();
    }

    @Test
    public void discoversConnectsAndPrintsTheTestPage() throws Exception {
        // Bluetooth must be enabled for the switch to start discovery.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterManageActivity screen = openPrinters();
        ((View) screen.findViewById(R.id.lanya_tbtn)).performClick();
        // Turning the switch on is saved in DbConfig and starts discovery on the default adapter.
        assertTrue(new DbConfig(app).isBluetooth());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("GP-58MB");
        // setCreatedBond(true) makes the shadow device's createBond return true.
        shadowOf(device).setCreatedBond(true);
        // ACTION_FOUND is the broadcast discovery uses to report a device. Idling the main looper
        // delivers it to the screen, which then counts one device in the hint.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = (TextView) screen.findViewById(R.id.tv_bluetooth_hint);
        assertEquals("查找中...\n发现1台蓝牙设备", hint.getText().toString());

        ListView found = (ListView) screen.findViewById(R.id.discover_bluetooth_list);
        ListView slots = (ListView) screen.findViewById(R.id.listView_connect);
        // The slot list gets its adapter only after the print service is bound; clicking a found
        // row before then would have no slot to fill.
        waitFor("the printer service", () -> slots.getAdapter() != null);
        found.performItemClick(rows(found).get(0), 0, 0);
        assertEquals("the new printer is paired", BluetoothDevice.BOND_BONDED, device.getBondState());
        // slot 0's row: the device's name, and 断开 once connected
        Map<?, ?> slot = (Map<?, ?>) slots.getAdapter().getItem(0);
        // Slot rows are maps: status turns to 断开 once connected, and titel holds the device name.
        // The port parameters for printer 0 are saved with the address.
        waitFor("the connection", () -> "断开".equals(slot.get("status")));
        assertEquals("GP-58MB", slot.get("titel"));
        assertEquals(ADDRESS, new PortParamDataBase(app).queryPortParamDataBase("0").getBluetoothAddr());
        // connected: the receipts service is started
        assertNotNull(startedService(MainService.class));

        // A long press on slot 0 prints its test page, found by the text 打印机1 测试页 in the decoded
        // output.
        slots.getOnItemLongClickListener().onItemLongClick(slots, null, 0, 0);
        waitFor("the test page", () -> printed().contains("打印机1 测试页"));
    }

    /** From the start: a shop that prints by Bluetooth starts MainService, which prints each receipt once. */
    @Test
    public void receiptsArePrintedOnce() throws Exception {
        // Shop 1 gets a print_url and the Bluetooth flag is set, the setup under which login is
        // expected to start MainService.
        server.state.shop("1").addProperty("print_url", "http://www.shop.example/print/1");
        new DbConfig(app).setBluetooth(true);
        // Port 0 is opened on ADDRESS before login, so a printer is connected when the service
        // runs.
        GpService.Stub.asInterface(printer).openPort(0, 4, ADDRESS, 0);
        addJob("1", "A1桌 宫保鸡丁x2 可乐x1 合计61.00")
                .addProperty("order_qrcode", "http://www.waiter-server.example/waiter/order/qrcodeImage?order_id=1001");
        // The recorded buffers persist across tests, so counts are taken relative to this one.
        int before = GpPrintService.getPrintedData().size();

        login(WAITER, WAITER_PASSWORD);
        Intent start = startedService(MainService.class);
        // Login only records the service start, so the service is built from that intent and
        // started by hand. Three seconds of clock then let its scheduled work run.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the receipt", () -> printed().contains("A1桌 宫保鸡丁x2 可乐x1 合计61.00"));
        // The job is marked printed on the server, and exactly one buffer is added for it.
        assertEquals("1", server.state.find("print_jobs", "id", "1").get("printed").getAsString());
        assertEquals(before + 1, GpPrintService.getPrintedData().size());
        // with the order's QR code as a raster image (GS v 0)
        assertTrue(new String(GpPrintService.getPrintedData().get(before), "ISO-8859-1").contains("\u001dv0"));

        // the service runs again (the printer reconnected): the receipt is not printed twice
        service.destroy();
        // Port 0 is reopened before the second run of the service.
        GpService.Stub.asInterface(printer).openPort(0, 4, ADDRESS, 0);
        service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // For 1.5 s of real time the main looper is idled every 50 ms, so work posted from
        // background threads gets to run. The buffer count must still be before + 1 afterwards.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before + 1, GpPrintService.getPrintedData().size());
        service.destroy();
    }

    /** The printer is off: the receipts service stops and asks for a printer; 是 opens 打印机管理. */
    @Test
    public void anOfflinePrinterStopsTheServiceAndAsksForAPrinter() throws Exception {
        // No port is opened in this test, so no printer is connected when the service runs.
        server.state.shop("1").addProperty("print_url", "http://www.shop.example/print/1");
        new DbConfig(app).setBluetooth(true);
        login(WAITER, WAITER_PASSWORD);
        Robolectric.buildService(MainService.class, startedService(MainService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of clock, MainService has set its static istop and stopped itself.
        assertTrue(MainService.istop);
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Started activities queue up; entries are skipped until the DialogActivity one is
        // reached.
        Intent ask = shadowOf(app).getNextStartedActivity();
        while (!DialogActivity.class.getName().equals(ask.getComponent().getClassName())) {
            ask = shadowOf(app).getNextStartedActivity();
        }
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        // The positive button is expected to start PrinterManageActivity.
        dialog.findViewById(R.id.btnAlertDialogPositive).performClick();
        waitForStart(dialog, PrinterManageActivity.class);
    }

    /** The printer service's binder fails (its process died): the receipts service retries later. */
    @Test
    public void aFailingPrinterServiceIsRetriedLater() throws Exception {
        server.state.shop("1").addProperty("print_url", "http://www.shop.example/print/1");
        new DbConfig(app).setBluetooth(true);
        // This binder replaces the one bindPrinter registered, and each of its methods throws
        // RemoteException.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), new GpService.Stub() {
            public int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException {
                throw new RemoteException();
            }
            public void closePort(int printerId) throws RemoteException {
                throw new RemoteException();
            }
            public int getPrinterConnectStatus(int printerId) throws RemoteException {
                throw new RemoteException();
            }
            public int queryPrinterStatus(int printerId, int timeout) throws RemoteException {
                throw new RemoteException();
            }
            public int getPrinterCommandType(int printerId) throws RemoteException {
                throw new RemoteException();
            }
            public int sendEscCommand(int printerId, String base64) throws RemoteException {
                throw new RemoteException();
            }
        });
        login(WAITER, WAITER_PASSWORD);
        Robolectric.buildService(MainService.class, startedService(MainService.class)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The service does not stop here; it leaves an alarm scheduled with AlarmManager for a
        // later attempt.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
