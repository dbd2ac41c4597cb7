/*
 * Shows the share links created for one file and lets the user copy a link, add one, delete one or
 * clear them all. Callers launch it through start, which packs fileName, fid, fromUid and readOnly
 * into extras. initData reads fid and fromUid, builds the row adapter and loads links from the
 * API, while initView sets the headings. The edit flag is shared state: setEdit changes it and
 * redraws the rows, so each row's delete icon follows it. createLink is an EventBus subscriber
 * that refetches the list when a CreateShareLinkEvent arrives.
 */
package com.soltetec.diskpanda.view.activity.share

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.event.CreateShareLinkEvent
import com.soltetec.diskpanda.model.SharedLink
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.dialog.CreateLinkFragment
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import kotlinx.android.synthetic.main.activity_shared_link.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class SharedLinkActivity : BaseSimpleActivity() {
    private lateinit var adapter: CommBaseAdapter<SharedLink>
    /**
     * When true, the header shows the text button instead of the icon and every row shows its
     * delete icon; only setEdit changes it.
     */
    private var edit=false

    /**
     * Swaps the header controls for the mode, then calls notifyDataSetChanged so the bind lambda
     * runs again and reads edit for each row's delete icon.
     */
    fun setEdit(value:Boolean){
        edit=value
        if (edit){
            tv_right.visible()
            tv_right.text="Done"
            iv_right.gone()
        }else{
            tv_right.gone()
            tv_right.text="Done"
            iv_right.visible()
        }
        adapter.notifyDataSetChanged()
    }

    override fun initListener() {
        ll_back.setOnClickListener {  finish() }
        // With readOnly true the more icon is never shown and the right control gets no click
        // listener, so add, edit and clear are unreachable; back still works.
        if (!intent.getBooleanExtra("readOnly",false)){

            iv_right.setImageResource(R.mipmap.ic_blue_more)
            iv_right.visible()
            ll_right.setOnClickListener {
                // In edit mode the same control acts as Done: it leaves edit mode and skips the
                // menu.
                if (edit){
                    setEdit(false)
                    return@setOnClickListener
                }
                val list=ArrayList<String>()
                // Edit and Clear are offered only when the adapter holds at least one link.
                if (adapter.data.isEmpty()){
                    list.add("Add")
                }else{
                    list.add("Add")
                    list.add("Edit")
                    list.add("Clear")
                }
                BottomListDialog.Builder(this)
                    .setData(list)
                    .setItemClickListener(object :
                        BottomListDialog.ItemClickListener {
                        override fun onItemClick(position: Int, text: Any) {
                            // Menu items are matched by their label text, so these strings must
                            // stay equal to the ones added to list above.
                            if (text=="Add"){
                                // A null fid is sent as an empty string in a one-element list;
                                // this screen refreshes when a CreateShareLinkEvent arrives rather
                                // than from a return value here.
                                CreateLinkFragment.show(supportFragmentManager, arrayListOf(fid?:""),false, fromUid)
                            }else if (text=="Edit"){
                                setEdit(true)
                            }else if (text=="Clear"){
                                MsgHintDialog.Builder(this@SharedLinkActivity)
                                    .setTitle("Clear all Links?")
                                    .setContent("These links will be invalid after cleared?")
                                    .setPositiveText("Clear")
                                    .setActionListener {
                                    // Runs only from the dialog's positive action, never on
                                    // dismiss.
                                    deleteAllLink()
                                }.create().show()
                            }
                        }
                    }).create().show()
            }
        }
    }

    /**
     * Runs on the main thread, so getLinks can touch the adapter safely from here; the event's
     * contents are ignored and the whole list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun createLink(event: CreateShareLinkEvent){
        getLinks()
    }

    /**
     * Filled from extras in initData; stays "" until then and becomes null when the extra is
     * missing.
     */
    var fromUid:String?=""
    var fid:String?=""
    override fun initData() {
        fromUid=intent.getStringExtra("fromUid")
        fid=intent.getStringExtra("fid")
        // bind runs once per visible row; server times are in seconds and are multiplied by 1000
        // to get milliseconds.
        adapter= CommBaseAdapter(R.layout.adapter_shared_link,bind = { helper, item ->
            helper.getView<UserAvatarView>(R.id.avatarView)
                .setAvatar(item.avatar, item.username)
            helper.setText(com.topspeed.febbox.R.id.tvLink, item.url)
            helper.setText(R.id.tvUsername, item.username)
            helper.setText(R.id.tvCreateTime, TimeUtils.formatTime4(item.add_time*1000))
            if (item.read_only==1){
                helper.setText(R.id.tvStatus, "Only view")
            }else{
                helper.setText(R.id.tvStatus, "View and edit")
            }
            helper.setGone(R.id.llPassword, true)
            if (item.expire==0L){
                helper.setText(com.topspeed.febbox.R.id.tvTime, "Permanent")
            }else{
                if (item.expire*1000<System.currentTimeMillis()){
                    helper.setText(com.topspeed.febbox.R.id.tvTime, "Expired")
                }else{
                    helper.setText(com.topspeed.febbox.R.id.tvTime, "${TimeUtils.getTimeLeft(item.expire*1000)} left")
                }
            }
            val ivDelete=helper.getView<ImageView>(R.id.ivDelete)
            if (edit){
                ivDelete.visible()
            }else{
                ivDelete.gone()
            }
        })
        recyclerView.layoutManager= LinearLayoutManager(this)
        recyclerView.adapter=adapter
        // Registers ivDelete so that taps on it reach the child listener instead of the row
        // listener.
        adapter.addChildClickViewIds(R.id.ivDelete)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDelete) {
                // The item is read when the icon is tapped, and deleteLink gets the same position
                // so it can remove that row after success.
                val item=adapter.getItem(position)
                MsgHintDialog.Builder(this@SharedLinkActivity)
                    .setContent("Are you sure delete this link?")
                    .setActionListener {
                        deleteLink(position, item.key)
                    }.create().show()
            }
        }
        // A tap anywhere else on a row copies that row's url.
        adapter.setOnItemClickListener { _, _, position ->
            ClipboardUtils.copyText(adapter.getItem(position).url)
            ToastUtils.showShort("Link Copied")
        }
        getLinks()
    }

    /**
     * Fetches page 1 of links for fid and converts the response to a HashMap. It turns share_list
     * into SharedLink objects by writing it back to JSON and parsing it as an array; a missing
     * share_list gives an empty list. The loading view is shown on subscribe and hidden on both
     * outcomes.
     */
    private fun getLinks() {
        Api.getSharedLinks(fid, 1).request()
            .compose(RxUtils.rxTranslate2Bean(HashMap::class.java))
            .map { map->
                map["share_list"]?.let {
                    JSONObject.parseArray(JSONObject.toJSONString(it), SharedLink::class.java)
                }?:ArrayList<SharedLink>()
            }
            .transform(this)
            .subscribeTo(hasError = {
                hideLoadingView()
            }, hasNext = {
                hideLoadingView()
                if (it.isEmpty()) {
                    // An empty result shows the empty view with its message; a non-empty one
                    // removes that view and replaces all rows.
                    val view = LayoutInflater.from(this)
                        .inflate(R.layout.empty_view_layout, null)
                    view.findViewById<TextView>(R.id.empty_text).text = "No share link"
                    adapter.setEmptyView(view)
                } else {
                    adapter.removeEmptyView()
                    adapter.setList(it)
                }
            }, doOnSubscribe = {
                showLoadingView()
            })
    }

    /**
     * Deletes by link key. On success only the row at position is removed locally, with no reload;
     * a failure shows the error message in a toast.
     */
    private fun deleteLink(position: Int, key: String?) {
        Api.deleteShareLink(key).request()
            .transformMsg(this)
            .subscribeTo(hasError = {
                hideLoadingView()
                ToastUtils.showShort("Delete failed:${it.message}")
            }, doOnSubscribe = {
                showLoadingView()
            }, hasNext = {
                hideLoadingView()
                adapter.removeAt(position)
            })
    }

    override fun initView() {
        tvName.text = "Links generated from “${intent.getStringExtra("fileName")}”"
        tv_title.text = "Invited Links"
    }

    companion object {
        /**
         * readOnly defaults to false, so callers that omit it get the editable screen.
         */
        fun start(
            context: Context, fileName: String?, fid: String?,fromUid:String?,readOnly:Boolean=false
        ) = context.startActivity(Intent(context, SharedLinkActivity::class.java).apply {
            val extras =
                bundleOf("fileName" to fileName, "fid" to fid, "fromUid" to fromUid,"readOnly" to readOnly)
            putExtras(extras)
        })
    }

    /**
     * Clears all links for the fid extra and fromUid. On success the list is emptied locally and
     * the same empty view that getLinks uses is set, without a refetch.
     */
    fun deleteAllLink(){
        Api.deleteAllShareLink(intent.getStringExtra("fid"), fromUid,1).request()
            .transformMsg(this)
            .subscribeTo(hasError = {
               hideLoadingView()
            },doOnSubscribe = {
                showLoadingView()
            }, hasNext = {
                hideLoadingView()
                adapter.setList(ArrayList<SharedLink>())
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.empty_view_layout, null)
                view.findViewById<TextView>(R.id.empty_text).text = "No share link"
                adapter.setEmptyView(view)
            })
    }

    /**
     * Turned on here because createLink is an EventBus subscriber.
     */
    override fun enableEventBus(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_shared_link
    }


}
