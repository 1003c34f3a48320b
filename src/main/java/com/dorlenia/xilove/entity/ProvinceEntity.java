/*
 * Wraps a list of SetProfileProvinceBean so it can travel through a Parcel. Unlike the typed lists
 * elsewhere, it uses writeList and readList, which write and read each element as a tagged value
 * through writeValue and readValue.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity implements Parcelable {

    private List<SetProfileProvinceBean> provinces;

    public ProvinceEntity() {
    }

    public List<SetProfileProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<SetProfileProvinceBean> provinces) {
        this.provinces = provinces;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.provinces);
    }

    /**
     * Starts from a new empty ArrayList and lets readList fill it, so a list that was null when
     * written comes back empty rather than null.
     */
    protected ProvinceEntity(Parcel in) {
        this.provinces = new ArrayList<SetProfileProvinceBean>();
        in.readList(this.provinces, SetProfileProvinceBean.class.getClassLoader());
    }

    public static final Creator<ProvinceEntity> CREATOR = new Creator<ProvinceEntity>() {
        @Override
        public ProvinceEntity createFromParcel(Parcel source) {
            return new ProvinceEntity(source);
        }

        @Override
        public ProvinceEntity[] newArray(int size) {
            return new ProvinceEntity[size];
        }
    };
}
