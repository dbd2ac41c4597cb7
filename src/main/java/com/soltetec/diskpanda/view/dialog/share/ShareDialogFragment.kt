/*
 * Shows a bottom sheet for sharing one file or folder: the member avatars, up to two share links
 * and the actions that send, link, copy, remove or unshare it. newInstance packs the arguments,
 * and initData builds the two adapters, registers the ViewModel observers, reads the arguments
 * back and calls init. init decides from parentFromFid, isFromShare, fid_org, is_shared and
 * haveCheckedFile whether to enable the actions and fetch members and links, or to ask the
 * ViewModel to check the file first. The ViewModel's answer comes back through the observers,
 * which update the shared fields and call init again. The adapter is lateinit and only assigned in
 * initData, so initListener depends on initData having already run.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFragmentShareBinding
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.model.SharedLink
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.share.CopyLinkActivity
import com.soltetec.diskpanda.view.activity.share.ShareMemberDetailActivity
import com.soltetec.diskpanda.view.activity.share.ShareMembersActivity
import com.soltetec.diskpanda.view.activity.share.SharedLinkActivity
import com.soltetec.diskpanda.view.activity.share.UnSharedDialogFragment
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import com.soltetec.diskpanda.view.widget.UserAvatarView

class ShareDialogFragment : BaseBindingBottomDialogFragment() {
    companion object {
        /**
         * Stores every value under a string key that initData and the click handlers read back.
         * The parent ids default to empty strings, and isShare becomes isFromShare, where only the
         * value 1 changes what init does.
         */
        fun newInstance(
            filePreviewModel: FilePreviewModel,
            parentFileModel: FilePreviewModel?,
            parentFromFid: String? = "",
            parentFromUid: String? = "",
            isShare: Int = 0
        ): ShareDialogFragment {
            val fragment = ShareDialogFragment()
            fragment.arguments = bundleOf(
                "data" to filePreviewModel,
                "parentFileModel" to parentFileModel,
                "parentFromFid" to parentFromFid,
                "parentFromUid" to parentFromUid,
                "isShare" to isShare
            )
            return fragment
        }
    }

    private val viewModel: ShareViewModel by viewModels()
    private lateinit var binding: DialogFragmentShareBinding
    private var filePreviewModel: FilePreviewModel? = null
    private var parentFileModel: FilePreviewModel? = null
    /**
     * Stays null until the members response arrives, so the member-related click handlers do
     * nothing before then.
     */
    private var shareFileMember: ShareFileMemberResponse? = null
    private lateinit var adapter: BaseAdapter<ShareFileMember>
    private lateinit var linkAdapter: BaseAdapter<SharedLink>
    /**
     * Overwritten in initData with the raw argument, which can be an empty string; init treats
     * "0", null and blank alike as the root case.
     */
    private var parentFromFid: String? = "0"
    private var parentFromUid: String? = ""
    /**
     * Besides the argument, it is overwritten with the parent's is_shared by the parentFileModel
     * observer and reset to 0 by the "folder root" link.
     */
    private var isFromShare = 0
    /**
     * Set once the ViewModel delivers a checked file model. It stops init from calling
     * checkFileFormSub again, since that result's observer calls init itself.
     */
    private var haveCheckedFile = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_fragment_share,
            container, false
        )
        return binding.root
    }

    override fun initListener() {
        binding.tvSend.setOnClickListener {
            filePreviewModel?.let {
                ShareToUserDialogFragment.newInstance(it, parentFromUid)
                    .show(
                        childFragmentManager,
                        ShareToUserDialogFragment::class.java.simpleName
                    )
            }
        }
        binding.tvDone.setOnClickListener {
            dismiss()
        }
        binding.clShareMember.setOnClickListener {
            if (shareFileMember != null) {
                context?.let { it1 ->
                    val parentFromUid = arguments?.getString("parentFromUid")
                    val fromUid = CommonUtils.getRealUid(filePreviewModel?.uid, parentFromUid)
                    ShareMembersActivity.start(
                        it1,
                        filePreviewModel,
                        shareFileMember!!.owner_uid,
                        fromUid,
                        shareFileMember!!.invite_permission,
                        shareFileMember!!.total
                    )
                }
            }
        }
        // Request code 100 is the one onActivityResult checks before reloading the member list.
        adapter.setOnItemClickListener { _, _, position ->
            val fileMember = adapter.getItem(position)
            if (shareFileMember != null) {
                ShareMemberDetailActivity.start(
                    this, fileMember,
                    CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org),
                    shareFileMember!!.owner_uid,
                    100
                )
            }
        }
        binding.tvCreateLink.setOnClickListener {
            val dialogFragment = CreateShareLinkDialogFragment.newInstance(
                CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org),
                CommonUtils.getRealUid(filePreviewModel?.uid, parentFromUid),
                filePreviewModel?.read_only ?: 0
            )
            // Once a link has been created, the links are fetched again so the shareLinks observer
            // redraws the list.
            dialogFragment.setListener {
                viewModel.getShareLink(
                    CommonUtils.getRealFid(
                        filePreviewModel?.fid,
                        filePreviewModel?.fid_org
                    )
                )
            }
            dialogFragment.show(
                childFragmentManager, CreateShareLinkDialogFragment::class.java.simpleName
            )
        }
        binding.tvViewAll.setOnClickListener {
            context?.let {
                SharedLinkActivity.start(
                    it, filePreviewModel?.file_name,
                    CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org),
                    CommonUtils.getRealFid(filePreviewModel?.uid, parentFromUid)
                )
            }
        }
        binding.clSendFiles.setOnClickListener {
            val parentFromUid = arguments?.getString("parentFromUid")
            context?.let {
                CopyLinkActivity.start(
                    it,
                    filePreviewModel?.file_name,
                    CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org),
                    CommonUtils.getRealUid(filePreviewModel?.uid, this@ShareDialogFragment.parentFromUid)
                )
            }
        }
        binding.tvRemove.setOnClickListener {
            // An owner of a folder with more than one member only gets an info dialog, for example
            // owner with total 3. With total 1 or 0, or for a non-owner, the remove confirmation
            // is shown instead.
            if (shareFileMember?.owner_uid == UserDataHelper.getInstance().getOriUid() && (shareFileMember?.total
                    ?: 0) > 1
            ) {
                MsgHintDialog.Builder(context).setContent(
                    "You can't remove this folder because you're the owner." +
                            "To remove it from your ${MyApplication.appName}," +
                            "you'll need to transfer ownership to" +
                            " another member first."
                ).setPositiveText(
                    "OK"
                )
                    .setNegativeGone().create().show()
                return@setOnClickListener
            }
            MsgHintDialog.Builder(context).setContent(
                "This folder will stay shared" +
                        " with other members.You can re-add it later."
            )
                .setPositiveText("Remove")
                .setActionListener {
                    viewModel.removeShareFile(
                        CommonUtils.getRealFid(
                            filePreviewModel?.fid,
                            filePreviewModel?.fid_org
                        ), this
                    )
                }.setTitle("Remove Folder")
                .create()
                .show()
        }
        binding.tvUnshared.setOnClickListener {
            // The elvis return leaves the click without effect when no file model has been set.
            val dialogFragment = UnSharedDialogFragment.newInstance(filePreviewModel ?: return@setOnClickListener)
            // When the unshare dialog reports back, this sheet closes as well.
            dialogFragment.setListener {
                dismiss()
            }
            dialogFragment.show(
                childFragmentManager,
                UnSharedDialogFragment::class.java.simpleName
            )
        }
    }

    override fun initData() {
        // The loading view and ViewModel are set up before the observers are registered in
        // observerData below.
        viewModel.setLoadingView(this)
        viewModel.init(this)

        // Each avatar row only binds the avatar, from the member's avatar and username.
        binding.rvAvatar.linear(LinearLayoutManager.HORIZONTAL).setup<ShareFileMember>(
            R.layout.adapter_file_memeber_item
        ) {
            adapter = this
            onBind { holder, item ->
                holder.getView<UserAvatarView>(R.id.userAvatar)
                    .setAvatar(item.avatar, item.username)
            }
        }
        binding.rvLinks.linear().setup<SharedLink>(R.layout.adapter_shared_link) {
            linkAdapter = this
            onBind { holder, item ->
                holder.setGone(R.id.llPassword, true)
                holder.getView<UserAvatarView>(R.id.avatarView)
                    .setAvatar(item.avatar, item.username)
                holder.setText(R.id.tvLink, item.url)
                holder.setText(R.id.tvUsername, item.username)
                // add_time is in seconds and is multiplied by 1000 to give the milliseconds passed
                // to the formatter.
                holder.setText(
                    R.id.tvCreateTime, TimeUtils.formatTime4(item.add_time * 1000)
                )
                if (item.read_only == 1) {
                    holder.setText(R.id.tvStatus, "Only view")
                } else {
                    holder.setText(R.id.tvStatus, "View and edit")
                }
                // An expire of 0 means permanent. Otherwise the value in seconds is scaled to
                // milliseconds and compared with the current time, which shows either "Expired" or
                // the time remaining.
                if (item.expire == 0L) {
                    holder.setText(R.id.tvTime, "Permanent")
                } else {
                    if (item.expire * 1000 < System.currentTimeMillis()) {
                        holder.setText(
                            R.id.tvTime, "Expired"
                        )
                    } else {
                        holder.setText(
                            R.id.tvTime,
                            TimeUtils.getTimeLeft(item.expire * 1000) + " left"
                        )
                    }
                }
            }
            // Tapping a link row copies its url instead of opening a screen.
            onItemClick { position, _ ->
                ClipboardUtils.copyText(getItem(position).url)
                ToastUtils.showShort("Link Copied")
            }
        }
        // Lets the link list scroll together with the sheet rather than on its own.
        binding.rvLinks.isNestedScrollingEnabled = false

        // Observers are registered before the arguments are read and before init can start any
        // request whose result they must receive.
        observerData()
        parentFileModel = arguments?.getParcelable("parentFileModel")
        filePreviewModel = arguments?.getParcelable("data")
        isFromShare = arguments?.getInt("isShare", 0) ?: 0
        parentFromFid = arguments?.getString("parentFromFid")
        parentFromUid = arguments?.getString("parentFromUid")
        filePreviewModel?.let {
            init(it)
        }
    }

    /**
     * Has two main branches. Root case: parentFromFid is "0" or blank and isFromShare is not 1.
     * There a file that is shared, has an fid_org other than "0" or has already been checked gets
     * its actions enabled and its data fetched; any other file is first sent to checkFileFormSub.
     * Example: is_shared 0, fid_org "0", haveCheckedFile false leads to the check. When its result
     * arrives haveCheckedFile is true, so the actions are enabled, the member block is hidden and
     * only links are fetched.
     */
    private fun init(filePreviewModel: FilePreviewModel) {
        binding.tvTitle.text = "Share ${filePreviewModel.file_name}"
        if ((parentFromFid == "0" || parentFromFid.isNullOrBlank()) && isFromShare != 1) {
            gone(binding.tvPermission)
            if (filePreviewModel.is_shared != 0 || filePreviewModel.fid_org != "0" || haveCheckedFile) {
                setViewEnable(
                    true, binding.clShareMember, binding.tvSend, binding.flCreateLink,
                    binding.tvRemove, binding.clSendFiles
                )
                //当前目录不是自己的才禁止复制跳转
                if (filePreviewModel.fid_org != "0" && !filePreviewModel.fid_org.isNullOrBlank()
                ) {
                    setViewEnable(false, binding.clSendFiles)
                } else {
                    setViewEnable(true, binding.clSendFiles)
                }
                // Members are only requested for a shared file or one with a non-"0" fid_org. The
                // uid comes from the current user's original uid and the file's from_uid.
                if (filePreviewModel.fid_org != "0" || filePreviewModel.is_shared != 0) {
                    visible(binding.clShareMember)
                    viewModel.getMembers(
                        CommonUtils.getRealFid(
                            filePreviewModel.fid,
                            filePreviewModel.fid_org
                        ),
                        CommonUtils.getRealUid(
                            UserDataHelper.getInstance().getOriUid(),
                            filePreviewModel.from_uid
                        ), this
                    )
                } else {
                    gone(binding.clShareMember)
                }
                // In the root branch links are fetched whether or not the member block is shown.
                // In the other enabled branch below they are fetched only together with members.
                viewModel.getShareLink(
                    CommonUtils.getRealFid(this.filePreviewModel?.fid, this.filePreviewModel?.fid_org)
                )
            } else {
                viewModel.checkFileFormSub(filePreviewModel.fid, this, filePreviewModel)
            }
        } else {
            // && binds tighter than ||. So this holds for isFromShare 1 with is_shared 0, or for
            // fid_org "0" under a non-root parentFromFid.
            if (isFromShare == 1 && filePreviewModel.is_shared == 0 ||
                filePreviewModel.fid_org == "0" && parentFromFid != "0" && !parentFromFid.isNullOrBlank()
            ) {
                visible(binding.tvPermission)
                // The hint text ends in a clickable " folder root" link that reopens the sheet on
                // the parent folder.
                SpanUtils.with(binding.tvPermission).addText(
                    "Files in the subscription direction cannot be shared,\n" +
                            "return to", 12, "#A3271A02"
                ).addText(" folder root", 12, R.color.mainBlue)
                    .setClickSpan(object :
                        CustomClickableSpan(R.color.mainBlue, false) {
                        override fun onClick(widget: View) {
                            //子目录跳转分享目录
                            parentFileModel?.let {
                                // Resetting these before init makes the re-run take the root
                                // branch for the parent model. The link does nothing while
                                // parentFileModel is null.
                                isFromShare = 0
                                parentFromFid = "0"
                                this@ShareDialogFragment.filePreviewModel = it
                                init(it)
                            }
                        }
                    }).create()
                // While the hint is shown, every action is dimmed and disabled.
                setViewEnable(
                    false, binding.clShareMember, binding.tvSend, binding.flCreateLink,
                    binding.tvRemove, binding.clSendFiles
                )
                // haveCheckedFile limits this to one check. The result comes back through the
                // filePreviewModel observer and calls init again.
                if (isFromShare == 1 && filePreviewModel.is_shared == 0
                    && !haveCheckedFile
                ) {
                    viewModel.checkFileFormSub(
                        filePreviewModel.fid,
                        this,
                        filePreviewModel
                    )
                } else {
                    // A non-root parent whose model is still unknown is also checked once. The
                    // ViewModel may then supply parentFileModel through its observer.
                    if (parentFromFid != "0" && !parentFromFid.isNullOrBlank()
                        && this.parentFileModel == null && !haveCheckedFile
                    ) {
                        viewModel.checkFileFormSub(
                            filePreviewModel.fid,
                            this,
                            filePreviewModel
                        )
                    }
                }
            } else {
                // Reached, for example, with isFromShare 1 and is_shared 1: the actions are
                // enabled and the hint is hidden.
                setViewEnable(
                    true, binding.clShareMember, binding.tvSend, binding.flCreateLink,
                    binding.tvRemove, binding.clSendFiles
                )
                gone(binding.tvPermission)
                //当前目录不是自己的才禁止复制跳转
                if (filePreviewModel.fid_org != "0" && !filePreviewModel.fid_org.isNullOrBlank()
                ) {
                    setViewEnable(false, binding.clSendFiles)
                } else {
                    setViewEnable(true, binding.clSendFiles)
                }
                if (filePreviewModel.fid_org != "0" || filePreviewModel.is_shared != 0) {
                    visible(binding.clShareMember)
                    viewModel.getMembers(
                        CommonUtils.getRealFid(
                            filePreviewModel.fid,
                            filePreviewModel.fid_org
                        ),
                        CommonUtils.getRealUid(
                            UserDataHelper.getInstance().getOriUid(),
                            filePreviewModel.from_uid
                        ), this
                    )
                    viewModel.getShareLink(
                        CommonUtils.getRealFid(this.filePreviewModel?.fid, this.filePreviewModel?.fid_org)
                    )
                } else {
                    gone(binding.clShareMember)
                }
            }
        }
    }

    /**
     * Disabled views are also drawn at half opacity; enabled ones go back to full opacity.
     */
    private fun setViewEnable(enable: Boolean, vararg views: View) {
        for (view in views) {
            if (enable) {
                view.isEnabled = true
                view.alpha = 1.0f
            } else {
                view.isEnabled = false
                view.alpha = 0.5f
            }
        }
    }

    private fun observerData() {
        // Takes isFromShare from the parent's is_shared, which changes the branch that the next
        // init pass takes.
        viewModel.parentFileModel.observe(this) {
            parentFileModel = it
            isFromShare = it.is_shared
        }
        viewModel.filePreviewModel.observe(this) {
            // The flag is set before init runs so that init does not ask for the same check again.
            haveCheckedFile = true
            init(it)
        }
        viewModel.shareFileMember.observe(this) {
            shareFileMember = it
            // A non-owner only sees Send when invite_permission is 0 or 2; the owner always sees
            // it.
            if (it.owner_uid != UserDataHelper.getInstance().getOriUid()) {
                if (it.invite_permission == 0 || it.invite_permission == 2) {
                    visible(binding.tvSend)
                } else {
                    gone(binding.tvSend)
                }
            } else {
                visible(binding.tvSend)
            }
            if (it.owner_uid == UserDataHelper.getInstance().getOriUid()) {
                visible(binding.tvUnshared)
            } else {
                gone(binding.tvUnshared)
            }
            val users = it.user_list
            // Footers are cleared on every update, so repeated responses do not stack "more"
            // footers.
            adapter.removeAllFooterView()
            // With 8 or more users only the first 7 avatars are listed, followed by a footer
            // showing total. For example 10 users with total 10 give 7 avatars and a footer
            // reading 10.
            if ((users?.size ?: 0) >= 8) {
                adapter.setList(users?.subList(0, 7))
                val inflater = LayoutInflater.from(context)
                val root = binding.rvAvatar.parent as ViewGroup
                val footView = inflater.inflate(R.layout.more_avatar_foot_view, root, false)
                footView.findViewById<TextView>(R.id.textView).text = it.total.toString()
                // Here the fromUid comes from the file's own uid and from_uid, whereas the member
                // row click uses the parentFromUid argument.
                footView.setOnClickListener {
                    if (shareFileMember != null && context != null) {
                        ShareMembersActivity.start(
                            context!!,
                            filePreviewModel,
                            shareFileMember!!.owner_uid,
                            CommonUtils.getRealUid(filePreviewModel?.uid, filePreviewModel?.from_uid),
                            shareFileMember!!.invite_permission,
                            shareFileMember!!.total
                        )
                    }
                }
                adapter.addFooterView(footView, 0)
            } else {
                adapter.setList(it.user_list)
            }
        }
        // The links block becomes visible even for an empty list; the "links / View All" label is
        // only built when there is at least one link, colored for night or day mode.
        viewModel.shareLinks.observe(this) {
            visible(binding.llLinks)
            if (it.isNotEmpty()) {
                visible(binding.tvViewAll)
                SpanUtils.with(binding.tvViewAll).addText(
                    "${it.size} links", 12,
                    if (SettingManager.isNightMode()) {
                        R.color.main_text_light_color
                    } else {
                        R.color.main_text_light_color_white
                    }
                )
                    .addText(
                        " View All", 12,
                        R.color.mainBlue
                    ).setBold().create()
            }
            // More than 2 links show the first 2 and keep View All. Two or fewer hide View All
            // again, even after it was made visible above. For example 3 links give 2 rows and "3
            // links View All".
            if (it.size > 2) {
                linkAdapter.setList(it.subList(0, 2))
            } else {
                gone(binding.tvViewAll)
                linkAdapter.setList(it)
            }
        }
    }

    override fun initView() {
        binding.tvRemove.text = "Remove from My ${getString(R.string.app_name)}"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 100 comes from the member detail screen; a RESULT_OK there reloads the members with
        // the same fid and uid rules that init uses.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (filePreviewModel != null) {
                viewModel.getMembers(
                    CommonUtils.getRealFid(filePreviewModel!!.fid, filePreviewModel!!.fid_org),
                    CommonUtils.getRealUid(
                        UserDataHelper.getInstance().getOriUid(),
                        filePreviewModel!!.from_uid
                    ), this@ShareDialogFragment
                )
            }
        }
    }

    override fun needFullscreen(): Boolean {
        return true
    }
}
