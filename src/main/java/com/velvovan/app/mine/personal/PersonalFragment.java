/*
 * Shows the user's masked e-mail or phone and user id and, once verified, the stored country, name
 * and masked passport number. The user arrives through the fragment arguments. When the user is
 * not yet verified, a button opens VerifiedActivity for a result; returned verification data is
 * stored on the user and switches the screen to the verified details.
 */
package com.velvovan.app.mine.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.personal.verified.VerifiedActivity;
import com.velvovan.app.user.bean.UserAuthBean;
import com.velvovan.app.user.bean.UserInfoBean;
import com.velvovan.app.utils.AppUtils;

public class PersonalFragment extends BaseFragment implements PersonalContract.PersonalView {
    private PersonalContract.PersonalPresenter presenter;
    private LinearLayout loadingLayout;
    private LinearLayout verifiedLayout;
    private Button verifyButton;
    private TextView phoneText;
    private TextView uidText;
    private TextView regionText;
    private TextView nameText;
    private TextView passportText;

    private UserInfoBean userInfo;

    /**
     * The user goes into the arguments bundle, which the FragmentManager keeps across re-creation;
     * onCreate reads it back under the same "userInfo" key.
     */
    public static PersonalFragment newInstance(UserInfoBean userInfo) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("userInfo", userInfo);
        PersonalFragment fragment = new PersonalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called from the presenter's constructor; the presenter must be set before onResume, which
     * calls its onStart.
     */
    @Override public void setView(PersonalContract.PersonalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override public boolean isActive() {
        return isAdded();
    }

    /**
     * Needs the views found in onCreateView and an auth record on userInfo; the passport number
     * goes through AppUtils.maskMiddle before display.
     */
    public void showUserAuth() {
        regionText.setText(userInfo.getUser_auth().getCertificate_country_id());
        nameText.setText(userInfo.getUser_auth().getFullname());
        passportText.setText(AppUtils.maskMiddle(userInfo.getUser_auth().getCertificate_num()));
    }

    /**
     * Any result that carries data, whatever the request or result code, is taken as a new auth
     * record: it replaces the one on userInfo, the verify button is hidden, and the verified
     * details are filled and shown.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UserAuthBean userAuth = (UserAuthBean) data.getSerializableExtra("userAuth");
            userInfo.setUser_auth(userAuth);
            verifyButton.setVisibility(View.GONE);
            showUserAuth();
            verifiedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification:
                AppUtils.logInfo("FundsFragment", "实名认证");
                Intent verifiedIntent = new Intent(getContext(), VerifiedActivity.class);
                // Request code 1; the intent returned by VerifiedActivity arrives in
                // onActivityResult.
                startActivityForResult(verifiedIntent, 1);
                break;
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = (UserInfoBean) getArguments().getSerializable("userInfo");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_personal, container, false);
        loadingLayout = (LinearLayout) root.findViewById(R.id.ll_load);
        verifiedLayout = (LinearLayout) root.findViewById(R.id.ll_verified);
        verifyButton = (Button) root.findViewById(R.id.btn_verification);
        phoneText = (TextView) root.findViewById(R.id.tv_phone);
        uidText = (TextView) root.findViewById(R.id.tv_uid);
        regionText = (TextView) root.findViewById(R.id.tv_region);
        nameText = (TextView) root.findViewById(R.id.tv_name);
        passportText = (TextView) root.findViewById(R.id.tv_passport);

        verifyButton.setOnClickListener(this);

        // Registration type 1 means the account was registered by e-mail
        if (userInfo.getReg_type() == 1) {
            phoneText.setText(AppUtils.maskEmail(userInfo.getEmail()));
        } else {
            phoneText.setText(AppUtils.maskPhone(userInfo.getMobile()));
        }
        uidText.setText(getString(R.string.uid) + userInfo.getId());
        // Status 1 counts as verified, so the details are shown; any other status shows the button
        // so the user can start verification.
        if (1 == userInfo.getUser_auth().getStatus()) {
            verifiedLayout.setVisibility(View.VISIBLE);
            showUserAuth();
        } else {
            verifyButton.setVisibility(View.VISIBLE);
        }

        return root;
    }

    @Override public void onResume() {
        super.onResume();
        presenter.onStart();
    }
}
