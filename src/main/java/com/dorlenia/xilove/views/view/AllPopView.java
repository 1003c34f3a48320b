/*
 * Shows banners for charge and gift notices that arrive as public custom socket messages. The
 * two-argument constructor, used when inflating from XML, registers the view on the default
 * EventBus and attaches a GiftBanner. onDetachedFromWindow unregisters it. Each SocketEntity is
 * delivered on the main thread, filtered, turned into a text plus an icon, and queued on the
 * banner.
 */
package com.dorlenia.xilove.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.presenter.bean.ImageBean;
import com.dorlenia.xilove.base.svga.GiftBanner;
import com.dorlenia.xilove.entity.MessageDataEntity;
import com.dorlenia.xilove.entity.MessageEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.util.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllPopView extends RelativeLayout {

    private GiftBanner giftTipViewHolder;

    public AllPopView(Context context) {
        super(context);
    }

    public AllPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        EventBus.getDefault().register(this);
        giftTipViewHolder = new GiftBanner(getContext(), this);
        giftTipViewHolder.attachToParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverSocket(SocketEntity e) {
        if (e.getConversationType().equals("public")) {
            if (e.getMessageType().equals("custom")) {
                // A true "plat_notify" preference suppresses these banners.
                boolean boolNotify = SharedPreferencesHelper.getInstance().getBoolean("plat_notify");
                if (!boolNotify) {
                    MessageEntity message = e.getMessage();
                    MessageDataEntity messageDataEntity = message.getData();
                    String strTips = "";
                    if (messageDataEntity.getMethod().equals("charge")) {
                        // For nickname "A", description "B" and coin 50, this gives "A|B50"
                        // followed by a fixed unit suffix.
                        strTips = messageDataEntity.getNickname() + "|" + message.getDesc() + messageDataEntity.getCoin() + "钻石";
                    } else if (messageDataEntity.getMethod().equals("gift")) {
                        // The gift text joins the sender nickname, a fixed connecting phrase, the
                        // receiver nickname, the gift name and "x1".
                        strTips = messageDataEntity.getNickname() + "赠送给" + messageDataEntity.getToNickname() + messageDataEntity.getGift().getName() + "x1";
                    }
                    // Methods other than "charge" and "gift" reach this point with an empty text
                    // and are still queued.
                    ImageBean data = new ImageBean();
                    data.setText(strTips);
                    data.setRes(R.drawable.icon_push);
                    giftTipViewHolder.add(data);
                }
            }
        }
    }
}
