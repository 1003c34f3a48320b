/*
 * Shows a paged, pull-to-refresh feed of dynamic posts, fetched from either the full list or the
 * followed list depending on listType, which is read from the constructor arguments. The
 * CommonRefreshView drives loading through the DataHelper below, which sends the HTTP request and
 * lazily builds one DynamicAdapter. That adapter reports clicks, voice and video events back to
 * this page. The page forwards most of them to the externally set itemListener and mediaListener,
 * and drops them when none is set. It opens the details screen itself on item selection and sends
 * voice pause, resume and stop to the hosting AbsDynamicActivity.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.DynamicAdapter;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DynamicEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.feed.tab.RefreshablePage;
import com.dorlenia.xilove.ui.DynamicDetailsActivity;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.views.view.VideoView;

import java.util.ArrayList;

/**
 * 动态列表页面
 */
public class DynamicListPage extends RefreshablePage implements DynamicAdapter.VideoActionListener,
        IndexedCallback<DynamicEntity>, DynamicAdapter.ItemListener, DynamicAdapter.VoicePlayListener {
  private int listType; // 0 全部、1 关注

  // 其他页面传递的监听对象
  private DynamicAdapter.ViewListener mediaListener;
  private DynamicAdapter.ItemListener itemListener;

  private CommonRefreshView listView;
  /**
   * Created at most once, by getAdapter, and then kept, so refreshes and later pages reuse the
   * same adapter and its listeners.
   */
  private DynamicAdapter adapter;

  public DynamicListPage(Context context, ViewGroup rootView, int type) {
    super(context, rootView, type);
  }

  @Override
  public void initViews() {
    listView = (CommonRefreshView) findView(R.id.list);
    listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    listView.setDataHelper(new CommonRefreshView.DataHelper<DynamicEntity>() {
      @Override
      public void loadData(int page, int itemCount, final CommonRefreshView.DataHelper.DataCallback<DynamicEntity> callback) {
        HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>> listCallback =
                new HttpEntityCallBack<BaseEntity<ListEntity<DynamicEntity>>>() {

          @Override
          public void onError(int code, String msg) {
            super.onError(code, msg);
            callback.onFailure();
          }

          @Override
          public void onSuccess(BaseEntity<ListEntity<DynamicEntity>> object, String msg) {
            ListEntity<DynamicEntity> data = object.getData();
            callback.onSuccess(data.getData());
          }
        };
        // 0 全部 1 关注
        if(listType == 0) {
          HttpUtils.getDynamicList(page, itemCount, listCallback);
        } else {
          // Any listType other than 0 takes this branch, not only 1.
          HttpUtils.getDynamicAttentList(page, itemCount, listCallback);
        }

      }

      @Override
      public BaseListAdapter<DynamicEntity> getAdapter() {
        // The null check keeps a single adapter even if the list asks for it more than once, and
        // this page registers itself as the adapter's click, voice and video listener.
        if(adapter == null) {
          adapter = new DynamicAdapter(context, "", DensityUtils.dpToPx(70),
                  DensityUtils.dpToPx(50), true);
          adapter.setOnItemClickListener(DynamicListPage.this);
          adapter.setVoiceListener(DynamicListPage.this);
          adapter.setVideoActionListener(DynamicListPage.this);
        }
        return adapter;
      }
    });
  }

  @Override
  public void refresh() {
    if(listView != null) {
      listView.refresh();
    }
  }

  /**
   * Shows the floating publish button and wires it to the publish screen. It does nothing if the
   * layout has no such view, and initViews does not call it, so the button keeps its layout state
   * until a caller invokes this.
   */
  public void showPublishEntry() {
    View publishEntry = findView(R.id.floatingAction);
    if(publishEntry != null) {
      publishEntry.setVisibility(View.VISIBLE);
      publishEntry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ActivityNavigator.toDynamicPublish(context);
        }
      });
    }
  }

  /**
   * Stops any video and voice the adapter is playing, and does nothing before the adapter exists.
   */
  public void resetAdapter() {
    if(adapter != null) {
      adapter.stopVideo();
      adapter.stopVoice();
    }
  }

  @Override
  public void onDynamicPraise(DynamicEntity data) {
    if(itemListener != null) {
      itemListener.onDynamicPraise(data);
    }
  }

  @Override
  public void onDynamicShare(DynamicEntity data) {
    if(itemListener != null) {
      itemListener.onDynamicShare(data);
    }
  }

  @Override
  protected void initArgs(Object ...args) {
    super.initArgs(args);
    this.listType = (int) args[0];
  }

  public void setMediaListener(DynamicAdapter.ViewListener mediaListener) {
    this.mediaListener = mediaListener;
  }

  public void setItemListener(DynamicAdapter.ItemListener itemListener) {
    this.itemListener = itemListener;
  }

  /****************图片及视频监听**********************/

  @Override
  public void onThumbsPreview(ArrayList<String> result, int selectedPos, ValueConsumer<Boolean> allow) {
    // Image previews and large video playback are handed to mediaListener, and are ignored when
    // none is set.
    if(mediaListener != null) {
      mediaListener.forwardImageResult(result, selectedPos, allow);
    }
  }

  @Override
  public void onVideoLargePlay(FrameLayout wrapper, View thumb, VideoView videoView) {
    if(mediaListener != null) {
      mediaListener.onVideoPlay(wrapper, thumb, videoView);
    }
  }

  @Override
  public void onItemSelected(DynamicEntity data, int pos) {
    // Item selection opens the details screen directly instead of going through itemListener.
    DynamicDetailsActivity.start(context, data);
  }

  @Override
  public void bindDynamicView(DynamicEntity data, TextView contentView) {
    if(itemListener != null) {
      itemListener.bindDynamicView(data, contentView);
    }
  }

  @Override
  public void onVoicePlay(DynamicEntity data, TextView lengthView) {
    // Voice start reuses bindDynamicView, so itemListener receives the length view through the
    // same callback it uses for content text.
    bindDynamicView(data, lengthView);
  }

  /**
   * The three voice controls cast context to AbsDynamicActivity, so this page must be built with
   * that activity as its context, or these calls throw ClassCastException.
   */
  @Override
  public void onVoicePause(DynamicEntity data) {
    ((AbsDynamicActivity) context).pauseVoice();
  }

  @Override
  public void onVoiceResume(DynamicEntity data) {
    ((AbsDynamicActivity) context).resumeVoice(data.getVoice());
  }

  @Override
  public void onVoiceStop(DynamicEntity data) {
    ((AbsDynamicActivity) context).stopVoice();
  }

  @Override
  public void onDynamicClick(DynamicEntity data) {
    if(itemListener != null) {
      itemListener.onDynamicClick(data);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_dynamic_list;
  }
}
