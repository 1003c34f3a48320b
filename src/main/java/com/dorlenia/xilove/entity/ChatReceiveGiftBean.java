/*
 * Carries one gift record between Android components through a Parcel and adds two derived reads:
 * getKey builds and caches an identifying string from uid, touid, giftid and nums, and getSwf
 * returns swf with surrounding whitespace removed. Everything else is plain get and set. The
 * Parcel constructor and writeToParcel share one field order, which is not the declaration order,
 * so any new field has to be placed at the same position in both.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ChatReceiveGiftBean implements Parcelable {

    private String uid;
    private String uhead;
    private String uname;
    private String giftid;
    private int nums;
    /**
     * Starts at 1 for objects made with the no-argument constructor; the Parcel constructor
     * replaces it with whatever value was written.
     */
    private int lianCount = 1;
    private String name;
    private String thumb;
    private int type;
    private String swf;
    private int swftype;
    private String touid;
    private String toname;
    private String toavatar;
    private int tosex;
    /**
     * Cache for getKey; it is also written to and read from the Parcel, so a key built before
     * parceling survives, while one never built stays null and is built again on first use after
     * unparceling.
     */
    private String mKey;
    private String sex;
    private String mFromType;
    private int fromswftype;
    private String fromswf;
    private String fromswftime;
    private int sendtype;//礼物被赠送的类型

    public ChatReceiveGiftBean() {

    }

    /**
     * The order here, for example lianCount after thumb and sendtype before fromswftime, follows
     * writeToParcel rather than the declarations; both lists must change together.
     */
    protected ChatReceiveGiftBean(Parcel in) {
        uid = in.readString();
        uhead = in.readString();
        uname = in.readString();
        giftid = in.readString();
        nums = in.readInt();
        name = in.readString();
        thumb = in.readString();
        lianCount = in.readInt();
        type = in.readInt();
        swftype = in.readInt();
        swf = in.readString();
        touid = in.readString();
        toname = in.readString();
        toavatar = in.readString();
        tosex = in.readInt();
        mKey = in.readString();
        sex = in.readString();
        mFromType = in.readString();
        fromswftype = in.readInt();
        sendtype = in.readInt();
        fromswftime = in.readString();
        fromswf = in.readString();
    }

    public static final Creator<ChatReceiveGiftBean> CREATOR = new Creator<ChatReceiveGiftBean>() {
        @Override
        public ChatReceiveGiftBean createFromParcel(Parcel in) {
            return new ChatReceiveGiftBean(in);
        }

        @Override
        public ChatReceiveGiftBean[] newArray(int size) {
            return new ChatReceiveGiftBean[size];
        }
    };

    public String getFromswf() {
        return fromswf;
    }

    public String getFromswftime() {
        return fromswftime;
    }

    public int getFromswftype() {
        return fromswftype;
    }

    public String getGiftid() {
        return giftid;
    }

    /**
     * Builds the key only when mKey is null or empty, by joining uid, touid, giftid and nums as
     * text, then keeps it; for uid "7", touid "9", giftid "3" and nums 2 the key is "7932". A null
     * part is joined as the text "null". Setters do not clear mKey, so a key built earlier keeps
     * the old values after uid or nums change.
     */
    public String getKey() {
        if (TextUtils.isEmpty(mKey)) {
            mKey = uid + touid + giftid + nums;
        }
        return mKey;
    }

    public int getLianCount() {
        return lianCount;
    }

    public String getName() {
        return name;
    }

    public int getNums() {
        return nums;
    }

    public int getSendtype() {
        return sendtype;
    }

    public String getSex() {
        return sex;
    }

    public String getSwf() {
        // Trims only when swf is set, so a null value is returned as null instead of throwing; the
        // stored field itself stays untrimmed.
        if (swf != null) {
            return swf.trim();
        }
        return swf;
    }

    public int getSwftype() {
        return swftype;
    }

    public String getThumb() {
        return thumb;
    }

    public String getToavatar() {
        return toavatar;
    }

    public String getToname() {
        return toname;
    }

    public int getTosex() {
        return tosex;
    }

    public String getTouid() {
        return touid;
    }

    public int getType() {
        return type;
    }

    public String getUhead() {
        return uhead;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getmFromType() {
        return mFromType;
    }

    public void setFromswf(String fromswf) {
        this.fromswf = fromswf;
    }

    public void setFromswftime(String fromswftime) {
        this.fromswftime = fromswftime;
    }

    public void setFromswftype(int fromswftype) {
        this.fromswftype = fromswftype;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setLianCount(int lianCount) {
        this.lianCount = lianCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public void setSendtype(int sendtype) {
        this.sendtype = sendtype;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSwf(String swf) {
        this.swf = swf;
    }

    public void setSwftype(int swftype) {
        this.swftype = swftype;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setToavatar(String toavatar) {
        this.toavatar = toavatar;
    }

    public void setToname(String toname) {
        this.toname = toname;
    }

    public void setTosex(int tosex) {
        this.tosex = tosex;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUhead(String uhead) {
        this.uhead = uhead;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setmFromType(String mFromType) {
        this.mFromType = mFromType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes mKey as it stands, which is still null if getKey was never called; swf is written
     * raw, not in its trimmed form.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uhead);
        dest.writeString(uname);
        dest.writeString(giftid);
        dest.writeInt(nums);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeInt(lianCount);
        dest.writeInt(type);
        dest.writeInt(swftype);
        dest.writeString(swf);
        dest.writeString(touid);
        dest.writeString(toname);
        dest.writeString(toavatar);
        dest.writeInt(tosex);
        dest.writeString(mKey);
        dest.writeString(sex);
        dest.writeString(mFromType);
        dest.writeInt(fromswftype);
        dest.writeInt(sendtype);
        dest.writeString(fromswftime);
        dest.writeString(fromswf);
    }
}
