/*
 * Holds one record of level-related numbers and their text counterparts, and carries it between
 * Android components as a Parcelable. writeToParcel writes the fields as a flat sequence of ints
 * and strings. The Parcel constructor, reached through CREATOR, reads them back in exactly the
 * same sequence. Nothing in the stream marks which value belongs to which field, so the two lists
 * must stay in step.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LeveEntity implements Parcelable {

/**
 * Most int fields have a String twin with a Value suffix (levelIcon and levelIconValue, levelUp
 * and levelUpValue, goin and goinValue, and so on); each is set and stored on its own, so changing
 * one never changes the other.
 */
private int id;
    private int level;
    private int min;
    private int medal;
    private int goin;
    private int online;
    private int car;
    private int mysteriousness;
    private int levelIcon;
    private String levelIconValue;
    private int levelUp;
    private String levelUpValue;
    private String medalValue;
    private String medalName;
    private String goinValue;
    private String onlineValue;
    private String dialogValue;
    private int specialId;
    private int levelUpAll;
    private String levelUpAllValue;
    private String carValue;

    /**
     * Used when the object is filled through setters; every int starts at 0 and every String at
     * null, and no setter checks ranges, so for example a negative level is stored as given.
     */
    public LeveEntity() {
    }

    public int getCar() {
        return car;
    }

    public String getCarValue() {
        return carValue;
    }

    public String getDialogValue() {
        return dialogValue;
    }

    public int getGoin() {
        return goin;
    }

    public String getGoinValue() {
        return goinValue;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelIcon() {
        return levelIcon;
    }

    public String getLevelIconValue() {
        return levelIconValue;
    }

    public int getLevelUp() {
        return levelUp;
    }

    public int getLevelUpAll() {
        return levelUpAll;
    }

    public String getLevelUpAllValue() {
        return levelUpAllValue;
    }

    public String getLevelUpValue() {
        return levelUpValue;
    }

    public int getMedal() {
        return medal;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getMedalValue() {
        return medalValue;
    }

    public int getMin() {
        return min;
    }

    public int getMysteriousness() {
        return mysteriousness;
    }

    public int getOnline() {
        return online;
    }

    public String getOnlineValue() {
        return onlineValue;
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public void setCarValue(String carValue) {
        this.carValue = carValue;
    }

    public void setDialogValue(String dialogValue) {
        this.dialogValue = dialogValue;
    }

    public void setGoin(int goin) {
        this.goin = goin;
    }

    public void setGoinValue(String goinValue) {
        this.goinValue = goinValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelIcon(int levelIcon) {
        this.levelIcon = levelIcon;
    }

    public void setLevelIconValue(String levelIconValue) {
        this.levelIconValue = levelIconValue;
    }

    public void setLevelUp(int levelUp) {
        this.levelUp = levelUp;
    }

    public void setLevelUpAll(int levelUpAll) {
        this.levelUpAll = levelUpAll;
    }

    public void setLevelUpAllValue(String levelUpAllValue) {
        this.levelUpAllValue = levelUpAllValue;
    }

    public void setLevelUpValue(String levelUpValue) {
        this.levelUpValue = levelUpValue;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public void setMedalValue(String medalValue) {
        this.medalValue = medalValue;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMysteriousness(int mysteriousness) {
        this.mysteriousness = mysteriousness;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setOnlineValue(String onlineValue) {
        this.onlineValue = onlineValue;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ints with writeInt and strings with writeString, which also encodes null so it reads
     * back as null. Adding a field means putting its write and its matching read at the same
     * position in both methods; otherwise every later field is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeInt(this.min);
        dest.writeInt(this.medal);
        dest.writeInt(this.goin);
        dest.writeInt(this.online);
        dest.writeInt(this.car);
        dest.writeInt(this.mysteriousness);
        dest.writeInt(this.levelIcon);
        // From here ints and strings alternate, so the type of each call matters as much as its
        // position; a readInt where a string was written would misread the rest of the stream.
        dest.writeString(this.levelIconValue);
        dest.writeInt(this.levelUp);
        dest.writeString(this.levelUpValue);
        dest.writeString(this.medalValue);
        dest.writeString(this.medalName);
        dest.writeString(this.goinValue);
        dest.writeString(this.onlineValue);
        dest.writeString(this.dialogValue);
        dest.writeInt(this.specialId);
        dest.writeInt(this.levelUpAll);
        dest.writeString(this.levelUpAllValue);
        dest.writeString(this.carValue);
    }

    /**
     * Rebuilds an instance by consuming the parcel in the order writeToParcel produced it; for
     * example, if id 5 and level 3 were written first, the first two readInt calls return 5 and
     * then 3.
     */
    protected LeveEntity(Parcel in) {
        this.id = in.readInt();
        this.level = in.readInt();
        this.min = in.readInt();
        this.medal = in.readInt();
        this.goin = in.readInt();
        this.online = in.readInt();
        this.car = in.readInt();
        this.mysteriousness = in.readInt();
        this.levelIcon = in.readInt();
        this.levelIconValue = in.readString();
        this.levelUp = in.readInt();
        this.levelUpValue = in.readString();
        this.medalValue = in.readString();
        this.medalName = in.readString();
        this.goinValue = in.readString();
        this.onlineValue = in.readString();
        this.dialogValue = in.readString();
        this.specialId = in.readInt();
        this.levelUpAll = in.readInt();
        this.levelUpAllValue = in.readString();
        this.carValue = in.readString();
    }

    /**
     * The framework looks up this field by the name CREATOR when unparcelling; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * with every slot null, for typed-array reads.
     */
    public static final Creator<LeveEntity> CREATOR = new Creator<LeveEntity>() {
        @Override
        public LeveEntity createFromParcel(Parcel source) {
            return new LeveEntity(source);
        }

        @Override
        public LeveEntity[] newArray(int size) {
            return new LeveEntity[size];
        }
    };
}
