/*
 * Shows SkuEntity items as day labels with a single selected position. The selected position lives
 * in selectedIndex, and bind draws that row with the selected background and white text and every
 * other row with a border and black text. A tap stores the tapped position, redraws all rows so
 * the highlight moves, and then reports the entity and index to itemClickListener.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.SkuEntity;

public class SkuAdapter extends BaseListAdapter<SkuEntity> {

    /**
     * It starts at 0, so the first item appears selected before any tap, and it is not reset when
     * the items change.
     */
    private int selectedIndex;

    public SkuAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SkuHolder(inflater.inflate(R.layout.item_sku, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ((SkuHolder) holder).bind(items.get(i), i);
    }

    class SkuHolder extends RecyclerView.ViewHolder {

        private TextView dayView;

        public SkuHolder(@NonNull View itemView) {
            super(itemView);
            this.dayView = itemView.findViewById(R.id.userName_textView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The default tag holds the entity, so a row that was never bound is ignored.
                    Object tag = view.getTag();
                    if(tag == null){
                        return;
                    }
                    // Selection only changes while itemClickListener is set; without it a tap
                    // changes nothing visible.
                    if(itemClickListener != null){
                        int index =(int)view.getTag(R.id.userName_textView);
                        selectedIndex = index;
                        // Redrawing every row lets the previously selected row go back to the
                        // border style.
                        notifyDataSetChanged();
                        itemClickListener.onItemSelected((SkuEntity) tag,index);
                    }
                }
            });
        }

        void bind(SkuEntity entity, int position) {
            // Two tags are stored: the entity under the default key and the position under the
            // userName_textView id key, so the click handler gets both without reading items.
            itemView.setTag(entity);
            itemView.setTag(R.id.userName_textView,position);
            if (position == selectedIndex) {
                this.dayView.setBackgroundResource(R.drawable.day_selected);
                this.dayView.setTextColor(Color.WHITE);
            } else {
                this.dayView.setBackgroundResource(R.drawable.circle_border);
                this.dayView.setTextColor(ContextCompat.getColor(context,R.color.font_black));
            }
            this.dayView.setText(entity.getDay());
        }
    }
}
