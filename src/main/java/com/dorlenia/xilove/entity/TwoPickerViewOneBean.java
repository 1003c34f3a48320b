/*
 * Abstract first-level picker item that is a TwoPickerViewTwoBean and supplies sub-lists.
 */
package com.dorlenia.xilove.entity;

import com.dorlenia.xilove.callback2.SubListProvider;

public abstract class TwoPickerViewOneBean extends TwoPickerViewTwoBean implements SubListProvider {
}
