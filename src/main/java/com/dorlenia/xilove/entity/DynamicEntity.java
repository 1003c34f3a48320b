/*
 * Plain mutable holder for one dynamic, with no parceling and no logic. It carries content fields,
 * the author, counters, and state set on it while it is shown in a list. Setters store references
 * as given, so the thumbs list passed in is the same list the caller holds.
 */
package com.dorlenia.xilove.entity;

import java.util.ArrayList;

/**
 * A dynamic (moment): type 1 images, 2 video, 3 voice; the m* members are list and player state.
 */
public class DynamicEntity {

    private String id;
    private String uid;
    private String title;
    /**
     * Nothing here ties type to which media fields are set; callers decide which ones to read.
     */
    private int type;
    private ArrayList<String> thumbs;
    private String videoThumb;
    private String href;
    private String voice;
    /**
     * An int here, while the comment bean keeps its voice length as a String.
     */
    private int length;
    /**
     * likes and isLike are ints but comments is a String, so the comment count needs parsing
     * before any arithmetic.
     */
    private int likes;
    private int isLike;
    private String comments;
    private String datetime;
    /**
     * User details come as a UserEntity object, apart from the plain uid string.
     */
    private UserEntity userInfo;
    /**
     * State that callers keep on the object, separate from the content fields above.
     */
    private int mPosition;
    private boolean mVoicePlaying;
    /**
     * Both sizes are 0 until set, so a width-to-height ratio taken before both are set would
     * divide by zero.
     */
    private float mVideoWidth;
    private float mVideoHeight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(ArrayList<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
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

    public float getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(float mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public float getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(float mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }
}
