/*
 * Lists ranking entries from the fourth place down, each row showing the rank number, the user's
 * avatar, sex badge and nickname, and the entry's last value. Tapping a row reports the entity and
 * its position to the shared item click listener.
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
import com.dorlenia.xilove.entity.RankEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;

public class MainRankAdapter extends BaseListAdapter<RankEntity> {


    public MainRankAdapter(Context context) {
        super(context);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_main_rank, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VH) {
            ((VH) holder).setData(items.get(position), position);
        }
    }


    class VH extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        ImageView sex;
        TextView num;
        TextView nums;

        public VH(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.image);
            mName = itemView.findViewById(R.id.name);
            sex = itemView.findViewById(R.id.sex);
            num = itemView.findViewById(R.id.num);
            nums = itemView.findViewById(R.id.nums);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag == null) {
                        return;
                    }
                    // The position comes from the tag written in setData, and unbound views carry
                    // no tag and ignore taps.
                    int pos = (int) tag;
                    if (itemClickListener != null) {
                        RankEntity bean = items.get(pos);
                        itemClickListener.onItemSelected(bean, pos);
                    }
                }
            });
        }

        void setData(RankEntity baseControl, int pos) {
            itemView.setTag(pos);
            // Display data comes from the nested user object, except the value shown in nums,
            // which comes from the rank entry.
            UserEntity bean = baseControl.getUserInfo();

            // Rank numbers start at 4, so the list is offset by three places: position 0 shows
            // "NO.4" and position 2 shows "NO.6".
            num.setText("NO." + (pos + 4));
            ImgLoader.displaycircleCrop(context, bean.getAvatar(), mAvatar);  //头像
            // Background and icon use the same test: sex 1 gets the male pair, and any other value
            // gets the second pair.
            sex.setBackgroundResource(bean.getSex() == 1 ? R.drawable.bg_sex_main_man_2 : R.drawable.bg_sex_main_wman_2);
            sex.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_main_sex_1 : R.mipmap.icon_main_sex_2);
            mName.setText(bean.getUserNickname());    //昵称
            nums.setText(baseControl.getLast());

        }
    }
}
