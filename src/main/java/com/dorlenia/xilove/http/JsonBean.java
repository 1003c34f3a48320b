package com.dorlenia.xilove.http;

/**
 * Reply of the legacy phalapi API, {ret, msg, data: {code, msg, info[]}}; ret 200 means the service ran.
 */
public class JsonBean {

    /**
     * ret is the outer status, 200 meaning the service ran; data.code is the service's own result,
     * which callers check separately.
     */
    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The service's own answer: code 0 is success, each info entry one JSON value as text.
     */
    public static class Data {
        private int code;
        private String msg;
        /**
         * May be absent in a reply; HttpCallback hands an empty array on instead.
         */
        private String[] info;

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

        public String[] getInfo() {
            return info;
        }

        public void setInfo(String[] info) {
            this.info = info;
        }
    }
}
