/*
 * Lists SayEntity text rows using the inflater, items and itemClickListener inherited from
 * BaseListAdapter. Full binds set the text and store the row position as the view tag. A click
 * reads that tag and passes the entity and its position to itemClickListener. Non-null payloads
 * skip the rebind entirely.
 */
package com.dorlenia.xilove.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.SayEntity;

import java.util.List;

public class SayAdapter extends BaseListAdapter<SayEntity> {

    public SayAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SayViewHolder(inflater.inflate(R.layout.item_say, parent, false));
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // Only the first payload is looked at; an empty list means a full bind of text and tag.
        Object payload = payloads.size() > 0? payloads.get(0) : null;
        SayViewHolder vh = (SayViewHolder) holder;
        vh.bind(items.get(position), position, payload);
    }


    class SayViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public SayViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.content_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when the click happens, so it can be set after
                    // holders are created.
                    if (null != itemClickListener){
                        Object t = v.getTag();
                        if (null != t){
                            int position = (int) t;
                            SayEntity entity = items.get(position);
                            itemClickListener.onItemSelected(entity, position);
                        }
                    }
                }
            });
        }
        void bind(SayEntity bean, int position, Object payload){
            // A non-null payload leaves both the text and the position tag from the last full bind
            // unchanged.
            if (payload == null){
                itemView.setTag(position);
                contentText.setText(bean.getContent());
            }
        }
    }


}
