/*
 * Top-level picker entry whose two_list field supplies the second level. getSubList and setSubList
 * read and write the same field as getTwo_list and setTwo_list.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

public class SetProfileZhiyeBean extends TwoPickerViewOneBean {
    private List<TwoPickerViewTwoBean> two_list;

    public List<TwoPickerViewTwoBean> getTwo_list() {
        return two_list;
    }

    public void setTwo_list(List<TwoPickerViewTwoBean> two_list) {
        this.two_list = two_list;
    }

    @Override
    public List<TwoPickerViewTwoBean> getSubList() {
        return two_list;
    }

    public void setSubList(List<TwoPickerViewTwoBean> two_list) {
        this.two_list = two_list;
    }
}
