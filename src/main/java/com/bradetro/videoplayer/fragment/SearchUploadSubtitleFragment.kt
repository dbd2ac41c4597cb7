/*
 * Shows a right-side dialog that lists subtitle files for one video and lets the user pick one,
 * search online, upload over Wi-Fi, or choose a file from the device. The fragment talks to the
 * rest of the player by posting values to LiveData holders and then usually dismisses itself. The
 * search buttons only record which button was pressed in currClickId and post to
 * LoadImdbInfoLiveData; the ImdbInfoLiveData observer registered in initData later branches on
 * that id. onViewCreated must run findView before initData, and initData before initListener and
 * getSubtitle, because those steps use the lateinit views and adapter.
 */
package com.bradetro.videoplayer.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.videoplayer.R
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.livedata.CurrOpenSubtitleDataLiveData
import com.bradetro.videoplayer.livedata.ImdbInfoLiveData
import com.bradetro.videoplayer.livedata.NotifyActivityManager
import com.bradetro.videoplayer.livedata.SubtitleSetting
import com.bradetro.videoplayer.model.WifiUploadSubtitle
import com.bradetro.videoplayer.util.PlayerUtils
import com.bradetro.videoplayer.view.VideoPlayerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.io.File

class SearchUploadSubtitleFragment : BaseRightDialogFragment() {
    companion object {
        /**
         * The id is stored in the arguments under "fid"; getSubtitle reads it back to name the
         * per-video subfolder in both subtitle directories.
         */
        fun newInstance(fid: String): SearchUploadSubtitleFragment {
            return SearchUploadSubtitleFragment().apply {
                arguments = Bundle().apply {
                    putString("fid", fid)
                }
            }
        }

        /**
         * Passed to startActivityForResult by the folder button and matched in onActivityResult so
         * other results are ignored.
         */
        const val CHOOSE_FILE_REQUEST_CODE = 100
    }

    private lateinit var ivSetting: ImageView
    private lateinit var flOpenSubtitle: FrameLayout
    private lateinit var flSubscene: FrameLayout
    private lateinit var flGoogle: FrameLayout
    private lateinit var flUploadWifi: LinearLayout
    private lateinit var llFeb: LinearLayout
    private lateinit var flGoDir: LinearLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds -1 until a search button is tapped; the ImdbInfoLiveData observer acts only when this
     * equals one of the three search button ids.
     */
    private var currClickId: Int = -1
    private lateinit var adapter: BaseQuickAdapter<WifiUploadSubtitle, BaseViewHolder>

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_upload_subtitle2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findView(view)
        initData()
        initListener()
        // Also runs in onResume, so the first display loads the list twice and the list is rebuilt
        // whenever the dialog comes back into view, for example after an upload.
        getSubtitle()
    }

    override fun onResume() {
        super.onResume()
        getSubtitle()
    }

    /**
     * Builds the list from downloaded entries first, then Wi-Fi uploaded ones, without filtering
     * by type, so any directory entry appears. listFiles returns null when a folder is missing,
     * which the elvis turns into an empty array. An entry is marked checked when its path equals
     * VideoPlayerView.currSubtitlePath exactly.
     */
    private fun getSubtitle() {
        val subtitleDir = File(
            VideoPlayerInstance.localSubtitleDir,
            arguments?.getString("fid") ?: ""
        )
        val downloadList = subtitleDir.listFiles() ?: emptyArray()
        val list = mutableListOf<File>()
        list.addAll(downloadList)
        val uploadPath =
            File(VideoPlayerInstance.wifiUploadDir, arguments?.getString("fid") ?: "")
        val wifiUploadList = uploadPath.listFiles() ?: emptyArray()
        list.addAll(wifiUploadList)
        val subtitleList = ArrayList<WifiUploadSubtitle>()
        list.forEach {
            val subtitle = WifiUploadSubtitle(file = it)
            if (VideoPlayerView.currSubtitlePath == it.path) {
                subtitle.checked = true
            }
            subtitleList.add(subtitle)
        }
        // setList replaces the adapter's data, so stale rows from an earlier call do not remain.
        adapter.setList(subtitleList)
    }

    private fun initListener() {
        llFeb.setOnClickListener {
            // Posts the request and closes with dismissAllowingStateLoss, which does not throw if
            // the state has already been saved.
            NotifyActivityManager.LoadFebSubtitle.get().value = true
            dismissAllowingStateLoss()
        }


        flOpenSubtitle.setOnClickListener {
            currClickId = R.id.flOpenSubtitle
            NotifyActivityManager.LoadImdbInfoLiveData.get().setValue(true)
        }
        flSubscene.setOnClickListener {
            currClickId = R.id.flSubscene
            NotifyActivityManager.LoadImdbInfoLiveData.get().setValue(true)
        }
        flGoogle.setOnClickListener {
            currClickId = R.id.flGoogle
            NotifyActivityManager.LoadImdbInfoLiveData.get().setValue(true)
        }

        // The chosen entry is posted to SubtitleLocalPathLiveData for the player to load, then the
        // dialog closes.
        adapter.setOnItemClickListener { adapter, view, position ->
            val subtitle = adapter.getItem(position) as WifiUploadSubtitle
            SubtitleSetting.SubtitleLocalPathLiveData.get().setValue(subtitle)
            dismiss()
        }
        flUploadWifi.setOnClickListener {
            NotifyActivityManager.WifiUploadSubtitleLiveData.get().setValue(true)
        }
        flGoDir.setOnClickListener {
            // Any openable file type is offered here; the srt or ass check happens only after the
            // user picks, in onActivityResult.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // startActivityForResult throws when no installed app handles the intent, so the
                // catch turns that case into a toast instead of a crash.
                startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE)
            } catch (e: Exception) {
                VideoPlayerInstance.showToast("Open failed")
            }
        }
    }


    private fun initData() {
        adapter = object :
            BaseQuickAdapter<WifiUploadSubtitle, BaseViewHolder>(R.layout.adapter_download_upload_subtitle) {
            override fun convert(holder: BaseViewHolder, item: WifiUploadSubtitle) {
                val tvSubtitleFileInfo = holder.getView<TextView>(R.id.tvSubtitleFileInfo)
                // Every item built by getSubtitle has a non-null file, so the name is shown and
                // the info text hidden; the else branch covers items without a file.
                if (item.file != null) {
                    holder.setText(R.id.tvName, item.file?.name)
                    tvSubtitleFileInfo.visibility = View.GONE
                } else {
                    tvSubtitleFileInfo.visibility = View.VISIBLE
                }
                val iv_selected = holder.getView<ImageView>(R.id.iv_selected)
                // The tick is shown only on the entry that matches the current subtitle path.
                if (item.checked) {
                    iv_selected.visibility = View.VISIBLE
                } else {
                    iv_selected.visibility = View.GONE
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The observer is bound to this fragment and reads the keys imdbId, fileName and videoName
        // from the delivered map.
        ImdbInfoLiveData.get().observeInFragment(this) {
            if (currClickId == R.id.flOpenSubtitle) {
                //open subtitle search
                if (CurrOpenSubtitleDataLiveData.get().value?.isNotEmpty() == true || it["imdbId"]?.isNotBlank() == true) {
                    val fragment = OpenSubtitleFragment.newInstance(
                        it["imdbId"],
                        it["fileName"]
                    )
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        fragment.showAllowingStateLoss(
                            fragmentManager,
                            OpenSubtitleFragment::class.java.simpleName
                        )
                    }
                    // Closes this dialog once the OpenSubtitles dialog has been shown, so the two
                    // are not stacked.
                    dismiss()
                } else {
                    context?.let { it1 ->
                        InputEditDialog(
                            context = it1,
                            title = "Search subtitles",
                            content = it["fileName"] ?: "",
                            object : InputEditDialog.OnEditListener {
                                override fun onConfirm(text: String) {
                                    val fragment = OpenSubtitleFragment.newInstance("", text)
                                    activity?.supportFragmentManager?.let { fragmentManager ->
                                        fragment.showAllowingStateLoss(
                                            fragmentManager,
                                            OpenSubtitleFragment::class.java.simpleName
                                        )
                                    }
                                    dismiss()
                                }
                            }
                        ).show()
                    }

                }
            } else if (currClickId == R.id.flSubscene) {
                // A web search starts at once only when both imdbId and videoName are non-blank.
                // Otherwise the user types a query, which is sent as the Pair's second value.
                // Unlike the OpenSubtitles branch, neither path here dismisses the dialog.
                if (it["imdbId"]?.isNotBlank() == true && it["videoName"]?.isNotBlank() == true) {
                    NotifyActivityManager.SearchWebSubtitleLiveData.get()
                        .setValue(Pair("subscene", it["videoName"] ?: ""))
                } else {
                    context?.let { it1 ->
                        InputEditDialog(
                            context = it1,
                            title = "Search subtitles",
                            content = it["fileName"] ?: "",
                            object : InputEditDialog.OnEditListener {
                                override fun onConfirm(text: String) {
                                    NotifyActivityManager.SearchWebSubtitleLiveData.get()
                                        .setValue(Pair("subscene", text))
                                }
                            }
                        ).show()
                    }

                }
            } else if (currClickId == R.id.flGoogle) {
                // Same rule as the Subscene branch, but the Pair's first value is "google".
                if (it["imdbId"]?.isNotBlank() == true && it["videoName"]?.isNotBlank() == true) {
                    NotifyActivityManager.SearchWebSubtitleLiveData.get()
                        .setValue( Pair("google", it["videoName"] ?: ""))
                } else {
                    context?.let { it1 ->
                        InputEditDialog(
                            context = it1,
                            title = "Search subtitles",
                            content = it["fileName"] ?: "",
                            object : InputEditDialog.OnEditListener {
                                override fun onConfirm(text: String) {
                                    NotifyActivityManager.SearchWebSubtitleLiveData.get()
                                        .setValue(Pair("google", text))
                                }
                            }
                        ).show()
                    }

                }
            }
        }

    }

    private fun findView(view: View) {
        flOpenSubtitle = view.findViewById(R.id.flOpenSubtitle)
        flSubscene = view.findViewById(R.id.flSubscene)
        flGoogle = view.findViewById(R.id.flGoogle)
        ivSetting = view.findViewById(R.id.ivSetting)
        // The setting icon from the shared layout is always hidden in this dialog.
        ivSetting.visibility = View.GONE
        flUploadWifi = view.findViewById(R.id.flUploadWifi)
        llFeb = view.findViewById(R.id.llFeb)
        flGoDir = view.findViewById(R.id.flGoDir)
        recyclerView = view.findViewById(R.id.recyclerView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes fall through with no message.
        if (requestCode == CHOOSE_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val filePath = data?.data?.path
            // The extension is taken from the display name, or from the URI path when no name is
            // available. A null path becomes an empty string, so it fails the extension check before
            // the empty-path check is reached.
            val extension = PlayerUtils.getExtensionName(getDisplayName(data?.data) ?: filePath ?: "")
            // Rejecting the file by its name first means the toast names the supported types even
            // when the path is also missing.
            if (extension.equals("srt") || extension.equals("ass")) {
                if (filePath.isNullOrEmpty()) {
                    VideoPlayerInstance.showToast("load subtitle failed")
                } else {
                    // The content Uri is posted rather than the path, so the receiver must read
                    // the file through it; the path was only checked for being non-empty.
                    NotifyActivityManager.ChooseLocalSubtitleLiveData.get().setValue(data?.data)
                    dismiss()
                }
            } else {
                VideoPlayerInstance.showToast("Only support .srt or .ass file")
            }
        }
    }

    /**
     * Returns null when the Uri is null, there is no context, the query returns no cursor, or the
     * cursor has no row. use closes the cursor in every case.
     */
    private fun getDisplayName(uri: Uri?): String? {
        if (uri == null) return null
        return context?.contentResolver?.query(
            uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }
}
