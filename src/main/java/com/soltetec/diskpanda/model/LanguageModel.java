/*
 * Holds a language string, an optional full name and a selection flag as plain mutable state with
 * no validation.
 */
package com.soltetec.diskpanda.model;

public class LanguageModel {
    private String language;
    private String fullLanguage;
    private boolean select;

    public String getFullLanguage() {
        return fullLanguage;
    }

    public void setFullLanguage(String fullLanguage) {
        this.fullLanguage = fullLanguage;
    }

    /**
     * Across the four constructors, fullLanguage stays null when not passed, and select stays
     * false unless passed true. Only setLanguage, setFullLanguage and setSelect change the values
     * afterwards.
     */
    public LanguageModel(String language, String fullLanguage) {
        this.language = language;
        this.fullLanguage = fullLanguage;
    }

    public LanguageModel(String language, String fullLanguage, boolean select) {
        this.language = language;
        this.fullLanguage = fullLanguage;
        this.select = select;
    }

    public LanguageModel(String language) {
        this.language = language;
    }

    public LanguageModel(String language, boolean select) {
        this.language = language;
        this.select = select;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
