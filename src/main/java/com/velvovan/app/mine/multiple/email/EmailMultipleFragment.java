/*
 * Shows whether email verification is on, using a checkbox and the bound address, and routes taps
 * to the next step. isChecked mirrors the last confirmed state: showEmailInfo sets it from the
 * stored bean, toggleCheckState flips it after the server agrees, and restoreCheckState pushes it
 * back onto the checkbox, which the CheckBox has already changed on its own when tapped. The
 * presenter must be set before onResume, because every resume reloads the bean.
 */
package com.velvovan.app.mine.multiple.email;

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
import com.velvovan.app.mine.multiple.email.bind.EmailBindActivity;
import com.velvovan.app.user.safety.SafetyActivity;

/**
 * 邮箱设置
 */

public class EmailMultipleFragment extends BaseFragment implements EmailMultipleContract.View {

    private EmailMultipleContract.Presenter presenter;

    private TextView titleView;
    private TextView contentView;
    private TextView verifiedView;
    private CheckBox verifiedCheckBox;
    private MultipleBean bean;
    /**
     * The confirmed state; the checkbox can differ from it until a request succeeds or fails.
     */
    private boolean isChecked;

    public static EmailMultipleFragment newInstance() {
        return new EmailMultipleFragment();
    }

    @Override
    public void restoreCheckState() {
        verifiedCheckBox.setChecked(isChecked);
    }

    @Override
    public void showEmailInfo(MultipleBean bean) {
        this.bean = bean;
        // A getEmail() of 1 means on; any other value, for example 0, shows the unbound text
        // instead of the address.
        isChecked = (1 == this.bean.getEmail());
        verifiedCheckBox.setChecked(isChecked);
        contentView.setText(isChecked ? bean.getU_email() : getString(R.string.unbound));
    }

    @Override
    public void setPresenter(EmailMultipleContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void toggleCheckState() {
        isChecked = !isChecked;
        verifiedCheckBox.setChecked(isChecked);
        contentView.setText(isChecked ? bean.getU_email() : getString(R.string.unbound));
    }

    @Override
    public void showLoading() {
        showLoadingDialog(false);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_multiple_set, container, false);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        contentView = (TextView) root.findViewById(R.id.tv_content);
        verifiedView = (TextView) root.findViewById(R.id.tv_verified);
        verifiedCheckBox = (CheckBox) root.findViewById(R.id.cb_verified);
        titleView.setText(getString(R.string.email));
        verifiedView.setText(getString(R.string.email_verified));
        verifiedCheckBox.setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadBean();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Result 200 asks the presenter to flip verification; any
        // other result, including cancel, puts the checkbox back to isChecked because the tap
        // already toggled it.
        if (200 == resultCode) {
            presenter.toggleEmailVerification(bean,isChecked);
        } else {
            verifiedCheckBox.setChecked(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_verified:
                // When verification is on, turning it off first goes through SafetyActivity for a
                // result. Otherwise the user is sent to bind an email with no result expected, and
                // the new state arrives when onResume reloads the bean.
                if (isChecked) {
                    Intent intent = new Intent(getContext(), SafetyActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(getContext(), EmailBindActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
