package com.velvovan.app.user.bean;

import java.util.List;

/**
 * A text article such as the user agreement; the first item's content is shown.
 */
public class TextBean {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
