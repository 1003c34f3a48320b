/*
 * Shows items as a grid or list of thumbnails and reports a tapped item to the base adapter's
 * itemClickListener. setData stores each row's position as the item view's tag, and the click
 * listener reads that tag back to look up the entity in items.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.glide.ImgLoader;

public class UserGiftAdapter extends BaseListAdapter<DressingCenterEntity> {
    public UserGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_user_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a VH is left unbound.
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView mAvatar;

        public VH(View itemView) {
            super(itemView);
            mAvatar = (ImageView) itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    // Before the first bind the view carries no tag, so such a click is ignored.
                    if (tag == null) {
                        return;
                    }
                    int pos = (int) tag;
                    if (itemClickListener != null) {
                        // The position comes from the last bind, so it indexes items as they stood
                        // then.
                        DressingCenterEntity homeEntity = items.get(pos);
                        itemClickListener.onItemSelected(homeEntity, pos);
                    }
                }
            });
        }

        /**
         * The tag must be set on every bind because recycled views move to new positions.
         */
        void setData(DressingCenterEntity bean, int pos) {
            itemView.setTag(pos);
            ImgLoader.display(context, bean.getThumb(), mAvatar);
        }
    }
}
