/*
 * Shows a three-column grid of photos returned by getMineList, loaded page by page through
 * CommonRefreshView, and opens a detail screen when a photo is tapped. The refresh view drives
 * paging by calling the DataHelper's loadData with a page and a size, and gets its adapter from
 * getAdapter. The adapter is created on the first request, with this class as its click listener.
 */
package com.dorlenia.xilove.feed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.adapter.PhotoAdapter;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.custom.CommonRefreshView;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ListEntity;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.ui.PhotoDetailActivity;

import java.util.List;

public class PhotoListFragment extends LazyPage implements IndexedCallback<PhotoBean> {

	// UI组件
	private PhotoAdapter photoAdapter;
	private CommonRefreshView refreshView;

	public PhotoListFragment(Context context, ViewGroup container) {
		super(context, container);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_photo_list;
	}

	@Override
	public void initViews() {
		// 获取刷新视图组件
		refreshView = findView(R.id.refresh_view);

		// 配置网格布局：3列，垂直方向
		refreshView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));

		// 添加间距装饰
		SpaceItemDecoration decoration = new SpaceItemDecoration(context, 0, 2.0F, 0.0F);
		// Spacing is applied at the outer edges too, not only between cells.
		decoration.setIncludeEdge(true);
		refreshView.addItemDecoration(decoration);

		// 设置数据助手：处理数据加载与适配
		refreshView.setDataHelper(new CommonRefreshView.DataHelper<PhotoBean>() {

			@Override
			public void loadData(int page, int size, final DataCallback<PhotoBean> callback) {
				// 从服务器加载照片列表
				HttpUtils.getMineList(page, size, new HttpEntityCallBack<BaseEntity<ListEntity<PhotoBean>>>() {

					@Override
					public void onSuccess(BaseEntity<ListEntity<PhotoBean>> response, String message) {
						List<PhotoBean> items = response.getData().getData();
						// The inner data list of the response is handed to the refresh view's
						// callback.
						callback.onSuccess(items);
					}

					@Override
					public void onError(int code, String msg) {
						super.onError(code, msg);
						// A failed request calls onFailure without any data.
						callback.onFailure();
					}
				});
			}

			@Override
			public BaseListAdapter<PhotoBean> getAdapter() {
				// 懒加载adapter，仅在需要时创建
				if (photoAdapter == null) {
					// Created on the first request and reused afterwards, so the click listener is
					// set once.
					photoAdapter = new PhotoAdapter(context);
					photoAdapter.setOnItemClickListener(PhotoListFragment.this);
				}
				return photoAdapter;
			}

		});

	}

	@Override
	public void onDestroy() {
		// release is empty here, so this amounts to the base teardown.
		release();
		super.onDestroy();
	}

	/**
	 * 刷新照片列表
	 * 由外部调用触发重新加载数据
	 */
	public void refreshList() {
		// Does nothing until initViews has created the refresh view.
		if (refreshView != null) {
			refreshView.refresh();
		}
	}

	@Override
	public void release() {
		// 无需释放资源
	}

	/**
	 * The tapped photo bean is passed to PhotoDetailActivity; the index is not used.
	 */
	@Override
	public void onItemSelected(PhotoBean item, int index) {
		// 打开照片详情页面
		PhotoDetailActivity.launch(context, item);
	}

}
