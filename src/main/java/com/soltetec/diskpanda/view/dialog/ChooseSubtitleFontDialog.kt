/*
 * Shows a bottom-sheet dialog for choosing a subtitle font, with a system-font tab and a
 * local-font tab in a ViewPager. Each tab fragment reports its choice through its own
 * EditActionListener. The dialog wraps those listeners so that every choice goes to the dialog's
 * listener and then closes the dialog. The system tab reports an empty string for "Default" and a
 * file path otherwise. The local tab can import a .ttf through the document picker, copy it into
 * Constant.DIR_SUBTITLE_FONT and reload its list.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.bradetro.videoplayer.VideoPlayerInstance
import com.bradetro.videoplayer.util.PlayerUtils
import com.bradetro.videoplayer.util.SettingUtils
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.DialogChooseSubtitleFontBinding
import com.soltetec.diskpanda.databinding.FragmentListBinding
import com.soltetec.diskpanda.databinding.FragmentLocalFontBinding
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import io.reactivex.Observable
import java.io.File

class ChooseSubtitleFontDialog : BaseBindingBottomDialogFragment() {
    /**
     * Lists the files in /system/fonts under a leading "Default" row, and draws each name in its
     * own typeface.
     */
    class SystemFontFragment : BaseBindingFragment(R.layout.fragment_list) {
        private var listener: DialogAction.EditActionListener? = null
        private val binding by FragmentBindingDelegate(FragmentListBinding::class.java, this)

        fun setListener(listener: DialogAction.EditActionListener) {
            this.listener = listener
        }

        override fun initView() {

        }

        override fun initData() {
            // Filled inside map and then read by the bind and click handlers, so list position p
            // matches fonts[p - 1]; for example, row 3 is fonts[2].
            val fonts = arrayListOf<File>()
            Observable.just("")
                .map {
                    val dir = File("/system/fonts")
                    // listFiles returns null when the directory can't be read, and then the list
                    // holds only "Default".
                    fonts.addAll(dir.listFiles()?.toList() ?: emptyList())
                    val map = fonts.map { font ->
                        val name = font.name
                        // Drops the extension from the shown label, so "Roboto-Regular.ttf"
                        // becomes "Roboto-Regular".
                        name.substring(0, name.lastIndexOf("."))
                    }.toMutableList()
                    map.add(0, "Default")
                    map
                }
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo { list ->
                    val selectFont = SettingUtils.getSubtitleFont().run {
                        // A blank saved setting means the default font, so it is compared as the
                        // "Default" label.
                        this.ifBlank {
                            "Default"
                        }
                    }
                    binding.recyclerView.linear().setup(R.layout.adapter_subtitle_font_item, list) {
                        // Position 0 is "Default", so font files start at position 1
                        onBind { holder, item ->
                            val tvName = holder.getView<TextView>(R.id.textView)
                            try {
                                // At position 0 the index is -1, so this throws and is swallowed,
                                // and the Default row keeps the normal typeface; font files that
                                // can't be loaded are handled the same way.
                                tvName.typeface = Typeface.createFromFile(fonts[holder.adapterPosition - 1].path)
                            } catch (exception: Exception) {

                            }
                            holder.setText(R.id.textView, item)
                            holder.getView<ImageView>(R.id.ivSelect).run {
                                // The check mark shows when the saved setting equals this row's
                                // label text.
                                if (selectFont == item) {
                                    visible()
                                } else {
                                    gone()
                                }
                            }
                        }
                        onItemClick { position, _ ->
                            if (getItem(position) == "Default") {
                                // An empty string stands for the default font, which is the value
                                // the blank check above maps back to "Default".
                                listener?.onClick("")
                            } else {
                                listener?.onClick(fonts[position - 1].path)
                            }
                        }
                    }
                }
        }

        override fun initListener() {

        }
    }

    /**
     * Lists fonts already copied into Constant.DIR_SUBTITLE_FONT and lets the user import more
     * from the document picker.
     */
    class LocalFontFragment : BaseBindingFragment(R.layout.fragment_local_font) {
        private val binding by FragmentBindingDelegate(FragmentLocalFontBinding::class.java, this)

        companion object {
            private const val CHOOSE_FILE_REQUEST_CODE = 100
        }

        private var listener: DialogAction.EditActionListener? = null
        /**
         * Captured inside setup so that getFonts can replace the rows later, including after an
         * import.
         */
        private lateinit var adapter: BaseAdapter<File>

        fun setListener(listener: DialogAction.EditActionListener) {
            this.listener = listener
        }

        override fun initView() {
        }

        override fun initData() {
            // Read once when the data loads, and matched against each row's full file path.
            val selectFont = SettingUtils.getSubtitleFont()
            binding.rvFont.linear().setup<File>(R.layout.adapter_subtitle_font_item) {
                adapter = this
                onBind { holder, item ->
                    holder.getView<ImageView>(R.id.ivSelect).run {
                        if (selectFont == item.path) {
                            visible()
                        } else {
                            gone()
                        }
                    }
                    val textView = holder.getView<TextView>(R.id.textView)
                    try {
                        // If the file can't be parsed as a font, the exception is swallowed and
                        // the row keeps the default typeface.
                        textView.typeface = Typeface.createFromFile(item)
                    } catch (exception: Exception) {
                    }
                    holder.setText(R.id.textView, item.name)
                }
                onItemClick { position, _ ->
                    listener?.onClick(getItem(position).path)
                }
            }

            // Must run after setup has assigned adapter, because a lateinit read before that
            // throws.
            getFonts()
        }

        /**
         * Lists the font directory inside the Rx chain and replaces the adapter's rows with the
         * result. It runs at first load and again after each import.
         */
        private fun getFonts() {
            Observable.just(Constant.DIR_SUBTITLE_FONT)
                .map {
                    return@map FileUtils.listFilesInDir(it)
                }.transform(this)
                .subscribeTo {
                    adapter.setList(it)
                }
        }


        override fun initListener() {
            binding.flChooseFile.setOnClickListener {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                // The picker is asked for any MIME type with the openable category, so only
                // streams that can be opened are offered.
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                try {
                    // Throws when no activity can handle GET_CONTENT, and a toast is shown in that
                    // case.
                    startActivityForResult(intent, CHOOSE_FILE_REQUEST_CODE)
                } catch (ex: java.lang.Exception) {
                    VideoPlayerInstance.showToast("Open failed")
                }
            }
        }


        /**
         * Handles only this fragment's request code and a RESULT_OK result; cancelled picks do
         * nothing.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == CHOOSE_FILE_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // A Uri with no path is used below to reject the pick.
                    val codePath = data?.data?.path
                    // The extension is read from the picked document's display name, so a content
                    // Uri whose path is a document id is still accepted when the file is a font.
                    if ("ttf".equals(PlayerUtils.getExtensionName(data?.data?.let { UriUtils.displayName(it) } ?: ""), true)) {
                        // A font whose Uri has no path can't be copied.
                        if (codePath.isNullOrEmpty()) {
                            ToastUtils.showShort("load font failed")
                        } else {
                            data?.let {
                                // Copies the picked stream into the font directory, then reloads
                                // the list so the new file shows up.
                                UriUtils.copyUri2Cache(it.data, File(Constant.DIR_SUBTITLE_FONT))
                                getFonts()
                            }
                        }
                    } else {
                        // Any display name whose extension is not ttf (case-insensitive) is
                        // rejected, including .otf files.
                        ToastUtils.showShort("Only support .ttf file")
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreateView, and reading it before then throws.
     */
    private lateinit var binding: DialogChooseSubtitleFontBinding

    /**
     * Receives the chosen font: an empty string for the default, or a file path.
     */
    private var listener: DialogAction.EditActionListener? = null

    fun setListener(listener: DialogAction.EditActionListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_choose_subtitle_font,
            container,
            false
        )
        return binding.root
    }


    override fun initView() {
    }

    override fun initData() {
        // The order of fragments must match pages, because the adapter pairs each tab title with
        // the fragment at the same index.
        val fragments = arrayListOf<Fragment>()
        val pages = arrayOf("System Font", "Local Font")
        val systemFont = SystemFontFragment().apply {
            setListener(DialogAction.EditActionListener {
                // Forwards the choice to the dialog's listener, if one is set, before closing.
                this@ChooseSubtitleFontDialog.listener?.onClick(it)
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss()
            })
        }
        val localFont = LocalFontFragment().apply {
            setListener(DialogAction.EditActionListener {
                this@ChooseSubtitleFontDialog.listener?.onClick(it)
                dismissAllowingStateLoss()
            })
        }
        fragments.add(systemFont)
        fragments.add(localFont)
        // Uses childFragmentManager because the tab fragments live inside this dialog fragment.
        val adapter = TabLayoutPagerAdapter(childFragmentManager, fragments, pages)
        binding.viewPager.adapter = adapter


        // Creates the tabs from the adapter's titles and keeps the tab selection and the pages in
        // step.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun initListener() {
    }
}
