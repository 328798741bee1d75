/*
 * Fetches one page of commission records by POST, sending the page number, a fixed page size, the
 * session token and two filters. It hands the parsed rows and total to the view. A failed request
 * reaches the view as an empty page with total 0.
 */
package com.velvovan.app.mine.invite.commission;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.InviteRebirthBean;
import com.velvovan.app.mine.bean.InviteRebirthList;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommissionPresenterImpl implements CommissionContract.CommissionPresenter {

    private CommissionContract.CommissionView view;
    private OkHttpUtils httpClient;

    public CommissionPresenterImpl(
            CommissionContract.CommissionView commissionView,
            OkHttpUtils httpClient
    ) {
        view = commissionView;
        this.httpClient = httpClient;
        // Registers itself with the view during construction, so creating this presenter is what
        // connects it to the fragment.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadRecords(String page, String afterTime, String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", page);
        // The page size is fixed at 20 and is not taken from the caller.
        params.put("pageSize", "20");
        // The token is read from the application on each call.
        params.put("token", OneApplication.getInstance().getToken());
        params.put("commissionDiscountTime", afterTime);
        params.put("commissionDiscountStatus", state);
        httpClient.doPostJson(ApiConsts.URL.GET_COMMISSION_RECORD, params,
                new GsonObjectCallback<InviteRebirthBean>() {

                    @Override
                    public void onResponse(InviteRebirthBean response) {
                        // A response that arrives after the fragment is detached is dropped.
                        if (view.isActive()) {
                            view.showRecords(response.getInviteCommissionDiscountRecordVO(), response.getTotal());
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (view.isActive()) {
                            // On page 1 this empties the list; on a later page it keeps the rows
                            // and sets noMore.
                            view.showRecords(new ArrayList<InviteRebirthList>(), 0);
                        }
                    }
                });
    }
}
