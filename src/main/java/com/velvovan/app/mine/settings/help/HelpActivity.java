/*
 * Shows the help screen: it sets a titled layout, shows a back button that closes the activity,
 * and places a HelpFragment in the content frame. A HelpPresenter is then bound to that fragment
 * with the shared OkHttpUtils instance.
 */
package com.velvovan.app.mine.settings.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_title);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.help));
		ImageButton btnBack = (ImageButton) findViewById(R.id.ibtn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		// An existing fragment restored by the fragment manager is reused instead of adding
		// another one.
		HelpFragment fragment = (HelpFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		if (fragment == null) {
			fragment = HelpFragment.newInstance();
			FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
		}

		new HelpPresenter(fragment, OkHttpUtils.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			finish();
			break;
		}
	}
}
