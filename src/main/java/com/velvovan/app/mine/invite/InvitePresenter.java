/*
 * Fetches the invite screen's data with three independent requests and pushes each result to the
 * view; it also copies text to the clipboard. The constructor registers the presenter through
 * setPresenter, and start fires the billboard, invite-record and commission-record requests one
 * after another. Responses can arrive in any order, so each callback updates only its own part of
 * the view, and only while isViewActive is true. Every onFailed is empty, so a failed request
 * leaves the matching views as they were.
 */
package com.velvovan.app.mine.invite;

import android.content.ClipboardManager;
import android.content.Context;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.mine.bean.DiscountBillboardBean;
import com.velvovan.app.mine.bean.InviteRebirthBean;
import com.velvovan.app.mine.bean.InviteRecordBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonArrayCallback;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

public class InvitePresenter implements InviteContract.InviteContractPresenter {
    private InviteContract.InviteContractView view;
    private OkHttpUtils client;

    /**
     * Storing the view before calling setPresenter means the view holds a fully set-up presenter
     * from the moment it receives it.
     */
    InvitePresenter(InviteContract.InviteContractView inviteView, OkHttpUtils httpUtils) {
        view = inviteView;
        client = httpUtils;
        view.setPresenter(this);
    }

    private void loadInviteRecord() {
        HashMap<String, String> param = new HashMap<>();
        // Asks for the first page with one entry. Only the counts and the invite code in the
        // response are shown.
        param.put("page", "1");
        param.put("page_size", "1");
        param.put("display", "2");
        param.put("date", "0");
        client.doGet(ApiConsts.URL.INVITE_RECORD, param, new GsonObjectCallback<InviteRecordBean>() {
            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onResponse(InviteRecordBean object) {
                onInviteRecord(object);
            }

            void onInviteRecord(InviteRecordBean object) {
                if (view.isViewActive()) {
                    view.showInviteRecord(object);
                }
            }
        });
    }

    private void loadBillboard() {
        HashMap<String, String> param = new HashMap<>();
        // Posts an empty parameter map; the response list goes to showBillboard, which shows at
        // most its first three entries.
        client.doPostJson(ApiConsts.URL.GET_COMMISSION_BILLBOARD, param, new GsonArrayCallback<DiscountBillboardBean>() {
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onResponse(List<DiscountBillboardBean> object) {
                if (view.isViewActive()) {
                    view.showBillboard(object);
                }
            }
        });
    }

    private void loadCommissionRecord() {
        HashMap<String, String> param = new HashMap<>();
        param.put("pageNum", "1");
        param.put("pageSize", "1");
        // Includes the token held by OneApplication; pageSize 1 because only the total amount is
        // shown.
        param.put("token", OneApplication.getInstance().getToken());
        param.put("commissionDiscountTime", "1");
        param.put("commissionDiscountStatus", "0");
        client.doPostJson(ApiConsts.URL.GET_COMMISSION_RECORD, param, new GsonObjectCallback<InviteRebirthBean>() {
            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onResponse(InviteRebirthBean object) {
                onRebirthRecord(object);
            }

            void onRebirthRecord(InviteRebirthBean object) {
                if (view.isViewActive()) {
                    view.showTotal(AppUtils.formatDouble(object.getCommissionDiscountAmount()));
                }
            }
        });
    }

    @Override
    public void start() {
        loadBillboard();
        loadInviteRecord();
        loadCommissionRecord();
    }

    @Override
    public void copyText(Context context,String str) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content, then confirms the copy through the view's toast.
        cmb.setText(str);
        view.showToast(context.getString(R.string.copy_ready));
    }
}
