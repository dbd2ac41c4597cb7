/*
 * A server fault for an XML-RPC call: the fault string becomes the exception message, and the
 * fault code is kept apart and read through getErrorNr.
 */
package com.bradetro.videoplayer.xml.axmlrpc;

/**
 * The server answered the call with a fault.
 */
public class XMLRPCServerException extends XMLRPCException {

    private final int errorNr;

    public XMLRPCServerException(String faultString, int errorNr) {
        super(faultString);
        this.errorNr = errorNr;
    }

    /**
     * The fault code the server sent.
     */
    public int getErrorNr() {
        return errorNr;
    }

    @Override
    public String getMessage() {
        // The code is appended to the text, so a fault "Not found" with code 404 reads "Not found
        // [404]".
        return super.getMessage() + " [" + errorNr + "]";
    }
}
