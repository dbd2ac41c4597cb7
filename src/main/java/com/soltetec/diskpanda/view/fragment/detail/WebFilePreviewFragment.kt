/*
 * Builds a full-screen web view, a thin top progress bar and a hidden message panel, all in code.
 * onViewCreated reads the file model and share ids from the arguments, and load starts on first
 * visibility. load prefers a file on the device and asks the subclass for its page. With no local
 * file, it requests the download address and passes it to remotePageUrl. show and message switch
 * between the web view and the panel, whose action button can retry or open the file in another
 * app.
 */
package com.soltetec.diskpanda.view.fragment.detail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.soltetec.diskpanda.base.BaseLazyFragment
import com.soltetec.diskpanda.model.DownloadUrl
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.OpenFileUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.transform
import java.io.File

/**
 * Shared part of the previews that show a file in a web view. The file is taken from the device
 * when it has been downloaded, otherwise its download address is requested (through the share it
 * was opened from, if any); the subclass turns either into the page to show. Loading starts the
 * first time the page is seen. Arguments: data, shareFid, fromUid, path, isLocal.
 */
abstract class WebFilePreviewFragment : BaseLazyFragment() {

    /**
     * Read in onViewCreated. It stays null if the data argument is missing, which makes
     * requestDownloadUrl report the file as missing.
     */
    protected var fileModel: FilePreviewModel? = null
    private var shareFid: String? = null
    private var fromUid: String? = null

    /**
     * Created in onCreateView and destroyed in onDestroyView, so it must not be used once the view
     * is gone.
     */
    protected lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var messageView: LinearLayout
    private lateinit var tvMessage: TextView
    private lateinit var tvAction: TextView

    /** The page for a file on the device, or null when it can't be shown in the web view. */
    protected abstract fun localPageUrl(file: File): String?

    /** The page for the file's download address. */
    protected abstract fun remotePageUrl(downloadUrl: String): String

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val density = ctx.resources.displayMetrics.density
        val root = FrameLayout(ctx)
        webView = WebView(ctx).apply {
            // JavaScript and DOM storage are enabled so that script-driven viewer pages can
            // render.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // The bar shows at each page start and hides when the page finishes;
                    // onProgressChanged fills it in between, on the 0 to 100 scale that matches
                    // its max.
                    progressBar.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    progressBar.visibility = View.GONE
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    progressBar.progress = newProgress
                }
            }
        }
        root.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        progressBar = ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
        // The height is 3 dp in pixels, e.g. 9 px at density 3.
        root.addView(progressBar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * density).toInt(), Gravity.TOP))
        messageView = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            visibility = View.GONE
        }
        tvMessage = TextView(ctx).apply { gravity = Gravity.CENTER }
        tvAction = TextView(ctx).apply {
            gravity = Gravity.CENTER
            setTextColor(0xFF0579FF.toInt())
            val pad = (12 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        messageView.addView(tvMessage)
        messageView.addView(tvAction)
        root.addView(messageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // load relies on these three fields; they are refreshed each time the view is created.
        fileModel = arguments?.getParcelable("data")
        shareFid = arguments?.getString("shareFid")
        fromUid = arguments?.getString("fromUid")
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        load()
    }

    override fun onDestroyView() {
        // Loading is stopped before the web view is destroyed, and both happen before
        // super.onDestroyView.
        webView.stopLoading()
        webView.destroy()
        super.onDestroyView()
    }

    private fun load() {
        // A local copy always wins over the network, even when the subclass cannot show it.
        val local = localFile()
        if (local != null) {
            val page = localPageUrl(local)
            if (page != null) {
                show(page)
            } else {
                // A local file with no page is offered to other apps instead of falling back to
                // the download address.
                message("This file can't be previewed here.", "Open with another app") {
                    OpenFileUtils.openFile(context, local)
                }
            }
            return
        }
        requestDownloadUrl()
    }

    /** The downloaded copy: the path argument, a folder holding the file, or the model's own. */
    private fun localFile(): File? {
        val name = fileModel?.file_name ?: ""
        // isLocal is checked first; path may be the file itself or its folder, e.g. path /d and
        // name a.html check /d/a.html.
        if (arguments?.getBoolean("isLocal", false) == true) {
            val path = File(arguments?.getString("path") ?: "")
            val file = if (path.isDirectory) File(path, name) else path
            // Only an existing regular file counts; otherwise the model's localPath folder is
            // tried next.
            if (file.isFile) return file
        }
        val localPath = fileModel?.localPath
        if (!localPath.isNullOrBlank()) {
            val file = File(localPath, name)
            if (file.isFile) return file
        }
        return null
    }

    private fun requestDownloadUrl() {
        val model = fileModel
        val fid = model?.fid
        // Without a fid there is nothing to request, so this message has no retry action.
        if (fid.isNullOrBlank()) {
            message("Open failed: the file is missing.", null, null)
            return
        }
        // A file with an origin of its own is fetched through it, otherwise through the share
        // this page was opened from.
        val fromOrigin = model.fid_org != "0" && !model.fid_org.isNullOrBlank()
        // E.g. an fid_org of "0" or blank uses this page's shareFid and fromUid; any other value
        // uses fid_org with the model's from_uid.
        val share = if (fromOrigin) model.fid_org else shareFid
        val uid = if (fromOrigin) model.from_uid else fromUid
        // Only one fid is requested, and only the first returned address is used.
        Api.fileDownloadUrl(arrayListOf(fid), "", share ?: "", uid ?: "").request()
            .compose(RxUtils.rxTranslate2List(DownloadUrl::class.java))
            .transform(this)
            .subscribeTo(onError = {
                message("Load failed: ${it.message}", "Try again") { requestDownloadUrl() }
            }, onSubscribe = {
                progressBar.visibility = View.VISIBLE
            }, onNext = { urls ->
                val url = if (urls.isEmpty()) "" else CommonUtils.getDownloadUrl(urls[0])
                if (url.isBlank()) {
                    // A blank address offers a retry, just like a failed request.
                    message("Open failed: no download address.", "Try again") { requestDownloadUrl() }
                } else {
                    show(remotePageUrl(url))
                }
            })
    }

    private fun show(page: String) {
        messageView.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webView.loadUrl(page)
    }

    private fun message(text: String, action: String?, onAction: (() -> Unit)?) {
        progressBar.visibility = View.GONE
        webView.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        tvMessage.text = text
        tvAction.text = action
        // A null action hides the button, so no label from an earlier message stays visible.
        tvAction.visibility = if (action == null) View.GONE else View.VISIBLE
        // The listener is replaced on every call, so a click runs only the latest action; a null
        // onAction makes the click do nothing.
        tvAction.setOnClickListener { onAction?.invoke() }
    }
}
