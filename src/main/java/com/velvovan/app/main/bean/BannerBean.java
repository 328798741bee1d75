package com.velvovan.app.main.bean;

/**
 * One home banner: the image address, the page it opens (empty for none) and its title.
 */
public class BannerBean {

    private String path;
    private String url;
    private String title;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
