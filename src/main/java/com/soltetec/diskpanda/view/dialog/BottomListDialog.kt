/*
 * Builder stores texts or a caller's adapter plus one click callback. create builds the whole view
 * tree in code: a RecyclerView of choices, an 8 dp divider strip and a Cancel row, all on a card
 * rounded only at the top. Both setItemClickListener forms end up in the same field, so whichever
 * setter is called last wins.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soltetec.diskpanda.R

/**
 * Bottom sheet offering a list of choices plus a Cancel row. The choices are either texts or the
 * rows of an adapter given by the caller; tapping one reports its position and item (the text,
 * or the adapter's item) and closes the sheet.
 */
class BottomListDialog private constructor(context: Context) : BottomSheetDialog(context, R.style.TransparentDialog) {

    /**
     * Interface form of the click callback. The builder wraps it in the lambda form, which drops
     * the dialog argument.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, text: Any)
    }

    class Builder(private val context: Context) {
        /**
         * Texts accumulate, so calling setData twice appends the second set after the first.
         */
        private val data = ArrayList<String>()
        /**
         * When an adapter is set, the collected texts are ignored entirely.
         */
        private var adapter: BaseQuickAdapter<*, *>? = null
        private var listener: ((BottomListDialog, Int, Any) -> Unit)? = null

        fun setData(vararg data: String): Builder {
            this.data.addAll(data)
            return this
        }

        fun setData(data: List<String>): Builder {
            this.data.addAll(data)
            return this
        }

        /**
         * A vararg String and an Array<String> both compile to a String[] parameter on the JVM.
         * Without the JVM name, the two overloads would clash.
         */
        @JvmName("setDataArray")
        fun setData(data: Array<String>): Builder {
            this.data.addAll(data)
            return this
        }

        /** Shows the adapter's rows instead of texts; its items are what the listener receives. */
        fun setAdapter(adapter: BaseQuickAdapter<*, *>): Builder {
            this.adapter = adapter
            return this
        }

        fun setItemClickListener(listener: ItemClickListener): Builder {
            this.listener = { _, position, item -> listener.onItemClick(position, item) }
            return this
        }

        /** The lambda gets the dialog, the tapped position and its item. */
        fun setItemClickListener(listener: (BottomListDialog, Int, Any) -> Unit): Builder {
            this.listener = listener
            return this
        }

        fun create(): BottomListDialog {
            val dialog = BottomListDialog(context)
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                background = DialogUi.card(context, topOnly = true)
            }
            val recyclerView = RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)
                overScrollMode = View.OVER_SCROLL_NEVER
            }
            val custom = adapter
            if (custom != null) {
                // This replaces any item click listener the caller set on the adapter. A null item
                // still closes the sheet but skips the callback.
                custom.setOnItemClickListener { a, _, position ->
                    val item = a.getItem(position)
                    // The sheet is dismissed before the callback runs, so the callback runs while
                    // the sheet is already closing.
                    dialog.dismiss()
                    if (item != null) listener?.invoke(dialog, position, item)
                }
                recyclerView.adapter = custom
            } else {
                // The adapter shares the builder's data list, and a tap reports the text at the
                // tapped position.
                recyclerView.adapter = TextAdapter(data) { position ->
                    dialog.dismiss()
                    listener?.invoke(dialog, position, data[position])
                }
            }
            root.addView(recyclerView)
            root.addView(View(context).apply { setBackgroundColor(DialogUi.dividerColor()) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DialogUi.dp(context, 8)))
            // Cancel only dismisses; the item listener is never called for it.
            root.addView(row(context, "Cancel").apply { setOnClickListener { dialog.dismiss() } })
            dialog.setContentView(root)
            // The sheet's own background would show square corners behind the rounded card.
            (root.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            return dialog
        }
    }

    private class TextAdapter(
        private val items: List<String>,
        private val onClick: (Int) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row is a plain TextView from row(), and onBindViewHolder relies on this when
            // it casts itemView.
            return object : RecyclerView.ViewHolder(row(parent.context, "")) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position]
            holder.itemView.setOnClickListener {
                // The position is read at tap time rather than captured at bind time, since rows
                // can shift. NO_POSITION, during a pending change or after detaching, is ignored.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) onClick(pos)
            }
        }

        override fun getItemCount(): Int = items.size
    }

    private companion object {
        /**
         * Builds a 16 sp, centred, full-width row with a minimum height of 52 dp. It is shared by
         * the choices and the Cancel row.
         */
        fun row(context: Context, label: String): TextView {
            return DialogUi.text(context, 16f, DialogUi.textColor()).apply {
                text = label
                gravity = Gravity.CENTER
                minHeight = DialogUi.dp(context, 52)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
