/*
 * Runs HTTP requests asynchronously on a shared thread pool with HttpURLConnection and reports
 * results through an HttpResponseListener. Each public get/post overload funnels into
 * requestHandle, which appends query parameters, fills in a default Content-Type and calls
 * handleRequest on a worker thread. handleRequest reads timeouts and a logging switch from
 * SharedPreferences, sends the request, reads the body as text and treats only status 200 as
 * success. Non-200 statuses become an HttpRequestException carrying the code, other failures are
 * reported with code 500, and every listener callback runs on the pool thread rather than the
 * caller's.
 */
package com.bravitor.common.util.http;

import android.util.Log;

import com.bravitor.common.util.ObjectUtil;
import com.bravitor.common.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpUrlConnectionUtil {

    /**
     * Fallback values in milliseconds, used only when the matching SharedPreferences entry is zero
     * or negative.
     */
    private static final int CONNECT_TIME_OUT = 2000;
    private static final int READ_TIME_OUT = 10000;

    public static void get(String url, HttpResponseListener listener) {
        get(url, null, null, listener);
    }

    public static void get(String url, Map<String, Object> params, HttpResponseListener listener) {
        get(url, params, null, listener);
    }

    public static void get(String url, Map<String, Object> params, Map<String, Object> headers, HttpResponseListener listener) {
        // Parameters go into the query string, there is no body, and the form Content-Type is
        // applied unless the caller's headers already set one.
        requestHandle("GET", url, params, null, headers, true, listener);
    }

    public static void postWithUrlEncodeInParam(String url, Map<String, Object> params, HttpResponseListener listener) {
        postWithUrlEncodeInParam(url, params, null, listener);
    }

    public static void postWithUrlEncodeInParam(String url, Map<String, Object> params, Map<String, Object> headers, HttpResponseListener listener) {
        // Same as a form GET but with POST: params still go into the URL and the body is empty.
        requestHandle("POST", url, params, null, headers, true, listener);
    }

    public static void postWithUrlEncodeInBody(String url, Map<String, Object> params, HttpResponseListener listener) {
        postWithUrlEncodeInBody(url, params, null, listener);
    }

    public static void postWithUrlEncodeInBody(String url, Map<String, Object> params, Map<String, Object> headers, HttpResponseListener listener) {
        // Parameters are formatted into the request body instead of the URL, so null is passed for
        // the query params.
        String body = ObjectUtil.formatParam(false, params);
        requestHandle("POST", url, null, body, headers, true, listener);
    }

    public static void postWithJsonInBody(String url, String json, HttpResponseListener listener) {
        postWithJsonInBody(url, null, json, null, listener);
    }

    public static void postWithJsonInBody(String url, Map<String, Object> params, String json, HttpResponseListener listener) {
        postWithJsonInBody(url, params, json, null, listener);
    }

    public static void postWithJsonInBody(String url, Map<String, Object> params, String json, Map<String, Object> headers, HttpResponseListener listener) {
        // Params, if any, still go into the URL while the JSON string is the body; Content-Type
        // defaults to application/json.
        requestHandle("POST", url, params, json, headers, false, listener);
    }

    private static void requestHandle(String method, String url, Map<String, Object> params, String body, Map<String, Object> headers, boolean isUrlEncodeType, HttpResponseListener listener) {
        ThreadLoopUtils.poolExecutor().execute(() -> {
            boolean isListenerNotNull = ObjectUtil.isNotNull(listener);
            // Set only after handleRequest returns, so the generic catch can tell a request
            // failure from an exception thrown by onSuccess.
            boolean answered = false;
            try {
                if (isListenerNotNull) {
                    listener.onStart();
                }
                String requestUrl = appendParamsToUrl(url, params);
                String requestBody = ObjectUtil.toStr(body);
                String response = handleRequest(method, requestUrl, requestBody, handleContentType(headers, isUrlEncodeType));
                answered = true;
                if (isListenerNotNull) {
                    listener.onSuccess(response);
                }
            } catch (HttpRequestException e) {
                if (isListenerNotNull) {
                    listener.onFail(e.getCode(), e.getMessage());
                }
            } catch (Exception e) {
                // An exception from onSuccess itself is not reported as a failure too.
                if (isListenerNotNull && !answered) {
                    // Timeouts, connection errors and any other exception before a response are
                    // reported with the fixed code 500 and the exception message.
                    listener.onFail(500, e.getMessage());
                }
            }
        });
    }

    private static String appendParamsToUrl(String url, Map<String, Object> params) {
        if (ObjectUtil.isNotBlank(url) && ObjectUtil.isNotEmpty(params)) {
            // The separator depends on an existing query: "host/a?x=1" gets "&" appended, "host/a"
            // gets "?". A blank url or empty params returns the url unchanged.
            return url + (url.contains("?") ? "&" : "?") + ObjectUtil.formatParam(params);
        }
        return url;
    }

    private static Map<String, Object> handleContentType(Map<String, Object> headers, boolean isUrlEncodeType) {
        Map<String, Object> resultHeaders = new LinkedHashMap<>();
        if (ObjectUtil.isNotEmpty(headers)) {
            resultHeaders.putAll(headers);
        }
        // Caller headers are copied first, so a Content-Type supplied by the caller wins over the
        // default.
        resultHeaders.putIfAbsent("Content-Type", isUrlEncodeType ? "application/x-www-form-urlencoded" : "application/json");
        return resultHeaders;
    }

    private static String handleEmptyScheme(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    private static String handleRequest(String method, String url, String body, Map<String, Object> headers) throws Exception {
        boolean httpPrintLog = SharedPreferencesUtil.getBooleanValue("HTTP_PRINT_LOG", false);
        int connectTimeout = SharedPreferencesUtil.getIntValue("HTTP_CONNECT_TIME");
        // A stored value of 0 or a negative number falls back to the constant, e.g. missing key
        // gives 2000 ms connect timeout.
        connectTimeout = connectTimeout <= 0 ? CONNECT_TIME_OUT : connectTimeout;
        int readTimeout = SharedPreferencesUtil.getIntValue("HTTP_READ_TIME");
        readTimeout = readTimeout <= 0 ? READ_TIME_OUT : readTimeout;

        long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        Map<String, List<String>> requestHeaders = null, responseHeaders = null;
        Integer responseCode = null;
        String responseContent = "";
        try {
            connection = ((HttpURLConnection) new URL(handleEmptyScheme(url)).openConnection());

            connection.setRequestMethod(method);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            if (ObjectUtil.isNotEmpty(headers)) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), ObjectUtil.toStr(entry.getValue()));
                }
            }
            // Captured before the body is written because HttpURLConnection refuses to return
            // request properties once the connection is open; the snapshot is only used for
            // logging.
            requestHeaders = connection.getRequestProperties();

            // A blank body skips output entirely, so GET requests and the form-in-URL POST never
            // open an output stream.
            if (ObjectUtil.isNotBlank(body)) {
                connection.setDoOutput(true);
                try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream())) {
                    outputStreamWriter.write(body);
                    outputStreamWriter.flush();
                }
            }

            // Has no effect if writing the body already opened the connection.
            connection.connect();

            responseCode = connection.getResponseCode();
            // Only 200 counts as success; 201, 204 or any redirect left unfollowed is reported
            // through the failure path.
            boolean isNotSuccess = responseCode != HttpURLConnection.HTTP_OK;
            InputStream errorStream = isNotSuccess ? connection.getErrorStream() : null;
            // getErrorStream may be null when the server sent no error body; falling back to
            // getInputStream then throws an IOException for 4xx/5xx codes, which reaches the
            // listener as 500.
            InputStream inputStream = errorStream != null ? errorStream : connection.getInputStream();

            // 读取响应内容
            try (InputStreamReader streamReader = new InputStreamReader(inputStream);
                 BufferedReader bufferedReader = new BufferedReader(streamReader)) {
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine strips line terminators, so a multi-line body is joined into one line
                // with no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                responseContent = builder.toString();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }

            responseHeaders = connection.getHeaderFields();

            // 尝试去除响应内容首尾的状态行
            String statusLine = ObjectUtil.first(responseHeaders.get(null));
            if (ObjectUtil.isNotBlank(responseContent) && ObjectUtil.isNotBlank(statusLine)) {
                // Trailing copy is checked first: a body of "dataHTTP/1.1 200 OK" becomes "data";
                // a leading copy is removed only if no trailing one matched.
                if (responseContent.endsWith(statusLine)) {
                    responseContent = responseContent.substring(0, responseContent.length() - statusLine.length());
                } else if (responseContent.startsWith(statusLine)) {
                    responseContent = responseContent.substring(statusLine.length());
                }
            }

            if (!isNotSuccess) {
                if (httpPrintLog) {
                    Log.i("HTTP_YD", collectContext(startTime, method, url, body, requestHeaders, responseCode, responseHeaders, responseContent));
                }
                return responseContent;
            }
            // Thrown inside the try so the catch below logs it with full context before rethrowing
            // it to requestHandle.
            throw new HttpRequestException(responseCode, connection.getResponseMessage());
        } catch (Exception ex) {
            if (httpPrintLog) {
                // With logging enabled the full request and response summary is written; otherwise
                // only method, URL and whatever body was read.
                Log.e("HTTP_YD", collectContext(startTime, method, url, body, requestHeaders, responseCode, responseHeaders, responseContent), ex);
            } else {
                Log.e("HTTP_YD", String.format("request(%s %s) error:(%s)", method, url, responseContent), ex);
            }
            throw ex;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection after the body has
                // been read.
                connection.disconnect();
            }
        }
    }

    /**
     * Renders each entry as "<key : v1,v2>" with no separator between entries, e.g. "<Accept :
     * a,b><Host : x>"; the status line appears under the key "null".
     */
    private static String headerInfo(Map<String, List<String>> headers) {
        List<String> headerList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            headerList.add("<" + entry.getKey() + " : " + String.join(",", entry.getValue()) + ">");
        }
        return String.join("", headerList);
    }

    /**
     * Builds one log line: start and end times, method and URL, then request headers and body,
     * then status code, response headers and returned text, omitting any part that is absent.
     */
    private static String collectContext(long startTime, String method, String url, String body, Map<String, List<String>> requestHeaders, Integer responseCode, Map<String, List<String>> responseHeaders, String responseContent) {
        StringBuilder context = new StringBuilder();
        long endTime = System.currentTimeMillis();
        context.append("HttpUrlConnection => [").append(formatDateTimeMs(new Date(startTime))).append(" -> ").append(formatDateTimeMs(new Date(endTime)))
                .append("] (").append(method).append(" ").append(url).append(")")
                .append(" req[");

        // 打印请求头信息
        boolean isNotEmptyRequestHeaders = ObjectUtil.isNotEmpty(requestHeaders);
        if (isNotEmptyRequestHeaders) {
            context.append("header(").append(headerInfo(requestHeaders)).append(")");
        }

        // 打印请求体信息
        if (ObjectUtil.isNotBlank(body)) {
            if (isNotEmptyRequestHeaders) {
                context.append(" ");
            }
            context.append("body(").append(body).append(")");
        }

        context.append("], res[");

        if (ObjectUtil.isNotNull(responseCode)) {
            context.append(responseCode);
        }

        if (ObjectUtil.isNotEmpty(responseHeaders)) {
            // Adds a space only when something already follows "res[", so the bracket never starts
            // with a blank.
            if (!context.toString().endsWith("[")) {
                context.append(" ");
            }
            context.append("header(").append(headerInfo(responseHeaders)).append(")");
        }

        if (ObjectUtil.isNotBlank(responseContent)) {
            if (!context.toString().endsWith("[")) {
                context.append(" ");
            }
            context.append("return(").append(responseContent).append(")");
        }
        context.append("]");
        return context.toString();
    }

    private static String formatDateTimeMs(Date dateTime) {
        // A new formatter is created per call; SimpleDateFormat is not thread-safe and this runs
        // on pool threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(dateTime);
    }

}
