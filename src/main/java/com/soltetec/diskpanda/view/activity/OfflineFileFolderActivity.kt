/*
 * Shows the contents of a downloaded folder on local storage, starting from the path and file name
 * in the launching intent, and lets the user browse into subfolders and open files. initData
 * builds the adapter and loads the first listing. getFiles lists a directory, matches each entry
 * to its download record, and passes the result to the adapter. Opening a subfolder pushes the
 * current folder onto fileStack and adds its name to dirNameList, and both back routes pop them
 * together, so the two stay the same depth. A RefreshOfflineFileEvent reloads whichever folder is
 * current.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.event.RefreshOfflineFileEvent
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.download.OfflineFile
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.DownloadFileHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.file.FileDetailActivity
import com.soltetec.diskpanda.view.dialog.FileMoreActionFragment
import com.soltetec.diskpanda.view.dialog.MusicPlayDialogFragment
import com.soltetec.diskpanda.view.dialog.OfflineMoreActionFragment
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_offline_file_folder.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Stack

class OfflineFileFolderActivity : BaseSimpleActivity() {

    private lateinit var adapter: CommBaseAdapter<OfflineFile>
    private lateinit var currFile: File
    /**
     * Folders to return to, newest on top; each push here pairs with one name added to
     * dirNameList.
     */
    private val fileStack = Stack<File>()
    /**
     * Names of the folders entered below the starting folder, used by setPath for the breadcrumb;
     * the starting folder's own name goes to tvCurrDir instead.
     */
    private val dirNameList = ArrayList<String>()

    override fun getLayoutResId(): Int = R.layout.activity_offline_file_folder

    override fun initView() {
    }

    override fun initData() {
        // Row binder. Folders show only their modified time and never the download overlay. Files
        // show time and size, and show the "Downloading" label with viewBg visible when their
        // download record is unfinished.
        adapter = CommBaseAdapter(R.layout.adapter_offline_file_item, { holder, item ->
            val file = File(item.path, item.fileName)
            holder.setText(R.id.tvFilename, item.fileName)
            val iv = holder.getView<ImageView>(R.id.ivType)
            val time = holder.getView<TextView>(R.id.tvTime)
            val tvStatus = holder.getView<TextView>(R.id.tvStatus)
            val viewBg = holder.getView<View>(R.id.viewBg)
            if (file.isDirectory) {
                tvStatus.text = ""
                time.text = TimeUtils.formatFileTime(FileUtils.getFileLastModified(file)).toString()
                GlideUtils.load(this, R.mipmap.ic_file_directory, iv)
                viewBg.gone()
            } else {
                if (item.isDownloading) {
                    tvStatus.text = "Downloading"
                    viewBg.visible()
                } else {
                    tvStatus.text = ""
                    viewBg.gone()
                }
                // For example, a file might read "<time>   <size> ", with three spaces between the
                // two parts and one trailing space.
                time.text = "${TimeUtils.formatFileTime(FileUtils.getFileLastModified(file))}   ${FileUtils.byte2FitMemorySize(file.length())} "
                // Pictures load from the file itself. Other types get an icon chosen from the file
                // name and the stored thumb.
                if (CommonUtils.isPicFile(file.name)) {
                    GlideUtils.load(this, file, iv, R.mipmap.ic_file_type_pic)
                } else {
                    GlideUtils.load(this, CommonUtils.getFileIcon(file.name, item.thumb), iv)
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.disableRefreshAnimation()
        recyclerView.adapter = adapter
        // Taps on ivAction go to the child-click listener below instead of the row click.
        adapter.addChildClickViewIds(R.id.ivAction)

        val path = intent.getStringExtra("path") ?: ""
        val fileName = intent.getStringExtra("fileName") ?: ""
        currFile = File(path, fileName)
        tvCurrDir.text = fileName
        getFiles(currFile)
    }

    override fun initListener() {
        adapter.itemClick { view, position ->
            if (view.isDownloading) {
                ToastUtils.showShort("File is downloading")
                return@itemClick
            }
            val file = File(view.path, view.fileName)
            if (file.isDirectory) {
                // The current folder is pushed before currFile is replaced, so going back returns
                // here. For example, start at A, then open B and then C: the stack is [A, B], the
                // names are [B, C], and the breadcrumb reads "B > C".
                fileStack.push(currFile)
                currFile = file
                dirNameList.add(file.name)
                getFiles(currFile)
                setPath()
            } else if (CommonUtils.isMusicFile(view.fileName)) {
                MusicPlayDialogFragment.newInstance(true, view.path, view.fid).show(supportFragmentManager, MusicPlayDialogFragment::class.java.simpleName)
            } else {
                val previewModel = FilePreviewModel().apply {
                    fid = view.fid
                    path = view.path
                    file_name = view.fileName
                }
                FileDetailActivity.startOfflineFile(this, File(view.path, view.fileName), previewModel)
            }
        }

        // Same steps as onBackPressed; with an empty stack the activity closes.
        ivBack.setOnClickListener {
            if (fileStack.isNotEmpty()) {
                currFile = fileStack.pop()
                if (dirNameList.isNotEmpty()) {
                    dirNameList.removeAt(dirNameList.size - 1)
                }
                getFiles(currFile)
                setPath()
            } else {
                finish()
            }
        }

        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            OfflineMoreActionFragment.newInstance(item).show(supportFragmentManager, FileMoreActionFragment::class.java.simpleName)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshOfflineFileEvent) {
        getFiles(currFile)
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun onBackPressed() {
        if (fileStack.isNotEmpty()) {
            currFile = fileStack.pop()
            if (dirNameList.isNotEmpty()) {
                dirNameList.removeAt(dirNameList.size - 1)
            }
            getFiles(currFile)
            setPath()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Joins names with " > " and no trailing separator. With no names the builder is blank and
     * tvPath is hidden, which is the state back at the starting folder.
     */
    fun setPath() {
        val sb = StringBuilder()
        dirNameList.forEachIndexed { index, s ->
            if (index == dirNameList.size - 1) {
                sb.append(s)
            } else {
                sb.append(s).append(" > ")
            }
        }
        if (sb.isBlank()) {
            tvPath.gone()
        } else {
            tvPath.visible()
            tvPath.text = sb.toString()
        }
    }

    private fun getFiles(file: File) {
        // The seed value only starts the chain; the listing and record lookups happen inside map,
        // on whatever scheduler transform sets.
        Observable.just("").map {
            val list = ArrayList<OfflineFile>()
            FileUtils.listFilesInDir(file).forEach {
                val offlineFile = OfflineFile().apply {
                    fileName = it.name
                    path = it.parentFile?.path
                }
                DownloadFileHelper.getInstance().findDownloadByPath(it.parentFile?.path
                        ?: "", it.name)?.let {
                    offlineFile.apply {
                        fid = it.fid
                        // Any status other than 1 counts as still downloading. Entries with no
                        // download record keep the OfflineFile defaults for fid, isDownloading and
                        // thumb.
                        isDownloading = it.status != 1
                        thumb = it.thumb
                    }
                }
                list.add(offlineFile)
            }
            list
        }.transform(this).subscribeTo({

        }, onSubscribe = {

        }, onNext = {
            if (it.isEmpty()) {
                adapter.setEmptyView(R.layout.empty_view_layout)
            } else {
                adapter.removeEmptyView()
            }
            adapter.setList(it)
        })
    }


    companion object {
        /**
         * Does nothing when context is null. The two extras set here are read back in initData.
         */
        fun start(context: Context?, path: String, fileName: String) {
            context?.let {
                val intent = Intent(it, OfflineFileFolderActivity::class.java)
                intent.putExtras(bundleOf("path" to path, "fileName" to fileName))
                it.startActivity(intent)
            }

        }
    }
}
