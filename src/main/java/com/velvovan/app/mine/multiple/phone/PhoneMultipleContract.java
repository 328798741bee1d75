/*
 * Pairs a view that renders a cached MultipleBean and the checkbox state with a presenter that
 * asks the server to switch the phone option on or off.
 */
package com.velvovan.app.mine.multiple.phone;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.MultipleBean;

public interface PhoneMultipleContract {

	interface SecurityView extends BaseView<SecurityPresenter> {
		void showLoading();

		void hideLoading();

		void refreshCheckBox();

		void showMultipleInfo(MultipleBean multipleBean);

		void showError(String errorString);

		/**
		 * toggleState flips the view's own flag instead of taking a value, so it must be called
		 * exactly once per change the server accepts.
		 */
		void toggleState();
	}

	interface SecurityPresenter extends BasePresenter {
		/*
		*type:方式,值为0-5 0.google验证 1.短信 2.Email 3.交易密码 4.邮箱地址 5.手机号码
		*on:是否启用,1启用 0不启用
		*/
		void updateSecurity(MultipleBean multipleBean, boolean mobileBound);
	}
}
