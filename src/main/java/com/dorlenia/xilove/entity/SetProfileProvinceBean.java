/*
 * Province entry for a two-level picker whose cities list forms the second level. That list is
 * exposed both as getCities and through the SubListProvider getSubList.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

public class SetProfileProvinceBean extends TwoPickerViewOneBean {
    private List<TwoPickerViewTwoBean> cities;

    public List<TwoPickerViewTwoBean> getCities() {
        return cities;
    }

    public void setCities(List<TwoPickerViewTwoBean> cities) {
        this.cities = cities;
    }

    @Override
    public List<TwoPickerViewTwoBean> getSubList() {
        return cities;
    }

    public void setSubList(List<TwoPickerViewTwoBean> cities) {
        this.cities = cities;
    }
}
