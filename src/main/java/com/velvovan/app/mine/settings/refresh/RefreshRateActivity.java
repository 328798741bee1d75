/*
 * Hosts the refresh rate setting screen: a title bar with a back button over one
 * RefreshRateFragment in contentFrame, wired to a RefreshRatePresenterImpl that registers itself
 * on the fragment from its constructor.
 */
package com.velvovan.app.mine.settings.refresh;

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
 * 刷新频率Activity
 */
public class RefreshRateActivity extends BaseActivity {
    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // 显示标题栏
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.refresh_rate));
        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        // 创建Fragment
        RefreshRateFragment fragment = (RefreshRateFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        // Reusing a fragment already placed in contentFrame, for example after recreation, keeps
        // only one copy on screen; each call to initView still binds a new presenter to it.
        if (fragment == null) {
            // 创建Fragment
            fragment = RefreshRateFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // 创建presenter
        new RefreshRatePresenterImpl(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button ends the screen; clicks from other ids are ignored.
            case R.id.ibtn_left:
                // 结束Activity
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views initView looks up, tv_title, ibtn_left and contentFrame, come from this
        // layout.
        setContentView(R.layout.layout_activity_title);
    }
}
