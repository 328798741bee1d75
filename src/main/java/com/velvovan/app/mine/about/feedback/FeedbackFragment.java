/*
 * Shows the three feedback inputs and a submit button, forwards the raw text of each field to the
 * presenter on click, and renders whatever state the presenter reports back. The presenter must be
 * set through setPresenter before the fragment resumes, because onResume calls start on it.
 */
package com.velvovan.app.mine.about.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;

/**
 * @name：FeedbackFragment
 * @descripe：意见反馈界面片段
 */
public class FeedbackFragment extends BaseFragment implements FeedbackContract.View {

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    // 反馈标题输入框
    private EditText titleInput;

    // 反馈内容输入框
    private EditText contentInput;

    // 手机号码或邮箱输入框
    private EditText phoneInput;

    // 控制器
    private FeedbackContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_feedback, container, false);
        titleInput = (EditText) root.findViewById(R.id.et_title);
        contentInput = (EditText) root.findViewById(R.id.et_content);
        phoneInput = (EditText) root.findViewById(R.id.et_phone);
        root.findViewById(R.id.btn_submit).setOnClickListener(FeedbackFragment.this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 提交反馈
            case R.id.btn_submit:
                // Text is passed unchanged, including empty strings and surrounding spaces;
                // deciding which fields are required is left to the presenter.
                presenter.submitFeedback(titleInput.getText().toString(),
                        contentInput.getText().toString(),
                        phoneInput.getText().toString());
                break;
        }
    }

    @Override
    public void showLoading() {
        showProgress(true);
    }

    @Override
    public void setPresenter(FeedbackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String info) {
        showMessage(info);
    }

    /**
     * Presenter callbacks test this before touching the view, so results that arrive after the
     * fragment is detached from its activity are dropped.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void showFailure() {
        showMessage(getString(R.string.feedback_failure));
    }

    /**
     * The success message is shown first, then the hosting activity is finished, which closes the
     * whole feedback screen.
     */
    @Override
    public void showSuccess() {
        showMessage(getString(R.string.feedback_success));
        getActivity().finish();
    }
}
