/*
 * Shows a paged vertical list of users loaded from HttpUtils.getFollowList inside a
 * CommonRefreshView. The adapter callback labels each row from the user's isAttent flag, and
 * tapping a row opens that user through ActivityNavigator.toUser. Loading starts with the refresh
 * call at the end of initView, after the layout manager, divider, data helper, and refresh and
 * load-more flags are set.
 */
package com.dorlenia.xilove.ui;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.AttentAdapter2;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;

import java.util.List;

public class FansActivity extends AbsActivity {


  private AttentAdapter2 fansAdapter;

  private CommonRefreshView refreshView;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_common_with_title;
  }

  @Override
  protected void initView() {
    super.initView();
    setTitleText("粉丝");
    fansAdapter = new AttentAdapter2(context);
    fansAdapter.setListener(new AttentAdapter2.FansAdapterCallback() {
      @Override
      public String getLabel(UserEntity userEntity) {
        // An isAttent value of 1 gives the followed label; any other value gives the not-followed
        // label.
        if (userEntity.getIsAttent() == 1) {
          return "已关注";
        }
        return "未关注";
      }

      @Override
      public void onAction(UserEntity userEntity) {

      }
    });
    fansAdapter.setOnItemClickListener(new IndexedCallback<UserEntity>() {
      @Override
      public void onItemSelected(UserEntity entity, int position) {
        ActivityNavigator.toUser(context, entity.getId());
      }
    });
    refreshView = (CommonRefreshView) findViewById(R.id.refreshView);
    refreshView.setLayoutManager(new LinearLayoutManager(context));
    DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_line_1));
    refreshView.addItemDecoration(decoration);
    refreshView.setDataHelper(new CommonRefreshView.DataHelper<UserEntity>() {
      @Override
      public void loadData(int p, int count, final DataCallback<UserEntity> callback) {
        HttpUtils.getFollowList(p, count, new HttpEntityCallBack<BaseEntity<ListEntity<UserEntity>>>() {
          @Override
          public void onError(int failCode, String message) {
            // The base handler runs first, then the refresh view is told the load failed.
            super.onError(failCode, message);
            callback.onFailure();
          }

          @Override
          public void onSuccess(BaseEntity<ListEntity<UserEntity>> entity, String msg) {
            // The response is wrapped twice: BaseEntity holds a ListEntity, and that ListEntity's
            // data is the row list.
            ListEntity<UserEntity> l = entity.getData();
            List<UserEntity> list = l.getData();
            callback.onSuccess(list);
          }
        });
      }

      @Override
      public BaseListAdapter<UserEntity> getAdapter() {
        return fansAdapter;
      }
    });
    // Both pull-to-refresh and load-more are switched on before the first refresh.
    refreshView.setRefreshEnable(true);
    refreshView.setLoadMoreEnable(true);
    refreshView.refresh();
  }
}
