/*
 * Hosts the Google-authenticator screen: the shared titled layout, a back button that finishes
 * the activity, and one GoogleMultipleFragment in the content frame with its presenter.
 */
package com.velvovan.app.mine.multiple.google;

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
 * 谷歌验证
 */
public class GoogleMultipleActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout makes BaseActivity run its init hooks, so initViews runs from here,
        // once the views exist.
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.l_widget_google_title));
        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);

        // After a recreation the fragment manager restores the fragment that was already in
        // contentFrame, so it is looked up first and only added when absent, which keeps a single
        // instance.
        GoogleMultipleFragment fragment = (GoogleMultipleFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        if (null == fragment) {
            fragment = GoogleMultipleFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // A new presenter is built on every creation, recreation included, and its constructor
        // hands itself to the fragment through setPresenter; the activity keeps no reference to
        // it.
        new GoogleMultiplePresenter(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                // The back button is the only view whose clicks this activity handles.
                finish();
                break;
        }
    }
}
