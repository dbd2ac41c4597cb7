/*
 * Reaches private OkDownload members through Java reflection. Each member is looked up by name on
 * every call, and its access check is lifted before it is read, invoked or written. A name absent
 * from the library class makes the lookup throw NoSuchMethodException or NoSuchFieldException at
 * the call site. updateProgressRecord copies a task's breakpoint totals into its stored download
 * record.
 */
package com.soltetec.diskpanda.service

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper

/*
 * Members that DownloadService uses on OkDownload classes which the served okdownload 1.0.7 keeps
 * private: the running count and limit of the dispatcher, and a new url for a task and its
 * breakpoint info (a download link that expired is swapped for a fresh one).
 */

/** The asynchronous downloads now running (calls canceled in flight are not counted). */
val DownloadDispatcher.currentRunningCount: Int
    get() {
        val method = DownloadDispatcher::class.java.getDeclaredMethod("runningAsyncSize")
        method.isAccessible = true
        // invoke returns a boxed Integer, which is cast back to Int.
        return method.invoke(this) as Int
    }

/** The most downloads the dispatcher runs at once (set by DownloadDispatcher.setMaxParallelRunningCount). */
fun DownloadDispatcher.getMaxParallelRunningCount(): Int {
    val field = DownloadDispatcher::class.java.getDeclaredField("maxParallelRunningCount")
    field.isAccessible = true
    return field.getInt(this)
}

/** Points the task at [url]. */
fun DownloadTask.setUrl(url: String) {
    val field = DownloadTask::class.java.getDeclaredField("url")
    field.isAccessible = true
    field.set(this, url)
}

/** Points the breakpoint info at [url], so a resumed download reads from it. */
fun BreakpointInfo.setUrl(url: String) {
    val field = BreakpointInfo::class.java.getDeclaredField("url")
    field.isAccessible = true
    field.set(this, url)
}

/**
 * Writes the task's downloaded and total bytes into its download record (found by the task's fid
 * tag and its PATH tag), so the list shows the progress after a restart.
 */
fun updateProgressRecord(task: DownloadTask) {
    // A task whose tag is not a String, or that has no breakpoint info yet, is skipped. A missing
    // PATH tag passes null to the lookup.
    val fid = task.tag as? String ?: return
    val info = task.info ?: return
    val path = task.getTag(DownloadService.PATH) as? String
    val helper = DownloadFileHelper.getInstance()
    helper.findDownloadByFidPath(fid, path)?.let {
        // totalLength is the full size and totalOffset the bytes written so far. For example, 40
        // MB done of 100 MB stores size 100 MB and downloadSize 40 MB.
        it.size = info.totalLength
        it.downloadSize = info.totalOffset
        helper.updateByIds(listOf(it))
    }
}
