/*
 * Hosts the email-verification screen: it sets the shared titled layout, shows a back button that
 * finishes the activity, and attaches one EmailMultipleFragment to the content frame. Each run of
 * initViews builds a new EmailMultiplePresenter, which registers itself on the fragment through
 * setPresenter, so the fragment has to exist before the presenter is created.
 */
package com.velvovan.app.mine.multiple.email;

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
 * 邮箱验证
 */

public class EmailMultipleActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.email_verification));
        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);

        EmailMultipleFragment fragment = (EmailMultipleFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        // A fragment already held by the fragment manager, as after recreation, is reused so that
        // a second copy is not stacked in the frame.
        if (null == fragment) {
            fragment = EmailMultipleFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        new EmailMultiplePresenter(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
