/*
 * Attaches itself to the record screen's view through setPresenter when constructed; it keeps the
 * view and HTTP client, but start does nothing.
 */
package com.velvovan.app.mine.account.record;

import com.velvovan.app.okhttp.OkHttpUtils;

public class RecordFragmentPresenter implements RecordContract.Presenter{

    private RecordContract.View view;
    private OkHttpUtils apiClient;

    public RecordFragmentPresenter(RecordContract.View view, OkHttpUtils apiClient) {
        this.view = view;
        this.apiClient = apiClient;

        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
