/*
 * A plain bean whose getters and setters let it be filled and read field by field; code holds the
 * encoding names.
 */
package com.bradetro.videoplayer.model;

import java.util.List;

/**
 * A language and the text encodings a subtitle in it may use, from the server's
 * "subtitle_encoding_list".
 */
public class EncodeModel {
    private String language;
    /**
     * Null until set; setCode stores the caller's list itself, not a copy.
     */
    private List<String> code;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getCode() {
        return code;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }
}
