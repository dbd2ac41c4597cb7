package com.umeng.message;

/** Stand-in for the Umeng push SDK's registration callback: only the members this app implements. */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
