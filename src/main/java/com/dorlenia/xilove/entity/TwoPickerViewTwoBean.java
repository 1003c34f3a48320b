package com.dorlenia.xilove.entity;

/**
 * A second-level item of the two-level pickers.
 */
public class TwoPickerViewTwoBean {

    /**
     * toString returns this name unchanged, so changing it changes the text the wheel shows.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The wheel shows an item by its text. */
    @Override
    public String toString() {
        return name;
    }
}
