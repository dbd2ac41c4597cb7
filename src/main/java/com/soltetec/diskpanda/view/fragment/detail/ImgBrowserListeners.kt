/*
 * Holds the listener classes ImgBrowserFragment passes to its long-press dialog, to the progress
 * interceptor and to Glide requests. SaveToAlbumListener reads the fragment's pager and adapter to
 * find the image on screen. OriginProgressListener writes through the fragment's handler. The two
 * Glide listeners return false, so Glide still puts the image or its error on the target.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dinuscxj.progressbar.CircleProgressBar
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.utils.glide.ImgGlideUrl
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.zalrora.util.glide.ProgressInterceptor
import com.zalrora.util.glide.ProgressListener
import io.reactivex.Observable
import java.io.File

/*
 * The listeners ImgBrowserFragment hands to its dialog and to Glide.
 */

/**
 * "Save to Album" on the long-press sheet: downloads the original of the image on screen (or takes
 * it from Glide's cache) off the main thread and registers it in the system gallery.
 */
internal class SaveToAlbumListener(private val fragment: ImgBrowserFragment) :
    BottomSelectListDialog.ItemClickListener<String> {

    override fun onItemClick(position: Int, item: String) {
        // If the view, the current image or the context is gone, the click does nothing and no
        // loading view is shown.
        val pager = fragment.view?.findViewById<ViewPager2>(R.id.viewPager) ?: return
        // getOrNull covers a current page index beyond the adapter's data.
        val image = fragment.adapter.data.getOrNull(pager.currentItem) ?: return
        val context = fragment.context ?: return
        fragment.showLoadingView()
        Observable.just(image)
            .map {
                // An already-downloaded original is used as is. Otherwise Glide fetches the file
                // through its cache, and get() blocks until it is ready. A failed download throws,
                // which ends up in the error callback.
                val file: File = it.originFile ?: Glide.with(context)
                    .downloadOnly()
                    .load(ImgGlideUrl(it.download_url, it.oss_fid, it.hash))
                    .submit()
                    .get()
                // The file's name is passed as the gallery title; the returned value is not used.
                MediaStore.Images.Media.insertImage(context.contentResolver, file.absolutePath, file.name, null)
                file
            }
            .compose(RxUtils.rxSchedulerHelper())
            .subscribeTo({
                // Both callbacks hide the loading view shown before the work started, so it never
                // stays up.
                fragment.hideLoadingView()
                ToastUtils.showShort("Load failed:${it.message}")
            }) {
                fragment.hideLoadingView()
                ToastUtils.showShort("Successfully saved to album")
            }
    }
}

/**
 * Download progress of an original image, shown as "n%" on the origin button (posted to the main
 * thread, since progress comes from the network thread).
 */
internal class OriginProgressListener(
    private val fragment: ImgBrowserFragment,
    private val tvOriginImg: TextView
) : ProgressListener {
    override fun onProgress(progress: Int) {
        fragment.handler.post {
            // Values above 100 are capped, e.g. 103 shows as 100%.
            tvOriginImg.text = "${progress.coerceAtMost(100)}%"
        }
    }
}

/**
 * Loading a local original file: nothing to clean up, Glide shows the result or its error itself.
 */
internal class MyRequestListener : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves Glide to put its error drawable on the target.
        e?.printStackTrace()
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean = false
}

/**
 * Loading a thumbnail (or a small original): when it ends either way, its progress listener is
 * dropped and the progress ring hidden.
 */
internal class ThumbRequestListener(
    private val url: String?,
    private val progressLoading: CircleProgressBar
) : RequestListener<Drawable> {

    private fun finish() {
        // Removed under the same url it was registered with, so this image's progress listener
        // does not stay in the interceptor.
        ProgressInterceptor.removeListener(url ?: "")
        // Posting to the view runs the hide on the main thread, whichever thread calls finish.
        progressLoading.post { progressLoading.gone() }
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        finish()
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        finish()
        return false
    }
}
