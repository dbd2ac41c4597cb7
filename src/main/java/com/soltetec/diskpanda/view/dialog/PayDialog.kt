/*
 * Shows a full-screen bottom sheet where the user picks a personal or family package, billed
 * monthly or yearly, and starts a purchase through PaymentViewModel. On load it fetches the user's
 * current plan and then calls getPayInfo on the view model. The view model's packageList is sorted
 * into four PackageItem fields, and the yearly family package is rendered first. The selected
 * state of the two plan tabs and the two period tabs decides which package initPackageInfo
 * renders, and that call stores currPackageId, which the pay button sends to a renewal check
 * before initPay runs. A purchase result opens PaymentAfterActivity, posts PaySuccessEvent and
 * closes the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogPay2Binding
import com.soltetec.diskpanda.event.PaySuccessEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.CurrentPlan
import com.soltetec.diskpanda.model.PackageItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.addTextWithColor
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.getSkinColor
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity
import com.soltetec.diskpanda.view.activity.payment.PaymentViewModel
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import org.greenrobot.eventbus.EventBus

class PayDialog: BaseBindingBottomDialogFragment() {
    lateinit var binding: DialogPay2Binding
    val viewModel: PaymentViewModel by viewModels()
    /**
     * These four are set only by the packageList observer and read by the tab handlers, so they
     * must be assigned before a tab is tapped.
     */
    private lateinit var yearlyPerson :PackageItem
    private lateinit var monthlyPerson :PackageItem
    private lateinit var monthlyFamily: PackageItem
    private lateinit var yearlyFamily: PackageItem
    /**
     * Package id of the user's current plan. initPackageInfo compares it with each packageId to
     * block re-subscribing, and checks it for "family" to pick the benefit list.
     */
    var currPlan: String? = null
    /**
     * Full benefit list, each row an icon resource and a label, shown when showList(true) is
     * called.
     */
    private val allInfo = arrayListOf<Pair<Int, String>>(Pair(R.mipmap.ic_green_up,"1 TB Basic Storage"),
        Pair(R.mipmap.ic_green_up,"Play Ultra HD Video Smoothly"),
        Pair(R.mipmap.ic_green_up,"No limited for Cloud Download"),
        Pair(R.mipmap.ic_blod_blue_arrow,"Extra Space Available"),
        Pair(R.mipmap.ic_blod_blue_arrow,"Multi-account"))
    /**
     * Shorter list, shown by showList(false) for a VIP on a non-family plan who is viewing a
     * family package.
     */
    private val  upgradeInfo = arrayListOf(Pair(R.mipmap.ic_blod_blue_arrow,"sers share the benefits and storage*."))
    /**
     * Assigned inside the setup block in initView, so showList relies on initView having run
     * first.
     */
    private lateinit var adapter: BaseAdapter<Pair<Int, String>>
    companion object{
        // Uses the class simple name as the fragment tag.
        fun  start (fragmentManager: FragmentManager) {
            var df = PayDialog()
            df.show(fragmentManager,PayDialog::class.java.simpleName)
        }
    }

    override fun needFullscreen(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is assigned here, and every other method uses it, so they must run after the
        // view is created.
        return DataBindingUtil.inflate<DialogPay2Binding>(inflater, R.layout.dialog_pay2,container,false).apply {
            binding = this
        }.root
    }

    /**************************
     * 支付相关逻辑
     *******************************/
    fun initPay(oldSub: String?,oldToken: String?,packageId: String?){
        // A null packageId becomes an empty string. oldSub and oldToken pass through unchanged and
        // are null for a plain new purchase.
        viewModel.statPay(requireActivity(),packageId?: "", true, oldSub, oldToken)
    }

    override fun initListener() {
        binding.tvPay.setOnClickListener {
            // Check for an existing store subscription before starting a new purchase
            requestApi(lifecycleScope, HashMap::class.java) {
                setLoadingView(this@PayDialog)
                setApi(
                    HttpRequest.post("user_renew_check")
                        .param("package_id", currPackageId)
                        .request()
                )
                onSuccess {
                    // For type "google" the response's package_id and token go to initPay as the
                    // old subscription. A value that is not a String becomes null through the safe
                    // cast.
                    if(it.get("type") == "google") {
                     initPay(it.get("package_id") as? String,it.get("token") as? String,currPackageId)
                    } else if (it.get("type") == "apple") {
                        // For type "apple" the purchase starts only after the user confirms in the
                        // hint dialog, and no old subscription is passed.
                        var msgDialog = MsgHintDialog.Builder(context).setContent("You already have a Apple subscription,do you want to continue purchasing?").setActionListener {
                            initPay(null,null,currPackageId)
                        }.create()
                        msgDialog.show()
                    } else {
                        // Any other type, including a missing one, starts a new purchase with no
                        // old subscription.
                        initPay(null,null,currPackageId)
                    }
                }
                onFail {
                    ToastUtils.showShort(it.message.toString())
                }
            }
        }

        binding.ivBack.setOnClickListener { dismissAllowingStateLoss() }
        // The plan tabs and the period tabs each keep exactly one selected view. That selected
        // state is the only record of which of the four packages is shown.
        binding.llPersonal.setOnClickListener {
            binding.llPersonal.isSelected = true
            binding.personalLine.visible()
            binding.llFamily.isSelected = false
            binding.familyLine.invisible()
            // Re-renders using the period tab that is currently selected; if neither period tab is
            // selected, nothing is re-rendered.
            if (binding.tvMonthly.isSelected) {
                initPackageInfo(monthlyPerson)
            } else if (binding.tvYearly.isSelected) {
                initPackageInfo(yearlyPerson)
            }
        }
        binding.llFamily.setOnClickListener {
            binding.llFamily.isSelected = true
            binding.familyLine.visible()
            binding.llPersonal.isSelected = false
            binding.personalLine.invisible()
            if(binding.tvMonthly.isSelected) {
                initPackageInfo(monthlyFamily)
            } else if (binding.tvYearly.isSelected) {
                initPackageInfo(yearlyFamily)
            }
        }
        // Mirrors the plan-tab handlers: the period is switched, and the package is chosen from
        // whichever plan tab is selected.
        binding.tvMonthly.setOnClickListener {
            binding.tvMonthly.isSelected = true
            binding.tvYearly.isSelected = false
            if (binding.llPersonal.isSelected) {
                initPackageInfo(monthlyPerson)
            } else if (binding.llFamily.isSelected) {
                initPackageInfo(monthlyFamily)
            }
        }
        binding.tvYearly.setOnClickListener {

            binding.tvMonthly.isSelected = false
            binding.tvYearly.isSelected = true
            if (binding.llPersonal.isSelected) {
                initPackageInfo(yearlyPerson)
            } else if (binding.llFamily.isSelected) {
                initPackageInfo(yearlyFamily)
            }
        }
    }

    override fun initData() {
        viewModel.initData(this)
        viewModel.setLoadingView(this)
        // The avatar refreshes on each user-info update, and null values are ignored.
        UserInfoLiveData.get().observe(this) {
            if (it != null) {
                binding.avatarView.setAvatar(it.avatar,it.username)
            }
        }
        observeData()
        // Both branches fetch the plan; non-VIP users first see the placeholder text.
        if (UserDataHelper.getInstance().isVip()) {
            getPlan()
        } else {
            binding.tvPlan.setText( "No plan purchased")
            getPlan()
        }
        // Forces portrait orientation when the screen is landscape.
        if (CommonUtils.isScreenLandscape(context) && CommonUtils.isScreenLandscape(context)){
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    private fun getPlan() {
        requestApi(lifecycleScope, CurrentPlan::class.java) {
            setApi(
                HttpRequest.post("user_current_plan")
                    .request()
            )
            // Shows the loading page until the request succeeds or fails.
            onStart { showLoadingPage() }
            onSuccess {
                currPlan = it.current_plan
              if (UserDataHelper.getInstance().isVip() == false) {
                  binding.tvPlan.setText("No plan purchased")
              }  else {
                  // When family is 2, the family plan package name is shown instead of
                  // package_name. auto_renew is scaled by 1000 before formatting, e.g. 5 becomes
                  // 5000, giving text like "name · Renew <date> ".
                  if (it.family == 2) {
                  binding.tvPlan.setText(it.family_plan_package_name + " \u00b7 Renew "  +
                           TimeUtils.formatTime(it.auto_renew*1000,"MMM/dd/yyyy") + " ")
              } else {
                  binding.tvPlan.setText(it.package_name + " \u00b7 Renew "  +
                           TimeUtils.formatTime(it.auto_renew*1000,"MMM/dd/yyyy") + " ")
              }
              }
                // Called only after currPlan has been stored, and never when the plan request
                // fails.
                viewModel.getPayInfo()
            }
            onFail {
                // A failed plan request shows the error page, and the pay info is not requested.
                showErrorPage()
                ToastUtils.showShort("Load failed:" + it.message)
            }
        }
    }

    /**
     * Runs the base load and then the same plan request used in initData.
     */
    override fun loadData() {
        super.loadData()
        getPlan()
    }
    private fun observeData() {

        // Opens the result screen when a context is available, and broadcasts PaySuccessEvent
        // either way before closing.
        viewModel.purchaseResult.observe(this) {
            context?.let { it1 -> PaymentAfterActivity.start(it1, it) }
            EventBus.getDefault().post(PaySuccessEvent())
            dismiss()
        }

        viewModel.paySuccess.observe(this) {
            if (it) {
                dismiss()
            }
        }

        // Title and description may be null when subscription_desc is absent.
        viewModel.payInfoModel.observe(this) {
            binding.tvStatementTitle.text = it.subscription_desc?.title
            binding.tvStatement.text = it.subscription_desc?.desc
        }

        // Groups whose name contains "Single" fill the personal fields, and groups containing
        // "Family" fill the family fields. Within a group, a packageId containing "month" is
        // monthly and any other is yearly, so "family_month" lands in monthlyFamily. Later matches
        // overwrite earlier ones.
        viewModel.packageList.observe(this){

            it.list?.let { list->
                for (item in list) {
                    if (item.name?.contains("Single") == true) {
                       item.packages?.let {
                           for (item in it) {
                               if (item.packageId.contains("month")) {
                                   monthlyPerson = item
                               } else {
                                   yearlyPerson = item;
                               }

                           }
                       }
                    } else if (item.name?.contains("Family") == true) {

                        // The family group's desc is shown as the family member text.
                        binding.tvFamilyNum.text = item.desc
                        item.packages?.let {
                            for (item in it) {
                                if (item.packageId.contains("month")) {
                                    monthlyFamily = item
                                } else {
                                    yearlyFamily = item;
                                }

                            }
                        }
                    }

                }

            }
            // Renders the yearly family package by default, matching the tab state set in
            // initView. If no such package arrived, nothing is rendered.
            if (::yearlyFamily.isInitialized) {
                initPackageInfo(yearlyFamily)
            }
        }
    }
    /**
     * Empty until a package is rendered; it is sent as package_id to the renew check and to
     * initPay.
     */
    var currPackageId: String = ""
    /**
     * Renders one package and records its subPackageId as the purchase target. The pay button, the
     * benefit list, the popular badge and the discount label all depend on the package and the
     * user's VIP state.
     */
    private fun initPackageInfo(packageItem: PackageItem) {
        currPackageId = packageItem.subPackageId
        binding.tvPlanName.text = packageItem.plan
        binding.tvPlanDesc.text = "Ideal for personal user to storing, browsing and sharing files."
        // pricePer is split on "/". For "9.99/year" the parts are "9.99" and "year", and only
        // "9.99" is used, followed by "/Month". Any other part count skips the styled price.
        val split = packageItem.pricePer.split("/")
        if (split.size == 2) {
            SpanUtils.with(binding.tvPriceYear).addTextWithColor(split[0],12,getSkinColor(R.color.main_text_light_color)).addTextWithColor("/Month", 12,getSkinColor(
                R.color.main_text_light_color)).create();
            SpanUtils.with(binding.tvPriceMonth).addTextWithColor(split[0],12,getSkinColor(R.color.main_text_light_color)).addTextWithColor("/Month", 12,getSkinColor(
                R.color.main_text_light_color)).create();
        }
        // The user's own current package is shown dimmed and disabled, so it cannot be bought
        // again.
        if (currPlan == packageItem.packageId) {
            binding.tvPay.setAlpha(0.2f)
            binding.tvPay.isEnabled = false
            binding.tvPay.text = "Cannot Re-subscribe"
        } else {
            binding.tvPay.setAlpha(1f)
            binding.tvPay.isEnabled = true
            binding.tvPay.text = "Upgrade"
        }
        binding.tvPriceMonth.text = packageItem.price
        // A VIP already on a family plan sees the full list with the badge. A VIP on another plan
        // sees the shorter list only for family packages, and the background color changes with
        // the package type. A non-VIP always sees the full list, with the badge only on family
        // packages.
        if (UserDataHelper.getInstance().isVip() == true) {
            if (currPlan != null && currPlan!!.contains("family")) {
                showList(true)
                binding.ivPopular.visible()
            } else {
                binding.ivPopular.invisible()
                if (packageItem.subPackageId.contains("family")) {
                    binding.llPackage.setBackgroundColor(Color.parseColor("#0D007AFF"))
                    showList(false)
                } else {
                    showList(true)
                    binding.llPackage.setBackgroundColor(Color.parseColor("#0D6B6CED"))
                }
            }
        } else  {
            showList(true)
            if (packageItem.subPackageId.contains("family")) {

                binding.ivPopular.visible()
            } else {
                binding.ivPopular.invisible()
            }
        }
        // A null or blank discount hides the label entirely.
        if (packageItem.discount.isNullOrBlank()) {
            binding.tvDiscount.gone()
        } else {
            binding.tvDiscount.visible()
            binding.tvDiscount.text = packageItem.discount
        }

    }

    /**
     * Swaps both the list heading and the adapter data; adapter must already be set by initView.
     */
    private fun showList(all: Boolean){
        if (all) {
            binding.tvInfoTitle.text = "What’s include:"
            adapter.setList(allInfo)
        } else {
            binding.tvInfoTitle.text = "All Personal Plan features with:"
            adapter.setList(upgradeInfo)
        }

    }



    override fun initView() {
        binding.cardView.setCardBackgroundColor(getSkinColor(R.color.mainColor))
        binding.cardView2.setCardBackgroundColor(getSkinColor(R.color.mainColor))
        // Family and yearly start selected, which matches the package rendered first by the
        // packageList observer.
        binding.llFamily.isSelected = true
        binding.personalLine.invisible()
        binding.llPersonal.isSelected = false
        binding.familyLine.visible()
        binding.tvYearly.isSelected = true
        // The link text color follows night mode.
        var typeColor = if (SettingManager.isNightMode() )  R.color.second_main_text_color else R.color.second_main_text_color_white
        // Builds two underlined, clickable links separated by spaces. Each one opens its page in a
        // browser.
        SpanUtils.with(binding.tvPrivacy).addText("Terms of Service",12, typeColor).setUnderline().setClickSpan(object : CustomClickableSpan(colorInt(typeColor), true){
            override fun onClick(widget: View){
                CommonUtils.startBrowser(context,"https://www.cloudstore.example/Terms_of_Service")
            }
        }).addText("    ",12, R.color.transparent).addText("Privacy Policy",12, typeColor).setUnderline().setClickSpan(object : CustomClickableSpan(colorInt(typeColor), true){
            override fun onClick(widget: View){
                CommonUtils.startBrowser(context,"https://www.cloudstore.example/privacy_policy")
            }
        }).create()
        // Each row binds the Pair's icon resource to the image and its text to the label.
        binding.recyclerView.linear()
            .setup<Pair<Int, String>>(R.layout.adapter_vip_info_item){
                adapter = this
                onBind { holder, item ->
                    holder.setImageResource(com.topspeed.febbox.R.id.imageView, item.first)
                    holder.setText(R.id.textView, item.second)
                }
            }
    }
}
