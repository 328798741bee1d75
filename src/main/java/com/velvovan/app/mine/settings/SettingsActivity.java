/*
 * Shows the settings screen: it sets a titled layout, shows a back button that closes the
 * activity, and places a SettingsFragment in the content frame. It then builds a SettingsPresenter
 * around that fragment and the shared OkHttpUtils instance.
 */
package com.velvovan.app.mine.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_title);
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.set_up));
		ImageButton btnBack = (ImageButton) findViewById(R.id.ibtn_left);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);


		// Looking up the frame first reuses a fragment the fragment manager restored after
		// recreation, so a second copy is not added on top of it.
		SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager()
				.findFragmentById(R.id.contentFrame);
		if (settingsFragment == null) {
			settingsFragment = SettingsFragment.newInstance();
			FragmentUtils.addFragment(getSupportFragmentManager(), settingsFragment, R.id.contentFrame);
		}

		// the presenter attaches itself to the fragment
		new SettingsPresenter(settingsFragment, OkHttpUtils.getInstance());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only view handled here, and it ends the activity.
		case R.id.ibtn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
