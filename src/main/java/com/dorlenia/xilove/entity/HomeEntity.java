/*
 * Holds one user card as a mutable Parcelable so it can be handed to another screen. writeToParcel
 * and the Parcel constructor carry its ten fields in the same order, and the photo list is
 * parceled as a string list.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A user card of the home lists.
 */
public class HomeEntity implements Parcelable {

    private String id;
    private String avatar;
    private String userNickname;
    private int age;
    /**
     * sex, online and isAttent are ints whose codes are not defined here.
     */
    private int sex;
    private String city;
    private String signature;
    private int online;
    private int isAttent;
    /**
     * Photo urls; a null list stays null through the parcel and an empty list stays empty.
     */
    private ArrayList<String> photo;

    public HomeEntity() {
    }

    /**
     * Reads id, avatar and userNickname, then age and sex, then city and signature, then online
     * and isAttent, then photo, mirroring writeToParcel. Strings and ints alternate, so one
     * misplaced read shifts every later field.
     */
    protected HomeEntity(Parcel in) {
        id = in.readString();
        avatar = in.readString();
        userNickname = in.readString();
        age = in.readInt();
        sex = in.readInt();
        city = in.readString();
        signature = in.readString();
        online = in.readInt();
        isAttent = in.readInt();
        // Builds a new ArrayList, so the received card does not share its photo list with the
        // sender's object.
        photo = in.createStringArrayList();
    }

    /**
     * Android calls this to rebuild cards, and arrays of cards, from a parcel.
     */
    public static final Creator<HomeEntity> CREATOR = new Creator<HomeEntity>() {
        @Override
        public HomeEntity createFromParcel(Parcel in) {
            return new HomeEntity(in);
        }

        @Override
        public HomeEntity[] newArray(int size) {
            return new HomeEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getIsAttent() {
        return isAttent;
    }

    public void setIsAttent(int isAttent) {
        this.isAttent = isAttent;
    }

    public ArrayList<String> getPhoto() {
        return photo;
    }

    /**
     * Stores the list itself, not a copy, so later changes by the caller show through.
     */
    public void setPhoto(ArrayList<String> photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(avatar);
        dest.writeString(userNickname);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeString(city);
        dest.writeString(signature);
        dest.writeInt(online);
        dest.writeInt(isAttent);
        dest.writeStringList(photo);
    }
}
