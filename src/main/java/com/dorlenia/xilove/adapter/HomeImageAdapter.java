/*
 * Shows home-feed user cards, each with an avatar, online status, city, name, signature, age, a
 * sex badge and a horizontal strip of that user's photos. While it is registered on the default
 * EventBus, each follow-state event updates the matching entities and refreshes the list. The
 * adapter is registered from construction until it is detached from its RecyclerView. Tapping a
 * card reports the entity and its position to the shared item click listener, and tapping a photo
 * opens a preview of that user's photos.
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
import com.dorlenia.xilove.custom.ItemDecoration;
import com.dorlenia.xilove.dynamic.AbsDynamicActivity;
import com.dorlenia.xilove.dynamic.ImageAdapter;
import com.dorlenia.xilove.entity.AttentEntity;
import com.dorlenia.xilove.entity.HomeEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.callback2.ValueConsumer;
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.utils.OnLineUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeImageAdapter extends BaseListAdapter<HomeEntity> {


    public HomeImageAdapter(Context context) {
        super(context);
        // The matching unregister happens in onDetachedFromRecyclerView or when the RecyclerView
        // leaves the window; an adapter that is never attached to a RecyclerView stays registered
        // with the default EventBus.
        EventBus.getDefault().register(this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_home_image, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // An attach-state listener is only told about later changes, so if the RecyclerView is
        // already in the window its attach callback is called directly here. This keeps the
        // listener's view of the window state in line with reality from the start.
        recyclerView.addOnAttachStateChangeListener(busWhileInWindow);
        if (recyclerView.isAttachedToWindow()) {
            busWhileInWindow.onViewAttachedToWindow(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(busWhileInWindow);
        // Guarded because the subscriber may already have been unregistered by the time the
        // adapter is detached, and a second unregister must be skipped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the entities can be changed and notifyDataSetChanged called
     * without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentEntity event) {
        List<HomeEntity> dynamicBeans = getItems();
        boolean isHas = false;
        // Every item whose id matches the event uid is updated, not just the first. For example,
        // with two rows for id "42", an event for uid "42" sets isAttent on both.
        for (HomeEntity dynamicBean : dynamicBeans) {
            if (dynamicBean.getId().equals(event.getUid())) {
                dynamicBean.setIsAttent(event.getIsAttent());
                isHas = true;
            }
        }
        // The whole list is redrawn only when at least one row changed; events for users not in
        // this list cost nothing more than the scan.
        if (isHas) {
            notifyDataSetChanged();
        }
    }


    class VH extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        ImageView mImgSex;
        LinearLayout mGroupSex;
        TextView mName;
        TextView city;
        View safe;
        TextView state;
        TextView mAge;
        TextView con;
        RecyclerView mRecyclerView;
        ImageAdapter mDynamicImgAdapter;
        /**
         * The entity from the latest setData call, which the photo click handler reads when
         * building the preview list.
         */
        private HomeEntity mChatLiveBean;


        public VH(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.city);

            safe = itemView.findViewById(R.id.safe);
            state = itemView.findViewById(R.id.state);
            mAvatar = itemView.findViewById(R.id.avatar);
            mImgSex = itemView.findViewById(R.id.sex);
            mGroupSex = itemView.findViewById(R.id.sex_group);
            mName = itemView.findViewById(R.id.name);
            mAge = itemView.findViewById(R.id.age);
            con = itemView.findViewById(R.id.con);
            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            // Each holder builds its own horizontal layout manager and inner ImageAdapter once,
            // and setData then only swaps that adapter's items.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            ItemDecoration itemDecoration = new ItemDecoration(context, 0, 3, 3);
            itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
            mDynamicImgAdapter = new ImageAdapter(context);
            mDynamicImgAdapter.setOnItemClickListener(new IndexedCallback<String>() {
                @Override
                public void onItemSelected(String link, int position) {
                    ((AbsDynamicActivity) context).showPhotoPreview((ArrayList<String>) mChatLiveBean.getPhoto(), position, new ValueConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean bean) {
                        }
                    });

                }
            });
            mRecyclerView .setAdapter(mDynamicImgAdapter);
            mRecyclerView.addItemDecoration(itemDecoration);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the adapter position recorded in setData; a view that has
                    // never been bound has no tag and the tap is ignored.
                    Object tag = view.getTag();
                    if (tag == null) {
                        return;
                    }
                    int pos = (int) tag;
                    if (itemClickListener != null) {
                        HomeEntity bean = items.get(pos);
                        itemClickListener.onItemSelected(bean, pos);
                    }
                }
            });
        }

        /**
         * Only the bound entity is read here, so every field is overwritten on each bind to clear
         * whatever a recycled holder showed before.
         */
        void setData(HomeEntity bean, int pos) {
            itemView.setTag(pos);
            this.mChatLiveBean = bean;


            ImgLoader.displaycircleCrop(context, bean.getAvatar(), mAvatar);  //头像
            // The online value is narrowed to int before it is mapped to a status name.
            state.setText(OnLineUtils.getLineName((int) bean.getOnline()));
            city.setText(bean.getCity() + "");
            mName.setText(bean.getUserNickname());
            String signature = bean.getSignature();
            // A null or empty signature shows blank text.
            if (TextUtils.isEmpty(signature)) {
                con.setText("");
            } else {
                con.setText(bean.getSignature() + "");
            }


            mAge.setText(bean.getAge() + "")  ;  //年龄
            // Only sex 1 gets the male icon and background; every other value, 0 included, falls
            // to the second style.
            if (bean.getSex() == 1) {         //性别
                mImgSex.setImageResource(R.mipmap.icon_main_sex_1);
                mGroupSex.setBackgroundResource(R.drawable.bg_sex_main_man_10);
            } else {
                mImgSex.setImageResource(R.mipmap.icon_main_sex_2); //性别
                mGroupSex.setBackgroundResource(R.drawable.bg_sex_main_wman_10);
            }

            List<String> photo_words = bean.getPhoto();
            // A null or empty photo list hides the strip, while any other list replaces the inner
            // adapter's items and shows the strip.
            if (photo_words != null && photo_words.size() > 0) {
                ImageAdapter imgAdapter = this.mDynamicImgAdapter;
                if (imgAdapter != null) {
                    imgAdapter.setItems(photo_words);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.GONE);

            }




        }
    }

}
