/*
 * Declares what the bind-phone view must render: the send label's text and enabled state, errors,
 * and closing the page. It also declares the two presenter actions, requesting a code and
 * submitting the phone number with that code.
 */
package com.velvovan.app.mine.multiple.phone.bind;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface PhoneBindContract {

	interface BindView extends BaseView<BindPresenter> {

		void restoreView();

		void showBindInfo(MultipleBean multipleBean);

		void showError(String errorString);

		void setSendEnabled(boolean enabled);

		void setSendText(String text);

		void finishPage();
	}

	interface BindPresenter extends BasePresenter {

		/**
		 * 绑定手机
		 */
		void bindPhone(final String mobile, final String code);

		/**
		 * 根据手机号获取验证码
		 *
		 */
		void sendCode(final String accept_device, final String site);
	}

}
