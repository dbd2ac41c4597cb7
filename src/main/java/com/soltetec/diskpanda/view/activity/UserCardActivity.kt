/*
 * Shows the signed-in user's account as a grid of cards. A fixed user-info card comes first, then
 * premium, space, coin and speed cards in the order and visibility stored under card_sort, or all
 * four in default order when nothing is stored. initData builds the list, the multi-type adapter
 * and the grid, then requests plan, family and traffic data. observeData rebinds only the rows
 * whose data changed. Child and card clicks open settings, plan, payment and detail screens, while
 * a RESULT_OK return from SortCardActivity or a PaySuccessEvent rebuilds the list or refetches the
 * plan.
 */
package com.soltetec.diskpanda.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.CommMultiBaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityUserCardBinding
import com.soltetec.diskpanda.event.PaySuccessEvent
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.CardSort
import com.soltetec.diskpanda.model.CardType
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.model.UserInfoCard
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.GridSpacingItemDecoration
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.dp2Px
import com.soltetec.diskpanda.utils.disableRefreshAnimation
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.activity.payment.SpacePaymentActivity
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity
import com.soltetec.diskpanda.view.activity.setting.SettingActivity
import com.soltetec.diskpanda.view.widget.UserAvatarView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserCardActivity : BaseBindingActivity() {
    companion object {
        /**
         * View-type ids returned by the adapter's type lambda; they must equal the keys paired
         * with layouts in initData and refreshList (0 to 3 and 1000), or a card has no matching
         * layout. The numbers 0 to 3 also coincide with the list positions that CardSort.type
         * selects.
         */
        const val CARD_PREMIUM = 0
        const val CARD_SPACE = 1
        const val CARD_COIN = 2
        const val CARD_SPEED = 3
        const val CARD_INFO = 1000
    }

    private val binding: ActivityUserCardBinding by ActivityDataBindingDelegate(
        ActivityUserCardBinding::class.java,
        this
    )

    private val viewModel: UserInfoViewModel by viewModels()

    private lateinit var adapter: CommMultiBaseAdapter<UserInfoCard>

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. Only a RESULT_OK return from the sort screen rebuilds the list; any
     * other result leaves the current order on screen.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                refreshList()
            }
        }
    /**
     * Last plan delivered by viewModel.currentPlan, null until the first delivery. The info-card
     * binding reads its auto-renew status and the plan click reads last_order, so both treat a
     * missing plan as no renewal and no previous order.
     */
    private var currentPlan: CurrentPlan? = null

    /**
     * Uses adapter, a lateinit assigned in initData, so this must run after initData or the access
     * throws UninitializedPropertyAccessException.
     */
    override fun initListener() {
        binding.titleBar.llRight.setOnClickListener {
            resultLauncher.launch(Intent(this, SortCardActivity::class.java))
        }

        // Fires only for the ids registered with addChildClickViewIds in initData; any other view
        // id in a card never reaches this listener.
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.avatarView -> SettingActivity.start(this)
                R.id.tvNickname -> {
                    SettingActivity.start(this)
                }

                // VIP users go to their plan. A non-VIP user with a previous order also goes to
                // the plan page; with no previous order, or before currentPlan has arrived, the
                // payment flow starts instead.
                R.id.llPlan -> {
                    if (UserDataHelper.getInstance().isVip()) {
                        startActivity(Intent(this@UserCardActivity, MyPlanActivity::class.java))
                    } else {
                        if (currentPlan?.last_order == null)
                            CommonUtils.startPay(this@UserCardActivity, supportFragmentManager)
                        else
                            startActivity(
                                Intent(
                                    this@UserCardActivity,
                                    MyPlanActivity::class.java
                                )
                            )
                    }
                }
            }
        }

        // Whole-card clicks route by card type; the info card falls to the empty else branch and
        // does nothing here, its actions come from the child views handled above.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            when (item.cardType) {
                CardType.PREMIUM -> {
                    CommonUtils.startPay(this, supportFragmentManager)
                }

                // Opens the space payment screen only when user info is stored; otherwise the
                // click is ignored.
                CardType.SPACE -> {
                    if (UserDataHelper.getInstance().getUserInfo() != null) {
                        startActivity(
                            Intent(this@UserCardActivity, SpacePaymentActivity::class.java)
                        )
                    }
                }

                CardType.COIN -> {
                    startActivity(Intent(this@UserCardActivity, FebCoinActivity::class.java))
                }

                CardType.SPEED -> {
                    startActivity(Intent(this@UserCardActivity, TrafficFlowActivity::class.java))
                }

                else -> {

                }
            }
        }
    }

    /**
     * Rebuilds the card list from card_sort the same way initData does and replaces the adapter
     * data, leaving the adapter, layout manager and decoration in place. Called after the sort
     * screen returns RESULT_OK.
     */
    private fun refreshList() {
        val layouts: MutableList<Pair<Int, Int>> = ArrayList() //每个item对应的样式
        layouts.add(Pair(1000, R.layout.user_info_card_layout))
        layouts.add(Pair(0, R.layout.premium_card_layout))
        layouts.add(Pair(1, R.layout.space_card_layout))
        layouts.add(Pair(2, R.layout.coin_card_layout))
        layouts.add(Pair(3, R.layout.speed_card_layout))
        val listData = ArrayList<UserInfoCard>()
        listData.add(UserInfoCard(CardType.INFO))
        val defCardData = arrayListOf<UserInfoCard>(
            UserInfoCard(CardType.PREMIUM),
            UserInfoCard(CardType.SPACE),
            UserInfoCard(CardType.COIN),
            UserInfoCard(CardType.SPEED)
        )
        // Each stored entry's type picks a card by its position in defCardData. For example, a
        // stored order of types 3 then 0, both visible, gives INFO, SPEED, PREMIUM. A missing or
        // blank value falls back to all four cards in default order.
        val strCards = SPStaticUtils.getString("card_sort")
        if (!strCards.isNullOrBlank()) {
            val sortCards = JSONObject.parseArray(strCards, CardSort::class.java)
            for (card in sortCards) {
                if (card.visible) {
                    listData.add(defCardData.get(card.type))
                }
            }
        } else {
            listData.addAll(defCardData)
        }
        adapter.setList(listData)
    }

    /**
     * Builds the initial card list, then the adapter from its bind lambda, type lambda and layout
     * pairs, then the grid, and finally starts the three view-model requests and their observers.
     * The observers are attached after setList, so their first rebind finds the cards already in
     * adapter.data.
     */
    override fun initData() {
        val layouts: MutableList<Pair<Int, Int>> = ArrayList() //每个item对应的样式
        layouts.add(Pair(1000, R.layout.user_info_card_layout))
        layouts.add(Pair(0, R.layout.premium_card_layout))
        layouts.add(Pair(1, R.layout.space_card_layout))
        layouts.add(Pair(2, R.layout.coin_card_layout))
        layouts.add(Pair(3, R.layout.speed_card_layout))
        val listData = ArrayList<UserInfoCard>()
        listData.add(UserInfoCard(CardType.INFO))
        val cards = arrayListOf<UserInfoCard>(
            UserInfoCard(CardType.PREMIUM),
            UserInfoCard(CardType.SPACE),
            UserInfoCard(CardType.COIN),
            UserInfoCard(CardType.SPEED)
        )

        val strCards = SPStaticUtils.getString("card_sort")
        if (!strCards.isNullOrBlank()) {
            val sortCards = JSONObject.parseArray(strCards, CardSort::class.java)
            for (card in sortCards) {
                // Card types index into cards by position (0 PREMIUM, 1 SPACE, 2 COIN, 3 SPEED),
                // so stored values must stay within 0 to 3. A hidden card stays out, as in refreshList.
                if (card.visible) {
                    listData.add(cards.get(card.type))
                }
            }
        } else {
            listData.addAll(cards)
        }
        // The bind lambda reads live data and view-model values at bind time instead of storing
        // them in the items, which is why the observers only need to call notifyItemChanged for a
        // card to show new values.
        adapter = CommMultiBaseAdapter(
            { holder: BaseViewHolder, item: UserInfoCard ->
                val imageView = holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView)
                when (item.cardType) {
                    CardType.INFO -> {
                        val userInfo = UserInfoLiveData.get().value
                        GlideUtils.load(this, R.drawable.card_user_info_bg, imageView)
                        val avatar = holder.getView<UserAvatarView>(R.id.avatarView)
                        if (userInfo != null) {
                            // Ids of eight characters or fewer are parsed as numbers and
                            // zero-padded to eight digits, so 1234 shows as 00001234; longer ids
                            // are used as stored. Each character is then added with two trailing
                            // spaces, at size 18, in translucent white.
                            val str = if (userInfo.uid_org.length <= 8) {
                                val tmp = userInfo.uid_org.toLong()
                                String.format("%08d", tmp)
                            } else {
                                userInfo.uid_org
                            }
                            val stringBuilder: SpanUtils =
                                SpanUtils.with(holder.getView<TextView>(R.id.tvUid))
                            for (element in str) {
                                stringBuilder.addText(
                                    element.toString() + "  ",
                                    18,
                                    "#52FFFFFF"
                                )
                            }
                            stringBuilder.create()
                            avatar.setAvatar(userInfo.avatar, userInfo.username)
                            holder.setText(R.id.tvNickname, userInfo.username)
                            val ivAutoRenew = holder.getView<ImageView>(R.id.ivAutoRenew)
                            // is_vip equal to 1 counts as VIP. family 0 selects the single-plan
                            // icon and text, any other value the family plan. expire_time is
                            // scaled by 1000 before formatting with the MMM/dd/yyyy pattern.
                            if (userInfo.is_vip == 1) {
                                val ivPackage = holder.getView<ImageView>(com.topspeed.febbox.R.id.ivPackage)
                                if (userInfo.family == 0) {
                                    GlideUtils.load(this, R.mipmap.ic_package_vip, ivPackage)
                                    holder.setText(
                                        R.id.tvExpireDate,
                                        "Single Plan Expired " + TimeUtils.formatTime(
                                            userInfo.expire_time * 1000,
                                            "MMM/dd/yyyy"
                                        )
                                    )
                                } else {
                                    GlideUtils.load(this, R.mipmap.ic_package_family, ivPackage)
                                    holder.setText(
                                        R.id.tvExpireDate,
                                        "Family Plan Expired " + TimeUtils.formatTime(
                                            userInfo.expire_time * 1000,
                                            "MMM/dd/yyyy"
                                        )
                                    )
                                }
                                // The auto-renew badge shows only for VIP users whose current plan
                                // reports auto_renew_status 1. Until the plan arrives, currentPlan
                                // is null and the badge stays hidden; the currentPlan observer
                                // rebinds this card once it does.
                                if (currentPlan?.renew_info?.auto_renew_status == 1) {
                                    visible(ivAutoRenew)
                                } else {
                                    gone(ivAutoRenew)
                                }
                            } else {
                                gone(ivAutoRenew)
                                val ivPackage = holder.getView<ImageView>(com.topspeed.febbox.R.id.ivPackage)
                                holder.setText(R.id.tvExpireDate, "Not a VIP")
                                GlideUtils.load(this, R.mipmap.ic_package_free, ivPackage)
                            }
                            holder.setText(com.topspeed.febbox.R.id.tvEmail, userInfo.email)
                        }
                    }

                    CardType.PREMIUM -> {
                        GlideUtils.load(this, R.drawable.card_premium_bg, imageView)
                        val tvVipStatus = holder.getView<TextView>(R.id.tvVipStatus)
                        val userInfo = UserInfoLiveData.get().value
                        if (userInfo != null) {
                            // The label follows is_vip. If user info is absent, the text is left
                            // as the layout or the recycled holder had it.
                            if (userInfo.is_vip == 1) {
                                tvVipStatus.text = "Renew"
                            } else {
                                tvVipStatus.text = "Update to VIP"
                            }
                        }
                    }

                    CardType.SPACE -> {
                        GlideUtils.load(this, R.drawable.card_space_bg, imageView)
                        val tvSpaceTitle = holder.getView<TextView>(R.id.tvSpaceTitle)
                        val userInfo = UserInfoLiveData.get().value
                        if (userInfo != null) {
                            if (userInfo.family == 0) {
                                tvSpaceTitle.text = "Share storage with friends"
                            } else {
                                tvSpaceTitle.text = "Manage Space"
                            }

                            val pbSpace = holder.getView<ProgressBar>(R.id.pbSpace)
                            // Both max and progress are in whole MiB (bytes divided by 1048576),
                            // which keeps them within Int range; for example, 524288000 bytes used
                            // shows as progress 500. Amounts under one MiB truncate to 0.
                            pbSpace.max = (CommonUtils.getUserSpace() / (1024 * 1024)).toInt()
                            pbSpace.progress = (userInfo.quota_used / (1024 * 1024)).toInt()

                            SpanUtils.with(holder.getView<TextView>(R.id.tvSpace))
                                .addText(
                                    FileUtils.byte2FitMemorySize(userInfo.quota_used) + "/",
                                    16,
                                    R.color.white
                                )
                                .setBold()
                                .addText(
                                    FileUtils.byte2FitMemorySize(
                                        CommonUtils.getUserSpace()
                                    ), 14, R.color.white
                                ).create()

                            val llSpaceUser = holder.getView<LinearLayout>(R.id.llSpaceUser)
                            // The member-count row appears only for family plans. A count of 1
                            // gets the singular label, and any other value is shown followed by
                            // users.
                            if (userInfo.family == 0) {
                                gone(llSpaceUser)
                            } else {
                                visible(llSpaceUser)
                                if (viewModel.familyCount.value == 1) {
                                    holder.setText(R.id.tvSpaceUser, "1 user")
                                } else {
                                    holder.setText(
                                        R.id.tvSpaceUser,
                                        viewModel.familyCount.value.toString() + " users"
                                    )
                                }
                            }
                        }
                    }

                    CardType.COIN -> {
                        GlideUtils.load(this, R.drawable.card_coin_bg, imageView)
                        val userInfo = UserDataHelper.getInstance().getUserInfo()
                        // Rebinding is triggered by the UserInfoLiveData observer, but the amount
                        // itself comes from UserDataHelper. Without stored user info, the safe
                        // call yields null, which toString turns into the text null.
                        holder.setText(R.id.tvCoin, userInfo?.amount.toString())
                    }

                    CardType.SPEED -> {
                        GlideUtils.load(this, R.drawable.card_speed_bg, imageView)

                        // Only an explicit true shows SPEED LIMITED; false or a not-yet-loaded
                        // null shows NO LIMITED.
                        if (viewModel.limitSpeed.value == true) {
                            holder.setText(R.id.tvLimit, "SPEED LIMITED")
                        } else {
                            holder.setText(R.id.tvLimit, "NO LIMITED")
                        }

                        val tvTodayTraffic = holder.getView<TextView>(R.id.tvTodayTraffic)
                        val tvYesTraffic = holder.getView<TextView>(R.id.tvYesTraffic)
                        // Each traffic line is hidden when its megabyte figure is 0 or traffic has
                        // not loaded. Otherwise the preformatted usage text is shown with Used
                        // Today or Used Yesterday appended.
                        if ((viewModel.userTraffic.value?.traffic_today_usage_mb ?: 0L) == 0L) {
                            gone(tvTodayTraffic)
                        } else {
                            visible(tvTodayTraffic)
                            tvTodayTraffic.text =
                                viewModel.userTraffic.value?.traffic_today_usage + " Used " + "Today"
                        }
                        if ((viewModel.userTraffic.value?.traffic_yesterday_usage_mb ?: 0L) == 0L) {
                            gone(tvYesTraffic)
                        } else {
                            visible(tvYesTraffic)
                            tvYesTraffic.text =
                                viewModel.userTraffic.value?.traffic_yesterday_usage + " Used " + "Yesterday"
                        }
                    }

                    else -> {

                    }
                }
            },
            { data: UserInfoCard ->
                when (data.cardType) {
                    // Maps each card to its view type; INFO and any other type fall to CARD_INFO,
                    // which selects user_info_card_layout.
                    CardType.PREMIUM -> CARD_PREMIUM
                    CardType.SPACE -> CARD_SPACE
                    CardType.COIN -> CARD_COIN
                    CardType.SPEED -> CARD_SPEED
                    else -> CARD_INFO
                }
            },
            layouts
        )
        // One column per 300 dp of screen width, at least one: 360 dp gives 1, 900 dp gives 3, and
        // a result of 0 is raised to 1. The same spanCount goes to the spacing decoration so its
        // 16 spacing lines up with the columns.
        var spanCount = CommonUtils.getScreenWidthDP() / 300
        if (spanCount < 2) spanCount = 1
        binding.recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(spanCount, 16, true)
        )
        binding.recyclerView.adapter = adapter
        binding.recyclerView.disableRefreshAnimation()
        // Child click ids must be registered here for the item-child listener set in initListener
        // to receive clicks on them.
        adapter.addChildClickViewIds(R.id.avatarView, R.id.tvNickname, R.id.llPlan)
        adapter.setList(listData)


        viewModel.getPlan()
        viewModel.getFamilyList()
        viewModel.getTraffic()
        observeData()
    }

    /**
     * Each observer looks up the current position of the card it affects, because card_sort may
     * reorder or hide cards. For a hidden card, indexOfFirst returns -1 and nothing is notified.
     * currentPlan is stored before notifying so the info card rebinds with the new plan.
     */
    private fun observeData() {
        viewModel.currentPlan.observe(this) {
            currentPlan = it
            val index = adapter.data.indexOfFirst { it.cardType == CardType.INFO }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }

        viewModel.familyCount.observe(this) {
            val index = adapter.data.indexOfFirst { it.cardType == CardType.SPACE }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }

        viewModel.userTraffic.observe(this) {
            val index = adapter.data.indexOfFirst { it.cardType == CardType.SPEED }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }
        }

        // User info feeds the INFO, COIN and PREMIUM bindings, so all three rows are rebound. The
        // SPACE card also reads user info but is rebound only when familyCount changes.
        UserInfoLiveData.get().observe(this) {
            val index = adapter.data.indexOfFirst { it.cardType == CardType.INFO }
            if (index != -1) {
                adapter.notifyItemChanged(index)
            }

            val coinIndex = adapter.data.indexOfFirst { it.cardType == CardType.COIN }
            if (coinIndex != -1) {
                adapter.notifyItemChanged(coinIndex)
            }

            val vipIndex = adapter.data.indexOfFirst { it.cardType == CardType.PREMIUM }
            if (vipIndex != -1) {
                adapter.notifyItemChanged(vipIndex)
            }
        }
    }

    /**
     * Returns true; paySuccess is the EventBus subscriber this class declares.
     */
    override fun enableEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread after a payment. Refetching the plan lets the currentPlan observer
     * rebind the info card with the new renewal state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event: PaySuccessEvent) {
        viewModel.getPlan()
    }

    /**
     * The right title-bar icon becomes the edit button that opens the sort screen, with 5 dp
     * converted to pixels as padding on every side.
     */
    override fun initView() {
        binding.titleBar.tvTitle.setText("FebCards")
        binding.titleBar.ivRight.setImageResource(R.mipmap.ic_edit)
        val edit = dp2Px(5)

        binding.titleBar.ivRight.setPadding(edit, edit, edit, edit)
        visible(binding.titleBar.ivRight)
    }
}
