/*
 * Password-reset screen with two tabs, phone first and email second, shown in a ViewPager linked
 * to a TabLayout. initViews builds both fragments and their presenters, and the activity keeps no
 * presenter references afterwards. The back button finishes the activity.
 */
package com.velvovan.app.user.reset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.base.TabPagerAdapter;
import com.velvovan.app.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class ResetActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleView;
    private ResetPhoneFragment phoneFragment;
    private ResetEmailFragment emailFragment;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.ibtn_left);
        titleView.setText(getString(R.string.reset_pwd));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_reset);
        viewPager = (ViewPager) findViewById(R.id.vp_reset);
        // Titles from R.array.reset are matched to fragments by index, so the array must list the
        // phone title first and the email title second.
        String[] title = getResources().getStringArray(R.array.reset);
        phoneFragment = ResetPhoneFragment.newInstance();
        emailFragment = ResetEmailFragment.newInstance();
        fragments = new ArrayList<>();
        fragments.add(phoneFragment);
        fragments.add(emailFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), title, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // These must run before either fragment reaches onResume, which calls presenter.start()
        // and fails if no presenter is set.
        new ResetPasswordPresenter(phoneFragment, OkHttpUtils.getInstance());
        new EmailPresenterImpl(emailFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks views up by id, so it only works once this layout is set.
        setContentView(R.layout.user_activity_reset);
    }
}
