/*
 * Keeps a single OkHttp WebSocket and tracks it with three flags guarded by this object's lock:
 * connecting runs from startConnect until onOpen, connected runs from onOpen until a close or
 * failure, and stopped is set by stopConnect. OkHttp delivers events on its own threads.
 * SocketListener updates state under the lock, drops events from any socket that is no longer the
 * current one, and posts listener calls to the main-thread handler. When the current socket is
 * lost and reconnecting is allowed, the handler runs startConnect again after RECONNECT_DELAY_MS.
 */
package com.velvovan.app.okhttp.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.okhttp.socket.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket connection. startConnect opens it unless it is open or opening; with needReconnect,
 * a connection that fails or is closed by the server is opened again after a pause, until
 * stopConnect. The listener hears every event on the main thread.
 */
public class WsManager {

    /**
     * Pause in milliseconds between losing the connection and the next attempt: a server close at
     * 0 ms leads to a new attempt at 3000 ms.
     */
    private static final long RECONNECT_DELAY_MS = 3000;

    private final OkHttpClient client;
    private final String wsUrl;
    private final boolean needReconnect;
    /**
     * Bound to the main looper, so the reconnect task and every listener call run on the main
     * thread, whichever thread OkHttp reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WsStatusListener listener;
    private WebSocket webSocket;
    private boolean connected;
    private boolean connecting;
    private boolean stopped;

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            startConnect();
        }
    };

    private WsManager(Builder builder) {
        client = builder.client != null ? builder.client : new OkHttpClient();
        wsUrl = builder.wsUrl;
        needReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener listener) {
        this.listener = listener;
    }

    public synchronized boolean isWsConnected() {
        return connected;
    }

    public synchronized void startConnect() {
        stopped = false;
        // Dropping a pending reconnect first means a manual start and a scheduled one never both
        // open a socket.
        handler.removeCallbacks(reconnect);
        if (connected || connecting) {
            return;
        }
        connecting = true;
        Request request = new Request.Builder().url(OkHttpUtils.resolve(wsUrl)).build();
        // Assigned while the lock is held, and onOpen takes the same lock, so an early callback
        // waits until this field names the new socket and isCurrent can recognise it.
        webSocket = client.newWebSocket(request, new SocketListener());
    }

    public synchronized void stopConnect() {
        stopped = true;
        handler.removeCallbacks(reconnect);
        if (webSocket != null) {
            // Code 1000 is a normal closure. This socket's later onClosed or onFailure is ignored
            // because webSocket is cleared below, so stopping never schedules a reconnect or
            // reports to the listener.
            webSocket.close(1000, "stop");
        }
        webSocket = null;
        connected = false;
        connecting = false;
    }

    public synchronized boolean sendMessage(String message) {
        // Short-circuits to false while not connected, which also keeps a null webSocket from
        // being used; otherwise the result is OkHttp's answer on whether the message was queued.
        return connected && webSocket.send(message);
    }

    private synchronized boolean isCurrent(WebSocket socket) {
        return socket == webSocket;
    }

    private synchronized void lost(WebSocket socket) {
        // Checked again under the lock, because the caller's isCurrent check is a separate locked
        // call and stopConnect or startConnect may replace the socket in between.
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        connected = false;
        connecting = false;
        if (needReconnect && !stopped) {
            handler.postDelayed(reconnect, RECONNECT_DELAY_MS);
        }
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, final Response response) {
            synchronized (WsManager.this) {
                if (!isCurrent(socket)) {
                    return;
                }
                connected = true;
                connecting = false;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onOpen(response);
                }
            });
        }

        @Override
        public void onMessage(WebSocket socket, final String text) {
            if (!isCurrent(socket)) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onMessage(text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the peer's close for every socket, even a stale one, so the closing
            // handshake completes and onClosed follows for it.
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, final int code, final String reason) {
            if (!isCurrent(socket)) {
                return;
            }
            lost(socket);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onClosed(code, reason);
                }
            });
        }

        @Override
        public void onFailure(WebSocket socket, final Throwable t, final Response response) {
            if (!isCurrent(socket)) {
                return;
            }
            lost(socket);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onFailure(t, response);
                }
            });
        }
    }

    public static class Builder {

        private OkHttpClient client;
        private String wsUrl;
        private boolean needReconnect;

        public Builder(Context context) {
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
