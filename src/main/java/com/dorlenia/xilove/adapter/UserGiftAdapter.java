package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.RefreshAdapter;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.glide.ImgLoader;

/**
 * Grid of gift thumbnails; a row click hands the entity and its position to the adapter listener.
 */
public class UserGiftAdapter extends RefreshAdapter<DressingCenterEntity> {
    public UserGiftAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mInflater.inflate(R.layout.item_user_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(mList.get(position), position);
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
                    if (tag == null) {
                        return;
                    }
                    int pos = (int) tag;
                    if (mOnItemClickListener != null) {
                        DressingCenterEntity homeEntity = mList.get(pos);
                        mOnItemClickListener.onItemClick(homeEntity, pos);
                    }
                }
            });
        }

        void setData(DressingCenterEntity bean, int pos) {
            // Tag set on every bind so the click handler reads the position of the current item,
            // not a recycled one.
            itemView.setTag(pos);
            ImgLoader.display(mContext, bean.getThumb(), mAvatar);
        }
    }
}
