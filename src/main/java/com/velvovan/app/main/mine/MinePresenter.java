/*
 * Fetches the current user's profile over HTTP and passes it to the mine view. The constructor
 * registers itself with the view, so creating the presenter is what gives the fragment its
 * presenter.
 */
package com.velvovan.app.main.mine;

import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.UserInfoBean;

public class MinePresenter implements MineContract.Presenter {
    private MineContract.MineView view;
    private OkHttpUtils httpUtils;

    public MinePresenter(MineContract.MineView view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void loadUserInfo() {
        // Returns at once when not logged in, so no request is sent and the view keeps whatever it
        // showed before.
        if (!OneApplication.getInstance().isLoggedIn()) return;

        // The GET carries no parameters, and the callback receives the response as a UserInfoBean.
        httpUtils.doGet(ApiConsts.URL.USER_INFO, null, new GsonObjectCallback<UserInfoBean>() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (view.isActive()) {

                }
            }

            @Override
            public void onResponse(UserInfoBean bean) {
                // The view is updated and the user id stored as a string only while the view is
                // attached. A reply that arrives after detach is ignored entirely, including the
                // id.
                if (view.isActive()) {
                    view.showUserInfo(bean);
                    OneApplication.getInstance().setUserId(String.valueOf(bean.getId()));
                }
            }
        });
    }
}
