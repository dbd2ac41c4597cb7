/*
 * Presents a bottom sheet of three theme choices (Automatic, Light and Dark), highlights the
 * current one, and forwards the picked row to an OnItemClickListener before closing. newInstance
 * puts the current theme key into the arguments. initData builds the rows, marks the row whose key
 * matches, records that row's index in lastPos, and then creates the adapter. initListener relies
 * on that adapter, so initData must have run first. A tap moves the selection flag from lastPos to
 * the new row and redraws both rows.
 */
package com.soltetec.diskpanda.view.dialog

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.base.CommBaseAdapter
import com.soltetec.diskpanda.model.FileSort
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.itemClick
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.SettingManager
import kotlinx.android.synthetic.main.fragment_theme_mode.recyclerView

class ChooseThemeModeFragment : BaseSimpleBottomSheetDialogFragment() {
    private lateinit var adapter: CommBaseAdapter<FileSort>

    companion object {
        // The theme string must be one of the keys used in initData (Automatic, Light or Dark) for
        // a row to start selected.
        fun newInstance(theme: String): ChooseThemeModeFragment {
            val instance = ChooseThemeModeFragment()
            instance.arguments = bundleOf(
                "theme" to theme
            )
            return instance
        }

    }

    override fun needExpand(): Boolean {
        return true
    }

    override fun initListener() {
        adapter.itemClick { item, pos ->
            if (lastPos == pos) return@itemClick
            item.isSelect = true
            adapter.getItem(lastPos).isSelect = false
            // Both the new row and the old row are redrawn, so the tick and the background move
            // together. For example, going from Light (1) to Dark (2) refreshes positions 2 and 1.
            adapter.notifyItemChanged(pos)
            adapter.notifyItemChanged(lastPos)
            // The listener receives the position, which indexes the Automatic, Light, Dark order
            // built in initData.
            listener?.onItemClick(adapter, recyclerView, pos)
            lastPos = pos
            dismiss()
        }
    }

    private var listener: OnItemClickListener? = null

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Index of the selected row. It stays 0 when the theme argument is missing or matches no key.
     */
    private var lastPos = 0
    override fun bindLayout(): Int {
        return R.layout.fragment_theme_mode
    }

    override fun initView() {
    }

    override fun initData() {
        val themeName = arguments?.getString("theme")
        val data = mutableListOf<FileSort>()
        data.add(FileSort("Automatic", getString(R.string.theme_auto)))
        data.add(FileSort("Light", getString(R.string.theme_light)))
        data.add(FileSort("Dark", getString(R.string.theme_dark)))
        data.forEachIndexed { index, fileSort ->
            if (fileSort.sort == themeName) {
                fileSort.isSelect = true
                lastPos = index
            }
        }
        adapter = CommBaseAdapter(
            R.layout.adapter_theme_item,
            { helper, item ->
                helper.setText(R.id.tvName, item.name)
                val container = helper.getView<ConstraintLayout>(R.id.container)
                val ivSelect = helper.getView<ImageView>(R.id.ivSelect)
                // The container's selected state drives the row background, and the tick is set
                // visible or gone in both branches, so a recycled row always has both reset when
                // it is rebound.
                container.isSelected = item.isSelect
                if (item.isSelect){
                    ivSelect.visible()
                }else{
                    ivSelect.gone()
                }
                val imageView = helper.getView<ImageView>(R.id.imageView)
               item.sort?.let {
                   when (it) {

                       "Automatic" -> {
                           // Each key picks its icon by night mode: the plain drawable in night
                           // mode and the _white variant otherwise.
                           if (SettingManager.isNightMode()){
                               imageView.setImageResource(R.mipmap.ic_theme_auto)
                           }else{
                               imageView.setImageResource(R.mipmap.ic_theme_auto_white)
                           }
                           //auto
                       }
                       "Light" -> {
                           //light
                           if (SettingManager.isNightMode()){
                               imageView.setImageResource(R.mipmap.ic_theme_light)
                           }else{
                               imageView.setImageResource(R.mipmap.ic_theme_light_white)
                           }
                       }
                       "Dark" -> {
                           if (SettingManager.isNightMode()){
                               imageView.setImageResource(R.mipmap.ic_theme_dark)
                           }else{
                               imageView.setImageResource(R.mipmap.ic_theme_dark_white)
                           }
                       }
                   }
               }

            },
            data
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.disableRefreshAnimation()
        recyclerView.adapter = adapter
    }

    override fun loadData() {
    }

}
