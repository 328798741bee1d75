/*
 * Fetches one page of invitation records by GET, sending the page, a fixed page size, a display
 * flag, a date filter and an optional status. It forwards the parsed list and total to the view. A
 * failure is passed on as an empty page with total 0, which makes the view's noMore true.
 */
package com.velvovan.app.mine.invite.record;

import android.text.TextUtils;

import com.velvovan.app.mine.bean.InviteRecordBean;
import com.velvovan.app.mine.bean.InviteRecordList;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordPresenterImpl implements RecordContract.RecordPresenter {
    private RecordContract.RecordView view;
    private OkHttpUtils httpClient;

    public RecordPresenterImpl(
            RecordContract.RecordView recordView,
            OkHttpUtils httpClient
    ) {
        view = recordView;
        this.httpClient = httpClient;
        // Registers itself as the view's presenter during construction, so the fragment receives
        // it as soon as this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadRecords(String page, String duration, String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // The page size is fixed at 20 whatever the caller asks for.
        params.put("page_size", "20");
        params.put("display", "1");
        params.put("date", duration);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the invite_status
        // parameter out of the request.
        if (!TextUtils.isEmpty(state)) {
            params.put("invite_status", state);
        }
        httpClient.doGet(ApiConsts.URL.INVITE_RECORD, params,
                new GsonObjectCallback<InviteRecordBean>() {

                    @Override
                    public void onResponse(InviteRecordBean response) {
                        // Skips the update when the fragment is no longer added.
                        if (view.isActive()) {
                            view.showRecords(response.getList(), response.getTotal());
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (view.isActive()) {
                            view.showRecords(new ArrayList<InviteRecordList>(), 0);
                        }
                    }
                });
    }
}
