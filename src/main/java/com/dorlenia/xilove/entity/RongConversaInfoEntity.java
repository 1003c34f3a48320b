/*
 * Mutable holder of one call's data: caller uid, callee touid, an int type and status, and the
 * end-of-call length, gift and total, which are kept as strings.
 */
package com.dorlenia.xilove.entity;

/**
 * A call: who called whom, its type and status (0 still open) and, at its end, length, gifts and total income.
 */
public class RongConversaInfoEntity {

    private String uid;
    private String touid;
    private int type;
    /**
     * The int defaults to 0, so a new instance reads as an open call until setStatus is called.
     */
    private int status;
    /**
     * Strings, not numbers; a caller doing sums with these three must parse them first.
     */
    private String length;
    private String gift;
    private String total;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
