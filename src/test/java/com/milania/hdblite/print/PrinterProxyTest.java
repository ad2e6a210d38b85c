package com.milania.hdblite.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.service.JobWakeUpService;
import com.milania.hdblite.service.MainService;
import com.milania.hdblite.service.PrinterProxyService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The printer proxy (network printers on port 9100), the receiver's actions and the wake-up job. */
public class PrinterProxyTest extends PrintTestBase {

    /**
     * MainActivity starts the proxy; it fetches the shop's jobs and sends each to its printer's
     * address on port 9100. The charset name it writes with is one of the hidden strings, so no
     * byte reaches the printer and each send is reported as failed (print_status "0") and its
     * connection closed; the job is handed out and sent again on the next round. A job whose id
     * holds a dash is reported too.
     */
    @Test
    public void sendsJobsToTheirPrinterAndReportsFailedSends() throws Exception {
        addPrinter("1", "前台打印机", HERE, 1);
        addJob("1", "A1桌 宫保鸡丁x2 可乐x1 合计61.00");
        JsonObject dashed = addJob("2-1", "A2桌 拍黄瓜x1 合计12.00");
        AtomicInteger connections = new AtomicInteger();
        AtomicInteger ended = new AtomicInteger();
        AtomicInteger bytes = new AtomicInteger();
        try (ServerSocket listener = new ServerSocket(9100, 5, InetAddress.getByName(HERE))) {
            Thread printerThread = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = listener.accept();
                        connections.incrementAndGet();
                        s.setSoTimeout(300);
                        InputStream in = s.getInputStream();
                        try {
                            while (in.read() >= 0) {
                                bytes.incrementAndGet();
                            }
                            ended.incrementAndGet();
                        } catch (SocketTimeoutException e) {
                            // the proxy left the connection open
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            printerThread.start();

            new DbConfig(app).setPrinterProxy(true);
            login(WAITER, WAITER_PASSWORD);
            Intent start = startedService(PrinterProxyService.class);
            Robolectric.buildService(PrinterProxyService.class, start).create().startCommand(0, 1);
            // the proxy schedules its wake-up job
            assertNotNull(startedService(JobWakeUpService.class));

            JsonObject job = server.state.find("print_jobs", "id", "1");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor("the reports", () -> job.has("failures") && dashed.has("failures"));
            assertEquals("0", job.get("print_status").getAsString());
            assertEquals("0", dashed.get("print_status").getAsString());
            waitFor("the printer's connections closed", () -> ended.get() == 2);
            assertEquals(2, connections.get());
            assertEquals(0, bytes.get());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            waitFor("the second round", () -> job.get("failures").getAsInt() == 2 && dashed.get("failures").getAsInt() == 2);
            waitFor("the printer's next connections", () -> connections.get() == 4);
            assertEquals("0", job.get("printed").getAsString());
        }
    }

    /** Receiver's actions start and stop the two services; the wake-up job starts the proxy. */
    @Test
    public void receiverAndWakeUpJobRunTheServices() throws Exception {
        login(WAITER, WAITER_PASSWORD);
        DbConfig config = new DbConfig(app);
        String[][] actions = {
                {"startNewsService", "start", MainService.class.getName()},
                {"stopNewsService", "stop", MainService.class.getName()},
                {"fromNewsService", "start", MainService.class.getName()},
                {"sendprint.hbd.startNewsService", "start", PrinterProxyService.class.getName()},
                {"sendprint.hbd.stopNewsService", "stop", PrinterProxyService.class.getName()},
                {"sendprint.hbd.fromNewsService", "start", PrinterProxyService.class.getName()},
        };
        for (String[] a : actions) {
            app.sendBroadcast(new Intent(app, Receiver.class).setAction(a[0]));
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = "start".equals(a[1]) ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            assertEquals(a[0], a[2], i.getComponent().getClassName());
        }
        // the clock tick keeps the proxy in step with its switch
        config.setPrinterProxy(true);
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrinterProxyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        config.setPrinterProxy(false);
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PrinterProxyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the wake-up job: scheduled when started, it starts the proxy while its switch is on
        config.setPrinterProxy(true);
        JobWakeUpService wake = Robolectric.buildService(JobWakeUpService.class).create().startCommand(0, 1).get();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(JobWakeUpService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts
        }
        wake.onStartJob(null);
        assertEquals(PrinterProxyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
