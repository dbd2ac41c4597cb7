/*
 * The rationale dialog's content is built around an inflated binding. newInstance stores the items
 * and the forward flag in arguments, and the getters read them back on every access. onCreateView
 * styles the card and adds one row per item. PermissionX reads the two buttons and the permission
 * list from the overrides. Items get a default name and icon before they are shown, and their
 * types also decide which Android permissions are requested.
 */
package com.soltetec.diskpanda.view.dialog

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.permissionx.guolindev.dialog.RationaleDialogFragment
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.databinding.DialogPermissionRequestBinding
import com.soltetec.diskpanda.model.PermissionItem

/**
 * The app's own explanation box for PermissionX: it lists why each permission is needed (camera,
 * storage). With forwardToSettings the permissions were refused for good, so the box explains
 * that they must be turned on in Settings and its confirm button goes there; otherwise confirm
 * asks for them again. PermissionX wires the two buttons.
 */
class PermissionRequestDialog : RationaleDialogFragment() {

    companion object {
        /**
         * These are the known values of PermissionItem.type. Any other type adds no permission and
         * gets no default name or icon.
         */
        private const val CAMERA = "camera_permission"
        private const val STORAGE = "storage_permission"

        @JvmStatic
        @JvmOverloads
        fun newInstance(items: ArrayList<PermissionItem>, forwardToSettings: Boolean = false): PermissionRequestDialog {
            return PermissionRequestDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("items", items)
                    putBoolean("forward", forwardToSettings)
                }
            }
        }
    }

    /**
     * Set only between onCreateView and onDestroyView; the button getters rely on it being set.
     */
    private var binding: DialogPermissionRequestBinding? = null

    /**
     * Read from arguments on each access, so it survives recreation of the fragment. Missing
     * arguments give an empty list.
     */
    private val items: List<PermissionItem>
        get() = arguments?.getParcelableArrayList<PermissionItem>("items").orEmpty()

    /**
     * Missing arguments or a missing key give false, so the dialog then asks for the permissions
     * again.
     */
    private val forwardToSettings: Boolean
        get() = arguments?.getBoolean("forward") ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs setStyle before its dialog is created, which is why the call sits
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogPermissionRequestBinding.inflate(inflater, container, false)
        binding = b
        val ctx = inflater.context
        b.root.background = DialogUi.card(ctx)
        val pad = DialogUi.dp(ctx, 16)
        b.root.setPadding(pad, pad, pad, DialogUi.dp(ctx, 4))
        b.tvTitle.setTextColor(DialogUi.textColor())
        b.tvTitle.text = if (forwardToSettings) "Permission needed" else "Permission request"
        b.tvConfirm.text = if (forwardToSettings) "Go to Settings" else "Allow"
        b.tvConfirm.setTextColor(DialogUi.ACCENT)
        b.tvCancel.setTextColor(DialogUi.subTextColor())
        b.recyclerView.layoutManager = LinearLayoutManager(ctx)
        // Each item is filled with defaults before the adapter sees it. The same flag that picks
        // the title and button text also picks the row wording.
        b.recyclerView.adapter = ItemAdapter(items.map { fill(it) }, forwardToSettings)
        return b.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val params = it.attributes
            // The width is 85% of the screen, so a display 1080 px wide gives a dialog 918 px
            // wide. The height wraps the list.
            params.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            it.attributes = params
        }
    }

    /**
     * The !! throws if this is called before onCreateView or after onDestroyView.
     */
    override fun getPositiveButton(): View = binding!!.tvConfirm

    override fun getNegativeButton(): View = binding!!.tvCancel

    /**
     * Storage expands to both the read and the write permission, so items [camera, storage] give
     * three entries in item order. A type listed twice is added twice.
     */
    override fun getPermissionsToRequest(): List<String> {
        val permissions = ArrayList<String>()
        items.forEach {
            when (it.type) {
                CAMERA -> permissions.add(Manifest.permission.CAMERA)
                STORAGE -> {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
        return permissions
    }

    override fun onDestroyView() {
        // The binding is cleared before super so the fragment keeps no reference to the destroyed
        // views.
        binding = null
        super.onDestroyView()
    }

    /** Gives each kind of permission its name and icon. */
    private fun fill(item: PermissionItem): PermissionItem {
        when (item.type) {
            CAMERA -> {
                // Only unset fields are filled, and a null title or a resId of -1 counts as unset,
                // so values the caller chose are kept.
                if (item.title == null) item.title = "Camera"
                if (item.resId == -1) item.resId = android.R.drawable.ic_menu_camera
            }
            STORAGE -> {
                if (item.title == null) item.title = "Storage"
                if (item.resId == -1) item.resId = android.R.drawable.ic_menu_save
            }
        }
        // Returns the same object, changed in place.
        return item
    }

    /**
     * Rows are built in code, not inflated: an icon, then a vertical name and description pair.
     */
    private class ItemAdapter(
        private val items: List<PermissionItem>,
        private val forwardToSettings: Boolean
    ) : RecyclerView.Adapter<ItemAdapter.Holder>() {

        class Holder(row: View, val icon: ImageView, val name: TextView, val desc: TextView) :
            RecyclerView.ViewHolder(row)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val ctx = parent.context
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                val v = DialogUi.dp(ctx, 8)
                setPadding(0, v, 0, v)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val size = DialogUi.dp(ctx, 32)
            val icon = ImageView(ctx)
            row.addView(icon, LinearLayout.LayoutParams(size, size))
            val texts = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
            val name = DialogUi.text(ctx, 15f, DialogUi.textColor(), true)
            val desc = DialogUi.text(ctx, 13f, DialogUi.subTextColor())
            texts.addView(name)
            texts.addView(desc)
            /**
             * Width 0 with weight 1 lets the texts take all the width left after the 32 dp icon
             * and the 12 dp margin.
             */
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = DialogUi.dp(ctx, 12)
            })
            return Holder(row, icon, name, desc)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            // resId is the value fill set or the caller supplied.
            holder.icon.setImageResource(item.resId)
            holder.name.text = item.title
            // desc says what the permission is for; settingDesc why it has to be allowed.
            holder.desc.text =
                if (forwardToSettings) "${item.desc}: ${item.settingDesc} Please allow it in Settings."
                else "${item.desc}: ${item.settingDesc}"
        }

        override fun getItemCount(): Int = items.size
    }
}
