/*
 * Bottom-sheet dialog that lets the user pick a subscription package and start a purchase through
 * PaymentViewModel. initData wires the view model, requests pay info and calls observeData, which
 * builds the package grid and assigns adapter. initListener then hooks clicks onto that adapter,
 * so it needs initData to have run first. The selected package index lives in lastPos, which is
 * shared by the item-click handler, the grid's bind logic through isSelect, and the subscribe
 * button. A purchase result or a true paySuccess value closes the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.gavin.com.library.PowerfulStickyDecoration
import com.gavin.com.library.listener.PowerGroupListener
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogPayBinding
import com.soltetec.diskpanda.event.PaySuccessEvent
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.PackageItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.gridDecoration
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.payment.PaymentAfterActivity
import com.soltetec.diskpanda.view.activity.payment.PaymentViewModel
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class PayDialogFragment : BaseBindingBottomDialogFragment() {

    companion object {
        /**
         * Shows a new instance, tagged with the class's simple name.
         */
        fun start(fragmentManager: FragmentManager) {
            val dialog = PayDialogFragment()
            dialog.show(fragmentManager, PayDialogFragment::class.java.simpleName)
        }
    }

    private val viewModel by viewModels<PaymentViewModel>()
    private lateinit var adapter: BaseAdapter<PackageItem>
    private lateinit var binding: DialogPayBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_pay, container, false)
        return binding.root
    }

    override fun initListener() {
        binding.llService.setOnClickListener {
            // Relies on pay info having loaded with a non-null subscription_desc, because the !!
            // throws otherwise.
            ServiceDialog(requireContext(), viewModel.payInfoModel.value?.subscription_desc!!).show()
        }

        binding.tvClose.setOnClickListener {
            dismiss()
        }
        binding.tvMore.setOnClickListener {
            PremiumPrivilegeDialog(requireContext()).show()
        }

        // Moves the single selection: tapping position 3 while lastPos is 0 marks item 3 selected
        // and item 0 unselected, rebinds both rows and stores 3. Tapping the current row does
        // nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (lastPos == position)
                return@setOnItemClickListener
            adapter.getItem(position).isSelect = true
            adapter.getItem(lastPos).isSelect = false
            adapter.notifyItemChanged(position)
            adapter.notifyItemChanged(lastPos)
            lastPos = position
        }
        binding.tvSubscribe.setOnClickListener {
            // The package bought is whichever one lastPos points at, so the selection handler
            // above must keep it current.
            val id = adapter.getItem(lastPos).subPackageId
            lifecycleScope.requestApi<HashMap<String, Any>> {
                setLoadingView(this@PayDialogFragment)
                setApi(HttpRequest.post("user_renew_check").param("package_id", id).request())
                onSuccess {
                    // The renew check decides the path. A "google" result passes its package_id
                    // and token on as the old subscription. An "apple" result first asks for
                    // confirmation and then pays with no old subscription. Any other or missing
                    // type pays directly.
                    when (it["type"] as? String) {
                        "google" -> {
                            initPay(it["package_id"] as? String, it["token"] as? String, id)
                        }
                        "apple" -> {
                            MsgHintDialog.Builder(context).setContent("You already have a Apple subscription,do you want to continue purchasing?")
                                .setActionListener {
                                    initPay(null, null, id)
                                }.create().show()
                        }
                        else -> {
                            initPay(null, null, id)
                        }
                    }
                }
                onFail { ToastUtils.showShort(it.message.toString()) }
            }

        }
    }

    /**
     * Index into adapter of the selected package; it starts at the first row.
     */
    private var lastPos = 0

    private fun initPay(oldSub: String?, oldToken: String?, id: String?) {
        // A null id is sent as an empty string.
        viewModel.statPay(requireActivity(), id ?: "", true, oldSub, oldToken)
    }

    override fun initData() {
        viewModel.setLoadingView(this)
        viewModel.initData(this)
        binding.vm = viewModel
        viewModel.getPayInfo()
        observeData()
    }

    private fun observeData() {
        // Opens the post-payment screen only while the fragment still has a context, then
        // broadcasts PaySuccessEvent and closes the dialog.
        viewModel.purchaseResult.observe(this) {
            context?.apply { PaymentAfterActivity.start(this, it) }
            EventBus.getDefault().post(PaySuccessEvent())
            dismiss()
        }

        viewModel.payInfoModel.observe(this) {
            // Fills the privileges list with one row per desc string of premium_privilege.
            binding.rvDesc.linear().setup(R.layout.adapter_payment_desc, it.premium_privilege?.desc) {
                onBind { holder, item ->
                    holder.setText(R.id.tvDesc, item)
                }
            }
        }

        viewModel.packageList.observe(this) {
            val list = ArrayList<PackageItem>()

            // Flattens the groups into one list, copying each group's name and desc onto its
            // packages so the sticky header can group rows by name. Groups A with two packages and
            // B with one give three rows, the first two named A.
            it.list?.forEach { subscribe ->
                subscribe.packages?.forEach { item ->
                    item.name = subscribe.name
                    item.desc = subscribe.desc
                    list.add(item)
                }
            }
            adapter.setList(list)
        }

        // Only a true value closes the dialog; false is ignored.
        viewModel.paySuccess.observe(this) {
            if (it)
                dismiss()
        }

        // Night mode uses the plain colour resources, day mode the _white variants; secondColor
        // follows the same rule for the header's description text.
        val textColor = if (SettingManager.isNightMode()) {
            R.color.main_text_color
        } else {
            R.color.main_text_color_white
        }
        val secondColor = if (SettingManager.isNightMode()) {
            R.color.second_main_text_color
        } else {
            R.color.second_main_text_color_white
        }

        // Rows with the same group name share one sticky header built by getGroupView. A null name
        // is treated as an empty group name.
        val decoration1 = PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
            override fun getGroupName(position: Int): String {
                return adapter.getItem(position).name ?: ""
            }

            override fun getGroupView(position: Int): View {
                // The header is inflated fresh each time with no parent. A blank desc gives just
                // the name in textColor; otherwise the name is shown bold, followed by the desc in
                // parentheses in secondColor, both at size 16.
                val view = LayoutInflater.from(context).inflate(R.layout.package_title, null) as TextView
                if (adapter.getItem(position).desc.isNullOrBlank()) {
                    view.setTextColor(textColor.colorInt())
                    view.text = adapter.getItem(position).name
                } else {
                    with(SpanUtils.with(view)) {
                        addText(adapter.getItem(position).name ?: "", 16, textColor).setBold()
                        addText(" (${adapter.getItem(position).desc ?: ""})", 16, secondColor)
                        create()
                    }
                }
                return view
            }
        }).build()
        binding.rvPackage.addItemDecoration(decoration1)
        binding.rvPackage.grid(2)
            .gridDecoration(2, 15, true)
            .setup<PackageItem>(R.layout.adapter_package_item) {
                // Assigns the lateinit adapter used by the click handler and the header listener.
                adapter = this
                onBind { holder, item ->
                    holder.setText(R.id.tvTitle, item.title)
                    holder.setText(R.id.tvPricePer, item.pricePer)
                    val tvDiscount = holder.getView<TextView>(R.id.tvDiscount)
                    // The discount badge is hidden when the package has no discount text.
                    if (item.discount.isNullOrBlank())
                        gone(tvDiscount)
                    else {
                        visible(tvDiscount)
                        tvDiscount.text = item.discount
                    }
                    holder.setText(R.id.tvPrice, item.price)

                    val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                    val container = holder.getView<ConstraintLayout>(R.id.container)
                    // Selection is shown both by the check icon and by the container's selected
                    // state, so both must be reset for unselected rows that get recycled.
                    if (item.isSelect) {
                        visible(ivSelect)
                        container.isSelected = true
                    } else {
                        gone(ivSelect)
                        container.isSelected = false
                    }
                }
            }
    }

    override fun initView() {
        val colorId = if (SettingManager.isNightMode()) {
            R.color.second_main_text_color
        } else {
            R.color.second_main_text_color_white
        }
        // Builds a single line with two underlined, bold, clickable links separated by transparent
        // spaces, coloured to match the theme. Each link opens its page in the browser through
        // CommonUtils.
        SpanUtils.with(binding.tvPrivacy)
            .addText("Terms of Service", 12, colorId)
            .setUnderline()
            .setClickSpan(object : CustomClickableSpan(colorInt = colorId.colorInt(), bold = true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(context, "https://www.storage-app.example/Terms_of_Service")
                }
            })
            .addText("    ", 12, R.color.transparent)
            .addText("Privacy Policy", 12, colorId)
            .setUnderline()
            .setClickSpan(object : CustomClickableSpan(colorInt = colorId.colorInt(), bold = true) {
                override fun onClick(widget: View) {
                    CommonUtils.startBrowser(context, "https://www.storage-app.example/privacy_policy")
                }
            })
            .create()
    }

    override fun needFullscreen(): Boolean {
        return true
    }
}
