package com.velvovan.app.mine.bean;

import java.util.List;

/**
 * The update article: its first item names the latest version and the contact details.
 */
public class UpdateBean {

    private List<Update> items;

    public List<Update> getItems() {
        return items;
    }

    public static class Update {

        private String title;
        private String content;
        private String tel;
        private String email;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTel() {
            return tel;
        }

        public String getEmail() {
            return email;
        }
    }
}
