package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * The images of a chat and the one to show first, for the image viewer.
 */
public class ImChatImageBean {

    private List<ImMessageBean> list;
    /**
     * Index into list of the image to open first; nothing here checks that it is within the list's
     * bounds.
     */
    private int position;

    public ImChatImageBean(List<ImMessageBean> list, int position) {
        this.list = list;
        this.position = position;
    }

    public List<ImMessageBean> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }
}
