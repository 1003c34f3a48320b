/*
 * Renders SettingEntity rows in two forms chosen by the entity's type. Type 1 becomes a title with
 * an on/off image, and any other value becomes a title with an optional subtitle. Both holders
 * handle a tap the same way: they read the position from a tag, call itemClickListener, then call
 * the entity's IndexedCallback, then redraw every row so bind picks up the entity's new state. The
 * text row listens on the whole row, while the switch row listens only on its switch image.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.SettingEntity;

public class SettingAdapter2 extends BaseListAdapter<SettingEntity> {

    public SettingAdapter2(Context context) {
        super(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // For example, type 1 gives a switch row, while 0 or 2 gives a text row.
        if(viewType == 1){
            return new SettingSwitchHolder(inflater.inflate(R.layout.item_setting_switch,viewGroup,false));
        }
        return new SettingTextHolder(inflater.inflate(R.layout.item_setting,viewGroup,false));
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type value passes unchanged as the viewType that onCreateViewHolder
        // receives.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The instanceof checks match each holder to the class that onCreateViewHolder built for
        // that position's type.
        if (holder instanceof SettingTextHolder) {
            ((SettingTextHolder) holder).bind(getItems().get(i),i);
        }else if(holder instanceof SettingSwitchHolder){
            ((SettingSwitchHolder) holder).bind(getItems().get(i),i);
        }
    }

    class SettingTextHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView subtitleView;

        public SettingTextHolder(@NonNull View itemView) {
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
                    // The position comes from the tag that bind set on the row.
                    int index = (int) tag;
                    SettingEntity settingEntity = getItems().get(index);
                    if(itemClickListener != null){
                        itemClickListener.onItemSelected(settingEntity,index);
                    }
                    IndexedCallback<SettingEntity> callBack = settingEntity.getCallBack();
                    if(callBack!=null){
                        callBack.onItemSelected(settingEntity,index);
                    }
                    // The whole list is redrawn because a callback may have changed any entity.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(SettingEntity entity,int position) {
            itemView.setTag(position);
            this.titleView.setText(entity.getTitle());
            if (entity.getSubTitle() != null) {
                this.subtitleView.setText(entity.getSubTitle());
            } else {
                this.subtitleView.setText("");
            }
        }
    }

    class SettingSwitchHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private ImageView switchView;
        public SettingSwitchHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.switchView = itemView.findViewById(R.id.iv_switch);
            // Only the switch image is clickable, so tapping elsewhere on a switch row does
            // nothing here.
            this.switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if(tag == null){
                        return;
                    }
                    // This is the position that bind wrote to the switch image's tag.
                    int index = (int) tag;
                    SettingEntity settingEntity = getItems().get(index);
                    if(itemClickListener != null){
                        itemClickListener.onItemSelected(settingEntity,index);
                    }
                    IndexedCallback<SettingEntity> callBack = settingEntity.getCallBack();
                    if(callBack!=null){
                        callBack.onItemSelected(settingEntity,index);
                    }
                    // The redraw makes bind read isCheak again and choose the drawable; if nothing
                    // changed the entity, the image stays the same.
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(SettingEntity entity,int position) {
            itemView.setTag(position);
            // The click handler reads this tag on the switch image, not the row tag set just
            // above.
            this.switchView.setTag(position);
            this.titleView.setText(entity.getTitle());
            // When isCheak is true the row shows switch_select, otherwise switch_normal.
            if(entity.isCheak()){
                this.switchView.setImageResource(R.drawable.switch_select);
            }else{
                this.switchView.setImageResource(R.drawable.switch_normal);
            }
        }
    }
}
