/*
 * Hosts the phone verification settings screen. onCreate sets a titled layout, and initView then
 * finds views in that layout, so that layout must already be in place. initView wires the back
 * button, reuses the fragment already in the content frame or adds a new one, and builds a
 * PhoneMultiplePresenter around it. The presenter's constructor attaches it to the fragment, so
 * creating it here is enough to link the two.
 */
package com.velvovan.app.mine.multiple.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseActivity;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.FragmentUtils;

public class PhoneMultipleActivity extends BaseActivity {
	@Override
	protected void initView() {
		TextView titleText = (TextView) this.findViewById(R.id.tv_title);
		titleText.setText(this.getString(R.string.phone_verification));
		ImageButton leftButton = (ImageButton) this.findViewById(R.id.ibtn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		// The fragment manager brings back an earlier fragment after the activity is recreated, so
		// looking it up first avoids adding a second copy to the same frame.
		PhoneMultipleFragment securityFragment = (PhoneMultipleFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
		if (securityFragment == null) {
			securityFragment = PhoneMultipleFragment.newInstance();
			FragmentUtils.addFragment(this.getSupportFragmentManager(), securityFragment, R.id.contentFrame);
		}

		// Create the presenter
		new PhoneMultiplePresenter(securityFragment, OkHttpUtils.getInstance());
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
		// The layout supplies the tv_title, ibtn_left and contentFrame views that initView looks
		// up.
		this.setContentView(R.layout.layout_activity_title);
	}
}
