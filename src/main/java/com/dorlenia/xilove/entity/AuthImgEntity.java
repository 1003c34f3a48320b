package com.dorlenia.xilove.entity;

/**
 * A row of the verification list: title, icon resource and state text.
 */
public class AuthImgEntity {

    private String title;
    /**
     * A resource id, not a URL. It stays 0 when never set.
     */
    private int res;
    private String state;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
