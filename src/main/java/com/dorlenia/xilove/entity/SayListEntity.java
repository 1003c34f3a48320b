/*
 * Wraps a list of SayEntity items for passing through a Parcel. The list is written as one typed
 * list and rebuilt with SayEntity.CREATOR, so the writer and the reader must agree on the element
 * type.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SayListEntity implements Parcelable {
    private List<SayEntity> sayHello;

    public SayListEntity() {
    }

    public List<SayEntity> getSayHello() {
        return sayHello;
    }

    public void setSayHello(List<SayEntity> sayHello) {
        this.sayHello = sayHello;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.sayHello);
    }

    protected SayListEntity(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers of getSayHello may see null.
        this.sayHello = in.createTypedArrayList(SayEntity.CREATOR);
    }

    public static final Parcelable.Creator<SayListEntity> CREATOR = new Parcelable.Creator<SayListEntity>() {
        @Override
        public SayListEntity createFromParcel(Parcel source) {
            return new SayListEntity(source);
        }

        @Override
        public SayListEntity[] newArray(int size) {
            return new SayListEntity[size];
        }
    };
}
