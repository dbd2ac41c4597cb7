/*
 * Checked exception for a failed XML-RPC call; the three constructors hand a message, a cause or
 * both straight to Exception.
 */
package com.bradetro.videoplayer.xml.axmlrpc;

/**
 * A call could not be made or its answer could not be read: network, HTTP or XML problems.
 */
public class XMLRPCException extends Exception {

    public XMLRPCException(String message) {
        super(message);
    }

    public XMLRPCException(String message, Throwable cause) {
        super(message, cause);
    }

    public XMLRPCException(Throwable cause) {
        super(cause);
    }
}
