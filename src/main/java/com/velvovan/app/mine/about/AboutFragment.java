/*
 * Shows the contact phone, email and installed version, and offers feedback, version notes and an
 * upgrade check. The presenter loads the update record on every resume and passes its first item
 * to showContactInfo, which fills the contact fields and keeps the record for the upgrade button.
 * Pressing upgrade compares the installed version name with the record's title: equal shows a
 * toast, different opens a dialog that can start the download, and no record yet triggers another
 * load instead.
 */
package com.velvovan.app.mine.about;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.about.feedback.FeedbackActivity;
import com.velvovan.app.mine.about.notes.NotesActivity;
import com.velvovan.app.mine.bean.UpdateBean;
import com.velvovan.app.utils.AppUtils;

public class AboutFragment extends BaseFragment implements AboutContract.AboutView {

    private AboutContract.AboutPresenter presenter;

    private TextView tvPhone;
    private TextView tvEmail;
    private TextView tvVersion;

    /**
     * Last update record received; it stays null until the first successful load, and the upgrade
     * button checks for that.
     */
    private UpdateBean.Update update;
    private String versionName;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    private void showUpdateDialog() {
        // Returns early when detached, because the dialog needs an activity for its inflater and
        // builder.
        if (getActivity() == null) {
            return;
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_mine_update, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Not cancelable, so back or a tap outside does not close it; only the close icon or the
        // upgrade button does.
        dialog.setCancelable(false);
        dialog.setView(dialogView);

        TextView titleText = dialogView.findViewById(R.id.tv_title);
        TextView contentText = dialogView.findViewById(R.id.tv_content);
        // The title gets a V prefix, so a title of 1.2.0 displays as V1.2.0.
        titleText.setText("V" + update.getTitle());
        contentText.setText(Html.fromHtml(update.getContent()));

        dialogView.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, then the download starts with the hosting
                // activity.
                presenter.downloadApk(getActivity());
            }
        });

        dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void setPresenter(AboutContract.AboutPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContactInfo(UpdateBean.Update update) {
        this.update = update;
        tvPhone.setText(update.getTel());
        tvEmail.setText(update.getEmail());
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_feedback:
                AppUtils.logInfo("AboutFragment", "意见反馈");
                intent = new Intent(getContext(), FeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_notes:
                AppUtils.logInfo("AboutFragment", "版本说明");
                intent = new Intent(getContext(), NotesActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_complete:
                AppUtils.logInfo("AboutFragment", "检查升级");
                // Without a record yet, pressing upgrade only starts a load; the user has to press
                // again once the record arrives.
                if (update == null) {
                    presenter.start();
                } else {
                    // Exact string match: installed 1.2.0 against title 1.2.0 counts as latest,
                    // while 1.2 against 1.2.0 opens the dialog.
                    if (versionName.equals(update.getTitle())) {
                        showToast(getString(R.string.already_latest_version));
                    } else {
                        showUpdateDialog();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause, matching the start call made in onResume.
        presenter.detach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.mine_fragment_about, container, false);

        tvPhone = result.findViewById(R.id.tv_phone);
        tvEmail = result.findViewById(R.id.tv_email);
        tvVersion = result.findViewById(R.id.tv_version);

        result.findViewById(R.id.ll_notes).setOnClickListener(this);
        result.findViewById(R.id.ll_feedback).setOnClickListener(this);
        result.findViewById(R.id.btn_complete).setOnClickListener(this);

        // Read each time the view is created; onClick compares it with update titles.
        versionName = AppUtils.getVersionName(getContext());
        tvVersion.setText("V " + versionName);

        return result;
    }

}
