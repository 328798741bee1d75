/*
 * Turns an OkHttp answer into a call to either onFailed or onResponse, and both run on the main
 * thread through the handler that OkHttpUtils created. A network failure becomes code
 * ApiConsts.FAILURE with a timeout message or a generic one. A body whose ret is not SUCCESS goes
 * to onFailed with its msg; otherwise data is parsed into T and handed to onResponse. Parsing runs
 * on OkHttp's worker thread, and a parse error is routed to onFailure as a network failure.
 */
package com.velvovan.app.okhttp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.utils.AppUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Like GsonArrayCallback, for an answer whose data is one object: data is parsed into T, taken
 * from the anonymous subclass's type argument, and the result is posted to the main thread.
 */
public abstract class GsonObjectCallback<T> implements Callback {

    private Handler handler;

    public GsonObjectCallback() {
        // Makes sure the singleton exists, because its constructor is what creates the main-thread
        // handler that is read next.
        OkHttpUtils.getInstance();
        handler = OkHttpUtils.getHandler();
    }

    public abstract void onFailed(int errCode, String msg);

    public abstract void onResponse(T result);

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = OneApplication.getInstance().getApplicationContext();
                String msg;
                if (e instanceof SocketTimeoutException)
                    msg = context.getString(R.string.network_time_out);
                else
                    msg = context.getString(R.string.network_error);
                onFailed(ApiConsts.FAILURE, msg);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Gson gson = new Gson();
        String content = response.body().string();
        AppUtils.logInfo("Callback", response.request().url() + " -> " + content);
        // An empty body is read as {}, so ret keeps its default 0 and data stays null, and the
        // bean parsed from it is null.
        String json = TextUtils.isEmpty(content) ? "{}" : content;

        final ApiResult result;
        final T bean;
        try {
            result = gson.fromJson(json, ApiResult.class);
            Type type = Object.class;
            if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
                // This only finds T for a direct subclass that fixes the argument, such as an
                // anonymous new GsonObjectCallback<Map<String, String>>(){}; otherwise data parses
                // as Object.
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
            bean = result.getRet() == ApiConsts.SUCCESS ? gson.fromJson(result.getData(), type) : null;
        } catch (RuntimeException e) {
            onFailure(call, new IOException(e));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.getRet() != ApiConsts.SUCCESS) {
                    onFailed(result.getRet(), result.getMsg());
                } else {
                    onResponse(bean);
                }
            }
        });
    }
}
