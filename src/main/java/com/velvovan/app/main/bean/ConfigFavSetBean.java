/*
 * Wraps a single ConfigFavListBean under an items field, which stays null until setItems is
 * called.
 */
package com.velvovan.app.main.bean;

public class ConfigFavSetBean {
    private ConfigFavListBean items;

    public ConfigFavListBean getItems() {
        return items;
    }

    public void setItems(ConfigFavListBean items) {
        this.items = items;
    }
}
