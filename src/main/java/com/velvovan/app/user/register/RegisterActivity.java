/*
 * Registration screen with two tabs in a ViewPager, the first for phone and the second for email.
 * Titles come from a string array. It reuses the reset screen's layout and its title, back-button,
 * tab and pager ids. Each fragment is given its own presenter, and the back button finishes the
 * activity.
 */
package com.velvovan.app.user.register;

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

public class RegisterActivity extends BaseActivity {

    private TextView titleText;
    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RegisterPhoneFragment phoneFragment;
    private RegisterEmailFragment emailFragment;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is shared with the reset screen, which is why the views below are looked up
        // by their tab_reset and vp_reset ids.
        setContentView(R.layout.user_activity_reset);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.ibtn_left);
        titleText.setText(getString(R.string.register_account));

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        tabLayout = findViewById(R.id.tab_reset);
        viewPager = findViewById(R.id.vp_reset);

        // The title array is passed to the adapter along with the fragment list, phone first and
        // email second, so the array order must follow the same sequence.
        String[] strings = getResources().getStringArray(R.array.register);
        phoneFragment = RegisterPhoneFragment.newInstance();
        emailFragment = RegisterEmailFragment.newInstance();

        fragments = new ArrayList<>();
        fragments.add(phoneFragment);
        fragments.add(emailFragment);

        adapter = new TabPagerAdapter(getSupportFragmentManager(), strings, fragments);
        viewPager.setAdapter(adapter);
        // TabLayout takes its tab labels from the adapter's page titles and stays in sync with the
        // pager's current page.
        tabLayout.setupWithViewPager(viewPager);

        // The phone fragment gets RegisterPhonePresenter and the email fragment gets
        // RegisterPresenter. The RegisterPresenter constructor calls setPresenter on its fragment.
        new RegisterPhonePresenter(phoneFragment, OkHttpUtils.getInstance());
        new RegisterPresenter(emailFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled here.
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
