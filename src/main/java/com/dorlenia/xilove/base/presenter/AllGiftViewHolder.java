/*
 * Builds three child views inside the root container: an SVGA player, a gift banner animation and
 * a tip banner. play(SocketEntity) turns an "ornament" or "gift" socket message into a
 * ChatReceiveGiftBean. An ornament only shows the banner. A gift with sendtype 1 first plays its
 * "from" SVGA once and then continues through relPlay; other gifts go straight to relPlay. relPlay
 * plays the gift SVGA, shows the banner and, for .svga URLs, a text tip. Call these methods only
 * between initViews and release, because release sets the children to null.
 */
package com.dorlenia.xilove.base.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.presenter.bean.CallBackGiftSocket;
import com.dorlenia.xilove.base.presenter.bean.ImageBean;
import com.dorlenia.xilove.base.presenter.bean.SVGAImgBean;
import com.dorlenia.xilove.entity.ChatReceiveGiftBean;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.ExtEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.entity.UserEntity;
import com.dorlenia.xilove.utils.WordUtil;
import com.dorlenia.xilove.ui.swipe.BaseInflatedView;

import java.util.List;

public class AllGiftViewHolder extends BaseInflatedView {
    /**
     * The three child holders are created together in initViews and set to null together in
     * release.
     */
    private GiftViewHolder giftAnimViewHolder;
    private GiftTipViewHolder giftTipViewHolder;
    private SvgaGiftViewHolder svgaGiftViewHolder;
    public AllGiftViewHolder(Context context,ViewGroup parentView){
        super(context,parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_gift_all;
    }

    @Override
    public void initViews() {
        ViewGroup  viewGroup  = findView(R.id.root);
        giftAnimViewHolder = new GiftViewHolder(context,viewGroup);
        giftTipViewHolder = new GiftTipViewHolder(context,viewGroup);
        svgaGiftViewHolder = new SvgaGiftViewHolder(context,viewGroup);

        svgaGiftViewHolder.attachToParent();
        giftAnimViewHolder.attachToParent();
        giftTipViewHolder.attachToParent();
    }

    /**
     * 播放svga动画
     * @param url 动画url
     */
    public void playSvga(String url){
       // Plays by URL alone, with no image list and no end callback.
       svgaGiftViewHolder.play(url);
    }

    public void playSvga(String url, List<SVGAImgBean> list, SvgaGiftViewHolder.PlayCallBack callBack){
        svgaGiftViewHolder.playOnce(url,list,callBack);
    }




    /**
     * 播放svga动画 或者普通动画
     * @param messBean socket 对象
     */
    public void play(final SocketEntity messBean, final CallBackGiftSocket callBack){
        // The message type must not be null. Comparisons are case-sensitive, and types other than
        // "ornament" and "gift" are ignored.
        if (messBean.getMessageType().equals("ornament")) {
            final ExtEntity ext = messBean.getExt();
            final UserEntity userInfo = ext.getUserInfo();
            final UserEntity toUserInfo = ext.getToUserInfo();
            // Ornament data comes from getOrnament, while the gift branch reads getGiftInfo.
            DressingCenterEntity giftInfo = messBean.getMessage().getOrnament();

            ChatReceiveGiftBean chatReceiveGiftBean = new ChatReceiveGiftBean();
            chatReceiveGiftBean.setToname(toUserInfo.getUserNickname());
            chatReceiveGiftBean.setToavatar(toUserInfo.getAvatar());
            chatReceiveGiftBean.setTosex(toUserInfo.getSex());
            chatReceiveGiftBean.setTouid(toUserInfo.getId());

            chatReceiveGiftBean.setUname(userInfo.getUserNickname());
            chatReceiveGiftBean.setUhead(userInfo.getAvatar());
            chatReceiveGiftBean.setUid(userInfo.getId());

            chatReceiveGiftBean.setName(giftInfo.getName());
            chatReceiveGiftBean.setGiftid(giftInfo.getId()+"");
            chatReceiveGiftBean.setThumb(giftInfo.getThumb());
            chatReceiveGiftBean.setNums(giftInfo.getNums());
            chatReceiveGiftBean.setSendtype(giftInfo.getSendtype());
            chatReceiveGiftBean.setSwf(giftInfo.getSwf());

            // Only the ornament branch sets type 1; the gift branch leaves the bean's default
            // type.
            chatReceiveGiftBean.setType(1);
            // An ornament only shows the banner; it plays no SVGA and shows no tip.
            giftAnimViewHolder.showGiftAnim(chatReceiveGiftBean);
        }else if (messBean.getMessageType().equals("gift")) {
            final ExtEntity ext = messBean.getExt();
            final UserEntity userInfo = ext.getUserInfo();
            final UserEntity toUserInfo = ext.getToUserInfo();
            DressingCenterEntity giftInfo = messBean.getMessage().getGiftInfo();

            ChatReceiveGiftBean chatReceiveGiftBean = new ChatReceiveGiftBean();
            chatReceiveGiftBean.setToname(toUserInfo.getUserNickname());
            chatReceiveGiftBean.setToavatar(toUserInfo.getAvatar());
            chatReceiveGiftBean.setTosex(toUserInfo.getSex());
            chatReceiveGiftBean.setTouid(toUserInfo.getId());

            chatReceiveGiftBean.setUname(userInfo.getUserNickname());
            chatReceiveGiftBean.setUhead(userInfo.getAvatar());
            chatReceiveGiftBean.setUid(userInfo.getId());

            chatReceiveGiftBean.setName(giftInfo.getName());
            chatReceiveGiftBean.setGiftid(giftInfo.getId()+"");
            chatReceiveGiftBean.setThumb(giftInfo.getThumb());
            chatReceiveGiftBean.setNums(giftInfo.getNums());
            chatReceiveGiftBean.setSendtype(giftInfo.getSendtype());
            chatReceiveGiftBean.setSwf(giftInfo.getSwf());
            // fromGift is optional; without it, fromswf stays unset on the bean.
            if (giftInfo.getFromGift() != null) {
                chatReceiveGiftBean.setFromswf(giftInfo.getFromGift().getSwf());
            }
            // Sendtype 1 means the intro SVGA from fromswf plays first. The bean travels as the
            // callback object and is shown through relPlay once that playback ends.
            if (chatReceiveGiftBean.getSendtype()==1){
                if (callBack!=null){
                    // Stores the message on the callback so onPlayEnd can send it on after the
                    // intro finishes.
                    callBack.setSocketEntity(messBean);
                }
                svgaGiftViewHolder.playCallOnce(chatReceiveGiftBean.getFromswf(), chatReceiveGiftBean, new SvgaGiftViewHolder.PlayCallBack() {
                    @Override
                    public void onPlayEnd(String url, Object obj) {
                        if (obj!=null && obj instanceof  ChatReceiveGiftBean){
                            if (callBack!=null){
                                SocketEntity socketEntity = callBack.socketEntity;
                                if (socketEntity!=null){
                                    // Sets sendtype to 0 on the stored message before handing it
                                    // to onMessageSend. If that same message is later passed to
                                    // play again, it takes the relPlay branch and skips the intro.
                                    // For example, sendtype 1 leads to the intro, then the message
                                    // is sent on with sendtype 0, and a replay goes straight to
                                    // the gift animation.
                                    socketEntity.getMessage().getGiftInfo().setSendtype(0);
                                    callBack.onMessageSend(socketEntity);
                                }
                            }
                            ChatReceiveGiftBean bean1= (ChatReceiveGiftBean) obj;
                            relPlay(bean1);
                        }
                    }
                });
            }else {
                relPlay(chatReceiveGiftBean);
            }
        }
    }


    /**
     * Follows the same sendtype split as the gift branch of play(SocketEntity), but without a
     * socket callback to notify.
     */
    public void play(ChatReceiveGiftBean chatReceiveGiftBean){
        if (chatReceiveGiftBean.getSendtype()==1){
            svgaGiftViewHolder.playCallOnce(chatReceiveGiftBean.getFromswf(), chatReceiveGiftBean, new SvgaGiftViewHolder.PlayCallBack() {
                @Override
                public void onPlayEnd(String url, Object obj) {
                    if (obj!=null && obj instanceof  ChatReceiveGiftBean){
                        ChatReceiveGiftBean bean1= (ChatReceiveGiftBean) obj;
                        relPlay(bean1);
                    }
                }
            });
        }else {
            relPlay(chatReceiveGiftBean);
        }
    }

    private void relPlay(ChatReceiveGiftBean chatReceiveGiftBean ){

        // Only the SVGA holder is checked. release sets all three holders to null together, so
        // after release this method does nothing.
        if (svgaGiftViewHolder!=null ){
            svgaGiftViewHolder.play(chatReceiveGiftBean.getSwf());
            giftAnimViewHolder.showGiftAnim(chatReceiveGiftBean);
            // swf must not be null, since endsWith is called on it. For "x.svga", the sender name,
            // receiver name, count and gift name fill live_send_gift_3, and the result is shown as
            // a type 2 tip.
            if (chatReceiveGiftBean.getSwf().endsWith(".svga")) {
                String mSendString = WordUtil.getString(R.string.live_send_gift_3);
                String format = String.format(mSendString, chatReceiveGiftBean.getUname(), chatReceiveGiftBean.getToname(), chatReceiveGiftBean.getNums(), chatReceiveGiftBean.getName());
                showTip(format, 2);
            }
        }
    }

    /**
     * 展示提示消息 type = 1  友情提示
     */
    public void showTip(String tip,int type) {
        ImageBean imageBean = new ImageBean();
        imageBean.setTip(tip);
        // Any other type, such as the 2 used by relPlay, leaves the tip without an icon.
        if (type == 1){
            imageBean.setRes(R.mipmap.icon_tip_1);
        }
        giftTipViewHolder.showGiftAnim(imageBean);
    }


    @Override
    public void release() {
        super.release();

        // Each child is released first and then set to null, which makes relPlay's null check skip
        // further playback.
        if (giftAnimViewHolder != null){
            giftAnimViewHolder.release();
        }

        if (giftTipViewHolder != null){
            giftTipViewHolder.release();
        }
        if (svgaGiftViewHolder!=null){
            svgaGiftViewHolder.release();
        }
        giftTipViewHolder = null;
        giftAnimViewHolder = null;
        svgaGiftViewHolder = null;

    }
}
