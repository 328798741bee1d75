/*
 * Hosts the release notes screen in the shared title-bar layout: the back button finishes the
 * activity, a NotesFragment fills contentFrame, and a NotesPresenter using the shared OkHttpUtils
 * is attached to it.
 */
package com.velvovan.app.mine.about.notes;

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
 * @Name：NotesActivity
 * @Describe：发布说明界面
 */
public class NotesActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initView() {
        // 标题栏
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.release_notes));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(NotesActivity.this);


        // Reuses a fragment already restored into contentFrame, so recreation does not add a
        // duplicate.
        NotesFragment notesFragment = (NotesFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (notesFragment == null) {
            notesFragment = NotesFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), notesFragment, R.id.contentFrame);
        }

        // 发布说明控制器
        new NotesPresenter(notesFragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回
            case R.id.ibtn_left:
                finish();
                break;
        }
    }

}
