/*
 * Validates a feedback submission, posts it as title, content and contact form parameters, and
 * reports loading, success or failure back to the view. Results are delivered only while the view
 * reports itself active.
 */
package com.velvovan.app.mine.about.feedback;

import android.text.TextUtils;

import com.velvovan.app.R;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.HashMap;

/**
 * @name：FeedbackPresenter
 * @descripe：意见反馈界面控制类
 */
public class FeedbackPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View view;

    private OkHttpUtils httpUtils;

    public FeedbackPresenter(FeedbackContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitFeedback(String title, String content, String contact) {
        // TextUtils.isEmpty counts both null and an empty string as empty, so a title of only
        // spaces still passes; the title is checked first, so with both fields blank only the
        // title prompt is shown.
        if (TextUtils.isEmpty(title)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_feedback_title));
            return;
        }

        if (TextUtils.isEmpty(content)) {
            view.showToast(OneApplication.getInstance().getApplicationContext().getString(R.string.input_feedback_content_hint));
            return;
        }

        view.showLoading();

        // 请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("content", content);
        // Contact is optional and is sent even when empty.
        params.put("contact", contact);

        httpUtils.doPost(ApiConsts.URL.USER_FEEDBACK, params, new GsonObjectCallback<Object>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // In both callbacks loading is hidden before the result is shown, so an active
                // view never keeps the overlay once a reply arrives.
                if (view.isActive()) {
                    view.hideLoading();
                    view.showFailure();
                }
            }

            @Override
            public void onResponse(Object dataBean) {
                if (view.isActive()) {
                    view.hideLoading();
                    view.showSuccess();
                }
            }
        });
    }
}
