/*
 * Shows the share links made for one file in two tabs, each a FileLinksFragment that loads its
 * list from Api.getSharedLinks with type 0 for copy links or 1 for invitation links. The activity
 * reads fid, fileName and fromUid from its start intent and builds both fragments in initData. One
 * edit flag is pushed by setEdit into every fragment, so each list shows or hides its delete
 * icons. In edit mode the title turns into a Clear action that, after a confirmation dialog,
 * deletes every link of the selected tab and then refreshes that tab. Tapping a row copies its
 * link, and its password if it has one, to the clipboard.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.model.ShareLinkResponse
import com.soltetec.diskpanda.model.SharedLink
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import kotlinx.android.synthetic.main.activity_manage_links.*
import java.util.ArrayList

class ManageLinksActivity : BaseSimpleActivity() {

    /**
     * Whether delete controls are shown. tv_right toggles it and setEdit copies it into each
     * fragment.
     */
    private var edit = false
    private val fragments = ArrayList<Fragment>()
    /**
     * Empty when the extra is absent. It is sent only with the delete-all request.
     */
    private var fromUid = ""

    companion object {
        /**
         * Stores the three values under the keys "fid", "fileName" and "fromUid", which initView,
         * initData and deleteAllLink read back.
         */
        fun start(context: Context, fid: String?, fileName: String?, fromUid: String?) {
            val intent = Intent(context, ManageLinksActivity::class.java)
            intent.putExtras(bundleOf("fid" to fid, "fileName" to fileName, "fromUid" to fromUid))
            context.startActivity(intent)
        }
    }

    override fun initView() {
        tvDir.text = "Links generated from ".plus(intent.getStringExtra("fileName"))
        tv_title.text = "Manage links"
        tv_right.text = "Edit"
        tv_right.visible()
    }

    override fun initData() {
        val fid = intent.getStringExtra("fid")
        fromUid = intent.getStringExtra("fromUid") ?: ""

        // List order, tab titles and type must line up: position 0 is type 0 (copy links) and
        // position 1 is type 1 (invitation links). The Clear dialog and deleteAllLink treat the
        // tab position as the type.
        fragments.add(FileLinksFragment.newInstance(0, fid))
        fragments.add(FileLinksFragment.newInstance(1, fid))
        val titles = arrayOf("Copy links", "Invitation Links")
        val adapter = TabLayoutPagerAdapter(supportFragmentManager, fragments, titles)
        // A limit equal to the fragment count keeps both pages alive, so neither list is rebuilt
        // when tabs switch.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initListener() {
        ll_back.setOnClickListener {
            finish()
        }

        tv_right.setOnClickListener {
            setEdit(!edit)
        }

        // In edit mode the title acts as a "Clear" button for the current tab
        tv_title.setOnClickListener {
            // Outside edit mode, a tap on the title does nothing.
            if (edit) {
                MsgHintDialog.Builder(this)
                        .setContent("Delete all ".plus(if (tabLayout.selectedTabPosition == 0) "copy links?" else "shared links?"))
                        .setActionListener {
                            deleteAllLink()
                        }.create().show()
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_manage_links

    /**
     * Casts every entry to FileLinksFragment, so the fragments list must hold only that type.
     */
    private fun setEdit(edit: Boolean) {
        this.edit = edit
        fragments.forEach {
            (it as FileLinksFragment).setEdit(this.edit)
        }
        if (edit) {
            tv_title.text = "Clear"
            tv_right.text = "Done"
        } else {
            tv_title.text = "Manage links"
            tv_right.text = "Edit"
        }
    }

    private fun deleteAllLink() {
        // Maps the tab position to the link type: position 0 gives 0, and any other position gives
        // 1.
        val type = if (tabLayout.selectedTabPosition == 0) 0 else 1
        // The first lambda handles errors by hiding the loader and showing the message. hideDialog
        // reads the selected tab again when the request ends and refreshes that fragment's list.
        Api.deleteAllShareLink(intent.getStringExtra("fid"), fromUid, type).request().transformMsg(this).subscribeTo({
            hideLoadingView()
            ToastUtils.showShort("Delete failed:" + it.message)
        }, showDialog = {
            showLoadingView()
        }, hideDialog = {
            hideLoadingView()
            (fragments[tabLayout.selectedTabPosition] as FileLinksFragment).startRefresh()
        })
    }

    /**
     * A single-page list of SharedLink built from a ShareLinkResponse. The type chooses both which
     * links are fetched and whether the status row is shown.
     */
    class FileLinksFragment : BaseListFragment<SharedLink, ShareLinkResponse>() {

        private var edit = false
        private var type = 0
        private var fid = ""

        companion object {
            fun newInstance(type: Int, fid: String?): FileLinksFragment {
                val fragment = FileLinksFragment()
                fragment.arguments = bundleOf("type" to type, "fid" to fid)
                return fragment
            }
        }

        /**
         * Redraws every row so initHolder checks the delete icon again. The safe call skips this
         * while the adapter is not yet set.
         */
        fun setEdit(edit: Boolean) {
            this.edit = edit
            mAdapter?.notifyDataSetChanged()
        }

        override fun isOpenLoadMore() = false

        override fun getServiceData() = Api.getSharedLinks(fid, type).request()

        /**
         * Missing arguments give type 0 and an empty fid. mClass and mPageClass tell the base list
         * which model types to use.
         */
        override fun getBundle(arguments: Bundle?) {
            mClass = SharedLink::class.java
            mPageClass = ShareLinkResponse::class.java
            type = arguments?.getInt("type", 0) ?: 0
            fid = arguments?.getString("fid") ?: ""
        }

        /**
         * A null share_list becomes an empty list.
         */
        override fun getData(model: ShareLinkResponse) = model.share_list ?: ArrayList()

        /**
         * Taps on ivDelete go to onItemChildClick rather than onItemClick.
         */
        override fun addOnItemClickViews(adapter: BaseQuickAdapter<SharedLink, BaseViewHolder>) {
            adapter.addChildClickViewIds(R.id.ivDelete)
        }

        override fun onItemClick() = OnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // With password "ab" the clipboard gets "Link:<url>\nPassword:ab". A null or blank
            // password copies only the link line.
            if (item.password.isNullOrBlank()) {
                ClipboardUtils.copyText("Link:" + item.url)
            } else {
                ClipboardUtils.copyText("Link:" + item.url + "\nPassword:" + item.password)
            }
            ToastUtils.showShort("Link Copied")
        }

        override fun onItemChildClick() = OnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            if (view.id == R.id.ivDelete) {
                deleteLink(position, item.key)
            }
        }

        private fun deleteLink(
            position: Int,
            key: String?,
        ) {
            // The request deletes by the link key. Afterwards, the row at the position captured at
            // tap time is removed locally and the list is not reloaded.
            Api.deleteShareLink(key).request().transformMsg(this).subscribeTo({
                hideLoadingView()
                ToastUtils.showShort("Delete failed:" + it.message)
            }, showDialog = {
                showLoadingView()
            }, hideDialog = {
                hideLoadingView()
                mAdapter.removeAt(position)
                if (mAdapter.data.isEmpty()) {
                }
            })
        }

        override fun initHolder(helper: BaseViewHolder, item: SharedLink) {
            helper.getView<UserAvatarView>(R.id.avatarView).setAvatar(item.avatar, item.username)
            helper.setText(com.topspeed.febbox.R.id.tvLink, item.url)
            // add_time is in seconds and is multiplied by 1000 to get milliseconds for formatting.
            helper.setText(R.id.tvCreateTime, TimeUtils.formatTime4(item.add_time * 1000))

            val llPassword = helper.getView<LinearLayout>(R.id.llPassword)
            val llStatus = helper.getView<LinearLayout>(R.id.llStatus)

            if (item.password.isNullOrBlank()) {
                llPassword.gone()
            } else {
                llPassword.visible()
            }
            // The status row appears only on the invitation tab (type 1). read_only equal to 1
            // reads "Only view", and any other value reads "View and edit".
            if (type == 0) {
                llStatus.gone()
            } else {
                llStatus.visible()
                if (item.read_only == 1) {
                    helper.setText(R.id.tvStatus, "Only view")
                } else {
                    helper.setText(R.id.tvStatus, "View and edit")
                }
            }
            // expire is in seconds and 0 means "Permanent". An expire before now reads "Expired".
            // Otherwise the row shows the creation date, then " · ", then the time left.
            if (item.expire == 0L) {
                helper.setText(com.topspeed.febbox.R.id.tvTime, "Permanent")
            } else {
                if (item.expire * 1000 < System.currentTimeMillis()) {
                    helper.setText(com.topspeed.febbox.R.id.tvTime, "Expired")
                } else {
                    helper.setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatTime3(item.add_time * 1000).plus(" · ").plus(TimeUtils.getTimeLeft(item.expire * 1000)).plus(" left"))
                }
            }
            val ivDelete = helper.getView<ImageView>(R.id.ivDelete)
            // The delete icon is visible only in edit mode.
            if (edit) {
                ivDelete.visible()
            } else {
                ivDelete.gone()
            }
        }

        override fun initItemLayout() = R.layout.adapter_file_links

    }
}
