/*
 * Lists records with a title, an add time and a count followed by a fixed unit label, using the
 * cash-record item layout. bind stores each row's position as the item view's tag. The click
 * listener reads it back and passes the entity and position to BaseListAdapter's
 * itemClickListener.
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
import com.dorlenia.xilove.entity.RecordEntity;

public class RecordAdapter extends BaseListAdapter<RecordEntity> {

    public RecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(inflater.inflate(R.layout.item_cash_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof RecordViewHolder) {
            ((RecordViewHolder) holder).bind(items.get(position),position);
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView titleView;
        TextView timeView;
        TextView amountView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // The layout's name, city and visit_time ids are reused for the title, time and
            // amount.
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.city);
            amountView = itemView.findViewById(R.id.visit_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    // Unboxes the position that bind stored; a click before binding has no tag and
                    // has already returned.
                    int pos = (int)tag;
                    if(itemClickListener != null){
                        RecordEntity entity = items.get(pos);
                        itemClickListener.onItemSelected(entity, pos);
                    }
                }
            });
        }

        void bind(RecordEntity obj,int position) {
            itemView.setTag(position);
            titleView.setText(obj.getTitle());

            // Appending an empty string turns the add time into text; a null value shows as
            // "null".
            timeView.setText(obj.getAddtime() + "");
            // A count of 20 shows as "20" followed by the fixed unit literal.
            amountView.setText(obj.getNum() + "钻石");
        }
    }
}
