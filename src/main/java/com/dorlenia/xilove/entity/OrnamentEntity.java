/*
 * Groups three DressingCenterEntity items, driver, avatar and chat, and parcels them as nested
 * Parcelables in that fixed order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentEntity implements Parcelable {
    private DressingCenterEntity driver;
    private DressingCenterEntity avatar;
    private DressingCenterEntity chat;

    public OrnamentEntity() {
    }

    public DressingCenterEntity getAvatar() {
        return avatar;
    }

    public DressingCenterEntity getChat() {
        return chat;
    }

    public DressingCenterEntity getDriver() {
        return driver;
    }

    public void setAvatar(DressingCenterEntity avatar) {
        this.avatar = avatar;
    }

    public void setChat(DressingCenterEntity chat) {
        this.chat = chat;
    }

    public void setDriver(DressingCenterEntity driver) {
        this.driver = driver;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each slot goes through writeParcelable, which records the runtime class name before the
     * object's own data, so a null slot is stored and restored as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.avatar, flags);
        dest.writeParcelable(this.chat, flags);
    }

    /**
     * Reads the slots as driver, avatar, chat; because all three share one type, a wrong order
     * would not fail but would put each item in the wrong field.
     */
    protected OrnamentEntity(Parcel in) {
        this.driver = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        this.avatar = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        this.chat = in.readParcelable(DressingCenterEntity.class.getClassLoader());
    }

    public static final Creator<OrnamentEntity> CREATOR = new Creator<OrnamentEntity>() {
        @Override
        public OrnamentEntity createFromParcel(Parcel source) {
            return new OrnamentEntity(source);
        }

        @Override
        public OrnamentEntity[] newArray(int size) {
            return new OrnamentEntity[size];
        }
    };
}
