/*
 * Pairs a comments string with a list of DynamicCommentBean items and carries both through a
 * Parcel, the string first and the list second.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DynamicCommentList implements Parcelable {

    /**
     * Kept as a String and never compared with commentlist; the two are set independently.
     */
    private String comments;
    private List<DynamicCommentBean> commentlist;

    public DynamicCommentList() {

    }

    /**
     * Reads the string before the list to match writeToParcel; the list is rebuilt item by item
     * with DynamicCommentBean.CREATOR, and a list written as null comes back as null.
     */
    protected DynamicCommentList(Parcel in) {
        comments = in.readString();
        commentlist = in.createTypedArrayList(DynamicCommentBean.CREATOR);
    }

    public static final Creator<DynamicCommentList> CREATOR = new Creator<DynamicCommentList>() {
        @Override
        public DynamicCommentList createFromParcel(Parcel in) {
            return new DynamicCommentList(in);
        }

        @Override
        public DynamicCommentList[] newArray(int size) {
            return new DynamicCommentList[size];
        }
    };

    public List<DynamicCommentBean> getCommentlist() {
        return commentlist;
    }

    public String getComments() {
        return comments;
    }

    public void setCommentlist(List<DynamicCommentBean> commentlist) {
        this.commentlist = commentlist;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comments);
        dest.writeTypedList(this.commentlist);
    }
}
