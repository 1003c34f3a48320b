package com.dorlenia.xilove.entity;

/**
 * An item of a pop-up menu: icon and title.
 */
public class PopEntity {

    private int res;
    private String title;

    /**
     * Both fields are set only here and there are no setters, so an item never changes after it is
     * created.
     */
    public PopEntity(int res, String title) {
        this.res = res;
        this.title = title;
    }

    public int getRes() {
        return res;
    }

    public String getTitle() {
        return title;
    }
}
