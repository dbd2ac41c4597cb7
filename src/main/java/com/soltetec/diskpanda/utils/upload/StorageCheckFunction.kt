/*
 * An RxJava Function that keeps upload arguments fixed at construction and forwards them, with
 * each item apply receives, to UploadManager.checkStorageAndQueue.
 */
package com.soltetec.diskpanda.utils.upload

import io.reactivex.functions.Function
import kotlin.Pair
import java.io.File

// Passes the captured upload arguments and the incoming Pair on to UploadManager.
class StorageCheckFunction(
    private val  remoteName: String,
    private val  localPath: String,
    private val  mimeType: String,
    private val  parentId: String,
    private val  isFolder: Boolean,
    private val  destination: String,
    private val manager: UploadManager,
    ) : Function<Any, Any> {
    override fun apply(t: Any) : Any {
       // A non-Pair input throws ClassCastException here; the Boolean and File type arguments are
       // erased, so they go unchecked.
       return UploadManager.checkStorageAndQueue(
            remoteName,
            localPath,
            mimeType,
            parentId,
            isFolder,
            destination,
            manager,
            t as Pair<Boolean, File>)
    }

    }
