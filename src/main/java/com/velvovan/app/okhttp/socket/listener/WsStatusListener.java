package com.velvovan.app.okhttp.socket.listener;

import okhttp3.Response;

/**
 * What a WsManager reports, always on the main thread. Each screen overrides what it needs.
 */
public abstract class WsStatusListener {

    public void onOpen(Response response) {
    }

    public void onMessage(String text) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
