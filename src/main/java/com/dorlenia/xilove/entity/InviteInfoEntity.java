/*
 * Holds invite data, namely a code, reward amounts, rule text, invite counts, two fractional
 * commission shares, a rewardAudit int and an image, and passes it between components as a
 * Parcelable. Values are kept exactly as declared, a mix of strings, ints and doubles, with no
 * conversion or validation in the class. CREATOR builds instances through the protected Parcel
 * constructor, which reads back what writeToParcel wrote.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteInfoEntity implements Parcelable {

    /**
     * code : 7270
     * reward : 1000
     * url :
     * rule : 你发送好友邀请码给你的好友，成功将好友注册到你的好友列表，即可获得奖励
     * rewardTotal : 0
     * inviteCount : 0
     * inviteTodayCount : 0
     * giftDivision : 0.3
     * chargeDivision : 0.2
     * rewardAudit : 0
     */

    private String code;
    /**
     * Kept as a String although the sample value is numeric, so reward and rewardTotal need
     * parsing before any arithmetic.
     */
    private String reward;
    private String url;
    /**
     * Stored as received; the braces in the rule text are not filled in anywhere in this class.
     */
    private String rule;//rule : 1、邀请一名女性用户并完成注册即可获得{REWARD}金币奖励2、被邀请女性用户完成实名认证后，你可获得{INVITE_GIFT_NUM_RATIO}%收礼提成，{INVITE_COST_NUM_RATIO}%充值提成3、女性被邀请用户每月收礼100钻，同样可以获得「情侣空间」，邀请人也可获得
    private String rewardTotal;
    /**
     * inviteCount and inviteTodayCount are plain ints with no link enforced between them here, so
     * a today count above the total is not rejected.
     */
    private int inviteCount;
    private int inviteTodayCount;
    /**
     * Fractional, as the sample above shows (giftDivision 0.3, chargeDivision 0.2).
     */
    private double giftDivision;
    /**
     * Written and read as double in the Parcel, so changing this field's type means changing
     * writeToParcel and the constructor together.
     */
    private double chargeDivision;
    /**
     * An int code, 0 in the sample; the class attaches no meaning to its values.
     */
    private int rewardAudit;
    /**
     * Not in the sample response above; it is written and read last, after rewardAudit.
     */
    private String image;

    public double getChargeDivision() {
        return chargeDivision;
    }

    public String getCode() {
        return code;
    }

    public double getGiftDivision() {
        return giftDivision;
    }

    public String getImage() {
        return image;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteTodayCount() {
        return inviteTodayCount;
    }

    public String getReward() {
        return reward;
    }

    public int getRewardAudit() {
        return rewardAudit;
    }

    public String getRewardTotal() {
        return rewardTotal;
    }

    public String getRule() {
        return rule;
    }

    public String getUrl() {
        return url;
    }

    public void setChargeDivision(double chargeDivision) {
        this.chargeDivision = chargeDivision;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGiftDivision(double giftDivision) {
        this.giftDivision = giftDivision;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setInviteTodayCount(int inviteTodayCount) {
        this.inviteTodayCount = inviteTodayCount;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRewardAudit(int rewardAudit) {
        this.rewardAudit = rewardAudit;
    }

    public void setRewardTotal(String rewardTotal) {
        this.rewardTotal = rewardTotal;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: five strings, two ints, two doubles,
     * an int, then image last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.reward);
        dest.writeString(this.url);
        dest.writeString(this.rule);
        dest.writeString(this.rewardTotal);
        dest.writeInt(this.inviteCount);
        dest.writeInt(this.inviteTodayCount);
        dest.writeDouble(this.giftDivision);
        dest.writeDouble(this.chargeDivision);
        dest.writeInt(this.rewardAudit);
        dest.writeString(this.image);
    }

    /**
     * Leaves all fields at Java defaults: null strings, zero counts and 0.0 divisions.
     */
    public InviteInfoEntity() {
    }

    /**
     * Mirrors writeToParcel; reading an int where a double was written, or the reverse, consumes
     * the wrong number of bytes and corrupts every later field.
     */
    protected InviteInfoEntity(Parcel in) {
        this.code = in.readString();
        this.reward = in.readString();
        this.url = in.readString();
        this.rule = in.readString();
        this.rewardTotal = in.readString();
        this.inviteCount = in.readInt();
        this.inviteTodayCount = in.readInt();
        this.giftDivision = in.readDouble();
        this.chargeDivision = in.readDouble();
        this.rewardAudit = in.readInt();
        this.image = in.readString();
    }

    /**
     * Unparcelling goes through the protected constructor; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<InviteInfoEntity> CREATOR = new Parcelable.Creator<InviteInfoEntity>() {
        @Override
        public InviteInfoEntity createFromParcel(Parcel source) {
            return new InviteInfoEntity(source);
        }

        @Override
        public InviteInfoEntity[] newArray(int size) {
            return new InviteInfoEntity[size];
        }
    };
}
