/*
 * Holds one user's info as a raw JSON string, together with a uid, a main-account flag and a
 * nullable Long id. The constructors differ only in whether id is supplied, and without it id
 * stays null. isMainAccount and getMainAccount return the same field.
 */
package com.soltetec.diskpanda.model;

// 用于存储用户信息JSON串
public class UserInfoJson {

    /**
     * A boxed Long, so an unassigned id stays null and is distinct from 0.
     */
    private Long id;
    private String infoJson;
    private boolean mainAccount;
    private String uid;

    public UserInfoJson(String infoJson, boolean mainAccount, String uid) {
        this.infoJson = infoJson;
        this.mainAccount = mainAccount;
        this.uid = uid;
    }

    public UserInfoJson(Long id, String infoJson, boolean mainAccount, String uid) {
        this.id = id;
        this.infoJson = infoJson;
        this.mainAccount = mainAccount;
        this.uid = uid;
    }

    public UserInfoJson() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public boolean isMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(boolean mainAccount) {
        this.mainAccount = mainAccount;
    }

    /**
     * Duplicates isMainAccount; both accessors read the same field, so either name gives the same
     * result.
     */
    public boolean getMainAccount() {
        return mainAccount;
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
