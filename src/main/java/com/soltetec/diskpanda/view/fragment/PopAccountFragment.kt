/*
 * Shows the account pop-up panel: a header with avatar, name, plan badge and storage bar, a
 * two-column grid of function shortcuts, a QR scan entry and a theme switch. The header is filled
 * from UserInfoLiveData, red dots on the grid come from the view model's noticeCount, and
 * ThemeModeLiveData rebuilds the grid so its icons match the current mode. The later observers
 * reach the grid only through functionAdapter, so they change nothing until initData has built the
 * grid and stored its adapter. EventBus handlers on the main thread refresh the avatar, name,
 * theme label and background, and can ask for fresh user info. The first network loads start in
 * onFragmentFirstVisible.
 */
package com.soltetec.diskpanda.view.fragment

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.google.zxing.integration.android.IntentIntegrator
import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentPopAccountBinding
import com.soltetec.diskpanda.event.OnRefreshUserInfoEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.event.UpdateUserAvatarEvent
import com.soltetec.diskpanda.event.UpdateUserNicknameEvent
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.AccountFunction
import com.soltetec.diskpanda.model.FileSort
import com.soltetec.diskpanda.model.FunctionItem
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.grid
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visibleOrGone
import com.soltetec.diskpanda.view.activity.FebCoinActivity
import com.soltetec.diskpanda.view.activity.QrCodeActivity
import com.soltetec.diskpanda.view.activity.UserCardActivity
import com.soltetec.diskpanda.view.activity.file.FileCollectActivity
import com.soltetec.diskpanda.view.activity.notice.NotificationsActivity
import com.soltetec.diskpanda.view.activity.notice.TeamActivityActivity
import com.soltetec.diskpanda.view.activity.setting.DeviceActivity
import com.soltetec.diskpanda.view.activity.setting.SettingActivity
import com.soltetec.diskpanda.view.activity.setting.SharedLinkFilesActivity
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity
import com.soltetec.diskpanda.view.dialog.ChooseThemeModeFragment
import com.soltetec.diskpanda.view.dialog.PermissionRequestDialog
import com.soltetec.diskpanda.view.fragment.main.AccountFragment
import com.soltetec.diskpanda.viewmodel.AccountViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.SkinCompatManager

class PopAccountFragment :
    BaseBindingFragment(R.layout.fragment_pop_account) {

    /**
     * View binding for fragment_pop_account, supplied by FragmentBindingDelegate from the
     * generated binding class and this fragment.
     */
    private val binding: FragmentPopAccountBinding by FragmentBindingDelegate(
        FragmentPopAccountBinding::class.java, this
    )

    /**
     * viewModels() scopes the view model to this fragment, so it lives as long as the fragment
     * does.
     */
    private val viewModel: AccountViewModel by viewModels()

    /**
     * Set inside the setup block in initData. Until then it is null, and the safe calls in the
     * observers skip their updates.
     */
    private var functionAdapter: BaseAdapter<FunctionItem>? = null

    /**
     * Only the theme label is set here. onThemeModeChanged repeats the same choice so the label
     * follows later mode changes.
     */
    override fun initView() {
        when {
            SettingManager.isNightMode() -> binding.tvTheme.text = getString(R.string.theme_dark)
            else -> binding.tvTheme.text = getString(R.string.theme_light)
        }
    }

    /**
     * Builds a new list of four items on every call: activity, links, notifications and devices,
     * in that order. Night mode uses the plain icons, and any other mode uses the _white variants.
     * Because the items are new, newNotice flags and hints set on the old items are gone after the
     * list is swapped in. The dots come back only when noticeCount emits again.
     */
    private fun getFunctionItems() = arrayListOf<FunctionItem>().apply {
        if (SettingManager.isNightMode()) {
            add(
                FunctionItem(
                    getString(R.string.function_activity),
                    R.mipmap.ic_function_activity,
                    AccountFunction.TEAM_ACTIVITY
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_links), R.mipmap.ic_function_links, AccountFunction.LINKS
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_notifications),
                    R.mipmap.ic_function_notification,
                    AccountFunction.NOTIFICATION
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_devices),
                    R.mipmap.ic_function_device,
                    AccountFunction.DEVICES
                )
            )
        } else {
            add(
                FunctionItem(
                    getString(R.string.function_activity),
                    R.mipmap.ic_function_activity_white,
                    AccountFunction.TEAM_ACTIVITY
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_links), R.mipmap.ic_function_links_white, AccountFunction.LINKS
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_notifications),
                    R.mipmap.ic_function_notification_white,
                    AccountFunction.NOTIFICATION
                )
            )
            add(
                FunctionItem(
                    getString(R.string.function_devices),
                    R.mipmap.ic_function_device_white,
                    AccountFunction.DEVICES
                )
            )
        }
    }

    override fun initData() {
        viewModel.init(this)
        // grid(2) lays the items out in two columns. Inside the setup block the receiver is the
        // adapter, which is why it can be stored and used for onBind and onItemClick.
        binding.rvFunction.grid(2).setup<FunctionItem>(R.layout.adapter_function_item, getFunctionItems()) {
            functionAdapter = this
            onBind { holder, item ->
                holder.getView<View>(R.id.viewRedDot).visibleOrGone(item.newNotice)
                // These view IDs are looked up through com.topspeed.febbox.R rather than the app's
                // own R class.
                holder.getView<TextView>(com.topspeed.febbox.R.id.tvName).text = item.name
                holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView).setImageResource(item.resId)
                holder.getView<TextView>(com.topspeed.febbox.R.id.tvHint).apply {
                    text = item.hint
                    // The hint row is shown only when the hint has visible text, so items without
                    // a hint show just the name.
                    visibleOrGone(!item.hint.isNullOrBlank())
                }
            }

            // The item is read by position from the adapter's current data, so clicks still match
            // the right item after setList replaces the list.
            onItemClick { position, _ ->
                getItem(position).apply {
                    when (function) {
                        // Each branch needs a context. If the fragment is detached, context is
                        // null and the click does nothing.
                        AccountFunction.NOTIFICATION -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, NotificationsActivity::class.java))
                        }

                        AccountFunction.TEAM_ACTIVITY -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, TeamActivityActivity::class.java))
                        }

                        AccountFunction.LINKS -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, SharedLinkFilesActivity::class.java))
                        }

                        AccountFunction.STARRED -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, FileCollectActivity::class.java))
                        }

                        AccountFunction.DEVICES -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, DeviceActivity::class.java))
                        }

                        AccountFunction.COIN -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, FebCoinActivity::class.java))
                        }

                        AccountFunction.OFFLINE -> this@PopAccountFragment.context?.let { ctx ->
                            ctx.startActivity(Intent(ctx, FebCoinActivity::class.java))
                        }

                        else -> {

                        }
                    }
                }
            }
        }
        // Each theme value the LiveData delivers rebuilds the item list, so the icons switch
        // between plain and _white sets. setList replaces the adapter's data wholesale.
        ThemeModeLiveData.get().observeInFragment(this) {
            functionAdapter?.apply {
                val mList = getFunctionItems()

                setList(mList)
            }
        }

        initUserInfo()

        // Only the notification and team activity items react. For example, user_activity_count 3
        // and share_activity_count 0 show a dot on notifications and clear it on team activity.
        // notifyItemChanged rebinds just those rows.
        viewModel.noticeCount.observe(this) { count ->
            functionAdapter?.apply {
                data.forEachIndexed { index, functionItem ->
                    if (functionItem.function == AccountFunction.NOTIFICATION) {
                        functionItem.newNotice = count.user_activity_count > 0
                        notifyItemChanged(index)
                    } else if (functionItem.function == AccountFunction.TEAM_ACTIVITY) {
                        functionItem.newNotice = count.share_activity_count > 0
                        notifyItemChanged(index)
                    }
                }
            }
        }

        initBackground()
    }

    /**
     * Colors the container dark in night mode and white otherwise. It is called from initData and
     * again on each ThemeModeEvent.
     */
    private fun initBackground() {
        if (SettingManager.isNightMode()) {
            binding.llContainer.setBackgroundColor(Color.parseColor("#FF1D2026"))

        } else {
            binding.llContainer.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

    }

    private fun initUserInfo() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed. A null user
        // is ignored, and the header keeps what it last showed.
        UserInfoLiveData.get().observe(this) { user ->
            if (user == null) return@observe
            functionAdapter?.apply {
                // Only the last grid item is checked. Its hint shows the user's amount when that
                // item's function is COIN, and data.size - 1 is the same position that was
                // checked.
                data.lastOrNull()?.let { functionItem ->
                    if (functionItem.function == AccountFunction.COIN) {
                        functionItem.hint = user.amount.toString()
                        notifyItemChanged(data.size - 1)
                    }
                }
            }
            binding.ivAvatar.setAvatar(user.avatar, user.username)
            binding.tvName.text = user.username
            // progress is measured in MB (1048576 bytes)
            binding.pbStorage.max = (CommonUtils.getUserSpace() / 1048576).toInt()
            binding.pbStorage.progress = (user.quota_used / 1048576).toInt()
            // A VIP user with family set gets the family badge, and a VIP user without it gets the
            // VIP badge. For a non-VIP user, family is not checked and the free badge is shown.
            if (user.is_vip == 1) {
                if (user.family == 1) {
                    binding.ivPackage.setImageResource(R.mipmap.ic_package_family)
                } else {
                    binding.ivPackage.setImageResource(R.mipmap.ic_package_vip)
                }
            } else {
                binding.ivPackage.setImageResource(R.mipmap.ic_package_free)
            }
            // Both sizes go through byte2FitMemorySize for readable units, and they use the same
            // byte values as the progress bar above.
            binding.tvStorage.text = String.format(
                "%s used of %s",
                FileUtils.byte2FitMemorySize(user.quota_used), FileUtils.byte2FitMemorySize(CommonUtils.getUserSpace())
            )


        }
    }

    /**
     * User info and notice counts are fetched only once the fragment is first shown, not when its
     * data is set up in initData.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        viewModel.getUserInfo()
        viewModel.loadNoticeCount()
    }

    /**
     * Reads the user cached by UserDataHelper instead of the LiveData, and does nothing if no user
     * is cached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: UpdateUserAvatarEvent) {
        UserDataHelper.getInstance().getUserInfo()?.let { user ->
            binding.ivAvatar.setAvatar(user.avatar, user.username)
        }
    }

    /**
     * This shares its name with the avatar handler. EventBus picks the handler by parameter type,
     * so this one runs only for UpdateUserNicknameEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: UpdateUserNicknameEvent) {
        UserDataHelper.getInstance().getUserInfo()?.let { user ->
            binding.tvName.text = user.username
        }
    }

    /**
     * Updates only the theme label and background. The grid icons change through
     * ThemeModeLiveData, and ivTheme is not touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeModeChanged(event: ThemeModeEvent) {
        when {
            SettingManager.isNightMode() -> binding.tvTheme.text = getString(R.string.theme_dark)
            else -> binding.tvTheme.text = getString(R.string.theme_light)
        }
        initBackground()
    }

    /**
     * Any OnRefreshUserInfoEvent triggers a new fetch through the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(event: OnRefreshUserInfoEvent) {
        viewModel.getUserInfo()
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    override fun initListener() {
        // Tapping the header opens the user card screen.
        binding.clTop.setOnClickListener {
            context?.let {
                it.startActivity(Intent(it, UserCardActivity::class.java))

            }
        }
        binding.llScan.setOnClickListener {
            // Asks for the camera permission. Before the first request an explanation dialog is
            // shown, and if the user has refused for good a dialog points them to settings. The
            // scanner starts only when every requested permission is granted, and a denial leaves
            // nothing to do.
            PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission", "Scan QR code", "We need to access to scan QR code"
                                )
                            )
                        )
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission", "Scan QR code", "We need to access to scan QR code"
                                )
                            ),
                            true
                        )
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // The integrator is built on the host activity, so the scan result goes to
                        // that activity's onActivityResult rather than to this fragment. It
                        // accepts only QR codes, uses camera 0, beeps on success and runs inside
                        // QrCodeActivity.
                        IntentIntegrator(activity).apply {
                            setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                            setPrompt("Please aim at QR code")
                            setCameraId(0)
                            setBeepEnabled(true)
                            setCaptureActivity(QrCodeActivity::class.java)
                            initiateScan()
                        }
                    }
                }
        }
        binding.ivAvatar.setOnClickListener {
            context?.let {
                it.startActivity(Intent(it, UserInfoActivity::class.java))

            }
        }
        binding.llSetting.setOnClickListener {
            // The context is passed as is, even if it may be null while detached.
            SettingActivity.start(context)
        }
        binding.llTheme.setOnClickListener {
            // The saved mode is passed in, so the dialog can show the current choice as selected.
            val themeMode = SettingManager.getThemeMode()
            val themeModeDialog = ChooseThemeModeFragment.newInstance(themeMode)

            // Each dialog item is cast to FileSort, and its sort string chooses the branch. Any
            // other string changes nothing before the LiveData update at the end.
            themeModeDialog.setListener { adapter, view, position ->
                val item = adapter.getItem(position) as FileSort
                when (item.sort) {
                    "Light" -> {
                        // The mode and night flag are saved before anything else. Listeners of
                        // ThemeModeEvent read SettingManager.isNightMode(), so posting the event
                        // before saving would hand them the old mode.
                        SettingManager.saveThemeMode("Light")
                        SettingManager.saveNightMode(false)
                        // Light mode loads the built-in "white" skin, and dark mode goes back to
                        // the default skin with restoreDefaultTheme.
                        SkinCompatManager.getInstance().loadSkin(
                            "white", null,
                            SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN
                        )
                        binding.tvTheme.text = getString(R.string.theme_light)
                        binding.ivTheme.setImageResource(R.mipmap.ic_theme_mode_white)
                        EventBus.getDefault().post(ThemeModeEvent())
                    }

                    "Dark" -> {
                        SettingManager.saveThemeMode("Dark")
                        SettingManager.saveNightMode(true)
                        SkinCompatManager.getInstance().restoreDefaultTheme()
                        binding.tvTheme.text = getString(R.string.theme_dark)
                        binding.ivTheme.setImageResource(R.mipmap.ic_theme_mode)
                        EventBus.getDefault().post(ThemeModeEvent())
                    }

                    "Automatic" -> {
                        // Automatic follows the system: uiMode masked with UI_MODE_NIGHT_MASK
                        // picks the dark or light steps. If the context is null, only the mode
                        // name is saved and the night flag stays as it was.
                        SettingManager.saveThemeMode("Automatic")
                        context?.let {
                            when (it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                                Configuration.UI_MODE_NIGHT_YES -> {
                                    SettingManager.saveNightMode(true)
                                    SkinCompatManager.getInstance().restoreDefaultTheme()
                                    binding.tvTheme.text = getString(R.string.theme_dark)
                                    binding.ivTheme.setImageResource(R.mipmap.ic_theme_mode)
                                    EventBus.getDefault().post(ThemeModeEvent())
                                }

                                else -> {
                                    SettingManager.saveNightMode(false)
                                    SkinCompatManager.getInstance().loadSkin(
                                        "white", null,
                                        SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN
                                    )
                                    binding.tvTheme.text = getString(R.string.theme_light)
                                    binding.ivTheme.setImageResource(R.mipmap.ic_theme_mode_white)
                                    EventBus.getDefault().post(ThemeModeEvent())
                                }
                            }
                        }

                    }
                }
                // Runs after every branch and publishes the saved night flag, which makes the
                // ThemeModeLiveData observer rebuild the grid with matching icons.
                ThemeModeLiveData.get().value = SettingManager.isNightMode()
            }

            // The dialog is shown through childFragmentManager, tagged with its class's simple
            // name.
            themeModeDialog.show(childFragmentManager, ChooseThemeModeFragment::class.java.simpleName)
        }
    }

    companion object {

        const val REQUEST_CODE_NOTICE = 100

        /**
         * Creates an AccountFragment with an empty arguments Bundle.
         */
        fun newInstance(): AccountFragment {
            val args = Bundle()
            val fragment = AccountFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
