package com.milania.hdblite.print;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.gprinter.aidl.GpService;
import com.gprinter.service.GpPrintService;
import com.milania.hdblite.AppTestBase;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.PrinterManageActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.service.MainService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The printers' way in: login → menu → settings → printers; the Gprinter stand-in bound as the host binds it. */
abstract class PrintTestBase extends AppTestBase {

    /** This machine's loopback address, where the test's own network printer listens. */
    static final String HERE = System.getProperty("server.address", "127.0.0.1");

    Application app;
    IBinder printer;

    @Before
    public void bindPrinter() {
        app = RuntimeEnvironment.getApplication();
        printer = Robolectric.setupService(GpPrintService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class), printer);
    }

    /** The printer is one device for the whole run: its slots are closed again after each test. */
    @After
    public void closePorts() throws Exception {
        for (int i = 0; i < 3; i++) {
            GpService.Stub.asInterface(printer).closePort(i);
        }
        MainService.conTime = 0;
        MainService.istop = false;
    }

    MainActivity main;

    PrinterManageActivity openPrinters() throws Exception {
        main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.chi_printer).performClick();
        return Robolectric.buildActivity(PrinterManageActivity.class, waitForStart(main, PrinterManageActivity.class)).setup().get();
    }

    JsonObject addPrinter(String id, String name, String ip, int isSubmenu) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("shop_id", "1");
        p.addProperty("name", name);
        p.addProperty("ip", ip);
        p.addProperty("type_id", 1);
        p.addProperty("is_submenu", isSubmenu);
        server.state.list("printers").add(p);
        return p;
    }

    /** A print job as the order details record it (printOrderAgain). */
    JsonObject addJob(String id, String content) {
        JsonObject job = new JsonObject();
        job.addProperty("id", id);
        job.addProperty("shop_id", "1");
        job.addProperty("order_id", "1001");
        job.addProperty("content", content);
        job.addProperty("order_qrcode", "");
        job.addProperty("printed", 0);
        server.state.list("print_jobs").add(job);
        return job;
    }

    /** The rows a list shows, laid out as on screen. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** The next service started with the given class, or null. */
    Intent startedService(Class<?> service) {
        Intent i = shadowOf(app).getNextStartedService();
        while (i != null && !service.getName().equals(i.getComponent().getClassName())) {
            i = shadowOf(app).getNextStartedService();
        }
        return i;
    }
}
