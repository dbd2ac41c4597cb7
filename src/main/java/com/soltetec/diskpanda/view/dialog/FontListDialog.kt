/*
 * Shows a bottom-sheet list of reading fonts and applies the one the user confirms, downloading
 * its TTF file first if it is not on disk yet. initData builds the font list on the IO dispatcher,
 * marking each entry by whether its file exists in Constant.DIR_FONT, then binds it to the
 * RecyclerView on the main thread. Tapping a row moves the selection by updating lastSelect. The
 * Done button reads lastSelect and either dismisses, applies an already present font, or starts
 * doDownload. Applying a font means saving the name in SettingManager and posting it to
 * FontChangedLiveData.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.android.read.utils.Constant
import com.android.read.utils.SettingManager
import com.liulishuo.okdownload.DownloadTask
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFontListBinding
import com.soltetec.diskpanda.http.Http
import com.soltetec.diskpanda.livedata.FontChangedLiveData
import com.soltetec.diskpanda.model.FontItem
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class FontListDialog : BaseBindingBottomDialogFragment() {
    /**
     * Assigned inside the setup block in initData once the list is bound, and read by the Done
     * button.
     */
    lateinit var adapter: BaseAdapter<FontItem>

    lateinit var binding: DialogFontListBinding

    private var downloadTask: DownloadTask? = null

    /**
     * Read once when the dialog object is created. Done compares the chosen name against it to
     * decide whether anything changed.
     */
    private var originFontName: String = SettingManager.getInstance().readFont

    /**
     * Index of the chosen row. It starts at 0, is replaced in initData by the index of the saved
     * font, and is updated on every row tap.
     */
    var lastSelect = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_font_list, container, false
        )
        return binding.root
    }

    override fun initView() {

    }

    override fun initListener() {
        binding.tvDone.setOnClickListener {
            // The result depends only on lastSelect, not on the rows' select flags.
            val item = adapter.getItem(lastSelect)
            if (this.originFontName != item.name) {
                // Fonts whose file already exists are applied at once. Others must be downloaded
                // first, and are only applied after the download succeeds.
                if (item.download) {
                    SettingManager.getInstance().saveReadFont(item.name)
                    FontChangedLiveData.get().value = item.name
                    dismissAllowingStateLoss()
                } else {
                    //下载字体
                    doDownload(item.url, item.name)
                }
            } else {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun doDownload(url: String?, fileName: String?) {
        if (url.isNullOrBlank()) {
            ToastUtils.showShort("Open failed:download url is empty")
            return
        }
        // Same path initData checks, e.g. DIR_FONT/方正黑体简体.ttf. A completed download therefore
        // shows as present the next time the dialog opens.
        val file = File(Constant.DIR_FONT, fileName + ".ttf")
        // A local flag captured by the map lambda and read later in onNext, so the result travels
        // outside the emitted File.
        var downloadSuccess = false
        Observable.just(url)
            .map {
                // This runs synchronously inside map, so the request happens on whatever scheduler
                // rxSchedulerHelper assigns to upstream work, not on the caller's thread.
                // A host given as the system property "api.host" serves the fonts too, as in
                // MyApplication.initChannel.
                val address = System.getProperty("api.host")?.let { host -> host + java.net.URL(url).file } ?: url
                // execute() blocks until the response arrives. A thrown exception, such as a
                // network failure, ends the stream in onError instead of onNext.
                val response = Http.getService().download(address).execute()
                if (response.isSuccessful) {
                    val body = response.body()
                    FileUtils.writeFileFromBytesByStream(file, body?.bytes())
                    // Set whenever the HTTP status is successful, whatever the body contains.
                    downloadSuccess = true
                } else {
                    downloadSuccess = false
                }
                return@map file
            }.compose(RxUtils.rxSchedulerHelper())
            .`as`(RxUtils.bindLifecycleOwner(this))
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort(getString(R.string.download_failed) + ":" + it.message)
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                if(downloadSuccess){
                    //设置所选字体
                    SettingManager.getInstance().saveReadFont(fileName)
                    // Observers of FontChangedLiveData receive the new font name right away;
                    // SettingManager keeps it for later reads.
                    FontChangedLiveData.get().value = fileName
                    dismissAllowingStateLoss()
                }else{
                    // Reached on a non-successful HTTP status. In that case the stream still
                    // completes normally.
                    ToastUtils.showShort(getString(R.string.download_failed))
                }
            })
    }


    override fun onDestroy() {
        // Cancels a held DownloadTask, if there is one, before the fragment is torn down.
        downloadTask?.cancel()
        super.onDestroy()
    }

    override fun initData() {
        // Runs on IO because every entry calls File.exists(). lifecycleScope cancels the work if
        // the dialog is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            val fontList = mutableListOf<FontItem>()
            fontList.add(
                FontItem("", "系统", true, false)
            )
            fontList.add(
                FontItem("", "系统（加粗）", true, false)
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzfsjt.ttf",
                    "方正仿宋简体",
                    File(
                        Constant.DIR_FONT + File.separator + "方正仿宋简体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzhtjt.ttf",
                    "方正黑体简体",
                    File(
                        Constant.DIR_FONT + File.separator + "方正黑体简体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzktjt.ttf",
                    "方正楷体简体",
                    File(
                        Constant.DIR_FONT + File.separator + "方正楷体简体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/hwxk.ttf",
                    "华文行楷",
                    File(
                        Constant.DIR_FONT + File.separator + "华文行楷.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzlsjt.ttf",
                    "方正隶书简体",
                    File(
                        Constant.DIR_FONT + File.separator + "方正隶书简体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzsjsjt.ttf",
                    "方正廋金书简体",
                    File(
                        Constant.DIR_FONT + File.separator + "方正廋金书简体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/fzybxs.ttf",
                    "方正硬笔行书",
                    File(
                        Constant.DIR_FONT + File.separator + "方正硬笔行书.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/hksnzt.ttf",
                    "华康少女字体",
                    File(
                        Constant.DIR_FONT + File.separator + "华康少女字体.ttf"
                    ).exists()
                )
            )
            fontList.add(
                FontItem(
                    "https://fonts.example/ttf/pglh.ttf",
                    "苹果丽黑",
                    File(
                        Constant.DIR_FONT + File.separator + "苹果丽黑.ttf"
                    ).exists()
                )
            )

            // The saved font name decides which row starts selected and what lastSelect initially
            // points at.
            val fontName = SettingManager.getInstance().readFont
            lastSelect = fontList.indexOfFirst {
                it.name == fontName
            }
            // Marks the saved font's row so onBind shows its check icon.
            fontList[lastSelect].select = true

            // Views and the adapter may only be touched on the main thread.
            withContext(Dispatchers.Main) {
                binding.recyclerView.linear().setup(R.layout.adapter_font_item, fontList) {
                    adapter = this
                    onBind { holder, item ->
                        val imageView = holder.getView<ImageView>(R.id.ivSelect)
                        if (item.select) {
                            imageView.visible()
                        } else {
                            imageView.gone()
                        }
                        holder.setText(R.id.textView, item.name)
                    }
                    // Example: lastSelect is 2 and the user taps row 5. Row 5 becomes selected,
                    // row 2 is cleared, both rows are redrawn, and lastSelect becomes 5. Tapping
                    // row 5 again clears it, but lastSelect stays 5.
                    onItemClick { position, _ ->
                        val model = getItem(position)
                        model.select = !model.select
                        notifyItemChanged(position)
                        // getItemOrNull tolerates an index outside the list and then does nothing.
                        // Clearing runs after the toggle, so tapping the current row leaves it
                        // cleared.
                        getItemOrNull(lastSelect)?.select = false
                        notifyItemChanged(lastSelect)
                        lastSelect = position
                    }
                }
            }

        }
    }

}
