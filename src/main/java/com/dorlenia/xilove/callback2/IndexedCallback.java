package com.dorlenia.xilove.callback2;

/**
 * 选择回调接口，用于报告选中的项及其位置。
 *
 * @param <T> 项目的类型
 */
public interface IndexedCallback<T> {

    /**
     * 当项目被选中时调用。
     *
     * @param item      选中的项目
     * @param position  项目在列表中的位置
     */
    void onItemSelected(T item, int position);
}
