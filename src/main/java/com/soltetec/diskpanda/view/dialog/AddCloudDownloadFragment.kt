/*
 * Bottom-sheet dialog that starts a cloud download from typed text, a magnet link, a picked
 * .torrent file or a recent torrent from the list. Typed text goes to the view model, while picked
 * or recent torrents open TorrentContentFragment directly. The view model's LiveData observers
 * then either open that torrent dialog or finish task creation. A save directory chosen through
 * MoveFileActivity is kept in currSavePath, persisted under "last_save_path" and passed to every
 * task or torrent dialog. initView restores that path, initListener wires the buttons and initData
 * sets up the list and observers.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.util.PlayerUtils
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.FragmentAddCloudDownloadBinding
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.MoveFileActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.fragment.MoreTorrentFragment
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import com.soltetec.diskpanda.viewmodel.AddCloudDownloadViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AddCloudDownloadFragment : BaseBindingBottomDialogFragment() {

    private lateinit var binding: FragmentAddCloudDownloadBinding
    /**
     * Scoped to this fragment, so observers registered in initData live and die with it.
     */
    private val viewModel: AddCloudDownloadViewModel by viewModels()

    private lateinit var recentAdapter:BaseAdapter<FilePreviewModel>

    /**
     * Empty means no directory has been chosen; it is passed unchanged to createCloudTask and each
     * TorrentContentFragment.
     */
    var currSavePath = ""

    // 在Fragment中启动Activity并处理返回的结果
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 在这里处理从第二个Activity返回的数据
            // 通过result.data可以获取到返回的Intent
            val data = result.data
            // 获取返回的数据，例如：
            currSavePath = data?.getStringExtra("path")?:""
            // Persisted so initView can restore the same directory the next time the dialog opens.
            SPStaticUtils.put("last_save_path",currSavePath)
            // Rebuilds the "Save to:" label with the new path and keeps it clickable so the folder
            // can be changed again.
            SpanUtils.with(binding.tvSelectDir)
                .addText("Save to:",12,if (SettingManager.isNightMode())R.color.main_text_light_color else R.color.main_text_light_color_white)
                .addText(if (currSavePath.isBlank())getString(R.string.app_name) else currSavePath,12,R.color.mainBlue)
                .setClickSpan(
                    object :
                        CustomClickableSpan(colorInt(R.color.mainBlue),true) {
                        override fun onClick(widget: View) {
                            startMoveActivity()
                        }
                    }
                ).create()
        }
    }

    fun startMoveActivity() {
        // The picker's answer returns through resultLauncher, which stores the chosen path and
        // redraws the label.
        resultLauncher.launch(context?.let { MoveFileActivity.startIntent(it,true,false) })
    }

    /**
     * Queries only the DISPLAY_NAME column and reads the first row; a null context, an empty
     * cursor or any thrown exception yields null.
     */
    private fun displayName(uri: Uri): String? = runCatching {
        context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(
                inflater, R.layout.fragment_add_cloud_download,
                container, false
            )
        return binding.root
    }

    companion object {
        const val CHOOSE_FILE_REQUEST_CODE = 100
    }

    override fun initListener() {
        binding.tvMore.setOnClickListener {
            MoreTorrentFragment().show(childFragmentManager,MoreTorrentFragment::class.java.simpleName)
        }
        binding.tvNext.setOnClickListener {
            val input: String = binding.etContent.text.toString()

            // Blank input is ignored silently.
            if (input.isNotBlank()) {
                // Only text starting with the literal "magnet" is parsed first; any other text,
                // such as an http link, becomes a cloud task at once.
                if (input.startsWith("magnet")) {//磁力链
                    viewModel.parseMagnet(input)
                } else {
                    viewModel.createCloudTask(input, currSavePath)
                }
            }
        }
        binding.ivAddTorrent.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            try {
                // Uses the request-code API, so the result arrives in onActivityResult below under
                // CHOOSE_FILE_REQUEST_CODE.
                startActivityForResult(
                    intent,
                    CHOOSE_FILE_REQUEST_CODE
                )
            } catch (e: Exception) {
                VideoPlayerInstance.showToast("Add failed:No app can choose file")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult receives every request code, so only the file pick with RESULT_OK is
        // handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_FILE_REQUEST_CODE) {
            val newUri = data?.data?.path
            // The display name is preferred because the path of a content URI need not end in the
            // file's real name.
            val pickedName = data?.data?.let { displayName(it) } ?: newUri
            // The extension is read from the display name of the picked URI, or from its path when
            // no name is available. A null or empty value is passed as "" so the check fails and the
            // "Only support .torrent file" toast shows instead of the empty-path toast.
            val flag =
                PlayerUtils.getExtensionName(if (pickedName.isNullOrEmpty()) "" else pickedName) == "torrent"
            if (flag) {
                // A name can pass the extension check while the URI path is null or empty, so that
                // case gets its own toast.
                if (newUri.isNullOrEmpty()) {
                    ToastUtils.showShort("Load torrent failed:path is empty")
                } else {
                    // Copying the picked content into the torrent cache reads a stream, so it runs
                    // on IO, and only showing the dialog switches back to Main.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val saveFile = File(Constant.DIR_TORRENT_CACHE)
                        val torrentFile = UriUtils.copyUri2Cache(data?.data, saveFile)
                        withContext(Dispatchers.Main) {
                            val torrentContentFragment =
                                TorrentContentFragment.newInstance(torrentFile.path,currSavePath)
                            torrentContentFragment.show(
                                childFragmentManager,
                                TorrentContentFragment::class.java.simpleName
                            )
                        }
                    }
                }
            } else {
                ToastUtils.showShort("Only support .torrent file")
            }
        }
    }

    override fun initData() {
        // The adapter is captured into recentAdapter inside the builder, so this must run before
        // the recentFiles observer below uses it.
        binding.recyclerView.linear().setup<FilePreviewModel>(R.layout.adapter_recent_torrent_item) {
            recentAdapter=this
            onBind { holder, model ->
                val url=R.mipmap.ic_file_type_torrent
                GlideUtils.load(this@AddCloudDownloadFragment.context,url,holder.getView(R.id.ivType))
                holder.setText(R.id.tvName,model.file_name)
                holder.setText(
                    R.id.tvSize,
                    "${FileUtils.byte2FitMemorySize(model.file_size)} · ${TimeUtils.formatAgoTime(model.update_time*1000)}"
                )
            }
            onItemClick { index, _ ->
                val item = getItem(index)
                // Recent items open by their cloud id from getRealFid rather than by a local file
                // path, together with the name and current save path.
                TorrentContentFragment.newInstance(
                    CommonUtils.getRealFid(item.fid,item.fid_org),
                    item.file_name,
                    currSavePath
                ).show(
                    childFragmentManager,
                    TorrentContentFragment::class.java.simpleName
                )
            }
        }

        // The view model is initialised and given the loading view before the recent torrents are
        // requested.
        viewModel.init(this)
        viewModel.setLoadingView(this)
        viewModel.getRecentTorrents()
        viewModel.recentFiles.observe(this){
            recentAdapter.setList(it)
            // "More" is shown only when exactly three recent files arrive, and nothing here hides
            // it again.
            if(it.size==3){
                binding.tvMore.visible()
            }
        }
        viewModel.torrentFilePath.observe(this) {
            // A blank path makes the current input text be submitted as a plain cloud task;
            // otherwise the torrent dialog opens with the extra true argument.
            if (it.isNullOrBlank()) {
                viewModel.createCloudTask(binding.etContent.text.toString(),currSavePath)
            } else {
                TorrentContentFragment.newInstance(it, currSavePath,true)
                    .show(childFragmentManager, TorrentContentFragment::class.java.simpleName)
            }
        }
        viewModel.selfTorrentFilePath.observe(this) {
            TorrentContentFragment.newInstance(it, currSavePath)
                .show(childFragmentManager, TorrentContentFragment::class.java.simpleName)
        }

        // On success the input is cleared, so tapping Next again does not resubmit it, and the
        // transfer screen opens on "cloud_task_action".
        viewModel.createTaskSuccess.observe(this) {
            binding.etContent.setText("")
            TransferActivity.start(context,"cloud_task_action")
            ToastUtils.showShort("Download Successfully")
        }
    }

    override fun initView() {
        // Restores the directory saved by resultLauncher; an empty value shows "Select Directory"
        // as the label.
        currSavePath = SPStaticUtils.getString("last_save_path","")
        SpanUtils.with(binding.tvSelectDir)
            .addText("Save to:",12,if (SettingManager.isNightMode())R.color.main_text_light_color else R.color.main_text_light_color_white)
            .addText(if (currSavePath.isBlank())"Select Directory" else currSavePath,12,R.color.mainBlue)
            .setClickSpan(
                object :
                    CustomClickableSpan(colorInt(R.color.mainBlue),true) {
                    override fun onClick(widget: View) {
                        startMoveActivity()
                    }
                }
            ).create()
    }

    /**
     * Answers the base class's full-screen query with true.
     */
    override fun needFullscreen(): Boolean {
        return true
    }

}
