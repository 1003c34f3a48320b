/*
 * Shows a short list of message entries, each with an icon resource, a title, a subtitle and a
 * count badge. bind stores the position as the item view's tag. The click listener looks the entry
 * up by that tag and passes it to itemClickListener.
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
import com.dorlenia.xilove.entity.MsgTopEntity;

public class MsgTopAdapter extends BaseListAdapter<MsgTopEntity> {
    public MsgTopAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgTopHolder(inflater.inflate(R.layout.item_msg_top, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MsgTopHolder) {
            MsgTopHolder msgTopHolder = (MsgTopHolder) holder;
            MsgTopEntity item = items.get(position);
            msgTopHolder.bind(item, position);
        }
    }

    class MsgTopHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView unreadBadge;
        TextView titleText;
        TextView subtitleText;

        public MsgTopHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.image);
            unreadBadge = itemView.findViewById(R.id.badge_layout);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.sub_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked before the tag, so clicks do nothing until one is
                    // set; a view without a tag is also ignored.
                    if (itemClickListener != null) {
                        Object object = v.getTag();
                        if (object == null) return;

                        int position = (int) object;
                        MsgTopEntity item = getItems().get(position);
                        itemClickListener.onItemSelected(item, position);
                    }
                }
            });
        }

        void bind(MsgTopEntity item, int position) {
            itemView.setTag(position);
            // getRes must return a valid drawable resource id, since it is set directly on the
            // image view.
            iconImage.setImageResource(item.getRes());
            titleText.setText(item.getTitle());
            subtitleText.setText(item.getSubTitle());

            // A value of 0 hides the badge; any other value, negative ones included, is shown as
            // its number, so 3 shows "3".
            int read = item.getRead();
            if (read == 0) {
                unreadBadge.setVisibility(View.GONE);
            } else {
                unreadBadge.setText("" + read);
                unreadBadge.setVisibility(View.VISIBLE);
            }
        }
    }
}
