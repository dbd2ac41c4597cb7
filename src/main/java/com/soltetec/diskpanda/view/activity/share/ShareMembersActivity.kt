/*
 * Shows who a shared file or folder is shared with, along with its invite permission and share
 * rules, and lets the owner change both. initData reads the extras and fills the member count and
 * permission labels. When the owner uid differs from the current user's original uid, it dims and
 * disables the permission and rules rows. It then attaches the nested paged member list and
 * fetches the rules. getRules runs again whenever the rules screen returns RESULT_OK, while
 * changePermission posts a new permission and updates the label and selectPos only after the
 * request succeeds.
 */
package com.soltetec.diskpanda.view.activity.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.http.ApiException
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.FileRule
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.model.ShareFileMemberResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.share.ShareToUserDialogFragment
import com.soltetec.diskpanda.view.widget.UserAvatarView
import io.reactivex.Observable
import retrofit2.Call
import java.util.Locale

class ShareMembersActivity : BaseMvpActivity<ShareMembersPresenter>(), ShareMembersContract.View {
    companion object {

        /**
         * Packs the arguments into extras under the keys that initData, getRules and the click
         * handlers read back, so the key strings must match exactly, for example "from_uid" rather
         * than "fromUid". invite_permission is expected to be 0, 1 or 2, which picks the
         * permission label in initData.
         */
        fun start(
            context: Context,
            filePreviewModel: FilePreviewModel?,
            ownerUid: String?,
            fromUid: String?,
            invite_permission: Int,
            totalCount: Int
        ) {
            val intent = Intent(context, ShareMembersActivity::class.java)
            intent.putExtra("data", filePreviewModel)
            intent.putExtra("ownerUid", ownerUid)
            intent.putExtra("from_uid", fromUid)
            intent.putExtra("invite_permission", invite_permission)
            intent.putExtra("totalCount", totalCount)
            context.startActivity(intent)
        }

    }

    /**
     * Read from the "data" extra in initData; when it is null, no member list fragment is attached
     * and the rules request resolves its fid and from_uid from nulls.
     */
    private var filePreviewModel: FilePreviewModel? = null
    /**
     * Assigned only inside the filePreviewModel let block in initData, so it stays uninitialised
     * when the model is missing.
     */
    private lateinit var fragment: ShareMembersListFragment

    /**
     * Holds the rules from the last successful getRules call and is handed to ShareRulesActivity;
     * it is null until the first success.
     */
    private var fileRule: FileRule? = null
    /**
     * Index of the option shown as selected in the permission dialog; it is kept equal to the
     * permission value because the dialog options are listed in value order.
     */
    private var selectPos: Int = 0
    private var invitePermission = 0
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; the rules are reloaded only when the rules screen
     * reports RESULT_OK.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            getRules()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Properties"
    }

    override fun initData() {
        filePreviewModel = intent?.getParcelableExtra("data")
        invitePermission = intent.getIntExtra("invite_permission", 0)
        val totalCount = intent.getIntExtra("totalCount", 0)

        // Chooses singular or plural wording, so 1 gives "1 Member" and 0 gives "0 Members".
        if (totalCount == 1) {
            findViewById<TextView>(R.id.tvNum).text = "1 Member"
        } else {
            findViewById<TextView>(R.id.tvNum).text = "$totalCount Members"
        }
        // Values 0 and 2 make the add button visible and 1 leaves it as the layout has it; any
        // other value leaves the label, selectPos (0) and the button untouched.
        when (invitePermission) {
            0 -> {
                findViewById<TextView>(R.id.tvPermission).text = "Anyone with edit access"
                selectPos = 0
                findViewById<ImageView>(R.id.ivAdd).visible()
            }

            1 -> {
                findViewById<TextView>(R.id.tvPermission).text = "Only the owner of this folder"
                selectPos = 1
            }

            2 -> {
                findViewById<TextView>(R.id.tvPermission).text = "Anyone"
                selectPos = 2
                if (filePreviewModel?.read_only == 1) {
                    findViewById<ImageView>(R.id.ivAdd).visible()
                } else {
                    findViewById<ImageView>(R.id.ivAdd).visible()
                }
            }
        }

        // Non-owners see both rows at half opacity with isEnabled off, so only the owner is meant
        // to reach the permission dialog and the rules screen.
        if (intent.getStringExtra("ownerUid") != UserDataHelper.getInstance().getOriUid()) {
            findViewById<ConstraintLayout>(R.id.clPermission).alpha = 0.5f
            findViewById<ConstraintLayout>(R.id.clPermission).isEnabled = false

            findViewById<ConstraintLayout>(R.id.clRules).alpha = 0.5f
            findViewById<ConstraintLayout>(R.id.clRules).isEnabled = false
        }


        // The fragment receives the fid resolved from fid and fid_org, which is the same pair used
        // by getRules and changePermission, so all three address the same item.
        filePreviewModel?.let { model ->
            fragment = ShareMembersListFragment.newInstance(
                com.soltetec.diskpanda.utils.CommonUtils.getRealFid(
                    model.fid,
                    model.fid_org
                ), intent.getStringExtra("ownerUid"),
                intent.getStringExtra("from_uid"), intent.getIntExtra("invite_permission", 0)
            )
            // The loaded count is ignored here; the member count label comes only from the
            // totalCount extra.
            fragment.setListener(object : LoadMemberListener {
                override fun loadComplete(size: Int) {
                }
            })
            FragmentUtils.add(supportFragmentManager, fragment, com.android.read.R.id.container)
        }

        getRules()
    }

    private fun getRules() {
        // requestApi parses the response body into FileRule before onSuccess receives it.
        lifecycleScope.requestApi(FileRule::class.java) {
            var call: Call<String>
            // A top-level item (fid_org "0") that is not shared (is_shared 0) also sends sub_uid
            // as the current original uid; every other case sends only fid and from_uid.
            if (filePreviewModel?.fid_org == "0" && filePreviewModel?.is_shared == 0) {
                call = HttpRequest.post("file_share_rules_get")
                    .param("fid", CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org))
                    .param("sub_uid", UserDataHelper.getInstance().getOriUid())
                    .param("from_uid", CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel?.from_uid))
                    .request()
            } else {
                call = HttpRequest.post("file_share_rules_get")
                    .param("fid", CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org))
                    .param("from_uid", CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), filePreviewModel?.from_uid))
                    .request()
            }
            api = call
            onStart {
                showLoadingView()
            }
            onSuccess {
                fileRule = it
                hideLoadingView()

                // Joins five flags with " / ", where a value of 1 gives the positive word. For
                // example, copy 1, delete 0, download 1, comment 0 and hide_location 1 gives "Copy
                // / No Delete / Download / No Comment / Hide Location", and hide_location 0 gives
                // "Location".
                val stringBuilder = StringBuilder()
                if (it.allow_copy == 1) {
                    stringBuilder.append("Copy")
                } else {
                    stringBuilder.append("No Copy")
                }
                stringBuilder.append(" / ")
                if (it.allow_delete == 1) {
                    stringBuilder.append("Delete")
                } else {
                    stringBuilder.append("No Delete")
                }
                stringBuilder.append(" / ")
                if (it.allow_download == 1) {
                    stringBuilder.append("Download")
                } else {
                    stringBuilder.append("No Download")
                }
                stringBuilder.append(" / ")
                if (it.allow_comment == 1) {
                    stringBuilder.append("Comment")
                } else {
                    stringBuilder.append("No Comment")
                }
                stringBuilder.append(" / ")
                if (it.hide_location == 1) {
                    stringBuilder.append("Hide Location")
                } else {
                    stringBuilder.append("Location")
                }
                findViewById<TextView>(R.id.tvRules).text = stringBuilder.toString()
            }
            // On failure the rules label and fileRule keep whatever they held before.
            onFail {
                hideLoadingView()
            }
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            val fromUid = intent.getStringExtra("from_uid")
            // Passes the loaded model and the from_uid extra, so the dialog targets the same item
            // and sharer as the list.
            val instance = ShareToUserDialogFragment.newInstance(filePreviewModel!!, fromUid)
            instance.show(supportFragmentManager, ShareToUserDialogFragment::class.java.simpleName)
        }
        findViewById<ConstraintLayout>(R.id.clRules).setOnClickListener {
            // Builds the intent from the most recently loaded fileRule, so the rules screen opens
            // with what the label currently shows.
            resultLauncher.launch(filePreviewModel?.let { model ->
                ShareRulesActivity.newIntent(this, fileRule, model)
            })
        }
        findViewById<ConstraintLayout>(R.id.clPermission).setOnClickListener {
            // The option order matches permission values 0, 1 and 2, which lets selectPos index
            // directly into this list.
            BottomSelectListDialog.Builder<String>(this)
                .setData(arrayListOf("Anyone with edit access", "Only the owner of this folder", "Anyone"))
                .setSelectPos(selectPos)
                .setItemClickListener(object : BottomSelectListDialog.ItemClickListener<String> {
                    override fun onItemClick(position: Int, item: String) {
                        // Maps the tapped position to a permission value: 1 gives 1, 2 gives 2 and
                        // any other position gives 0, so for the three listed options the value
                        // equals the position.
                        var pos = 0
                        when (position) {
                            1 -> {
                                pos = 1
                            }

                            2 -> pos = 2
                        }
                        changePermission(pos, position)
                    }
                })
                .create().show()
        }
    }

    /**
     * permission is the value sent to the server and position is the dialog index. Both are stored
     * only in onSuccess, so a failed request leaves the label and the selection unchanged.
     */
    private fun changePermission(permission: Int, position: Int) {
        lifecycleScope.requestApi {
            api = callRequest(
                Api.setShareFilePermission(
                    CommonUtils.getRealFid(filePreviewModel?.fid, filePreviewModel?.fid_org),
                    permission
                )
            )
            onStart {
                showLoadingView()
            }
            onSuccess {
                hideLoadingView()
                invitePermission = permission
                when (invitePermission) {
                    0 -> {
                        findViewById<TextView>(R.id.tvPermission).text = "Anyone with edit access"
                    }

                    1 -> {
                        findViewById<TextView>(R.id.tvPermission).text = "Only the owner of this folder"
                    }

                    2 -> {
                        findViewById<TextView>(R.id.tvPermission).text = "Anyone"
                    }
                }

                selectPos = position
            }
            // The toast includes the exception message so the user sees why the change was
            // refused.
            onFail { e: ApiException ->
                hideLoadingView()
                ToastUtils.showShort("Load failed:${e.message}")
            }
        }
    }

    override fun bindPresenter(): ShareMembersPresenter {
        return ShareMembersPresenter(this)
    }

    /**
     * Left empty because initData already starts both the rules request and the member list.
     */
    override fun requestData() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_share_members
    }

    /**
     * BaseListFragment handles paging and the adapter; this subclass supplies the request, the
     * response types, the row layout and the row binding.
     */
    class ShareMembersListFragment : BaseListFragment<ShareFileMember, ShareFileMemberResponse>() {
        companion object {

            fun newInstance(
                fid: String?,
                ownerUid: String?,
                fromUid: String?,
                invite_permission: Int
            ): ShareMembersListFragment {
                val fragment = ShareMembersListFragment()
                val bundle = Bundle()
                bundle.putString("fid", fid)
                bundle.putString("ownerUid", ownerUid)
                bundle.putString("from_uid", fromUid)
                bundle.putInt("invite_permission", invite_permission)
                fragment.arguments = bundle
                return fragment
            }
        }

        private var listener: LoadMemberListener? = null
        /**
         * Filled by getBundle from the arguments; each becomes null if its key is absent.
         */
        private var fid: String? = ""
        private var fromUid: String? = ""
        fun setListener(listener: LoadMemberListener) {
            this.listener = listener
        }

        /**
         * Requests one page using the base class's mCurrentPage and mPageSize, scoped by the fid
         * and from_uid taken from the arguments.
         */
        override fun getServiceData(): Observable<String> {
            return Api.getShareMembers(
                fid, mCurrentPage, mPageSize,
                fromUid
            ).request()
        }


        /**
         * mClass and mPageClass tell the base class which types to parse rows and page responses
         * into.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = ShareFileMember::class.java
            mPageClass = ShareFileMemberResponse::class.java
            fid = arguments?.getString("fid")
            fromUid = arguments?.getString("from_uid")
        }

        /**
         * Reports the number of rows currently held by the adapter after each load.
         */
        override fun onLoadComplete() {
            super.onLoadComplete()
            listener?.loadComplete(mAdapter.data.size)
        }

        /**
         * A missing user_list becomes an empty list, so the page renders no rows instead of
         * passing null on.
         */
        override fun getData(model: ShareFileMemberResponse): List<ShareFileMember>? {
            return model.user_list ?: ArrayList()
        }

        override fun onItemClick(): OnItemClickListener {
            // Opens the member detail with request code 100, which onActivityResult checks to
            // decide whether to refresh.
            return OnItemClickListener { adapter, view, i ->
                val item = mAdapter.getItem(i)
                ShareMemberDetailActivity.start(
                    this,
                    item,
                    fid,
                    arguments?.getString("ownerUid") ?: "",
                    100
                )
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Reloads the list from the start only when the detail screen returned RESULT_OK for
            // request code 100.
            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                startRefresh()
            }
        }

        /**
         * Builds initials by splitting on runs of whitespace and taking the first character of
         * each non-empty word, then uppercasing in the default locale. For example, " ann  lee"
         * splits into "", "ann" and "lee", which gives "AL".
         */
        private fun getNameFirstLetter(name: String): String {
            val split = name.split("\\s+".toRegex())

            val result = StringBuilder()

            for (word in split) {
                if (word.isNotEmpty()) {
                    result.append(word[0])
                }
            }
            return result.toString().uppercase(Locale.getDefault())
        }

        override fun initHolder(helper: BaseViewHolder, item: ShareFileMember) {

            helper.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar).setAvatar(item.avatar, item.username)
            val ivArrow = helper.getView<ImageView>(R.id.ivArrow)
            // Owner rows show "Owner" and hide the arrow; other rows show the arrow, and read_only
            // 1 gives "Only view" while any other value gives "View and edit".
            if (item.owner == 1) {
                helper.setText(com.topspeed.febbox.R.id.tvPermission, "Owner")
                ivArrow.gone()
            } else {
                ivArrow.visible()
                if (item.read_only == 1) {
                    helper.setText(com.topspeed.febbox.R.id.tvPermission, "Only view")
                } else {
                    helper.setText(com.topspeed.febbox.R.id.tvPermission, "View and edit")
                }
            }

            helper.setText(com.topspeed.febbox.R.id.tvName, item.username)
            helper.setText(com.topspeed.febbox.R.id.tvEmail, item.email)
        }

        /**
         * Each member row uses this layout, which must contain every view id bound in initHolder.
         */
        override fun initItemLayout(): Int {
            return R.layout.adapter_manage_share_user
        }
    }

    interface LoadMemberListener {
        fun loadComplete(size: Int)
    }
}
