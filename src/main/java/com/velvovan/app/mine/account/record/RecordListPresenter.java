/*
 * Fetches one page of a currency's records from the deposit or withdrawal list URL, chosen by the
 * charging flag. The response is parsed as a DepositListBean and passed to the view only if the
 * view is still added.
 */
package com.velvovan.app.mine.account.record;

import com.velvovan.app.mine.bean.DepositListBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;

public class RecordListPresenter implements RecordListContract.Presenter {

    private RecordListContract.View view;
    private OkHttpUtils apiClient;

    public RecordListPresenter(RecordListContract.View view, OkHttpUtils apiClient) {
        this.view = view;
        this.apiClient = apiClient;

        // Constructing the presenter is enough to link it, because it registers itself with the
        // view here.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadRecords(int currencyId, int page, boolean charging) {

        String url;
        if (charging){
            url = ApiConsts.URL.DEPOSIT_LIST;
        }else {
            url = ApiConsts.URL.WITHDRAW_LIST;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("currency_id", String.valueOf(currencyId));
        // Both values are sent as strings; currency 3 and page 2 become currency_id=3 and page=2.
        params.put("page", String.valueOf(page));

        apiClient.doGet(url, params, new GsonObjectCallback<DepositListBean>() {
            public void onSuccess(DepositListBean response) {
                if (view.isActive()){
                    // The isActive check drops responses that arrive after the fragment is
                    // detached; the flag passed is current_page >= last_page.
                    view.showRecords(response.getData(), response.getCurrent_page() >= response.getLast_page());
                }
            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onResponse(DepositListBean response) {
                // Both endpoints' responses are parsed as DepositListBean and forwarded to
                // onSuccess.
                onSuccess(response);
            }
        });
    }
}
