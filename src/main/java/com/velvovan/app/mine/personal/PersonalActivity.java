/*
 * Hosts the personal-center screen: it reads the user passed in the launching intent and sets a
 * title bar whose back button finishes the activity. It places a PersonalFragment built from that
 * user in the content frame, then wires that fragment to a new PersonalPresenterImpl, whose
 * constructor hands itself to the fragment. initView looks up views in the layout, so the content
 * view set in onCreate must exist by the time it runs.
 */
package com.velvovan.app.mine.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.user.bean.UserInfoBean;
import com.velvovan.app.utils.FragmentUtils;

public class PersonalActivity extends BaseActivity {
    private UserInfoBean userInfo;

    @Override protected void initView() {
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("userInfo");
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.personal_center));
        ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        // A fragment already in the frame, as after re-creation, is reused rather than added
        // twice; the presenter is still made afresh so a reused fragment gets one too.
        PersonalFragment personalFragment =
            (PersonalFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (personalFragment == null) {
            personalFragment = PersonalFragment.newInstance(userInfo);
            FragmentUtils.addFragment(getSupportFragmentManager(), personalFragment, R.id.contentFrame);
        }
        new PersonalPresenterImpl(personalFragment, OkHttpUtils.getInstance());
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
