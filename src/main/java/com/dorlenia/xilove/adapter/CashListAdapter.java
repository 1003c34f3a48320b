/*
 * Lists cash records in the shared cash-record layout, showing an amount with a yuan sign, a time
 * text and a status text. bind stores each row's position as the item view's tag. The click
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
import com.dorlenia.xilove.entity.CashListEntity;

public class CashListAdapter extends BaseListAdapter<CashListEntity> {

    public CashListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CashListViewHolder(inflater.inflate(R.layout.item_cash_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CashListViewHolder) {
            ((CashListViewHolder) holder).bind(items.get(position),position);
        }
    }

    class CashListViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView moneyView;
        TextView timeView;
        TextView statusView;

        public CashListViewHolder(View itemView) {
            super(itemView);
            // The layout's ids (name, city, visit_time) are reused here to show money, time and
            // status.
            imageView = itemView.findViewById(R.id.image);
            moneyView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.city);
            statusView = itemView.findViewById(R.id.visit_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    // Unboxes the Integer that bind stored; a row that was never bound returns
                    // early above.
                    int pos = (int)tag;
                    if(itemClickListener != null){
                        CashListEntity entity = items.get(pos);
                        itemClickListener.onItemSelected(entity, pos);
                    }
                }
            });
        }

        void bind(CashListEntity obj,int position) {
            itemView.setTag(position);

            // A money value of 50 displays as "¥50".
            moneyView.setText("¥" + obj.getMoney());
            // Appending an empty string turns the value into text; null shows as "null".
            timeView.setText(obj.getAddtimeText() + "");
            statusView.setText(obj.getStatusText());
        }
    }

}
