/*
 * Shows the user's storage screen: plan purchase actions, a collapsible list of extra space
 * packages and a list of family members with an add-member footer. initData binds the view model,
 * builds both RecyclerView adapters, then observes the view model's familyList and extraSpaceList
 * and pushes each emission into the matching adapter. The footer's visibility follows the family
 * flag of the cached user info at setup, then each UserInfoLiveData update. A
 * FamilyMemberChangeEvent received through EventBus makes the view model fetch the family list
 * again, which reaches the adapter through the same familyList observer.
 */
package com.soltetec.diskpanda.view.activity.payment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivitySpacePaymentBinding
import com.soltetec.diskpanda.event.FamilyMemberChangeEvent
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.FamilyMember
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.linearDecoration
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.textColor
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.AddFamilyMemberActivity
import com.soltetec.diskpanda.view.activity.FamilyMemberDetailActivity
import com.soltetec.diskpanda.view.dialog.FamilyPlanRequiredDialog
import com.soltetec.diskpanda.view.dialog.SpacePaymentDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpacePaymentActivity : BaseBindingActivity() {

    /**
     * Scoped to this activity by the viewModels delegate, so the same instance survives
     * configuration changes.
     */
    private val viewModel: SpacePaymentViewModel by viewModels()
    /**
     * Both adapters are assigned inside their setup blocks in initData; the LiveData observers
     * read them, and a read before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var familyAdapter: BaseAdapter<FamilyMember>
    private lateinit var extraSpaceAdapter: BaseAdapter<UserInfoModel.ExtraSpace>
    private val binding: ActivitySpacePaymentBinding by ActivityDataBindingDelegate(ActivitySpacePaymentBinding::class.java, this)
    /**
     * Created while the member list is set up; nullable so the observer's ?. calls skip it until
     * then.
     */
    private var addMemberBtnView: View? = null

    override fun initView() {
        binding.toolBar.tvTitle.text = "My Storage"
    }

    override fun initListener() {
        binding.clFlow.setOnClickListener {
            startActivity(Intent(this, TrafficFlowActivity::class.java))
        }
        binding.tvUpgrade.setOnClickListener {
            // Upgrade and renew start the same payment flow.
            CommonUtils.startPay(this, supportFragmentManager)
        }
        binding.tvRenew.setOnClickListener {
            CommonUtils.startPay(this, supportFragmentManager)
        }
        binding.tvMoreSpace.setOnClickListener {
            val dialog = SpacePaymentDialog()
            dialog.show(supportFragmentManager, SpacePaymentDialog::class.java.simpleName)
        }
        // Toggles the extra package list; the arrow points right when collapsed and down when
        // expanded, with night mode using the plain icons and day mode the _white ones.
        binding.llExtraSpace.setOnClickListener {
            if (binding.rvExtraPackage.visibility == View.VISIBLE) {
                binding.rvExtraPackage.gone()
                val id = if (SettingManager.isNightMode()) {
                    R.mipmap.ic_right_arrow
                } else {
                    R.mipmap.ic_right_arrow_white
                }
                binding.ivArrow.setImageResource(id)
            } else {
                binding.rvExtraPackage.visible()
                val id = if (SettingManager.isNightMode()) {
                    R.mipmap.ic_down_arrow
                } else {
                    R.mipmap.ic_down_arrow_white
                }
                binding.ivArrow.setImageResource(id)
            }
        }
        // Only family == 0 on the cached user sends the user to payment; any other value, and also
        // no cached user info, opens the add-member screen directly.
        binding.ivShareSpaceHint.setOnClickListener {
            var data = UserDataHelper.getInstance().getUserInfo()
            if (data != null && data.family == 0) {
                ToastUtils.showShort("You need to upgrade to family plan.")
                CommonUtils.startPay(this, supportFragmentManager)
            } else {
                startActivity(Intent(this, AddFamilyMemberActivity::class.java))
            }
        }
    }

    /**
     * Runs on the main thread; only requests new data, since the adapter is updated by the
     * familyList observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFamilyMember(event: FamilyMemberChangeEvent) {
        viewModel.getFamilyList()
    }


    override fun initData() {
        binding.vm = viewModel
        viewModel.setLoadingView(this)
        viewModel.initData(this)
        binding.rvMembers.linear()
            .linearDecoration(16, false)
            .setup<FamilyMember>(R.layout.adapter_share_space_user_item) {
                familyAdapter = this
                val layoutInflater = LayoutInflater.from(this@SpacePaymentActivity)
                // The parent is passed only so the footer gets proper layout params; attachToRoot
                // is false because the adapter owns the view.
                val parent = binding.rvMembers.parent as ViewGroup
                addMemberBtnView = layoutInflater.inflate(R.layout.add_family_memeber_foot_view, parent, false)
                // Non-VIP users see the family plan dialog; VIP users open the add screen only
                // when family == 1, otherwise the click does nothing.
                addMemberBtnView!!.setOnClickListener {
                    if (!UserDataHelper.getInstance().isVip()) {
                        val dialog = FamilyPlanRequiredDialog()
                        dialog.show(supportFragmentManager, FamilyPlanRequiredDialog::class.java.simpleName)
                    } else {
                        val userInfoData = UserDataHelper.getInstance().getUserInfo()
                        if (userInfoData != null && userInfoData.family == 1) {
                            startActivity(Intent(this@SpacePaymentActivity, AddFamilyMemberActivity::class.java))
                        }
                    }
                }
                addFooterView(addMemberBtnView!!)
                // Initial visibility from the cached user; later changes come from the
                // UserInfoLiveData observer below.
                val userInfoData = UserDataHelper.getInstance().getUserInfo()
                if (userInfoData != null && userInfoData.family == 1) {
                    addMemberBtnView?.visible()
                } else {
                    addMemberBtnView?.gone()
                }
                onBind { holder, model ->
                    val userAvatarView = holder.getView<UserAvatarView>(com.topspeed.febbox.R.id.userAvatar)
                    // Status -1 gets the default avatar instead of the member's own.
                    if (model.status == -1) {
                        userAvatarView.setAvatar(R.mipmap.ic_default_avatar, model.username)
                    } else {
                        userAvatarView.setAvatar(model.avatar, model.username)
                    }
                    val mainTextColor = if (SettingManager.isNightMode()) R.color.main_text_color else R.color.main_text_color_white
                    val secondTextColor = if (SettingManager.isNightMode()) R.color.second_main_text_color else R.color.second_main_text_color_white
                    // The first row is always rendered as the current user, with a 16-sized name
                    // followed by a 14-sized " (me)" suffix; other rows show email for status -1
                    // and username otherwise.
                    if (holder.adapterPosition == 0) {
                        SpanUtils.with(holder.getView<TextView>(R.id.tvNickname))
                            .addText(model.username ?: "", 16, mainTextColor)
                            .addText(" (me)", 14, secondTextColor)
                            .create()
                    } else {
                        if (model.status == -1) {
                            holder.setText(R.id.tvNickname, model.email)
                        } else {
                            holder.setText(R.id.tvNickname, model.username)
                        }
                    }
                    val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
                    val tvMember = holder.getView<TextView>(R.id.tvMember)
                    val tvSpace = holder.getView<TextView>(R.id.tvSpace)
                    // Status 0 and -1 both show a blue waiting label and hide the arrow and role;
                    // status 1 shows used space and the role, where is_master == 1 gives
                    // "Organizer" and anything else "Member". Any other status leaves these views
                    // as they were from the row's previous binding.
                    if (model.status == 0) {
                        tvSpace.text = "Waiting for confirmation..."
                        tvSpace.textColor(R.color.mainBlue)
                        tvSpace.visible()
                        ivArrow.gone()
                        tvMember.gone()
                    } else if (model.status == 1) {
                        val spaceColor = if (SettingManager.isNightMode()) R.color.main_text_light_color else R.color.main_text_light_color_white
                        tvSpace.textColor(spaceColor)
                        tvSpace.text = model.usedSpace
                        tvSpace.visible()
                        ivArrow.visible()
                        tvMember.visible()
                        if (model.is_master == 1) {
                            tvMember.text = "Organizer"
                        } else {
                            tvMember.text = "Member"
                        }
                    } else if (model.status == -1) {
                        tvSpace.text = "Waiting for confirmation..."
                        tvSpace.textColor(R.color.mainBlue)
                        tvSpace.visible()
                        ivArrow.gone()
                        tvMember.gone()
                    }
                }
                onItemClick { position, _ ->
                    val model = getItem(position)
                    FamilyMemberDetailActivity.start(this@SpacePaymentActivity, model)
                }
            }
        // Each emission replaces the whole adapter list.
        viewModel.familyList.observe(this) {
            this.familyAdapter.setList(it)
        }
        binding.rvExtraPackage.linear()
            .setup<UserInfoModel.ExtraSpace>(R.layout.adapter_extra_space) {
                extraSpaceAdapter = this
                onBind { holder, model ->
                    holder.setText(R.id.tvSpace, FileUtils.byte2FitMemorySize(model.quota, 0))
                    holder.setText(R.id.tvExpireDate, "Expires 0n ${TimeUtils.formatTime2(model.end_time * 1000)}")
                }
            }
        viewModel.extraSpaceList.observe(this) {
            this.extraSpaceAdapter.setList(it)
        }
        // Keeps the add-member footer in step with the family flag whenever user info changes.
        UserInfoLiveData.get().observe(this) {
            if (it.family == 1) {
                addMemberBtnView?.visible()
            } else {
                addMemberBtnView?.gone()
            }
        }
        GlideUtils.load(this, R.drawable.share_space_hint, binding.ivShareSpaceHint)
    }


    override fun enableEventBus(): Boolean {
        return true
    }
}
