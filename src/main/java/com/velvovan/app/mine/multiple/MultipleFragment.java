/*
 * Shows whether phone, email and authenticator-app verification are on, and opens each method's
 * own screen when its row is tapped. Every onResume calls the presenter's start, which fetches the
 * status and calls showStatus, so the labels refresh when the user comes back from a sub-screen.
 * The label views are bound in onCreateView and must exist before showStatus runs.
 */
package com.velvovan.app.mine.multiple;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.MultipleBean;
import com.velvovan.app.mine.multiple.email.EmailMultipleActivity;
import com.velvovan.app.mine.multiple.google.GoogleMultipleActivity;
import com.velvovan.app.mine.multiple.phone.PhoneMultipleActivity;
import com.velvovan.app.utils.AppUtils;

public class MultipleFragment extends BaseFragment implements MultipleContract.MultipleView {
    private MultipleContract.MultiplePresenter presenter;

    private TextView phoneView;
    private TextView emailView;
    private TextView googleView;

    public static MultipleFragment newInstance() {
        return new MultipleFragment();
    }

    @Override
    public void showStatus(MultipleBean multipleBean) {
        // Only the value 1 counts as on; 0 or any other value shows the unopened text. The phone
        // and authenticator rows below follow the same rule.
        if (1 == multipleBean.getEmail()) {
            emailView.setText(getString(R.string.turned_on));
        } else {
            emailView.setText(getString(R.string.unopened));
        }

        if (1 == multipleBean.getGoogle()) {
            googleView.setText(getString(R.string.turned_on));
        } else {
            googleView.setText(getString(R.string.unopened));
        }

        if (1 == multipleBean.getMobile()) {
            phoneView.setText(getString(R.string.turned_on));
        } else {
            phoneView.setText(getString(R.string.unopened));
        }
    }

    @Override
    public void setPresenter(MultipleContract.MultiplePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is still added to its activity.
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_multiple, container, false);

        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        emailView = (TextView) view.findViewById(R.id.tv_email);
        googleView = (TextView) view.findViewById(R.id.tv_google);

        // The whole rows take the clicks, not just the status labels inside them.
        view.findViewById(R.id.ll_phone).setOnClickListener(this);
        view.findViewById(R.id.ll_email).setOnClickListener(this);
        view.findViewById(R.id.ll_google).setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is fetched again on every resume, so a change made on a sub-screen shows up
        // on return.
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
            case R.id.ll_phone:
                AppUtils.logInfo("FundsFragment", "手机验证");
                intent = new Intent(getContext(), PhoneMultipleActivity.class);
                break;
            case R.id.ll_email:
                AppUtils.logInfo("FundsFragment", "邮箱验证");
                intent = new Intent(getContext(), EmailMultipleActivity.class);
                break;
            case R.id.ll_google:
                AppUtils.logInfo("FundsFragment", "谷歌验证");
                intent = new Intent(getContext(), GoogleMultipleActivity.class);
                break;
            default:
                // Unknown ids return early, so startActivity is only reached with an intent set by
                // one of the cases.
                return;
        }

        startActivity(intent);
    }
}
