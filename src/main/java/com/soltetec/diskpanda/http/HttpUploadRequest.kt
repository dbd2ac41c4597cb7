/*
 * Gathers fields in a map, plus an optional file, and builds the multipart request only in
 * executeUploadObservable. Common fields and expired_date are written into the map at that moment,
 * over any caller values except uid, so addParam cannot replace them.
 */
package com.soltetec.diskpanda.http

import com.alibaba.fastjson.JSONObject

import io.reactivex.Observable

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * A module call that sends one file with its fields: addBaseParams names the module and the file,
 * addParam adds fields, executeUploadObservable posts them to API.BASE_URL as a multipart body
 * ("data" = HttpUtils.encodeBody(JSON of the fields), "appid", and the file under fileKey), in the
 * same form as HttpMultiUploadRequest.
 */
class HttpUploadRequest {

    private val params = HashMap<String, Any>()
    /**
     * Stays null until addBaseParams sets it; while it is null, the upload carries the fields
     * only.
     */
    private var file: File? = null
    private var fileType: String = "application/octet-stream"
    private var fileKey: String = "file"

    /**
     * A null file sends the fields only.
     */
    fun addBaseParams(
        module: String,
        type: String = "application/octet-stream",
        file: File?,
        fileKey: String = "file"
    ): HttpUploadRequest {
        params["module"] = module
        this.fileType = type
        this.file = file
        this.fileKey = fileKey
        return this
    }

    /** Sets a field; null removes it. */
    fun addParam(key: String, value: Any?): HttpUploadRequest {
        if (value == null) {
            params.remove(key)
        } else {
            params[key] = value
        }
        return this
    }

    fun executeUploadObservable(): Observable<String> {
        val parts = ArrayList<MultipartBody.Part>()
        // The property is copied to a local so that the null check smart-casts it.
        val upload = file
        if (upload != null) {
            // The body reads the file when the request is sent, so it must still exist then.
            val body = upload.asRequestBody(fileType.toMediaTypeOrNull())
            val name = try {
                // The file name is URL-encoded so non-ASCII names survive in the part header. A
                // space becomes "+", so "my song.mp3" is sent as "my+song.mp3".
                URLEncoder.encode(upload.name, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                upload.name
            }
            parts.add(MultipartBody.Part.createFormData(fileKey, name, body))
        }
        // The same fixed appid string goes with every upload.
        return Http.getService().uploadFiles(API.BASE_URL, buildData(), "com.topspeed.febbox", parts)
    }

    private fun buildData(): String {
        // buildData changes params itself, so calling execute again rewrites these keys with fresh
        // values.
        HttpUtils.addCommonParams(params)
        // seconds since epoch, 12 hours from now, as HttpMultiUploadRequest sends it
        params["expired_date"] = System.currentTimeMillis() / 1000 + 12 * 60 * 60
        return HttpUtils.encodeBody(JSONObject.toJSONString(params))
    }
}
