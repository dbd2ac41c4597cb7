/*
 * Shows a bottom-sheet dialog for sharing one file with another user by email, with either edit or
 * view-only access. initData sets up two lists: a grid of recently shared users, loaded when the
 * dialog opens, and a search list filled from a server query. Tapping an entry in either list
 * copies its email into the input. initListener watches the input, runs a search once typing
 * pauses and lets the user pick the access level. The readOnly flag is sent with the email and the
 * file's ids when Send is tapped.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.databinding.FragmentShareToUserBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.SharePermission
import com.soltetec.diskpanda.model.ShareUser
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.KeyboardUtils
import com.soltetec.diskpanda.utils.RegexUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.requestApiList
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.rxbinding.textChanges
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ShareToUserDialogFragment : BaseBindingBottomDialogFragment() {
    /**
     * Backs the recent-users grid; it is assigned only inside the setup block in initData.
     */
    private lateinit var adapter: BaseAdapter<ShareUser>
    /**
     * Backs the search-result list and is assigned in initData, so initListener must run after
     * initData or this lateinit access throws.
     */
    private lateinit var userAdapter: BaseAdapter<ShareUser>
    /**
     * Access level sent with the invite: 0 for Can Edit, 1 for Only View; it starts at 0 unless
     * the file itself is read-only.
     */
    private var readOnly = 0
    lateinit var binding: FragmentShareToUserBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_share_to_user, container, false
        )
        return binding.root
    }

    override fun initListener() {
        // Copies the tapped user's email into the input and puts the cursor at its end; a null
        // email gives cursor position 0.
        userAdapter.setOnItemClickListener { adapter, view, position ->
            val item = userAdapter.getItem(position)
            binding.etEmail.setText(item.email)
            binding.etEmail.setSelection(item.email?.length ?: 0)
        }
        binding.ivClear.setOnClickListener {
            binding.etEmail.setText("")
        }

        // Update the clear button and recent list on every change, then search after typing pauses
        binding.etEmail.textChanges()
            .skipInitialValue()
            .map {
                // This step runs on every keystroke before the debounce, so visibility changes at
                // once; an empty field brings back the recent list and hides search results.
                if (it.toString().isNotEmpty()) {
                    binding.ivClear.visible()
                } else {
                    binding.rvRecent.visible()
                    binding.tvRecent.visible()
                    binding.ivClear.invisible()
                    binding.rvSearch.gone()

                }
                // The value is trimmed, so an input of only spaces keeps the clear button visible
                // but is skipped by the blank check after the 500 ms debounce; typing "a" then
                // "ab" within 500 ms searches only "ab".
                it.toString().trim()
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTo(onNext = {
                if (it.isBlank()) return@subscribeTo
                binding.rvRecent.gone()
                binding.tvRecent.gone()
                showSearchResult(it)
            })

        binding.tvSend.setOnClickListener {
            sendInvite()
        }

        binding.tvClose.setOnClickListener {
            dismiss()
        }
        // Local picker position captured by both picker callbacks, so the last choice stays marked
        // each time the picker reopens.
        var selectAccessPos = 0
        binding.llPermission.setOnClickListener {
            // The arrow is hidden when the file is read-only, which turns the permission row into
            // a plain label.
            if (binding.ivArrow.visibility == View.GONE) {
                return@setOnClickListener
            }
            BottomSelectListDialog.Builder<SharePermission>(requireContext())
                .setData(
                    arrayListOf(
                        SharePermission("Can Edit", "View， comment and edit"),
                        SharePermission("Only View", "Can view and comment, but not edit."),
                    )
                )
                .setAdapter(selectAccessPos, object :
                    BaseQuickAdapter<SharePermission, BaseViewHolder>(R.layout.adapter_share_permission_item) {
                    override fun convert(holder: BaseViewHolder, item: SharePermission) {
                        holder.setText(com.topspeed.febbox.R.id.tvTitle, item.title)
                        holder.setText(com.topspeed.febbox.R.id.tvDesc, item.desc)
                        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                        // Only the row whose position equals the stored choice shows the check
                        // mark.
                        if (selectAccessPos == holder.adapterPosition) {
                            ivSelect.visible()
                        } else {
                            ivSelect.gone()
                        }
                    }
                })
                .setItemClickListener(object :
                    BottomSelectListDialog.ItemClickListener<SharePermission> {
                    override fun onItemClick(
                        position: Int,
                        item: SharePermission
                    ) {
                        selectAccessPos = position
                        binding.tvPermission.text = item.title
                        // Picker rows map directly to the flag: row 0 (Can Edit) sets 0 and row 1
                        // (Only View) sets 1.
                        when (position) {
                            0 -> {
                                readOnly = 0
                            }
                            1 -> {
                                readOnly = 1
                            }
                        }
                    }
                })
                .create()
                .show()
        }
    }

    private fun showSearchResult(keyword: String) {
        // Posts the keyword as "q" and shows the returned users in the search list; a failed
        // search leaves the views as they were.
        lifecycleScope.requestApiList<ShareUser>("user_list") {
            setApi(HttpRequest.post("share_user_search").param("q", keyword).request())
            onSuccess {
                binding.rvSearch.visible()
                userAdapter.setList(it)
            }
            onFail {

            }
        }
    }

    private fun sendInvite() {
        // The raw, untrimmed text is what gets validated and sent; an invalid address shows a
        // toast and no request is made.
        val email = binding.etEmail.text.toString()
        if (!RegexUtils.isEmail(email)) {
            ToastUtils.showShort("Please enter correct email")
            return
        }
        // The file and owner ids are resolved by CommonUtils from the file model's fid/fid_org and
        // uid, falling back on the fromUid argument; the email is sent as a one-item list.
        val dataArg = arguments?.getParcelable<FilePreviewModel>("data")
        val fromUid = arguments?.getString("fromUid")
        lifecycleScope.requestApi<Any> {
            setApi(
                Api.shareFileToUser(
                    readOnly,
                    CommonUtils.getRealFid(dataArg?.fid, dataArg?.fid_org),
                    CommonUtils.getRealUid(dataArg?.uid, fromUid),
                    arrayListOf(email)
                ).callRequest()
            )
            // Ties the request's loading indicator to this dialog; the dialog stays open after
            // both success and failure.
            setLoadingView(this@ShareToUserDialogFragment)
            onSuccess {
                ToastUtils.showShort("Send successfully")
            }
            onFail {
                ToastUtils.showShort("Send failed:${it.message}")
            }
        }
    }

    override fun initData() {
        // Recent users appear in a seven-column grid, each shown as an avatar built from the
        // avatar and username.
        binding.rvRecent.grid(7)
            .gridDecoration(7, 8, false).setup<ShareUser>(R.layout.adapter_recent_user_item) {
                adapter = this
                onBind { holder, item ->
                    holder.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar).setAvatar(
                        item.avatar,
                        item.username
                    )
                }
                onItemClick { position, _ ->
                    val item = getItem(position)
                    binding.etEmail.setText(item.email)
                    binding.etEmail.setSelection(item.email?.length ?: 0)
                }
            }

        binding.rvSearch.linear().setup<ShareUser>(R.layout.adapter_search_user) {
            userAdapter = this
            onBind { holder, item ->
                holder.setText(R.id.tvUsername, item.username)
                holder.setText(com.topspeed.febbox.R.id.tvEmail, item.email)
            }
        }

        // A read-only file fixes access at Only View: the label changes, the arrow is hidden so
        // the picker cannot open, and readOnly becomes 1.
        arguments?.getParcelable<FilePreviewModel>("data")?.let {
            if (it.read_only == 1) {
                binding.tvPermission.text = "Only View"
                binding.ivArrow.gone()
                readOnly = 1
            }
        }
        // The recent list is requested only after both adapters exist, because its success
        // callback uses adapter.
        getRecentUser()
    }

    private fun getRecentUser() {
        // A failed load has no handler, so the grid just stays empty.
        lifecycleScope.requestApiList<ShareUser>("user_list") {
            setApi(Api.getLastShareUsers().callRequest())
            onSuccess {
                adapter.setList(it)
            }
        }
    }

    override fun initView() {
        // The 200 ms delay gives the view time to attach before the keyboard is requested for the
        // email field.
        binding.etEmail.postDelayed({ KeyboardUtils.showSoftInput(binding.etEmail) }, 200)
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    companion object {
        /**
         * Stores the file and the optional fromUid under the "data" and "fromUid" keys, which
         * initData and sendInvite read back.
         */
        fun newInstance(filePreviewModel: FilePreviewModel, fromUid: String?): ShareToUserDialogFragment {
            return ShareToUserDialogFragment()
                .apply {
                    arguments = bundleOf(
                        "data" to filePreviewModel,
                        "fromUid" to fromUid
                    )
                }
        }
    }
}
