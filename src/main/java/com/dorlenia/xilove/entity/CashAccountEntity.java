/*
 * Wraps a list of AccountEntity records named cashAccount so the whole list can be sent through a
 * Parcel as one object.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CashAccountEntity implements Parcelable {

    private List<AccountEntity> cashAccount;

    public CashAccountEntity() {

    }

    /**
     * Rebuilds the list item by item with AccountEntity.CREATOR into a new list, so later changes
     * to it do not reach the list that was written.
     */
    protected CashAccountEntity(Parcel in) {
        cashAccount = in.createTypedArrayList(AccountEntity.CREATOR);
    }

    public static final Creator<CashAccountEntity> CREATOR = new Creator<CashAccountEntity>() {
        @Override
        public CashAccountEntity createFromParcel(Parcel in) {
            return new CashAccountEntity(in);
        }

        @Override
        public CashAccountEntity[] newArray(int size) {
            return new CashAccountEntity[size];
        }
    };

    public List<AccountEntity> getCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(List<AccountEntity> cashAccount) {
        this.cashAccount = cashAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count and then each element; a null list is written as a marker and comes back
        // as null.
        dest.writeTypedList(cashAccount);
    }
}
