/*
 * Declares the deposit screen's two sides. The view shows the address, hides loading, shows
 * messages and can close itself. The presenter loads the address for a currency mark, copies it to
 * the clipboard and saves the QR image.
 */
package com.velvovan.app.mine.account.charg;

import android.content.Context;
import android.widget.ImageView;

import com.velvovan.app.base.BasePresenter;
import com.velvovan.app.base.BaseView;
import com.velvovan.app.mine.bean.DepositAddressBean;

/**
 * @Name：ChargContract
 * @Describe：充币界面接口
 */
public interface ChargContract {

    interface View extends BaseView<Presenter> {

        /**
         * 关闭充币界面
         */
        void close();

        /**
         * 显示地址数据
         *
         * @param address 地址数据
         */
        void showAddress(DepositAddressBean address);

        /**
         * 隐藏加载进度
         */
        void hideLoading();

        /**
         * 显示提示信息
         *
         * @param info 提示信息
         */
        void showToast(String info);
    }

    /**
     * The view supplies the Context arguments on each call, because the presenter keeps no context
     * of its own.
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取充币地址
         */
        void loadDepositAddress(String mark);

        /**
         * 复制地址
         *
         * @param context 上下文
         * @param address 比地址
         */
        void copyAddress(Context context, String address);

        /**
         * 保存二维码界面
         *
         * @param view    二维码界面
         * @param context 上下文
         */
        void saveQrCode(ImageView view, Context context);

    }

}
