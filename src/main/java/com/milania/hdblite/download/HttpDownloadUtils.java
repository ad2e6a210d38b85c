/*
 * Downloads one file over HTTP on a new background thread and reports to a listener on the main
 * thread. sendDownloadRequest checks the network first. download then fetches the response, checks
 * the directory and free space, announces the size, and streams the body to disk while posting
 * kilobyte progress. It ends with onComplete or one onError code. Every callback is posted through
 * the main-looper Handler and reads mListener when it runs, so setting a new listener redirects
 * callbacks still waiting in the queue.
 */
package com.milania.hdblite.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milania.hdblite.util.NetWorkUtils;
import com.landatia.library.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载（用于新版本安装包）：下载到 SDCardUtil.getSDCardPath + dir + fileName，
 * 过程通过 HttpDwonloadListener 在主线程回调。目录建不出来时报 -2（无存储卡）
 */
public class HttpDownloadUtils {
    /**
     * These values match the codes the listener documents; -1 is posted before any thread starts.
     */
    private static final int ERROR_NO_NETWORK = -1;
    private static final int ERROR_NO_SDCARD = -2;
    private static final int ERROR_SDCARD_FULL = -3;
    private static final int ERROR_DOWNLOAD = 2;

    private static HttpDownloadUtils mInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Connecting fails after 10 seconds and a stall between reads after 60; either failure
     * surfaces as an IOException and error 2.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private HttpDwonloadListener mListener;

    private HttpDownloadUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HttpDownloadUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance is made when the application context differs from the one held, which
        // also drops the old listener.
        if (mInstance == null || mInstance.mContext != app) {
            mInstance = new HttpDownloadUtils(context);
        }
        return mInstance;
    }

    public void setListener(HttpDwonloadListener listener) {
        mListener = listener;
    }

    /**
     * 在后台线程下载 url，保存为 SD 卡根目录下的 dir + fileName（已有的同名文件被覆盖）
     */
    public void sendDownloadRequest(final String url, final String dir, final String fileName) {
        // Runs on the caller's thread, so with no connection no thread is started and only -1 is
        // posted.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            postError(ERROR_NO_NETWORK);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The target directory is the card path and dir joined by plain string
                // concatenation.
                download(url, new File(SDCardUtil.getSDCardPath(mContext) + dir), fileName);
            }
        }).start();
    }

    private void download(String url, File dir, String fileName) {
        Response response = null;
        FileOutputStream out = null;
        try {
            response = mClient.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body stops the download before any directory or file
            // is touched.
            if (!response.isSuccessful() || body == null) {
                postError(ERROR_DOWNLOAD);
                return;
            }
            // contentLength is -1 when the server sends no length; the space check below is then
            // skipped and max becomes 0.
            long total = body.contentLength();
            // A failure to create the directory is reported as no card.
            if (!dir.exists() && !dir.mkdirs()) {
                postError(ERROR_NO_SDCARD);
                return;
            }
            // Example: a 5,000,000-byte file with 3,000,000 bytes usable gives -3 before any byte
            // is written.
            if (total > 0 && dir.getUsableSpace() < total) {
                postError(ERROR_SDCARD_FULL);
                return;
            }
            // Example: 2,500,000 bytes gives 2441 KB by integer division.
            final int max = (int) (Math.max(total, 0) / 1024);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onInit(max);
                }
            });
            InputStream in = body.byteStream();
            out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastKb = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final int kb = (int) (done / 1024);
                // Progress is posted only when the whole-kilobyte count changes, so a full
                // 8192-byte read moves progress by 8 and a read under 1024 bytes may post nothing.
                // lastKb starts at -1 so that the first read posts even at 0 KB.
                if (kb != lastKb) {
                    lastKb = kb;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onDownload(kb);
                        }
                    });
                }
            }
            out.flush();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) mListener.onComplete();
                }
            });
        } catch (IOException e) {
            // Any network, read or write failure, including one partway through the stream, ends
            // here with error 2 and no onComplete.
            postError(ERROR_DOWNLOAD);
        } finally {
            // The stream and the response are closed on every path, including the early returns
            // above.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void postError(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onError(what);
            }
        });
    }
}
