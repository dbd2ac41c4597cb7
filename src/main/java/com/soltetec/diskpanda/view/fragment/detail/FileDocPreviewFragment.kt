/*
 * Supplies the two page hooks of WebFilePreviewFragment for office documents. A downloaded copy
 * returns null, which makes the base class show its open-with-another-app message. A remote file's
 * address is wrapped in the viewer address.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.model.FilePreviewModel
import java.io.File
import java.net.URLEncoder

/**
 * Preview of an office document (Word and the like): the online Office viewer renders it from the
 * file's download address. A downloaded copy can't be rendered here, so it is offered to another
 * app instead.
 */
class FileDocPreviewFragment : WebFilePreviewFragment() {

    companion object {
        /**
         * The document's download address is appended to this prefix as the src query value.
         */
        private const val VIEWER = "https://view.officeapps.live.com/op/view.aspx?src="

        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            localPath: String?,
            local: Boolean
        ) = FileDocPreviewFragment().apply {
            // These keys must match the ones WebFilePreviewFragment reads in onViewCreated and
            // localFile.
            arguments = bundleOf(
                "data" to filePreviewModel,
                "shareFid" to shareFid,
                "fromUid" to fromUid,
                "path" to localPath,
                "isLocal" to local
            )
        }

        /** The bundle needs the keys of the other factory. */
        fun newInstance(bundle: Bundle?) = FileDocPreviewFragment().apply { arguments = bundle }
    }

    override fun localPageUrl(file: File): String? = null

    /**
     * The address is URL-encoded so its own ?, = and & stay inside the src value, e.g. a?x=1&y=2
     * becomes a%3Fx%3D1%26y%3D2.
     */
    override fun remotePageUrl(downloadUrl: String): String =
        VIEWER + URLEncoder.encode(downloadUrl, "UTF-8")
}
