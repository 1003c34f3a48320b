/*
 * Shows a paged three-column grid of dressing items in a CommonRefreshView, loading one of three
 * server lists chosen by ornamentType and isSelf. Both values come from setOrnamentType and
 * setSelf. They are read when the adapter is created and on every page load, so they should be set
 * before the views are initialised. Tapping a "good" item opens the goods page. Tapping another
 * item in shop mode opens DressingCenterDialogFragment; in own mode it asks for confirmation,
 * calls setUserOrnament and reloads the list.
 */
package com.dorlenia.xilove.views.holder;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.DressingAdapter;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.dialog.DressingCenterDialogFragment;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.router.RouterUtils;
import com.dorlenia.xilove.util.DialogUtils;
import com.dorlenia.xilove.utils.DpUtil;
import com.dorlenia.xilove.utils.ToastUtil;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.List;

/**
 * 装扮中心
 */

public class DressingCenerViewHolder extends BaseInflatedView {

    /**
     * Stays null until initViews runs; loadDate checks for this.
     */
    private CommonRefreshView commonRefreshView;
    private DressingAdapter adapter;
    /**
     * A null or empty value makes every page load report failure at once.
     */
    private String ornamentType;
    private boolean isSelf;

    public DressingCenerViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_list;
    }

    @Override
    public void initViews() {
        commonRefreshView = (CommonRefreshView) findView(R.id.refreshView);
        commonRefreshView.setLayoutManager(new GridLayoutManager(context, 3));
        ItemDecoration decoration = new ItemDecoration(context, 0, 10, 10);
        // The decoration only sets item offsets and draws nothing. The 10dp horizontal padding is
        // added to the list itself.
        decoration.setOnlySetItemOffsetsButNoDraw(true);
        commonRefreshView.addItemDecoration(decoration);
        int padding = DpUtil.dp2px(10);
        commonRefreshView.setPadding(padding, 0, padding, 0);
        commonRefreshView.setItemCount(12);
        commonRefreshView.setDataHelper(new CommonRefreshView.DataHelper<DressingCenterEntity>() {
            @Override
            public BaseListAdapter<DressingCenterEntity> getAdapter() {
                // Each getAdapter call creates a new adapter and stores it in the field.
                adapter = new DressingAdapter(context);
                adapter.setOnItemClickListener(new IndexedCallback<DressingCenterEntity>() {
                    @Override
                    public void onItemSelected(DressingCenterEntity bean, int position) {
                        if (ornamentType.equals("good")) {
                            RouterUtils.openGood(context, bean);
                        } else {
                            // Shop mode: the dialog receives the item, the current type and its
                            // adapter position.
                            if (!isSelf) {
                                DressingCenterDialogFragment dialogFragment = new DressingCenterDialogFragment();
                                dialogFragment.setEntity(bean, ornamentType, position);
                                // Assumes context is an AbsActivity; otherwise the cast fails.
                                dialogFragment.show(((AbsActivity) context).getSupportFragmentManager(), DressingCenterDialogFragment.class.getSimpleName());
                            }else {
                                // Items whose defaultShow is 1 get no dialog. Any other value asks
                                // "是否使用" and applies the item through setCom once the dialog's
                                // input callback fires.
                                if (bean.getDefaultShow() != 1){
                                    DialogUtils.showMessageDialog(context, "是否使用", new DialogUtils.InputCallback() {
                                        @Override
                                        public void onInput(Dialog dialog, String content) {
                                            setCom(bean);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });

                // Mode and type are copied into the adapter only here. Later setSelf or
                // setOrnamentType calls do not change an adapter that already exists.
                adapter.setSelf(isSelf);
                adapter.setType(ornamentType);
                return adapter;
            }

            @Override
            public void loadData(int p, int pageSize, CommonRefreshView.DataHelper.DataCallback<DressingCenterEntity> callback) {
                if (!TextUtils.isEmpty(ornamentType)) {
                    HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>> httpEntityCallBack = new HttpEntityCallBack<BaseEntity<ListEntity<DressingCenterEntity>>>() {
                        @Override
                        public void onError(int code, String msg) {
                            // Keeps the base error handling, then reports the failure to the
                            // refresh view.
                            super.onError(code, msg);
                            callback.onFailure();
                        }

                        @Override
                        public void onSuccess(BaseEntity<ListEntity<DressingCenterEntity>> listEntityBaseEntity, String msg) {
                            // Unwraps the page list from the response wrapper. A null list leaves
                            // the callback uncalled.
                            List<DressingCenterEntity> data = listEntityBaseEntity.getData().getData();
                            if (data != null) {
                                callback.onSuccess(data);
                            }
                        }
                    };

                    // "good" always calls getGoodsList, whatever isSelf is. Own ornaments call
                    // userOrnament, and shop ornaments call getOrnamentShopList, both with the
                    // type.
                    if (ornamentType.equals("good")) {
                        if (isSelf) {
                            HttpUtils.getGoodsList(p, pageSize, httpEntityCallBack);
                        } else {
                            HttpUtils.getGoodsList(p, pageSize, httpEntityCallBack);
                        }
                    } else {
                        if (isSelf) {
                            HttpUtils.userOrnament(p, pageSize, ornamentType, httpEntityCallBack);
                        } else {
                            HttpUtils.getOrnamentShopList(p, pageSize, ornamentType, httpEntityCallBack);
                        }
                    }
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private void setCom(DressingCenterEntity bean) {
        // Sends the item id as a string. Only onSuccess is overridden, so errors fall to
        // HttpEntityCallBack's default handling. On success it shows the server message and
        // reloads the list from the start.
        HttpUtils.setUserOrnament(bean.getId()+"", new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onSuccess(BaseEntity<EmptyEntity> emptyEntityBaseEntity, String msg) {
                ToastUtil.show(msg);
                loadDate();
            }
        });
    }

    /**
     * Restarts the list through initData; before initViews it does nothing.
     */
    public void loadDate() {
        if (commonRefreshView != null) {
            commonRefreshView.initData();
        }
    }

    public void setOrnamentType(String ornamentType) {
        this.ornamentType = ornamentType;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
