/*
 * Backs the detail screen with a favourite request and a live WebSocket feed. connectSocket builds
 * the WsManager on first use and keeps it in the socket field, then installs a fresh listener and
 * starts connecting. When the connection opens, the listener sends a subscription for the
 * relation. Each incoming message is parsed into a KcurveBean, and its detail and deal parts are
 * pushed to the view. disconnectSocket and sendSubscribe both check that the socket exists and is
 * connected, so calling them before connectSocket does nothing.
 */
package com.velvovan.app.main.quptes.details;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.KcurveBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.WsManager;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;
import com.velvovan.app.utils.AppUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class QuptesDetailsPresenterImpl implements QuptesDetailsContract.QuptesDetailsPresenter {

    private QuptesDetailsContract.QuptesDetailsView view;
    private WsManager socket;
    private OkHttpUtils httpUtils;

    public QuptesDetailsPresenterImpl(QuptesDetailsContract.QuptesDetailsView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void addFav(final String relationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", relationId);
        // Failure is ignored here; the fragment has already updated its checkbox and label.
        httpUtils.doPostJson(ApiConsts.URL.ADD_FAV, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int failedCode, String failedMsg) {

            }

            @Override
            public void onResponse(Object response) {
                Intent intent = new Intent();
                intent.setAction("main");
                intent.putExtra("main", "addFav");
                // Sent as an Integer to match the int extra that the list presenter broadcasts;
                // the activity builds relationId with String.valueOf of an int, so it parses.
                intent.putExtra("relationId", Integer.valueOf(relationId));
                LocalBroadcastManager.getInstance(OneApplication.getInstance()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void connectSocket(final String relationId, final String mark) {
        if (socket == null) {
            // Built once and reused across pause and resume, with a ping every 15 seconds and
            // retries on connection failure.
            socket = new WsManager.Builder(OneApplication.getInstance())
                    .client(new OkHttpClient().newBuilder()
                            .pingInterval(15, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .build())
                    .needReconnect(true)
                    .wsUrl(ApiConsts.URL.SOCKET_KCURVE)
                    .build();
        }
        // Captures relationId and mark, so each connectSocket call replaces the previous listener
        // with one that subscribes with the latest values.
        WsStatusListener socketStatusListener = new WsStatusListener() {
            @Override
            public void onFailure(Throwable t, Response response) {
                super.onFailure(t, response);
                AppUtils.logInfo("QuptesDetailsPresenter", "onFailure -> " + response);
            }

            @Override
            public void onMessage(String text) {
                AppUtils.logInfo("QuptesDetailsPresenter", "onMessage -> " + text);
                KcurveBean kcurve = AppUtils.fromJson(KcurveBean.class, text);
                // A message is dropped when the view is detached or the text yields no KcurveBean;
                // each part is pushed only when present, so one message may update just the
                // figures or just the deals.
                if (view.isViewAttached() && kcurve != null) {
                    if (kcurve.getCurrencyRelationDetail() != null) {
                        view.showDetail(kcurve.getCurrencyRelationDetail());
                    }
                    if (kcurve.getTradeRealTime() != null) {
                        view.showDeals(kcurve.getTradeRealTime());
                    }
                }
            }

            @Override
            public void onOpen(Response response) {
                AppUtils.logInfo("QuptesDetailsPresenter", "onOpen -> " + response);
                // Subscribing waits for the open callback because sendSubscribe does nothing until
                // the socket reports it is connected.
                sendSubscribe(relationId, mark);
            }
        };
        socket.setWsStatusListener(socketStatusListener);
        socket.startConnect();
    }

    @Override
    public void disconnectSocket() {
        if (socket != null) {
            socket.stopConnect();
        }
    }

    public void sendSubscribe(String relationId, String legalCurrency) {
        if (socket == null || !socket.isWsConnected()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", relationId);
        params.put("legalCurrency", legalCurrency);
        // mark arrives here as legalCurrency; pageSize is always "20".
        params.put("pageSize", "20");
        socket.sendMessage(new Gson().toJson(params));
    }
}
