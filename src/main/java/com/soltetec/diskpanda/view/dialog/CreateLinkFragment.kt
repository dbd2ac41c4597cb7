/*
 * Bottom sheet that creates a share link for a set of files, then lets the user copy or send it.
 * show or newInstance supply file ids, a copy flag and an owner uid; initData reads them and sets
 * up the password and type controls. The first tap on btnShare sends the chosen options to the
 * presenter. shareComplete stores the link and password, sets createLinkSuccess and swaps to the
 * result panel, so the next tap on the same button opens the system share chooser.
 */
package com.soltetec.diskpanda.view.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.event.CreateShareLinkEvent
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ClipboardUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import kotlinx.android.synthetic.main.fragment_copy_link.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class CreateLinkFragment : BaseBottomDialogMvpFragment<CreateLinkPresenter>(), CreateLinkContract.View {
    private var fids = arrayListOf<String>()
    private var isCopyLink = false
    private var uid = ""
    /**
     * link and psw stay empty until shareComplete fills them.
     */
    private var link = ""
    private var psw = ""
    /**
     * Chooses what btnShare does: false requests a link, true shares it; only shareComplete sets
     * it.
     */
    private var createLinkSuccess = false
    override fun bindPresenter(): CreateLinkPresenter = CreateLinkPresenter(this)
    companion object {
        fun newInstance(args: Bundle): CreateLinkFragment {
            val fragment = CreateLinkFragment()
            fragment.arguments = args
            return fragment
        }

        // A null uid is stored as is; initData turns it into an empty string.
        fun show(fragmentManager: FragmentManager, fids: ArrayList<String>, copy: Boolean, uid: String?) {
            val fragment = CreateLinkFragment()
            val args = Bundle()
            args.putStringArrayList("fids", fids)
            args.putBoolean("copy", copy)
            args.putString("uid", uid)
            fragment.arguments = args
            fragment.show(fragmentManager, CreateLinkFragment::class.java.simpleName)
        }
    }

    override fun initListener() {
        llLink.setOnClickListener {
            // tvLink holds the URL only after shareComplete, so an earlier tap copies whatever the
            // layout shows.
            ClipboardUtils.copyText(tvLink.text.toString())
            ToastUtils.showShort("Link Copied")
        }
        btnShare.setOnClickListener {
            if (createLinkSuccess) {
                // With a blank password only the Link line is sent; otherwise a Password line
                // follows it.
                val shareText =
                    if (psw.isBlank()) "Link:$link" else "Link:$link\nPassword:$psw"
                ToastUtils.showShort("This link is ready to paste")
                val sendIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, shareText)
                    type = "text/plain"
                }

                context?.startActivity(Intent.createChooser(sendIntent, "Share"))
            } else {
                // Days to expiry: rbOne gives 1, rbSeven gives 7, anything else, including no
                // choice, gives 0, which shareComplete labels Permanent.
                val expireTime = when (rgTime.checkedRadioButtonId) {
                    R.id.rbOne -> 1
                    R.id.rbSeven -> 7
                    else -> 0
                }
                // pwd is 1 only when rbPsw is checked, which initData does only in copy mode;
                // read_only is 1 when the llView option is chosen; type is 0 in copy mode and 1
                // otherwise.
                mPresenter.share(
                    fids,
                    if (rbPsw.isChecked) 1 else 0,
                    expireTime,
                    if (!ivOnlyFile.isSelected) 1 else 0,
                    if (!isCopyLink) 1 else 0,
                    uid
                )
            }
        }
        llEdit.setOnClickListener {
            selectFileOny(true)
        }
        llView.setOnClickListener {
            selectFileOny(false)
        }
    }

    /**
     * Keeps the two options exclusive: true selects the file-only pair and clears the subscription
     * pair, false does the reverse. Only ivOnlyFile is read when sharing.
     */
    private fun selectFileOny(select: Boolean) {
        if (select) {
            ivOnlyFile.isSelected = true
            tvOnlyFile.isSelected = true
            ivShareSubscription.isSelected = false
            tvShareSubscription.isSelected = false
        } else {
            ivOnlyFile.isSelected = false
            tvOnlyFile.isSelected = false
            ivShareSubscription.isSelected = true
            tvShareSubscription.isSelected = true
        }

    }

    override fun loadData() {
    }

    override fun initData() {
        // Missing arguments fall back to an empty list, false and an empty uid.
        fids = arguments?.getStringArrayList("fids") ?: arrayListOf()
        isCopyLink = arguments?.getBoolean("copy", false) ?: false
        uid = arguments?.getString("uid") ?: ""
        // Copy mode hides the type choice and shows the password option, checked by default.
        if (isCopyLink) {
            llType.gone()
            tvFormPsw.visible()
            rbPsw.visible()
            rbPsw.isChecked = true
        } else {
            rbPsw.isChecked = false
            llType.visible()
            tvFormPsw.gone()
            rbPsw.gone()
        }
    }

    override fun initView() {
        // Starts with the llEdit option, so read_only is 0 unless llView is tapped.
        selectFileOny(true)
    }

    @SuppressLint("SetTextI18n")
    override fun shareComplete(url: String?, psw: String?, msg: String) {
        EventBus.getDefault().post(CreateShareLinkEvent())
        link = url ?: ""
        this.psw = psw ?: ""
        createLinkSuccess = true
        // llShowPsw is only hidden here and never shown again.
        if (psw.isNullOrBlank()) llShowPsw.gone()
        tvPsw.text = psw
        // The label is taken from the radio buttons at completion time, not from the value sent.
        val time = when {
            rbOne.isChecked -> "1 Day"
            rbSeven.isChecked -> "7 Days"
            else -> "Permanent"
        }
        tvShowTime.text = time
        tvLink.text = url
        llCreateLinkSuccess.visible()
        tvCreateSuccess.text = msg
        llSelectTime.gone()
        // From here btnShare takes the share branch, since createLinkSuccess is now true.
        btnShare.text = "Share"
    }

    override fun bindLayout() = R.layout.fragment_copy_link


}
