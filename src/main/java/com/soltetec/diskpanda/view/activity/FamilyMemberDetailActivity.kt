/*
 * Shows one family member passed in through the intent and lets the signed-in user remove that
 * member or leave the plan. initData reads the member, hides the join time for the plan master,
 * and sets whether the action button shows and what it says. That label then picks the endpoint
 * when the button is tapped. After the confirm dialog, a successful request posts
 * FamilyMemberChangeEvent and closes the screen.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFamilyMemberDetailBinding
import com.soltetec.diskpanda.event.FamilyMemberChangeEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.FamilyMember
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.dialog.MsgHintDialog
import androidx.lifecycle.lifecycleScope
import org.greenrobot.eventbus.EventBus

class FamilyMemberDetailActivity:BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate<ActivityFamilyMemberDetailBinding>(ActivityFamilyMemberDetailBinding::class.java, this)
    override fun initData() {
        // The !! throws if the activity starts without a "data" extra, so launch it through
        // start(), which puts the member under that key.
        val member = intent.getParcelableExtra<FamilyMember>("data")!!
        binding.userInfo=member

        if(member.is_master!=1){
            // update_time is in seconds and is multiplied by 1000 for formatTime2, so 1700000000
            // becomes 1700000000000 milliseconds.
            binding.tvTime.text= TimeUtils.formatTime2(member.update_time.toLong()*1000)
        }else{
            binding.tvJoinTime.gone()
            binding.tvTime.gone()
        }
        if(member.is_master!=1){
            // The user counts as root only when family equals 1, so missing user info gives false.
            var isRoot=UserDataHelper.getInstance().getUserInfo()?.family == 1
            if(isRoot){
                if(member.uid==UserDataHelper.getInstance().getUserInfo()?.uid_org){
                    binding.tvRemove.gone()
                }else{
                    binding.tvRemove.visible()
                }
                binding.tvRemove.visible()
            }else{
                // A non-root user sees the button only on their own entry, where its label becomes
                // "Quit".
                if(member.uid==UserDataHelper.getInstance().getUserInfo()?.uid_org){
                    binding.tvRemove.visible()
                    binding.tvRemove.text="Quit"
                }else{
                    binding.tvRemove.gone()
                }
            }
        }else{
            binding.tvRemove.gone()
        }

        binding.tvRemove.setOnClickListener {
            val txt=binding.tvRemove.text.toString()
            // The endpoint follows the button text: "Remove" calls family_user_delete, and any
            // other text, such as "Quit", calls family_quit.
            val api=if(txt=="Remove"){
                "family_user_delete"
            }else{
                "family_quit"
            }
            MsgHintDialog.Builder(this).setContent("$txt from family plan?")
                .setActionListener {
                    requestApi(lifecycleScope) {
                        loadingView = this@FamilyMemberDetailActivity
                        // Both endpoints send the shown member's uid as delete_uid.
                        this.api = HttpRequest.post(api).param("delete_uid", member.uid).request()
                        this.onSuccess {
                            ToastUtils.showShort("${txt}ed")
                            // The event goes out before finish() so that any subscriber can react
                            // to the changed membership.
                            EventBus.getDefault().post(FamilyMemberChangeEvent())
                            finish()
                        }
                        onFail {
                            ToastUtils.showShort("$txt failed:${it.message}")
                        }
                    }
                }
                .create().show()

        }
    }

    override fun initView() {
        binding.toolBar.tvTitle.text="Family Members"
    }

    override fun initListener() {
    }

    companion object{
        /**
         * Puts the member in the bundle under "data", the key initData reads back.
         */
        fun start(context: Context, familyMember:FamilyMember){
            val intent = Intent(context, FamilyMemberDetailActivity::class.java)
            intent.putExtras(bundleOf("data" to familyMember))
            context.startActivity(intent)
        }
    }
}
