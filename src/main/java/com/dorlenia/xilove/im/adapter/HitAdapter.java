/*
 * Shows each SayEntity's content as one text row and reports a tap to the inherited
 * itemClickListener with the entity and its position. A row binds fully only when no payload is
 * given; a payload rebind leaves the text and the position tag as they were.
 */
package com.dorlenia.xilove.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.SayEntity;

import java.util.List;

public class HitAdapter extends BaseListAdapter<SayEntity> {
    public HitAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Vh(inflater.inflate(R.layout.item_hit, viewGroup, false));
    }

    /**
     * Empty because binding is done by the payloads overload, which does not call it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List payloads) {
        Object payload = null;
        if (payloads.size() > 0) {
            payload = payloads.get(0);
        }
        ((Vh) viewHolder).setData(items.get(i), i, payload);
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv;

        public Vh(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped item is read from items by the position tag, so a tap before the
                    // first full bind, when no tag exists, is ignored.
                    if (itemClickListener != null) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            int position = (int) tag;
                            SayEntity configBean = items.get(position);
                            itemClickListener.onItemSelected(configBean, position);
                        }
                    }
                }
            });
        }

        void setData(SayEntity bean, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);
                tv.setText(bean.getContent());
            }
        }
    }
}
