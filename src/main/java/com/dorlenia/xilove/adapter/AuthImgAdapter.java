/*
 * Lists authentication items, each with an image resource, a title and a state text, on top of
 * BaseListAdapter's item list and click listener. bind stores the row position as the item view's
 * tag. The click listener reads that tag back and passes the item and its position to
 * itemClickListener. A state equal to one fixed literal is drawn in the verified colour.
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
import com.dorlenia.xilove.entity.AuthImgEntity;

public class AuthImgAdapter extends BaseListAdapter<AuthImgEntity> {

    public AuthImgAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuthImgViewHolder(inflater.inflate(R.layout.item_auth_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AuthImgViewHolder) {
            ((AuthImgViewHolder) holder).bind(items.get(position),position);
        }
    }

    class AuthImgViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView stateView;

        public AuthImgViewHolder(View itemView) {
            super(itemView);
            imageView =  itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.name);
            stateView = itemView.findViewById(R.id.state);
            // Each holder gets its own listener, but it still takes the position from the tag that
            // bind sets; a click before any bind finds no tag and does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        Object tag = v.getTag();
                        if(tag == null) return;
                        int position = (Integer)tag;
                        itemClickListener.onItemSelected(getItems().get(position), position);
                    }
                }
            });
        }

        void bind(AuthImgEntity obj,int position) {
            itemView.setTag(position);
            imageView.setImageResource(obj.getRes());
            // Appending an empty string turns the title into text; a null title shows as "null".
            titleView.setText(obj.getTitle() + "");
            stateView.setText(obj.getState());
            // getState() must not be null. The colour is set only when the state equals the fixed
            // literal exactly.
            if(obj.getState().equals("已认证")){
                stateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.auth_verified));
            }
        }
    }
}
