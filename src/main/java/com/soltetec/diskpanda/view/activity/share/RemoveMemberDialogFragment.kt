/*
 * Shows a bottom sheet that confirms removing one member from a shared folder. newInstance stores
 * the folder id, the member's name and their uid in the arguments. initView reads the name back
 * into the text, and tapping remove sends the request with the copy switch's state. On success the
 * optional listener is notified, the sheet closes and a RefreshManageAccessEvent is posted for
 * subscribers to reload.
 */
package com.soltetec.diskpanda.view.activity.share

import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleBottomSheetDialogFragment
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.SkinSwitchButton

import org.greenrobot.eventbus.EventBus

class RemoveMemberDialogFragment : BaseSimpleBottomSheetDialogFragment() {
    companion object {
        /**
         * Null values are stored as nulls. The keys must match the ones read in initView and
         * removeMember.
         */
        fun newInstance(fid: String?, username: String?, receiveUid: String?): RemoveMemberDialogFragment {
            val fragmentRemoveMember = RemoveMemberDialogFragment()
            fragmentRemoveMember.arguments = bundleOf(
                "fid" to fid,
                "username" to username,
                "receiveUid" to receiveUid
            )
            return fragmentRemoveMember
        }
    }

    /**
     * Optional. If no listener is set, a successful removal still dismisses the sheet and posts
     * the event.
     */
    private var listener: DialogAction.ActionListener? = null

    fun setListener(listener: DialogAction.ActionListener) {
        this.listener = listener
    }

    override fun loadData() {

    }

    override fun initData() {
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_remove_member
    }

    override fun initView() {
        // A missing username is inserted as "null" by the string templates below.
        val username = arguments?.getString("username")
        // view!! requires the fragment's view to exist when this runs, and throws otherwise.
        view!!.findViewById<TextView>(R.id.tvDesc)
            .text = "If you remove ${username},they won't be able to see future changes to this shared folder."
        view!!.findViewById<TextView>(R.id.tvDesc2)
            .text = "Let $username keep a copy of this shared folder"
        view!!.findViewById<ImageView>(R.id.ivPoster)
            .setImageResource(R.mipmap.ic_share_file)
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.tvRemove)
            .setOnClickListener {
                removeMember()
            }
    }

    /**
     * On success the order is: listener first, then dismiss, then post the event. On failure the
     * sheet stays open so the user can retry.
     */
    private fun removeMember() {
        Api.removeShareMember(
            arguments?.getString("fid"),
            arguments?.getString("receiveUid"),
            if (view!!.findViewById<SkinSwitchButton>(R.id.switchCopy).isChecked) {
                1
            } else {
                0
            }
        )
            .request()
            .transformMsg(this)
            .subscribeTo(
                onEach = {
                    hideLoadingView()
                    listener?.onClick()
                    dismiss()
                    EventBus.getDefault().post(RefreshManageAccessEvent())
                },
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Unshared failed:${it.message}")
                },
                onStart = {
                    showLoadingView()
                }
            )
    }
}
