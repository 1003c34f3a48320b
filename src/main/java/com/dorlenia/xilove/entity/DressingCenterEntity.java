/*
 * Holds one gift, ornament or mall item as a mutable Parcelable so it can be handed between
 * screens. writeToParcel and the Parcel constructor carry its twenty-one fields in one fixed
 * order. Any change must be made at the same position in both methods, or later fields are read
 * from the wrong bytes. An item can nest another item in fromGift and a list of sku entries, which
 * are parceled through their own Parcelable code.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A gift, ornament or mall item: prices, its SVGA/material, the sku choices; page is the UI page it sits on.
 */
public class DressingCenterEntity implements Parcelable {

    private long id;
    private String name;
    private String thumb;
    private String swf;
    private String material;
    private String type;
    /**
     * coin is kept as received text while needcoin is a number; they are separate fields and
     * nothing here converts one into the other.
     */
    private String coin;
    private int needcoin;
    private String money;
    private String score;
    private int mark;
    private int nums;
    private int sendtype;
    private int status;
    private int defaultShow;
    private String expireText;
    private String description;
    private String detail;
    /**
     * Another item of the same type nested in this one. It is parceled recursively, so a chain of
     * nested items is written whole.
     */
    private DressingCenterEntity fromGift;
    /**
     * A null list stays null through the parcel, because writeTypedList and createTypedArrayList
     * keep null apart from empty.
     */
    private List<SkuEntity> sku;
    /**
     * Travels with the parcel like the other fields, so the receiving side gets the same page
     * value.
     */
    private int page;

    public DressingCenterEntity() {
    }

    /**
     * Reads in the order writeToParcel writes: the long id, then the strings and ints as listed,
     * then fromGift, sku and page. Reading a string where an int was written would shift every
     * later field.
     */
    protected DressingCenterEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        thumb = in.readString();
        swf = in.readString();
        material = in.readString();
        type = in.readString();
        coin = in.readString();
        needcoin = in.readInt();
        money = in.readString();
        score = in.readString();
        mark = in.readInt();
        nums = in.readInt();
        sendtype = in.readInt();
        status = in.readInt();
        defaultShow = in.readInt();
        expireText = in.readString();
        description = in.readString();
        detail = in.readString();
        // Needs this class's loader so the nested item can be found when unparceled; a null
        // written item comes back as null.
        fromGift = in.readParcelable(DressingCenterEntity.class.getClassLoader());
        // SkuEntity.CREATOR builds each list element, so the element layout is set by SkuEntity's
        // own writeToParcel.
        sku = in.createTypedArrayList(SkuEntity.CREATOR);
        page = in.readInt();
    }

    /**
     * Entry point Android uses to rebuild items, and arrays of items, from a parcel.
     */
    public static final Creator<DressingCenterEntity> CREATOR = new Creator<DressingCenterEntity>() {
        @Override
        public DressingCenterEntity createFromParcel(Parcel in) {
            return new DressingCenterEntity(in);
        }

        @Override
        public DressingCenterEntity[] newArray(int size) {
            return new DressingCenterEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSwf() {
        return swf;
    }

    public void setSwf(String swf) {
        this.swf = swf;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public int getNeedcoin() {
        return needcoin;
    }

    public void setNeedcoin(int needcoin) {
        this.needcoin = needcoin;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getSendtype() {
        return sendtype;
    }

    public void setSendtype(int sendtype) {
        this.sendtype = sendtype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(int defaultShow) {
        this.defaultShow = defaultShow;
    }

    public String getExpireText() {
        return expireText;
    }

    public void setExpireText(String expireText) {
        this.expireText = expireText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public DressingCenterEntity getFromGift() {
        return fromGift;
    }

    public void setFromGift(DressingCenterEntity fromGift) {
        this.fromGift = fromGift;
    }

    public List<SkuEntity> getSku() {
        return sku;
    }

    public void setSku(List<SkuEntity> sku) {
        this.sku = sku;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(swf);
        dest.writeString(material);
        dest.writeString(type);
        dest.writeString(coin);
        dest.writeInt(needcoin);
        dest.writeString(money);
        dest.writeString(score);
        dest.writeInt(mark);
        dest.writeInt(nums);
        dest.writeInt(sendtype);
        dest.writeInt(status);
        dest.writeInt(defaultShow);
        dest.writeString(expireText);
        dest.writeString(description);
        dest.writeString(detail);
        // Passes flags on to the nested item so it is written under the same rules as this one.
        dest.writeParcelable(fromGift, flags);
        // Written after fromGift and before page, matching the reader.
        dest.writeTypedList(sku);
        dest.writeInt(page);
    }
}
