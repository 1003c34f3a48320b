/*
 * Combines DynamicAdapter's item and view listener interfaces into one type.
 */
package com.dorlenia.xilove.feed.tab;

import com.dorlenia.xilove.dynamic.DynamicAdapter;

public interface PageCallbacks extends DynamicAdapter.ItemListener, DynamicAdapter.ViewListener {

}
