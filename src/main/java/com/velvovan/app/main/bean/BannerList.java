/*
 * Holds a list of banner entries and a wait value that is 3 unless setWait is called.
 */
package com.velvovan.app.main.bean;

import java.util.ArrayList;

public class BannerList {
    private ArrayList<BannerBean> images;
    /**
     * No unit or range check is applied, so any int, including 0 or a negative value, is stored as
     * given.
     */
    private int wait = 3;

    public void setImages(ArrayList<BannerBean> images) {
        this.images = images;
    }

    public ArrayList<BannerBean> getImages() {
        return images;
    }

    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }
}
