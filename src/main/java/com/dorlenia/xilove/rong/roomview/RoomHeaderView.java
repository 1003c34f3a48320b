/*
 * Top header of a room showing a user's avatar and nickname, with gift, recharge, exit, mute and
 * spack buttons that each emit a named event through sendEvent. initViews must run before bindUser
 * or the icon updates, since it looks up the views they write to.
 */
package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.rong.base.BaseRongView;

public class RoomHeaderView extends BaseRongView {
    private TextView nicknameView;
    private ImageView avatarView, muteIcon, giftIcon;

    public RoomHeaderView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        // Gift and recharge take this view as listener directly, while exit, mute and spack are
        // wired through bindClickListener.
        findView(R.id.conversation_bar_gift)
                .setOnClickListener(this);
        findView(R.id.conversation_title_recharge)
                .setOnClickListener(this);

        muteIcon = (ImageView) findView(R.id.conversation_title_mute);
        giftIcon = (ImageView) findView(R.id.conversation_title_spack);
        avatarView = (ImageView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);

        bindClickListener(R.id.conversation_title_exit);
        bindClickListener(R.id.conversation_title_mute);
        bindClickListener(R.id.conversation_title_spack);
    }

    /**
     * user must be non-null; the avatar goes through ImageLoader.load, not the center-crop variant
     * the invite screen uses.
     */
    public void bindUser(UserEntity user) {
        nicknameView.setText(user.getUserNickname());
        ImageLoader.load(context, user.getAvatar(), avatarView);
    }

    /**
     * true selects the mic-on status image and false the mic-off one.
     */
    public void updateMuteIcon(boolean icon) {
        if (icon) {
            muteIcon.setImageResource(R.mipmap.ic_room_mic_status_on);
        } else {
            muteIcon.setImageResource(R.mipmap.ic_room_mic_status_off);
        }
    }

    public void updateGiftIcon(boolean showGift) {
        if (showGift) {
            giftIcon.setImageResource(R.mipmap.ic_conversation_spack_on);
        } else {
            giftIcon.setImageResource(R.mipmap.ic_conversation_spack_off);
        }
    }

    /**
     * Exit sends exit_room here, not the exit_room_end used by the stats and message bar views,
     * and spack sends spackclick rather than muteclick.
     */
    @Override
    protected void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.conversation_bar_gift) {
            sendEvent("opengift", null);
        } else if (viewId == R.id.conversation_title_recharge) {
            sendEvent("openCharge", null);
        } else if (viewId == R.id.conversation_title_exit) {
            sendEvent("exit_room", null);
        } else if (viewId == R.id.conversation_title_mute) {
            sendEvent("muteclick", null);
        } else if (viewId == R.id.conversation_title_spack) {
            sendEvent("spackclick", null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_room_header_view;
    }
}
