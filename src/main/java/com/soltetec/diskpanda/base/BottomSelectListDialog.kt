/*
 * Builds a bottom-sheet dialog that shows a list and reports the chosen row. The Builder collects
 * data, a listener, a starting selection and optionally a caller-supplied adapter, and create()
 * inflates the layout and wires up the list. Tapping a row stores its position in selectPos,
 * redraws the list, calls the listener and dismisses the dialog. The done button instead reports
 * the item at the current selectPos and leaves the dialog open. Without a custom adapter, the
 * Builder makes its own adapter, which marks the row whose position equals selectPos.
 */
package com.soltetec.diskpanda.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible

class BottomSelectListDialog(context: Context) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Holds settings until create(). selectPos is shared with the click handlers that create()
     * installs, so it keeps changing after the dialog is built.
     */
    class Builder<T>(private val context: Context) {
        private var title: String? = null
        /**
         * Both setData overloads append here, so repeated calls add up: setData(a, b) followed by
         * setData(arrayListOf(c)) gives three rows.
         */
        private val data = ArrayList<T>()
        private var adapter: BaseQuickAdapter<T, BaseViewHolder>? = null


        var listener: ItemClickListener<T>? = null
        /**
         * Index of the selected row, 0 unless set. Both the done button and the built-in row
         * binding read it.
         */
        var selectPos = 0

        fun setTitle(title: String?): Builder<T> {
            this.title = title
            return this
        }


        fun setData(vararg data: T): Builder<T> {
            for (i in data) {
                this.data.add(i)
            }
            return this
        }

        fun setItemClickListener(listener: ItemClickListener<T>): Builder<T> {
            this.listener = listener
            return this
        }

        fun setSelectPos(selectPos: Int): Builder<T> {
            this.selectPos = selectPos
            return this
        }

        /**
         * Supplies the caller's own adapter together with its starting selection. create() fills
         * this adapter with the data and uses it instead of the built-in one.
         */
        fun setAdapter(
            selectPos: Int,
            adapter: BaseQuickAdapter<T, BaseViewHolder>
        ): Builder<T> {
            this.adapter = adapter
            this.selectPos = selectPos
            return this
        }


        fun setData(list: ArrayList<T>): Builder<T> {
            data.addAll(list)
            return this
        }


        fun create(): BottomSelectListDialog {
            val dialog: BottomSelectListDialog = BottomSelectListDialog(context)
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_bottom_select_list, null)
            dialog.setContentView(view)
            view.findViewById<TextView>(com.topspeed.febbox.R.id.tvDone).setOnClickListener {
                listener?.let {
                    // Reports the item at selectPos without dismissing the dialog, so a selection
                    // made before opening can be confirmed. The !! throws if no adapter is set.
                    val item = adapter?.getItem(selectPos)!!
                    it.onItemClick(selectPos, item)
                }
            }
            val recyclerView = view.findViewById<RecyclerView>(com.topspeed.febbox.R.id.recyclerView)

            // A caller-supplied adapter only receives the data, a vertical layout manager and a
            // click handler. How its rows show the selection is left to its own binding.
            if (adapter != null) {
                adapter!!.setList(data)
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = adapter
                adapter!!.setOnItemClickListener { a, v, position ->
                    val item = adapter!!.getItem(position)
                    selectPos = position
                    adapter?.notifyDataSetChanged()
                    listener?.let {

                        it.onItemClick(position, item)
                    }
                    dialog.dismiss()
                }
            } else {
                recyclerView.linear().setup(R.layout.adapter_bottom_select_list_item, data) {
                    // Keeps the generated adapter in the Builder so the done button can read items
                    // from it.
                    this@Builder.adapter = this
                    onBind { holder, item ->
                        holder.setText(R.id.textView, item as String)
                        val imageView = holder.getView<ImageView>(R.id.ivSelect)
                        // Only the row at selectPos shows the check image. After a click,
                        // notifyDataSetChanged rebinds every row, which hides the old mark.
                        if (selectPos == holder.adapterPosition) {
                            imageView.visible()
                        } else {
                            imageView.gone()
                        }
                    }
                    onItemClick { position: Int, view: View ->
                        selectPos = position
                        notifyDataSetChanged()
                        listener?.let {
                            it.onItemClick(position, getItem(position))
                        }
                        dialog.dismiss()

                    }
                }
            }

            return dialog
        }
    }

    interface ItemClickListener<T> {
        fun onItemClick(position: Int, item: T)
    }


}
