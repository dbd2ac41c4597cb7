/*
 * Hosts the movie or TV page of an IMDb-bound video inside a bare container. The first time the
 * fragment becomes visible, load asks BindVideoViewModel for the file's IMDb info. The videoInfo
 * observer then picks the child page by type and places it in the container with a child fragment
 * transaction. Loading and error states go to a FragmentLoadView, whose retry callback runs load
 * again.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseLazyFragment
import com.soltetec.diskpanda.base.FragmentLoadView
import com.soltetec.diskpanda.listener.LoadView
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.viewmodel.BindVideoViewModel

/**
 * Page of a video file that is bound to an IMDb title: the first time it is seen it loads the
 * file's IMDb information and shows the movie page or the TV page (IMDb type 1 is a movie) for
 * it.
 */
class ImdbBindFragment : BaseLazyFragment(), LoadView {

    companion object {
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?,
            parentReadOnly: Int,
            isShared: Int
        ) = ImdbBindFragment().apply {
            arguments = bundleOf(
                "data" to filePreviewModel,
                "shareFid" to shareFid,
                "fromUid" to fromUid,
                "parentReadOnly" to parentReadOnly,
                "isShared" to isShared
            )
        }
    }

    private val viewModel by viewModels<BindVideoViewModel>()
    /**
     * Its callback is load, so a retry from the error page repeats the same request.
     */
    private val loadView = FragmentLoadView(this) { load() }
    /**
     * The same id is given to the FrameLayout and used by the replace and by findFragmentById, so
     * all three stay in step.
     */
    private val containerId = R.id.flContainer

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply { id = containerId }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init(this)
        // Tied to the view's lifecycle, so it stops with the view. Each new info replaces whatever
        // page is shown.
        viewModel.videoInfo.observe(viewLifecycleOwner) { info ->
            val model = arguments?.getParcelable<FilePreviewModel>("data") ?: return@observe
            val shareFid = arguments?.getString("shareFid")
            val fromUid = arguments?.getString("fromUid")
            val readOnly = arguments?.getInt("parentReadOnly") ?: 0
            val shared = arguments?.getInt("isShared") ?: 0
            // Only type 1 gives the movie page; any other type, or missing imdb_info, gives the TV
            // page.
            val page = if (info.imdb_info?.type == 1) {
                ImdbBindMovieFragment.newInstance(model, info, shareFid, fromUid, readOnly, shared)
            } else {
                ImdbBindTvFragment.newInstance(model, info, shareFid, fromUid, readOnly, shared)
            }
            // commitAllowingStateLoss lets the swap go through even when the answer arrives after
            // the state was saved; in that case the new page may not be restored.
            childFragmentManager.beginTransaction().replace(containerId, page).commitAllowingStateLoss()
        }
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // A page restored with the fragment manager is already showing.
        if (childFragmentManager.findFragmentById(containerId) == null) load()
    }

    private fun load() {
        // Without the data argument no request is made, and the page stays empty.
        val model = arguments?.getParcelable<FilePreviewModel>("data") ?: return
        viewModel.getImdbInfo(model.fid, arguments?.getString("shareFid"), arguments?.getString("fromUid"))
    }

    override fun showLoadingView() = loadView.showLoadingView()

    override fun hideLoadingView() = loadView.hideLoadingView()

    override fun showLoadingPage() = loadView.showLoadingPage()

    override fun hideLoadingPage() = loadView.hideLoadingPage()

    override fun showErrorPage() = loadView.showErrorPage()

    override fun onDestroyView() {
        // The load view is released before super.onDestroyView tears the view down.
        loadView.release()
        super.onDestroyView()
    }
}
