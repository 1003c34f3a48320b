/*
 * Lists users in the visitor row layout, with avatar, nickname, age, city and a status text that
 * is the same literal for every row. The avatar is loaded centre-cropped through ImageLoader using
 * the base class's context. bind stores each row's position as the item view's tag. The click
 * listener reads it back and passes the user and position to itemClickListener.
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
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;

public class UserAdapter extends BaseListAdapter<UserEntity> {


    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(inflater.inflate(R.layout.item_user_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(items.get(position),position);
        }
    }

    class UserViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView nicknameView;
        TextView ageView;
        TextView cityView;
        TextView statusView;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.image);
            nicknameView = itemView.findViewById(R.id.name);
            ageView = itemView.findViewById(R.id.age);
            cityView = itemView.findViewById(R.id.city);
            // The status text goes into the view with id visit_time, which this layout shares with
            // the visitor list.
            statusView = itemView.findViewById(R.id.visit_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    // Unboxes the tag set in bind; a click before binding has no tag and returns
                    // early.
                    int position = (int)tag;
                    if(itemClickListener != null){
                        UserEntity entity = items.get(position);
                        itemClickListener.onItemSelected(entity, position);
                    }
                }
            });
        }

        void bind(UserEntity obj,int position) {
            itemView.setTag(position);
            // Loads the avatar centre-cropped; each bind reloads it into the recycled view.
            ImageLoader.loadCenterCrop(context, obj.getAvatar(), avatarView);
            nicknameView.setText(obj.getUserNickname());
            // An age of 25 shows as "25" followed by the fixed suffix literal.
            ageView.setText(obj.getAge() + "岁");
            cityView.setText(obj.getCity() + "");
            // Set from a fixed literal and not from the entity, so every row shows the same
            // status.
            statusView.setText("已拉黑");
        }
    }
}
