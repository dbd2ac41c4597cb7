/*
 * Holds a login result as a token string and a UserInfoModel, each stored and returned unchanged
 * through a plain getter and setter pair.
 */
package com.soltetec.diskpanda.model;

public class LoginResponse {

    private String login_token;
    private UserInfoModel user;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public UserInfoModel getUser() {
        return user;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }
}
