/*
 * Carries a task-completion result: an int show type, an ornament made of material and type
 * strings, an avatar string and a list of SVGAImgBean replacements. writeToParcel writes the
 * fields in the order showType, ornament, replace, avatar, and the Parcel constructor reads them
 * back in exactly that order. This wire order differs from the declaration order. The nested
 * OrnamentEntity is itself Parcelable and is written inline through writeParcelable.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlenia.xilove.base.presenter.bean.SVGAImgBean;

import java.util.List;

public class TaskFinishEntity implements Parcelable {

    private int showType;
    private OrnamentEntity ornament;
    private String avatar;
    private List<SVGAImgBean> replace;

    public TaskFinishEntity() {
    }

    public String getAvatar() {
        return avatar;
    }

    public OrnamentEntity getOrnament() {
        return ornament;
    }

    public List<SVGAImgBean> getReplace() {
        return replace;
    }

    public int getShowType() {
        return showType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOrnament(OrnamentEntity ornament) {
        this.ornament = ornament;
    }

    public void setReplace(List<SVGAImgBean> replace) {
        this.replace = replace;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showType);
        // writeParcelable records the class name before the fields, so a null ornament is written
        // as a null marker and is read back as null.
        dest.writeParcelable(this.ornament, flags);
        dest.writeTypedList(this.replace);
        // The avatar is written last even though it is declared third, and the constructor reads
        // it last to match.
        dest.writeString(this.avatar);
    }

    protected TaskFinishEntity(Parcel in) {
        this.showType = in.readInt();
        // The OrnamentEntity class loader lets readParcelable find the nested class by the name
        // written in writeToParcel.
        this.ornament = in.readParcelable(OrnamentEntity.class.getClassLoader());
        this.replace = in.createTypedArrayList(SVGAImgBean.CREATOR);
        this.avatar = in.readString();
    }

    public static final Parcelable.Creator<TaskFinishEntity> CREATOR = new Parcelable.Creator<TaskFinishEntity>() {
        @Override
        public TaskFinishEntity createFromParcel(Parcel source) {
            return new TaskFinishEntity(source);
        }

        @Override
        public TaskFinishEntity[] newArray(int size) {
            return new TaskFinishEntity[size];
        }
    };

    /**
     * Nested Parcelable holding two strings, written and read as material first, then
     * ornamentType.
     */
    public static class OrnamentEntity implements Parcelable {

        private String material;
        private String ornamentType;
        public OrnamentEntity() {
        }

        public String getMaterial() {
            return material;
        }

        public String getOrnamentType() {
            return ornamentType;
        }

        public void setMaterial(String material) {
            this.material = material;
        }

        public void setOrnamentType(String ornamentType) {
            this.ornamentType = ornamentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.material);
            dest.writeString(this.ornamentType);
        }

        /**
         * Must read in the same order as writeToParcel. Both values are strings, so swapping these
         * lines would silently swap them without any error.
         */
        protected OrnamentEntity(Parcel in) {
            this.material = in.readString();
            this.ornamentType = in.readString();
        }

        public static final Parcelable.Creator<OrnamentEntity> CREATOR = new Parcelable.Creator<OrnamentEntity>() {
            @Override
            public OrnamentEntity createFromParcel(Parcel source) {
                return new OrnamentEntity(source);
            }

            @Override
            public OrnamentEntity[] newArray(int size) {
                return new OrnamentEntity[size];
            }
        };
    }

}
