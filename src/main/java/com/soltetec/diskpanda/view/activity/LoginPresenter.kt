/*
 * Signs a user in with a Google token, and registers the account first when the server's login
 * reply carries code -1. The Rx chain runs in order: login (or a username lookup, registration,
 * user setting and a second login), then an optional avatar upload, then binding this device's
 * push token to the returned uid. An error at any step ends in the first subscribeTo callback,
 * which hides the loading view and shows a toast. Success hides it and passes the login result to
 * the view.
 */
package com.soltetec.diskpanda.view.activity

import androidx.lifecycle.LifecycleOwner

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.LoginResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.toMsg
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils

import io.reactivex.Observable

import java.util.HashMap

class LoginPresenter(lifecycleOwner: LifecycleOwner) : BasePresenter<LoginContract.View>(lifecycleOwner), LoginContract.Presenter {
    override fun doLogin(
        type: String?,
        idToken: String?,
        openid: String?,
        email: String?,
        username: String?,
        avatar: String?,
        countryCode: String?
    ) {
        // The first login keeps the response wrapper through rx2ResponseBody so its code can be
        // checked below, while the second login is unwrapped straight to the bean.
        HttpRequest.post("user_login_google")
            .param("type", type)
            .param("id_token", idToken)
            .param("email", email ?: "")
            .param("avatar", avatar ?: "")
            .param("device_name", DeviceUtils.getDeviceBrand())
            .param("device_model", DeviceUtils.getSystemModel())
            .param("receive", 1)
            .asRequest()
            .compose(RxUtils.rx2ResponseBody(LoginResponse::class.java))
            .flatMap {
                // If the wrapper is null, it!! throws and the exception travels down the chain as
                // an error. Code -1 takes the registration path. Any other code passes it.data on
                // unchanged, so no other code triggers a retry here.
                if (it!!.code == -1) {
                    // The reply is read as a plain map, and its "username" entry goes to
                    // registration. That entry is cast to String?, so a non-string value fails the
                    // chain.
                    HttpRequest.post("user_get_username")
                        .param("username", username)
                        .asRequest()
                        .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
                        .flatMap { map ->
                            HttpRequest.post("user_reg_google")
                                .param("type", type)
                                .param("id_token", idToken)
                                .param("username", map["username"] as String?)
                                .param("email", email)
                                .asRequest()
                                .compose(RxUtils.rxTranslateMsg())
                                .flatMap {
                                    //注册成功，自动登录
                                    Api.userSetting(countryCode).request().compose(RxUtils.rxTranslateMsg())
                                }
                                .flatMap {
                                    // Logs in again with the same token and device fields as the
                                    // first call. rxTranslate2Bean yields the bean itself, the
                                    // same type the other branch emits from it.data, so both
                                    // branches feed the avatar step alike.
                                    HttpRequest.post("user_login_google")
                                        .param("type", type)
                                        .param("id_token", idToken)
                                        .param("email", email ?: "")
                                        .param("avatar", avatar ?: "")
                                        .param("device_name", DeviceUtils.getDeviceBrand())
                                        .param("device_model", DeviceUtils.getSystemModel())
                                        .param("receive", 1)
                                        .asRequest()
                                        .compose(RxUtils.rxTranslate2Bean(LoginResponse::class.java))
                                        .map { res ->
                                            res
                                        }
                                }

                        }
                } else {
                    Observable.just(it.data)
                }

            }
            .flatMap { user ->
                if(user.user.avatar.isNullOrBlank() && !avatar.isNullOrBlank()){
                    // Uploads only when the server record has no avatar and the caller supplied
                    // one. For example, a blank server avatar plus a Google photo URL triggers the
                    // upload, while an existing server avatar skips it. A failed upload is
                    // absorbed by onErrorResumeNext, so login still succeeds with the unchanged
                    // user.
                    HttpRequest.post("user_update_avatar")
                        .param("upload_avatar", avatar)
                        .param("uid", user.user.uid)
                        .asRequest()
                        .toMsg()
                        .map {
                            // The local copy is patched so the view sees the new avatar without
                            // fetching the user again.
                            user.user.avatar = avatar
                            user
                        }
                        .onErrorResumeNext{ _: Throwable ->
                            Observable.just(user)
                        }
                }else{
                    Observable.just(user)
                }
            }

            .flatMap {login->
                // The user is stored only after this chain, so the new account's uid is given here.
                Api.bindDevice(MyApplication.firebaseToken,DeviceUtils.getDeviceBrand(), DeviceUtils.getSystemModel(), DeviceUtils.getSystemVersion())
                    .apply { put("uid", login.user.uid) }.request().map {
                        // The binding reply is discarded and the login result passes on. This step
                        // has no error fallback, so a failed binding fails the whole login.
                        login
                    }
            }
            .transform(mLifecycleOwner)
            .subscribeTo({
                // Errors from every step, registration and device binding included, arrive here,
                // so the loading view is hidden on both outcomes.
                view.hideLoadingView()
                ToastUtils.showShort("Login failed:${it.message}")
            }, onSubscribe = {
                view.showLoadingView()
            }) {
                view.hideLoadingView()
                // Reached only after the avatar and device binding steps have finished.
                view.loginSuccess(it)
            }
    }
}
