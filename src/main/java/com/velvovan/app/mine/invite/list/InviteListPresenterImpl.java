/*
 * Loads billboard rows for a month over HTTP and passes them to the list view. The constructor
 * links itself to the view, and each loadBillboard call posts one JSON request whose result, or an
 * empty list on failure, reaches showBillboard only while the view is still added.
 */
package com.velvovan.app.mine.invite.list;

import com.velvovan.app.mine.bean.DiscountBillboardBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteListPresenterImpl implements InviteListContract.InviteListPresenter {
    private InviteListContract.InviteListView view;
    private OkHttpUtils client;

    public InviteListPresenterImpl(InviteListContract.InviteListView view, OkHttpUtils client) {
        this.view = view;
        this.client = client;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadBillboard(String page, String date) {
        Map<String, String> params = new HashMap<>();
        // The month "YYYY-MM" becomes the first day of that month, "YYYY-MM-01", under the key
        // billboardMonth.
        params.put("billboardMonth", date + "-01");

        client.doPostJson(ApiConsts.URL.GET_COMMISSION_BILLBOARD, params,
                new GsonArrayCallback<DiscountBillboardBean>() {
            @Override
            public void onFailed(int code, String error) {
                if (view.isActive()) {
                    // A failure is shown as an empty result: on page 1 this clears the list and
                    // shows the empty label, and on later pages it leaves the rows as they were.
                    view.showBillboard(new ArrayList<DiscountBillboardBean>());
                }
            }

            @Override
            public void onResponse(List<DiscountBillboardBean> list) {
                if (view.isActive()) {
                    view.showBillboard(list);
                }
            }
        });
    }
}
