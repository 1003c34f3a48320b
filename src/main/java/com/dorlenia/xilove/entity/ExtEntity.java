/*
 * Bundles six nested Parcelable objects, four UserEntity values, one OrnamentEntity and one
 * LeveEntity, so they travel through a Parcel as one unit. writeToParcel writes each nested object
 * with writeParcelable, and the Parcel constructor reads them back in the same order. Getters and
 * setters hand over the stored references directly.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtEntity implements Parcelable {

    /**
     * userInfo, toUserInfo, protector and lover share the UserEntity type, so in the Parcel only
     * their position tells them apart.
     */
    private UserEntity userInfo;
    private UserEntity toUserInfo;
    private OrnamentEntity ornament;
    private UserEntity protector;
    private UserEntity lover;
    private LeveEntity levelPrivilege;

    public ExtEntity() {

    }

    /**
     * Each read passes the class loader of the expected type; the fields must be read in the order
     * userInfo, toUserInfo, ornament, protector, lover, levelPrivilege because that is how
     * writeToParcel lays them out.
     */
    protected ExtEntity(Parcel in) {
        userInfo = in.readParcelable(UserEntity.class.getClassLoader());
        toUserInfo = in.readParcelable(UserEntity.class.getClassLoader());
        ornament = in.readParcelable(OrnamentEntity.class.getClassLoader());
        protector = in.readParcelable(UserEntity.class.getClassLoader());
        lover = in.readParcelable(UserEntity.class.getClassLoader());
        levelPrivilege = in.readParcelable(LeveEntity.class.getClassLoader());
    }

    public static final Creator<ExtEntity> CREATOR = new Creator<ExtEntity>() {
        @Override
        public ExtEntity createFromParcel(Parcel in) {
            return new ExtEntity(in);
        }

        @Override
        public ExtEntity[] newArray(int size) {
            return new ExtEntity[size];
        }
    };

    public LeveEntity getLevelPrivilege() {
        return levelPrivilege;
    }

    public UserEntity getLover() {
        return lover;
    }

    public OrnamentEntity getOrnament() {
        return ornament;
    }

    public UserEntity getProtector() {
        return protector;
    }

    public UserEntity getToUserInfo() {
        return toUserInfo;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setLevelPrivilege(LeveEntity levelPrivilege) {
        this.levelPrivilege = levelPrivilege;
    }

    public void setLover(UserEntity lover) {
        this.lover = lover;
    }

    public void setOrnament(OrnamentEntity ornament) {
        this.ornament = ornament;
    }

    public void setProtector(UserEntity protector) {
        this.protector = protector;
    }

    public void setToUserInfo(UserEntity toUserInfo) {
        this.toUserInfo = toUserInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field may be null; writeParcelable stores a null marker for it and readParcelable
     * returns null, so an unset protector or lover stays null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.toUserInfo, flags);
        dest.writeParcelable(this.ornament, flags);
        dest.writeParcelable(this.protector, flags);
        dest.writeParcelable(this.lover, flags);
        dest.writeParcelable(this.levelPrivilege, flags);
    }
}
