/*
 * Shows a list of files arriving on the device over Wi-Fi through WebUploadFileService, and
 * forwards each finished file to UploadService. The activity binds to the service on every start
 * and registers a listener once connected. Each callback is posted to the main thread, finds the
 * row by file path, changes its status code and redraws that row. Network changes come in as
 * NetworkInfo events on EventBus and set the address label. The service itself is started only
 * after the storage permission request completes.
 */
package com.soltetec.diskpanda.view.activity

import android.Manifest
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.event.LoadUploadSubtitleEvent
import com.soltetec.diskpanda.model.WifiUploadModel
import com.soltetec.diskpanda.receiver.WifiConnectChangedReceiver
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.service.WebUploadFileService
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.WifiUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WifiUploadFileActivity : BaseSimpleActivity() {

    private lateinit var adapter: BaseQuickAdapter<WifiUploadModel, BaseViewHolder>

    private var dir = ""

    /**
     * Destination values passed to UploadService for each finished file; initData replaces them
     * from the intent extras, using "0" when an extra is missing.
     */
    private var parentId = "0"
    private var parentPath = ""
    private var fid = ""
    private var fromUid = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_wifi_upload_file
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    companion object {

        /**
         * A null context returns silently. Null extras are still put and later become "0" in
         * initData.
         */
        fun starter(context: Context?, parentId: String?, parentPath: String?, fid: String?, fromUid: String?) {
            context ?: return
            Intent(context, WifiUploadFileActivity::class.java).apply {
                putExtra("parentId", parentId)
                putExtra("parentPath", parentPath)
                putExtra("fid", fid)
                putExtra("fromUid", fromUid)
                context?.startActivity(this)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Binding runs on every onStart. isBindService becomes true only after onServiceConnected
        // fires, and onDestroy checks it before unbinding.
        WebUploadFileService.bind(this, serviceConnection)
    }


    /**
     * Service callbacks are posted through this main-looper handler so adapter data and
     * notifications change on the UI thread. onDestroy clears its queue.
     */
    private val handle = Handler(Looper.getMainLooper())

    /**
     * Linear scan that returns the first row whose path matches, so duplicate paths always resolve
     * to the earliest row. For rows [a, b, c] and path b it returns (1, b). It returns null when
     * no row matches.
     */
    private fun findItemByPath(path: String):Pair<Int, WifiUploadModel> ?{
        adapter.data.forEachIndexed { index, it ->
            if (it.path == path){
                return Pair(index, it)
            }
        }
        return null
    }

    private val listener = object : WebUploadFileService.WifiUploadListener {
        // Marks the row as done (status 3) with its final size and then starts UploadService for
        // the local file. If no row has this path, nothing is updated and no upload starts.
        override fun onComplete(path: String, size: Long) {
            handle.post {
                val indexPair = findItemByPath(path)
                indexPair?.let {
                    it.second.status = 3
                    it.second.currSize = size
                    adapter.notifyItemChanged(it.first)

                    UploadService.start(this@WifiUploadFileActivity, Uri.fromFile(File(path)), parentId, parentPath, fid, fromUid)
                }

            }
        }

        // Status 2 rows show the bytes received so far and perSSize as a per-second rate.
        override fun onProgress(currSize: Long, size: Long, perSSize: Long, path: String) {
            handle.post {
                val indexPair = findItemByPath(path)
                indexPair?.let {
                    it.second.status = 2
                    it.second.currSize = currSize
                    it.second.perSSize = perSSize
                    adapter.notifyItemChanged(it.first)
                }
            }
        }

        // Marks the row failed (status 4) and deletes the local file at that path, but only when a
        // matching row exists. The row itself stays in the list.
        override fun onFailed(fileName: String, path: String) {
            handle.post {
                val indexPair = findItemByPath(path)
                indexPair?.let {
                    it.second.status = 4
                    File(path).delete()
                    adapter.notifyItemChanged(it.first)
                }
            }
        }

        // Appends a new waiting row (status 1) without checking for an existing path. A repeated
        // start for the same path adds a second row, and later callbacks only ever update the
        // first one.
        override fun onStart(fileName: String, path: String) {
            handle.post {
                val model = WifiUploadModel().apply {
                    this.fileName = fileName
                    this.path = path
                    this.status = 1
                }
                adapter.addData(model)
            }
        }

    }

    private var uploadBinder: WebUploadFileService.WifiUploadBinder? = null
    private var uploadingService: WebUploadFileService? = null
    private var isBindService = false
    /**
     * onServiceDisconnected clears only the binder. uploadingService and isBindService keep their
     * values, so onDestroy still unregisters the listener from the old service object.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            uploadBinder = null
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isBindService = true
            // The safe cast gives null for any other binder type, in which case no listener is
            // registered.
            uploadBinder = service as? WebUploadFileService.WifiUploadBinder
            uploadingService = uploadBinder?.service
            uploadingService?.registerListener(listener)
        }
    }


    private val wifiConnectChangedReceiver = WifiConnectChangedReceiver()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiConnectChanged(networkInfo: NetworkInfo) {
        val state: NetworkInfo.State = networkInfo.state
        checkWifiState(state)
    }

    private fun checkWifiState(state: NetworkInfo.State) {
        // Only CONNECTED shows an address. CONNECTING has its own text, and every other state,
        // including SUSPENDED and UNKNOWN, shows the disconnected text.
        when (state) {
            NetworkInfo.State.CONNECTED -> {
                onWifiConnect(WifiUtils.getWifiIp())
            }
            NetworkInfo.State.CONNECTING -> {
                onWifiConnecting()
            }
            NetworkInfo.State.DISCONNECTED -> {
                onWifiDisconnected()
            }
            else -> {
                onWifiDisconnected()
            }
        }
    }

    private fun onWifiDisconnected() {
        findViewById<TextView>(R.id.tvIpAddress).text = "Wifi disconnecting"
    }

    private fun onWifiConnecting() {
        findViewById<TextView>(R.id.tvIpAddress).text = "Wifi connecting"
    }

    private fun onWifiConnect(ip: String?) {
        if (ip.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvIpAddress).text = "No Ip"
        } else {
            // The label shows the IP followed by a colon and port 8888, which is hard-coded here.
            findViewById<TextView>(R.id.tvIpAddress).text = "%s:%s".format(ip, 8888)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The listener is removed before pending posts are cleared, so no queued row update runs
        // against a destroyed activity.
        if (isBindService) {
            uploadingService?.unRegisterListener(listener)
            handle.removeCallbacksAndMessages(null)
            WebUploadFileService.unBind(this, serviceConnection)
        }
        // Pairs with the registration done in initData.
        unregisterWifiConnectChangedReceiver()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadUploadSubtitles(event: LoadUploadSubtitleEvent) {
    }

    /**
     * Missing extras become "0" here. The receiver and the permission request are set up before
     * the adapter is created.
     */
    override fun initData() {
        parentId = intent.getStringExtra("parentId") ?: "0"
        parentPath = intent.getStringExtra("parentPath") ?: "0"
        fid = intent.getStringExtra("fid") ?: "0"
        fromUid = intent.getStringExtra("fromUid") ?: "0"
        initSaveDir()
        registerWifiConnectChangedReceiver()
        requestPermission()

        adapter = object : BaseQuickAdapter<WifiUploadModel, BaseViewHolder>(
            R.layout.adapter_wifi_upload_file_item, ArrayList()) {
            // Maps the status code to the row: 1 means waiting, 2 means progress with speed, 3
            // means done with the size and the download icon shown, and 4 means failed with the
            // size. Any other code leaves the row's texts and icon untouched.
            override fun convert(holder: BaseViewHolder, item: WifiUploadModel) {
                val ivDownload = holder.getView<ImageView>(com.topspeed.febbox.R.id.ivDownload)
                holder.setText(com.topspeed.febbox.R.id.tvFilename, item.fileName)
                GlideUtils.load(this@WifiUploadFileActivity, R.mipmap.ic_file_type_default, holder.getView(R.id.ivType))
                when (item.status) {
                    1 -> {
                        ivDownload.gone()
                        holder.setText(com.topspeed.febbox.R.id.tvTimeSize, "Waiting to upload")
                    }
                    2 -> {
                        ivDownload.gone()
                        // Two sizes are joined by two spaces, and the second is followed by "/s"
                        // as a rate.
                        holder.setText(com.topspeed.febbox.R.id.tvTimeSize, "%s  %s/s".format(
                            FileUtils.byte2FitMemorySize(item.currSize),
                            FileUtils.byte2FitMemorySize(item.perSSize)))
                    }
                    3 -> {
                        ivDownload.visible()
                        holder.setText(com.topspeed.febbox.R.id.tvTimeSize, FileUtils.byte2FitMemorySize(item.currSize))
                    }
                    4 -> {
                        ivDownload.gone()
                        holder.setText(com.topspeed.febbox.R.id.tvTimeSize, "%s  %s".format(
                            FileUtils.byte2FitMemorySize(item.currSize),
                            "Upload failed"))
                    }
                    else -> {}
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).disableRefreshAnimation()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        loadSubtitles()
    }

    private fun requestPermission() {
        // The service start hangs off onComplete, so it happens whether or not the permissions
        // were granted, since the Boolean in onNext is ignored. It does not happen if the request
        // ends in onError.
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object: Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Boolean) {

                }

                override fun onComplete() {
                    WebUploadFileService.start(this@WifiUploadFileActivity)
                }

                override fun onError(e: Throwable) {

                }

            })
    }

    private fun registerWifiConnectChangedReceiver() {
        // Listens for Wi-Fi state, network state, general connectivity and two ethernet action
        // strings. NETWORK_STATE_CHANGED_ACTION is listed both here and again below.
        var filter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED")
        filter.addAction("android.net.ethernet.STATE_CHANGE")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        //监听wifi状态
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        //监听wifi是否连接上
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)

        registerReceiver(wifiConnectChangedReceiver, filter)
    }

    private fun unregisterWifiConnectChangedReceiver() {
        unregisterReceiver(wifiConnectChangedReceiver)
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        // Day mode loads the white variant of the illustration, and night mode loads the other
        // one.
        if (!SettingManager.isNightMode()) {
            GlideUtils.load(this, R.drawable.wifi_upload_ip_white, findViewById(R.id.imageView))
        } else {
            GlideUtils.load(this, R.drawable.wifi_upload_ip, findViewById(R.id.imageView))
        }
    }


    private fun initSaveDir() {
    }

    private fun loadSubtitles() {

    }

}
