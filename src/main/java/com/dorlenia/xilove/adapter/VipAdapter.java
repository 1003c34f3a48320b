/*
 * Binds a list of VIP entries, each with an icon, a subtitle and a price line. Each bind tags the
 * buy view with the row's position. No click handling is attached here.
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
import com.dorlenia.xilove.glide.ImgLoader;

public class VipAdapter extends BaseListAdapter<VipLegeEntity> {
    public VipAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a VH is left unbound.
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView title_sub;
        TextView money;
        TextView buy;

        public VH(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            title_sub = (TextView) itemView.findViewById(R.id.title_sub);
            money = (TextView) itemView.findViewById(R.id.money);
            buy = (TextView) itemView.findViewById(R.id.buy);
        }

        /**
         * The entity's title fills title_sub and its description fills money; title and buy keep
         * whatever text the layout or a recycled view already holds.
         */
        void setData(VipLegeEntity bean, int pos) {
            // Only the buy view carries the position tag; the row view itself is not tagged.
            buy.setTag(pos);
            ImgLoader.display(context, bean.getIcon(), image);
            title_sub.setText(bean.getTitle());
            money.setText(bean.getDesc());
        }
    }
}
