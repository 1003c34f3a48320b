/*
 * Mutable holder of one list of ImMessageBean items, the messages of a single page.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * A page of IM messages.
 */
public class TxMessageEntity {

    private List<ImMessageBean> list;

    public List<ImMessageBean> getList() {
        return list;
    }

    public void setList(List<ImMessageBean> list) {
        this.list = list;
    }
}
