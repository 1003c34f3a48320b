/*
 * Holds a comment and its loaded replies as a tree node that also carries list row state.
 * setReplylist links each reply back to its parent and records how many replies came first.
 * needShowExpand, needShowCollapsed and removeChild then compare the current reply count against
 * the total and against that first count. From this they decide which control the last reply row
 * shows and how far to fold back. Only the non-m* fields are parceled: on unparcel, setReplylist
 * restores the parent links and first count, and the other m* fields start at their defaults.
 */
package com.dorlenia.xilove.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * A comment on a dynamic, or a reply to one (replylist, replys = total count); the m* members are list state.
 */
public class DynamicCommentBean implements Parcelable {

    private String id;
    private String commentid;
    private String uid;
    private String content;
    private String datetime;
    private String likes;
    private int islike;
    private String length;
    private String voice;
    /**
     * Total reply count, which can exceed replylist's size when only some replies are loaded.
     */
    private int replys;
    private List<DynamicCommentBean> replylist;
    private UserEntity userinfo;
    private boolean mParentNode;
    private DynamicCommentBean mParentNodeBean;
    /**
     * Starts at 1 and is not parceled, so an unparceled comment is back at 1.
     */
    private int mChildPage = 1;
    private int mPosition;
    private boolean mVoicePlaying;
    /**
     * Size of replylist when it was last set. Later additions to the same list do not change it,
     * which lets removeChild and needShowCollapsed tell loaded extras from the first replies.
     */
    private int mFirstReplyCount;

    public DynamicCommentBean() {
    }

    protected DynamicCommentBean(Parcel in) {
        id = in.readString();
        commentid = in.readString();
        uid = in.readString();
        content = in.readString();
        datetime = in.readString();
        likes = in.readString();
        islike = in.readInt();
        length = in.readString();
        voice = in.readString();
        replys = in.readInt();
        // Goes through the setter rather than a plain assignment, so replies read from the parcel
        // get their parent link and the first count is set.
        setReplylist(in.createTypedArrayList(DynamicCommentBean.CREATOR));
        userinfo = in.readParcelable(UserEntity.class.getClassLoader());
    }

    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel in) {
            return new DynamicCommentBean(in);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    public List<DynamicCommentBean> getReplylist() {
        return replylist;
    }

    public UserEntity getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserEntity userinfo) {
        this.userinfo = userinfo;
    }

    public boolean ismParentNode() {
        return mParentNode;
    }

    public void setmParentNode(boolean mParentNode) {
        this.mParentNode = mParentNode;
    }

    public DynamicCommentBean getmParentNodeBean() {
        return mParentNodeBean;
    }

    public void setmParentNodeBean(DynamicCommentBean mParentNodeBean) {
        this.mParentNodeBean = mParentNodeBean;
    }

    public int getmChildPage() {
        return mChildPage;
    }

    public void setmChildPage(int mChildPage) {
        this.mChildPage = mChildPage;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public boolean ismVoicePlaying() {
        return mVoicePlaying;
    }

    public void setmVoicePlaying(boolean mVoicePlaying) {
        this.mVoicePlaying = mVoicePlaying;
    }

    /**
     * Also keeps how many replies came with the comment, the ones removeChild keeps, and links each reply to this
     * comment (the reply rows find their parent through it).
     */
    public void setReplylist(List<DynamicCommentBean> replylist) {
        this.replylist = replylist;
        // A null list counts as zero first replies.
        mFirstReplyCount = replylist == null ? 0 : replylist.size();
        if (replylist != null) {
            for (DynamicCommentBean reply : replylist) {
                // Overwrites any earlier parent link, so a reply placed under two comments keeps
                // only the last one.
                reply.setmParentNodeBean(this);
            }
        }
    }

    /** A voice comment carries its voice url. */
    public boolean isVoice() {
        return !TextUtils.isEmpty(voice);
    }

    /** This reply is the last one shown under parent and the parent has more replies than are loaded. */
    public boolean needShowExpand(DynamicCommentBean parent) {
        // Example: with replys 5 and two replies loaded, the second reply shows expand since 2 <
        // 5; once all five are loaded it no longer does.
        return isLastReplyOf(parent) && parent.replylist.size() < parent.replys;
    }

    /** This reply is the last one shown under parent and more replies than the first ones are loaded. */
    public boolean needShowCollapsed(DynamicCommentBean parent) {
        // Example: two replies came first and three more are added, making five. The fifth shows
        // collapse because 5 > 2; after removeChild only two remain and it stops.
        return isLastReplyOf(parent) && parent.replylist.size() > parent.mFirstReplyCount;
    }

    /** Folds the replies back to the ones that came with the comment. */
    public void removeChild() {
        if (replylist != null) {
            // Trims from the end, so the replies added after the first ones are the ones dropped.
            // A list already at or below the first count is untouched.
            while (replylist.size() > mFirstReplyCount) {
                replylist.remove(replylist.size() - 1);
            }
        }
    }

    private boolean isLastReplyOf(DynamicCommentBean parent) {
        // Identity, not equals, decides which reply is last. A null parent or an empty list
        // returns false, so neither control is shown.
        return parent != null && parent.replylist != null && !parent.replylist.isEmpty()
                && parent.replylist.get(parent.replylist.size() - 1) == this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(commentid);
        dest.writeString(uid);
        dest.writeString(content);
        dest.writeString(datetime);
        dest.writeString(likes);
        dest.writeInt(islike);
        dest.writeString(length);
        dest.writeString(voice);
        dest.writeInt(replys);
        // Replies are written nested, with their own fields but without their m* state.
        dest.writeTypedList(replylist);
        dest.writeParcelable(userinfo, flags);
    }
}
