/*
 * Groups a list of VipInfoEntity rules, a list of VipLegeEntity privileges and one Vip object for
 * Parcel transfer. writeToParcel emits rule, privilegeList, then vip. The Parcel constructor reads
 * them in that order, using each element type's CREATOR for the lists and Vip's class loader for
 * the single object.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VipRuleEntity implements Parcelable {
    private List<VipInfoEntity> rule;
    private List<VipLegeEntity> privilegeList;
    private Vip vip;

    public VipRuleEntity() {
    }

    public List<VipLegeEntity> getPrivilegeList() {
        return privilegeList;
    }

    public void setPrivilegeList(List<VipLegeEntity> privilegeList) {
        this.privilegeList = privilegeList;
    }

    public List<VipInfoEntity> getRule() {
        return rule;
    }

    public void setRule(List<VipInfoEntity> rule) {
        this.rule = rule;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.rule);
        dest.writeTypedList(this.privilegeList);
        // writeParcelable stores Vip's class name, then calls Vip.writeToParcel, which writes
        // isVip and endTime.
        dest.writeParcelable(this.vip, flags);
    }

    protected VipRuleEntity(Parcel in) {
        // Each list comes back as an ArrayList, or as null when a null list was written.
        this.rule = in.createTypedArrayList(VipInfoEntity.CREATOR);
        this.privilegeList = in.createTypedArrayList(VipLegeEntity.CREATOR);
        this.vip = in.readParcelable(Vip.class.getClassLoader());
    }

    public static final Parcelable.Creator<VipRuleEntity> CREATOR = new Parcelable.Creator<VipRuleEntity>() {
        @Override
        public VipRuleEntity createFromParcel(Parcel source) {
            return new VipRuleEntity(source);
        }

        @Override
        public VipRuleEntity[] newArray(int size) {
            return new VipRuleEntity[size];
        }
    };
}
