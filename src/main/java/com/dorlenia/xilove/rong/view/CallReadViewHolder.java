/*
 * Drives the call-waiting panel, which shows the other user's avatar, name, a tip line and the
 * call price, and starts a ring when the views are built unless the saved "chatMusicClose" flag is
 * true. Button taps and a 60-second timeout are reported upward through callBack as "cancel",
 * "accept" or "time_end". startRing arms the timeout and stopRing disarms it. release stops both
 * the timeout and the ring, so the ring keeps playing until release is called.
 */
package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.rong.base.RongViewHolder;
import com.dorlenia.xilove.util.RingPlayer;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringUtils;
import com.dorlenia.xilove.utils.WordUtil;

public class CallReadViewHolder extends RongViewHolder {
    private ImageView avatar;
    private TextView toUserName;
    private TextView tip;
    private TextView price;
    private UserEntity toUserEntity;
    private RingPlayer mediaPlayUtils;
    protected Handler mTimeHandler;
    public CallReadViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_call_ready;
    }

    /**
     * type 1 selects the video price and any other value selects the voice price. entity must be
     * non-null, and initViews must already have bound the views. For example, a video value of 30
     * becomes "30" followed by the fixed unit text, which is then formatted into the
     * chat_live_price template.
     */
    public void setToUserEntity(int type, String str, UserEntity entity) {
        this.toUserEntity = entity;
        tip.setText(str);
        ImgLoader.displaycircleCrop(context, entity.getAvatar(), avatar);
        toUserName.setText(entity.getUserNickname());
        if (type == 1) {
            price.setText(String.format(WordUtil.getString(R.string.chat_live_price), StringUtils.concat(entity.getVideoValue() + "", "钻石")));
        }else {
            price.setText(String.format(WordUtil.getString(R.string.chat_live_price), StringUtils.concat(entity.getVoiceValue() + "", "钻石")));
        }
    }


    /**
     * Reveals the accept button and picks its icon the same way setToUserEntity picks the price: 1
     * for video, otherwise voice.
     */
    public void setShowAccept(int type) {
        findView(R.id.btn_accept).setVisibility(View.VISIBLE);
        ImageView img_accept = findView(R.id.img_accept);
        if (type == 1) {
            img_accept.setImageResource(R.mipmap.o_chat_invite_accept_video);
        }else {
            img_accept.setImageResource(R.mipmap.o_chat_invite_accept_voice);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        avatar = findView(R.id.avatar);
        toUserName = findView(R.id.name);
        tip = findView(R.id.tip);
        setOnclick(R.id.btn_cancel);
        setOnclick(R.id.btn_accept);
        price = findView(R.id.price);
        // When the flag is set, mediaPlayUtils stays null, which release checks for before
        // stopping the player.
        boolean mCloseChatMusic = SharedPreferencesHelper.getInstance().getBoolean("chatMusicClose");
        if (!mCloseChatMusic){
            mediaPlayUtils = new RingPlayer();
            mediaPlayUtils.play(context);
        }
    }

    public void startRing() {
        // The handler is created lazily and dropped by stopRing, so a fresh one is made after each
        // stop. Every call posts another timeout, and 1000 * 60L is 60,000 ms.
        if (mTimeHandler == null) mTimeHandler = new Handler();
        mTimeHandler.postDelayed(ringRunable, 1000 * 60L);
    }

    public void stopRing() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(ringRunable);
            mTimeHandler = null;
        }
    }


    @Override
    public void release() {
        super.release();
        // The timeout is cancelled first so a pending "time_end" cannot fire after the panel is
        // released.
        stopRing();
        if (mediaPlayUtils != null){
            mediaPlayUtils.stop();
            mediaPlayUtils = null;
        }
    }

    /**
     * type is matched against "cancel" or "accept"; any other key changes nothing.
     */
    public void setClick(String type,boolean isClick) {
        if (type.equals("cancel")){
            View btn_cancel = findView(R.id.btn_cancel);
            btn_cancel.setClickable(isClick);
        }else if (type.equals("accept")){
            View btn_accept = findView(R.id.btn_accept);
            btn_accept.setClickable(isClick);
        }
    }

    @Override
    protected void onCLickSub(int res) {
        super.onCLickSub(res);
        if (res == R.id.btn_cancel) {
            callBack("cancel", null);
        }else if (res == R.id.btn_accept) {
            callBack("accept", null);
        }
    }

    /**
     * Fires once the startRing delay elapses without stopRing being called in between.
     */
    private Runnable ringRunable = new Runnable() {
        @Override
        public void run() {
            callBack("time_end", null);
        }
    };

    protected void exitRoom() {
    }
}
