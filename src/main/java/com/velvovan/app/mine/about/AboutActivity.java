/*
 * Hosts the about screen. It shows a titled layout with a back button, puts an AboutFragment in
 * the content frame, and creates an AboutPresenterImpl that connects the fragment to the shared
 * OkHttpUtils client.
 */
package com.velvovan.app.mine.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class AboutActivity extends BaseActivity {

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.about_us));

        ImageButton ibtnBack = findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        // Reuses a fragment restored into contentFrame, so recreating the activity does not stack
        // a second copy.
        AboutFragment aboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (aboutFragment == null) {
            aboutFragment = AboutFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), aboutFragment, R.id.contentFrame);
        }
        // A new presenter is built on each initView and replaces the fragment's previous one
        // through setPresenter in its constructor.
        new AboutPresenterImpl(aboutFragment, OkHttpUtils.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;

            default:
                break;
        }
    }

}
