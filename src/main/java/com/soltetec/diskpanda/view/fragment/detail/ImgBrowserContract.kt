/*
 * Defines the MVP contract for the image browser: the presenter loads image lists in three
 * directions, and the view receives each kind of result through its own set of callbacks.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.content.Context
import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.ImgBrowser

interface ImgBrowserContract {

    interface Presenter : BaseContract.BasePresenter<View> {
        fun getImgUrlsForward(context: Context?, order: String, fid: String, type: String, limit: Int, shareFid: String?, fromUid: String?)

        fun getImgUrlsBackward(context: Context?, order: String, fid: String, type: String, limit: Int, shareFid: String?, fromUid: String?)

        fun getImgUrls(context: Context?, order: String, fid: String, type: String, limit: Int, shareFid: String?, fromUid: String?)

    }

    interface View : BaseContract.BaseView {

        fun showImages(imgUrl: List<ImgBrowser>)

        /**
         * Callbacks for forward paging; the presenter calls loadMoreEnd when a forward page comes
         * back empty.
         */
        fun showLoadMoreView()
        fun loadMoreError()
        fun loadMoreEnd()
        fun hideLoadMoreView()

        fun showMoreImages(imgUrl: List<ImgBrowser>)

        /**
         * Callbacks for the backward preload path, driven by getImgUrlsBackward.
         */
        fun showPreLoadView()
        fun preLoadError()
        fun showPreImages(imgUrl: List<ImgBrowser>)
        fun removePreLoadView()


    }
}
