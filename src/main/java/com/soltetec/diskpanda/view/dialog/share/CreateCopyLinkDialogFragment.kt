/*
 * Shows a full-screen bottom sheet where the user picks a link lifetime and a password option,
 * then asks the server to share one file owned by a given user. initListener wires the lifetime
 * picker, which updates `day` and the label on screen, plus the create and close buttons.
 * createShareLink reads `day` and the password switch only when Create is tapped, so the last
 * choice made is the one sent. On success the link is copied to the clipboard and offered to the
 * share sheet, then the listener runs and the sheet closes. On failure only a toast appears.
 */
package com.soltetec.diskpanda.view.dialog.share

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.base.BottomSelectListDialog
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.SkinSwitchButton

class CreateCopyLinkDialogFragment : BaseBindingBottomDialogFragment() {

    /**
     * Called only after a link is created, just before the dialog closes. If it is null, no
     * callback runs.
     */
    private var listener: DialogAction.ActionListener? = null
    /**
     * Sent as "read_only". Nothing in this class changes it, so every request carries 0.
     */
    private var readOnly = 0
    /**
     * Number of days sent as "expire". The default of 1 matches the starting label "1 day", and
     * the picker sets it to 1, 7 or 0.
     */
    var day: Int = 1

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Keeps fid and uid in the fragment arguments, so createShareLink can read them back even
         * after the fragment is recreated. A null value is stored as null.
         */
        fun newInstance(fid: String?, uid: String?): CreateCopyLinkDialogFragment {
            val fragment = CreateCopyLinkDialogFragment()
            val args = bundleOf(
                "fid" to fid,
                "uid" to uid
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate =
            inflater.inflate(R.layout.fragment_create_copy_link, container, false)
        return inflate
    }


    override fun needFullscreen(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun initListener() {
        view?.apply {
            // This label must start in step with day = 1 and selectPos = 0.
            val tvTime = findViewById<TextView>(com.topspeed.febbox.R.id.tvTime).apply {
                text = "1 day"
            }
            // The click lambda captures this value, so reopening the picker highlights the last
            // choice. It lives only as long as this setup call and is not saved.
            var selectPos = 0
            findViewById<ConstraintLayout>(R.id.clTime).setOnClickListener {
                BottomSelectListDialog.Builder<String>(this@CreateCopyLinkDialogFragment.context!!)
                    .setData(arrayListOf("1 day", "7 days", "Permanent"))
                    .setSelectPos(selectPos)
                    .setItemClickListener(object : BottomSelectListDialog.ItemClickListener<String> {
                        override fun onItemClick(position: Int, item: String) {
                            selectPos = position
                            tvTime.text = item
                            // The position maps to the expiry in days. For example, picking "7
                            // days" at position 1 sets day to 7, so the request sends expire = 7.
                            when (position) {
                                0 -> day = 1
                                1 -> day = 7
                                // 0 requests a link without expiry
                                2 -> day = 0
                            }
                        }

                    })
                    .create()
                    .show()
            }

            findViewById<TextView>(R.id.tvCreate).setOnClickListener {
                createShareLink()
            }

            findViewById<TextView>(R.id.tvClose).setOnClickListener {
                dismiss()
            }
        }
    }

    private fun createShareLink() {
        // If the switch cannot be found, sbPsw is null and the request sends pwd = 0.
        val sbPsw = view?.findViewById<SkinSwitchButton>(R.id.sbPsw)
        val fid = arguments?.getString("fid")
        val uid = arguments?.getString("uid")
        // The response body is parsed into a HashMap. The loading indicator is tied to this
        // fragment while the call runs.
        lifecycleScope.requestApi(HashMap::class.java) {
            setLoadingView(this@CreateCopyLinkDialogFragment)
            setApi(
                HttpRequest.post("file_share")
                    .param("fids", arrayListOf(fid ?: ""))
                    .param("pwd", if (sbPsw?.isChecked == true) 1 else 0)
                    .param("expire", day)
                    .param("read_only", readOnly)
                    .param("type", 0)
                    .param("owner_uid", uid)
                    .request()
            )
            onSuccess {
                // Expects the response to hold both "password" and "link" as strings.
                val password = it["password"] as String
                var link: String = it["link"] as String
                // For example, link "L" with password "ab12" becomes "L\nPassword:ab12". A blank
                // password leaves the link unchanged.
                if (password.isNotBlank()) {
                    link += "\n" + "Password:" + password
                }
                ClipboardUtils.copyText(link)
                ToastUtils.showShort("Link is ready to paste")
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, link)
                share.type = "text/plain"
                // If the chooser fails to start, the error is caught, so the listener callback and
                // dismiss below still run.
                try {
                    context?.startActivity(Intent.createChooser(share, "Share"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener?.onClick()
                dismiss()
            }
            onFail {
                // The dialog stays open after a failure, so the user can tap Create again.
                ToastUtils.showShort("Generate failed:" + it.message)
            }
        }
    }

    override fun initData() {
    }
}
