/*
 * Plain mutable holder for one payment method row: an id, a display name, a thumbnail and a
 * selection flag, with no logic and no parceling.
 */
package com.dorlenia.xilove.entity;

/**
 * A payment method offered for a charge.
 */
public class CoinPayBean {

    private String id;
    private String name;
    private String thumb;
    /**
     * Set by callers; nothing here keeps just one method checked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
