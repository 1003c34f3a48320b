/*
 * Lists invited users in a RecyclerView, each row showing the avatar, nickname and an ID line. Two
 * diamond figures follow, whose source fields and labels depend on the invited user's sex. Tapping
 * a row reports the entity and its position to the shared item click listener.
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
import com.dorlenia.xilove.entity.InviteInfoListEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;

public class InviteUserAdapter extends BaseListAdapter<InviteInfoListEntity> {


    public InviteUserAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_invite_user, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }



    class VH extends RecyclerView.ViewHolder {

        /**
         * All views are looked up once per holder and reused across binds.
         */
        ImageView mAvatar;
        TextView mName;
        TextView tv1;
        TextView tv11;
        TextView id;
        TextView tv2;
        TextView tv21;


        public VH(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.image);
            mName = itemView.findViewById(R.id.name);
            tv1 = itemView.findViewById(R.id.tv_1);
            id = itemView.findViewById(R.id.id);
            tv2 = itemView.findViewById(R.id.tv_2);
            tv11 = itemView.findViewById(R.id.tv_1_1);
            tv21 = itemView.findViewById(R.id.tv_2_1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag == null) {
                        return;
                    }
                    // The tag is the position recorded in setData during binding, and a holder
                    // without a tag ignores the tap.
                    int pos = (int) tag;
                    if (itemClickListener != null) {
                        InviteInfoListEntity bean = items.get(pos);
                        itemClickListener.onItemSelected(bean, pos);
                    }
                }
            });
        }

        void setData(InviteInfoListEntity baseControl, int pos) {
            // The tag is set before the null check, so a row bound to a null entity still reports
            // its position on click. Its views keep whatever the previous binding showed.
            itemView.setTag(pos);
            if(baseControl == null){
                return;
            }

            // Name, avatar and ID come from the nested user object, while the diamond figures come
            // from the invite entity itself.
            UserEntity bean = baseControl.getUserInfo();
            ImgLoader.displaycircleCrop(context, bean.getAvatar(), mAvatar);  //头像
            mName.setText(bean.getUserNickname());    //nickname
            id.setText("ID:" + bean.getVid());  //id


            // Sex 1 shows coin and total coin under the remaining and accumulated diamond labels.
            // Any other value shows gift votes and call votes under the gift and call labels.
            if (bean.getSex() == 1) { //1男
                tv1.setText(baseControl.getCoin()+"");
               tv2.setText(baseControl.getTotalCoin()+"");
                tv11.setText("剩余钻石");
                tv21.setText("累计钻石");
            } else {
                tv1.setText(baseControl.getGiftVotes()+"");
               tv2.setText(baseControl.getCallVotes()+"");
                tv11.setText("礼物钻石");
                tv21.setText("通话钻石");
            }

        }
    }
}
