/*
 * Lets code read code and msg from BaseResponse and BaseNestedListResponse alike.
 */
package com.soltetec.diskpanda.model;

/**
 * What every API answer carries: code (1 means success) and msg.
 */
public interface Response {

    int getCode();

    String getMsg();
}
