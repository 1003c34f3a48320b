/*
 * Lists shop goods or ornaments in a three-column grid, twelve per page, and picks the request
 * from category and ownedOnly, which callers set through the setters before the list loads.
 * Tapping an item does one of three things: opens a goods detail, opens a payment dialog for an
 * unowned item, or asks to apply an owned ornament. Applying one posts to the server and then
 * refreshes the list.
 */
package com.dorlenia.xilove.feed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.adapter.DressingCenterAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.dialog.PaymentDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.navigation.ActivityNavigator;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.List;

/**
 * 装扮及商品展示列表
 */
public class OrnamentListPage extends BaseInflatedView {
  private String category;
  private DressingCenterAdapter adapter;
  private CommonRefreshView listView;
  /**
   * When true, the page shows the user's own items instead of the shop, and it also switches the
   * adapter's display mode and the tap behaviour.
   */
  private boolean ownedOnly;

  public OrnamentListPage(Context context, ViewGroup rootView) {
    super(context, rootView);
  }

  @Override
  public void initViews() {
    listView = (CommonRefreshView) findView(R.id.list);
    listView.setLayoutManager(new GridLayoutManager(context, 3));
    // Edge spacing is included, and the list gets 10 dp of horizontal padding on top of it.
    SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, 10, 10);
    decoration.setIncludeEdge(true);
    listView.addItemDecoration(decoration);
    int padding = DensityUtils.dpToPx(10);
    listView.setPadding(padding, 0, padding, 0);
    listView.setItemCount(12);
    listView.setDataHelper(new CommonRefreshView.DataHelper<DressingCenterEntity>() {
      @Override
      public void loadData(int page, int itemCount, final CommonRefreshView.DataHelper.DataCallback<DressingCenterEntity> callback) {
        // Without a category, nothing is requested and the load is reported as failed at once.
        if(!TextUtils.isEmpty(category)) {
          HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> listCallback =
                  new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
            @Override
            public void onError(int code, String msg) {
              super.onError(code, msg);
              callback.onFailure();
            }

            @Override
            public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> object, String msg) {
              List<DressingCenterEntity> list = object.getData().getData();
              // A null inner list leaves callback uncalled, so neither success nor failure is
              // reported for that page.
              if(list != null) {
                callback.onSuccess(list);
              }
            }
          };
          // Category "good" requests the goods list whatever ownedOnly is. Any other category is
          // sent as a filter to either the owned-ornament endpoint or the shop endpoint.
          if(category.equals("good")) {
            if(ownedOnly) {
              HttpUtils.getGoodsList(page, itemCount, listCallback);
            } else {
              HttpUtils.getGoodsList(page, itemCount, listCallback);
            }
          } else {
            if(ownedOnly) {
              HttpUtils.userOrnament(page, itemCount, category, listCallback);
            } else {
              HttpUtils.getOrnamentShopList(page, itemCount, category, listCallback);
            }
          }
        } else {
          callback.onFailure();
        }
      }

      @Override
      public BaseListAdapter<DressingCenterEntity> getAdapter() {
        // Each call builds a new adapter that copies ownedOnly and category at that moment. Later
        // changes to them reach loadData but not an adapter already built.
        adapter = new DressingCenterAdapter(context);
        adapter.setOnItemClickListener(new IndexedCallback<DressingCenterEntity>() {
          @Override
          public void onItemSelected(final DressingCenterEntity data, int position) {
            // Compares against category directly, so category must not be null when an item is
            // tapped.
            if(category.equals("good")) {
              ActivityNavigator.toShopDetail(context, data);
              return;
            }

            if(!ownedOnly) {
              // Shop items open the payment dialog, which needs the context to be an AbsActivity
              // for its fragment manager.
              PaymentDialog dialog = new PaymentDialog();
              dialog.setData(data, category, position);
              dialog.show(((AbsActivity) context).getSupportFragmentManager(), PaymentDialog.class.getSimpleName());
            } else {
              // Owned items whose defaultShow equals 1 do nothing on tap. Other owned items ask
              // for confirmation and then apply the ornament, ignoring the dialog input.
              if(data.getDefaultShow() != 1) {
                DialogUtils.showTitleDialog(context, "是否使用", new DialogUtils.InputCallback() {
                  @Override
                  public void onInput(Dialog dialog, String input) {
                    useOrnament(data);
                  }
                });
              }
            }
          }
        });
        adapter.setOwnedMode(ownedOnly);
        adapter.setFilterType(category);
        return adapter;
      }
    });
  }

  public void refresh() {
    if(listView != null) {
      listView.refresh();
    }
  }

  private void useOrnament(DressingCenterEntity data) {
    // The id is sent as a string. On success the server message is shown and the list reloads
    // through refresh.
    HttpUtils.setUserOrnament(data.getId() + "", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
      @Override
      public void onSuccess(BaseEntity<EmptyEntity> object, String msg) {
        ToastUtils.showToast(msg);
        refresh();
      }
    });
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setOwnedOnly(boolean ownedOnly) {
    this.ownedOnly = ownedOnly;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.layout_refresh_list;
  }
}
