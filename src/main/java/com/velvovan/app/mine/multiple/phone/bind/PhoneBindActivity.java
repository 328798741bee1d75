/*
 * Hosts the bind-phone screen. onCreate sets the titled layout. initView then sets the title,
 * wires the back button, and reuses or adds a PhoneBindFragment in the content frame. It also
 * creates a PhoneBindPresenter, whose constructor links it to that fragment.
 */
package com.velvovan.app.mine.multiple.phone.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class PhoneBindActivity extends BaseActivity {
	@Override
	protected void initView() {
		TextView titleText = (TextView) this.findViewById(R.id.tv_title);
		titleText.setText(this.getString(R.string.bind_phone_verification));
		ImageButton leftButton = (ImageButton) this.findViewById(R.id.ibtn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		// Reuses a fragment the fragment manager restored, so a recreated activity does not add a
		// second one to contentFrame.
		PhoneBindFragment phoneBindFragment = (PhoneBindFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		if (phoneBindFragment == null) {
			phoneBindFragment = PhoneBindFragment.newInstance();
			FragmentUtils.addFragment(this.getSupportFragmentManager(), phoneBindFragment, R.id.contentFrame);
		}

		// Create the presenter
		new PhoneBindPresenter(phoneBindFragment, OkHttpUtils.getInstance());
	}

	@Override
	public void onClick(final View v) {
		// Only the back button is handled; it closes this activity.
		switch (v.getId()) {
			case R.id.ibtn_left:
				this.finish();
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView needs the title bar and contentFrame from this layout.
		this.setContentView(R.layout.layout_activity_title);
	}
}
