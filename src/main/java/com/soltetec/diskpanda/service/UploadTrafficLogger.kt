/*
 * Ignores the received string and logs only the captured offset under the uploadTraffic tag.
 */
package com.soltetec.diskpanda.service

import com.soltetec.diskpanda.utils.LogUtils

internal class UploadTrafficLogger(
  private val offset: Long
) : (String?) -> Unit {
  override fun invoke(it: String?) {
    LogUtils.logD("uploadTraffic", "${offset}")
  }
}
