/*
 * Shows a popup list of entries, each with an icon resource and a title. bind tags each row with
 * its position, and a click passes the tagged entry to itemClickListener.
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
import com.dorlenia.xilove.entity.PopEntity;

public class PopAdapter extends BaseListAdapter<PopEntity> {

    public PopAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopHolder(inflater.inflate(R.layout.item_pop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PopHolder) {
            PopHolder popHolder = (PopHolder) holder;
            PopEntity item = items.get(position);
            popHolder.bind(item, position);
        }
    }

    class PopHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView titleText;

        public PopHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.title_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Views without a tag are ignored, as are clicks when no listener is set.
                    Object object = v.getTag();
                    if (object == null) return;

                    int position = (int) object;
                    if (itemClickListener != null) {
                        PopEntity item = items.get(position);
                        itemClickListener.onItemSelected(item, position);
                    }
                }
            });
        }

        void bind(PopEntity item, int position) {
            itemView.setTag(position);
            iconImage.setImageResource(item.getRes());
            // Concatenating with an empty string turns any title value into text.
            titleText.setText(item.getTitle() + "");
        }
    }
}
