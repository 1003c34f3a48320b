/*
 * Shows VIP plans as selectable cards, each with a name, a price and a two-part frame. The frame's
 * top and bottom backgrounds switch between selected and plain drawables. selectedIndex starts at
 * 0, so the first card is selected before any tap, and getSelectedItem reads the plan at that
 * index. A tap stores the new index, redraws all cards, then notifies itemClickListener.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.VipInfoEntity;

public class VipInfoAdapter extends BaseListAdapter<VipInfoEntity> {
    /**
     * Holds a list index, so it still points at the same position after the list is replaced.
     */
    private int selectedIndex;

    public VipInfoAdapter(Context context) {
        super(context);
    }

    /**
     * The list must hold more than selectedIndex items; with an empty list the index lookup fails.
     */
    public VipInfoEntity getSelectedItem() {
        return items.get(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipInfoViewHolder(inflater.inflate(R.layout.item_vip_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VipInfoViewHolder) {
            ((VipInfoViewHolder) holder).bind(items.get(position),position);
        }
    }

    class VipInfoViewHolder extends RecyclerView.ViewHolder {
        View frameTop;
        View frameBottom;

        //金额
        TextView priceView;
        TextView nameView;


        public VipInfoViewHolder(View itemView) {
            super(itemView);
            frameTop = itemView.findViewById(R.id.frame_top);
            frameBottom = itemView.findViewById(R.id.frame_bottom);
            priceView = itemView.findViewById(R.id.tv_desc);
            nameView = itemView.findViewById(R.id.month);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    int position = (int)tag;
                    // Updated before the redraw and before the listener runs, so a listener that
                    // calls getSelectedItem gets the plan just tapped.
                    selectedIndex =position;
                    // A full redraw is needed because the previously selected card must also
                    // switch back to the plain frame.
                    notifyDataSetChanged();
                    if(itemClickListener != null){
                        VipInfoEntity entity = items.get(position);
                        itemClickListener.onItemSelected(entity, position);
                    }

                }
            });
        }

        void bind(VipInfoEntity obj, int position) {
            itemView.setTag(position);

            // Selected and unselected frame backgrounds
            if(position == selectedIndex) {
                frameTop.setBackgroundResource(R.drawable.bg_vip_frame_top_selected);
                frameBottom.setBackgroundResource(R.drawable.bg_vip_frame_bottom_selected);
            }else{
                frameTop.setBackgroundResource(R.drawable.bg_vip_frame_top);
                frameBottom.setBackgroundResource(R.drawable.bg_vip_frame_bottom);
            }


            nameView.setText(obj.getName());
            priceView.setText(obj.getCoinMoney());

        }

    }
}
