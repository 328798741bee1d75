/*
 * Drives the deposit screen: it fetches the deposit address for a currency mark and either shows
 * it or, on failure, shows the error message and closes the screen. It also copies an address to
 * the clipboard and starts a background save of the QR image view. Network results reach the view
 * only while it is still attached.
 */
package com.velvovan.app.mine.account.charg;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velvovan.app.R;
import com.velvovan.app.mine.bean.DepositAddressBean;
import com.velvovan.app.okhttp.ApiConsts;
import com.velvovan.app.okhttp.GsonObjectCallback;
import com.velvovan.app.okhttp.OkHttpUtils;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.ViewSaveThread;

import java.util.HashMap;

/**
 * @name：ChargPresenter
 * @descripe：充币界面控制器
 */
public class ChargPresenter implements ChargContract.Presenter {

    private ChargContract.View view;

    private OkHttpUtils httpUtils;

    public ChargPresenter(ChargContract.View view, OkHttpUtils httpUtils) {
        this.view = view;
        this.httpUtils = httpUtils;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadDepositAddress(String mark) {
        // 请求参数
        HashMap<String, String> params = new HashMap<>();
        // The mark is sent as currency_mark exactly as the fragment passed it.
        params.put("currency_mark", mark);

        httpUtils.doGet(ApiConsts.URL.DEPOSIT_ADDRESS, params, new GsonObjectCallback<DepositAddressBean>() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (view.isActive()) {
                    // The server's message is shown as is before the screen is closed.
                    view.showToast(errorMsg);

                    // 关闭界面
                    view.close();
                }
            }

            public void handleAddress(DepositAddressBean address) {
                if (view.isActive()) {
                    view.showAddress(address);

                    // 隐藏加载进度
                    view.hideLoading();
                }
            }

            @Override
            public void onResponse(DepositAddressBean dataBean) {
                handleAddress(dataBean);
            }
        });
    }

    @Override
    public void copyAddress(Context context, String address) {
        // 获取ClipboardManager
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // 清空粘贴板，并复制文本到粘贴板
        manager.setText(address);

        // 显示提示
        view.showToast(context.getString(R.string.copy_ready));
    }

    @Override
    public void saveQrCode(ImageView view, final Context context) {
        // 保存二维码
        new ViewSaveThread(view, context, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                AppUtils.logInfo("ChargPresenter", "保存成功！！！！！！！！");
                // The parameter named view shadows the field, so the field is reached through
                // ChargPresenter.this.
                ChargPresenter.this.view.showToast(context.getString(R.string.qr_code_save_img));
                return false;
            }
        })).start();
    }
}
