/*
 * Runs one POST per start() call. The subclass supplies the URL, headers and body through the
 * onPrepare hooks, decides through onParseStatusCode whether a non-2xx reply is still parsed, and
 * turns the body into a result in onParseResponse. start prepares the request and posts
 * onLoadStart. A new thread then runs request, and deliver posts the outcome to the main looper.
 */
package com.elvoria.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvoria.common.control.AssetsCommonHelper;
import com.elvoria.common.core.JCError;
import com.elvoria.common.utils.CommonLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's HTTP loaders. start() posts what the subclass prepares to its URL on a
 * background thread and reports to the listener on the main thread.
 */
public abstract class AbsHttpLoader {

    private static final String TAG = "AbsHttpLoader";

    /**
     * Both values are in milliseconds. A server that stays silent longer throws a timeout
     * IOException, which is reported as ERROR_IO.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 5000;

    /** JCError codes of failures without an HTTP status. */
    private static final int ERROR_IO = -1;
    private static final int ERROR_PARSE = -2;

    protected abstract Map<String, String> onPrepareHeaders();

    protected abstract byte[] onPrepareContent();

    protected abstract String getAppId();

    protected abstract Context getContext();

    protected abstract String getChannel();

    protected abstract int onPrepareType();

    protected abstract String onPrepareURL();

    protected abstract JSONObject getBaseInfoObject();

    protected abstract String getReqParam();

    protected abstract Map<String, Object> reqParamEx();

    /**
     * Asked for a status outside 2xx: true parses the body as an answer, false reports an error.
     */
    protected abstract boolean onParseStatusCode(int statusCode);

    protected abstract Object onParseResponse(Map<String, List<String>> headers, String response) throws IOException, JSONException;

    protected abstract String getApiVersion();

    /**
     * Posts onPrepareContent() with onPrepareHeaders() to onPrepareURL(), its host replaced by the
     * "server" setting when there is one. The request is prepared on the caller's thread, so a
     * loader that is reused sends what it holds now.
     */
    public void start(final int type, final OnHttpLoaderListener listener) {
        // Bound to the main looper, so every listener call runs on the main thread whichever
        // thread called start.
        final Handler handler = new Handler(Looper.getMainLooper());
        final String url = applyServer(onPrepareURL());
        final Map<String, String> headers = onPrepareHeaders();
        final byte[] content = onPrepareContent();

        // Posted before the thread starts and through the same handler as the outcome, so the main
        // looper always runs onLoadStart first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadStart(type);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(handler, type, url, headers, content, listener);
            }
        }, TAG).start();
    }

    private void request(Handler handler, final int type, final String url, Map<String, String> headers,
                         byte[] content, final OnHttpLoaderListener listener) {
        HttpURLConnection conn = null;
        int errorCode;
        String errorMsg;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.close();

            int statusCode = conn.getResponseCode();
            // Only 200-299 counts as ok. For example, a 404 with onParseStatusCode(404) false
            // gives JCError(404, "HTTP 404").
            boolean ok = statusCode >= 200 && statusCode < 300;
            if (!ok && !onParseStatusCode(statusCode)) {
                errorCode = statusCode;
                errorMsg = "HTTP " + statusCode;
            } else {
                // On a non-2xx status the body comes from getErrorStream, which can be null when
                // there is no body; read then gives "" to the parser.
                String body = read(ok ? conn.getInputStream() : conn.getErrorStream());
                try {
                    // Any exception from the parser, runtime ones included, becomes ERROR_PARSE
                    // rather than ending the thread.
                    final Object result = onParseResponse(conn.getHeaderFields(), body);
                    deliver(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFinish(type, result);
                        }
                    }, type, listener);
                    return;
                } catch (Exception e) {
                    errorCode = ERROR_PARSE;
                    errorMsg = "parse failure: " + e;
                }
            }
        } catch (IOException e) {
            // Covers a malformed URL, connect and read timeouts, and failed writes or reads, since
            // MalformedURLException is an IOException too.
            errorCode = ERROR_IO;
            errorMsg = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after a refused status, a parse failure or an I/O failure; each of those
        // paths sets errorCode and errorMsg.
        CommonLogUtil.e(TAG, "request failure " + url + " : " + errorMsg);
        final JCError error = new JCError(errorCode, errorMsg);
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                listener.onLoadError(type, url, error);
            }
        }, type, listener);
    }

    /**
     * Hands the outcome to the main thread; a loader thread that was interrupted reports
     * onLoadCanceled instead.
     */
    private static void deliver(Handler handler, Runnable outcome, final int type, final OnHttpLoaderListener listener) {
        // The flag is read after the request has finished, so an interrupted request has still
        // run; only its report is replaced.
        if (Thread.currentThread().isInterrupted()) {
            outcome = new Runnable() {
                @Override
                public void run() {
                    listener.onLoadCanceled(type);
                }
            };
        }
        handler.post(outcome);
    }

    /**
     * Replaces scheme://host[:port] of url with the "server" setting, keeping the path.
     */
    private static String applyServer(String url) {
        String server = AssetsCommonHelper.getServer();
        // An empty or absent setting leaves the URL exactly as the subclass gave it.
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        // Starts after "://" so that the scheme's own slashes are skipped, or at index 0 when the
        // url has no scheme.
        int pathStart = url.indexOf('/', hostStart < 0 ? 0 : hostStart + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return buffer.toString("UTF-8");
        } finally {
            // Closes the stream on every path, a failed read included, before the caller's finally
            // disconnects.
            in.close();
        }
    }
}
