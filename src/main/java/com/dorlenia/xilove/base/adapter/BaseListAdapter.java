/*
 * Holds a mutable list of items for a RecyclerView and gives subclasses the shared list, context,
 * inflater, item-click callback and the RecyclerView the adapter is attached to. The methods that
 * notify the view (addItems, refreshItems, clearItems) do nothing until onAttachedToRecyclerView
 * has stored that view. replaceItems changes the list without any notification. Subclasses that
 * listen on the default EventBus can add busWhileInWindow to their RecyclerView, so that
 * registration follows the list's window state.
 */
package com.dorlenia.xilove.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.callback2.IndexedCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据RecyclerView.Adapter基类
 * @param <T> 列表数据所含的对象类型
 * */
@SuppressWarnings("unchecked")
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    public BaseListAdapter(Context ctx) {
        // Starts with an empty mutable list so the add and clear methods can change it.
        this(ctx, new ArrayList<T>());
    }

    public BaseListAdapter(Context ctx, List<T> data) {
        this.items = data;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id stays tied to an item only while nothing is inserted or
        // removed before it.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView _recyclerView) {
        this.recyclerView = _recyclerView;
    }

    public void addItems(List<T> citems) {
       // Ignored before attachment and on null or empty input. With 5 items and 3 new ones, the
       // inserted range starts at 5 with a count of 3.
       if (recyclerView != null && this.items != null && citems != null && citems.size() > 0) {
           final int positionStart = this.items.size();
           this.items.addAll(citems);
           notifyItemRangeInserted(positionStart, citems.size());
       }
    }

    public void refreshItems(List<T> citems) {
        // Fills the existing list object in place, so the reference returned by getItems stays
        // current.
        if (recyclerView != null && citems != null) {
            items.clear();
            items.addAll(citems);
            notifyDataSetChanged();
        }
    }

    public void replaceItems(List<T> citems) {
        // Checks neither attachment nor citems, and does not notify the view, so the caller
        // triggers the redraw.
        if (items != null) {
            items.clear();
            items.addAll(citems);
        }
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public void clearItems() {
        if (recyclerView != null && this.items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(IndexedCallback<T> listener) {
        this.itemClickListener = listener;
    }

    protected RecyclerView recyclerView;
    protected List<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected IndexedCallback<T> itemClickListener;

    /**
     * For adapters that listen on the default EventBus: added to their RecyclerView, it keeps the
     * adapter registered while the list is in a window and unregisters it when the list leaves.
     */
    protected final View.OnAttachStateChangeListener busWhileInWindow = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The isRegistered checks stop repeated attach events from registering twice, which
            // EventBus rejects with an exception. They also avoid unregistering an adapter that is
            // not registered.
            if (!EventBus.getDefault().isRegistered(BaseListAdapter.this)) {
                EventBus.getDefault().register(BaseListAdapter.this);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (EventBus.getDefault().isRegistered(BaseListAdapter.this)) {
                EventBus.getDefault().unregister(BaseListAdapter.this);
            }
        }
    };
}
