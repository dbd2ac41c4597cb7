/*
 * initData builds the list and shows the address, then starts and binds WebUploadFileService.
 * onServiceConnected registers a listener whose callbacks are all posted to a main-looper handler,
 * because they change the adapter. Each upload is one row, keyed by its path. onStart adds the row
 * with status 1, and onProgress sets status 2. onComplete moves the file and sets 3 or 4, while
 * onFailed deletes the file and sets 4. onDestroy drops pending posts, unregisters the listener
 * and unbinds, in that order.
 */
package com.soltetec.diskpanda.view.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityWifiUploadSubtitleBinding
import com.soltetec.diskpanda.event.LoadUploadSubtitleEvent
import com.soltetec.diskpanda.model.WifiUploadModel
import com.soltetec.diskpanda.service.WebUploadFileService
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.WifiUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * Sending subtitles from a computer over Wi-Fi: while this screen is open the phone serves an
 * upload page at the address shown (WebUploadFileService). Each file received is moved into the
 * Wi-Fi subtitle folder of the video (fid), where the player's subtitle list finds it, and
 * LoadUploadSubtitleEvent asks subtitle lists to reload.
 */
class WifiUploadSubtitleActivity : BaseBindingActivity() {

    companion object {
        fun start(context: Context, fid: String?) {
            val intent = Intent(context, WifiUploadSubtitleActivity::class.java)
            intent.putExtra("fid", fid)
            context.startActivity(intent)
        }
    }

    private val binding by ActivityDataBindingDelegate(ActivityWifiUploadSubtitleBinding::class.java, this)

    private lateinit var adapter: BaseQuickAdapter<WifiUploadModel, BaseViewHolder>
    /**
     * Every listener callback goes through this handler, so adapter changes run on the main thread
     * and onDestroy can cancel the ones not yet run.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var service: WebUploadFileService? = null
    /**
     * Set on connection. onDestroy unregisters and unbinds only after a connection was made.
     */
    private var bound = false
    /**
     * Holds the fid extra and names the subfolder that received files are moved into.
     */
    private var fid = ""

    private val listener = object : WebUploadFileService.WifiUploadListener {
        override fun onStart(fileName: String, path: String) {
            handler.post {
                // Each started file gets a row with status 1, and later callbacks find that row by
                // its path.
                adapter.addData(WifiUploadModel().apply {
                    this.fileName = fileName
                    this.path = path
                    this.status = 1
                })
            }
        }

        override fun onProgress(currSize: Long, size: Long, perSSize: Long, path: String) {
            handler.post {
                // Progress for a path with no row is dropped inside update.
                update(path) {
                    it.status = 2
                    it.currSize = currSize
                    it.perSSize = perSSize
                }
            }
        }

        override fun onComplete(path: String, size: Long) {
            handler.post {
                // The file is moved before the row is updated, so the row's path switches to the
                // new location. A failed move marks the row failed, status 4.
                val moved = moveToSubtitleDir(File(path))
                update(path) {
                    it.status = if (moved != null) 3 else 4
                    it.currSize = size
                    if (moved != null) it.path = moved.path
                }
                // Only a successful move asks subtitle lists to reload.
                if (moved != null) EventBus.getDefault().post(LoadUploadSubtitleEvent())
            }
        }

        override fun onFailed(fileName: String, path: String) {
            handler.post {
                // The incomplete file is removed so no partial upload is left behind.
                File(path).delete()
                update(path) { it.status = 4 }
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            bound = true
            // A binder of any other type leaves service null, so no listener is registered.
            service = (binder as? WebUploadFileService.WifiUploadBinder)?.service
            service?.registerListener(listener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // bound stays true, so onDestroy still unbinds; unregistering is skipped because
            // service is now null.
            service = null
        }
    }

    override fun initView() {
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    override fun initData() {
        fid = intent.getStringExtra("fid") ?: ""
        adapter = object : BaseQuickAdapter<WifiUploadModel, BaseViewHolder>(
            R.layout.adapter_wifi_upload_file_item, ArrayList()
        ) {
            override fun convert(holder: BaseViewHolder, item: WifiUploadModel) {
                holder.setText(R.id.tvFilename, item.fileName)
                // Only finished rows show the download icon.
                holder.getView<ImageView>(R.id.ivDownload).visibility =
                    if (item.status == 3) View.VISIBLE else View.GONE
                // The status codes are 1 waiting, 2 uploading, 3 done, and anything else failed.
                // Status 2 shows the bytes received and the rate per second, two spaces apart.
                holder.setText(
                    R.id.tvTimeSize, when (item.status) {
                        1 -> "Waiting to upload"
                        2 -> "%s  %s/s".format(
                            FileUtils.byte2FitMemorySize(item.currSize),
                            FileUtils.byte2FitMemorySize(item.perSSize)
                        )
                        3 -> FileUtils.byte2FitMemorySize(item.currSize)
                        else -> "Upload failed"
                    }
                )
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        showAddress()
        WebUploadFileService.start(this)
        WebUploadFileService.bind(this, connection)
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // The Wi-Fi network may have changed while the screen was away.
        showAddress()
    }

    override fun onDestroy() {
        // Posted callbacks are dropped first, so none of them runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null)
        if (bound) {
            service?.unRegisterListener(listener)
            WebUploadFileService.unBind(this, connection)
            bound = false
        }
        super.onDestroy()
    }

    private fun showAddress() {
        val ip = WifiUtils.getWifiIp()
        binding.tvIpAddress.text = if (ip.isNullOrEmpty()) {
            "Connect the phone to Wi-Fi"
        } else {
            "http://%s:%s".format(ip, WebUploadFileService.PORT)
        }
    }

    private fun update(path: String, change: (WifiUploadModel) -> Unit) {
        // The first row whose path matches is changed, and a path with no row is ignored.
        val index = adapter.data.indexOfFirst { it.path == path }
        if (index < 0) return
        change(adapter.data[index])
        adapter.notifyItemChanged(index)
    }

    /** The received file, moved into this video's Wi-Fi subtitle folder; null if it can't be. */
    private fun moveToSubtitleDir(file: File): File? {
        if (!file.exists()) return null
        // Files are placed in the fid subfolder of DIR_WIFI_UPLOAD_SUBTITLE.
        val dir = File(Constant.DIR_WIFI_UPLOAD_SUBTITLE, fid)
        if (!dir.exists() && !dir.mkdirs()) return null
        val target = File(dir, file.name)
        // renameTo can fail, for example across file systems. In that case the file is copied over
        // any file with the same name and the original is deleted.
        if (file.renameTo(target)) return target
        return try {
            file.copyTo(target, overwrite = true)
            file.delete()
            target
        } catch (e: Exception) {
            // A failed copy returns null, and the caller then marks the row failed.
            null
        }
    }
}
