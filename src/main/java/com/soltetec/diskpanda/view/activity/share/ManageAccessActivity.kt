/*
 * Shows the sharing settings of one file or folder received through the "data" extra: its name,
 * member avatars and count, who may invite new members, and actions for links, leaving or
 * unsharing. initData stores the extra in filePreviewModel. requestData and
 * RefreshManageAccessEvent then ask the presenter for members, and showMember keeps the reply in
 * shareFileMember and sets the visible state. The click handlers read both fields, so the ones
 * that depend on shareFileMember do nothing, or take the non-owner path, until the first reply
 * arrives. Presenter calls use fid_org when it is non-blank and not "0", otherwise fid.
 */
package com.soltetec.diskpanda.view.activity.share

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import kotlinx.android.synthetic.main.activity_shared_folder.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class ManageAccessActivity : BaseMvpActivity<ManageAccessPresenter>(),
    ManageAccessContract.View {

    companion object {
        /**
         * A from_uid of "0" is replaced with the current user's getOriUid on the caller's own
         * model before it is packed into the intent, so this screen never sees "0" there.
         */
        fun start(context: Context?, filePreviewModel: FilePreviewModel?) {
            if (filePreviewModel?.from_uid == "0") {
                filePreviewModel.from_uid = UserDataHelper.getInstance().getOriUid()
            }

            val intent = Intent(context, ManageAccessActivity::class.java)
            intent.putExtra("data", filePreviewModel)
            context?.startActivity(intent)
        }
    }

    private lateinit var adapter: CommBaseAdapter<ShareFileMember>

    private var filePreviewModel: FilePreviewModel? = null

    /**
     * Builds initials from whitespace-separated words, skipping the empty piece left by leading
     * spaces, so " john  smith" gives "JS".
     */
    private fun getNameFirstLetter(name: String): String {
        val stringBuilder = StringBuilder()
        for (s1 in name.split("\\s+".toRegex())) {
            if (s1.isNotEmpty()) {
                stringBuilder.append(s1[0])
            }
        }
        return stringBuilder.toString().uppercase(Locale.getDefault())
    }

    override fun initView() {
        tv_title.text = "Manage access"

        tvRemove.text = "Remove from my ${MyApplication.getAppName()}"

        recyclerView.isClickable = false
        recyclerView.isEnabled = false
    }

    override fun initData() {
        // Stays null if the extra is missing, which is why every later read goes through safe
        // calls.
        filePreviewModel = intent.getParcelableExtra("data")
        tvFileName.text = filePreviewModel?.file_name


        // Each row binds only the avatar view, which takes both the avatar and the username.
        adapter = CommBaseAdapter(R.layout.adapter_file_memeber_item, { helper, item ->
            helper.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar)
                .setAvatar(item.avatar, item.username)

        })

        // Members show as a single horizontal strip of avatars.
        recyclerView.layoutManager = LinearLayoutManager(this
            , LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter

    }

    /**
     * Runs on the main thread because it ends in UI updates through showMember. It repeats the id
     * choice in requestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshManageAccessEvent) {
        // With a null model, fid_org is null, so this test fails and the else branch passes a null
        // fid.
        if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) {
            mPresenter.getMembers(filePreviewModel?.fid_org, filePreviewModel?.from_uid)

        } else {
            mPresenter.getMembers(filePreviewModel?.fid, filePreviewModel?.from_uid)

        }

    }

    override fun initListener() {
        ll_back.setOnClickListener {
            finish()
        }

        llMembers.setOnClickListener {
            // Until showMember has stored a reply, tapping the members row is ignored.
            shareFileMember?:return@setOnClickListener

            ShareMembersActivity.start(this, filePreviewModel
                , shareFileMember!!.owner_uid, filePreviewModel?.from_uid
                , shareFileMember?.invite_permission ?: 0, shareFileMember?.total ?: 0)

        }

        flLinkManager.setOnClickListener {
            filePreviewModel?:return@setOnClickListener

            // An unset or "0" from_uid falls back to the model's own uid, and the same fallback
            // rule picks fid over fid_org.
            val from_uid = if (filePreviewModel!!.from_uid == "0" || filePreviewModel!!.from_uid.isNullOrBlank()) filePreviewModel!!.uid else filePreviewModel!!.from_uid

            val fid = if (filePreviewModel!!.fid_org == "0" || filePreviewModel!!.fid_org.isNullOrBlank())
                filePreviewModel!!.fid else filePreviewModel!!.fid_org

            SharedLinkActivity.start(this, filePreviewModel!!.file_name
            , fid, from_uid)
        }

        // Permission 0 means anyone with edit access can add members, and 1 means only the owner
        // can. The UI changes only when saveSettingComplete reports back.
        flEdit.setOnClickListener {
            if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) {
                mPresenter.setSharePermission(filePreviewModel?.fid_org, 0)

            } else {
                mPresenter.setSharePermission(filePreviewModel?.fid, 0)

            }
        }
        flView.setOnClickListener {
            if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) {
                mPresenter.setSharePermission(filePreviewModel?.fid_org, 1)

            } else {
                mPresenter.setSharePermission(filePreviewModel?.fid, 1)

            }
        }

        tvRemove.setOnClickListener {

            // The owner may leave only when alone. For example, an owner with total 3 gets an
            // OK-only warning and nothing is removed, while an owner with total 1 or any non-owner
            // reaches the confirmation below.
            if (shareFileMember?.owner_uid == UserDataHelper.getInstance().getOriUid()) {
                // The elvis operator binds tighter than the comparison, so this reads as (total ?:
                // 0) > 1.
                if (shareFileMember?.total ?: 0 > 1) {
                    MsgHintDialog.Builder(this)
                        .setContent("You can't remove this folder because you're the owner.To remove it from your ${MyApplication.getAppName()},you'll need to transfer ownership to another member first.")
                        .setPositiveText("OK").setNegativeGone()
                        .create().show()
                    return@setOnClickListener

                }


            }
            MsgHintDialog.Builder(this)
                .setContent("This folder will stay shared with other members.You can re-add it later.")
                .setPositiveText("Remove")
                .setActionListener {

                    // The removal runs only from the dialog's action. removeSubFileComplete then
                    // closes the screen.
                    if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) {
                        mPresenter.removeSubFile(filePreviewModel?.fid_org)
                    } else {
                        mPresenter.removeSubFile(filePreviewModel?.fid)
                    }


                }
                .setTitle("Remove Folder")
                .create().show()
        }

        tvUnshared.setOnClickListener {
            // When the dialog reports its action, this screen finishes.
            val dialog = UnSharedDialogFragment.newInstance(filePreviewModel)
            dialog.setListener(object: DialogAction.ActionListener{
                override fun onClick() {

                    finish()
                }

            })
            dialog.show(supportFragmentManager, UnSharedDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Runs for the first load because isNeedLoadData returns true.
     */
    override fun requestData() {
        if (filePreviewModel?.fid_org != "0" && !filePreviewModel?.fid_org.isNullOrBlank()) {
            mPresenter.getMembers(filePreviewModel?.fid_org, filePreviewModel?.from_uid)

        } else {
            mPresenter.getMembers(filePreviewModel?.fid, filePreviewModel?.from_uid)

        }

    }

    override fun bindPresenter(): ManageAccessPresenter {
        return ManageAccessPresenter(this)
    }


    override fun enableEventBus(): Boolean {

        return true
    }

    override fun getLayoutResId(): Int {

        return R.layout.activity_shared_folder
    }

    override fun isNeedLoadData(): Boolean {

        return true
    }

    private var shareFileMember: ShareFileMemberResponse? = null

    /**
     * Also keeps the reply for the members, remove and invite-permission handlers.
     */
    override fun showMember(shareFileMember: ShareFileMemberResponse) {
        this.shareFileMember = shareFileMember

        if (shareFileMember.invite_permission == 0) {
            ivEditSelect.visible()
            ivViewSelect.gone()
            tvDesc.text = "Anyone with edit access can add new members."

        } else {
            ivEditSelect.gone()
            ivViewSelect.visible()
            tvDesc.text = "Only the owner of this folder can add new members."

        }

        // A non-owner sees a hint and only the row for the current setting. That row's checkmark
        // is hidden and it is disabled, so the owner's choice cannot be changed from here.
        if (shareFileMember.owner_uid != UserDataHelper.getInstance().getOriUid()) {
            tvNoPermissionHint.visible()

            if (shareFileMember.invite_permission == 0) {

                flEdit.visible()
                ivEditSelect.gone()

                flEdit.isEnabled = false

                flView.gone()

            } else {
                flEdit.gone()

                flView.visible()
                ivViewSelect.gone()

                flView.isEnabled = false

            }

        }

        tvMembers.text = "${shareFileMember.total}"

        // Replaces the avatar strip with the reply's user_list.
        adapter.setList(shareFileMember.user_list)

        // Only the owner is offered the unshare action.
        if (shareFileMember.owner_uid == UserDataHelper.getInstance().getOriUid()) {
            tvUnshared.visible()

        } else {
            tvUnshared.gone()
        }

    }

    /**
     * Mirrors the first block of showMember, but it runs only after the presenter confirms the new
     * permission.
     */
    override fun saveSettingComplete(permission: Int) {
        if (permission == 0) {
            ivEditSelect.visible()
            ivViewSelect.gone()
            tvDesc.text = "Anyone with edit access can add new members."

        } else {
            ivEditSelect.gone()
            ivViewSelect.visible()
            tvDesc.text = "Only the owner of this folder can add new members."

        }
    }

    /**
     * Posting RefreshFileListEvent after finishing lets any subscribed file list reload without
     * the removed item.
     */
    override fun removeSubFileComplete() {

        finish()

        EventBus.getDefault().post(RefreshFileListEvent())
    }

}
