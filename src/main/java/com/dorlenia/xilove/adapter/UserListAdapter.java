/*
 * Shows a user list with avatar, presence text, nickname, age, signature and gender badge, and
 * keeps each user's follow flag current from bus events. onEvent finds every item whose id matches
 * the event uid, copies the follow flag onto it and refreshes once. Each row stores its position
 * as a tag for click lookup. The avatar is fetched as a drawable and applied only to the holder
 * that asked for it.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.PresenceStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * User list that listens on the default EventBus for follow-state changes and unregisters when it
 * is detached from its RecyclerView or when that RecyclerView leaves its window.
 */
public class UserListAdapter extends BaseListAdapter<HomeEntity> {


    /**
     * When not null, this text replaces the per-user presence text on every row.
     */
    private String onlineText;

    public UserListAdapter(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }


    /**
     * Runs on the main thread, so items and the views can be changed directly; all items that
     * match are updated, not only the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentEntity entity) {
        boolean hasUpdated = false;
        for (HomeEntity homeEntity : this.getItems()) {
            if (homeEntity.getId().equals(entity.getUid())) {
                homeEntity.setIsAttent(entity.getIsAttent());
                hasUpdated = true;
            }
        }
        // The list is refreshed only when at least one item matched, so events about users not in
        // the list cause no redraw.
        if (hasUpdated) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserListViewHolder(inflater.inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserListViewHolder) {
            ((UserListViewHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // busWhileInWindow is removed again in onDetachedFromRecyclerView, so it is not left on a
        // RecyclerView this adapter no longer serves.
        recyclerView.addOnAttachStateChangeListener(busWhileInWindow);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(busWhileInWindow);
        // After detach this adapter gets no more follow events until it registers again.
        EventBus.getDefault().unregister(this);
    }

    class UserListViewHolder extends RecyclerView.ViewHolder {

        TextView onlineView;
        RelativeLayout contentLayout;
        ImageView avatarView;
        ImageView genderIcon;
        LinearLayout genderBackground;
        TextView nicknameView, ageView, signatureView;
        HomeEntity boundEntity;

        public UserListViewHolder(View view) {
            super(view);
            onlineView = view.findViewById(R.id.tv_online);
            contentLayout = view.findViewById(R.id.content);

            avatarView = view.findViewById(R.id.avatar);

            genderIcon = view.findViewById(R.id.iv_gender);
            genderBackground = view.findViewById(R.id.ll_gender);
            nicknameView = view.findViewById(R.id.tv_name);
            ageView = view.findViewById(R.id.tv_age);
            signatureView = view.findViewById(R.id.tv_signature);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag == null) return;

                    // The tag is the position from the last bind, and the entity is read from
                    // items when the click happens.
                    final int pos = (int) tag;
                    if (itemClickListener != null) {
                        final HomeEntity entity = items.get(pos);
                        itemClickListener.onItemSelected(entity, pos);
                    }
                }
            });
        }

        void bind (HomeEntity entity, int position) {
            itemView.setTag(position);
            boundEntity = entity;
            // The avatar is cleared first so a recycled row does not show the previous user's
            // avatar while the new one loads.
            avatarView.setImageDrawable(null);

            // The avatar loads asynchronously, so a drawable is applied only if the holder is
            // still bound to the same entity; on failure the row stays blank.
            ImageLoader.loadDrawable(context, entity.getAvatar(), new ImageLoader.DrawableCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (boundEntity != entity) return;
                    avatarView.setImageDrawable(drawable);
                    // bringToFront moves contentLayout to the top of its parent's drawing order,
                    // so it stays drawn over the avatar once the drawable is set.
                    contentLayout.bringToFront();
                }

                @Override
                public void onFailed() {

                }
            });

            if (UserListAdapter.this.onlineText != null) {
                onlineView.setText(UserListAdapter.this.onlineText);
            }
            else {
                // The online value is cast to int before PresenceStatus turns it into text.
                onlineView.setText(PresenceStatus.describeStatus((int) entity.getOnline()));
            }
            nicknameView.setText(entity.getUserNickname());
            signatureView.setText("" + entity.getSignature());
            ageView.setText("" + entity.getAge());
            // Sex 1 gets the male icon and background, and any other value gets the female ones.
            if (entity.getSex() == 1) {
                genderIcon.setImageResource(R.mipmap.gender_icon_male);
                genderBackground.setBackgroundResource(R.drawable.bg_sex_male);
            } else {
                genderIcon.setImageResource(R.mipmap.gender_icon_female);
                genderBackground.setBackgroundResource(R.drawable.bg_sex_female);
            }
            contentLayout.bringToFront();
        }
    }
}
