/*
 * Hosts the email-binding screen with the shared titled layout and a back button that finishes the
 * activity. It attaches one EmailBindFragment to the content frame, reusing one that is already
 * held, then creates an EmailBindPresenter that registers itself on that fragment.
 */
package com.velvovan.app.mine.multiple.email.bind;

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
 * 绑定邮箱
 */

public class EmailBindActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.bind_mailbox_verification));
        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        EmailBindFragment fragment = (EmailBindFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        if (null == fragment) {
            fragment = EmailBindFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // The activity keeps no reference; the fragment holds the presenter through setPresenter,
        // and the presenter builds its countdown timer here at construction.
        new EmailBindPresenter(fragment, OkHttpUtils.getInstance());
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
