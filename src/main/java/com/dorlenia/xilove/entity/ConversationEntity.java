/*
 * Plain holder for one page of conversation rows, the sequence value for the next request and an
 * end flag; the setters store the given list itself, not a copy.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * One page of IM conversations and where the next page starts.
 */
public class ConversationEntity {

    /**
     * May be null while unset.
     */
    private List<ImUserBean> list;
    private long nextSeq;
    private boolean finished;

    public List<ImUserBean> getList() {
        return list;
    }

    public void setList(List<ImUserBean> list) {
        this.list = list;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public void setNextSeq(long nextSeq) {
        this.nextSeq = nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
