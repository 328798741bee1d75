/*
 * Hosts the feedback screen: it fills the shared title-bar layout, shows a back button that
 * finishes the activity, puts a FeedbackFragment into contentFrame and connects it to a
 * FeedbackPresenter backed by the shared OkHttpUtils instance.
 */
package com.velvovan.app.mine.about.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

/**
 * @name：FeedbackActivity
 * @descripe：意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initView() {

        // 标题栏
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.feedback));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(FeedbackActivity.this);

        // 主界面
        FeedbackFragment feedbackFragment = (FeedbackFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contentFrame);
        // A fragment the FragmentManager restored after recreation is found here, so a second copy
        // is added only when none is already in the container.
        if (feedbackFragment == null) {
            feedbackFragment = FeedbackFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), feedbackFragment, R.id.contentFrame);
        }

        // No field keeps this presenter; its constructor calls setPresenter on the fragment, and
        // the fragment's reference is what holds it from then on.
        new FeedbackPresenter(
                feedbackFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 返回
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
