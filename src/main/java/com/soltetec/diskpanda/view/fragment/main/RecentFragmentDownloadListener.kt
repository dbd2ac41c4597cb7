/*
 * Implements every DownloadService.DownloadListener callback with an empty body, so waiting,
 * progress, pause, completion, failure, deletion and start events reach it and are ignored.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.service.DownloadService

internal class RecentFragmentDownloadListener : DownloadService.DownloadListener {


    override fun onWaiting(fid: String) {
    }

    override fun onFailed(fid: String, msg: String) {
    }

    override fun onProgress(fid: String, downloadSize: Long, totalSize: Long, speed: String) {
    }

    override fun onComplete(fid: String) {
    }

    override fun onPause(fid: String) {
    }

    override fun onDelete(fid: String) {
    }

    override fun onStart(fid: String, path: String) {
    }

    override fun onStartLoading(fid: String) {
    }
}
