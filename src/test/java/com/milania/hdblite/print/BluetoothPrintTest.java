package com.milania.hdblite.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gprinter.aidl.GpService;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.milania.hdblite.PrinterManageActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.service.MainService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/** Bluetooth printing: the switch, discovery, connecting through the Gprinter SDK, the test page and the receipts. */
public class BluetoothPrintTest extends PrintTestBase {

    static final String ADDRESS = "00:11:22:33:44:55";

    static String printed() throws Exception {
        StringBuilder all = new StringBuilder();
        for (byte[] data : GpPrintService.getPrintedData()) {
            all.append(new String(data, "GBK"));
        }
        return all.toString();
    }

    @Test
    public void discoversConnectsAndPrintsTheTestPage() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterManageActivity screen = openPrinters();
        ((View) screen.findViewById(R.id.lanya_tbtn)).performClick();
        assertTrue(new DbConfig(app).isBluetooth());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("GP-58MB");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = (TextView) screen.findViewById(R.id.tv_bluetooth_hint);
        assertEquals("查找中...\n发现1台蓝牙设备", hint.getText().toString());

        ListView found = (ListView) screen.findViewById(R.id.discover_bluetooth_list);
        ListView slots = (ListView) screen.findViewById(R.id.listView_connect);
        waitFor("the printer service", () -> slots.getAdapter() != null);
        found.performItemClick(rows(found).get(0), 0, 0);
        waitFor("the connection", () -> "断开".equals(((android.widget.Button) ((android.view.ViewGroup) rows(slots).get(0)).getChildAt(1)).getText().toString()));
        assertEquals(ADDRESS, new PortParamDataBase(app).queryPortParamDataBase("0").getBluetoothAddr());
        assertTrue(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) rows(slots).get(0)).getChildAt(0)).getChildAt(0)).getText().toString().equals("GP-58MB"));
        // connected: the receipts service is started
        assertNotNull(startedService(MainService.class));

        slots.getOnItemLongClickListener().onItemLongClick(slots, null, 0, 0);
        waitFor("the test page", () -> printed().contains("打印机1 测试页"));
    }

    /** From the start: a shop that prints by Bluetooth starts MainService, which prints each receipt once. */
    @Test
    public void receiptsArePrintedOnce() throws Exception {
        server.state.shop("1").addProperty("print_url", "http://www.shop.example/print/1");
        new DbConfig(app).setBluetooth(true);
        GpService.Stub.asInterface(printer).openPort(0, 4, ADDRESS, 0);
        addJob("1", "A1桌 宫保鸡丁x2 可乐x1 合计61.00");
        int before = GpPrintService.getPrintedData().size();

        login(WAITER, WAITER_PASSWORD);
        Intent start = startedService(MainService.class);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the receipt", () -> printed().contains("A1桌 宫保鸡丁x2 可乐x1 合计61.00"));
        assertEquals("1", server.state.find("print_jobs", "id", "1").get("printed").getAsString());
        assertEquals(before + 1, GpPrintService.getPrintedData().size());

        // the service runs again (the printer reconnected): the receipt is not printed twice
        service.destroy();
        GpService.Stub.asInterface(printer).openPort(0, 4, ADDRESS, 0);
        service = Robolectric.buildService(MainService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before + 1, GpPrintService.getPrintedData().size());
        service.destroy();
    }
}
