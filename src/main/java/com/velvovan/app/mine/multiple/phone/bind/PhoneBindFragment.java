/*
 * Collects a phone number and a verification code and hands both button taps to the presenter. The
 * presenter drives the send label's text and enabled state during the resend countdown. A
 * successful bind closes the hosting activity through finishPage.
 */
package com.velvovan.app.mine.multiple.phone.bind;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;

public class PhoneBindFragment extends BaseFragment implements PhoneBindContract.BindView {

	private PhoneBindContract.BindPresenter presenter;

	private EditText phoneEdit;

	private EditText codeEdit;

	private TextView sendCodeText;

	public static PhoneBindFragment newInstance() {
		return new PhoneBindFragment();
	}

	@Override
	public void restoreView() {

	}

	@Override
	public void showBindInfo(final MultipleBean multipleBean) {
	}

	@Override
	public void setPresenter(final PhoneBindContract.BindPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showError(String errorString) {
		showToast(errorString);
	}

	@Override
	public void setSendEnabled(final boolean enabled) {
		sendCodeText.setEnabled(enabled);
	}

	@Override
	public void setSendText(String text) {
		sendCodeText.setText(text);
	}

	@Override
	public boolean isViewActive() {
		// Presenter callbacks check this before touching views, because network replies can arrive
		// after the fragment is removed.
		return isAdded();
	}

	@Override
	public void finishPage() {
		// getActivity returns null once the fragment is detached, so the check avoids a crash when
		// the bind reply arrives after that.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.tv_send_phone:
				// The raw text goes to the presenter, which checks emptiness and length. The site
				// argument is a constant string for this screen.
				presenter.sendCode(phoneEdit.getText().toString(), "8");
				break;
			case R.id.btn_confirm:
				// Both fields are passed as typed; trimming and length checks happen in bindPhone.
				presenter.bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_fragment_multiple_phone_bind, container, false);
		phoneEdit = (EditText) view.findViewById(R.id.et_phone);
		codeEdit = (EditText) view.findViewById(R.id.et_phone_code);
		sendCodeText = (TextView) view.findViewById(R.id.tv_send_phone);
		sendCodeText.setOnClickListener(this);
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// presenter is set by the PhoneBindPresenter constructor in the activity; start is called
		// on every resume.
		presenter.start();
	}
}
