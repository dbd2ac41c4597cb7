/*
 * Shows an IMDb page in a WebView and lets the user link a video to the IMDb title currently on
 * screen. A caller builds the Intent with one of the companion `start` methods, which put the file
 * name, ids and url into extras. `initView` reads those extras and, when no url is given, opens a
 * mobile IMDb search for the file name. The page client shows the link icon only on title pages.
 * Tapping that icon asks for confirmation in a dialog, then `bindLink` posts the id and sets the
 * result for the caller.
 */
package com.soltetec.diskpanda.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityImdbWebBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImdbWebActivity : BaseBindingActivity() {

    private val binding: ActivityImdbWebBinding by ActivityDataBindingDelegate(ActivityImdbWebBinding::class.java, this)

    override fun initView() {
        val fileName = intent.getStringExtra("fileName") ?: ""
        var title = FileUtils.getFileNameNoExtension(fileName)
        var url = intent.getStringExtra("url")
        // With no url extra, the title is URL-encoded into the search query; for example, a title
        // of "Up 2009" becomes `q=Up+2009`.
        if (url.isNullOrBlank()) {
            url = "https://m.imdb.com/find?q=" + URLEncoder.encode(title, "utf-8")
        }
        binding.webView.loadUrl(url ?: "")
        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Each new page resets the bar to 0, and `onProgressChanged` then moves it forward
            // until `onPageFinished` hides it.
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visible()
                binding.progressBar.progress = 0
                // Desktop and mobile title pages both show the link icon, while search results and
                // every other page hide it.
                if (url.startsWith("https://www.imdb.com/title") || url.startsWith("https://m.imdb.com/title")) {
                    binding.ivLink.visible()
                } else {
                    binding.ivLink.gone()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressBar.gone()
                binding.progressBar.progress = 100
            }

            // Returning false lets the WebView load each navigation itself, so links and redirects
            // stay inside this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                binding.progressBar.progress = newProgress
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        // On-screen back steps through page history first and closes the screen only when there is
        // nowhere to go back to.
        binding.flBack.setOnClickListener {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
        }
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.ivLink.setOnClickListener {
            MsgHintDialog.Builder(this).setTitle("Associate").setContent("Are you sure to associate the video to this imdb movie or tv shows?")
                .setActionListener {
                    bindLink()
                }.create().show()
        }
    }

    private fun bindLink() {
        // The first path segment starting with "tt" is taken as the IMDb id
        for (item in (binding.webView.url ?: "").split("/")) {
            if (item.startsWith("tt")) {
                val ossFid = intent.getStringExtra("ossFid")
                val fid = intent.getStringExtra("fid")
                var fromUid = intent.getStringExtra("fromUid")
                var shareFid = intent.getStringExtra("share_fid")
                lifecycleScope.requestApi {
                    // Blank or "0" values for `from_uid` and `share_fid` are passed as null
                    // instead of the extra's value.
                    setApi(
                        HttpRequest.post("video_bind_imdb_v2")
                            .param("imdb_id", item)
                            .param("fid", fid)
                            .param("from_uid", if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid)
                            .param("share_fid", if (shareFid.isNullOrBlank() || shareFid == "0") null else shareFid)
                            .request()
                    )
                    onStart {
                        showLoadingView()
                    }
                    // The result carries `imdbId` with `RESULT_OK`, but finish is not called here,
                    // so the screen stays open. The toast is posted 300 ms later from
                    // `lifecycleScope`.
                    onSuccess {
                        hideLoadingView()
                        val intent = Intent()
                        intent.putExtra("imdbId", item)
                        setResult(RESULT_OK, intent)
                        lifecycleScope.launch {
                            delay(300)
                            withContext(Dispatchers.Main) {
                                ToastUtils.showShort("Associated")
                            }
                        }
                    }
                    onFail {
                        hideLoadingView()
                        ToastUtils.showShort("Bind failed:${it.message}")
                    }
                }
                // Stops after the first matching segment, so at most one bind request goes out per
                // tap.
                break
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key follows the same rule as `flBack`: it goes back in WebView history
        // before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && binding.webView.canGoBack()) {
            binding.webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Pauses and resumes the WebView together with the activity.
     */
    override fun onPause() {
        binding.webView.onPause()
        super.onPause()
    }

    override fun onResume() {
        binding.webView.onResume()
        super.onResume()
    }

    companion object {
        /**
         * Returns the Intent without starting it, so the caller launches it and receives the
         * result. The extra keys must match the ones read in `initView` and `bindLink`.
         */
        fun start(fragment: Fragment, fileName: String?, ossFid: String?, url: String, fid: String?, fromUid: String?, share_fid: String?): Intent {
            val intent = Intent(fragment.context, ImdbWebActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "fileName" to fileName, "ossFid" to ossFid, "url" to url, "fid" to fid, "fromUid" to fromUid,
                        "share_fid" to share_fid
                    )
                )
            }
            return intent
        }

        /**
         * Omits `fid`, `fromUid` and `share_fid`, so `bindLink` reads null for each of them.
         */
        fun start(activity: Activity, fileName: String?, ossFid: String?, url: String): Intent {
            val intent = Intent(activity, ImdbWebActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        "fileName" to fileName, "ossFid" to ossFid, "url" to url
                    )
                )
            }
            return intent
        }
    }
}
