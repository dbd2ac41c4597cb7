/*
 * An RxJava Function that hands its constructor state and each incoming item to
 * UploadManager.UploadPairFunctionTarget. The cancelled and result Ref boxes stay shared with
 * whoever created them, so values written into them are visible there.
 */
package com.soltetec.diskpanda.utils.upload

import android.net.Uri
import io.reactivex.functions.Function
import kotlin.Pair
import kotlin.jvm.internal.Ref

// Passes the captured upload state and the incoming Pair on to UploadManager.
class UploadPairFunction (
    private val cancelled: Ref.BooleanRef,
    private val result: Ref.ObjectRef<*>,
    private val manager: UploadManager,
    private val taskName: String,
    private val fileName: String,
    private val mimeType: String,
    private val path: String,
    private val folderId: String,
    private val uri: Uri,
    private val isResume: Boolean
    ) : Function<Any, Any> {
    override fun apply(t: Any) : Any {
        // Casting to Pair<*, *> only requires a Pair; any other input throws ClassCastException
        // before the target runs.
        return UploadManager.UploadPairFunctionTarget(
            cancelled,
            result,
            manager,
            taskName,
            fileName,
            mimeType,
            path,
            folderId,
            uri,
            isResume,
            t as Pair<*, *>)
    }

    }
