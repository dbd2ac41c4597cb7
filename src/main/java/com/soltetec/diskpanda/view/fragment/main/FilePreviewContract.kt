/*
 * Pairs a presenter, which creates folders and counts transfers, with a view that opens players
 * and receives folder-creation success, traffic data and the transfer count.
 */
package com.soltetec.diskpanda.view.fragment.main

import com.soltetec.diskpanda.base.mvp.BaseContract
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.view.videoplayer.model.MovieDetail
import com.soltetec.diskpanda.view.videoplayer.model.TvDetail

interface FilePreviewContract {

interface Presenter : BaseContract.BasePresenter<View> {
    fun createFolder(name: String)

    fun checkTransferNum()
}

interface View : BaseContract.BaseView {
    fun goTvPlayer(tvDetail: TvDetail)
    fun goMoviePlayer(movieDetail: MovieDetail)
    fun createDirSuccess()
    fun loadTrafficComplete(trafficFlow: TrafficFlow)
    /**
     * Receives the sum of server-side and local transfer counts.
     */
    fun showTransferCount(num: Long)
}
}
