/*
 * Shows a fullscreen bottom dialog listing recently used torrent files, paged from the server, and
 * opens a torrent's content dialog when a row is tapped. The dialog builds the nested list
 * fragment in initData, attaches the click handler to it, and only then adds it to the frameLayout
 * container through the child fragment manager. The list fragment turns each page response into
 * FilePreviewModel rows. The Done button closes the dialog.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.FragmentMoreTorrentBinding
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.TorrentListResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.dialog.TorrentContentFragment

import io.reactivex.Observable

class MoreTorrentFragment: BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentMoreTorrentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated through DataBindingUtil, so binding is set here and must not be touched before
        // onCreateView runs.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_more_torrent, container, false)
        return binding.root
    }

    override fun initListener() {
        binding.tvDone.setOnClickListener {
            // Allowing state loss lets Done close the dialog even after the host has saved its
            // instance state.
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        val listFragment = MoreTorrentListFragment()
        // The handler is stored before the fragment is added, so the list can return it from
        // onItemClick once it binds its adapter.
        listFragment.setListener{ adapter, _, position ->
            val data = adapter.getItem(position) as FilePreviewModel
            // The content dialog gets the fid chosen by getRealFid from fid and fid_org, and the
            // last save path from preferences, or an empty string if none was stored.
            val contentFragment = TorrentContentFragment.newInstance(
                CommonUtils.getRealFid(
                    data.fid,
                    data.fid_org
                ), data.file_name, SPStaticUtils.getString("last_save_path", ""))
            // The content dialog is shown on the activity's fragment manager, not this dialog's
            // child manager; if the fragment is detached and activity is null, nothing is shown.
            activity?.supportFragmentManager?.let {
                contentFragment.show(it, TorrentContentFragment::class.java.simpleName)
            }
        }
        FragmentUtils.add(childFragmentManager, listFragment, com.topspeed.febbox.R.id.frameLayout)
    }

    override fun initView() {

    }

    override fun needFullscreen(): Boolean = true

    class MoreTorrentListFragment: BaseListFragment<FilePreviewModel, TorrentListResponse>() {

        private var listener: OnItemClickListener? = null

        fun setListener(listener: OnItemClickListener) {
            this.listener = listener
        }

        /**
         * Each page is requested with the base class's current page and page size.
         */
        override fun getServiceData(): Observable<String> =
            Api.getRecentTorrent(mCurrentPage, mPageSize).request()

        override fun onItemClick(): OnItemClickListener? =
            listener

        /**
         * A response with a null torrent_list gives an empty page rather than failing.
         */
        override fun getData(model: TorrentListResponse): MutableList<FilePreviewModel> =
            model.torrent_list ?: mutableListOf()

        /**
         * Sets the model and page classes that BaseListFragment needs for its data handling.
         */
        override fun getBundle(bundle: Bundle) {
            mClass = FilePreviewModel::class.java
            mPageClass = TorrentListResponse::class.java
        }

        override fun initHolder(helper: BaseViewHolder, item: FilePreviewModel) {
            GlideUtils.load(context, R.mipmap.ic_file_type_torrent, helper.getView<ImageView>(R.id.ivType))
            helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
            // The second line joins a readable size and a relative time; update_time is multiplied
            // by 1000 first, so 60 becomes 60000 before formatting.
            helper.setText(
                com.topspeed.febbox.R.id.tvSize, FileUtils.byte2FitMemorySize(item.file_size) + " · " +
                        TimeUtils.formatAgoTime(item.update_time * 1000L)
            )
        }

        override fun initItemLayout(): Int =
            R.layout.adapter_recent_torrent_item

    }

}
