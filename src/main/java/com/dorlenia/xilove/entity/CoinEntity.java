package com.dorlenia.xilove.entity;

/**
 * A row of the charge list: title, subtitle and the CoinBean it stands for.
 */
public class CoinEntity {

    private String title;
    private String subTitle;
    /**
     * Typed as Object, so readers must cast it back to the type that was set, and a wrong cast
     * fails only at run time.
     */
    private Object tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
