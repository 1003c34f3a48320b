/*
 * Parcelable account record. The Parcel constructor and writeToParcel handle id, account and type
 * in the same order.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A withdrawal account of the user (type 1 Alipay, 3 bank card, as AccountAdapter shows them).
 */
public class AccountEntity implements Parcelable {

    private String id;
    private String account;
    private int type;

    public AccountEntity() {
    }

    /**
     * The fields are read back in the same order writeToParcel writes them; if the orders differ,
     * values come back in the wrong fields.
     */
    protected AccountEntity(Parcel in) {
        id = in.readString();
        account = in.readString();
        type = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild the object from a Parcel and to make arrays of
     * it.
     */
    public static final Creator<AccountEntity> CREATOR = new Creator<AccountEntity>() {
        @Override
        public AccountEntity createFromParcel(Parcel in) {
            return new AccountEntity(in);
        }

        @Override
        public AccountEntity[] newArray(int size) {
            return new AccountEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(account);
        dest.writeInt(type);
    }
}
