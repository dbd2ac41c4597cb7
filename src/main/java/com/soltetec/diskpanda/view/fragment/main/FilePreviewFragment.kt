/*
 * Builds the main file screen: a four-page tabbed pager (recent, files, share, starred) under a
 * title bar, with an account panel in a start-side drawer. initView attaches or reuses the account
 * fragment, and initData builds or reuses the pages, binds the tabs and then starts observeData,
 * which reacts to theme, sort and user-info changes. A FileActionListener shared by the file-list
 * and starred pages switches the screen in and out of edit mode, and isDealBack lets the host undo
 * the drawer or edit mode on back. Transfer count and traffic usage come from the presenter, are
 * refreshed on resume and on bus events, and drive the transfer icon and the over-quota banner.
 */
package com.soltetec.diskpanda.view.fragment.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.adapter.TabLayoutPagerAdapter
import com.soltetec.diskpanda.base.mvp.BaseMvpFragment
import com.soltetec.diskpanda.event.OpenDrawerEvent
import com.soltetec.diskpanda.event.PaySuccessEvent
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.event.TransferChangeEvent
import com.soltetec.diskpanda.event.UpdateUserAvatarEvent
import com.soltetec.diskpanda.listener.FileActionListener
import com.soltetec.diskpanda.livedata.ChangeFileSortLiveData
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.model.TrafficFlow
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.getSkinColor
import com.soltetec.diskpanda.utils.logD
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.activity.file.TransferActivity
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity
import com.soltetec.diskpanda.view.activity.search.SearchFileActivity
import com.soltetec.diskpanda.view.dialog.AddFileFragmentFragment
import com.soltetec.diskpanda.view.dialog.InputDialog
import com.soltetec.diskpanda.view.dialog.PermissionRequestDialog
import com.soltetec.diskpanda.view.fragment.FileCollectFragment
import com.soltetec.diskpanda.view.fragment.RecentFileFragment
import com.soltetec.diskpanda.view.videoplayer.model.MovieDetail
import com.soltetec.diskpanda.view.videoplayer.model.TvDetail
import com.soltetec.diskpanda.view.videoplayer.model.TvSeasonList

import kotlinx.android.synthetic.main.fragment_file_preview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FilePreviewFragment : BaseMvpFragment<FilePreviewPresenter>(), FilePreviewContract.View {

    /**
     * Pager pages in tab order: 0 recent, 1 file list, 2 share, 3 starred. The order must match
     * the titles array, and isDealBack and the add sheet look up the file list at index 1. It is
     * filled in initData, so nothing may read it before that runs.
     */
    lateinit var fragments: ArrayList<Fragment>
    private var userFragment: AccountFragment? = null
    /**
     * True while the screen is in edit mode. isDealBack reads it to decide whether back should
     * leave edit mode.
     */
    private var isEdit = false

    /**
     * A single instance is built in initData and handed to both the file list and the starred
     * page, so either page can switch this fragment's chrome.
     */
    private lateinit var fileActionListener: FileActionListener

    /**
     * Set only by the close button on the email hint. While it is true, later user-info updates
     * stop re-showing the hint for as long as this fragment instance lives.
     */
    private var closeEmail = false

    override fun initView() {
        // Looks up the tag first so that a fragment restored after recreation is reused rather
        // than added a second time into userFrameLayout.
        userFragment = childFragmentManager.findFragmentByTag(AccountFragment::class.java.simpleName) as AccountFragment?
        if (userFragment == null) {
            userFragment = AccountFragment.newInstance()
            FragmentUtils.add(
                childFragmentManager,
                userFragment!!,
                AccountFragment::class.java.simpleName,
                R.id.userFrameLayout
            )
        } else {
            FragmentUtils.show(userFragment!!)
        }
        // Lets the account panel close the drawer it sits in.
        userFragment?.setDrawerListener {
            drawerLayout.closeDrawer(Gravity.START)
        }
        initTabColor()
    }

    private fun initTabColor() {
        tabLayout.setBackgroundColor(getSkinColor(R.color.mainColor))
        // The divider under the tabs shows only in night mode. In day mode it is hidden and made
        // transparent. The theme observer calls this again on every theme change.
        if (SettingManager.isNightMode()) {
            line.setBackgroundColor(colorInt(R.color.mainLineColor))
            line.visible()
        } else {
            line.gone()
            line.setBackgroundColor(colorInt(R.color.transparent))
        }
    }


    override fun initData() {
        fragments = ArrayList(4)
        // Each page is first looked up under the tag built by makeFragmentName, so pages the
        // fragment manager restored are reused and not duplicated.
        val fragment = childFragmentManager.findFragmentByTag(makeFragmentName(0))
        fragments.add(fragment ?: RecentFileFragment())
        val fileFragment = childFragmentManager.findFragmentByTag(makeFragmentName(1))
        // The file-list and starred pages need their concrete type to receive the listener. A
        // restored fragment of another type is therefore replaced by a fresh instance.
        val fileListFragment = if (fileFragment is FileListFragment) {
            fileFragment
        } else {
            FileListFragment.newInstance()
        }
        fragments.add(fileListFragment)
        fileActionListener = object : FileActionListener {
            override fun onCancel() {
                switchEditMode(false)
            }

            override fun onEditMode() {
                switchEditMode(true)
            }
        }
        fileListFragment.setFileActionListener(fileActionListener)
        val shareFragment = childFragmentManager.findFragmentByTag(makeFragmentName(2))
        fragments.add(shareFragment ?: ShareFragment())
        val offlineFragment = childFragmentManager.findFragmentByTag(makeFragmentName(3))
        val fileCollectFragment = if (offlineFragment is FileCollectFragment) {
            offlineFragment
        } else {
            FileCollectFragment.newInstance()
        }
        fragments.add(fileCollectFragment)
        fileCollectFragment.setListener(fileActionListener)
        val titles = arrayOf(
            getString(R.string.home_tab_recent),
            getString(R.string.home_tab_files),
            getString(R.string.home_tab_share),
            getString(R.string.function_starred)
        )
        val viewPagerAdapter = TabLayoutPagerAdapter(childFragmentManager, fragments, titles)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // With a limit of 4, every page stays alive off screen. This keeps the FileListFragment in
        // the list attached when the sort observer calls it, and keeps edit state when tabs
        // change.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.adapter = viewPagerAdapter
        //TabLayout与ViewPager绑定
        tabLayout.setupWithViewPager(viewPager)
        observeData()
    }

    private fun observeData() {
        ThemeModeLiveData.get().observeInFragment(this) {
            initTabColor()
        }
        ChangeFileSortLiveData.get().observeInFragment(this) {
            // A new sort order reaches the pages only when the sort mode is "Global". Even then
            // only FileListFragment pages get it, so the recent, share and starred pages keep
            // their own order.
            if (SettingManager.getSortMode() == "Global") {
                fragments.forEach { fragment ->
                    if (fragment is FileListFragment) {
                        fragment.changeOrder(it)
                    }
                }
            }
        }
        // The avatar is read from UserDataHelper rather than from the emitted value. The email
        // hint below, however, is driven by the emitted value.
        UserInfoLiveData.get().observe(this) {
            ivAvatar.setAvatar(UserDataHelper.getInstance().getUserInfo()?.avatar, UserDataHelper.getInstance().getUserInfo()?.username)
            // The email banner appears only for the "internal_channel" build channel. Every other
            // channel always hides it.
            if (MyApplication.channel == "internal_channel") {
                if (!closeEmail) {
                    // Only an email_verified of exactly 1 hides the hint. A null user or any other
                    // value shows it.
                    if (it?.email_verified == 1) {
                        flEmailHint.gone()
                    } else {
                        flEmailHint.visible()
                        val linkColor = colorInt(R.color.mainBlue)
                        // Builds a grey bold notice followed by a bold link in mainBlue.
                        // updateDrawState paints the link in the same colour with no underline.
                        SpanUtils.with(tvEmail)
                            .addText(getString(R.string.email_not_verify), 12, "#80000000").setBold()
                            .addText("立即验证", 12, R.color.mainBlue).setBold()
                            .setClickSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = linkColor
                                    ds.isUnderlineText = false
                                }
                            })
                            .create()
                    }
                }
            } else {
                flEmailHint.gone()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransferChange(event: TransferChangeEvent) {
        // A transfer started or finished elsewhere, so the presenter recounts and
        // showTransferCount swaps the icon.
        mPresenter.checkTransferNum()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenDrawer(event: OpenDrawerEvent) {
        drawerLayout.openDrawer(Gravity.START)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAvatarChanged(event: UpdateUserAvatarEvent) {
        // Uses setAvatarNoCache where the user-info observer uses setAvatar, so a changed avatar
        // is loaded again.
        ivAvatar.setAvatarNoCache(UserDataHelper.getInstance().getUserInfo()?.avatar, UserDataHelper.getInstance().getUserInfo()?.username)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccess(event: PaySuccessEvent) {
        // After a payment, the traffic usage is fetched again so the banner can reflect the new
        // quota. loadTraffic still skips this if the hint was closed.
        loadTraffic()
    }

    /**
     * Builds the tag FragmentPagerAdapter gives the pages it adds. For index 1 this is
     * "android:switcher:<pager id>:1", and it depends on the pager id, so the view must already
     * exist.
     */
    private fun makeFragmentName(index: Int): String {
        return "android:switcher:${viewPager.id}:$index"
    }


    fun switchEditMode(isEdit: Boolean) {
        this.isEdit = isEdit
        // Swiping is locked during edit mode so the user stays on the page being edited. The title
        // bar, tabs and divider are hidden for the same span.
        viewPager.setScrollable(!isEdit)
        if (isEdit) {
            clTitleBar.gone()
            tabLayout.gone()
            line.gone()
        } else {
            clTitleBar.visible()
            tabLayout.visible()
            line.visible()
        }
    }
    /**
     * 判断是否有某项权限
     * @param activity
     * @param androidPermissionName
     * @return 3 已授权，2 需要说明理由，1 未授权
     */
    fun getPermissionStatus(activity: Activity, androidPermissionName: String): Int {
        // Example: a permission the user denied once with the rationale flag set gives 2. A
        // permission never asked for, or denied without the rationale flag, gives 1.
        if (ContextCompat.checkSelfPermission(activity, androidPermissionName)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // 如果应用之前请求过此权限但用户拒绝了请求，shouldShowRequestPermissionRationale将返回true
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, androidPermissionName)) {
                return 1
            }
            return 2
        }
        return 3
    }

    override fun initListener() {
        // Closing the email hint is remembered in closeEmail, so the next user-info emission does
        // not bring it back.
        ivCloseEmail.setOnClickListener {
            closeEmail = true
            flEmailHint.gone()
        }
        llNoFlow.setOnClickListener {
            context?.apply { startActivity(Intent(this, TrafficFlowActivity::class.java)) }
        }
        ivCloseFlow.setOnClickListener {
            // The dismissal is stored on MainActivity rather than on this fragment. It therefore
            // also stops loadTraffic from fetching and loadTrafficComplete from showing the banner
            // again.
            MainActivity.closeTrafficHint = true
            llNoFlow.gone()
        }
        ivAdd.setOnClickListener {
            val activity = requireActivity()
            getPermissionStatus(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Asks for both storage permissions. PermissionX shows the reason dialog before the
            // system prompt and, for permanently denied cases, a second dialog (built with true)
            // that points to settings.
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    val item1 = PermissionItem(
                        "storage_permission",
                        "Upload or download file.",
                        "We need to access to upload or download file."
                    )
                    val newInstance = PermissionRequestDialog.newInstance(ArrayList<PermissionItem>(listOf(item1)))
                    scope.showRequestReasonDialog(newInstance)
                }
                .onForwardToSettings { scope, deniedList ->
                    val item1 = PermissionItem(
                        "storage_permission",
                        "Upload or download file.",
                        "We need to access to upload or download file."
                    )
                    val newInstance =
                        PermissionRequestDialog.newInstance(ArrayList<PermissionItem>(listOf(item1)), true)
                    scope.showForwardToSettingsDialog(newInstance)
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // The add sheet opens only when every requested permission is granted. Its
                        // last argument is true only when the file-list tab (index 1) is the
                        // current page.
                        AddFileFragmentFragment.show(
                            childFragmentManager,
                            "0",
                            "",
                            null,
                            UserDataHelper.getInstance().getOriUid(),
                            viewPager.currentItem == 1
                        )
                            .setActionListener(object : AddFileFragmentFragment.AddActionListener {

                                // "Edit" on the sheet: the file list page enters edit mode, as a
                                // long press on one of its files does.
                                override fun edit() {
                                    // Switches the screen into edit mode here, then puts the file
                                    // list itself into edit mode, so both stay in step.
                                    fileActionListener.onEditMode()
                                    (fragments.getOrNull(1) as? FileListFragment)?.setEditMode(true)
                                }
                            })
                    } else {
                        logD(this, "sdas")
                    }
                }
        }
        ivAvatar.setOnClickListener {
            drawerLayout.openDrawer(Gravity.START)
        }
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // Each time the drawer opens, the account panel refreshes its notices and user info is
            // loaded again.
            override fun onDrawerOpened(drawerView: View) {
                userFragment?.refreshNotice()
                UserDataHelper.getInstance().loadUserInfo()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })
        ivTransfer.setOnClickListener {
            context?.apply { startActivity(Intent(this, TransferActivity::class.java)) }
        }
        ivSearch.setOnClickListener {
            SearchFileActivity.start(context, "0", null, "", "")
        }
    }

    override fun loadData() {
        // The first data load only counts transfers. Traffic is fetched on resume.
        mPresenter.checkTransferNum()
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_file_preview
    }

    override fun bindPresenter(): FilePreviewPresenter {
        return FilePreviewPresenter(this)
    }

    override fun goMoviePlayer(movieDetail: MovieDetail) {

    }

    override fun goTvPlayer(tvDetail: TvDetail) {
        val tvSeasonLists: MutableList<TvSeasonList> = ArrayList()
        if (tvDetail.episode.size < 100) {
            for (tv in tvDetail.episode) {
                val tvSeasonList = TvSeasonList()
                tvSeasonList.episode = tv.episode
                tvSeasonList.season = tv.season
                tvSeasonList.tid = tv.tid
                tvSeasonList.id = tv.id
                tvSeasonLists.add(tvSeasonList)
            }
        }
    }

    override fun createDirSuccess() {
        // Broadcasts a refresh so any subscribed file list reloads and shows the new folder.
        EventBus.getDefault().post(RefreshFileListEvent())
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // Runs on every resume, so the traffic banner and transfer icon catch up with changes made
        // in other screens.
        loadTraffic()
        mPresenter.checkTransferNum()
    }

    private fun loadTraffic() {
        // Once the traffic hint has been closed, no traffic request is sent at all.
        if (!MainActivity.closeTrafficHint) {
            mPresenter.getTrafficFlow()
        }
    }

    override fun enableEventBus(): Boolean {
        return true
    }

    fun isDealBack(): Boolean {
        // Back is handled in a fixed order: first close an open drawer, then leave edit mode.
        // false means neither applied, and the caller handles back itself.
        return if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
            true
        } else if (isEdit) {
            // Leaves edit mode on the screen first, then on the page at index 1, so chrome and
            // list are restored together.
            switchEditMode(false)
            val fileListFragment = fragments.getOrNull(1)
            if (fileListFragment is FileListFragment) {
                fileListFragment.setEditMode(false)
            }
            val offlineFragment = fragments.getOrNull(3)
            if (offlineFragment is OfflineFileFragment) {
                offlineFragment.setEditMode(false)
            }
            true
        } else {
            false
        }
    }

    override fun showTransferCount(num: Long) {
        // Any positive count shows the animated transfer icon. Zero shows the static one.
        if (num > 0) {
            GlideUtils.load(context, R.drawable.ic_transfer_gif, ivTransfer)
        } else {
            GlideUtils.load(context, R.mipmap.ic_file_transfer, ivTransfer)
        }
    }

    override fun loadTrafficComplete(trafficFlow: TrafficFlow) {
        // The banner appears only when usage is strictly above the limit, e.g. 1200 MB used
        // against a 1024 MB limit. Equal values do not show it, and a closed hint stays closed.
        if (trafficFlow.traffic_usage_mb > trafficFlow.traffic_limit_mb && !MainActivity.closeTrafficHint) {
            llNoFlow.visible()
        }
    }

    companion object {
        /**
         * Attaches an empty Bundle, so a restored fragment has non-null arguments, though none are
         * read here.
         */
        fun newInstance(): FilePreviewFragment {
            val fragment = FilePreviewFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

}
