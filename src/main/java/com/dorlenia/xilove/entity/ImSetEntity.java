/*
 * Holds three lists of conversation identifiers and parcels them as string lists. writeToParcel
 * and the Parcel constructor handle the top, hidden and system lists in that order, and CREATOR
 * rebuilds instances through the constructor.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImSetEntity implements Parcelable {

    private List<String> conversationTop; //自己置顶的会话
    private List<String> conversationHidden;//自己隐藏的会话
    private List<String> systemImId;//系统推荐置顶的会话

    public List<String> getConversationHidden() {
        return conversationHidden;
    }

    public List<String> getConversationTop() {
        return conversationTop;
    }

    public List<String> getSystemImId() {
        return systemImId;
    }

    public void setConversationHidden(List<String> conversationHidden) {
        this.conversationHidden = conversationHidden;
    }

    public void setConversationTop(List<String> conversationTop) {
        this.conversationTop = conversationTop;
    }

    public void setSystemImId(List<String> systemImId) {
        this.systemImId = systemImId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList stores a count and then each string; a null list is stored as -1 and
        // comes back as null, while an empty list comes back empty.
        dest.writeStringList(this.conversationTop);
        dest.writeStringList(this.conversationHidden);
        dest.writeStringList(this.systemImId);
    }

    public ImSetEntity() {
    }

    protected ImSetEntity(Parcel in) {
        // createStringArrayList builds a new ArrayList for each non-null list, so the
        // reconstructed lists are mutable whatever list type was parcelled.
        this.conversationTop = in.createStringArrayList();
        this.conversationHidden = in.createStringArrayList();
        this.systemImId = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ImSetEntity> CREATOR = new Parcelable.Creator<ImSetEntity>() {
        @Override
        public ImSetEntity createFromParcel(Parcel source) {
            return new ImSetEntity(source);
        }

        @Override
        public ImSetEntity[] newArray(int size) {
            return new ImSetEntity[size];
        }
    };
}
