/*
 * Shows a list of users with an avatar, a blurred avatar backdrop, nickname, signature, age, a
 * gender badge, and either an online status or a search keyword. The adapter subscribes to
 * EventBus while in use, so AttentEntity events posted elsewhere update the isAttent flag on
 * matching users and redraw the list. Each holder stores its adapter position as the item view's
 * tag in bind. The click listener reads that tag back to look up the user and pass it to
 * itemClickListener.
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
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.PresenceStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AttentAdapter extends BaseListAdapter<UserEntity> {
    private String keyword;

    public AttentAdapter(Context context) {
        super(context);
        // Registered while the adapter is in use; unregistered when its RecyclerView leaves the
        // window or it is detached, and registered again when it returns.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus throws if a subscriber that is already registered registers again, so the state
        // is checked first. The constructor has already registered once, so this takes effect only
        // after something has unregistered the adapter.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Pairs with the removal in onDetachedFromRecyclerView, so the listener is not left on a
        // RecyclerView this adapter no longer serves.
        recyclerView.addOnAttachStateChangeListener(busWhileInWindow);
    }

    /**
     * 更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentEntity attent) {
        // Delivered on the main thread, so the list can be read and the adapter notified directly.
        // Every user whose id equals the event's uid is updated, duplicates included, and one
        // notifyDataSetChanged covers them all. When no id matches, nothing is redrawn. Each item
        // needs a non-null id, since equals is called on it.
        List<UserEntity> items = getItems();
        boolean refresh = false;

        for (UserEntity item : items){
            if (item.getId().equals(attent.getUid())) {
                item.setIsAttent(attent.getIsAttent());
                refresh = true;
            }
        }

        if (refresh) notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        // Only stores the value; rows already bound show the new keyword or status only when they
        // are bound again.
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttentHolder(inflater.inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof AttentHolder) {
            AttentHolder attentHolder = (AttentHolder) holder;
            UserEntity item = items.get(position);
            attentHolder.bind(item, position);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(busWhileInWindow);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    class AttentHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        ImageView blurredAvatar;
        ImageView onlineIcon;
        GifImageView searchingGif;
        TextView statusText;
        ImageView sexIcon;
        TextView ageText;
        TextView nicknameText;
        TextView signatureText;
        LinearLayout sexBackground;
        RelativeLayout contentLayout;
        /**
         * The item last passed to bind. The blur callback compares against it by identity to drop
         * images that arrive after the holder was rebound to another user.
         */
        UserEntity boundItem;

        public AttentHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            onlineIcon = itemView.findViewById(R.id.online_status_icon);
            searchingGif = itemView.findViewById(R.id.searching_gif);
            statusText = itemView.findViewById(R.id.status_text);
            contentLayout = itemView.findViewById(R.id.content);
            blurredAvatar = itemView.findViewById(R.id.avatar);
            sexIcon = itemView.findViewById(R.id.sex_icon);
            sexBackground = itemView.findViewById(R.id.sex_layout);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            ageText = itemView.findViewById(R.id.age_text);
            signatureText = itemView.findViewById(R.id.signature);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position written in bind, so a view that was never bound has
                    // no tag and the click is ignored. Nothing happens when no itemClickListener
                    // is set.
                    Object object = v.getTag();
                    if (object == null) return;

                    int position = (int) object;
                    if (itemClickListener != null) {
                        UserEntity item = items.get(position);
                        itemClickListener.onItemSelected(item, position);
                    }
                }
            });
        }


        void bind(final UserEntity item, int position) {
            itemView.setTag(position);
            boundItem = item;
            ImageLoader.loadCenterCrop(context, item.getAvatar(), avatarImage);
            // The blurred copy loads asynchronously and is applied only if the holder is still
            // bound to the same item; the content layer is raised again when it arrives so the
            // backdrop never covers the text.
            ImageLoader.loadDrawable(context, item.getAvatar(), new ImageLoader.DrawableCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (boundItem != item) return;
                    blurredAvatar.setImageDrawable(drawable);
                    contentLayout.bringToFront();
                }

                @Override
                public void onFailed() {

                }
            });

            // Any non-null keyword, empty included, replaces the online icon and status on every
            // row with the keyword and the searching animation. A null keyword shows the presence
            // text that PresenceStatus derives from the user's online value.
            if (keyword != null) {
                statusText.setText(keyword);
                onlineIcon.setVisibility(View.GONE);
                searchingGif.setVisibility(View.VISIBLE);
            }
            else {
                onlineIcon.setVisibility(View.VISIBLE);
                searchingGif.setVisibility(View.GONE);
                String status = PresenceStatus.describeStatus(item.getOnline());
                statusText.setText(status);
            }

            nicknameText.setText(item.getUserNickname());
            signatureText.setText("" + item.getSignature());
            ageText.setText("" + item.getAge());

            // Only sex 1 selects the male icon and background; every other value, 0 included,
            // shows the female ones.
            if (item.getSex() == 1) {
                sexIcon.setImageResource(R.mipmap.gender_icon_male);
                sexBackground.setBackgroundResource(R.drawable.bg_sex_male);
            } else {
                sexIcon.setImageResource(R.mipmap.gender_icon_female);
                sexBackground.setBackgroundResource(R.drawable.bg_sex_female);
            }

            // Raised on every bind so the text layer is on top even when no blurred image ever
            // arrives.
            contentLayout.bringToFront();
        }
    }
}
