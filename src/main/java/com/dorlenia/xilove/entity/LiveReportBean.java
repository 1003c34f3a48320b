/*
 * Mutable pair of a reason's name and picked flag; checked starts false, so a new reason is
 * unpicked until setChecked(true) is called.
 */
package com.dorlenia.xilove.entity;

/**
 * A report reason and whether it is picked.
 */
public class LiveReportBean {

    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
