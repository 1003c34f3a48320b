package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.glide.ImgLoader;
import com.dorlenia.xilove.rong.base.RongViewHolder;

/**
 * Controls for an audio call; each button is reported to the owner as a string command through
 * callBack.
 */
public class CallAudioViewHolder extends RongViewHolder {
    private ImageView btn_mute;
    private ImageView btn_speak;
    private ImageView avatar;
    private TextView name;

    public CallAudioViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public CallAudioViewHolder(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_call_audio;
    }

    @Override
    public void initViews() {
        findView(R.id.btn_gift).setOnClickListener(this);
        findView(R.id.btn_charge).setOnClickListener(this);
        this.btn_mute = (ImageView) findView(R.id.btn_mute);
        this.btn_speak = (ImageView) findView(R.id.btn_speak);
        this.avatar = (ImageView) findView(R.id.avatar);
        this.name = (TextView) findView(R.id.name);
        setOnclick(R.id.btn_hang_up);
        setOnclick(R.id.btn_mute);
        setOnclick(R.id.btn_speak);
    }

    public void setUser(UserEntity userEntity) {
        // userEntity must not be null; name is only set after init has run.
        this.name.setText(userEntity.getUserNickname());
        ImgLoader.display(context, userEntity.getAvatar(), avatar);
    }


    /**
     * Only updates the icon; the mute state itself lives with whoever handles "muteclick".
     */
    public void setMute(boolean isMute) {
        if (isMute)
            btn_mute.setImageResource(R.mipmap.o_chat_mute_1);
        else
            btn_mute.setImageResource(R.mipmap.o_chat_mute_0);
    }

    public void setSpeak(boolean isSpeak) {
        if (isSpeak)
            btn_speak.setImageResource(R.mipmap.o_chat_speaker);
        else
            btn_speak.setImageResource(R.mipmap.o_chat_speaker2);
    }

    @Override
    protected void onCLickSub(int id) {
        super.onCLickSub(id);
        if (id == R.id.btn_gift) {//礼物弹窗
            callBack("opengift", null);
        } else  if (id == R.id.btn_charge) {//充值弹窗
            callBack("openCharge", null);
        } else if (id == R.id.btn_hang_up) {
    //挂断
            callBack("exit_room", null);
        } else if (id == R.id.btn_mute) {
    //麦克风禁用
            callBack("muteclick", null);
        } else if (id == R.id.btn_speak) {
   //扬声器
            callBack("spackclick", null);
        }
    }
}
