/*
 * Holds settings as nine strings and two string lists and carries them through a Parcel. The
 * getters and setters only store and return values; nothing checks them for null or format.
 * Parceling writes strings and lists interleaved in a fixed order that the Parcel constructor must
 * read back identically.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConfigEntity implements Parcelable {

    private String sw_appid;
    private String chatserver;
    private String sprout_appid;
    private String sprout_key;
    private String admin;
    private String im_tips;
    private String ali_auth_android;
    private String rongcloud_appkey;
    private String socket_server;
    /**
     * Both lists are held as the caller's own List objects: the setters store the given reference
     * and the getters return it, so a caller changing a returned list changes this object too.
     */
    private List<String> login_type;
    private List<String> share_type;

    public ConfigEntity() {

    }

    /**
     * login_type is read third and share_type sixth, matching where writeToParcel writes them;
     * createStringArrayList gives null when null was written and a new list otherwise.
     */
    protected ConfigEntity(Parcel in) {
        sw_appid = in.readString();
        chatserver = in.readString();
        login_type = in.createStringArrayList();
        sprout_appid = in.readString();
        sprout_key = in.readString();
        share_type = in.createStringArrayList();
        admin = in.readString();
        im_tips = in.readString();
        ali_auth_android = in.readString();
        rongcloud_appkey = in.readString();
        socket_server = in.readString();
    }

    public static final Creator<ConfigEntity> CREATOR = new Creator<ConfigEntity>() {
        @Override
        public ConfigEntity createFromParcel(Parcel in) {
            return new ConfigEntity(in);
        }

        @Override
        public ConfigEntity[] newArray(int size) {
            return new ConfigEntity[size];
        }
    };

    public String getAdmin() {
        return admin;
    }

    public String getAli_auth_android() {
        return ali_auth_android;
    }

    public String getChatserver() {
        return chatserver;
    }

    public String getIm_tips() {
        return im_tips;
    }

    /**
     * Returns the stored list itself, which is null if it was never set or was parceled as null.
     */
    public List<String> getLogin_type() {
        return login_type;
    }

    public String getRongcloud_appkey() {
        return rongcloud_appkey;
    }

    /**
     * Same as getLogin_type: the live list, or null.
     */
    public List<String> getShare_type() {
        return share_type;
    }

    public String getSocket_server() {
        return socket_server;
    }

    public String getSprout_appid() {
        return sprout_appid;
    }

    public String getSprout_key() {
        return sprout_key;
    }

    public String getSw_appid() {
        return sw_appid;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAli_auth_android(String ali_auth_android) {
        this.ali_auth_android = ali_auth_android;
    }

    public void setChatserver(String chatserver) {
        this.chatserver = chatserver;
    }

    public void setIm_tips(String im_tips) {
        this.im_tips = im_tips;
    }

    public void setLogin_type(List<String> login_type) {
        this.login_type = login_type;
    }

    public void setRongcloud_appkey(String rongcloud_appkey) {
        this.rongcloud_appkey = rongcloud_appkey;
    }

    public void setShare_type(List<String> share_type) {
        this.share_type = share_type;
    }

    public void setSocket_server(String socket_server) {
        this.socket_server = socket_server;
    }

    public void setSprout_appid(String sprout_appid) {
        this.sprout_appid = sprout_appid;
    }

    public void setSprout_key(String sprout_key) {
        this.sprout_key = sprout_key;
    }

    public void setSw_appid(String sw_appid) {
        this.sw_appid = sw_appid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, with strings and lists mixed, defines the Parcel layout; moving or
        // inserting a line without the same change in the Parcel constructor shifts every later
        // field, so a string could be read where a list count was written.
        dest.writeString(this.sw_appid);
        dest.writeString(this.chatserver);
        dest.writeStringList(this.login_type);
        dest.writeString(this.sprout_appid);
        dest.writeString(this.sprout_key);
        dest.writeStringList(this.share_type);
        dest.writeString(this.admin);
        dest.writeString(this.im_tips);
        dest.writeString(this.ali_auth_android);
        dest.writeString(this.rongcloud_appkey);
        dest.writeString(this.socket_server);
    }
}
