package com.velvovan.app.main.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvovan.app.main.bean.BannerBean;
import com.velvovan.app.utils.ImageLoader;
import com.velvovan.app.web.WebActivity;
import com.velvovan.app.widget.LoopPagerAdapter;

/**
 * 首页轮播图适配器
 */
public class BannerAdapter extends LoopPagerAdapter<BannerBean> {

    private Context context2;
    private ViewGroup.LayoutParams layoutParams;

    public BannerAdapter(Context context2) {
        super(context2);
        this.context2 = context2;
    }

    @Override
    protected View createView(final BannerBean banner) {

        // The layout params are created once and shared by every page view; each page fills the
        // whole pager.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ImageView infoIV = new ImageView(context2);
        infoIV.setLayoutParams(layoutParams);
        infoIV.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(context2, banner.getPath(), infoIV);
        infoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A banner with an empty or null url is display-only, so the tap does nothing.
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    Intent intent = new Intent(context2, WebActivity.class);
                    intent.putExtra("title", banner.getTitle());
                    intent.putExtra("url", banner.getUrl());
                    // context2 is the context passed to the constructor; it is used to start the
                    // web page activity.
                    context2.startActivity(intent);
                }
            }
        });
        return infoIV;
    }

}
