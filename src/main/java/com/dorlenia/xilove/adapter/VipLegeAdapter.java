/*
 * Lists VIP benefit entries as static rows, each with an icon loaded through ImageLoader, a title
 * and a description. No click listener is attached to the rows. bind tags only the tag view with
 * the row's position.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.VipLegeEntity;
import com.dorlenia.xilove.image.ImageLoader;

public class VipLegeAdapter extends BaseListAdapter<VipLegeEntity> {

    public VipLegeAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipLegeViewHolder(inflater.inflate(R.layout.item_vip_lege, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VipLegeViewHolder) {
            ((VipLegeViewHolder) holder).bind(items.get(position),position);
        }
    }

    class VipLegeViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView headerTitleView;
        //标题
        TextView titleView;
        //描述
        TextView descView;
        TextView tagView;

        /**
         * Looks up the five views once per holder, so bind does no view lookups.
         */
        public VipLegeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image);
            headerTitleView = itemView.findViewById(R.id.title);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            tagView = itemView.findViewById(R.id.tv_tag);
        }

        void bind(VipLegeEntity obj,int position) {

            // The position is stored on the tag view, not on the item view as in the clickable
            // lists.
            tagView.setTag(position);
            // Uses plain ImageLoader.load with the base class's context, with no centre-crop.
            ImageLoader.load(context, obj.getIcon(), iconView);
            titleView.setText(obj.getTitle());
            descView.setText(obj.getDesc());
        }
    }
}
