/*
 * Shows a file's version history in a full-screen bottom dialog. `initData` builds a nested
 * `FileHistoryListFragment` from the dialog's four values and places it in `flContainer`. The
 * fragment fetches version pages from `Api.fileHistoryList` and hands back the file details
 * carried on page 1, which the dialog uses to fill its header with the name, size, icon and last
 * editor. Tapping a version opens `FileHistoryActionDialog`, and any `RefreshHistoryFileLiveData`
 * emission reloads the list.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.DialogFileHistoryBinding
import com.soltetec.diskpanda.livedata.RefreshHistoryFileLiveData
import com.soltetec.diskpanda.model.FileHistory
import com.soltetec.diskpanda.model.FileHistoryResponse
import com.soltetec.diskpanda.model.FileVersion
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.argOrDefault
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileHistoryDialog : BaseBindingBottomDialogFragment() {
    private var fid: String? by argOrNull()
    private var shareFid: String? by argOrNull()
    private var fromUid: String? by argOrNull()
    /**
     * Falls back to 0 when never set; the value is only passed on to the list fragment and then to
     * the action dialog.
     */
    private var isShare: Int by argOrDefault(0)

    lateinit var binding: DialogFileHistoryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_file_history, container, false)
        return binding.root
    }

    override fun initView() {
    }

    override fun initData() {
        // The listener is attached before the fragment is added, so the header callback from the
        // first page has somewhere to go.
        FileHistoryListFragment.newInstance(fid, isShare, shareFid, fromUid).also {
            it.setListener(object : FileHistoryListFragment.FileHistoryListener {
                override fun onFileHistory(fileInfo: FileHistory) {
                    // The header is updated in a coroutine on the main dispatcher, tied to this
                    // dialog's lifecycle scope.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.tvFileName.text = fileInfo.file_name
                        binding.tvSize.text = FileUtils.byte2FitMemorySize(fileInfo.file_size)
                        GlideUtils.load(context, CommonUtils.getFileIcon(fileInfo.file_name, fileInfo.thumb), binding.ivHolder)

                        // With no `last_version`, the editor row and the current-version badge are
                        // both hidden rather than left showing stale values.
                        if (fileInfo.last_version == null) {
                            binding.llUserInfo.gone()
                            binding.tvCurrVersion.gone()
                        } else {
                            binding.llUserInfo.visible()
                            binding.tvCurrVersion.visible()
                            binding.ivAvatar.setAvatar(fileInfo.last_version?.avatar, fileInfo.last_version?.username)
                            binding.tvEditInfo.text = fileInfo.last_version?.desc

                            // Night mode picks `action_text_color` and `file_action_bg`; otherwise
                            // the `_white` variants are used for both text colour and background.
                            val actionColor = if (SettingManager.isNightMode()) {
                                R.color.action_text_color
                            } else {
                                R.color.action_text_color_white
                            }
                            val actionBg = if (SettingManager.isNightMode()) {
                                R.drawable.file_action_bg
                            } else {
                                R.drawable.file_action_bg_white
                            }
                            requireView().findViewById<TextView>(R.id.tvCurrVersion).textColor(actionColor)
                            requireView().findViewById<TextView>(R.id.tvCurrVersion).setBackgroundResource(actionBg)
                        }
                    }
                }
            })

            // Added through the child fragment manager, so the list lives and dies with this
            // dialog.
            FragmentUtils.add(childFragmentManager, it, com.topspeed.febbox.R.id.flContainer)
        }
    }

    override fun initListener() {
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    companion object {
        fun newInstance(fid: String?, isShare: Int, shareFid: String?, fromUid: String?): FileHistoryDialog {
            return FileHistoryDialog().also {
                it.fid = fid
                it.shareFid = shareFid
                it.fromUid = fromUid
                it.isShare = isShare
            }
        }
    }

    /**
     * A paged list of `FileVersion` rows parsed from `FileHistoryResponse` pages, using the same
     * four values as its parent dialog.
     */
    class FileHistoryListFragment : BaseListFragment<FileVersion, FileHistoryResponse>() {
        private var fid: String? by argOrNull()
        private var shareFid: String? by argOrNull()
        private var fromUid: String? by argOrNull()
        private var isShare: Int by argOrDefault(0)

        /**
         * Stays null unless `setListener` is called; the page-1 file details are then dropped
         * silently.
         */
        private var listener: FileHistoryListener? = null

        fun setListener(listener: FileHistoryListener) {
            this.listener = listener
        }

        interface FileHistoryListener {
            fun onFileHistory(fileInfo: FileHistory)
        }

        override fun getData(model: FileHistoryResponse): List<FileVersion> {
            // The first page also carries the current file's info for the dialog header
            if (mCurrentPage == 1) {
                model.file?.let {
                    listener?.onFileHistory(it)
                }
            }
            // A response without a list yields an empty list, so the page simply adds no rows.
            return model.list ?: mutableListOf()
        }

        override fun getServiceData(): Observable<String>? {
            // The page number and size come from the base class, so each call asks for the page
            // the base class is currently on.
            return Api.fileHistoryList(fid, shareFid, fromUid, mCurrentPage, mPageSize).request()
        }

        override fun addOnItemClickViews(adapter: BaseQuickAdapter<FileVersion, BaseViewHolder>) {
            // Registers the `ivMore` icon in each row as a child click view on the adapter.
            adapter.addChildClickViewIds(com.topspeed.febbox.R.id.ivMore)
        }

        override fun onItemClick(): OnItemClickListener? {
            // Opens the action dialog for the tapped version, passing on the share values this
            // fragment was given.
            return OnItemClickListener { _, _, position ->

                val item = mAdapter.getItem(position)

                FileHistoryActionDialog.newInstance(item, isShare, shareFid, fromUid).show(childFragmentManager, FileHistoryActionDialog::class.java.simpleName)
            }
        }

        override fun getBundle(bundle: Bundle?) {
            // Records the item and page classes in the base-class fields before any data is
            // loaded.
            mClass = FileVersion::class.java
            mPageClass = FileHistoryResponse::class.java

            // The observer is bound to this fragment, and every emission restarts loading through
            // `startRefresh`.
            RefreshHistoryFileLiveData.get().observeInFragment(this) {
                startRefresh()
            }
        }

        override fun initHolder(holder: BaseViewHolder, item: FileVersion) {
            holder.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar).setAvatar(item.avatar, item.username)
            // `dateline` is scaled by 1000 before formatting, e.g. 1,700,000,000 becomes
            // 1,700,000,000,000.
            holder.setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatTime4(item.dateline * 1000))
            holder.setText(com.topspeed.febbox.R.id.tvDesc, item.desc)
        }

        override fun initItemLayout(): Int {
            return R.layout.adapter_file_history
        }

        companion object {
            /**
             * Sets the four values right after construction, before the fragment is added to its
             * container.
             */
            fun newInstance(fid: String?, isShare: Int, shareFid: String?, fromUid: String?): FileHistoryListFragment {
                return FileHistoryListFragment().also {
                    it.fid = fid
                    it.shareFid = shareFid
                    it.fromUid = fromUid
                    it.isShare = isShare
                }
            }
        }
    }
}
