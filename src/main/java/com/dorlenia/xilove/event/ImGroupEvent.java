/*
 * Carries a group id and whether the user joined or left that group, as TYPE_JOIN or TYPE_EXIT.
 */
package com.dorlenia.xilove.event;

public class ImGroupEvent {
    public static final int TYPE_JOIN = 1;
    public static final int TYPE_EXIT = 2;

    private String mGroupId;
    private int mType;

    /**
     * type is stored as given; nothing checks that it is one of the two constants.
     */
    public ImGroupEvent(String groupId, int type) {
        this.mGroupId = groupId;
        this.mType = type;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public int getType() {
        return mType;
    }
}
