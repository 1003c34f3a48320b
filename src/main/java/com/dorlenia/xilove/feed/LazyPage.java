/*
 * Base for inflated pages that need to know whether their first load has happened: takeFirstLoad
 * consumes the firstLoad flag so only the first call sees true, and both constructors just forward
 * to BaseInflatedView.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

/**
 * 记录是否首次加载的页面基类
 */
public abstract class LazyPage extends BaseInflatedView {
  protected boolean firstLoad = true;

  public LazyPage(Context context, ViewGroup parent) {
    super(context, parent);
  }

  // 仅第一次调用时返回 true
  protected boolean takeFirstLoad() {
    if(firstLoad) {
      firstLoad = false;
      return true;
    }
    return false;
  }

  public LazyPage(Context context, ViewGroup parent, Object... args) {
    super(context, parent, args);
  }
}
