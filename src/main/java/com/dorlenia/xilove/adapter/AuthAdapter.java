/*
 * Shows a list of verification entries, each with an icon resource, a title and a state text, and
 * reports row taps to the inherited item click listener. The bound position is stored as the row's
 * tag, so the click handler can look the entry up again.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.AuthImgEntity;

public class AuthAdapter extends BaseListAdapter<AuthImgEntity> {
    public AuthAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_img_right_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }

    class VH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView state;

        public VH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            state = itemView.findViewById(R.id.state);
            // The listener is created once per holder, so it reads the position from the tag set
            // in setData rather than capturing one; a row not yet bound has no tag and is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        Object tag = v.getTag();
                        if (tag == null) return;
                        int pos = (int) tag;
                        itemClickListener.onItemSelected(getItems().get(pos), pos);
                    }
                }
            });
        }

        void setData(AuthImgEntity bean, int pos) {
            itemView.setTag(pos);
            image.setImageResource(bean.getRes());
            // Appending an empty string turns a null title into the text null instead of passing
            // null to the view.
            name.setText(bean.getTitle() + "");
            state.setText(bean.getState());
            // Only the exact text 已认证 sets the green colour; no other branch here sets a colour.
            if (bean.getState().equals("已认证")) {
                state.setTextColor(ContextCompat.getColor(context, R.color._41C01A));
            }
        }
    }
}
