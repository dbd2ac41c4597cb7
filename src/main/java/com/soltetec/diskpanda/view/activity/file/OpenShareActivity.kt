/*
 * Shows the files in a share, identified by a key and password taken from the launching intent,
 * and lets the user save all of them. requestData asks OpenSharePresenter to load the share, and
 * the presenter calls back showFiles. showFiles fills the list, shows the owner and records the
 * share type. The save button gathers every listed file id and opens MoveFileActivity. The share
 * type decides whether this screen waits for that result and closes on success, or stays open
 * until a SaveShareFilesEvent closes it.
 */
package com.soltetec.diskpanda.view.activity.file

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshShareListEvent
import com.soltetec.diskpanda.event.SaveShareFilesEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.ShareFileResponse
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.LinearItemDecoration
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpenShareActivity : BaseMvpActivity<OpenSharePresenter>(), OpenShareContract.View {
    /**
     * Both are read from the "key" and "pwd" extras in initData and stay null when an extra is
     * missing; pwd is sent as "" in that case.
     */
    private var shareId: String? = null
    private var pwd: String? = null


    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "Add files"
        findViewById<Button>(R.id.btnSave).text = "Save to my " + MyApplication.Companion.appName
    }

    override fun initData() {
        shareId = intent.getStringExtra("key")
        pwd = intent.getStringExtra("pwd")
        // Binds each share row: name, a time built from add_time multiplied by 1000 (an add_time
        // of 5 is passed as 5000), and an icon.
        adapter = CommBaseAdapter(R.layout.adapter_file_share_item, { helper: BaseViewHolder, item: FilePreviewModel ->
            helper.setText(com.topspeed.febbox.R.id.tvName, item.file_name)
            helper.setText(com.topspeed.febbox.R.id.tvTime, TimeUtils.formatFileTime(item.add_time * 1000))
            val poster = helper.getView<ImageView>(com.topspeed.febbox.R.id.ivPoster)
            // Only is_dir equal to 1 gets the folder icon; any other value gets the type icon that
            // CommonUtils.getFileIcon picks for the item.
            if (item.is_dir == 1) {
                GlideUtils.load(this@OpenShareActivity, R.mipmap.ic_share_file, poster)
            } else {
                GlideUtils.load(
                    this@OpenShareActivity as Context,
                    CommonUtils.getFileIcon(item),
                    poster
                )
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            LinearItemDecoration(
                18, false
            )
        )
        findViewById<RecyclerView>(R.id.recyclerView).disableRefreshAnimation()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val list = ArrayList<String>()
            // Collects the fid of every row now in the adapter, in list order; before showFiles
            // runs, or for an empty share, the list is empty but is still passed on.
            for (model in adapter.data) {
                list.add(model.fid)
            }
            // type stays 0 until showFiles sets it. For 0, MoveFileActivity is started without
            // waiting for a result, so this screen remains open unless saveFilesSuccess closes it.
            if (type == 0) {
                MoveFileActivity.start(
                    this,
                    shareId?:"",
                    pwd?:"",
                    list
                )
            } else {
                // Other share types close this screen once the move screen reports success
                resultLauncher.launch(
                    MoveFileActivity.startIntent(
                        this,
                        shareId?:"",
                        pwd?:"",
                        list
                    )
                )
            }
        }
    }

    private fun addFile(fids: ArrayList<String>) {
        // Saves the given ids from this share with "0" as the last argument; the loading view is
        // shown on subscribe and hidden on both error and success.
        Api.saveShareFiles(fids, shareId, pwd ?: "", "0").request()
            .transformMsg(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Save failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }) {
                // On success the file list and share list are told to refresh through EventBus
                // before this screen closes.
                EventBus.getDefault().post(RefreshFileListEvent())
                EventBus.getDefault().post(RefreshShareListEvent())
                ToastUtils.showShort("Added to ${MyApplication.Companion.appName}")
                hideLoadingView()
                finish()
            }
    }

    override fun requestData() {
        // A missing password is sent as an empty string; the result comes back through showFiles.
        mPresenter.queryShareFile(shareId, pwd ?: "")
    }

    /**
     * Delivered on the main thread, and only while EventBus is enabled for this activity through
     * enableEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun saveFilesSuccess(event: SaveShareFilesEvent) {
        finish()
    }

    override fun enableEventBus() = true
    override fun bindPresenter(): OpenSharePresenter = OpenSharePresenter(this)
    override fun getLayoutResId(): Int = R.layout.activity_open_share

    override fun isNeedLoadData(): Boolean = true
    /**
     * Share type from the last showFiles call; the save click uses it to pick how MoveFileActivity
     * is started.
     */
    private var type = 0
    /**
     * Assigned in initData. Any earlier access, such as from showFiles or the save click, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CommBaseAdapter<FilePreviewModel>
    override fun showFiles(model: ShareFileResponse) {
        // Replaces the whole list. When model.user is null, the avatar and name are given null.
        adapter.setList(model.file_list)
        findViewById<UserAvatarView>(R.id.userAvatar).setAvatar(
            model.user?.avatar,
            model.user?.username
        )
        val nameView = findViewById<TextView>(R.id.tvName)
        nameView.text = model.user?.username
        type = model.share.type
    }


    companion object {
        /**
         * A null context makes this return without starting anything; both extras may be null.
         */
        fun start(context: Context?, shareKey: String?, pwd: String?) {
            if (context == null) return
            val intent = Intent(context, OpenShareActivity::class.java)
            intent.putExtra("key", shareKey)
            intent.putExtra("pwd", pwd)
            context.startActivity(intent)
        }
    }

    /**
     * Registered as a property initializer so registration happens while the activity is being
     * created, before it starts, as registerForActivityResult requires. Any result other than
     * RESULT_OK leaves this screen open.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }
}
