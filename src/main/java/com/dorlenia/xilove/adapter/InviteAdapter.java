/*
 * Lists invite entries with the invited user's avatar, nickname and ID, plus two value/label pairs
 * whose source fields depend on that user's sex. bind tags each item view with its adapter
 * position. The click listener reads the tag to fetch the entry and pass it to itemClickListener.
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
import com.dorlenia.xilove.image.ImageLoader;

public class InviteAdapter extends BaseListAdapter<InviteInfoListEntity> {

    public InviteAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteHolder(inflater.inflate(R.layout.item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InviteHolder) {
            InviteHolder inviteHolder = (InviteHolder) holder;
            InviteInfoListEntity item = items.get(position);
            inviteHolder.bind(item, position);
        }
    }

    class InviteHolder extends RecyclerView.ViewHolder {
        ImageView avatarImage;
        TextView nicknameText;
        TextView idText;
        TextView primaryValue;
        TextView primaryLabel;
        TextView secondaryValue;
        TextView secondaryLabel;

        public InviteHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.image);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            primaryValue = itemView.findViewById(R.id.primary_value);
            idText = itemView.findViewById(R.id.id_text);
            secondaryValue = itemView.findViewById(R.id.secondary_value);
            primaryLabel = itemView.findViewById(R.id.primary_label);
            secondaryLabel = itemView.findViewById(R.id.secondary_label);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A view that was never bound has no tag and is ignored; with no
                    // itemClickListener set, the click does nothing.
                    Object object = v.getTag();
                    if (object == null) return;

                    int position = (int) object;
                    if (itemClickListener != null) {
                        InviteInfoListEntity item = items.get(position);
                        itemClickListener.onItemSelected(item, position);
                    }
                }
            });
        }

        void bind(InviteInfoListEntity item, int position) {
            // The tag is set before the null check, so a null entry still produces a click
            // carrying its position and a null item.
            itemView.setTag(position);
            if (item == null) return;

            // The entry's user info must be non-null, since it supplies the avatar, nickname, vid
            // and sex.
            UserEntity info = item.getUserInfo();
            ImageLoader.loadCenterCrop(context, info.getAvatar(), avatarImage);
            nicknameText.setText(info.getUserNickname());
            idText.setText("ID:" + info.getVid());

            // Sex 1 shows coin and totalCoin under the first pair of labels; any other value shows
            // giftVotes and callVotes under the second pair.
            if (info.getSex() == 1) {
                primaryValue.setText("" + item.getCoin());
                secondaryValue.setText("" + item.getTotalCoin());
                primaryLabel.setText("剩余钻石");
                secondaryLabel.setText("累计钻石");
            } else {
                primaryValue.setText("" + item.getGiftVotes());
                secondaryValue.setText("" + item.getCallVotes());
                primaryLabel.setText("礼物钻石");
                secondaryLabel.setText("通话钻石");
            }
        }
    }
}
