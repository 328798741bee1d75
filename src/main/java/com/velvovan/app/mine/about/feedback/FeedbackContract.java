/*
 * Declares the two sides of the feedback screen: the view that the presenter drives through
 * loading, toast and result calls, and the presenter that takes the three typed fields and submits
 * them.
 */
package com.velvovan.app.mine.about.feedback;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;

/**
 * @name：FeedbackContract
 * @descripe：意见反馈接口
 */
public interface FeedbackContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示加载遮罩
         */
        void showLoading();

        /**
         * 显示Toast
         */
        void showToast(String info);

        /**
         * 隐藏加载遮罩
         */
        void hideLoading();

        /**
         * 显示提交失败
         */
        void showFailure();

        /**
         * 显示提交成功
         */
        void showSuccess();
    }

    interface Presenter extends BasePresenter {

        /**
         * 提交意见反馈
         */
        void submitFeedback(String title, String content, String contact);
    }
}
