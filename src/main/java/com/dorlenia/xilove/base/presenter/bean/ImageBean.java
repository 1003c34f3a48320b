package com.dorlenia.xilove.base.presenter.bean;

/**
 * A gift tip or banner line: text, tip and its image resource.
 */
public class ImageBean {

    private String text;
    private String tip;
    /**
     * Image resource id. In this class it is only written, through setRes.
     */
    private int res;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
