/*
 * Supplies a list of TwoPickerViewTwoBean items on demand through one no-argument method.
 */
package com.dorlenia.xilove.callback2;

import com.dorlenia.xilove.entity.TwoPickerViewTwoBean;

import java.util.List;

public interface SubListProvider {

    List<TwoPickerViewTwoBean> getSubList();
}
