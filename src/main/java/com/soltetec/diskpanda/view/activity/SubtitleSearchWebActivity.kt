/*
 * The WebView's download listener hands every download to download(), which runs save() inside an
 * Observable and reports the result by toast. save() fetches the URL with OkHttp, sending the
 * WebView's user agent and cookies so the request carries the page's session. It writes the file
 * into saveDir under the guessed name. If the file is a zip, save() extracts the subtitle entries
 * and deletes the archive. saveDir comes from the path extra in initData, and downloads are
 * ignored while it is blank.
 */
package com.soltetec.diskpanda.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivitySubtitleSearchBinding
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import io.reactivex.Observable
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A browser page for finding a subtitle on the web (a search site opened at the video's name).
 * A file the page downloads is saved into the video's subtitle folder (the path extra); subtitle
 * files inside a zip archive are unpacked there, so the player's subtitle list offers them.
 */
class SubtitleSearchWebActivity : BaseBindingActivity() {

    companion object {
        /**
         * Extensions are compared in lower case and apply only to zip entries; a download that is
         * not a zip is kept whatever its type.
         */
        private val SUBTITLE_TYPES = setOf("srt", "ass", "ssa", "vtt", "sub", "smi")

        fun starter(context: Context, url: String, path: String) {
            val intent = Intent(context, SubtitleSearchWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    private val binding by ActivityDataBindingDelegate(ActivitySubtitleSearchBinding::class.java, this)

    /**
     * Empty until initData runs. While it is blank, download returns without doing anything.
     */
    private var saveDir = ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // Scripts and DOM storage are turned on so that pages built by script can render and run.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // The bar is visible from the start of a page load to its finish, and
            // onProgressChanged fills it in between.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                binding.tvTitle.text = title
            }
        }
        // The content length is unused. guessFileName builds the name from Content-Disposition,
        // the MIME type or the URL, for example "movie.zip".
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, _ ->
            download(url, userAgent, URLUtil.guessFileName(url, contentDisposition, mimetype))
        }
    }

    override fun initData() {
        saveDir = intent.getStringExtra("path") ?: ""
        val url = intent.getStringExtra("url")
        // A missing or blank URL leaves the WebView without a page.
        if (!url.isNullOrBlank()) binding.webView.loadUrl(url)
    }

    override fun initListener() {
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivClose.setOnClickListener { finish() }
        binding.ivMore.setOnClickListener {
            BottomListDialog.Builder(this)
                .setData("Refresh", "Open in browser")
                .setItemClickListener(object : BottomListDialog.ItemClickListener {
                    override fun onItemClick(position: Int, text: Any) {
                        // Positions follow the setData order: 0 reloads the page, and 1 opens the
                        // current page URL in an outside browser.
                        when (position) {
                            0 -> binding.webView.reload()
                            1 -> CommonUtils.startBrowser(this@SubtitleSearchWebActivity, binding.webView.url)
                        }
                    }
                })
                .create()
                .show()
        }
    }

    /**
     * Back walks the page history first and leaves the screen only when there is no history left.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Loading is stopped and the WebView destroyed before super, so the page stops working
     * together with the screen.
     */
    override fun onDestroy() {
        binding.webView.stopLoading()
        binding.webView.destroy()
        super.onDestroy()
    }

    /** Fetches [url] with the page's cookies and keeps the subtitle files it holds. */
    private fun download(url: String, userAgent: String?, fileName: String) {
        if (saveDir.isBlank()) return
        // The cookies are read before the Observable starts and are passed into save as a plain
        // string.
        val cookies = CookieManager.getInstance().getCookie(url)
        Observable.fromCallable { save(url, userAgent, cookies, fileName) }
            .transform(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Download failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }, onNext = { saved ->
                hideLoadingView()
                if (saved.isEmpty()) {
                    // An archive with no subtitle entries ends here, and its zip file has already
                    // been deleted.
                    ToastUtils.showShort("No subtitle file in $fileName")
                } else {
                    ToastUtils.showShort("Saved ${saved.joinToString { it.name }}, choose it in the subtitle list")
                }
            })
    }

    private fun save(url: String, userAgent: String?, cookies: String?, fileName: String): List<File> {
        val dir = File(saveDir)
        if (!dir.exists()) dir.mkdirs()
        // A new client is built for each download, with a 30-second read timeout.
        val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
        val request = Request.Builder().url(url).apply {
            if (!userAgent.isNullOrBlank()) header("User-Agent", userAgent)
            if (!cookies.isNullOrBlank()) header("Cookie", cookies)
        }.build()
        // A file of the same name in the folder is overwritten.
        val downloaded = File(dir, fileName)
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
            val body = response.body ?: throw IllegalStateException("empty answer")
            // The whole body is written to disk before the response closes and before any
            // unpacking.
            downloaded.outputStream().use { out -> body.byteStream().copyTo(out) }
        }
        // The extension test ignores case, so "Subs.ZIP" is unpacked too.
        if (downloaded.extension.lowercase(Locale.ROOT) != "zip") {
            return listOf(downloaded)
        }
        // Keep only the subtitles inside the archive, flattened into the folder.
        val saved = ArrayList<File>()
        ZipInputStream(downloaded.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                // Only the last part of the entry path is kept, so "en/movie.srt" lands as
                // movie.srt in the folder. Two entries with the same name overwrite each other on
                // disk, yet both are added to saved.
                val name = File(entry.name).name
                if (!entry.isDirectory && File(name).extension.lowercase(Locale.ROOT) in SUBTITLE_TYPES) {
                    val target = File(dir, name)
                    // copyTo reads only the current entry, because ZipInputStream reports end of
                    // stream at the end of each entry.
                    target.outputStream().use { out -> zip.copyTo(out) }
                    saved.add(target)
                }
                entry = zip.nextEntry
            }
        }
        // Once the archive has been read, it is removed whether or not anything was extracted.
        downloaded.delete()
        return saved
    }
}
