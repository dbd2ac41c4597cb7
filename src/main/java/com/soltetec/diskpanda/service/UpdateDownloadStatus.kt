/*
 * Sets a download's record, looked up by fid, to status 6 via DownloadFileHelper. The task tag
 * must be a String, or the cast throws; tag 3 may be absent.
 */
package com.soltetec.diskpanda.service

import com.liulishuo.okdownload.DownloadTask
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper

internal fun updateDownloadStatus(task: DownloadTask) {
  DownloadFileHelper.instance.updateStatusByFid(
      task.tag as String,
      task.getTag(3) as? String,
      6
      )
}
