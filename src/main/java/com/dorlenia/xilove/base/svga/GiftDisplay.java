/*
 * Hosts three gift layers inside one bottom layout: a full-screen animation player, the two-lane
 * gift queue and the text banner. receiveGift takes each incoming gift. When its send type is 1,
 * it first plays the sender-side animation and runs playGift only in that callback. playGift plays
 * the gift animation, adds the gift to the lanes and, for .svga files, queues a banner naming
 * sender and receiver. release frees each child and nulls them.
 */
package com.dorlenia.xilove.base.svga;

import android.content.Context;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.presenter.bean.ImageBean;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;
import com.dorlenia.xilove.util.StringResUtils;

public class GiftDisplay extends BaseInflatedView {
    private GiftQueue gifQueue;
    private GiftBanner banner;
    private SvgaGiftView swfPlayer;
    public GiftDisplay(Context context, ViewGroup containerView) {
        super(context, containerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_display;
    }

    @Override
    public void initViews() {
        // All three children attach to the same parent, in the order player, queue, banner.
        ViewGroup parentLayout = (ViewGroup) findView(R.id.bottom_layout);
        gifQueue = new GiftQueue(context, parentLayout);
        banner = new GiftBanner(context, parentLayout);
        swfPlayer = new SvgaGiftView(context, parentLayout);
        swfPlayer.attachToParent();
        gifQueue.attachToParent();
        banner.attachToParent();
    }

    @Override
    public void release() {
        super.release();
        if (gifQueue != null) {
            gifQueue.release();
        }
        if (banner != null) {
            banner.release();
        }
        if (swfPlayer != null) {
            swfPlayer.release();
        }
        banner = null;
        gifQueue = null;
        swfPlayer = null;
    }

    private void playGift(ChatReceiveGiftBean data) {
        // Returns after release, since swfPlayer is nulled there.
        if (swfPlayer == null) {
            return;
        }
            // The animation starts before the lane entry, and both happen for every gift whatever
            // its file type.
            swfPlayer.playFromPath(data.getSwf());
            gifQueue.enqueue(data);
         if (data.getSwf().endsWith(".svga")) {
                // The format string receives sender name, receiver name, count and gift name in
                // that order.
                String mContent = String.format(StringResUtils.getString(R.string.live_room_msg_tip_from), data.getUname(), data.getToname(), data.getNums(), data.getName());
                showImage(mContent, 2);
        }
    }

    public void receiveGift(final ChatReceiveGiftBean data) {
        if (data.getSendtype() == 1) {
            swfPlayer.playWithCallback(data.getFromswf(), data,
                    new SvgaGiftView.PlayCallback() {
                        @Override
                        public void call(String filePath, Object userData) {
                            // The gift travels as callback user data, so this type check guards
                            // the cast before the delayed playGift.
                            if (userData != null && userData instanceof ChatReceiveGiftBean) {
                                ChatReceiveGiftBean msg = (ChatReceiveGiftBean) userData;
                                playGift(msg);
                            }
                        }
                    });
        } else {
            playGift(data);
        }
    }

    public void showImage(String text, int duration) {
        ImageBean imageBean = new ImageBean();
        imageBean.setText(text);
        // Only duration 1 gives the banner a background resource; any other value, like the 2 used
        // above, leaves it unset.
        if (duration == 1) {
            imageBean.setRes(R.drawable.bg_500_black);
        }
        banner.add(imageBean);
    }


}
