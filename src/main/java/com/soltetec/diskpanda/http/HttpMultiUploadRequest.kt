/*
 * Builds a multipart file upload: chained setters put form values into a map and queue files in a
 * list, then request or executeUploadObservable turns each queued file into a form part and sends
 * the parts with the encoded map. Both send paths call buildData, which writes shared fields into
 * that same map, so the map changes on every send.
 */
package com.soltetec.diskpanda.http

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper

import io.reactivex.Observable

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import kotlin.Triple

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call

class HttpMultiUploadRequest(private var data: HashMap<String, Any?> = hashMapOf()) {

    private var mLifecycleOwner: LifecycleOwner? = null
    /**
     * Each entry holds the media type, the file and the form field name, in that order.
     */
    private val uploadFiles = ArrayList<Triple<String, File, String>>()


    fun addParams(param: HashMap<String, Any?>): HttpMultiUploadRequest {
        // This replaces the whole map instead of merging into it, so values set earlier are
        // dropped, and later addParam calls write into the caller's map.
        data = param
        return this
    }

    fun addParam(key:String, value: Any?): HttpMultiUploadRequest {
        data[key] = value
        return this
    }

    fun addModule(module:String):HttpMultiUploadRequest{
        data["module"] = module
        return this
    }

    fun addUploadFile(type: String = "text/plain", file: File, formName: String = "file"): HttpMultiUploadRequest {
        uploadFiles.add(Triple(type, file, formName))
        return this
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner): HttpMultiUploadRequest {
        mLifecycleOwner = lifecycleOwner
        return this
    }


    fun request(): Call<String>  {
        val list: MutableList<MultipartBody.Part?> = ArrayList()
        // One part is made per queued file, in the order the files were added.
        for (triple in uploadFiles) {
            var part: MultipartBody.Part? = null
            val body: RequestBody = triple.second.asRequestBody(
                triple.first.toMediaTypeOrNull()
            )
            try {
                // The file name is URL-encoded before it is sent, so "my photo.jpg" goes out as
                // "my+photo.jpg".
                part = MultipartBody.Part.createFormData(
                    triple.third,
                    URLEncoder.encode(triple.second.name, "UTF-8"),
                    body
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            list.add(part)
        }
        // The returned Call has not run yet; the caller must execute or enqueue it.
        val call: Call<String>  = Http.getService().callUploadFiles(API.BASE_URL, buildData(), "com.topspeed.febbox", list)
        return call
    }


    fun executeUploadObservable(): Observable<String> {
        val list: MutableList<MultipartBody.Part?> = ArrayList()
        for (triple in uploadFiles) {
            var part: MultipartBody.Part? = null
            val body: RequestBody = triple.second.asRequestBody(
                triple.first.toMediaTypeOrNull()
            )
            try {
                part = MultipartBody.Part.createFormData(
                    triple.third,
                    URLEncoder.encode(triple.second.name, "UTF-8"),
                    body
                )
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            list.add(part)
        }
        val observable: Observable<String> = Http.getService().uploadFiles(API.BASE_URL, buildData(), "com.topspeed.febbox", list)
        return observable
    }


    /**
     * Fixed fields overwrite any caller values under the same keys. The only exception is uid,
     * which keeps the caller's value when one is present.
     */
    private fun buildData(): String{
        data["app_version"] = "3.6"
        data["uid_org"] = UserDataHelper.getInstance().getUserInfo()?.uid_org ?: ""
        data["platform"] = "android"
        data["open_udid"] = DeviceUtils.getAndroidID()
        data["lang"] = MyApplication.getDeviceLang()
        data["medium"] = "internationalWeb"

        // seconds since epoch, 12 hours from now
        val expiredDate = System.currentTimeMillis() / 1000 + 12 * 60 * 60
        // For example, at 1,700,000,000 seconds the value is 1,700,043,200.
        data["expired_date"] = expiredDate
        if (!data.containsKey("uid")) {
            data["uid"] = UserDataHelper.getInstance().getUserInfo()?.uid ?: ""
        }
        data["env"] = "release"
        // The map is turned into JSON and passed through HttpUtils.encodeBody, and the result is
        // sent as a single string argument.
        return HttpUtils.encodeBody(JSONObject.toJSONString(data))
    }

}
