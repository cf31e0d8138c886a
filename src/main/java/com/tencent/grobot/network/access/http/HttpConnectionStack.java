/*
 * Runs each POST on a shared cached pool of daemon threads. It opens the connection, sets timeouts
 * and headers, writes the body, reads the reply only on HTTP 200, and reports once through
 * NetCallback with the request id. A non-200 status becomes the error code with null data, and any
 * exception becomes -1.
 */
package com.tencent.grobot.network.access.http;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.thread.CommonThreadFactory;
import com.tencent.grobot.network.access.AccessRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests with HttpURLConnection on its own threads.
 */
public class HttpConnectionStack {
    private static final String TAG = "Network.HttpConnectionStack";
    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 10 s
     * in total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    /**
     * Static, so every stack instance shares one pool; its threads are daemons named
     * HttpConnectionStack-N.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new CommonThreadFactory("HttpConnectionStack"));

    public void enqueue(final String url, final AccessRequest request, final NetCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                byte[] data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    // A null body is sent as zero bytes, so the POST still writes a body stream.
                    byte[] body = request.getBody() == null ? new byte[0] : request.getBody();
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    int status = conn.getResponseCode();
                    // Only 200 counts as success; 201 or 204 come back as their status code with
                    // null data.
                    if (status == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = conn.getInputStream()) {
                            data = readAll(in);
                        }
                        code = 0;
                    } else {
                        code = status;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    TLog.e(TAG, "post " + url + " failed: " + e);
                    // Covers bad URLs, timeouts and I/O errors alike; data stays null unless it
                    // was read before the failure.
                    code = -1;
                }
                // Runs on the pool thread, not the main thread, so listeners that touch views must
                // post back to the main thread themselves.
                callback.onFinish(request.getRequestId(), code, data);
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB chunks into memory until read signals the end of the stream.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
