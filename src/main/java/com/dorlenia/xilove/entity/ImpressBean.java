/*
 * Plain mutable holder of one tag's name, colour string and picked flag, read and written through
 * getters and setters.
 */
package com.dorlenia.xilove.entity;

/**
 * An impression tag: name, colour and whether it is picked.
 */
public class ImpressBean {

    private String name;
    private String colour;
    /**
     * Starts false, so a new tag is unpicked.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
