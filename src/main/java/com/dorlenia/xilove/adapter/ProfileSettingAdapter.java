/*
 * Shows SettingEntity rows with a title and an optional subtitle, all in one layout. A row tap
 * looks up the item from the position stored in the row tag. It notifies the base class
 * itemClickListener first, then the entity's own IndexedCallback. It then redraws the whole list
 * so that changes either callback made to the entities become visible.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.SettingEntity;

public class ProfileSettingAdapter extends BaseListAdapter<SettingEntity> {

    public ProfileSettingAdapter(Context context) {
        super(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // There is only one view type, so every row is a SimpleSettingHolder.
        return new SimpleSettingHolder(inflater.inflate(R.layout.item_simple_setting,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof SimpleSettingHolder){
            ((SimpleSettingHolder) holder).bind(getItems().get(i),i);
        }
    }

    class SimpleSettingHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView subtitleView;

        public SimpleSettingHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.subtitleView = itemView.findViewById(R.id.tv_subtitle);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if(tag == null){
                        return;
                    }
                    // This position was written into the tag by bind.
                    int index = (int) tag;
                    SettingEntity settingEntity = getItems().get(index);
                    if(itemClickListener != null){
                        itemClickListener.onItemSelected(settingEntity,index);
                    }
                    // The entity's own callback runs after the shared listener, and either may be
                    // null.
                    IndexedCallback<SettingEntity> callBack = settingEntity.getCallBack();
                    if(callBack!=null){
                        callBack.onItemSelected(settingEntity,index);
                    }
                    // A full refresh is used rather than a single-item change because a callback
                    // may have changed any entity.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(SettingEntity entity,int position) {
            itemView.setTag(position);
            this.titleView.setText(entity.getTitle());
            // The subtitle is blanked when it is null, so a recycled holder does not keep an
            // earlier row's subtitle.
            if (entity.getSubTitle() != null) {
                this.subtitleView.setText(entity.getSubTitle());
            } else {
                this.subtitleView.setText("");
            }
        }
    }

}
