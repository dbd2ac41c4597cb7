/*
 * Works out and clears the app's on-disk cache for the settings screen, and publishes the size as
 * display text through an observable field. calcCacheSize adds up file lengths on the IO
 * dispatcher, then sets the text back in the launching coroutine. clearCache wipes the same
 * folders, a further cache directory and PrefsUtils, and wraps that work in the loading view. Both
 * run in viewModelScope, so their work is cancelled when the view model is cleared.
 */
package com.soltetec.diskpanda.view.activity.setting

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import com.android.read.utils.PrefsUtils
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.BaseObservableViewModel
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingViewModel : BaseObservableViewModel() {
    val userInfo = UserInfoLiveData.get()
    val cacheSize = ObservableField<String>()

    fun calcCacheSize() {
        viewModelScope.launch {
            val size = withContext(Dispatchers.IO) {
                var size = 0L
                // Glide's disk cache folder inside the app cache dir
                val dir =
                    MyApplication.context.cacheDir.path + File.separator + "image_manager_disk_cache"
                // Only the folder's direct children are counted: a subfolder adds its own
                // length(), not its contents. listFiles() gives null for a missing folder, so that
                // case adds 0.
                File(dir).listFiles()?.forEach {
                    size += it.length()
                }
                // Every file under the download folder is summed, and a missing path adds 0.
                File(Constant.DOWNLOAD_CACHE).walkTopDown().filter { it.isFile }.forEach {
                    size += it.length()
                }
                size
            }
            // An empty total shows blank text rather than a formatted zero.
            if (size == 0L) {
                cacheSize.set("")
            } else {
                cacheSize.set(FileUtils.byte2FitMemorySize(size))
            }
        }
    }

    fun clearCache() {
        viewModelScope.launch {
            showLoadingView()
            withContext(Dispatchers.IO) {
                Glide.get(MyApplication.context).clearDiskCache()
                FileUtils.deleteAllInDir(File(Constant.DOWNLOAD_CACHE))
                FileUtils.deleteAllInDir(File(Constant.DIR_CACHE))

                PrefsUtils.getInstance().removeAll()
            }
            hideLoadingView()
            // The size is blanked straight away instead of being recomputed through calcCacheSize.
            cacheSize.set("")
        }
    }


}
