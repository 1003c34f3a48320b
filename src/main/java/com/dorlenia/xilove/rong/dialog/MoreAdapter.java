/*
 * Grid adapter for the "more" menu, where each row shows an icon and a name. Tapping a row passes
 * its MoreBean to the item click listener held by BaseListAdapter. The bean itself is stored as
 * the row's tag, so the click handler needs no position lookup.
 */
package com.dorlenia.xilove.rong.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.MoreBean;

import java.util.List;

public class MoreAdapter extends BaseListAdapter<MoreBean> {
    /**
     * One listener is shared by all rows and reports index 0 for every item, so callers must go by
     * the bean, not the index.
     */
    private View.OnClickListener itemClickListener4;
    public MoreAdapter(Context context, List<MoreBean> datas) {
        super(context, datas);
        itemClickListener4 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                // Taps on a row with no tag yet, or made when no listener is set, are dropped.
                if (tag != null && itemClickListener != null){
                    itemClickListener.onItemSelected((MoreBean) tag, 0);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_more_menu, parent, false);
        return new MoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreBean item = items.get(position);
        ((MoreViewHolder) holder).bind(item);
    }

    class MoreViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView nameView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener4);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }

        void bind(MoreBean item){
            // Setting the tag on every bind keeps it pointing at the current item when the holder
            // is reused.
            itemView.setTag(item);
            iconView.setImageResource(item.getIcon());
            nameView.setText(item.getName());
        }
    }
}
