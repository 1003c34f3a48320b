package com.dorlenia.xilove.entity;

/**
 * Envelope of every v2 API reply, {code, msg, data}; HttpEntityCallBack parses the body into it.
 */
public class BaseEntity<T> {

    /**
     * T is fixed by each caller. Until set, code is 0 and data is null.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
