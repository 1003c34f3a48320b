/*
 * Shows a list of UserEntity rows with an avatar, nickname, age followed by "岁", city and an
 * action label. A tap on the whole row goes to the base class itemClickListener with the item and
 * its index. A tap on the action view goes to the FansAdapterCallback set through setListener,
 * which also supplies the action label text. Both click handlers find the item from the position
 * that bind stores as a view tag, so a click can only resolve to an item after bind has run.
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
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;

public class AttentAdapter2 extends BaseListAdapter<UserEntity> {
    /**
     * Optional; while it is null, action taps do nothing and the action text is not set.
     */
    private FansAdapterCallback listener;

    public AttentAdapter2(Context context) {
        super(context);
    }

    public void setListener(FansAdapterCallback listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses item_attens.
        return new UserHolder(inflater.inflate(R.layout.item_attens,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(items.get(i), i);
        }
    }

    class UserHolder extends RecyclerView.ViewHolder{

        ImageView avatarView;
        TextView nicknameView;
        TextView ageView;
        TextView cityView;
        TextView actionView;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.image);
            nicknameView = itemView.findViewById(R.id.userName_textView);
            ageView =  itemView.findViewById(R.id.age_textView);
            cityView =  itemView.findViewById(R.id.city_textView);
            actionView =  itemView.findViewById(R.id.tv_action);
            // Attached once per holder, not per bind, so the handler takes the row from the tag
            // rather than from a captured entity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag == null) {
                        return;
                    }
                    // The tag holds the Integer position written by bind.
                    int index = (int) tag;
                    if (itemClickListener != null) {
                        UserEntity entity = items.get(index);
                        itemClickListener.onItemSelected(entity, index);
                    }
                }
            });
        }

        void bind(UserEntity entity, int position) {
            itemView.setTag(position);
            ImageLoader.loadCenterCrop(context,entity.getAvatar(),avatarView);
            nicknameView.setText(entity.getUserNickname());
            // For example, an age of 25 shows as "25岁".
            ageView.setText(entity.getAge() + "岁");
            // Concatenating with an empty string passes setText a String, and a null city shows as
            // the text "null".
            cityView.setText(entity.getCity()+"");
            actionView.setTag(position);
            // Each bind replaces the previous action listener, and the handler reads the position
            // from the view's tag.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!= null){
                        Object tag = view.getTag();
                        if (tag == null) {
                            return;
                        }
                        int index = (int) tag;
                        UserEntity entity = items.get(index);
                        listener.onAction(entity);
                    }
                }
            });

            // Without a listener the label keeps its previous text, which may come from another
            // row this holder showed before.
            if(listener != null){
                String label = listener.getLabel(entity);
                actionView.setText(label);
            }
        }
    }

    public interface FansAdapterCallback {
        String getLabel(UserEntity user);
        void onAction(UserEntity user);
    }
}
