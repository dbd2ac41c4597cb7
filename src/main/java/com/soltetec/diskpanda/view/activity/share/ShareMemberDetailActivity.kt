/*
 * Shows one member of a shared folder and, when the current user owns the share, lets them hand
 * over ownership, remove the member or change their view/edit permission. A fragment opens it
 * through start, which passes the member, the owner's uid and the folder id as extras; initData
 * reads them back and sets which controls are shown. The listeners open the confirm and permission
 * dialogs. Removing the member or changing the owner ends the screen with RESULT_OK, so the
 * calling fragment can reload.
 */
package com.soltetec.diskpanda.view.activity.share

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.RefreshManageAccessEvent
import com.soltetec.diskpanda.model.ShareFileMember
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import org.greenrobot.eventbus.EventBus

class ShareMemberDetailActivity:BaseSimpleActivity() {
    companion object{
        /**
         * The extras are keyed "data", "ownerUid" and "fid", the keys initData and the listeners
         * read back. Because the fragment starts the activity, the result comes back to that
         * fragment's onActivityResult under requestCode.
         */
        fun start(fragment: Fragment, shareFileMember: ShareFileMember, fid: String?, ownerUid: String?, requestCode: Int) {
            val context=fragment.context
            val bundle = bundleOf(
                    "data" to shareFileMember,
                    "ownerUid" to ownerUid,
                    "fid" to fid
            )

            val intent = Intent(context, ShareMemberDetailActivity::class.java)
            intent.putExtras(bundle)
            fragment.startActivityForResult(intent,requestCode)
        }
    }
    /**
     * Stays empty when the extra is missing, so the owner check in initData fails and every edit
     * control stays hidden.
     */
    private var ownerUid: String =""
    private lateinit var shareFileMember: ShareFileMember

    override fun getLayoutResId(): Int =R.layout.activity_share_member_detail

    override fun initView() {
        
    }

    override fun initData() {
        this.ownerUid = intent.getStringExtra("ownerUid") ?: ""
        // The member extra is required; a missing "data" extra throws here before any view is
        // filled.
        this.shareFileMember= intent.getParcelableExtra("data")!!
        findViewById<TextView>(R.id.tvName).text=shareFileMember.username
        findViewById<TextView>(R.id.tv_title).text="Member of ${shareFileMember.username}"
        findViewById<UserAvatarView>(R.id.userAvatar).setAvatar(shareFileMember.avatar,shareFileMember.username)
        findViewById<TextView>(R.id.tvEmail).text=shareFileMember.email


        //非管理员  不能编辑
        if (ownerUid==UserDataHelper.getInstance().getOriUid()){
            //自己
            if (shareFileMember.uid_org==UserDataHelper.getInstance().getOriUid()) {
                // The current user owns the share and is looking at their own entry, so they
                // cannot make themselves owner, remove themselves or change their own permission.
                gone(findViewById<TextView>(R.id.tvMakeOwner))
                gone(findViewById<TextView>(R.id.tvRemove))
                findViewById<LinearLayout>(R.id.llPermission).isEnabled=false
                findViewById<TextView>(R.id.tvPermission).setTextColor(colorInt(this,R.color.main_text_light_color))
            }else{
                // The owner is viewing another member, so all three controls are turned on.
                visible(findViewById<TextView>(R.id.tvMakeOwner))
                visible(findViewById<TextView>(R.id.tvRemove))
                findViewById<LinearLayout>(R.id.llPermission).isEnabled=true
            }
        }else{
            // A viewer who is not the owner gets the same read-only state as the owner looking at
            // their own entry.
            gone(findViewById<TextView>(R.id.tvMakeOwner))
            gone(findViewById<TextView>(R.id.tvRemove))
            findViewById<LinearLayout>(R.id.llPermission).isEnabled=false
            findViewById<TextView>(R.id.tvPermission).setTextColor(colorInt(this,R.color.main_text_light_color))
        }
        // The owner flag comes before read_only: an owner with read_only 1 still shows "Owner". A
        // read_only value other than 0 or 1 leaves the label as the layout set it.
        if (shareFileMember.owner==1){
            findViewById<TextView>(R.id.tvPermission).text= "Owner"
        }else{
            if (shareFileMember.read_only==1){
                findViewById<TextView>(R.id.tvPermission).text= "Can view"
            }else if(shareFileMember.read_only==0){
                findViewById<TextView>(R.id.tvPermission).text= "Can edit"
            }
        }
    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        // The transfer runs only after the user confirms in the dialog.
        findViewById<TextView>(R.id.tvMakeOwner).setOnClickListener {
            MsgHintDialog.Builder(this)
                    .setTitle("Make owner?")
                    .setContent("Only ${shareFileMember.username} will be able to unshare this folder or change folder settings.")
                    .setActionListener{
                        makeOwner()

                    }
                    .setPositiveText("MAKE OWNER")
                    .create().show()
        }
        findViewById<TextView>(R.id.tvRemove).setOnClickListener {
            // The dialog's listener closes this screen with RESULT_OK so the caller can refresh
            // its member list.
            val fragment=RemoveMemberDialogFragment.newInstance(intent.getStringExtra("fid"),shareFileMember.username,shareFileMember.uid_org)
            fragment.setListener {
                setResult(Activity.RESULT_OK)
                finish()
            }
            fragment.show(supportFragmentManager, RemoveMemberDialogFragment::class.java.simpleName)
        }
        findViewById<LinearLayout>(R.id.llPermission).setOnClickListener {
            val fragment=ShareMemberPermissionDialogFragment.newInstance(shareFileMember.read_only,intent.getStringExtra("fid"),shareFileMember.uid_org,shareFileMember.username)
            // The dialog hands back the new value as a string, parsed with toInt. For example "1"
            // gives "Can view". Only the local copy and the label change, and no activity result
            // is set.
            fragment.setListener {
                shareFileMember.read_only=it.toInt()
                if (shareFileMember.read_only==1){
                    findViewById<TextView>(R.id.tvPermission).text= "Can view"
                }else if(shareFileMember.read_only==0){
                    findViewById<TextView>(R.id.tvPermission).text= "Can edit"
                }
            }
            fragment.show(supportFragmentManager, ShareMemberPermissionDialogFragment::class.java.simpleName)
        }
    }
    private fun makeOwner() {
        // The loading view appears when the request is subscribed and is hidden on both error and
        // success. On success, two refresh events go to other screens, then RESULT_OK is set
        // before finish so the opener also reloads.
        val fid=intent.getStringExtra("fid")
        Api.makeOwner(fid,shareFileMember.uid_org)
                .request()
                .transformMsg(this)
                .subscribeTo(onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Make owner failed:${it.message}")
                }, onSubscribe = {
                    showLoadingView()
                }, onSuccess = {
                    EventBus.getDefault().post(RefreshFileListEvent())
                    EventBus.getDefault().post(RefreshManageAccessEvent())
                    hideLoadingView()
                    ToastUtils.showShort("Owner changed")
                    setResult(Activity.RESULT_OK)
                    finish()
                })
    }
    /**
     * Splits on whitespace runs and takes each word's first character, so "ada  lovelace" gives
     * "AL". A leading space makes an empty first word, which the isNotEmpty check skips.
     */
    private fun getNameFirstLetter(name:String):String{
        val words = name.split("\\s+".toRegex())
        val firstLetters = StringBuilder()
        for (word in words) {
            if (word.isNotEmpty()) {
                firstLetters.append(word[0])
            }
        }
        return firstLetters.toString().toUpperCase()
    }
}
