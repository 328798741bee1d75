/*
 * Builds the home page's looping banner images and opens a web page when a banner with a link is
 * tapped. LoopPagerAdapter asks createView for one ImageView per BannerBean. Each view loads its
 * image from getPath, is stretched to fill the page, and on click starts WebActivity with the
 * banner's title and url.
 */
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

    private ViewGroup.LayoutParams layoutParams;

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(final BannerBean banner) {

        // One LayoutParams object is made on the first call and shared by every banner view after
        // that. It fills the parent in both directions.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        ImageView bannerView = new ImageView(context);
        bannerView.setLayoutParams(layoutParams);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(context, banner.getPath(), bannerView);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A banner whose url is null or empty ignores taps, and no activity is started.
                if (!TextUtils.isEmpty(banner.getUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("title", banner.getTitle());
                    intent.putExtra("url", banner.getUrl());
                    // context is the context passed to the constructor; it is used to start the
                    // web page activity.
                    context.startActivity(intent);
                }
            }
        });
        return bannerView;
    }

}
