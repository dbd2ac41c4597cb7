/*
 * Implements Response for answers whose data is a map of JSON text; callers check getCode, then
 * pick a list string by name from getData and parse it themselves.
 */
package com.soltetec.diskpanda.model;

import java.util.HashMap;

/**
 * An answer whose data is an object holding a list under a name:
 * {"code":1,"msg":"","data":{"list":[...]}}. Values of data are kept as JSON text, so the list is
 * read with data.get(name) and parsed to its item type by the caller.
 */
public class BaseNestedListResponse implements Response {

    private int code;
    private String msg;
    /**
     * Starts as an empty map, so getData is not null unless setData(null) was called.
     */
    private HashMap<String, String> data = new HashMap<>();

    public BaseNestedListResponse() {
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

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
