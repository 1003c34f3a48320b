/*
 * Parcelable user record with thirty-eight fields, so a profile can be passed between screens in
 * an Intent or Bundle. writeToParcel writes each field in declaration order, and the Parcel
 * constructor reads the same fields back in that same order, with the nested VideoEntity carried
 * as a parcelable. All other members are getters and setters that store and return values as
 * given, so when one screen changes a shared instance, every holder of it sees the change.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user: profile, switches and prices of calls, follow state and counts; the signed-in user also carries token and userSign.
 */
public class UserEntity implements Parcelable {

    /**
     * The id is a string, so comparisons with other ids must use equals, not ==.
     */
    private String id;
    private String userNickname;
    private String avatar;
    private int sex;
    private int age;
    private String province;
    private String city;
    private int showCity;
    private String signature;
    private String voiceSignature;
    /**
     * Height and weight are kept as strings; parse them before any arithmetic.
     */
    private String height;
    private String weight;
    private String marriage;
    private String occupation;
    /**
     * isVip and the other is* fields below are ints, not booleans; no getter here maps them to
     * true or false, so callers compare the numbers themselves.
     */
    private int isVip;
    /**
     * Held as a long and parcelled with writeLong and readLong, so values beyond int range survive
     * a round trip.
     */
    private long vipEndTime;
    private int isAttent;
    private int isAttentMe;
    private int isBlack;
    private int isAuth;
    private int isReal;
    private int isThird;
    private int isPrivateFriend;
    private int isVideo;
    private int isVoice;
    /**
     * Call prices as ints, parcelled with writeInt; the setters accept any int, including
     * negatives.
     */
    private int videoValue;
    private int voiceValue;
    /**
     * The only double in the class, parcelled with writeDouble and readDouble, so fractional
     * values survive a round trip.
     */
    private double intimate;
    private int online;
    private String vid;
    private String userActive;
    private int newVisitor;
    /**
     * Counts are plain ints; the setters take any value, and nothing here keeps them in step with
     * the lists they count.
     */
    private int attentCount;
    private int fansCount;
    private int visitorCount;
    /**
     * May be null; writeParcelable and readParcelable carry a null through as null.
     */
    private VideoEntity video;
    /**
     * Both strings are parcelled too, so any Intent or Bundle carrying this object carries them as
     * well.
     */
    private String token;
    private String userSign;

    /**
     * Leaves every string and the video null and every number 0 until the setters fill them.
     */
    public UserEntity() {
    }

    /**
     * Reads are positional and must follow writeToParcel exactly in order and type; one missing or
     * reordered read shifts every later field. For example, if writeToParcel sends sex 1 and then
     * age 25, swapping the two reads here would give sex 25 and age 1.
     */
    protected UserEntity(Parcel in) {
        id = in.readString();
        userNickname = in.readString();
        avatar = in.readString();
        sex = in.readInt();
        age = in.readInt();
        province = in.readString();
        city = in.readString();
        showCity = in.readInt();
        signature = in.readString();
        voiceSignature = in.readString();
        height = in.readString();
        weight = in.readString();
        marriage = in.readString();
        occupation = in.readString();
        isVip = in.readInt();
        vipEndTime = in.readLong();
        isAttent = in.readInt();
        isAttentMe = in.readInt();
        isBlack = in.readInt();
        isAuth = in.readInt();
        isReal = in.readInt();
        isThird = in.readInt();
        isPrivateFriend = in.readInt();
        isVideo = in.readInt();
        isVoice = in.readInt();
        videoValue = in.readInt();
        voiceValue = in.readInt();
        intimate = in.readDouble();
        online = in.readInt();
        vid = in.readString();
        userActive = in.readString();
        newVisitor = in.readInt();
        attentCount = in.readInt();
        fansCount = in.readInt();
        visitorCount = in.readInt();
        // Passing VideoEntity's class loader lets readParcelable find its CREATOR; a null video
        // written by writeToParcel comes back as null.
        video = in.readParcelable(VideoEntity.class.getClassLoader());
        token = in.readString();
        userSign = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild the object from a Parcel; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getShowCity() {
        return showCity;
    }

    public void setShowCity(int showCity) {
        this.showCity = showCity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getIsAttent() {
        return isAttent;
    }

    public void setIsAttent(int isAttent) {
        this.isAttent = isAttent;
    }

    public int getIsAttentMe() {
        return isAttentMe;
    }

    public void setIsAttentMe(int isAttentMe) {
        this.isAttentMe = isAttentMe;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public int getIsReal() {
        return isReal;
    }

    public void setIsReal(int isReal) {
        this.isReal = isReal;
    }

    public int getIsThird() {
        return isThird;
    }

    public void setIsThird(int isThird) {
        this.isThird = isThird;
    }

    public int getIsPrivateFriend() {
        return isPrivateFriend;
    }

    public void setIsPrivateFriend(int isPrivateFriend) {
        this.isPrivateFriend = isPrivateFriend;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public int getVideoValue() {
        return videoValue;
    }

    public void setVideoValue(int videoValue) {
        this.videoValue = videoValue;
    }

    public int getVoiceValue() {
        return voiceValue;
    }

    public void setVoiceValue(int voiceValue) {
        this.voiceValue = voiceValue;
    }

    public double getIntimate() {
        return intimate;
    }

    public void setIntimate(double intimate) {
        this.intimate = intimate;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUserActive() {
        return userActive;
    }

    public void setUserActive(String userActive) {
        this.userActive = userActive;
    }

    public int getNewVisitor() {
        return newVisitor;
    }

    public void setNewVisitor(int newVisitor) {
        this.newVisitor = newVisitor;
    }

    public int getAttentCount() {
        return attentCount;
    }

    public void setAttentCount(int attentCount) {
        this.attentCount = attentCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * Writes every field in declaration order. Any new field must be added here and in the Parcel
     * constructor at the same position, or every read after it shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userNickname);
        dest.writeString(avatar);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeInt(showCity);
        dest.writeString(signature);
        dest.writeString(voiceSignature);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(marriage);
        dest.writeString(occupation);
        dest.writeInt(isVip);
        dest.writeLong(vipEndTime);
        dest.writeInt(isAttent);
        dest.writeInt(isAttentMe);
        dest.writeInt(isBlack);
        dest.writeInt(isAuth);
        dest.writeInt(isReal);
        dest.writeInt(isThird);
        dest.writeInt(isPrivateFriend);
        dest.writeInt(isVideo);
        dest.writeInt(isVoice);
        dest.writeInt(videoValue);
        dest.writeInt(voiceValue);
        dest.writeDouble(intimate);
        dest.writeInt(online);
        dest.writeString(vid);
        dest.writeString(userActive);
        dest.writeInt(newVisitor);
        dest.writeInt(attentCount);
        dest.writeInt(fansCount);
        dest.writeInt(visitorCount);
        // The flags are passed on so that the nested VideoEntity is written with the same context
        // as this object.
        dest.writeParcelable(video, flags);
        dest.writeString(token);
        dest.writeString(userSign);
    }
}
