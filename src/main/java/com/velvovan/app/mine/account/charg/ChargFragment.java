/*
 * Shows one currency's deposit address as text and as a QR code, with copy and save actions. The
 * mark comes from the fragment arguments, and every resume asks the presenter to load the address.
 * showAddress stores and shows the result, the copy action copies the address as shown, and
 * hideLoading then removes the loading layout.
 */
package com.velvovan.app.mine.account.charg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.mine.bean.DepositAddressBean;
import com.velvovan.app.qrcode.encoder.QrCodeEncoder;
import com.velvovan.app.utils.AppUtils;

/**
 * @Name：ChargFragment
 * @Describe：充币内容界面
 */
public class ChargFragment extends BaseFragment implements ChargContract.View {

    // 控制器
    private ChargContract.Presenter presenter;

    // 二维码图片
    private ImageView qrImage;

    // 地址
    private TextView addressText;

    // 提示
    private TextView promptText;

    // 加载布局
    private LinearLayout loadingLayout;

    // 币种标记
    private String mark;

    // 地址数据
    private DepositAddressBean depositAddress;

    public static ChargFragment newInstance(String mark) {
        Bundle arguments = new Bundle();
        // The mark is stored under "Mark" in the arguments, which the framework keeps across
        // recreation, and is read back with getString in onCreate.
        arguments.putSerializable("Mark", mark);
        ChargFragment fragment = new ChargFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mark = getArguments().getString("Mark");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment_charg, container, false);

        // 二维码图片
        qrImage = (ImageView) root.findViewById(R.id.iv_qrcode);

        // 地址
        addressText = (TextView) root.findViewById(R.id.tv_address);

        // 提示
        promptText = (TextView) root.findViewById(R.id.tv_prompt);

        // 加载布局
        loadingLayout = (LinearLayout) root.findViewById(R.id.ll_load);

        // 复制
        root.findViewById(R.id.tv_copy).setOnClickListener(this);

        // 保存
        root.findViewById(R.id.btn_save).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The address is fetched on every resume, not just the first, and a failed load closes the
        // activity.
        presenter.loadDepositAddress(mark);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 复制地址
            case R.id.tv_copy:
                AppUtils.logInfo("ChargFragment", "复制地址");
                // Copies the address as shown, which is empty until a load has completed.
                presenter.copyAddress(getContext(), addressText.getText().toString());
                break;

            // 保存二维码
            case R.id.btn_save:
                AppUtils.logInfo("ChargFragment", "保存二维码");
                // Passes the QR image view itself rather than a bitmap.
                presenter.saveQrCode(qrImage, getContext());
                break;
        }
    }


    @Override
    public void showAddress(DepositAddressBean address) {
        this.depositAddress = address;

        // 地址
        addressText.setText(address.getAddress());

        // 生成二维码
        qrImage.setImageBitmap(QrCodeEncoder.createQrCode(address.getAddress()));
    }

    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String info) {
        showMessage(info);
    }

    @Override
    public void setPresenter(ChargContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void close() {
        // Finishing the hosting activity closes the whole deposit screen; the presenter calls this
        // after a failed load.
        getActivity().finish();
    }
}
