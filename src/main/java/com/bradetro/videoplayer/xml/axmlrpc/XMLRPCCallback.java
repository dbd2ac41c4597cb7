/*
 * Receives the outcome of one callAsync call on its worker thread, so UI work has to be posted to
 * the main thread.
 */
package com.bradetro.videoplayer.xml.axmlrpc;

/**
 * Result of an asynchronous call (XMLRPCClient.callAsync), delivered on the call's own
 * background thread. id is the number callAsync returned. Exactly one method is called, unless
 * the call was cancelled first.
 */
public interface XMLRPCCallback {

    /**
     * The call succeeded. Structs arrive as fastjson JSONObjects and arrays as JSONArrays, so
     * toString() gives JSON.
     */
    void onResponse(long id, Object result);

    void onError(long id, XMLRPCException error);

    /**
     * A fault sent back by the server arrives here; transport, HTTP and parsing failures go to
     * onError.
     */
    void onServerError(long id, XMLRPCServerException error);
}
