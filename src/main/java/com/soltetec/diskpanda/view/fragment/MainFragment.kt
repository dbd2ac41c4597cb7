/*
 * Hosts the main screen: a vertical tab list on one side and a shared container where each tab's
 * child fragment is shown, plus an account popup, a traffic-exhausted banner and an
 * email-verification hint. initData builds the tabs, adds the recent-files fragment as the default
 * page and starts the observers. A tab click updates the selection flags, records lastPos and
 * calls dealItemClick. dealItemClick hides every existing child fragment, then adds or shows the
 * chosen one. The per-tab fragment fields and lastPos are the state these paths share, and a theme
 * change rebuilds the tab list.
 */
package com.soltetec.diskpanda.view.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingFragment
import com.soltetec.diskpanda.databinding.FragmentMainBinding
import com.soltetec.diskpanda.livedata.ThemeModeLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.model.TabFunction
import com.soltetec.diskpanda.model.TabItem
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.SpanUtils
import com.soltetec.diskpanda.utils.addText
import com.soltetec.diskpanda.utils.colorInt
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.invisible
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.databinding.FragmentBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.activity.payment.TrafficFlowActivity
import com.soltetec.diskpanda.view.activity.setting.EmailActivity
import com.soltetec.diskpanda.view.fragment.main.OfflineFileFragment
import com.soltetec.diskpanda.view.fragment.main.ShareFragment
import com.soltetec.diskpanda.view.widget.CustomClickableSpan
import com.soltetec.diskpanda.viewmodel.MainFragmentViewModel

class MainFragment : BaseBindingFragment(R.layout.fragment_main) {

    /**
     * The view binding is resolved through FragmentBindingDelegate from the FragmentMainBinding
     * class, so views are reached through this property rather than findViewById.
     */
    private val binding: FragmentMainBinding by FragmentBindingDelegate(FragmentMainBinding::class.java, this)

    /**
     * The ViewModel is scoped to this fragment. initData calls its init(this) before observeData
     * subscribes to trafficFlow.
     */
    private val viewModel: MainFragmentViewModel by viewModels()

    //首页邮箱验证提示是否关闭
    private var closeEmail: Boolean = false

    /**
     * Created on the first avatar tap and added into flAccount. It stays added afterwards, so
     * later taps only make flContainer visible again.
     */
    private var accountFragment: PopAccountFragment? = null

    /**
     * Each tab's child fragment is null until first needed. Once created it is kept, so switching
     * tabs hides and shows the instance instead of recreating it. The recent one is created
     * eagerly in initData.
     */
    private var recentFilesFragment: RecentFileFragment? = null

    private var filesFragment: FilesFragment? = null

    private var shareFragment: ShareFragment? = null

    private var collectFragment: FileCollectFragment? = null

    private var offlineFragment : OfflineFileFragment? = null

    private var recycleBinFragment: FileRecycleBinFragment? = null

    /**
     * Index of the selected row in the tab list. It starts at 0, matching the recent tab built
     * with select = true. The click handlers and needBack read it.
     */
    var lastPos = 0


    override fun initListener() {
        //关闭邮箱验证提示
        binding.ivCloseEmail.setOnClickListener {
            // Setting closeEmail keeps the hint hidden for later user-info updates, because the
            // observer checks the flag before showing it.
            closeEmail = true
            binding.flEmailHint.gone()
        }
        //套餐详情界面
        binding.llNoFlow.setOnClickListener {
            // The context is null once the fragment is detached, so the activity is started only
            // while attached.
            context?.let { it.startActivity(Intent(it, TrafficFlowActivity::class.java)) }
        }
        //关闭流量提示
        binding.ivCloseFlow.setOnClickListener {
            // The flag lives on MainActivity rather than here, so the dismissal outlives this
            // fragment. loadTraffic and the trafficFlow observer both check it.
            MainActivity.closeTrafficHint = true
            binding.llNoFlow.gone()
        }

        binding.flContainer.setOnClickListener {
            // Tapping the overlay hides it, but the account fragment inside stays added.
            binding.flContainer.gone()
        }

        binding.avatarView.setOnClickListener {
            binding.flContainer.visible()

            if (accountFragment == null) {
                accountFragment = PopAccountFragment()
                // The null check above makes this add run only once per fragment instance.
                FragmentUtils.add(childFragmentManager, accountFragment!!, R.id.flAccount)
            }
        }

    }

    /**
     * Sets the tab background for the current mode once. The theme observer in initData repeats
     * the same two colours on every mode change.
     */
    override fun initView() {
        UserInfoLiveData.get().observe(this) {
            it?.let {
                // Null user info leaves the avatar as it was.
                binding.avatarView.setAvatar(it.avatar, it.nickname)
            }
        }

        if (SettingManager.isNightMode()) {
            binding.llTab.setBackgroundColor(Color.parseColor("#FF16191F"))
        } else {
            binding.llTab.setBackgroundColor(Color.parseColor("#FFF5F6FA"))
        }
    }

    override fun initData() {
        // Order matters here: init the ViewModel, build the tabs, add the default recent page into
        // the container that every tab shares, then start the observers.
        viewModel.init(this)
        initTab()

        recentFilesFragment = RecentFileFragment()
        recentFilesFragment?.let {
            FragmentUtils.add(childFragmentManager, it, com.android.read.R.id.container)
        }

        // On a theme change the tab list is rebuilt, so the pad icons pick the selector for the
        // new mode.
        ThemeModeLiveData.get().observeInFragment(this) {
            initTab()

            if (SettingManager.isNightMode()) {
                binding.llTab.setBackgroundColor(Color.parseColor("#FF16191F"))
            } else {
                binding.llTab.setBackgroundColor(Color.parseColor("#FFF5F6FA"))
            }
        }

        observeData()
    }

    private fun observeData() {
        //首页套餐流量显示
        viewModel.trafficFlow.observe(this) {
            // The banner appears only when usage strictly exceeds the limit; for example, 1025 MB
            // used against 1024 shows it, while 1024 against 1024 does not. This observer never
            // hides the banner; only the close button does.
            if (it.traffic_usage_mb > it.traffic_limit_mb && !MainActivity.closeTrafficHint) {
                //表示流量已用完
                binding.llNoFlow.visible()
            }
        }

        //绑定邮箱功能
        UserInfoLiveData.get().observe(this) {
            //只在内部版显示邮箱验证提示功能
            if(MyApplication.channel == "internal_channel") {
                // Once the user closes the hint, further updates leave its visibility untouched.
                if (!closeEmail) {
                    // A null user or any value other than 1 falls through to showing the hint. For
                    // example, email_verified 0 shows it.
                    if (it?.email_verified == 1) {

                        binding.flEmailHint.gone()

                    } else {
                        // The text is built in two bold segments: the not-verified message in
                        // translucent black, then a blue segment whose click span opens
                        // EmailActivity.
                        binding.flEmailHint.visible()

                        //提示邮箱未验证
                        SpanUtils.with(binding.tvEmail)
                            .addText(getString(R.string.email_not_verify), 12, "#80000000").setBold()
                            .addText("立即验证", 12, R.color.mainBlue).setBold()
                            .setClickSpan(object : CustomClickableSpan(colorInt(R.color.mainBlue), false) {
                                override fun onClick(widget: View) {
                                    context?.let { context -> context.startActivity(Intent(context, EmailActivity::class.java)) }
                                }
                            })
                            .create()
                    }
                }

            }else{
                // On any other channel the hint is always hidden, whatever the user's email state.
                binding.flEmailHint.gone()
            }
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()

        // Traffic is refreshed on every resume, so the banner can appear after the user returns
        // from another screen.
        loadTraffic()

    }

    private fun loadTraffic() {
        // Once the hint has been dismissed, no request is made, because the banner would not be
        // shown anyway.
        if (!MainActivity.closeTrafficHint) {
            viewModel.getTrafficFlow_2()
        }
    }

    fun needBack(): Boolean {
        // Index 1 is the files tab in both tab layouts, so the result comes from filesFragment
        // only while that tab is selected. Otherwise the result is false.
        if (lastPos == 1) {
            return filesFragment?.needBack() == true
        }

        return false
    }

    /**
     * The layout is chosen from pad plus landscape. The pad rows show icons, while the other rows
     * show text with an indicator view. The two lists put COLLECT and OFFLINE at swapped positions
     * (3 and 4).
     */
    private fun initTab() {
        if (CommonUtils.isPad() && CommonUtils.isScreenLandscape(context)) {
            // In the pad layout the avatar gets a 40 top margin; the other branch uses 20.
            CommonUtils.setMargin(binding.avatarView, 0,40,0,0)
            //平板设备横屏显示
            val list = arrayListOf<TabItem>()
            // Only the first item starts selected, which matches lastPos 0 and the recent page
            // added in initData.
            list.add(TabItem(
                getString(R.string.home_tab_recent),
                if (SettingManager.isNightMode()) R.drawable.recent_icon_selector else R.drawable.recent_icon_selector_white,
                TabFunction.RECENT,
                true))

            list.add(TabItem(
                getString(R.string.home_tab_files),
                if (SettingManager.isNightMode()) R.drawable.files_icon_selector else R.drawable.files_icon_selector_white,
                TabFunction.FILES))

            list.add(TabItem(
                getString(R.string.home_tab_share),
                if (SettingManager.isNightMode()) R.drawable.share_icon_selector else R.drawable.share_icon_selector_white,
                TabFunction.SHARE
            ))

            list.add(TabItem(
                getString(R.string.home_tab_offline),
                if (SettingManager.isNightMode()) R.drawable.offline_icon_selector else R.drawable.offline_icon_selector_white,
                TabFunction.OFFLINE
            ))

            list.add(TabItem(
                getString(R.string.function_starred),
                if (SettingManager.isNightMode()) R.drawable.collect_icon_selector else R.drawable.collect_icon_selector_white,
                TabFunction.COLLECT
            ))

            list.add(TabItem(
                getString(R.string.function_recycle_bin),
                if (SettingManager.isNightMode()) R.drawable.recycler_icon_selector else R.drawable.recycler_icon_selector_white,
                TabFunction.RECYCLER
            ))

            binding.recyclerView.linear(1).setup(R.layout.adapter_function_pad, list) {
                onBind { holder, item ->
                    holder.getView<ImageView>(com.topspeed.febbox.R.id.imageView).setImageResource(item.resId)
                    holder.setText(R.id.textView, item.name)
                    holder.getView<LinearLayout>(com.topspeed.febbox.R.id.linearLayout).isSelected = item.select
                }

                // The click handler lives in the adapter scope, so getItem and notifyItemChanged
                // act on this list.
                onItemClick { position, view ->
                    val item = getItem(position)
                    // Tapping the selected tab again does nothing, which avoids re-hiding and
                    // re-showing the same fragment.
                    if (position == lastPos) {
                        return@onItemClick
                    }
                    // Worked example: lastPos 0 and a tap on 2. Item 2 becomes selected and item 0
                    // is cleared, both rows rebind, lastPos becomes 2, and SHARE is dispatched.
                    item.select = true
                    getItem(lastPos).select = false

                    notifyItemChanged(position)
                    notifyItemChanged(lastPos)
                    lastPos = position

                    // Every TabItem built above sets function, so the non-null assertion holds for
                    // these lists.
                    dealItemClick(item.function!!)
                }
            }

        } else {
            CommonUtils.setMargin(binding.avatarView, 0,20,0,0)
            //非平板横屏时显示
            val list = arrayListOf<TabItem>()
            // No icon is passed here; the phone rows show only text and an indicator.
            list.add(TabItem(getString(R.string.home_tab_recent), function = TabFunction.RECENT, select = true))
            list.add(TabItem(getString(R.string.home_tab_files), function = TabFunction.FILES))
            list.add(TabItem(getString(R.string.home_tab_share), function = TabFunction.SHARE))
            list.add(TabItem(getString(R.string.function_starred), function = TabFunction.COLLECT))
            list.add(TabItem(getString(R.string.home_tab_offline), function = TabFunction.OFFLINE))
            list.add(TabItem(getString(R.string.function_recycle_bin), function = TabFunction.RECYCLER))

            binding.recyclerView.linear(1).setup(R.layout.adapter_function_ori, list) {
                onBind { holder, item ->
                    holder.setText(R.id.textView, item.name)
                    holder.getView<LinearLayout>(com.topspeed.febbox.R.id.linearLayout).isSelected = item.select
                    val view = holder.getView<View>(R.id.view)
                    if(item.select){
                        view.visible()
                    }else{
                        // Invisible rather than gone keeps the indicator's space, so the row does
                        // not shift when its selection changes.
                        view.invisible()
                    }
                }

                onItemClick { position, view ->
                    val item = getItem(position)
                    if (position == lastPos) {
                        return@onItemClick
                    }
                    item.select = true
                    // Both branches share this logic, so lastPos must index the currently
                    // displayed list.
                    getItem(lastPos).select = false

                    notifyItemChanged(position)
                    notifyItemChanged(lastPos)
                    lastPos = position

                    dealItemClick(item.function!!)
                }
            }
        }
    }


    /**
     * Public entry point for switching pages. Each branch adds its fragment on first use and shows
     * the existing one afterwards; hideAllFragment runs first, so only the target stays visible.
     */
    fun dealItemClick(type: TabFunction) {
        hideAllFragment()
        when (type) {
            TabFunction.RECENT -> {
                if (recentFilesFragment == null) {
                    recentFilesFragment = RecentFileFragment()
                    FragmentUtils.add(childFragmentManager, recentFilesFragment!!, com.android.read.R.id.container)
                } else {
                    FragmentUtils.show(recentFilesFragment!!)
                }
            }
            TabFunction.FILES -> {
                if(filesFragment == null){
                    // Describes the root folder: fid, parent_id, fid_org and from_uid are "0", it
                    // is a directory, and it is titled with the app name.
                    val file = FilePreviewModel().apply {
                        this.fid = "0"
                        this.parent_id = "0"
                        this.file_name = getString(R.string.app_name)
                        this.fid_org = "0"
                        this.is_dir = 1
                        this.from_uid = "0"
                        // uid is null when no user info is stored, because of the safe call.
                        this.uid = UserDataHelper.getInstance().getUserInfo()?.uid_org
                    }
                    filesFragment = FilesFragment.newInstance(file, 0,true)
                    FragmentUtils.add(childFragmentManager, filesFragment!!, com.android.read.R.id.container)
                }else{
                    FragmentUtils.show(filesFragment!!)
                }
            }
            TabFunction.SHARE -> {
                if (shareFragment == null) {
                    shareFragment = ShareFragment()
                    FragmentUtils.add(childFragmentManager, shareFragment!!, com.android.read.R.id.container)
                } else {
                    FragmentUtils.show(shareFragment!!)
                }
            }
            TabFunction.COLLECT -> {
                if (collectFragment == null) {
                    collectFragment = FileCollectFragment.newInstance()
                    FragmentUtils.add(childFragmentManager, collectFragment!!, com.android.read.R.id.container)
                } else {
                    FragmentUtils.show(collectFragment!!)
                }
            }
            TabFunction.RECYCLER -> {
                if (recycleBinFragment == null) {
                    recycleBinFragment = FileRecycleBinFragment.newInstance(true)
                    FragmentUtils.add(childFragmentManager, recycleBinFragment!!, com.android.read.R.id.container)
                } else {
                    FragmentUtils.show(recycleBinFragment!!)
                }
            }
            TabFunction.OFFLINE -> {
                if (offlineFragment == null) {
                    offlineFragment = OfflineFileFragment.newInstance()
                    FragmentUtils.add(childFragmentManager, offlineFragment!!, com.android.read.R.id.container)
                } else {
                    FragmentUtils.show(offlineFragment!!)
                }
            }
            else -> {

            }
        }
    }


    /**
     * Every tab fragment created so far is hidden, and null fields are skipped. This has to run
     * before each add or show, or the pages would overlap in the shared container.
     */
    private fun hideAllFragment() {
        offlineFragment?.let { FragmentUtils.hide(it) }
        recentFilesFragment?.let { FragmentUtils.hide(it) }
        filesFragment?.let { FragmentUtils.hide(it) }
        shareFragment?.let { FragmentUtils.hide(it) }
        collectFragment?.let { FragmentUtils.hide(it) }
        recycleBinFragment?.let { FragmentUtils.hide(it) }
    }
}
