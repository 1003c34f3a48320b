/*
 * Bottom action bar of the room: each tappable icon maps to a named event through sendEvent, and a
 * badge tracks the IM unread count. initViews wires the click targets with this view as listener,
 * hides the mute icon, seeds the badge from ImManager's current count and registers with EventBus.
 * From then on, ImUnReadCountEvent posts update the badge on the main thread until release
 * unregisters. updateMuteIcon and updateGiftIcon swap images and need initViews to have run first.
 */
package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.chat.ImManager;
import com.dorlenia.xilove.event.ImUnReadCountEvent;
import com.dorlenia.xilove.rong.base.BaseRongView;
import com.dorlenia.xilove.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageBarView extends BaseRongView {

    private ImageView muteIcon, giftIcon;

    private TextView unreadBadge;

    public MessageBarView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void initViews() {
        findView(R.id.conversation_bar_gift)
                .setOnClickListener(this);
        findView(R.id.conversation_bar_beauty)
                .setOnClickListener(this);
        findView(R.id.conversation_bar_msgs)
                .setOnClickListener(this);
        findView(R.id.iv_switch_camera)
                .setOnClickListener(this);
        findView(R.id.iv_close_room)
                .setOnClickListener(this);

        muteIcon = (ImageView) findView(R.id.conversation_title_mute);
        // The mute icon starts hidden even though it still gets a click listener; nothing in this
        // view makes it visible again.
        muteIcon.setVisibility(View.GONE);
        muteIcon.setOnClickListener(this);

        giftIcon = (ImageView) findView(R.id.conversation_title_spack);
        setClickListener(giftIcon);

        unreadBadge = (TextView) findView(R.id.im_unread_badge);
        // Seeding before registering shows the current count even if no event ever arrives.
        // Registering twice, such as a second initViews without release, makes EventBus throw.
        setUnreadCount(ImManager.getInstance().getUnreadCount());
        EventBus.getDefault().register(this);

        findView(R.id.item_im_container)
                .setOnClickListener(this);
    }

    public void updateMuteIcon(boolean showMute) {
        if (showMute) {
            muteIcon.setImageResource(R.mipmap.ic_conversation_spack_off);
        } else {
            muteIcon.setImageResource(R.mipmap.ic_conversation_spack_on);
        }
    }

    public void updateGiftIcon(boolean showGift) {
        if (showGift) {
            giftIcon.setImageResource(R.mipmap.ic_room_mic_status_on);
        } else {
            giftIcon.setImageResource(R.mipmap.ic_room_mic_status_off);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUnReadCountEvent(ImUnReadCountEvent imUnReadCountEvent) {
        String unReadCount = imUnReadCountEvent.getUnReadCount();
        // Null or empty counts are ignored. For "0" the badge turns INVISIBLE, keeping its layout
        // space, and its text is left as it was; any other string, such as "5", makes it visible
        // showing 5.
        if (!TextUtils.isEmpty(unReadCount)) {
            if (unreadBadge != null) {
                if ("0".equals(unReadCount)) {
                    if (unreadBadge.getVisibility() == View.VISIBLE) {
                        unreadBadge.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (unreadBadge.getVisibility() != View.VISIBLE) {
                        unreadBadge.setVisibility(View.VISIBLE);
                    }
                    unreadBadge.setText(unReadCount);
                }
            }
        }
    }

    /**
     * Unlike the event handler, this always writes the text, so "0" becomes the hidden badge's
     * text and an empty string gives a visible, empty badge. Before initViews finds the badge,
     * nothing happens.
     */
    public void setUnreadCount(String unreadCount) {
        if (unreadBadge != null) {
            if ("0".equals(unreadCount)) {
                if (unreadBadge.getVisibility() == View.VISIBLE) {
                    unreadBadge.setVisibility(View.INVISIBLE);
                }
            } else {
                if (unreadBadge.getVisibility() != View.VISIBLE) {
                    unreadBadge.setVisibility(View.VISIBLE);
                }
            }
            unreadBadge.setText(unreadCount);
        }
    }

    @Override
    public void release() {
        super.release();
        // Pairs with the register call in initViews, so events stop reaching a view that has been
        // released.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_msg_bar_view;
    }

    @Override
    protected void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        // The messages icon and the IM container both send openchatmsg, and the mute and title
        // spack icons both send muteclick.
        if (viewId == R.id.conversation_bar_gift) {
            sendEvent("opengift", null);
        } else if (viewId == R.id.conversation_bar_beauty) {
            sendEvent("openbeauty", null);
        } else if (viewId == R.id.conversation_bar_msgs) {
            sendEvent("openchatmsg", null);
        } else if (viewId == R.id.conversation_title_mute) {
            sendEvent("muteclick", null);
        } else if (viewId == R.id.iv_switch_camera) {
            sendEvent("switchCamera", null);
        } else if (viewId == R.id.conversation_title_spack) {
            sendEvent("muteclick", null);
        } else if (viewId == R.id.conversation_bar_exit) {
            ToastUtils.showToast("11111");
            sendEvent("exit_room_end", null);
        } else if (viewId == R.id.iv_close_room) {
            sendEvent("exit_room_end", null);
        } else if (viewId == R.id.item_im_container) {
            sendEvent("openchatmsg", null);
        }
    }
}
