/*
 * Carries the payload of a message: user ids, counts, a ranking list, finished tasks, a gift and
 * several strings. It is parcelled on its own or nested inside MessageEntity. writeToParcel emits
 * the fields in declaration order except gift, which goes last, and the Parcel constructor mirrors
 * that exact order. The lists pass through writeTypedList and come back through their element
 * types' CREATOR fields. The gift passes through writeParcelable, which stores its class name so
 * readParcelable can find its creator.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MessageDataEntity implements Parcelable {
    private String toUserId;
    private int sitId;
    private String userId;
    private int votes;
    /**
     * Written with writeTypedList and read with createTypedArrayList, so a null list stays null
     * after a round trip, while an empty list comes back as an empty ArrayList.
     */
    private List<LiveRankEntity> ranking;
    private int isFirst;
    private List<TaskFinishEntity> taskFinish;
    /**
     * Declared near the top but serialized last, after toNickname; its place in the stream follows
     * writeToParcel, not the field order.
     */
    private ChatGiftBean gift;
    private String title;
    private int order;
    private int total;
    private int minute;
    private int isMute;
    private String winUserId;
    private int applyCount;
    private String conversaId;
    private String rtcType;
    /**
     * Encoded as one byte: true writes 1 and false writes 0, and on reading any nonzero byte
     * becomes true.
     */
    private boolean enable;
    private String nickname;
    private String coin;
    private String avatar;
    private String method;
    private String toNickname;

    public MessageDataEntity() {
    }

    public int getApplyCount() {
        return applyCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoin() {
        return coin;
    }

    public String getConversaId() {
        return conversaId;
    }

    public ChatGiftBean getGift() {
        return gift;
    }

    public int getIsFirst() {
        return isFirst;
    }

    public int getIsMute() {
        return isMute;
    }

    public String getMethod() {
        return method;
    }

    public int getMinute() {
        return minute;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOrder() {
        return order;
    }

    public List<LiveRankEntity> getRanking() {
        return ranking;
    }

    public String getRtcType() {
        return rtcType;
    }

    public int getSitId() {
        return sitId;
    }

    public List<TaskFinishEntity> getTaskFinish() {
        return taskFinish;
    }

    public String getTitle() {
        return title;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToUserId() {
        return toUserId;
    }

    public int getTotal() {
        return total;
    }

    public String getUserId() {
        return userId;
    }

    public int getVotes() {
        return votes;
    }

    public String getWinUserId() {
        return winUserId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setConversaId(String conversaId) {
        this.conversaId = conversaId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGift(ChatGiftBean gift) {
        this.gift = gift;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRanking(List<LiveRankEntity> ranking) {
        this.ranking = ranking;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public void setSitId(int sitId) {
        this.sitId = sitId;
    }

    public void setTaskFinish(List<TaskFinishEntity> taskFinish) {
        this.taskFinish = taskFinish;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setWinUserId(String winUserId) {
        this.winUserId = winUserId;
    }

    /**
     * Returns 0; no file descriptors are carried, including in the nested lists and gift as
     * written here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed sequence that the Parcel constructor must read with the same
     * types and in the same order. flags is passed down to the gift so its nested write sees the
     * same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toUserId);
        dest.writeInt(this.sitId);
        dest.writeString(this.userId);
        dest.writeInt(this.votes);
        // writeTypedList writes the size, or -1 for null, followed by each element's own
        // writeToParcel output, so LiveRankEntity governs that part of the layout.
        dest.writeTypedList(this.ranking);
        dest.writeInt(this.isFirst);
        dest.writeTypedList(this.taskFinish);
        dest.writeString(this.title);
        dest.writeInt(this.order);
        dest.writeInt(this.total);
        dest.writeInt(this.minute);
        dest.writeInt(this.isMute);
        dest.writeString(this.winUserId);
        dest.writeInt(this.applyCount);
        dest.writeString(this.conversaId);
        dest.writeString(this.rtcType);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.nickname);
        dest.writeString(this.coin);
        dest.writeString(this.avatar);
        dest.writeString(this.method);
        dest.writeString(this.toNickname);
        // Because the gift is last, any field added after it must also be read after the gift in
        // the Parcel constructor.
        dest.writeParcelable(this.gift, flags);
    }

    /**
     * Reads the stream back in the write order; ranking and taskFinish are built as new ArrayLists
     * by their element CREATOR fields.
     */
    protected MessageDataEntity(Parcel in) {
        this.toUserId = in.readString();
        this.sitId = in.readInt();
        this.userId = in.readString();
        this.votes = in.readInt();
        this.ranking = in.createTypedArrayList(LiveRankEntity.CREATOR);
        this.isFirst = in.readInt();
        this.taskFinish = in.createTypedArrayList(TaskFinishEntity.CREATOR);
        this.title = in.readString();
        this.order = in.readInt();
        this.total = in.readInt();
        this.minute = in.readInt();
        this.isMute = in.readInt();
        this.winUserId = in.readString();
        this.applyCount = in.readInt();
        this.conversaId = in.readString();
        this.rtcType = in.readString();
        this.enable = in.readByte() != 0;
        this.nickname = in.readString();
        this.coin = in.readString();
        this.avatar = in.readString();
        this.method = in.readString();
        this.toNickname = in.readString();
        // ChatGiftBean's class loader resolves the class name that writeParcelable stored; a gift
        // that was null when written reads back as null.
        this.gift = in.readParcelable(ChatGiftBean.class.getClassLoader());
    }

    /**
     * Entry point the framework uses to unparcel this type, including when MessageEntity reads its
     * data field.
     */
    public static final Creator<MessageDataEntity> CREATOR = new Creator<MessageDataEntity>() {
        @Override
        public MessageDataEntity createFromParcel(Parcel source) {
            return new MessageDataEntity(source);
        }

        @Override
        public MessageDataEntity[] newArray(int size) {
            return new MessageDataEntity[size];
        }
    };
}
