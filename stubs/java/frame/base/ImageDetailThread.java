/*
 * Small replacement for frame.base.ImageDetailThread (an outside helper library that no registry
 * reachable here serves): a thread that downloads one picture into a temporary file and then
 * sends the handler Message{what = 888, obj = the file's path}, or obj = null when the download
 * failed. After stopRun() it sends nothing.
 */
package frame.base;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDetailThread extends Thread {

    private static final int MSG_IMAGE_DONE = 888;

    private static final int TIMEOUT_MS = 15000;

    private final Handler handler;
    private final String url;
    private volatile boolean stopped;

    public ImageDetailThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    public void stopRun() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        String path = download();
        if (!stopped) {
            handler.obtainMessage(MSG_IMAGE_DONE, path).sendToTarget();
        }
    }

    private String download() {
        HttpURLConnection conn = null;
        File file = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            file = File.createTempFile("img", ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return stopped ? null : file.getAbsolutePath();
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
