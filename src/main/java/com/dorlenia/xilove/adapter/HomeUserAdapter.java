/*
 * Shows home-feed user cards with two avatar views, an online or custom status line, name,
 * signature, age and a sex badge. The adapter subscribes to the default EventBus from construction
 * until it is detached from its RecyclerView. Each follow-state event updates the matching
 * entities and triggers a refresh. An optional status text set on the adapter overrides the
 * per-user online status for every card. Tapping a card reports the entity and its position to the
 * shared item click listener.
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
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.utils.OnLineUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class HomeUserAdapter extends BaseListAdapter<UserEntity> {
    /**
     * When non-null, this text replaces every row's online status and swaps the status icon for
     * the GIF view. Changing it takes effect only on rows bound afterwards.
     */
    private String stateTV;

    public HomeUserAdapter(Context context) {
        super(context);
        EventBus.getDefault().register(this);
    }

    public void setStateTV(String stateTV) {
        this.stateTV = stateTV;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_home, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregisters unconditionally, so the adapter is expected to be registered at this point.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AttentEntity event) {
        List<UserEntity> dynamicBeans = getItems();
        boolean isHas = false;
        // Every item with a matching id is updated, so duplicate users all change, and the full
        // list is refreshed only if at least one row matched.
        for (UserEntity dynamicBean : dynamicBeans) {
            if (dynamicBean.getId().equals(event.getUid())) {
                dynamicBean.setIsAttent(event.getIsAttent());
                isHas = true;
            }
        }
        if (isHas) {
            notifyDataSetChanged();
        }
    }


    class VH extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        ImageView mImgSex;
        LinearLayout mGroupSex;
        TextView mName;
        TextView state;
        TextView mAge;
        TextView con;
        ImageView img_img;
        ImageView avatar_2;
        GifImageView gift_img;
        RelativeLayout content;

        public VH(View itemView) {
            super(itemView);
            // Both avatar views show the same URL: avatar_2 is circle-cropped by the loader, and
            // mAvatar receives the raw drawable from a callback.
            avatar_2 = itemView.findViewById(R.id.avatar_2);
            img_img = itemView.findViewById(R.id.img_img);
            gift_img = itemView.findViewById(R.id.gift_img);
            state = itemView.findViewById(R.id.state);
            content = itemView.findViewById(R.id.content);
            mAvatar = itemView.findViewById(R.id.avatar);
            mImgSex = itemView.findViewById(R.id.sex);
            mGroupSex = itemView.findViewById(R.id.sex_group);
            mName = itemView.findViewById(R.id.name);
            mAge = itemView.findViewById(R.id.age);
            con = itemView.findViewById(R.id.con);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag == null) {
                        return;
                    }
                    // The position set in setData during binding is used to look up the entity in
                    // items.
                    int pos = (int) tag;
                    if (itemClickListener != null) {
                        UserEntity bean = items.get(pos);
                        itemClickListener.onItemSelected(bean, pos);
                    }
                }
            });
        }

        void setData(UserEntity bean, int pos) {
            itemView.setTag(pos);
            ImgLoader.displaycircleCrop(context, bean.getAvatar(), avatar_2);
            // The drawable loads asynchronously; the view tag marks the current binding so a
            // callback from an earlier binding of a recycled holder is ignored.
            final String avatarUrl = bean.getAvatar();
            mAvatar.setTag(R.id.avatar, avatarUrl);
            ImgLoader.displayDrawable(context, avatarUrl, new ImgLoader.DrawableCallback() {
                @Override
                public void onLoadSuccess(Drawable drawable) {
                    // The tag is compared by reference, so only the exact String captured by this
                    // binding passes. Even a later bind with an equal URL replaces the tag object
                    // and makes this callback stale.
                    if (mAvatar.getTag(R.id.avatar) != avatarUrl) {
                        return;
                    }
                    mAvatar.setImageDrawable(drawable);
                    // The avatar drawable arrives after binding, so content is raised again to
                    // stay drawn above it.
                    content.bringToFront();
                }

                @Override
                public void onLoadFailed() {

                }
            });    //头像

            if (stateTV != null) {
                state.setText(stateTV);
                img_img.setVisibility(View.GONE);
                gift_img.setVisibility(View.VISIBLE);
            } else {
                img_img.setVisibility(View.VISIBLE);
                gift_img.setVisibility(View.GONE);
                state.setText(OnLineUtils.getLineName(bean.getOnline()));  //在线状态
            }
            mName.setText(bean.getUserNickname());    //昵称
            con.setText(bean.getSignature() + "");
            mAge.setText(bean.getAge() + "");  //年龄

            // Sex 1 selects the male icon and background; any other value uses the second style.
            if (bean.getSex() == 1) {         //性别
                mImgSex.setImageResource(R.mipmap.icon_main_sex_1);
                mGroupSex.setBackgroundResource(R.drawable.bg_sex_main_man_10);
            } else {
                mImgSex.setImageResource(R.mipmap.icon_main_sex_2); //性别
                mGroupSex.setBackgroundResource(R.drawable.bg_sex_main_wman_10);
            }
            content.bringToFront();
        }
    }

}
