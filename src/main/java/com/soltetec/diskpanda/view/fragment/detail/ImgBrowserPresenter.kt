/*
 * Loads lists of image entries for the image browser and hands them to its view. The three public
 * methods run the same pipeline: they request a page from Api.imgUrlList, convert the response to
 * ImgBrowser objects, attach each entry's original file if Glide already has it cached, bind the
 * stream to the lifecycle owner, and report to the view. They differ only in which view callbacks
 * they drive. The initial load uses showLoading, hideLoading and showImages, forward paging uses
 * the load-more callbacks, and backward paging uses the preload callbacks.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soltetec.diskpanda.base.mvp.BasePresenter
import com.soltetec.diskpanda.model.ImgBrowser
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.glide.ImgGlideUrl
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import java.io.File

class ImgBrowserPresenter(
    lifecycleOwner: LifecycleOwner
) : BasePresenter<ImgBrowserContract.View>(
    lifecycleOwner
), ImgBrowserContract.Presenter {

    override fun getImgUrlsForward(
        context: Context?,
        order: String,
        fid: String,
        type: String,
        limit: Int,
        shareFid: String?,
        fromUid: String?
    ) {
        Api.imgUrlList(order, type, fid, limit, shareFid, fromUid).request()
            .compose(RxUtils.rxTranslate2List(ImgBrowser::class.java))
            .map { urls ->
                for (preImgBrowser in urls) {
                    // This is a cache-only lookup for each entry, so originFile stays null when
                    // the image is not already in Glide's cache; a missing download_url falls back
                    // to the literal key "temp".
                    preImgBrowser.originFile = getCacheFile(
                        context, preImgBrowser.download_url ?: "temp",
                        preImgBrowser.oss_fid, preImgBrowser.hash
                    )
                }
                urls
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.loadMoreError()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoadMoreView()
                },
                onNext = { preImgUrls ->
                    view.hideLoadMoreView()
                    if (preImgUrls.isEmpty()) {
                        // An empty page means there is nothing further, so the view is told that
                        // paging has ended instead of receiving an empty list.
                        view.loadMoreEnd()
                    } else {
                        view.showMoreImages(preImgUrls)
                    }
                }
            )
    }

    override fun getImgUrlsBackward(
        context: Context?,
        order: String,
        fid: String,
        type: String,
        limit: Int,
        shareFid: String?,
        fromUid: String?
    ) {
        // This is the same pipeline as forward paging, but results go to the preload callbacks,
        // and an empty list is passed to showPreImages as is, with no end-of-data signal.
        Api.imgUrlList(order, type, fid, limit, shareFid, fromUid).request()
            .compose(RxUtils.rxTranslate2List(ImgBrowser::class.java))
            .map { urls ->
                for (preImgBrowser in urls) {
                    preImgBrowser.originFile = getCacheFile(
                        context, preImgBrowser.download_url ?: "temp",
                        preImgBrowser.oss_fid, preImgBrowser.hash
                    )
                }
                urls
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.preLoadError()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = {
                    view.showPreLoadView()
                },
                onNext = { preImgUrls ->

                    view.showPreImages(preImgUrls)
                }
            )
    }

    override fun getImgUrls(
        context: Context?,
        order: String,
        fid: String,
        type: String,
        limit: Int,
        shareFid: String?,
        fromUid: String?
    ) {
        // For the initial load, hideLoading runs on both success and error, so the loading
        // indicator is dismissed whichever way the request ends.
        Api.imgUrlList(order, type, fid, limit, shareFid, fromUid).request()
            .compose(RxUtils.rxTranslate2List(ImgBrowser::class.java))
            .map { urls ->
                for (imgBrowser in urls) {
                    imgBrowser.originFile = getCacheFile(
                        context, imgBrowser.download_url ?: "temp",
                        imgBrowser.oss_fid, imgBrowser.hash
                    )
                }
                // Returns the same list, now carrying the originFile values, to the subscriber.
                urls
            }
            .transform(mLifecycleOwner)
            .subscribeTo(
                onError = {
                    view.hideLoading()
                    ToastUtils.showShort("Load failed:${it.message}")
                },
                onSubscribe = {
                    view.showLoading()
                },
                onNext = { imgUrls ->
                    view.hideLoading()
                    view.showImages(imgUrls)
                }
            )
    }

    private fun getCacheFile(context: Context?, url: String): File? {
        var target: File? = null
        try {
            if (context == null) {
                return null
            }
            target = Glide
                .with(context)
                .downloadOnly()
                .load(url)
                .apply(
                    RequestOptions().onlyRetrieveFromCache(true)
                )
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return target
    }

    /**
     * Asks Glide for the image with onlyRetrieveFromCache set, so nothing is downloaded, and
     * submit().get() blocks until the lookup finishes. The model is an ImgGlideUrl built from url,
     * ossFid and hash. A null context, a cache miss or any other exception yields null.
     */
    private fun getCacheFile(context: Context?, url: String, ossFid: String?, hash: String?): File? {
        var target: File? = null
        try {
            // Glide.with needs a context, so the lookup is skipped without one.
            if (context == null) {
                return null
            }
            target = Glide
                .with(context)
                .downloadOnly()
                .load(ImgGlideUrl(url, ossFid, hash))
                .apply(
                    RequestOptions().onlyRetrieveFromCache(true)
                )
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return target

    }

}
