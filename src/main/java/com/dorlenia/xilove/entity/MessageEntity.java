/*
 * Models a single pushed message: an action string naming the kind of event, display strings, a
 * nested MessageDataEntity payload, and two DressingCenterEntity items, plus a table of known
 * action values. Strings are parcelled directly. The three nested objects go through
 * writeParcelable, which writes their class names and then their own writeToParcel output. The
 * Parcel constructor reads everything back in the same sequence, resolving each nested type with
 * its class loader.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEntity implements Parcelable {

    private String text;
    /**
     * action
     * rtc_cancel 语音聊天取消
     * rtc_end 语音聊天结束
     * rtc_initiate 语音聊天发起，
     * rtc_accept 语音聊天已接受
     * rtc_reject 语音聊天已拒绝
     */
    private String action;
    private String title;
    private String content;
    /**
     * Parcelled as a nested object, so its own internal field order is separate from this class's
     * order.
     */
    private MessageDataEntity data;
    private DressingCenterEntity giftInfo;//幸运礼物详情
    /**
     * Same type as giftInfo and parcelled right after it; swapping the two in only one of the two
     * methods would raise no error but would exchange the objects on read.
     */
    private DressingCenterEntity ornament;
    private String name;
    private String desc;

    public MessageEntity() {
    }

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public MessageDataEntity getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public DressingCenterEntity getGiftInfo() {
        return giftInfo;
    }

    public String getName() {
        return name;
    }

    public DressingCenterEntity getOrnament() {
        return ornament;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(MessageDataEntity data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGiftInfo(DressingCenterEntity giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrnament(DressingCenterEntity ornament) {
        this.ornament = ornament;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns 0 since no file descriptors are written directly here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes text, action, title and content, then data, giftInfo and ornament, then name and
     * desc; null strings and null nested objects are both encoded so they read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.action);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.giftInfo, flags);
        dest.writeParcelable(this.ornament, flags);
        dest.writeString(this.name);
        dest.writeString(this.desc);
    }

    /**
     * Must consume exactly what writeToParcel produced, in the same order, or every later value
     * lands in the wrong field.
     */
    protected MessageEntity(Parcel in) {
        this.text = in.readString();
        this.action = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.data = in.readParcelable(MessageDataEntity.class.getClassLoader());
        this.giftInfo = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        this.ornament = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        this.name = in.readString();
        this.desc = in.readString();
    }

    /**
     * The framework finds this by the name CREATOR; newArray returns an array of the requested
     * size with every slot null.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            return new MessageEntity(source);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };
    //重新登录
    public static final String ACTION_REFRESH = "refresh";
    //进房间提示
    public static final String ACTION_ENTER_ROOM = "enter_room";
    //离开房间提示
    public static final String ACTION_LEAVE_ROOM = "leave_room";
    //开放麦
    public static final String ACTION_JOIN_MIC = "join_mic";
    //请求上麦
    public static final String ACTION_APPLY_MIC = "apply_mic";
    //同意上麦
    public static final String ACTION_AGREE_APPLY_MIC = "agree_mic_apply";
    //拒绝上麦
    public static final String ACTION_REJECT_APPLY_MIC = "reject_mic_apply";
    //邀请上麦
    public static final String ACTION_INVITE_MIC = "invite_mic";
    //不修改麦位禁麦
    public static final String ACTION_MUTE_MIC = "mute_mic";
    //禁麦后发文字解禁
    public static final String ACTION_AUTO_INVITE_MIC = "auto_invite_mic";
    //下麦
    public static final String ACTION_LEAVE_MIC = "leave_mic";

    //房主关闭房间
    public static final String ACTION_STOP_ROOM = "stop_room";
    //管理员关闭房间
    public static final String ACTION_ADMIN_STOP_ROOM = "admin_stop_room";

    //cdn已开启
    public static final String ACTION_CDN_ENABLE = "cdn_enable";
    //Pk推流
    //pk排位赛开始
    public static final String ACTION_PK_RANKING = "pk_ranking";  //PK房推流
    //pk连线玩法开始
    public static final String ACTION_PK_LINK_START = "pklink_start";  //PK房推流
    //pk匹配赛开始
    public static final String ACTION_PK_START = "pk_start";
    //pk匹配赛排位赛结束
    public static final String ACTION_PK_END = "pk_end";
    //连线模式结束
    public static final String ACTION_PK_LINK_END = "pklink_end";
    //中间提示
    public static final String ACTION_PK_WINNER = "pk_winner";
    //邀请主播PK
    public static final String ACTION_PK_INVITE = "pk_invite";
    //邀请连线PK
    public static final String ACTION_PK_LINK_INVITE = "pklink_invite";

    //接受PK邀请
    public static final String ACTION_PK_ACCEPT = "pk_accept";
    //礼物打赏 点赞  成为幸运星通知  还是发礼物荣登榜一送的礼物  --同一消息类型
    public static final String ACTION_RANKINIG = "ranking";
    //幸运礼物 中奖了
    public static final String ACTION_LUCKY_GAME_WIN = "lucky_game_win";
    //幸运礼物 参与人数广播
    public static final String ACTION_LUCKY_GAME_JOIN = "lucky_game_join";
    //幸运礼物 中奖广播
    public static final String ACTION_LUCKY_GAME_START = "lucky_game_start";
    //语音聊天发起
    public static final String ACTION_RTC_INITIATE = "rtc_initiate";
    //语音聊天已拒绝
    public static final String ACTION_RTC_REJECT = "rtc_reject";
    //语音聊天已接受
    public static final String ACTION_RTC_ACCEPT = "rtc_accept";
    //语音聊天结束
    public static final String ACTION_RTC_END = "rtc_end";
    //语音聊天取消
    public static final String ACTION_RTC_CANCEL = "rtc_cancel";

    /**
     * A plain String like the other ACTION values; checking action against it needs equals, since
     * a string read from a Parcel is a different object from this constant.
     */
    public static final String ACTION_LOVER = "lover";
    //任务完成消息
    public static final String ACTION_TASK_FINISH = "task_finish";
    //宠粉粉丝任务成功
    public static final String ACTION_TASK_PROTECTOR = "task_protector";
    //mvp任务消息
    public static final String ACTION_TASK_WIN = "task_win";
}
