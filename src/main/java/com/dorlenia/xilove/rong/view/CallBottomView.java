package com.dorlenia.xilove.rong.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.event.ImUnReadCountEvent;
import com.dorlenia.xilove.im.ImMessageUtil;
import com.dorlenia.xilove.rong.base.RongViewHolder;
import com.dorlenia.xilove.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom control bar of a video call; it also shows the unread IM count and is subscribed to the
 * EventBus from init until release.
 */
public class CallBottomView extends RongViewHolder {
    private ImageView btn_mute;
    private ImageView btn_speak;
    private TextView mRedPoint;

    public CallBottomView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public CallBottomView(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_call_bottom;
    }

    @Override
    public void initViews() {
        findView(R.id.btn_gift).setOnClickListener(this);//送礼物
        findView(R.id.btn_beauty).setOnClickListener(this);//美颜
        findView(R.id.btn_msg).setOnClickListener(this);//聊天
        findView(R.id.btn_change_camera).setOnClickListener(this);//切换摄像头
        findView(R.id.btn_close).setOnClickListener(this);//挂断电话
        this.btn_mute = (ImageView) findView(R.id.btn_mute);//静音
        // The mute button is hidden, yet it keeps its click listener, so setMute still changes its
        // icon.
        btn_mute.setVisibility(View.GONE);
        btn_mute.setOnClickListener(this);

        this.btn_speak = (ImageView) findView(R.id.btn_speak);//扬声器
        setOnclick(btn_speak);

        mRedPoint = (TextView) findView(R.id.red_point);
        setUnReadCount(ImMessageUtil.getInstance().getAllUnReadMsgCount());
        // Registered here, so release must run to unregister, otherwise the EventBus keeps a
        // reference to this view.
        EventBus.getDefault().register(this);//注册

        findView(R.id.input).setOnClickListener(this);//打开聊天消息
    }

    @Override
    public void release() {
        super.release();
        // Unregistering must come after init's register; unregistering a subscriber that was never
        // registered only logs a warning in EventBus.
        EventBus.getDefault().unregister(this);//取消注册
    }

    @Override
    protected void onCLickSub(int id) {
        super.onCLickSub(id);

        if (id == R.id.btn_gift) {//礼物弹窗
            callBack("opengift", null);
        } else   if (id == R.id.btn_beauty) {//美颜弹窗
            callBack("openbeauty", null);
        } else if (id == R.id.btn_msg) {
      //打开IM弹窗
        callBack("openchatmsg", null);
    } else if (id == R.id.btn_mute) {
      //麦克风禁用
        callBack("muteclick", null);
    } else if (id == R.id.btn_change_camera) {
      //转换摄像头
        callBack("switchCamera", null);
        } else if (id == R.id.btn_speak) {
      //扬声器
        callBack("spackclick", null);
    } else if (id == R.id.btn_exit) {
      //退出直播
            ToastUtil.show("11111");
            callBack("exit_room_end", null);
        }  else if (id == R.id.btn_close) {
      //退出直播
        callBack("exit_room_end", null);
    }else if (id == R.id.input) {//消息聊天窗口
            callBack("openchatmsg", null);

        }
    }

    public void setMute(boolean isMute) {
        if (isMute)
            btn_mute.setImageResource(R.mipmap.icon_mic_close);
        else
            btn_mute.setImageResource(R.mipmap.icon_mic_open);
    }

    public void setSpeak(boolean isSpeak) {
        if (isSpeak)
            btn_speak.setImageResource(R.mipmap.icon_speaker_close);
        else
            btn_speak.setImageResource(R.mipmap.icon_speak_open);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImUnReadCountEvent(ImUnReadCountEvent event) {
        String unReadCount = event.getUnReadCount();
        // Null or empty counts from the event are ignored, so the badge keeps its last value.
        if (!TextUtils.isEmpty(unReadCount) && mRedPoint != null) {
            // "0" hides the badge and leaves the old text; any other string is shown as is.
            if ("0".equals(unReadCount)) {
                if (mRedPoint.getVisibility() == View.VISIBLE) {
                    mRedPoint.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mRedPoint.getVisibility() != View.VISIBLE) {
                    mRedPoint.setVisibility(View.VISIBLE);
                }
                mRedPoint.setText(unReadCount);
            }
        }
    }

    /**
     * Unlike the event handler, this also sets the text for "0" and for an empty or null count.
     */
    public void setUnReadCount(String unReadCount) {
        if (mRedPoint != null) {
            if ("0".equals(unReadCount)) {
                if (mRedPoint.getVisibility() == View.VISIBLE) {
                    mRedPoint.setVisibility(View.INVISIBLE);
                }
            } else {
                if (mRedPoint.getVisibility() != View.VISIBLE) {
                    mRedPoint.setVisibility(View.VISIBLE);
                }
            }
            mRedPoint.setText(unReadCount);
        }
    }
}
