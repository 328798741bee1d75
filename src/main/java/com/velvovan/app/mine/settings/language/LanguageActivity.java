/*
 * Hosts the language setting screen: a title bar with a back button over one LanguageFragment in
 * contentFrame, wired to a LanguagePresenterImpl. The presenter's constructor registers itself on
 * the fragment, so creating it here is enough to connect the two.
 */
package com.velvovan.app.mine.settings.language;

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
 * 替换语言Activity
 */
public class LanguageActivity extends BaseActivity {
    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        // 显示标题栏
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.language));
        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);
        // 创建Fragment
        LanguageFragment fragment = (LanguageFragment) getSupportFragmentManager().
                findFragmentById(R.id.contentFrame);
        // A fragment already in contentFrame, for example after recreation, is reused so a second
        // copy is not stacked on top; a fresh presenter is still bound to whichever instance is
        // used.
        if (fragment == null) {
            // 创建Fragment
            fragment = LanguageFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // 创建presenter
        new LanguagePresenterImpl(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; clicks from other ids do nothing.
            case R.id.ibtn_left:
                // 结束Activity
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }
}
