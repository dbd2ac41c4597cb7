/*
 * Renders the account drawer: user avatar, name, plan badge and storage bar, plus a list of
 * shortcut rows that open other screens. It also gates QR scanning behind camera permission and
 * switches between automatic, dark and light themes. The presenter fetches user info on first
 * visibility and after refresh events. That info is stored in UserDataHelper and drawn through the
 * UserInfoLiveData observer, while notice counts set the red dots on two rows. initData must build
 * the adapter before the observers and showNotice touch functionAdapter, and EventBus
 * subscriptions patch single views when the avatar, nickname or theme changes.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.zxing.integration.android.IntentIntegrator
import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.event.OnRefreshUserInfoEvent
import com.soltetec.diskpanda.event.ThemeModeEvent
import com.soltetec.diskpanda.event.UpdateUserAvatarEvent
import com.soltetec.diskpanda.event.UpdateUserNicknameEvent
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.AccountFunction
import com.soltetec.diskpanda.model.FileSort
import com.soltetec.diskpanda.model.FunctionItem
import com.soltetec.diskpanda.model.NoticeModel
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.model.UserInfoModel
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.UriUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visibleOrGone
import com.soltetec.diskpanda.view.activity.QrCodeActivity
import com.soltetec.diskpanda.view.activity.UserCardActivity
import com.soltetec.diskpanda.view.activity.setting.SettingActivity
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity
import com.soltetec.diskpanda.view.activity.FebCoinActivity
import com.soltetec.diskpanda.view.activity.OfflineActivity
import com.soltetec.diskpanda.view.activity.file.FileCollectActivity
import com.soltetec.diskpanda.view.activity.file.FileRecycleBinActivity
import com.soltetec.diskpanda.view.activity.notice.NotificationsActivity
import com.soltetec.diskpanda.view.activity.notice.TeamActivityActivity
import com.soltetec.diskpanda.view.activity.setting.DeviceActivity
import com.soltetec.diskpanda.view.activity.setting.SharedLinkFilesActivity
import com.soltetec.diskpanda.view.dialog.ChooseThemeModeFragment
import com.soltetec.diskpanda.view.dialog.PermissionRequestDialog
import com.soltetec.diskpanda.view.widget.UserAvatarView
import com.yalantis.ucrop.UCrop

import kotlinx.android.synthetic.main.fragment_account.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager

/**
 * Description 首页-个人中心
 */
class AccountFragment : BaseMvpFragment<AccountPresenter>(), AccountContract.View {
    /**
     * Called after navigation clicks so the host can close its drawer; while null, clicks only
     * navigate.
     */
    internal var closeDrawerListener: DialogAction.ActionListener? = null
    companion object {
        /**
         * onActivityResult refetches notice counts whenever a result carries this code, whatever
         * its resultCode.
         */
        const val REQUEST_CODE_NOTICE = 100

        /**
         * The bundle is empty, so the fragment reads no arguments.
         */
        fun newInstance(): AccountFragment {
            val fragment = AccountFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Assigned inside the setup block in initData; until then it is null, which is why every later
     * use goes through a safe call.
     */
    private var functionAdapter: BaseAdapter<FunctionItem>? = null
    /**
     * Read when a UCrop result returns OK, converted to a file and passed to the presenter as the
     * new avatar.
     */
    private var outUri: Uri? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_account
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    /**
     * Same night-flag check as onThemeModeChanged, so the label is right on first draw before any
     * ThemeModeEvent arrives.
     */
    override fun initView() {
        if (SettingManager.isNightMode())
        {
            tvTheme.text=getString(R.string.theme_dark)
        }
        else
        {
            tvTheme.text=getString(R.string.theme_light)
        }
    }

    /**
     * The stored listener is shared by the header, settings and function-row clicks.
     */
    fun setDrawerListener(closeDrawerListener: DialogAction.ActionListener){
        this.closeDrawerListener = closeDrawerListener
    }


    /**
     * Builds six rows in fixed order: offline, team activity, notifications, links, devices,
     * recycle bin. In night mode each row gets the plain icon, otherwise the _white variant. Each
     * call creates new item objects, so it can be passed straight to setList when the theme
     * changes.
     */
    private fun getFunctionItems(): ArrayList<FunctionItem>{
        val items = arrayListOf<FunctionItem>()
        val isNight = SettingManager.isNightMode()
        items.add(FunctionItem(getString(R.string.home_tab_offline),
            if (isNight) R.mipmap.ic_function_offline else R.mipmap.ic_function_offline_white,
            AccountFunction.OFFLINE))
        items.add(FunctionItem(getString(R.string.function_activity),
            if (isNight) R.mipmap.ic_function_activity else R.mipmap.ic_function_activity_white,
            AccountFunction.TEAM_ACTIVITY))

        items.add(FunctionItem(getString(R.string.function_notifications),
            if (isNight) R.mipmap.ic_function_notification else R.mipmap.ic_function_notification_white,
            AccountFunction.NOTIFICATION))

        items.add(FunctionItem(getString(R.string.function_links),
            if (isNight) R.mipmap.ic_function_links else R.mipmap.ic_function_links_white,
            AccountFunction.LINKS))

        items.add(FunctionItem(getString(R.string.function_devices),
            if (isNight) R.mipmap.ic_function_device else R.mipmap.ic_function_device_white,
            AccountFunction.DEVICES))
        items.add(FunctionItem(getString(R.string.function_recycle_bin),
            if (isNight) R.mipmap.ic_function_recycle_bin else R.mipmap.ic_function_recycle_bin_white,
            AccountFunction.RECYCLE_BIN))
        return items
    }

    override fun initData() {
        // Gives the list a linear layout and binds adapter_function_item rows to the items from
        // getFunctionItems.
        rvFunction.linear().setup(R.layout.adapter_function_item, getFunctionItems()) {
            functionAdapter = this
            // Runs per row: the red dot follows newNotice, and the hint view is hidden when the
            // hint is null or blank, so it shows only after a hint is assigned.
            onBind { holder, item ->
                //设置数据
                holder.getView<View>(R.id.viewRedDot).visibleOrGone(item.newNotice)

                holder.getView<TextView>(com.topspeed.febbox.R.id.tvName).text = item.name
                holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView).setImageResource(item.resId)
                holder.getView<TextView>(com.topspeed.febbox.R.id.tvHint).let {
                    it.text = item.hint
                    it.visibleOrGone(!item.hint.isNullOrBlank())
                }
            }
            //item 点击事件
            onItemClick { position, view ->
                when (getItem(position).function) {
                    AccountFunction.RECYCLE_BIN ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, FileRecycleBinActivity::class.java))}
                    AccountFunction.NOTIFICATION ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, NotificationsActivity::class.java))}
                    AccountFunction.TEAM_ACTIVITY ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, TeamActivityActivity::class.java))}
                    AccountFunction.LINKS ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, SharedLinkFilesActivity::class.java))}
                    AccountFunction.STARRED ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, FileCollectActivity::class.java))}
                    AccountFunction.DEVICES ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, DeviceActivity::class.java))}
                    AccountFunction.COIN ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, FebCoinActivity::class.java))}
                    AccountFunction.OFFLINE ->
                        this@AccountFragment.context?.let{it.startActivity(Intent(it, OfflineActivity::class.java))}
                    else -> {
                    }
                }
                // Runs after every row tap, including tap on a row with no matching branch, so the
                // drawer closes either way.
                closeDrawerListener?.onClick()
            }
        }
        // When the theme flag changes, the rows are rebuilt so their icons match the new mode.
        ThemeModeLiveData.get().observeInFragment(this, {
            functionAdapter?.setList(getFunctionItems())
        })
        // Called after setup so the observer finds functionAdapter already assigned.
        initUserInfo()
    }

    /**
     * Subscribes to the user-info LiveData; a null value is skipped, so the views keep their last
     * content.
     */
    private fun initUserInfo(){
        UserInfoLiveData.get().observe(this, Observer {
            if (it == null) return@Observer
            // Only acts when the last row is the COIN function, writing the coin amount as its
            // hint and redrawing just that row.
            functionAdapter?.let { adatper ->
                val item = adatper.data.lastOrNull()
                if (item?.function == AccountFunction.COIN){
                    item.hint = it.amount.toString()
                    adatper.notifyItemChanged(adatper.data.size - 1)
                }
            }

            ivAvatar.setAvatar(it.avatar, it.username)
            tvName.text = it.username
            // The bar works in whole MiB: a 5 GiB space (5368709120 bytes) gives max 5120, and
            // 1073741824 used bytes give progress 1024; integer division drops any fraction, so
            // 1.5 MiB counts as 1.
            pbStorage.max = (CommonUtils.getUserSpace() / 1024 / 1024).toInt()
            pbStorage.progress = (it.quota_used / 1024 / 1024).toInt()
            // VIP with family set to 1 shows the family badge, VIP alone the VIP badge; family is
            // ignored for non-VIP users, who get the free badge.
            if (it.is_vip == 1){
                if (it.family == 1){
                    ivPackage.setImageResource(R.mipmap.ic_package_family)
                } else {
                    ivPackage.setImageResource(R.mipmap.ic_package_vip)
                }
            } else {
                ivPackage.setImageResource(R.mipmap.ic_package_free)
            }

            // The text uses the same byte counts as the bar, formatted to a readable unit instead
            // of truncated MiB.
            tvStorage.text = String.format("%s used of %s",
                FileUtils.byte2FitMemorySize(it.quota_used),
                FileUtils.byte2FitMemorySize(CommonUtils.getUserSpace()))
        })
    }

    /**
     * Left empty; the first fetch happens in onFragmentFirstVisible instead.
     */
    override fun loadData() {
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Result comes back through showUserInfo.
        mPresenter.getUserInfo()
    }

    /**
     * Reads the cached user info rather than the event; if none is cached the avatar is left as it
     * was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: UpdateUserAvatarEvent) {
        val userInfo = UserDataHelper.getInstance().getUserInfo()
        userInfo?.let {
            ivAvatar.setAvatar(it.avatar, it.username)
        }
    }

    /**
     * Despite its name this overload handles nickname events and only updates the name text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: UpdateUserNicknameEvent) {
        val userInfo = UserDataHelper.getInstance().getUserInfo()
        userInfo?.let {
            tvName.text = it.username
        }
    }

    /**
     * Public hook for the host; counts arrive later through showNotice.
     */
    fun refreshNotice() {
        mPresenter.getNoticeCount()
    }

    /**
     * Updates only the label; the row icons are refreshed separately through ThemeModeLiveData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThemeModeChanged(event: ThemeModeEvent) {
        if (SettingManager.isNightMode())
        {
            tvTheme.text=getString(R.string.theme_dark)
        }
        else
        {
            tvTheme.text=getString(R.string.theme_light)
        }
    }

    override fun initListener() {

        // Tapping the header opens the user card and closes the drawer.
        clTop.setOnClickListener {
            context?.let{it.startActivity(Intent(it, UserCardActivity::class.java))}
            closeDrawerListener?.onClick()
        }

        llScan.setOnClickListener {
            // Requests the camera permission; the first dialog explains the reason before the
            // system prompt, and the second is shown when the user must be sent to system settings
            // instead.
            PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    val dialog =
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission",
                                    "Scan QR code",
                                    "We need to access to scan QR code"
                                )
                            )
                        )
                    scope.showRequestReasonDialog(dialog)
                }
                .onForwardToSettings { scope, deniedList ->
                    val dialog =
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission",
                                    "Scan QR code",
                                    "We need to access to scan QR code"
                                )
                            ), true
                        )
                    scope.showForwardToSettingsDialog(dialog)
                }
                .request { t, grantedList, deniedList ->
                    if (t) {
                        // IntentIntegrator is built with the host activity, so the scan result
                        // goes to that activity rather than to this fragment's onActivityResult.
                        IntentIntegrator(activity).apply {
                            // Restricts scanning to QR codes on the back camera, with a beep on
                            // success and QrCodeActivity as the capture screen.
                            setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                            setPrompt("Please aim at QR code")
                            setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                            setBeepEnabled(true)
                            setCaptureActivity(QrCodeActivity::class.java)
                            initiateScan()
                        }
                    }
                }
        }

        // Unlike the other entries, this does not close the drawer.
        ivAvatar.setOnClickListener {
            context?.let { it.startActivity(Intent(it, UserInfoActivity::class.java)) }
        }

        llSetting.setOnClickListener {
            SettingActivity.start(context)
            closeDrawerListener?.onClick()
        }

        llTheme.setOnClickListener {
            // The saved mode is passed so the dialog can show the current choice.
            val themeMode=SettingManager.getThemeMode()
            var chooseDialog= ChooseThemeModeFragment.newInstance(themeMode)
            // Each dialog row is a FileSort, and its sort string picks the branch; an unmatched
            // string changes nothing before the LiveData update below.
            chooseDialog.setListener{baseQuickAdapter, view, position ->
                when ((baseQuickAdapter.getItem(position) as FileSort).sort) {
                    "Automatic" -> {
                        SettingManager.saveThemeMode("Automatic")
                        // Reads only the night bits of the system uiMode; the result is null when
                        // there is no context.
                        var ll=context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
                        // System night gives the same result as choosing Dark; system day gives
                        // the same result as Light.
                        if (ll == Configuration.UI_MODE_NIGHT_YES)
                        {
                            SettingManager.saveNightMode(true)
                            // Dark uses the default skin; the light branches instead load the skin
                            // named "white".
                            SkinCompatManager.getInstance().restoreDefaultTheme()
                            tvTheme.text=getString(R.string.theme_dark)
                            ivTheme.setImageResource(R.mipmap.ic_theme_mode)
                            EventBus.getDefault().post(ThemeModeEvent())
                        }
                        else if (ll != null)
                        {
                            SettingManager.saveNightMode(false)
                            SkinCompatManager.getInstance().loadSkin("white", null, 1)
                            tvTheme.text=getString(R.string.theme_light)
                            ivTheme.setImageResource(R.mipmap.ic_theme_mode_white)
                            EventBus.getDefault().post(ThemeModeEvent())
                        }
                    }
                    "Dark" -> {
                        SettingManager.saveThemeMode("Dark")
                        SettingManager.saveNightMode(true)
                        SkinCompatManager.getInstance().restoreDefaultTheme()
                        tvTheme.text=getString(R.string.theme_dark)
                        ivTheme.setImageResource(R.mipmap.ic_theme_mode)
                        EventBus.getDefault().post(ThemeModeEvent())
                    }
                    "Light" -> {
                        SettingManager.saveThemeMode("Light")
                        SettingManager.saveNightMode(false)
                        SkinCompatManager.getInstance().loadSkin("white", null, 1)
                        tvTheme.text=getString(R.string.theme_light)
                        ivTheme.setImageResource(R.mipmap.ic_theme_mode_white)
                        EventBus.getDefault().post(ThemeModeEvent())
                    }
                }
                // Runs after every choice and publishes the saved night flag, which triggers the
                // function-row rebuild registered in initData.
                ThemeModeLiveData.get().setValue(SettingManager.isNightMode())
            }
            // Shown on the child fragment manager so the dialog belongs to this fragment.
            chooseDialog.show(childFragmentManager, ChooseThemeModeFragment::class.java.simpleName)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The two checks are independent; notice refresh ignores resultCode, while the crop upload
        // needs RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_NOTICE) {
            mPresenter.getNoticeCount()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val uri = UriUtils.uri2File(outUri)
            mPresenter.updateAvatar(uri)
        }
    }

    override fun bindPresenter(): AccountPresenter {
        return AccountPresenter(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUserInfo(event: OnRefreshUserInfoEvent) {
        mPresenter.getUserInfo()
    }

    /**
     * Saves the fetched model first so the avatar and nickname handlers read the same data, then
     * calls initUserInfo to draw it.
     */
    override fun showUserInfo(info: UserInfoModel) {
        UserDataHelper.getInstance().updateUserInfo(info)
        initUserInfo()
    }

    /**
     * Sets the notification dot from user_activity_count and the team-activity dot from
     * share_activity_count. For example, counts 3 and 0 show the notification dot and hide the
     * team one, and each change redraws only its own row.
     */
    override fun showNotice(model: NoticeModel) {
        functionAdapter?.let {
            it.data.forEachIndexed { index, value -> 
                if (value.function == AccountFunction.NOTIFICATION) {
                    value.newNotice = model.user_activity_count > 0
                    it.notifyItemChanged(index)
                } else if (value.function == AccountFunction.TEAM_ACTIVITY) {
                    value.newNotice = model.share_activity_count > 0
                    it.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Called after the avatar upload; it redraws from the cached user info with setAvatarNoCache,
     * whereas the other avatar paths use setAvatar.
     */
    override fun updateAvatar() {
        val userInfo = UserDataHelper.getInstance().getUserInfo()
        userInfo?.let {
            ivAvatar.setAvatarNoCache(it.avatar, it.username)
        }
    }
}
