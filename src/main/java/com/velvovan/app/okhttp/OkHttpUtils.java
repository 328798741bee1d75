/*
 * A lazily created singleton owns one OkHttpClient and the main-thread Handler that the callbacks
 * post to. Each request goes through resolve for its address, request for the token header, and
 * form or query for its parameters. It is then enqueued, so the given Callback runs on OkHttp's
 * threads. GET and DELETE put their parameters in the query, POST and PUT send a form, and the
 * Json variants send a JSON body. download streams a file into storage and reports nothing back.
 */
package com.velvovan.app.okhttp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.utils.StoragePathUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every HTTP call of the app passes through here. A saved login token goes along as the header
 * "token". The system property exchange.host (host:port), when set, points every request and
 * socket at that plain-HTTP host and port instead of the one the code names; paths stay.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpUtils instance;
    /**
     * The handler is static but assigned in the constructor, so getHandler returns null until
     * getInstance has run once; GsonObjectCallback calls getInstance first for that reason.
     */
    private static Handler handler;

    private OkHttpClient client;
    private Gson gson = new Gson();

    private OkHttpUtils() {
        client = new OkHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * The address to call: the given one, or, with exchange.host set, the same path on that host,
     * which serves plain HTTP and WebSocket (https and wss become http and ws).
     */
    public static String resolve(String url) {
        String host = System.getProperty("exchange.host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        // Take an https address with path /api/x and exchange.host set to h:8080. start lands just
        // past "://" and end on the slash before api, so the result is the http scheme, then
        // h:8080, then /api/x. With no slash after the host, only the scheme and the new host
        // remain.
        int start = url.indexOf("://") + 3;
        int end = url.indexOf('/', start);
        String scheme = url.substring(0, start).replace("https://", "http://").replace("wss://", "ws://");
        return scheme + host + (end < 0 ? "" : url.substring(end));
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(resolve(url));
        // getInstance is null before the application's onCreate, so no token is read then; an
        // empty token, which is the initial value, also sends no header.
        String token = OneApplication.getInstance() == null ? null : OneApplication.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        return builder;
    }

    private RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are left out of the form; query() below has no such
                // check.
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private String query(String url, Map<String, String> params) {
        // HttpUrl.get throws for an address it cannot parse, so a bad address fails on the calling
        // thread instead of reaching the callback.
        HttpUrl.Builder builder = HttpUrl.get(resolve(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    public void doGet(String url, Map<String, String> params, Callback callback) {
        client.newCall(request(query(url, params)).get().build()).enqueue(callback);
    }

    public void doPost(String url, Map<String, String> params, Callback callback) {
        client.newCall(request(url).post(form(params)).build()).enqueue(callback);
    }

    public void doPostJson(String url, Map<String, String> params, Callback callback) {
        // A null map sends an empty JSON object; each value goes out as a JSON string.
        String json = params == null ? "{}" : gson.toJson(params);
        client.newCall(request(url).post(RequestBody.create(JSON, json)).build()).enqueue(callback);
    }

    public void doPut(String url, Map<String, String> params, Callback callback) {
        client.newCall(request(url).put(form(params)).build()).enqueue(callback);
    }

    public void doPutJson(String url, String json, Callback callback) {
        client.newCall(request(url).put(RequestBody.create(JSON, json)).build()).enqueue(callback);
    }

    public void doDelete(String url, Map<String, String> params, Callback callback) {
        client.newCall(request(query(url, params)).delete().build()).enqueue(callback);
    }

    /**
     * Fetches the file at url and saves it as fileName in the app's storage folder.
     */
    public void download(Activity activity, String url, final String fileName) {
        // The folder is worked out from the activity before the call is made; mkdirs runs later on
        // the worker thread and leaves an existing folder as it is.
        final File dir = new File(StoragePathUtils.getStoragePath(activity, ""));
        client.newCall(request(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed download is only printed; the caller is not told.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dir.mkdirs();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(new File(dir, fileName));
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    // The finally block closes both streams whether the copy finishes or throws.
                    out.close();
                    in.close();
                }
            }
        });
    }
}
