/*
 * Generic envelope implementing Response: callers check getCode against 1 and then read getData as
 * T, which the parser fills from the data field.
 */
package com.soltetec.diskpanda.model;

/**
 * The API's answer envelope: {"code":1,"msg":"...","data":...}. code 1 is success; data is the
 * module's payload, parsed by fastjson as T.
 */
public class BaseResponse<T> implements Response {

    private int code;
    private String msg;
    /**
     * Null when the answer carries no data, and on a freshly built object.
     */
    private T data;

    public BaseResponse() {
    }

    @Override
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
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
