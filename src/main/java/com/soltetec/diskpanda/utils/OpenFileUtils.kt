/*
 * Opens a file through a chooser of apps that handle its MIME type, and shows a toast when the
 * file is missing or no app matches.
 */
package com.soltetec.diskpanda.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.tool.Utils
import java.io.File
import java.util.Locale

object OpenFileUtils {

    /** Opens a local file in another app chosen by its MIME type (from the extension). */
    fun openFile(context: Context?, file: File?) {
        if (file == null || !file.exists()) {
            ToastUtils.showShort("Open failed:file is not exist")
            return
        }
        // Without a context, the application context is used, and it needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        val ctx = context ?: Utils.getApp()
        val extension = FileUtils.getFileExtension(file).lowercase(Locale.ROOT)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(IntentUtils.uriForFile(file), mime)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // The chooser is the intent that actually gets started, so it needs the new-task flag
            // as well.
            ctx.startActivity(Intent.createChooser(intent, file.name).apply {
                if (ctx !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("No app can open this file")
        }
    }
}
