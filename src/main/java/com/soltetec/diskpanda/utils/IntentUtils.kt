/*
 * Builds intents that hand app files to other apps. uriForFile picks a content URI from the
 * FileProvider on Android 7.0 and later, and a plain file URI before that.
 */
package com.soltetec.diskpanda.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.soltetec.diskpanda.utils.tool.Utils
import java.io.File

object IntentUtils {

    /** The app's FileProvider authority (declared in the manifest). */
    internal fun fileProviderAuthority(): String = Utils.getApp().packageName + ".fileProvider"

    internal fun uriForFile(file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(Utils.getApp(), fileProviderAuthority(), file)
        } else {
            Uri.fromFile(file)
        }
    }

    /** An intent that installs the APK file. */
    fun getInstallAppIntent(file: File?, isNewTask: Boolean): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        if (file != null) {
            intent.setDataAndType(uriForFile(file), "application/vnd.android.package-archive")
            // This flag lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
