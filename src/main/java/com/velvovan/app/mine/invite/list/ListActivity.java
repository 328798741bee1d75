/*
 * Shows the invite billboard screen: it titles the page, shows a back button, places the list
 * fragment in the content frame and pairs it with a presenter that uses the shared HTTP client.
 */
package com.velvovan.app.mine.invite.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class ListActivity extends BaseActivity {
    @Override
    protected void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.rebirth_list));

        ImageButton ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setVisibility(View.VISIBLE);
        ibtnLeft.setOnClickListener(this);

        // The existing fragment is looked up first, so one restored into the frame is reused
        // instead of a second copy being added.
        InviteListFragment listFragment = (InviteListFragment)
                getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (listFragment == null) {
            // Create the fragment
            listFragment = InviteListFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), listFragment, R.id.contentFrame);
        }

        // A new presenter is built on every call, even for a reused fragment; its constructor
        // hands itself to the fragment through setPresenter, so nothing here keeps it.
        new InviteListPresenterImpl(listFragment, OkHttpUtils.getInstance());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and it closes the screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
