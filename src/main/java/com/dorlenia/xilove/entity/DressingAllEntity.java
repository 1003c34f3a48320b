/*
 * Groups three DressingCenterEntity objects, chat, driver and avatar, and parcels them as nested
 * Parcelables in that order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DressingAllEntity implements Parcelable {

    private DressingCenterEntity chat;
    private DressingCenterEntity driver;
    private DressingCenterEntity avatar;

    public DressingAllEntity() {

    }

    /**
     * Each read uses the class loader of DressingCenterEntity so the nested class named in the
     * Parcel can be found; the reads follow the chat, driver, avatar order of writeToParcel.
     */
    protected DressingAllEntity(Parcel in) {
        chat = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        driver = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        avatar=in.readParcelable(DressingCenterEntity.class.getClassLoader());
    }

    public static final Creator<DressingAllEntity> CREATOR = new Creator<DressingAllEntity>() {
        @Override
        public DressingAllEntity createFromParcel(Parcel in) {
            return new DressingAllEntity(in);
        }

        @Override
        public DressingAllEntity[] newArray(int size) {
            return new DressingAllEntity[size];
        }
    };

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
     * writeParcelable records the class name before each object, and a null field is stored as a
     * null marker that readParcelable turns back into null; flags are passed on to the nested
     * objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.chat, flags);
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.avatar, flags);
    }
}
