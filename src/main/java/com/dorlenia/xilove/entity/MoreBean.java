/*
 * Immutable menu entry pairing an action code, normally one of the ACTION constants though the
 * constructor does not check it, with a display name and an icon value, all fixed at construction
 * and read through getters.
 */
package com.dorlenia.xilove.entity;

public class MoreBean {
    public static final int  ACTION_CAMERA = 1;
    public static final int  ACTION_MIRROR = 2;
    public static final int  ACTION_BEAUTY = 3; //美颜
    private int mAction;
    private String mName;
    private int mIcon;

    public MoreBean(int action, String name, int icon) {
        this.mAction = action;
        this.mName = name;
        this.mIcon = icon;
    }

    public int getAction() {
        return mAction;
    }

    public int getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }
}
