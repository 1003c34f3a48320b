/*
 * Shows an incoming call invitation with the caller's avatar, nickname, price line and
 * refuse/answer buttons, and turns taps and a one-minute timer into named events through
 * sendEvent. initViews must run first: it looks up every view and starts a RingPlayer ringtone
 * unless the stored chatMusicClose flag is true. bindInvite and updateCallType then fill in the
 * caller and the answer icon, startTimeout arms the timer, and release stops both the ringtone and
 * the timer.
 */
package com.dorlenia.xilove.rong.roomview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.rong.base.BaseRongView;
import com.dorlenia.xilove.util.RingPlayer;
import com.dorlenia.xilove.util.SharedPreferencesHelper;
import com.dorlenia.xilove.util.StringResUtils;
import com.dorlenia.xilove.util.StringUtils;

public class CallInviteView extends BaseRongView {
    private TextView nicknameView, descView,valueView;
    private ImageView avatarView;
    protected Handler handler;
    private UserEntity user;
    private RingPlayer musicPlayer;

    public CallInviteView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void onViewClicked(int viewId) {
        super.onViewClicked(viewId);
        if (viewId == R.id.btn_refuse) {
            sendEvent("cancel", null);

        } else if (viewId == R.id.btn_answer) {
            sendEvent("accept", null);
        }
    }

    /**
     * Type 1 picks the video accept icon and any other value the audio one; the answer button is
     * made visible either way.
     */
    public void updateCallType(int type) {
        findView(R.id.btn_answer).setVisibility(View.VISIBLE);
        ImageView audioIcon = (ImageView) findView(R.id.iv_btn_call_answer);
        if (type == 1) {
            audioIcon.setImageResource(R.mipmap.btn_call_accept_video);
        } else {
            audioIcon.setImageResource(R.mipmap.btn_call_accept_audio);
        }
    }

    @Override
    public void initViews() {
        avatarView = (ImageView) findView(R.id.avatar);
        nicknameView = (TextView) findView(R.id.nickname);
        descView = (TextView) findView(R.id.tv_call_waiting);
        bindClickListener(R.id.btn_refuse);
        bindClickListener(R.id.btn_answer);
        valueView=(TextView)findView(R.id.value);
        if (!SharedPreferencesHelper.getInstance().getBoolean("chatMusicClose")) {
            musicPlayer = new RingPlayer();
            musicPlayer.play(context);
        }
    }

    @Override
    public void release() {
        super.release();
        // Cancelling here keeps a pending time_end from firing after the invite is torn down;
        // musicPlayer is null when the preference suppressed ringing, hence the check.
        cancelTimeout();
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts timeoutTask 60 000 ms later on a Handler bound to the calling thread's looper; an
     * existing handler is reused, so a second call adds a second pending post.
     */
    public void startTimeout() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(timeoutTask, 1000 * 60);
    }

    /**
     * removeCallbacks drops every pending post of timeoutTask on this handler, and nulling it
     * makes the next startTimeout build a fresh one.
     */
    public void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler = null;
        }
    }

    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            sendEvent("time_end", null);
        }
    };

    /**
     * user must be non-null. Type 1 shows the video price and anything else the voice price, each
     * with the unit suffix appended and then formatted through the json_format string.
     */
    public void bindInvite(int type, String desc, UserEntity user) {
        this.user = user;
        this.descView.setText(desc);
        ImageLoader.loadCenterCrop(context, user.getAvatar(), avatarView);
        nicknameView.setText(user.getUserNickname());
        if (type == 1) {
            valueView.setText(String.format(StringResUtils.getString(R.string.json_format), StringUtils.concat(user.getVideoValue() + "", "钻石")));
        } else {
            valueView.setText(String.format(StringResUtils.getString(R.string.json_format), StringUtils.concat(user.getVoiceValue() + "", "钻石")));
        }

    }

    /**
     * Only cancel and accept change anything; other values are ignored, and a null type throws
     * NullPointerException.
     */
    public void setButtonClickable(String type,boolean clickable){
        if(type.equals("cancel")){
            findView(R.id.btn_refuse).setClickable(clickable);
        }else if(type.equals("accept")){
            findView(R.id.btn_answer).setClickable(clickable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_conversation_call_invite;
    }
}
