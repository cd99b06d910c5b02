/*
 * Performs blocking HTTP GET, POST and file-download calls over HttpURLConnection with 15-second
 * connect and read timeouts. Every request starts in open, which only builds the connection. GET
 * and POST then hand it to readBody, which reads a 2xx body as UTF-8 text through IOUtil and
 * always disconnects. Errors and non-2xx answers become "" for GET and POST, and the
 * downloadExection callback for downloads.
 */
package com.zalrilin.qile.http;

import android.content.Context;

import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步 HTTP 请求（须在子线程调用）。请求失败或非 2xx 应答时返回 ""。
 */
public class HttpManager {

    private static final String TAG = "HttpManager";
    /**
     * The value is in milliseconds and is used for both the connect and the read timeout, so one
     * stalled read can block the calling thread for up to 15 s.
     */
    private static final int TIMEOUT = 15000;

    public HttpManager(Context context) {
    }

    public String httpGET(String url) {
        try {
            return readBody(open(url));
        } catch (IOException e) {
            LogUtil.i(TAG, "httpGET失败 url = " + url + " ," + e);
            return "";
        }
    }

    /**
     * POST body；type 为 "json" 时按 JSON 发送，否则按表单发送
     */
    public String httpPost(String url, String body, String type) {
        try {
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Any type other than exactly "json", including null, sends the form content type. The
            // body is sent unchanged either way, so a form body must already be encoded, for
            // example by getParams.
            conn.setRequestProperty("Content-Type", "json".equals(type)
                    ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
            // The body must not be null: getBytes would throw NullPointerException, which is not
            // an IOException and so reaches the caller.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return readBody(conn);
        } catch (IOException e) {
            LogUtil.i(TAG, "httpPost失败 url = " + url + " ," + e);
            return "";
        }
    }

    /**
     * 下载 url 到 filePath（需要时建上级目录），依次回调总长度、进度（每个百分点）和完成，出错时回调 downloadExection
     */
    public void downloadFile(String filePath, String url, DownloadFileListener listener) {
        try {
            HttpURLConnection conn = open(url);
            // A non-2xx status becomes an IOException, so it takes the same downloadExection path
            // as a network error, and no file is created.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no Content-Length, and it is passed on unchanged to
            // totalLength and downloadLength.
            int total = conn.getContentLength();
            listener.totalLength(total);
            File file = new File(filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                int done = 0;
                int lastPercent = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // The multiply is done in long because done*100 overflows int once done passes
                    // about 21 MB. For example, with total 1,000,000 a callback fires about every
                    // 10,000 bytes, so there are at most 101 calls.
                    int percent = total > 0 ? (int) (done * 100L / total) : -1;
                    // With an unknown length every chunk is reported. Starting lastPercent at -1
                    // makes the first chunk always report.
                    if (percent != lastPercent || total <= 0) {
                        lastPercent = percent;
                        listener.downloadLength(done, total);
                    }
                }
            }
            // This runs only after both streams have closed, so the file is complete on disk when
            // the listener is told.
            listener.downloadFinish();
        } catch (IOException e) {
            LogUtil.i(TAG, "下载失败 url = " + url + " ," + e);
            listener.downloadExection(e);
        }
    }

    /**
     * 把参数拼成 a=1&b=2 形式，键和值按 UTF-8 编码
     */
    public static String getParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty value, and the order follows the map's
                // iteration order. For example, {a="1 2", b=null} gives "a=1+2&b=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on the JVM, so this branch is rethrown unchecked rather than
            // declared.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        try {
            // The status is checked first because getInputStream throws on 4xx and 5xx codes. For
            // a GET, this call is also what sends the request.
            if (conn.getResponseCode() / 100 != 2) {
                LogUtil.i(TAG, "应答 " + conn.getResponseCode() + " url = " + conn.getURL());
                return "";
            }
            return new IOUtil().readInputStream(conn.getInputStream());
        } finally {
            // Disconnect runs on every path, including the "" return and a thrown IOException.
            conn.disconnect();
        }
    }
}
