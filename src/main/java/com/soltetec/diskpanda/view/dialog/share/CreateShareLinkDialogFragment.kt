/*
 * Shows a bottom dialog where the user picks an expiry and an access level for a file share, then
 * posts a "file_share" request and passes the returned link to the clipboard and the system share
 * chooser. newInstance stores the file id, owner id and read-only flag as arguments. initListener
 * reads the flag and wires the pickers, which write the fields day and readOnly. createShareLink
 * reads those fields and the arguments when Create is tapped, so the last picker choices are what
 * get sent.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.model.SharePermission
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.topspeed.febbox.R as FebboxR

class CreateShareLinkDialogFragment : BaseBindingBottomDialogFragment() {

    companion object {
        /**
         * Arguments go under the keys "fid", "uid" and "readOnly", which initListener and
         * createShareLink read back by the same names; null ids are accepted.
         */
        fun newInstance(fid: String?, uid: String?, readOnly: Int): CreateShareLinkDialogFragment {

            return CreateShareLinkDialogFragment().apply {
                arguments = bundleOf("fid" to fid, "uid" to uid, "readOnly" to readOnly)
            }
        }
    }

    /**
     * Sent as "expire": 1 and 7 for the one-day and seven-day choices, 0 for Permanent; it starts
     * at 1 to match the default "1 day" label.
     */
    private var day = 1
    /**
     * Sent as "read_only"; 1 means view-only, 0 allows editing.
     */
    private var readOnly = 0
    /**
     * Invoked once after a link is created, just before the dialog closes.
     */
    private var listener: DialogAction.ActionListener? = null

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    override fun needFullscreen(): Boolean = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_create_share_link, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
    }

    override fun initListener() {
        // If the view is not yet created, nothing is wired.
        view?.let { view ->
            val tvTime = view.findViewById<TextView>(FebboxR.id.tvTime)
            tvTime.text = "1 day"
            var selectPos = 0
            view.findViewById<ConstraintLayout>(R.id.clTime).setOnClickListener {
                BottomSelectListDialog.Builder<String>(requireContext())
                        .setData(arrayListOf("1 day", "7 days", "Permanent"))
                        .setSelectPos(selectPos)
                        .setItemClickListener(object : BottomSelectListDialog.ItemClickListener<String> {
                            override fun onItemClick(position: Int, item: String) {
                                selectPos = position
                                tvTime.text = item
                                // Positions follow the list order, e.g. tapping "7 days" (position
                                // 1) sets day to 7.
                                when (position) {
                                    0 -> day = 1
                                    1 -> day = 7
                                    2 -> day = 0
                                }
                            }
                        }).create().show()
            }
            val argReadOnly = arguments?.getInt("readOnly", 0) ?: 0
            val tvPermission = view.findViewById<TextView>(FebboxR.id.tvPermission)
            if (argReadOnly == 1) {//判断是否底层有只读限制
                // The field is forced to 1 here so a request sent without opening the picker still
                // keeps the restriction.
                readOnly = 1
                tvPermission.text = "Only View"
            } else {
                tvPermission.text = "Can Edit"//permission是显示用的
            }
            // Index into whichever list is built below; 0 is the first entry, which matches the
            // initial label in both branches.
            var selectAccessPos = 0
            view.findViewById<ConstraintLayout>(FebboxR.id.clPermission).setOnClickListener {
                val list = ArrayList<SharePermission>()
                // With the restriction only the view-only option is offered, so access cannot be
                // widened.
                if (argReadOnly == 1) {
                    list.add(SharePermission("Only View", "Can view and comment, but not edit."))
                } else {
                    list.add(SharePermission("Can Edit", "View， comment and edit"))
                    list.add(SharePermission("Only View", "Can view and comment, but not edit."))
                }
                BottomSelectListDialog.Builder<SharePermission>(requireContext())
                        .setData(list)
                        .setAdapter(selectAccessPos, object : BaseQuickAdapter<SharePermission, BaseViewHolder>(R.layout.adapter_share_permission_item) {
                            override fun convert(holder: BaseViewHolder, item: SharePermission) {
                                holder.setText(FebboxR.id.tvTitle, item.title)
                                holder.setText(FebboxR.id.tvDesc, item.desc)
                                val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                                // Compared with the last chosen index, so only that row shows the
                                // check mark.
                                if (selectAccessPos == holder.adapterPosition) {
                                    ivSelect.visible()
                                } else {
                                    ivSelect.gone()
                                }
                            }
                        }).setItemClickListener(object : BottomSelectListDialog.ItemClickListener<SharePermission> {
                            override fun onItemClick(position: Int, item: SharePermission) {
                                selectAccessPos = position
                                tvPermission.text = item.title
                                // Two entries means the unrestricted list, where 0 is "Can Edit"
                                // and 1 is "Only View"; the single-entry list can only give
                                // view-only.
                                if (list.size == 2) {
                                    when (position) {
                                        0 -> readOnly = 0
                                        1 -> readOnly = 1
                                    }
                                } else {
                                    readOnly = 1
                                }
                            }
                        }).create().show()
            }

            view.findViewById<TextView>(R.id.tvCreate).setOnClickListener {
                createShareLink()
            }
            view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
                dismiss()
            }
        }
    }

    private fun createShareLink() {
        val fid = arguments?.getString("fid")
        val uid = arguments?.getString("uid")
        requestApi(lifecycleScope, HashMap::class.java) {
            setLoadingView(this@CreateShareLinkDialogFragment)
            // The one file id is wrapped in a list, or an empty string if none was passed; pwd is
            // fixed at "0" and type at 1.
            setApi(HttpRequest.post("file_share").param("fids", arrayListOf(fid ?:"")).param("pwd", "0")
                    .param("expire", day).param("read_only", readOnly)
                    .param("type", 1).param("owner_uid", uid).request())
            onSuccess {
                // The response is read as a map and its "link" entry cast to String, so a missing
                // or non-string value throws here.
                val link = it["link"] as String
                ClipboardUtils.copyText(link)
                ToastUtils.showShort( "Link is ready to paste")
                val share = Intent(Intent.ACTION_SEND)
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, link)
                share.type = "text/plain"
                // A failure to open the chooser is only printed, so the listener call and dismiss
                // still run.
                try {
                    context?.startActivity(Intent.createChooser(share, "Share"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener?.onClick()
                dismiss()
            }
            onFail {
                // The dialog stays open on failure, so the user can retry with the same choices.
                ToastUtils.showShort("Generate failed:" + it.message)
            }

        }

    }
}
