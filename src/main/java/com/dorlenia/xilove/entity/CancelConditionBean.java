/*
 * Plain holder with one getter and setter per field. is_ok is an int rather than a boolean, so
 * callers compare it with 1, and the field and its accessors keep the same snake_case name.
 */
package com.dorlenia.xilove.entity;

/**
 * One condition of account cancellation; is_ok 1 means it is met.
 */
public class CancelConditionBean {

    private String title;
    private String content;
    private int is_ok;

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

    public int getIs_ok() {
        return is_ok;
    }

    public void setIs_ok(int is_ok) {
        this.is_ok = is_ok;
    }
}
