/*
 * Shows a full-screen bottom sheet of sort choices in four groups (name, size, modified time,
 * extension), each group holding an ascending and a descending item. newInstance stores the
 * current sort key in the arguments. initData builds the groups, marks the item whose key matches
 * that argument, and binds an outer list whose rows each host their own nested FilterItemAdapter.
 * Tapping an item sends its key, its group title and its icon to the listener given through
 * setListener, then closes the dialog. If no listener was set, the tap still closes the dialog but
 * reports nothing.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFilterFileBinding
import com.soltetec.diskpanda.model.FileFilter
import com.soltetec.diskpanda.model.FileFilterItem
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible

class FileFilterDialog :
    BaseBindingBottomDialogFragment() {

    companion object {
        /**
         * The order string is a sort key such as "size_desc". initData reads it back to decide
         * which item shows the selected mark.
         */
        fun newInstance(order: String): com.soltetec.diskpanda.view.dialog.FileFilterDialog {
            val fragment =
                com.soltetec.diskpanda.view.dialog.FileFilterDialog()
            val bundle = bundleOf(
                "order" to order
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: DialogFilterFileBinding
    /**
     * This stays null until setListener is called, and the safe call in the click handler then
     * skips reporting.
     */
    private var listener: ChooseSortListener? = null

    fun setListener(listener: ChooseSortListener) {
        this.listener = listener
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_filter_file,
            container,
            false
        )
        return binding.root
    }

    /**
     * The keys created here ("name_asc", "size_desc", "update_asc", "ext_desc" and so on) are the
     * exact strings chooseSort hands back. Anything the listener compares against must match them
     * character for character.
     */
    override fun initData() {
        val data = ArrayList<FileFilter>()
        data.add(
            FileFilter(
                getString(R.string.file_sort_title_name),
                arrayListOf(
                    FileFilterItem("name_asc", R.mipmap.ic_sort_az, "A to Z"),
                    FileFilterItem("name_desc", R.mipmap.ic_sort_za, "Z to A")
                )
            )
        )
        data.add(
            FileFilter(
                getString(R.string.file_sort_title_size),
                arrayListOf(
                    FileFilterItem(
                        "size_desc",
                        R.mipmap.ic_sort_largest,
                        getString(R.string.file_sort_largest)
                    ),
                    FileFilterItem(
                        "size_asc",
                        R.mipmap.ic_sort_smallest,
                        getString(R.string.file_sort_smallest)
                    ),
                )
            )
        )

        data.add(
            FileFilter(
                getString(R.string.file_sort_title_modified),
                arrayListOf(
                    FileFilterItem(
                        "update_desc",
                        R.mipmap.ic_sort_newest,
                        getString(R.string.file_sort_newest)
                    ),
                    FileFilterItem(
                        "update_asc",
                        R.mipmap.ic_sort_oldest,
                        getString(R.string.file_sort_oldest)
                    )
                )
            )
        )

        data.add(
            FileFilter(
                getString(R.string.file_sort_title_group),
                arrayListOf(
                    FileFilterItem(
                        "ext_asc", R.mipmap.ic_sort_type_az,
                        getString(R.string.file_sort_extended_az),
                        getString(R.string.file_sort_extended_az_desc)
                    ),
                    FileFilterItem(
                        "ext_desc", R.mipmap.ic_sort_type_za,
                        getString(R.string.file_sort_extended_za),
                        getString(R.string.file_sort_extended_za_desc)
                    )
                )
            )
        )

        // getString returns "update_desc" only when the "order" key is absent. If the dialog has
        // no arguments at all, order is null and no item gets selected.
        val order = arguments?.getString("order", "update_desc")

        // Every key is unique across all groups, so at most one item ends up with select = true.
        // For example, "size_asc" marks only the second item of the size group. A key that matches
        // nothing leaves all items unmarked, and a group whose items are null is skipped.
        data.forEachIndexed { _, filter ->
            filter.run {
                items?.forEach {
                    if (it.sort == order) it.select = true
                }
            }
        }

        // Each outer row gets a fresh FilterItemAdapter and layout manager every time it is bound.
        // The nested list therefore always shows the select flags set above.
        binding.recyclerView.linear().setup(R.layout.adapter_file_filter, data) {
            onBind { holder, filter ->
                val recyclerView = holder.getView<RecyclerView>(com.topspeed.febbox.R.id.recyclerView)
                val adapter =
                    FilterItemAdapter(filter.items ?: arrayListOf())
                recyclerView.layoutManager = LinearLayoutManager(this@FileFilterDialog.context)
                recyclerView.adapter = adapter
                // Turning off nested scrolling on the inner list leaves scrolling to the outer
                // list.
                recyclerView.isNestedScrollingEnabled = false
                holder.setText(com.topspeed.febbox.R.id.tvTitle, filter.title)
                // The handler reports the tapped item's key together with the title of the group
                // it belongs to, not the item's own title. A null key or title is sent as an empty
                // string. The select flags are never updated, because the dialog closes right
                // away.
                adapter.setOnItemClickListener { _, _, position ->
                    val item = adapter.getItem(position)
                    listener?.chooseSort(
                        item.sort ?: "",
                        filter.title ?: "",
                        item.resId
                    )
                    dismiss()
                }
            }
        }
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    /**
     * Binds one sort choice per row: its title, description and icon, plus a check image that
     * appears only when select is true.
     */
    class FilterItemAdapter(data: ArrayList<FileFilterItem>) :
        BaseQuickAdapter<FileFilterItem, BaseViewHolder>(R.layout.adapter_filter_item, data) {
        override fun convert(holder: BaseViewHolder, item: FileFilterItem) {
            holder.setText(com.topspeed.febbox.R.id.tvTitle, item.title)
            holder.setText(com.topspeed.febbox.R.id.tvDesc, item.desc)
            val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
            // Both branches are needed because view holders are reused. Without gone(), a recycled
            // row could keep a check mark left over from another item.
            if (item.select) {
                ivSelect.visible()
            } else ivSelect.gone()

            GlideUtils.load(
                context,
                item.resId,
                holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
            )
        }
    }

    /**
     * In chooseSort, sort is the item key, name is the group heading (such as the size title), and
     * resId is the tapped item's icon resource.
     */
    interface ChooseSortListener {
        fun chooseSort(sort: String, name: String, resId: Int)
    }
}
