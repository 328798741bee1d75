package com.velvovan.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of every screen fragment: toasts and one modal progress dialog. The helpers go by several
 * names; fragments re-declare some of them and call another, so each helper works through the
 * private methods below and never through another overridable helper. The boolean tells whether
 * the user may cancel the progress.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDialog;

    private void toastText(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog(boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        toastText(msg);
    }

    protected void toast(String msg) {
        toastText(msg);
    }

    protected void showMessage(String msg) {
        toastText(msg);
    }

    protected void showLoading(boolean cancelable) {
        showDialog(cancelable);
    }

    protected void setLoading(boolean cancelable) {
        showDialog(cancelable);
    }

    protected void showLoadingDialog(boolean cancelable) {
        showDialog(cancelable);
    }

    protected void showProgress(boolean cancelable) {
        showDialog(cancelable);
    }

    protected void showProgressDialog(boolean cancelable) {
        showDialog(cancelable);
    }

    protected void dismissLoading() {
        closeDialog();
    }

    protected void dismissLoadingDialog() {
        closeDialog();
    }

    protected void dismissProgress() {
        closeDialog();
    }

    protected void hideProgress() {
        closeDialog();
    }

    protected void hideProgressDialog() {
        closeDialog();
    }

    @Override
    public void onDestroyView() {
        closeDialog();
        super.onDestroyView();
    }
}
