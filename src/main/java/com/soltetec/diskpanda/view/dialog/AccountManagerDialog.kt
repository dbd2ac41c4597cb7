/*
 * Shows a bottom dialog that lists the saved accounts and lets the user switch to one, delete one
 * or add one. The row whose uid_org matches currUid is marked as the current account. initData
 * builds the adapter and attaches a footer with the add-account row. It then calls updateInfo to
 * set up that footer for the signed-in account, reads the stored accounts on the IO dispatcher and
 * sets them on the main thread. Tapping another row goes to updateDevice, which logs in as that
 * account, changes region and channel, moves the check mark and binds the device token. The list
 * reloads from storage when the activity result, AddAccountLiveData or AddAccountSuccessLiveData
 * reports a change.
 */
package com.soltetec.diskpanda.view.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogAccountManagerBinding
import com.soltetec.diskpanda.livedata.AddAccountLiveData
import com.soltetec.diskpanda.livedata.AddAccountSuccessLiveData
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.addTextWithColor
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.getSkinColor
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.helper.UserInfoJsonHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import com.soltetec.diskpanda.view.widget.UserAvatarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountManagerDialog : BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogAccountManagerBinding
    /**
     * Assigned inside the setup block in initData, so tvEdit and the reload callbacks may only
     * touch it after initData has run.
     */
    private lateinit var adapter: BaseAdapter<UserInfoModel>
    /**
     * When true, onBind shows the delete button on every row except the current account; tvEdit
     * flips it and rebinds all rows.
     */
    private var edit = false
    private var tvAddDesc: TextView? = null
    private var tvVipDesc: TextView? = null
    /**
     * Footer views found in initData; they stay null until then, which is why updateInfo reaches
     * them through safe calls.
     */
    private var addView: ConstraintLayout? = null
    /**
     * uid_org of the signed-in account, compared with each row in onBind; while it is empty no row
     * gets a check mark.
     */
    private var currUid = ""

    /**
     * Registered while the fragment is being constructed, as registerForActivityResult requires,
     * so the launcher exists before the fragment is created.
     */
    private val addAccountResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only RESULT_OK reloads; a cancelled result leaves the list, currUid and region
        // unchanged.
        if (it.resultCode == Activity.RESULT_OK) {
            currUid = UserDataHelper.getInstance().getOriUid()
            lifecycleScope.launch(Dispatchers.IO) {
                val users: MutableList<UserInfoModel> = UserInfoJsonHelper.getInstance().users
                // Read again on the IO thread after the user list, so the check mark matches the
                // list that is set.
                currUid = UserDataHelper.getInstance().getOriUid()
                withContext(Dispatchers.Main) {
                    adapter.setList(users)
                }
            }

            // Runs at once, without waiting for the reload; if there is no user info or its region
            // is null, "china" is used.
            CommonUtils.switchRegion(UserDataHelper.getInstance().getUserInfo()?.region ?: "china")
        }
    }

    override fun initView() {

    }


    override fun initListener() {
        binding.ivBack.setOnClickListener {
            dismissAllowingStateLoss()
        }

        binding.tvEdit.setOnClickListener {
            // A full notifyDataSetChanged makes every row re-run the delete-button check in onBind
            // under the new mode.
            edit = !edit
            adapter.notifyDataSetChanged()
            if (edit) {
                binding.tvEdit.text = getString(R.string.done)
            } else {
                binding.tvEdit.text = getString(R.string.edit)
            }
        }
    }

    /**
     * The footer state depends on two things. A main VIP account can add accounts and edit the
     * list. A main account without VIP, or any account that is not main, sees a dimmed, disabled
     * add row with the explanation shown; a main account without VIP is offered an upgrade (PayDialog).
     */
    private fun updateInfo() {
        // Missing user info counts as not main, so the footer falls to the disabled branch.
        val mainAccount = UserDataHelper.getInstance().getUserInfo()?.mainAccount ?: false
        if (mainAccount) {
            if (UserDataHelper.getInstance().isVip()) {
                tvVipDesc?.gone()
                // Main VIP account: full alpha and enabled; both disabled branches use alpha 0.5
                // and disable the row.
                addView?.alpha = 1.0f
                addView?.isEnabled = true
                binding.tvEdit.visible()
            } else {
                tvVipDesc?.visible()
                addView?.alpha = 0.5f
                addView?.isEnabled = false
                binding.tvEdit.gone()

                // Description text followed by a clickable upgrade link that opens PayDialog as a
                // child of this dialog.
                SpanUtils.with(tvVipDesc)
                    .addTextWithColor(
                        text = getString(R.string.add_account_desc),
                        fontSizeSp = 12,
                        colorInt = getSkinColor(R.color.second_main_text_color)
                    )
                    .addText(
                        text = getString(R.string.upgrade_account),
                        fontSizeSp = 12,
                        colorRes = R.color.mainBlue
                    )
                    .setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), true) {
                        override fun onClick(widget: View) {
                            PayDialog.start(childFragmentManager)
                        }
                    })
                    .create()
            }

        } else {
            tvVipDesc?.visible()
            addView?.alpha = 0.5f
            addView?.isEnabled = false
            binding.tvEdit.gone()

            // Here the description stands alone, with no upgrade link.
            SpanUtils.with(tvVipDesc)
                .addTextWithColor(
                    text = getString(R.string.add_account_desc),
                    fontSizeSp = 12,
                    colorInt = getSkinColor(R.color.second_main_text_color)
                )
                .create()
        }
    }

    override fun initData() {
        binding.recyclerView.linear().setup<UserInfoModel>(
            R.layout.adapter_account_item
        ) {
            // Keeps the adapter so that listeners outside this block can call setList and
            // notifyDataSetChanged on it.
            adapter = this

            onBind { holder, item -> holder.run {
                val imageView = getView<ImageView>(R.id.ivSelect)
                // This check mark also decides whether the row can be deleted, because the edit
                // check below reads its visibility.
                if (currUid == item.uid_org) {
                    imageView.visible()
                } else {
                    imageView.gone()
                }
                setText(R.id.tvNickname, item.username)
                getView<UserAvatarView>(R.id.avatarView).setAvatar(item.avatar, item.username)
                // "china" and "world" get labels from string resources; any other region value
                // gets one fixed label.
                if (item.region == "china") {
                    setText(R.id.tvRegion, "(${getString(R.string.region_china)})")
                } else if (item.region == "world") {
                    setText(R.id.tvRegion, "(${getString(R.string.region_international)})")
                }else{
                    setText(R.id.tvRegion, "测试")
                }

                val imageViewVip = getView<ImageView>(R.id.ivVip)
                // is_vip 1 with family 1 shows the family icon, and is_vip 1 with any other family
                // shows the VIP icon. Any other is_vip value shows the free icon.
                if (item.is_vip == 1) {
                    if (item.family == 1) {
                        imageViewVip.setImageResource(R.mipmap.ic_package_family)
                    } else {
                        imageViewVip.setImageResource(R.mipmap.ic_package_vip)
                    }
                } else {
                    imageViewVip.setImageResource(R.mipmap.ic_package_free)
                }

                // In edit mode only accounts other than the current one can be deleted
                val delete = getView<TextView>(com.topspeed.febbox.R.id.tvDelete)
                if (edit) {
                    // Reads the visibility set a few lines above in the same bind, so the current
                    // account never shows a delete button.
                    if (imageView.visibility != View.VISIBLE) {
                        delete.visible()
                    } else {
                        delete.gone()
                    }
                } else {
                    delete.gone()
                }
            } }

            // Registers tvDelete so that taps on it reach onItemChildClick rather than
            // onItemClick.
            addChildClickViewIds(com.topspeed.febbox.R.id.tvDelete)

            // The item is read from the tapped position before the confirmation dialog opens.
            onItemChildClick { position, _ ->
                val item = getItem(position)
                MsgHintDialog.Builder(this@AccountManagerDialog.context)
                    .setContent(getString(R.string.delete_account_hint))
                    .setActionListener {
                        // Runs only from the dialog's action: the stored account JSON is deleted
                        // first, then the row is removed from the adapter.
                        UserInfoJsonHelper.getInstance().deleteUserJson(item.uid_org)
                        removeAt(position)
                    }
                    .create()
                    .show()
            }

            onItemClick { position, _ ->
                val item = getItem(position)
                // Tapping the account that is already current does nothing.
                if (currUid == item.uid_org) {
                    return@onItemClick
                }

                // A main account without VIP cannot switch, which matches its disabled footer. A
                // non-main account can always switch.
                val mainAccount = UserDataHelper.getInstance().getUserInfo()?.mainAccount ?: false
                if (mainAccount) {
                    if (UserDataHelper.getInstance().isVip()) {
                        updateDevice(item)
                    }
                } else {
                    updateDevice(item)
                }

            }
        }

        // The recycler's parent is passed only for layout params; with attach false the view is
        // added as the adapter footer below.
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.add_account_layout,
            binding.recyclerView.parent as ViewGroup,
            false
        )

        addView = inflate.findViewById(R.id.clAddAccount)

        // When updateInfo disables addView this listener does not fire, because Android skips
        // click handling on disabled views.
        addView!!.setOnClickListener {
            AddAccountLoginDialog().show(
                childFragmentManager,
                AddAccountLoginDialog::class.java.simpleName
            )
        }

        tvAddDesc = inflate.findViewById(R.id.tvAddDesc)
        tvVipDesc = inflate.findViewById(R.id.tvVipDesc)

        // Must come after addView and tvVipDesc are assigned; otherwise the safe calls in
        // updateInfo would skip them.
        updateInfo()

        // The footer is added before any data, so the add row shows even while the list is empty
        // or still loading.
        adapter.addFooterView(inflate)

        lifecycleScope.launch(Dispatchers.IO) {
            val users = UserInfoJsonHelper.getInstance().users
            currUid = UserDataHelper.getInstance().getOriUid()
            withContext(Dispatchers.Main) {
                adapter.setList(users)
            }
        }

        // Same reload as the initial load: storage is read on IO and the adapter is updated on the
        // main thread.
        AddAccountLiveData.get().observeInFragment(this) {
            lifecycleScope.launch(Dispatchers.IO) {
                val users: MutableList<UserInfoModel> = UserInfoJsonHelper.getInstance().users
                currUid = UserDataHelper.getInstance().getOriUid()
                withContext(Dispatchers.Main) {
                    adapter.setList(users)
                }
            }
        }

        // Besides reloading, a successful add switches region the same way the activity result
        // does.
        AddAccountSuccessLiveData.get().observeInFragment(this) {
            currUid = UserDataHelper.getInstance().getOriUid()
            lifecycleScope.launch(Dispatchers.IO) {
                val users: MutableList<UserInfoModel> = UserInfoJsonHelper.getInstance().users
                currUid = UserDataHelper.getInstance().getOriUid()
                withContext(Dispatchers.Main) {
                    adapter.setList(users)
                }
            }
            CommonUtils.switchRegion(UserDataHelper.getInstance().getUserInfo()?.region ?: "china")
        }
    }

    fun updateDevice(item: UserInfoModel) {
        // The token is chosen from MyApplication.channel as it is now, before saveChannel runs
        // further down.
        val token: String? = if (MyApplication.channel == "international_channel") {
            MyApplication.firebaseToken
        } else {
            MyApplication.umToken
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Login and region switch both finish on the IO thread before any UI change or device
            // binding starts.
            CommonUtils.doLogin(item)
            CommonUtils.switchRegion(item.region)
            withContext(Dispatchers.Main) {
                hideLoadingView()

                // Only the regions "china", "world" and "soltetec" change the saved channel; any
                // other region keeps the channel it had.
                if (item.region == "china") {
                    SettingManager.saveChannel("internal_channel")
                } else if (item.region == "world") {
                    SettingManager.saveChannel("international_channel")
                } else if (item.region == "soltetec") {
                    SettingManager.saveChannel("test_channel")
                }

                // currUid is set straight from the chosen item, so the check mark moves without
                // reloading the list. updateInfo then updates the footer for the new account.
                currUid = item.uid_org
                updateInfo()
                adapter.notifyDataSetChanged()
                // Bound only after the local switch is done; on error a toast is shown and the
                // switch is not rolled back.
                Api.bindDevice(
                    token,
                    DeviceUtils.getDeviceBrand(),
                    DeviceUtils.getSystemModel(),
                    DeviceUtils.getSystemVersion()
                )
                    .request()
                    .transformMsg(this@AccountManagerDialog)
                    .subscribeTo(
                        error = {
                            hideLoadingView()
                            ToastUtils.showShort("Switch failed:" + it.message)
                        },
                        start = {
                            showLoadingView()
                        },
                        complete = {
                            hideLoadingView()
                        }
                    )
            }

        }
    }

    /**
     * Asks the base bottom dialog to open full screen.
     */
    override fun needFullscreen(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // binding is assigned here; initListener and initData dereference it, and a lateinit
        // property throws if it is read before this runs.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_account_manager,
            container, false
        )

        return binding.root
    }
}
