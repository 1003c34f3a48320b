/*
 * Describes one settings row: a title plus an optional subtitle, image resource, check state, type
 * code and an IndexedCallback typed on this entity. Each constructor fills only some fields, and
 * the rest keep Java defaults: null strings, 0 ints and false.
 */
package com.dorlenia.xilove.entity;

import com.dorlenia.xilove.callback2.IndexedCallback;

public class SettingEntity {
    private String title;
    /**
     * Toggle state; only the four-argument constructor or setCheak sets it, otherwise it is false.
     */
    private boolean isCheak;
    /**
     * Resource id; it stays 0 unless given through the (title, res, callBack) constructor or
     * setRes.
     */
    private int res;
    private String subTitle;
    private int type;
    private IndexedCallback<SettingEntity> callBack;

    public SettingEntity() {
    }


    /**
     * The only constructor that sets type and check state; res and subTitle stay 0 and null.
     */
    public SettingEntity(String title, boolean isCheak, int type, IndexedCallback<SettingEntity> callBack) {
        this.title = title;
        this.callBack = callBack;
        this.type = type;
        this.isCheak = isCheak;
    }

    public SettingEntity(String title, IndexedCallback<SettingEntity> callBack) {
        this.title = title;
        this.callBack = callBack;
    }

    public SettingEntity(String title, int res, IndexedCallback<SettingEntity> callBack) {
        this.title = title;
        this.res = res;
        this.callBack = callBack;
    }

    public SettingEntity(String title, String subTitle, IndexedCallback<SettingEntity> callBack) {
        this.title = title;
        this.subTitle = subTitle;
        this.callBack = callBack;
    }

    /**
     * getCallBack returns null for rows built with this constructor or the next one.
     */
    public SettingEntity(String title) {
        this.title = title;
    }

    public SettingEntity(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public IndexedCallback<SettingEntity> getCallBack() {
        return callBack;
    }

    public void setCallBack(IndexedCallback<SettingEntity> callBack) {
        this.callBack = callBack;
    }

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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isCheak() {
        return isCheak;
    }

    public void setCheak(boolean cheak) {
        isCheak = cheak;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
