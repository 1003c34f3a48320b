package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * One page of a v2 list reply: the items and the total count.
 */
public class ListEntity<T> {

    private List<T> data;
    /**
     * total is a separate int from data, so it can differ from the size of the list held here. It
     * reads 0 until set.
     */
    private int total;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
