package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * The privacy notice shown before login: its title, text and the linked agreements.
 */
public class PrivateAlert {

    /**
     * login_alert is null until set. Check it before reading the title, content or messages.
     */
    private Alert login_alert;

    public Alert getLogin_alert() {
        return login_alert;
    }

    public void setLogin_alert(Alert login_alert) {
        this.login_alert = login_alert;
    }

    /**
     * The notice itself; each message is an agreement whose title is linked in the content.
     */
    public static class Alert {
        private String title;
        private String content;
        /**
         * message may be null or empty. Each entry pairs a linked title with the url it opens.
         */
        private List<ALertMessage> message;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ALertMessage> getMessage() {
            return message;
        }

        public void setMessage(List<ALertMessage> message) {
            this.message = message;
        }
    }

    /**
     * An agreement: its title and the page it opens.
     */
    public static class ALertMessage {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
