/*
 * Shows and edits the current user's video and voice call settings: two on/off switches and, when
 * the session user's sex value is 2, a per-minute diamond price for each. initView binds the four
 * views and calls loadUser, which fetches the user entity to draw the switch icons and price
 * labels. While videoPrices is still null, loadUser also fetches the lists of selectable prices.
 * Taps either toggle a switch or open a ChatPriceDialog, which reports the choice through
 * onPriceSelected so the new price can be posted. Each update callback that sees success calls
 * loadUser again, so the screen shows the server's stored state rather than a local change.
 */
package com.dorlenia.xilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.AbsActivity;
import com.dorlenia.xilove.dialog.ChatPriceDialog;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.ChatPriceBean;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.http.CommonHttp;
import com.dorlenia.xilove.http.HttpCallback;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.List;

/**
 * 音视频设置页面
 */
public class ChargeActivity extends AbsActivity implements ChatPriceDialog.OnPriceSelectListener {
    private ImageView videoIcon;
    private ImageView voiceIcon;
    private TextView videoPriceText;
    private TextView voicePriceText;

    /**
     * Latest user info from getUserInfo; it is null until the first response, and the toggles and
     * price dialogs return without acting while it is null.
     */
    private UserEntity userEntity;
    /**
     * Price options parsed from the voicelist and videolist entries of getChatPriceInfo; both stay
     * null until that call succeeds, and a non-null videoPrices is what stops loadUser from
     * fetching them again.
     */
    private List<ChatPriceBean> voicePrices;
    private List<ChatPriceBean> videoPrices;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    // 初始化视图相关设置
    @Override
    protected void initView() {
        super.initView();
        setTitleText("通话设置");
        videoIcon = findViewById(R.id.view_statusBar);
        voiceIcon = findViewById(R.id.view_height);
        videoPriceText = findViewById(R.id.tv_user_name);
        voicePriceText = findViewById(R.id.view_title_bg_center);
        bindClick(videoIcon);
        bindClick(voiceIcon);
        bindClick(videoPriceText);
        bindClick(voicePriceText);
        loadUser();
    }

    /**
     * The two requests are sent without waiting on each other, so user info and price lists can
     * arrive in either order; the early return skips only the price fetch, never the user refresh
     * above it.
     */
    private void loadUser() {
        HttpUtils.getUserInfo(new HttpEntityCallBack<BaseEntity<UserEntity>>() {
            @Override
            public void onSuccess(BaseEntity<UserEntity> data, String msg) {
                // A switch shows on only for the exact value 1; 0 or any other value draws the off
                // icon.
                userEntity = data.getData();
                // 开关打开/关闭状态图标
                videoIcon.setImageDrawable(ContextCompat.getDrawable(
                        context, userEntity.getIsVideo() == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off));
                voiceIcon.setImageDrawable(ContextCompat.getDrawable(
                        context, userEntity.getIsVoice() == 1 ? R.mipmap.icon_switch_on : R.mipmap.icon_switch_off));
                // Prices are shown only when the session user's sex value is 2; otherwise both
                // labels are removed from layout with GONE, and onClick applies the same test
                // before opening a dialog.
                if (UserSession.getInstance().getUser().getSex() == 2) {
                    // Example: a videoValue of 30 renders as 30钻石/分钟.
                    videoPriceText.setText(userEntity.getVideoValue() + "钻石/分钟");
                    voicePriceText.setText(userEntity.getVoiceValue() + "钻石/分钟");
                    videoPriceText.setVisibility(View.VISIBLE);
                    voicePriceText.setVisibility(View.VISIBLE);
                } else {
                    videoPriceText.setVisibility(View.GONE);
                    voicePriceText.setVisibility(View.GONE);
                }
            }
        });
        if (videoPrices != null) {
            return;
        }
        CommonHttp.getChatPriceInfo(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only info[0] is parsed, as one JSON object holding both lists; a nonzero code or
                // empty info leaves the lists null, so the next loadUser call requests them again.
                if (code == 0 && info.length > 0) {
                    com.alibaba.fastjson.JSONObject obj = JSON.parseObject(info[0]);
                    videoPrices = JSON.parseArray(obj.getString("videolist"), ChatPriceBean.class);
                    voicePrices = JSON.parseArray(obj.getString("voicelist"), ChatPriceBean.class);
                }
            }
        });
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.view_statusBar) {
            toggleVideo();
        } else if (id == R.id.view_height) {
            toggleVoice();
        } else if (id == R.id.tv_user_name) {
            //设置视频价格
            if (UserSession.getInstance().getUser().getSex() == 2) {
                showVideoPriceDialog();
            }
        } else if (id == R.id.view_title_bg_center) {
            //设置语音价格
            if (UserSession.getInstance().getUser().getSex() == 2) {
                showVoicePriceDialog();
            }
        }
    }

    // 切换视频开关
    private void toggleVideo() {
        if (userEntity == null) {
            return;
        }
        // Sends the opposite of the current state, 1 becomes 0 and any other value becomes 1; the
        // icon is not flipped here but redrawn by loadUser once the server accepts.
        CommonHttp.setVideoSwitch(userEntity.getIsVideo() == 1 ? 0 : 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    loadUser();
                }
                // The server message is toasted whether or not the change succeeded.
                ToastUtils.showToast(msg);
            }
        });
    }

    private void showVideoPriceDialog() {
        if (videoPrices == null || userEntity == null) {
            return;
        }
        ChatPriceDialog fragment = new ChatPriceDialog();
        fragment.setPriceList(videoPrices);
        // userEntity is null-checked above; a loaded price list does not imply the user info
        // has arrived.
        fragment.setCurrentCoin(userEntity.getVideoValue() + "");
        // 6 is the type that onPriceSelected routes to setVideoPrice; the voice dialog uses 7.
        fragment.setPosition(6);
        fragment.setTitle("视频价格");
        fragment.setPriceSelectListener(this);
        // Both dialogs use the same fragment tag; context is cast to AbsActivity to reach its
        // fragment manager.
        fragment.show(((AbsActivity) context).getSupportFragmentManager(), "MainPriceDialogFragment");
    }

    private void setVideoPrice(ChatPriceBean bean) {
        // The chosen bean's coin value is sent as the new price, and the label changes only after
        // loadUser returns the stored value.
        CommonHttp.setVideoPrice(bean.getCoin(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    loadUser();
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    // 切换语音开关
    private void toggleVoice() {
        if (userEntity == null) {
            return;
        }
        // Same inversion as toggleVideo, but success here is judged by the code alone, without
        // checking info.
        CommonHttp.setVoiceSwitch(userEntity.getIsVoice() == 1 ? 0 : 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    loadUser();
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    private void showVoicePriceDialog() {
        if (videoPrices == null || userEntity == null) {
            return;
        }
        ChatPriceDialog fragment = new ChatPriceDialog();
        fragment.setPriceList(voicePrices);
        fragment.setCurrentCoin(userEntity.getVoiceValue() + "");
        fragment.setTitle("语音价格");
        fragment.setPosition(7);
        fragment.setPriceSelectListener(this);
        fragment.show(((AbsActivity) context).getSupportFragmentManager(), "MainPriceDialogFragment");
    }

    private void setVoicePrice(ChatPriceBean bean) {
        CommonHttp.setVoicePrice(bean.getCoin(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    loadUser();
                }
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void onPriceSelected(int type, ChatPriceBean bean) {
        // Types other than 6 and 7 are ignored.
        if (type == 6) {
            setVideoPrice(bean);
        } else if (type == 7) {
            setVoicePrice(bean);
        }
    }
}
