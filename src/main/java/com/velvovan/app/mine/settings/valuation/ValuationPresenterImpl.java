/*
 * Loads the price mode list from the server along with the preference object saved under "favSet",
 * and applies a chosen mode. For a logged-in user the choice is sent to the server first and saved
 * on the device only after it succeeds. Otherwise it is saved on the device at once. Every outcome
 * goes back through the view.
 */
package com.velvovan.app.mine.settings.valuation;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.PriceModeBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.google.gson.Gson;

import java.util.List;

public class ValuationPresenterImpl implements ValuationContract.ValuationPresenter {
    private ValuationContract.ValuationView view;
    private OkHttpUtils httpUtils;

    /**
     * loadPriceModes fills this and selectPriceMode reads it, so a mode can only be chosen after
     * the list has been loaded.
     */
    private FavSetBean favSet;

    public ValuationPresenterImpl(ValuationContract.ValuationView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;

        this.view.setPresenter(this);
    }

    @Override
    public void loadPriceModes() {
        favSet = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).getObject("favSet", FavSetBean.class);
        httpUtils.doGet(ApiConsts.URL.PUB_GET_PRICE_MODE, null, new GsonArrayCallback<PriceModeBean>() {
            @Override
            public void onFailed(int errCode, String msg) {
                if (view.isActive())
                    view.showError(msg);
            }

            @Override
            public void onResponse(List<PriceModeBean> result) {
                if (view.isActive())
                    view.showPriceModes(result, favSet.getPrice_mod());
            }
        });
    }

    @Override
    public void selectPriceMode(final PriceModeBean priceModeBean) {
        if (OneApplication.getInstance().isLoggedIn()) {
            // favSet keeps the old mode while the request is in flight, so the failure branch can
            // restore the check mark from it.
            FavSetBean request = new FavSetBean(favSet);
            request.setPrice_mod(priceModeBean.getId());

            Gson gson = new Gson();
            httpUtils.doPutJson(ApiConsts.URL.USER_FAVSET, gson.toJson(request), new GsonObjectCallback<Object>() {
                @Override
                public void onFailed(int errCode, String msg) {
                    if (view.isActive()) {
                        view.showError(msg);
                        view.setSelectedId(favSet.getPrice_mod());
                    }
                }

                @Override
                public void onResponse(Object result) {
                    favSet.setPrice_mod(priceModeBean.getId());
                    favSet.setName(priceModeBean.getName());
                    favSet.setMark(priceModeBean.getMark());
                    // This is saved even when the view is gone; only the close call depends on
                    // isActive.
                    PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("favSet", favSet);
                    if (view.isActive())
                        view.close();
                }
            });
        } else {
            // Without a login the choice is stored only on the device, and no request is sent.
            favSet.setPrice_mod(priceModeBean.getId());
            favSet.setName(priceModeBean.getName());
            favSet.setMark(priceModeBean.getMark());
            PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext()).putObject("favSet", favSet);
            view.setSelectedId(favSet.getPrice_mod());
            view.close();
        }
    }
}
