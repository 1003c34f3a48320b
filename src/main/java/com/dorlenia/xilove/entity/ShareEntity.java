/*
 * Mutable holder for what one share sends: text for the title, desc for the description and url
 * for the link, each a plain string with nothing checked.
 */
package com.dorlenia.xilove.entity;

/**
 * What a share carries: title text, description and link.
 */
public class ShareEntity {

    private String text;
    private String desc;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
