/*
 * Shows whether phone verification is on and lets the user change it. On every resume the
 * presenter fills the fragment from the cached MultipleBean. mobileBound holds the current state.
 * A checkbox tap opens SafetyActivity when bound or PhoneBindActivity when not. A result code of
 * 200 from SafetyActivity calls presenter.updateSecurity, whose success calls toggleState and
 * whose failure calls refreshCheckBox.
 */
package com.velvovan.app.mine.multiple.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.mine.multiple.phone.bind.PhoneBindActivity;
import com.velvovan.app.user.safety.SafetyActivity;

public class PhoneMultipleFragment extends BaseFragment implements PhoneMultipleContract.SecurityView {

	private PhoneMultipleContract.SecurityPresenter presenter;

	private TextView titleView;

	private TextView mobileText;

	private TextView verifiedText;

	private CheckBox verifiedCheckBox;

	private MultipleBean multipleBean;

	/**
	 * State the checkbox should show. It is set from the bean (1 means bound) and flipped by
	 * toggleState. The checkbox flips itself on tap, so onActivityResult and refreshCheckBox use
	 * this field to put it back.
	 */
	private boolean mobileBound;

	public static PhoneMultipleFragment newInstance() {
		return new PhoneMultipleFragment();
	}

	@Override
	public boolean isViewActive() {
		return isAdded();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void refreshCheckBox() {
		// Used after a failed update to undo the checkbox's own tap toggle.
		verifiedCheckBox.setChecked(mobileBound);
	}

	@Override
	public void showMultipleInfo(final MultipleBean multipleBean) {
		this.multipleBean = multipleBean;
		// Only the exact value 1 counts as bound; 0 or any other value shows the unbound text.
		mobileBound = (1 == this.multipleBean.getMobile());
		verifiedCheckBox.setChecked(mobileBound);
		if (mobileBound) {
			mobileText.setText(this.multipleBean.getU_mobile());
		} else {
			mobileText.setText(getString(R.string.unbound));
		}
	}

	@Override
	public void setPresenter(final PhoneMultipleContract.SecurityPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showError(String errorString) {
		showToast(errorString);
	}


	@Override
	public void toggleState() {
		// Called after the server accepted the change, so the flag is flipped locally instead of
		// reloading the bean. For example, true becomes false and the text switches to unbound.
		mobileBound = !mobileBound;
		verifiedCheckBox.setChecked(mobileBound);
		if (mobileBound) {
			mobileText.setText(this.multipleBean.getU_mobile());
		} else {
			mobileText.setText(getString(R.string.unbound));
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only the result code is checked, not the request code. 200 sends the change to the
		// server using the current mobileBound. Any other code, such as a back press, resets the
		// checkbox to mobileBound.
		switch (resultCode) {
			case 200:
				presenter.updateSecurity(this.multipleBean, this.mobileBound);
				break;
			default:
				verifiedCheckBox.setChecked(this.mobileBound);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.cb_verified:
				// Unbinding goes through SafetyActivity and expects a result back. Binding opens
				// PhoneBindActivity without one; the new state shows up when onResume calls
				// presenter.start, which rereads the cache that PhoneBindPresenter updates.
				if (mobileBound) {
					Intent unbindIntent = new Intent(getContext(), SafetyActivity.class);
					startActivityForResult(unbindIntent, 1);
				} else {
					startActivity(new Intent(getContext(), PhoneBindActivity.class));
				}
				break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment_multiple_set, container, false);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		mobileText = (TextView) view.findViewById(R.id.tv_content);
		verifiedText = (TextView) view.findViewById(R.id.tv_verified);
		verifiedCheckBox = (CheckBox) view.findViewById(R.id.cb_verified);
		titleView.setText(getString(R.string.phone));
		verifiedText.setText(getString(R.string.sms_verified));
		verifiedCheckBox.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// presenter is set by the PhoneMultiplePresenter constructor in the activity before the
		// fragment resumes. Reloading on every resume is how the screen reflects a phone bound on
		// the other page.
		presenter.start();
	}
}
