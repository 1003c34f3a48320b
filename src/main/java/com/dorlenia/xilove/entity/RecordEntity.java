/*
 * Mutable record of one list row: a title, an amount and an add time, all kept as strings with no
 * parsing or formatting here.
 */
package com.dorlenia.xilove.entity;

/**
 * A record of a coin, votes or charge list.
 */
public class RecordEntity {

    private String title;
    private String num;
    private String addtime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
