/*
 * Exposes a sub-list of TwoPickerViewTwoBean items.
 */
package com.dorlenia.xilove.interfaces;

import com.dorlenia.xilove.entity.TwoPickerViewTwoBean;

import java.util.List;

public interface TwoPickerViewParent {

    List<TwoPickerViewTwoBean> getSubList();

}
