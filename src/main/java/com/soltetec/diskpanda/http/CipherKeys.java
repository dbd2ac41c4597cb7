/*
 * Holds one 3DES key and its iv as strings. Both fields are final and set only by the constructor,
 * and neither is checked for length or null.
 */
package com.soltetec.diskpanda.http;

/**
 * A 3DES key and its CBC initialisation vector for CipherUtils. The key is padded with zero bytes
 * (or cut) to 24 bytes by CipherUtils; the iv must be 8 bytes.
 */
public class CipherKeys {

    private final String key;
    private final String iv;

    public CipherKeys(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
