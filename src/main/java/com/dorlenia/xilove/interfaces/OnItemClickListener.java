/*
 * Item click callback that passes the clicked item and its position.
 */
package com.dorlenia.xilove.interfaces;

public interface OnItemClickListener<T> {

    void onItemClick(T bean, int position);


}
