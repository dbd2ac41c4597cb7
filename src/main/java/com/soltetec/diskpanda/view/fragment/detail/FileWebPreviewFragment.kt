/*
 * Fills in WebFilePreviewFragment's hooks for HTML files. A downloaded copy is loaded through a
 * file URI, which the base class's allowFileAccess setting lets the web view open. A remote file
 * loads straight from its download address.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.model.FilePreviewModel
import java.io.File

/**
 * Preview of a web page file (html): the page itself is shown, from the device when downloaded,
 * otherwise from its download address.
 */
class FileWebPreviewFragment : WebFilePreviewFragment() {

    companion object {
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            localPath: String?,
            local: Boolean
        ) = FileWebPreviewFragment().apply {
            // These keys must match the ones the base class reads.
            arguments = bundleOf(
                "data" to filePreviewModel,
                "shareFid" to shareFid,
                "fromUid" to fromUid,
                "path" to localPath,
                "isLocal" to local
            )
        }

        /** The bundle needs the keys of the other factory. */
        fun newInstance(bundle: Bundle?) = FileWebPreviewFragment().apply { arguments = bundle }
    }

    /**
     * Never returns null, so a downloaded HTML file is always shown in place and never offered to
     * another app.
     */
    override fun localPageUrl(file: File): String = Uri.fromFile(file).toString()

    override fun remotePageUrl(downloadUrl: String): String = downloadUrl
}
