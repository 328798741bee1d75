/*
 * OkHttp callback that turns a reply envelope into a List of T and delivers it, or a failure, on
 * the handler taken from OkHttpUtils. The body is read as an ApiResult, and a ret other than
 * SUCCESS goes to onFailed with the server's code and message. Otherwise data is converted element
 * by element, using the concrete subclass's type argument.
 */
package com.velvovan.app.okhttp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class GsonArrayCallback<T> implements Callback {

    private Handler handler;

    public GsonArrayCallback() {
        OkHttpUtils.getInstance();
        handler = OkHttpUtils.getHandler();
    }

    public abstract void onFailed(int errCode, String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this on a worker thread; posting moves onFailed onto the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = OneApplication.getInstance().getApplicationContext();
                String msg;
                // Parse errors arrive wrapped in a plain IOException, so they get the general
                // network error text, not the timeout text.
                if (e instanceof SocketTimeoutException)
                    msg = context.getString(R.string.network_time_out);
                else
                    msg = context.getString(R.string.network_error);
                onFailed(ApiConsts.FAILURE, msg);
            }
        });
    }

    public abstract void onResponse(List<T> result);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final List<T> resultList = new ArrayList<>();
        Gson gson = new Gson();
        String content = response.body().string();
        AppUtils.logInfo("Callback", response.request().url() + " -> " + content);
        // Gson returns null for an empty string, so an empty body becomes an empty object, which
        // keeps result non-null.
        String json = TextUtils.isEmpty(content) ? "{}" : content;

        final ApiResult result;
        try {
            result = gson.fromJson(json, ApiResult.class);
        } catch (RuntimeException e) {
            onFailure(call, new IOException(e));
            return;
        }
        final int ret = result.getRet();
        if (ret != ApiConsts.SUCCESS) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailed(ret, result.getMsg());
                }
            });
            return;
        }

        try {
            JsonParser jsonParser = new JsonParser();
            // data is written back to JSON and parsed again so it can be walked as a JsonArray; if
            // data is not an array, getAsJsonArray throws and the catch below reports a failure.
            JsonElement jsonElement = jsonParser.parse(gson.toJson(result.getData()));
            JsonArray jsonArray = jsonElement.getAsJsonArray();

            // T is read from the subclass's declared supertype, so the callback must be created as
            // a subclass with a concrete type, such as the anonymous
            // GsonArrayCallback<PriceModeBean> in ValuationPresenterImpl.
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> entityClass = (Class<T>) pt.getActualTypeArguments()[0];

            for (JsonElement object : jsonArray) {
                resultList.add(gson.fromJson(object, entityClass));
            }
        } catch (Exception e) {
            onFailure(call, new IOException(e));
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(resultList);
            }
        });
    }
}
