/*
 * Shows a titled block of text or HTML by hosting one TextFragment. initView reads the title, type
 * and content extras from the launching Intent and puts the title in the bar. It shows the left
 * button and makes it close the activity. It then wires the fragment to a new TextPresenter, which
 * attaches itself in its constructor, so the fragment has a presenter before onResume needs it.
 */
package com.velvovan.app.user.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class TextActivity extends BaseActivity{

    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_title);
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        String content = getIntent().getStringExtra("content");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        ImageButton ibtn_left =  (ImageButton) findViewById(R.id.ibtn_left);
        ibtn_left.setVisibility(View.VISIBLE);
        ibtn_left.setOnClickListener(this);

        TextFragment fragment = (TextFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // A fragment is added only when the container is empty, so after recreation the restored
        // fragment keeps its saved arguments. The TextPresenter built below is still new each time
        // and re-registers itself through attachView.
        if (fragment == null) {
            // Create the fragment
            fragment = TextFragment.newInstance(type,content);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }

        // Create the presenter
        new TextPresenter(fragment, OkHttpUtils.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_left:
                finish();
                break;
        }
    }
}
