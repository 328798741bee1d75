/*
 * Loads the currency pairs, filters them for SearchFragment, and posts favorite changes. start
 * fetches the whole list and hands it to the view only while the view is still added. filterPairs
 * does a case-insensitive substring match locally with no network call. addFavorite posts the
 * relation id and, on success, tells the rest of the app through a local broadcast. Failures of
 * both requests are ignored.
 */
package com.velvovan.app.main.quptes.search;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.bean.PairBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchPresenterImpl implements SearchContract.SearchPresenter {

    private SearchContract.SearchView view;
    private OkHttpUtils httpClient;

    public SearchPresenterImpl(
            SearchContract.SearchView searchView,
            OkHttpUtils okHttpUtils) {
        this.view = searchView;
        this.httpClient = okHttpUtils;
        // Registers itself with the view, so creating this object is enough to connect the two.
        searchView.setPresenter(this);
    }

    @Override
    public void start() {
        // Sends no query parameters; the response is parsed as a JSON array of PairBean.
        httpClient.doGet(ApiConsts.URL.CURRENCY_CURRENCYFIND,
                null,
                new GsonArrayCallback<PairBean>() {
                    @Override
                    public void onResponse(List<PairBean> response) {
                        // The reply can arrive after the fragment has been removed, so the list is
                        // dropped unless the view is still added.
                        if (view.isActive()) {
                            view.setPairs(response);
                        }
                    }

                    @Override
                    public void onFailed(int errcode, String msg) {

                    }
                });
    }

    @Override
    public void filterPairs(String key, List<PairBean> allPairs) {
        List<PairBean> filteredResult = new ArrayList<>();
        for (int i = 0; i < allPairs.size(); i++) {
            // Both sides are lowercased, so key "usd" matches a value "USDT" and a value "xusd".
            if (allPairs.get(i).getValue().toLowerCase().contains(key.toLowerCase())) {
                AppUtils.logError("SearchPresenter", "搜索结果 -> " + allPairs.get(i).getValue());
                filteredResult.add(allPairs.get(i));
            }
        }
        if (view.isActive()) {
            // When nothing matches, the popup is hidden rather than shown as an empty list.
            if (filteredResult.size() > 0) {
                view.showResults(filteredResult);
            } else {
                view.hidePopup();
            }
        }
    }

    @Override
    public void addFavorite(final int relationId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("relationId", String.valueOf(relationId));
        httpClient.doPostJson(ApiConsts.URL.ADD_FAV,
                params,
                new GsonObjectCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // Receivers of action "main" get extra "main" set to "addFav" together
                        // with the relation id; relationId is final so this callback can capture
                        // it.
                        Intent intent = new Intent();
                        intent.setAction("main");
                        intent.putExtra("main", "addFav");
                        intent.putExtra("relationId", relationId);
                        LocalBroadcastManager.getInstance(OneApplication.getInstance()).sendBroadcast(intent);
                    }

                    @Override
                    public void onFailed(int errcode, String msg) {

                    }
                });
    }

}
