/*
 * Shows the share links created for one file and copies a tapped link, with its password if it has
 * one, to the clipboard. Unless opened read-only, it also lets the user add links, delete one link
 * or clear all links. start passes fileName, fid, fromUid and readOnly as intent extras; initData
 * reads fid and fromUid, builds the adapter and loads the list through getLinks. The edit flag is
 * state shared by the header and the row binder, and it changes only through setEdit. After a
 * server call the list is either reloaded (getLinks, after an add or a CreateShareLinkEvent) or
 * changed in place in the adapter (deleteLink, deleteAllLink).
 */
package com.soltetec.diskpanda.view.activity.share

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.event.CreateShareLinkEvent
import com.soltetec.diskpanda.model.SharedLink
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.dialog.share.CreateCopyLinkDialogFragment
import com.soltetec.diskpanda.view.widget.UserAvatarView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CopyLinkActivity : BaseSimpleActivity() {

    /**
     * The row binder reads this to decide whether each row shows its delete icon, so change it
     * through setEdit to keep the header and the rows in sync.
     */
    private var edit = false
    private lateinit var adapter: CommBaseAdapter<SharedLink>
    var fromUid: String? = ""
    var fid: String? = ""
    /**
     * In edit mode the header shows a "Done" text instead of the more icon, and a tap on the
     * header area then leaves edit mode (see the check in initListener). This needs the lateinit
     * adapter, so it must not run before initData.
     */
    fun setEdit(edit: Boolean) {
        this.edit = edit
        if (edit) {
            findViewById<TextView>(R.id.tv_right).visible()
            findViewById<TextView>(R.id.tv_right).text = "Done"
            findViewById<ImageView>(R.id.iv_right).gone()
        } else {
            findViewById<TextView>(R.id.tv_right).gone()
            findViewById<TextView>(R.id.tv_right).text = "Done"
            findViewById<ImageView>(R.id.iv_right).visible()
        }
        // Rows are bound once, and the delete icon's visibility is decided in the binder from
        // edit, so rows already on screen keep their old icon state unless they are rebound here.
        adapter.notifyDataSetChanged()
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // When readOnly is true the more icon and the header click handler are never set up, so
        // the screen offers no add, edit or clear actions, but tapping a row still copies it.
        if (!intent.getBooleanExtra("readOnly", false)) {
            findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.ic_blue_more)
            findViewById<ImageView>(R.id.iv_right).visible()
            findViewById<LinearLayout>(R.id.ll_right).setOnClickListener {
                if (edit) {
                    setEdit(false)
                    return@setOnClickListener
                }
                val titles = java.util.ArrayList<String>()

                // Edit and Clear act on existing links, so the menu offers them only when the
                // adapter holds at least one item.
                if (adapter.data.isEmpty()) {
                    titles.add("Add")
                } else {
                    titles.add("Add")
                    titles.add("Edit")
                    titles.add("Clear")
                }
                BottomListDialog.Builder(this)
                    .setData(titles)
                    .setItemClickListener(object : BottomListDialog.ItemClickListener {
                        override fun onItemClick(position: Int, text: Any) {
                            when(text){
                                "Add" -> {
                                    val dialog = CreateCopyLinkDialogFragment.newInstance(fid,fromUid)
                                    // When the dialog reports success the list is fetched again
                                    // from the server, so the new link appears with every field
                                    // the server filled in.
                                    dialog.setListener {
                                        this@CopyLinkActivity.getLinks()
                                    }
                                    dialog.show(supportFragmentManager, CreateCopyLinkDialogFragment::class.java.simpleName)
                                }
                                "Edit" -> {
                                    setEdit(true)
                                }
                                "Clear" -> {
                                    // Clearing can't be undone, so deleteAllLink runs only after
                                    // the user confirms.
                                    MsgHintDialog.Builder(this@CopyLinkActivity)
                                        .setTitle("Clear all Links?")
                                        .setContent("These links will be invalid after cleared?")
                                        .setPositiveText("Clear")
                                        .setActionListener {
                                            deleteAllLink()
                                        }
                                        .create().show()
                                }
                            }
                        }
                    })
                    .create().show()

            }
        }


    }
    /**
     * Runs on the main thread for each posted CreateShareLinkEvent and reloads the list;
     * enableEventBus returns true for this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createLink(event: CreateShareLinkEvent){
        getLinks()
    }

    override fun initData() {
        fromUid = intent.getStringExtra("fromUid")
        fid = intent.getStringExtra("fid")
        adapter = CommBaseAdapter(R.layout.adapter_shared_link,
            bind = { holder: BaseViewHolder, item: SharedLink ->
                holder.getView<UserAvatarView>(R.id.avatarView).setAvatar(
                    item.avatar,
                    item.username
                )
                holder.setText(R.id.tvLink, item.url)
                holder.setText(R.id.tvCreateTime, TimeUtils.formatTime4(item.add_time * 1000L))
                val llPassword = holder.getView<LinearLayout>(R.id.llPassword)
                val llStatus = holder.getView<LinearLayout>(R.id.llStatus)
                if (item.password.isNullOrBlank()) llPassword.gone() else llPassword.visible()
                llStatus.gone()
                if (item.expire == 0L) {
                    // An expire of 0 means the link has no expiry.
                    holder.setText(R.id.tvTime, "Permanent")
                } else {
                    // Otherwise expire and add_time are in seconds and are converted to
                    // milliseconds. For example, an expire of 100 becomes 100,000 ms, which is
                    // earlier than the current clock, so the row reads "Expired".
                    if (item.expire * 1000L < System.currentTimeMillis()) holder.setText(
                        R.id.tvTime,
                        "Expired"
                    ) else holder.setText(
                        R.id.tvTime,
                        TimeUtils.formatTime3(item.add_time * 1000L) + " · " + TimeUtils.getTimeLeft(
                            item.expire * 1000L
                        ) + " left"
                    )
                }
                val img = holder.getView<ImageView>(R.id.ivDelete)
                if (edit) img.visible() else img.gone()
            })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registering ivDelete sends taps on the icon to the child-click listener below instead of
        // the row click that copies the link.
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivDelete -> {
                    // The position captured here is passed on, and deleteLink removes that index
                    // from the adapter once the server confirms.
                    val item = adapter.getItem(position) as SharedLink
                    MsgHintDialog.Builder(this)
                        .setContent("Are you sure delete this link?")
                        .setActionListener {
                            deleteLink(position, item.key)
                        }
                        .create().show()
                }
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SharedLink
            // The password is appended on a second line only when it is not blank, so links
            // without a password copy as the bare URL.
            if (item.password.isNullOrBlank()) {
                ClipboardUtils.copyText(item.url)
            } else {
                ClipboardUtils.copyText("${item.url}\nPassword:${item.password}")
            }
            ToastUtils.showShort("Link Copied")

        }
        getLinks()
    }

    /**
     * The response is converted to a HashMap, its share_list entry is turned back into JSON and
     * parsed into SharedLink objects. A missing share_list gives an empty list, which leads to the
     * empty view. The loading view is shown on subscribe and hidden on error or on the result.
     */
    fun getLinks(){
        Api.getSharedLinks(fid, 0).request().compose(
            RxUtils.rxTranslate2Bean(
                HashMap::class.java
            )
        ).map {
            val s = it["share_list"]
            s?.let { list ->
                JSONObject.parseArray(
                    JSONObject.toJSONString(list),
                    SharedLink::class.java
                )
            } ?: ArrayList()

        }.transform(this)
            .subscribeTo({
                hideLoadingView()
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                if (it.isEmpty()) {
                    // An empty result installs an empty view with the "No share link" text.
                    val view = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null)
                    view.findViewById<TextView>(R.id.empty_text).text = "No share link"
                    adapter.setEmptyView(view)
                } else {
                    adapter.removeEmptyView()
                    adapter.setList(it)
                }
            })
    }

    /**
     * Success removes only that row locally, with no reload. Failure shows a toast with the
     * error's message.
     */
    private fun deleteLink(position: Int, key: String?) {
        Api.deleteShareLink(key).request().transformMsg(this)
            .subscribeTo({
                hideLoadingView()
                ToastUtils.showShort("Delete failed:" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                adapter.removeAt(position)
            })
    }

    override fun initView() {
        // The file name comes from the "fileName" extra; a null extra appears as "null", because
        // Kotlin string templates print null that way.
        findViewById<TextView>(R.id.tvName).setText("Links generated from “${intent.getStringExtra("fileName")}”")
        findViewById<TextView>(R.id.tv_title).text = "Send Files Links"
    }

    override fun enableEventBus() = true

    override fun getLayoutResId() = R.layout.activity_shared_link

    fun deleteAllLink() {
        // Uses the "fid" extra, the same value initData stores in fid. On success the adapter is
        // emptied and given the same empty view that getLinks uses.
        Api.deleteAllShareLink(intent.getStringExtra("fid"), fromUid, 0).request().transformMsg(this)
            .subscribeTo({
                hideLoadingView()
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                adapter.setList(ArrayList())
                val view = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null)
                view.findViewById<TextView>(R.id.empty_text).text = "No share link"
                adapter.setEmptyView(view)
            })
    }
    companion object {
        /**
         * The extra keys written here must match the ones read in initData, initView, initListener
         * and deleteAllLink; readOnly defaults to false, which allows editing.
         */
        fun start(
            context: Context,
            fileName: String?,
            fid: String?,
            fromUid: String?,
            readOnly: Boolean = false
        ) {
            val intent = Intent(context, CopyLinkActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "fileName" to fileName,
                    "fid" to fid,
                    "fromUid" to fromUid,
                    "readOnly" to readOnly
                )
            )
            context.startActivity(intent)
        }
    }
}
