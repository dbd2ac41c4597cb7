/*
 * Shows the subscription plan screen: a toolbar with a history button, renew and
 * manage-subscription actions, and a list of family members fed by SubscribePlanViewModel's
 * familyList LiveData. initData binds the view model, starts its loading view and data, then
 * observes familyList into the adapter that initAdapter builds. A FamilyMemberChangeEvent received
 * on the main thread reloads the family list. Whether the "add member" footer is added, and what
 * its click does, depends on UserDataHelper's VIP state and the user's family flag.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivitySubscribePlanBinding
import com.soltetec.diskpanda.event.FamilyMemberChangeEvent
import com.soltetec.diskpanda.model.FamilyMember
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.dialog.FamilyPlanRequiredDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import com.soltetec.diskpanda.viewmodel.SubscribePlanViewModel
import androidx.activity.viewModels
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubscribePlanActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivitySubscribePlanBinding::class.java, this)
    private val viewModel by viewModels<SubscribePlanViewModel>()


    /**
     * The footer is inflated inside initAdapter's setup block, so it stays null until that block
     * runs.
     */
    private var addMemberBtnView: View? = null
    /**
     * Assigned inside initAdapter's setup block, and the familyList observer writes into it.
     */
    private lateinit var familyAdapter: BaseAdapter<FamilyMember>

    /**
     * Returning true turns on EventBus for this screen so refreshFamilyMember can receive events.
     */
    override fun enableEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFamilyMember(event: FamilyMemberChangeEvent) {
        // Reloads the whole list instead of patching it. The result reaches the adapter through
        // the familyList observer.
        viewModel.getFamilyList()
    }

    override fun initListener() {

        binding.tvRenew.setOnClickListener {
            CommonUtils.startPay(this, supportFragmentManager)
        }

        binding.toolbar.ivRight.setOnClickListener {
            startActivity(Intent(this, SubscribeHistoryActivity::class.java))
        }

        binding.tvManageSub.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
            // The ACTION_VIEW intent has no explicit target, so startActivity throws if no app can
            // handle it. That case is caught and shown as a short toast.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showShort("Can't open google play store.")
            }
        }

    }

    override fun initData() {
        binding.vm = viewModel
        viewModel.setLoadingView(this)
        viewModel.initData(this)



        // Each emission replaces the adapter's entire list through setList.
        viewModel.familyList.observe(this) {
            familyAdapter.setList(it)
        }

        initAdapter()
    }

    private fun initAdapter() {
        // Uses a linear layout with 16 spacing. Inside setup's lambda the receiver is the adapter,
        // so the activity is reached through this@SubscribePlanActivity.
        binding.rvFamily.linear().linearDecoration(16, false).setup<FamilyMember>(
            R.layout.adapter_share_space_user_item
        ) {
            familyAdapter = this
            // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
            // resolve without adding the view there. It is attached only as an adapter footer.
            addMemberBtnView = LayoutInflater.from(this@SubscribePlanActivity)
                .inflate(R.layout.add_family_memeber_foot_view, binding.rvFamily.parent as ViewGroup, false)

            addMemberBtnView!!.setOnClickListener {
                // Non-VIP users see the family-plan dialog. VIP users open AddFamilyMemberActivity
                // only when the cached user info has family == 1; otherwise the click does
                // nothing.
                if (!UserDataHelper.getInstance().isVip()) {
                    FamilyPlanRequiredDialog().show(
                        supportFragmentManager,
                        FamilyPlanRequiredDialog::class.java.simpleName
                    )
                } else {
                    val userInfo = UserDataHelper.getInstance().getUserInfo()
                    userInfo?.let {
                        if (it.family == 1){
                            startActivity(Intent(this@SubscribePlanActivity, AddFamilyMemberActivity::class.java))
                        }
                    }
                }
            }

            // Only family accounts get the "add member" footer
            val userInfo = UserDataHelper.getInstance().getUserInfo()
            // Checked once when the adapter is built. A later change to the family flag neither
            // adds nor removes the footer.
            userInfo?.let {
                if (it.family == 1){
                    addFooterView(addMemberBtnView!!)
                }
            }

            onBind { holder, item ->
                holder.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar).setAvatar(item.avatar, item.username)

            // Position 0 is shown as the current user, with a " (me)" suffix built by SpanUtils
            // and colours chosen by night mode. A null username becomes an empty string here.
            if(holder.adapterPosition == 0){
                    SpanUtils.with(holder.getView(R.id.tvNickname))
                        .addText(item.username ?: "", 16, if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white)
                        .addText(" (me)", 14, if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white)
                        .create()
                }else{
                    holder.setText(R.id.tvNickname, item.username)

                }
                // An is_master value of 1 labels the member "Organizer". Any other value,
                // including 0, labels it "Member".
                if(item.`is_master` == 1){
                    holder.setText(R.id.tvMember,"Organizer")
                }else{
                    holder.setText(R.id.tvMember,"Member")
                }
                holder.setText(R.id.tvSpace, item.usedSpace)

            }

            // Passes the item at the clicked position to the member detail screen.
            onItemClick { position, _ ->
                FamilyMemberDetailActivity.start(
                    this@SubscribePlanActivity,
                    getItem(position)
                )
            }
        }
    }

    /**
     * The right toolbar icon is made visible, padded 5dp on each side and shows the history icon.
     * Its click is wired in initListener.
     */
    override fun initView() {
        binding.toolbar.tvTitle.text = "My Plan"
        binding.toolbar.ivRight.visible()
        binding.toolbar.ivRight.setPadding(5.dp2Px(), 5.dp2Px(), 5.dp2Px(), 5.dp2Px())
        binding.toolbar.ivRight.setImageResource(R.mipmap.ic_sub_history)
    }
}
