/*
 * Presenter for the optional list that registers itself with its view on construction and keeps an
 * HTTP helper; start does nothing.
 */
package com.velvovan.app.main.optional;

import com.velvovan.app.okhttp.OkHttpUtils;

public class OptionalPresenter implements OptionalContract.Presenter {

    private OkHttpUtils httpUtils;
    private OptionalContract.View view;

    public OptionalPresenter(OptionalContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
