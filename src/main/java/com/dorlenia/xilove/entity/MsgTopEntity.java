/*
 * Mutable holder for one entry shown above the conversation list: title, subtitle, an int res and
 * an unread count, all set and read through accessors.
 */
package com.dorlenia.xilove.entity;

/**
 * A fixed entry above the conversation list; read is its unread count.
 */
public class MsgTopEntity {

    private String title;
    private String subTitle;
    private int res;
    /**
     * Unread count; the int default of 0 means nothing unread until setRead is called.
     */
    private int read;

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

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
