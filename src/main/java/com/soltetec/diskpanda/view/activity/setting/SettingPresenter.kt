/*
 * Runs the settings screen's cache work as RxJava streams bound to a lifecycle owner: each task
 * starts from a single dummy item, does its file work inside map, and reports back to the view
 * through the SettingContract callbacks.
 */
package com.soltetec.diskpanda.view.activity.setting

import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import java.io.File

class SettingPresenter(lifecycleOwner: LifecycleOwner) :
    BasePresenter<SettingContract.View>(lifecycleOwner),
    SettingContract.Presenter {

    override fun calcCacheSize() {
        subscribeTo(Observable.just("").map {
            val cachePath =
                MyApplication.getContext().cacheDir.path.toString() + File.separator + "image_manager_disk_cache"
            // Only direct children of the image cache and download cache folders are summed; a
            // missing folder makes listFiles return null and adds 0.
            var size = 0L
            File(cachePath).listFiles()?.forEach {
                size += it.length()
            }

            File(Constant.DOWNLOAD_CACHE).listFiles()?.forEach {
                size += it.length()
            }

            return@map size
        }.transform(mLifecycleOwner), onNext = {
            view.showCacheSize(it)
        })
    }

    override fun clearCache() {
        // The loading view shown on subscribe is hidden on both the error and the success path.
        subscribeTo(Observable.just("").map {
            // Glide requires clearDiskCache to be called off the main thread; the map's value,
            // from deleteAllInDir, is ignored by onNext.
            Glide.get(MyApplication.getContext()).clearDiskCache()
            FileUtils.deleteAllInDir(File(Constant.DOWNLOAD_CACHE))
        }.transform(mLifecycleOwner), onSubscribe = {
            view.showLoadingView()
        }, onError = {
            view.hideLoadingView()
            ToastUtils.showShort("Clear cache failed:${it.message}")
        }, onNext = {
            view.hideLoadingView()
            view.clearComplete()
        })
    }
}
