/*
 * Mutable holder of the single url string of the launcher page.
 */
package com.dorlenia.xilove.entity;

/**
 * The launcher ad page.
 */
public class LuncherEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
