/*
 * Lists profile visitors in the shared visitor row layout; each VisitorEntity wraps a UserEntity
 * plus a visit time. The nicknameVisible flag is fixed at construction and applies to every row.
 * When set, rows show the nickname and a centre-cropped avatar; otherwise they show a masked name
 * and a blurred avatar. bind stores each row's position as the item view's tag, and the click
 * listener passes the visitor and position to itemClickListener.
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
import com.dorlenia.xilove.entity.VisitorEntity;
import com.dorlenia.xilove.image.ImageLoader;

public class VisitorAdapter extends BaseListAdapter<VisitorEntity> {
    /**
     * Set once in the constructor and never changed, so toggling it means building a new adapter.
     */
    private boolean nicknameVisible;

    public VisitorAdapter(Context context, boolean nicknameVisible){
        super(context);
        this.nicknameVisible = nicknameVisible;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VisitorViewHolder(inflater.inflate(R.layout.item_user_visitor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VisitorViewHolder) {
            ((VisitorViewHolder) holder).bind(items.get(position),position);
        }
    }

    class VisitorViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView nameView;
        TextView ageView;
        TextView cityView;
        TextView visitTimeView;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            ageView = itemView.findViewById(R.id.age);
            cityView = itemView.findViewById(R.id.city);
            visitTimeView = itemView.findViewById(R.id.visit_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if(tag == null) return;
                    // Unboxes the position from bind. The entity is fetched even when no listener
                    // is set, so the tag must still index into items.
                    int position = (Integer)tag;
                    VisitorEntity entity = items.get(position);
                    if(itemClickListener != null){
                        itemClickListener.onItemSelected(entity, position);
                    }
                }
            });
        }

        void bind(VisitorEntity obj,int position) {
            itemView.setTag(position);
            // getUserInfo() must not be null, because every line below reads from it.
            UserEntity user = obj.getUserInfo();
            // Without visibility the nickname is hidden and the avatar is blurred
            if(nicknameVisible){
                nameView.setText(user.getUserNickname());
                ImageLoader.loadCenterCrop(context, user.getAvatar(), imageView);
            }else{
                ImageLoader.loadBlurred(context,user.getAvatar(), imageView);
                // The masked name is a fixed literal, so no visitor's nickname reaches the view.
                nameView.setText("***");
            }


            // An age of 30 shows as "30" followed by the fixed suffix literal; the city appends an
            // empty string, so null shows as "null".
            ageView.setText(user.getAge() + "岁");
            cityView.setText(user.getCity() + "");
            // The visit time comes from the visitor entity, not from the wrapped user.
            visitTimeView.setText(obj.getVisitTime());
        }
    }
}
