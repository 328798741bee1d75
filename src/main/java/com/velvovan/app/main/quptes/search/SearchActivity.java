/*
 * Hosts the currency-pair search screen. It shows a titled layout with a back button, puts a
 * SearchFragment in the content frame, and creates a SearchPresenterImpl that links the fragment
 * to the shared OkHttpUtils client. Finishing the activity first dismisses the fragment's
 * suggestion popup.
 */
package com.velvovan.app.main.quptes.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class SearchActivity extends BaseActivity {

    private SearchFragment searchFragment;

    @Override
    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.search_currency));

        ImageButton ibtnBack = findViewById(R.id.ibtn_left);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        // Looks up a fragment already attached to contentFrame first, so a recreated activity does
        // not add a second copy over the restored one.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), searchFragment, R.id.contentFrame);
        }
        // The presenter is not stored here. Its constructor hands itself to the fragment through
        // setPresenter, and the fragment keeps that reference.
        new SearchPresenterImpl(searchFragment, OkHttpUtils.getInstance());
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

    @Override
    public void finish() {
        // Dismisses the popup before the activity goes away. The back button reaches this path
        // through onClick, and so does opening a result row.
        searchFragment.hidePopup();
        super.finish();
    }

}
