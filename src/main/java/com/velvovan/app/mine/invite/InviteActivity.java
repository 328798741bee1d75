/*
 * Hosts the invite screen. onCreate sets a generic content layout, and initView puts an
 * InviteFragment into contentFrame, reusing one already there, and then builds an InvitePresenter
 * that registers itself with that fragment.
 */
package com.velvovan.app.mine.invite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class InviteActivity extends BaseActivity {

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity);
    }

    @Override
    protected void initView() {
        // Looks up an existing fragment first, because the fragment manager restores it after
        // recreation; adding a new one unconditionally would stack a duplicate.
        InviteFragment inviteFragment = (InviteFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (inviteFragment == null) {
            // Create the fragment
            inviteFragment = InviteFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), inviteFragment, R.id.contentFrame);
        }

        // Create the presenter
        new InvitePresenter(inviteFragment, OkHttpUtils.getInstance());
    }
}
