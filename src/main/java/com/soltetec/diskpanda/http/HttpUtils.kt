/*
 * Holds the two helpers every request builder uses. addCommonParams fills a field map in place,
 * and encodeBody turns the serialised map into the text that is sent. Both are static, so Java
 * callers use them without an instance.
 */
package com.soltetec.diskpanda.http

import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * How a request's fields travel: the fields are one JSON object, and encodeBody turns that JSON
 * into the text that is sent (the whole body of a plain call, or the "data" part of an upload).
 * The encoding is URL encoding in UTF-8, so the server (and CacheInterceptor) get the JSON back
 * with a URL decode.
 */
object HttpUtils {

    @JvmStatic
    fun encodeBody(json: String): String {
        // Plain calls and uploads both go through here, so changing this changes the wire format
        // for both.
        return toURLEncoded(json)
    }

    /**
     * URL-encodes text in UTF-8 for use in a query or form value; null gives "".
     */
    @JvmStatic
    fun toURLEncoded(text: String?): String {
        // Empty text returns "" just as null does, without calling the encoder.
        if (text.isNullOrEmpty()) {
            return ""
        }
        return try {
            // This is form encoding, so a space becomes "+" rather than "%20"; "a b" is sent as
            // "a+b".
            URLEncoder.encode(text, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The fields every module call carries besides its own: client version and platform, the
     * device id and language, and the signed-in user's ids and login token (by which the server
     * tells one login from another). A uid already in the map is kept, so a caller may ask on
     * behalf of another user; the other keys are written over.
     */
    @JvmStatic
    fun addCommonParams(params: MutableMap<String, Any>) {
        // With nobody signed in, userInfo is null and uid_org, uid and login_token are all sent as
        // "".
        val userInfo = UserDataHelper.getInstance().getUserInfo()
        params["app_version"] = "3.6"
        params["uid_org"] = userInfo?.uid_org ?: ""
        params["platform"] = "android"
        params["open_udid"] = DeviceUtils.getAndroidID()
        params["lang"] = MyApplication.deviceLang
        params["medium"] = "internationalWeb"
        params["env"] = "release"
        params["login_token"] = userInfo?.login_token ?: ""
        // Only uid is kept when already present; every other key above is overwritten on each
        // call.
        if (!params.containsKey("uid")) {
            params["uid"] = userInfo?.uid ?: ""
        }
    }
}
