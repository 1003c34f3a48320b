/*
 * Shows users with profile details and a horizontal strip of their photos, and keeps follow flags
 * current from bus events. The adapter registers on the default EventBus when it is built and
 * again on attach if needed, and unregisters on detach. Each holder owns a nested
 * PhotoGridAdapter. A tap on a photo opens the host activity's preview with the photo list of the
 * user the holder last bound. Row clicks look up the item from the position stored in the tag.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.custom.SpaceItemDecoration;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.comment.PhotoGridAdapter;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.PresenceStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPhotosAdapter extends BaseListAdapter<HomeEntity> {
    public UserPhotosAdapter(Context context) {
        super(context);
        // The constructor registers at once, so onAttachedToRecyclerView has to check isRegistered
        // first.
        EventBus.getDefault().register(this);
    }

    /**
     * Every item whose id equals the event uid gets the new follow flag, and a single full refresh
     * follows only if something matched.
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
        if (hasUpdated) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPhotosViewHolder(inflater.inflate(R.layout.item_user_photos, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserPhotosViewHolder) {
            ((UserPhotosViewHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus throws when an object that is already registered registers again, so this guard
        // lets the adapter attach again after a detach without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView.addOnAttachStateChangeListener(busWhileInWindow);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(busWhileInWindow);
        // With the guard, a detach when the adapter is not registered does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    class UserPhotosViewHolder extends RecyclerView.ViewHolder {

        TextView cityView;
        View photoSection;
        TextView onlineView;
        ImageView avatarView;
        ImageView genderIcon;
        LinearLayout genderBackground;
        TextView nicknameView, ageView, signatureView;
        RecyclerView photoList;
        /**
         * One nested adapter per holder, built once in the constructor; bind only hands it a new
         * photo list.
         */
        PhotoGridAdapter photoAdapter;

        /**
         * Updated on every bind so that a photo tap opens the photos of the user the row shows
         * now.
         */
        private HomeEntity currentEntity;

        public UserPhotosViewHolder(View view) {
            super(view);
            cityView = view.findViewById(R.id.tv_city);
            photoSection = view.findViewById(R.id.rl_photo_section);

            onlineView = view.findViewById(R.id.tv_online);

            avatarView = view.findViewById(R.id.avatar);

            genderIcon = view.findViewById(R.id.iv_gender);
            genderBackground = view.findViewById(R.id.ll_gender);
            nicknameView = view.findViewById(R.id.tv_name);
            ageView = view.findViewById(R.id.tv_age);
            signatureView = view.findViewById(R.id.tv_signature);

            photoList = view.findViewById(R.id.grid_image);
            // The photo strip scrolls horizontally and gets spacing from the item decoration added
            // below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoList.setLayoutManager(layoutManager);
            SpaceItemDecoration space = new SpaceItemDecoration(context, 0, 3.0F, 3.0F);
            space.setIncludeEdge(true);
            photoAdapter = new PhotoGridAdapter(context);
            photoAdapter.setOnItemClickListener(new IndexedCallback<String>() {
                @Override
                public void onItemSelected(String s, int position) {
                    ((AbsDynamicActivity) UserPhotosAdapter.this.context).showPhotoPreview((ArrayList<String>) currentEntity.getPhoto(), position, new ValueConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean item) {

                        }
                    });
                }
            });
            photoList.setAdapter(photoAdapter);
            photoList.addItemDecoration(space);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag == null) return;

                    final int pos = (int) tag;
                    if (itemClickListener != null) {
                        final HomeEntity entity = items.get(pos);
                        itemClickListener.onItemSelected(entity, pos);
                    }
                }
            });
        }

        void bind (HomeEntity entity, int position) {
            // The position stored here is what the row click listener reads.
            itemView.setTag(position);
            currentEntity = entity;
            ImageLoader.loadCenterCrop(context, entity.getAvatar(), avatarView);
            onlineView.setText(PresenceStatus.describeStatus((int) entity.getOnline()));
            cityView.setText("" + entity.getCity());
            nicknameView.setText(entity.getUserNickname());

            // An empty or null signature shows as blank text, not "null".
            if (TextUtils.isEmpty(entity.getSignature())) {
                signatureView.setText("");
            } else {
                signatureView.setText("" + entity.getSignature());
            }

            ageView.setText("" + entity.getAge());

            if (entity.getSex() == 1) {
                genderIcon.setImageResource(R.mipmap.gender_icon_male);
                genderBackground.setBackgroundResource(R.drawable.bg_sex_male);
            } else {
                genderIcon.setImageResource(R.mipmap.gender_icon_female);
                genderBackground.setBackgroundResource(R.drawable.bg_sex_female);
            }

            List<String> photos = entity.getPhoto();
            // The strip is shown only when there is at least one photo. Without photos it is
            // hidden, and the nested adapter keeps its last list.
            if (photos != null && photos.size() > 0) {
                if (photoAdapter != null)
                    photoAdapter.setPhotos(photos);

                photoList.setVisibility(View.VISIBLE);
            } else {
                photoList.setVisibility(View.GONE);
            }
        }
    }
}
