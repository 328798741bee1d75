/*
 * Sends a favourite change from the market list to the server and reports the outcome. Both the
 * failure and the success callbacks call onFavDone while the view is attached, so the list's
 * update block is lifted either way. Success also sends an app-local broadcast with action "main",
 * extra main="addFav" and the int relationId for other receivers.
 */
package com.velvovan.app.main.quptes.list;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;

public class QuptesListPresenterImpl implements QuptesListContract.QuptesListPresenter {

    private QuptesListContract.QuptesListView view;
    private OkHttpUtils httpUtils;

    public QuptesListPresenterImpl(QuptesListContract.QuptesListView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        // Hands itself to the view, so constructing the presenter is all that is needed to wire
        // the pair together.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void addFav(final int relationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", String.valueOf(relationId));
        httpUtils.doPostJson(ApiConsts.URL.ADD_FAV, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int failedCode, String failedMsg) {
                if (view.isViewAttached()) {
                    view.onFavDone();
                }
            }

            @Override
            public void onResponse(Object response) {
                if (view.isViewAttached()) {
                    view.onFavDone();
                }

                Intent intent = new Intent();
                intent.setAction("main");
                intent.putExtra("main", "addFav");
                intent.putExtra("relationId", relationId);
                LocalBroadcastManager.getInstance(OneApplication.getInstance()).sendBroadcast(intent);
            }
        });
    }
}
