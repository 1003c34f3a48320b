/*
 * Merges the adapter's item callback and its voice action listener into one type.
 */
package com.dorlenia.xilove.views.holder.main;

import com.dorlenia.xilove.dynamic.adapter.DynamicListAdapter2;

public interface DyCallBack extends DynamicListAdapter2.CallBack, DynamicListAdapter2.VoiceActionListener {
}
