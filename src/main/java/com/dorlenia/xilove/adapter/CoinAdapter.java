/*
 * Shows a single-choice list of coin options and highlights the selected row's background view
 * with a resource passed to the constructor. selectedPosition starts at 0, so the first row is
 * highlighted before any tap. A tap records the position, notifies itemClickListener, then redraws
 * every row. The redraw clears the old highlight and draws the new one.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.CoinEntity;

public class CoinAdapter extends BaseListAdapter<CoinEntity> {

    /**
     * Holds a list index, not an item, so it is not moved when the list's contents change.
     */
    private int selectedPosition;
    private int selectedBackgroundRes;

    public CoinAdapter(Context context, int selectedBackgroundRes) {
        super(context);

        // A drawable resource id applied with setBackgroundResource to the selected row only.
        this.selectedBackgroundRes = selectedBackgroundRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinViewHolder(inflater.inflate(R.layout.item_coin, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CoinViewHolder){
            ((CoinViewHolder) holder).bind(getItems().get(position), position);
        }
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private View backgroundView;

        public CoinViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.coin_title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            backgroundView = itemView.findViewById(R.id.period_top);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    int position = (int)tag;
                    CoinEntity obj = getItems().get(position);
                    // Set before the redraw so that every rebind compares against the new choice.
                    selectedPosition = position;
                    if(itemClickListener != null){
                        itemClickListener.onItemSelected(obj, position);
                    }
                    // A full redraw is needed because the previously selected row must also lose
                    // its highlight, and its position is not kept anywhere.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(CoinEntity obj, int position) {
            itemView.setTag(position);
            if(position == selectedPosition){
                backgroundView.setBackgroundResource(selectedBackgroundRes);
            }else{
                // Clearing the background explicitly stops a recycled view from keeping the
                // highlight of a row it used to show.
                backgroundView.setBackground(null);
            }
            titleView.setText(obj.getTitle());
            subtitleView.setText(obj.getSubTitle());
        }
    }
}
