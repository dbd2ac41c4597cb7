/*
 * Drives the settings screen: it reads stored preferences through SettingManager and SPStaticUtils
 * to fill the labels and the mobile-data switch, and writes back what the user picks in
 * bottom-list dialogs or toggles. Cache size and cache clearing go through SettingViewModel, which
 * is bound to the layout and given this activity as its loading view. Two LiveData sources keep
 * the screen current: one reformats the download rule whenever it changes, the other redraws
 * nickname and plan badge from the user info. Choosing a language restarts MainActivity in a fresh
 * task so every screen picks up the new locale.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivitySettingBinding
import com.soltetec.diskpanda.livedata.DownloadRuleChangedLiveData
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.LanguageUtil
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.gone
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.view.activity.DownloadRuleSettingActivity
import com.soltetec.diskpanda.view.activity.MainActivity
import com.soltetec.diskpanda.view.dialog.BottomListDialog
import com.soltetec.diskpanda.view.dialog.TestSpeedDialogFragment
import java.util.Locale

class SettingActivity : BaseBindingActivity() {
    private val binding by ActivityDataBindingDelegate(ActivitySettingBinding::class.java, this)
    private val viewModel by viewModels<SettingViewModel>()
    /**
     * Built in initData from default sign-in options; null until then.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null

    override fun initView() {
        // Restores the switch from the same key the sbMobileData change listener writes,
        // defaulting to off when nothing is stored.
        binding.sbMobileData.isChecked =
            SPStaticUtils.getBoolean("limit_mobile_data", false)
    }

    override fun initData() {
        binding.vm = viewModel
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // The loading view is handed over before calcCacheSize, so the view model already has it
        // when cache work begins.
        viewModel.setLoadingView(this)
        viewModel.calcCacheSize()
        DownloadRuleChangedLiveData.get().observeInActivity(this) { rule ->
            val sb = StringBuilder()
            // Turns the stored comma list into an arrow chain, e.g. "a,b,c" becomes "a>b>c>" and
            // the trailing ">" is then dropped to give "a>b>c".
            for (s in rule.split(",")) {
                sb.append(s).append(">")
            }
            // split always yields at least one piece, so the builder holds at least one ">" and
            // this deletion never runs on an empty builder; an empty rule ends up as an empty
            // label.
            sb.deleteCharAt(sb.length - 1)
            binding.tvDownloadRule.text = sb.toString()
        }

        // Same formatting as the observer above, applied once to the rule stored now so the label
        // is filled before any change arrives.
        val rule = SettingManager.getDownloadRule()
        val sb = StringBuilder()
        for (s in rule.split(",")) {
            sb.append(s).append(">")
        }
        sb.deleteCharAt(sb.length - 1)
        binding.tvDownloadRule.text = sb.toString()
        binding.tvFileSort.text = SettingManager.getSortMode()

        UserInfoLiveData.get().observe(this, Observer {
            // A null user info leaves nickname and badge as they were.
            if (it != null) {
                binding.tvNickname.text = it.username
                // Badge choice: is_vip 1 with family 1 shows the family icon, is_vip 1 otherwise
                // the VIP icon, and any other is_vip the free icon.
                if (it.is_vip == 1) {
                    if (it.family == 1) {
                        binding.ivVip.setImageResource(R.mipmap.ic_package_family)
                    } else {
                        binding.ivVip.setImageResource(R.mipmap.ic_package_vip)
                    }
                } else {
                    binding.ivVip.setImageResource(R.mipmap.ic_package_free)
                }
            }
        })
    }

    override fun initListener() {
        binding.flLanguage.setOnClickListener {
            val dialog = BottomListDialog.Builder(this)
                .setData(arrayOf(getString(R.string.english), getString(R.string.chinese)))
                .setItemClickListener(object : BottomListDialog.ItemClickListener {
                    override fun onItemClick(position: Int, text: Any) {
                        when (position) {
                            0 -> {
                                CommonUtils.switchLanguage(Locale.ENGLISH)
                                SettingManager.saveLanguage("english")
                            }
                            1 -> {
                                CommonUtils.switchLanguage(Locale.SIMPLIFIED_CHINESE)
                                SettingManager.saveLanguage("chinese")
                            }
                        }
                        // Below API 24 the locale is also applied to the application context,
                        // reading back the language just saved; "chinese" maps to Locale.CHINESE
                        // here.
                        if (Build.VERSION.SDK_INT < 24) {
                            val locale =
                                if (SettingManager.getLanguage() == "english") Locale.ENGLISH else Locale.CHINESE
                            LanguageUtil.attachBaseContext(MyApplication.getContext(), locale)
                        }
                        // Clearing the task and starting MainActivity anew rebuilds the back
                        // stack, so screens already open don't keep the old language; this
                        // activity then finishes.
                        val intent = Intent(this@SettingActivity, MainActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK;
                        startActivity(intent)
                        finish()
                    }
                }).create()
            dialog.show()
        }

        binding.clInfo.setOnClickListener {
            startActivity(Intent(this, UserInfoActivity::class.java))
        }

        binding.llFileSort.setOnClickListener {
            val mode = SettingManager.getSortMode()

            val data = arrayListOf(
                Pair("Global", "Apply sort criteria to all folders"),
                Pair("Independent", "Each folder can be set with different sort criteria"),
            )
            val adapter = object :
                BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
                    R.layout.adapter_choose_sort_mode,
                    data
                ) {
                override fun convert(holder: BaseViewHolder, item: Pair<String, String>) {
                    holder.setText(R.id.tvName, item.first)
                    holder.setText(R.id.tvDesc, item.second)
                    val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
                    // Only the row whose name equals the stored sort mode shows the tick; the mode
                    // is read once, when the dialog opens.
                    if (mode == item.first) {
                        ivSelect.visible()
                    } else {
                        ivSelect.gone()
                    }
                }
            }
            val dialog = BottomListDialog.Builder(this)
                .setAdapter(adapter)
                .setItemClickListener(object : BottomListDialog.ItemClickListener {
                    override fun onItemClick(position: Int, text: Any) {
                        // The clicked item is cast back to one of the adapter's pairs; its first
                        // part is the mode name that is both saved and shown.
                        val pair = text as Pair<String, String>
                        SettingManager.saveSortMode(pair.first)
                        binding.tvFileSort.text = pair.first
                    }
                }).create()
            dialog.show()
        }

        binding.llDownloadRule.setOnClickListener {
            startActivity(Intent(this, DownloadRuleSettingActivity::class.java))
        }

        binding.toolBar.tvTitle.text = getString(R.string.title_settings)

        binding.flTestSpeed.setOnClickListener {
            val dialog = TestSpeedDialogFragment()
            dialog.show(supportFragmentManager, TestSpeedDialogFragment::class.java.simpleName)
        }

        // Each toggle is persisted at once under the key initView reads.
        binding.sbMobileData.setOnCheckedChangeListener { view, isChecked ->
            SPStaticUtils.put("limit_mobile_data", isChecked)
        }

        binding.clClear.setOnClickListener {
            viewModel.clearCache()
        }

        binding.flAddTicket.setOnClickListener {
            // Both web links append the auth string from CommonUtils.getComAuthData to the app URL
            // and open the result in a browser.
            val url = MyApplication.appUrl + "/ticket/type?auth=" + CommonUtils.getComAuthData()
            CommonUtils.startBrowser(this, url)
        }

        binding.flMyTickets.setOnClickListener {
            val url = MyApplication.appUrl + "/ticket?auth=" + CommonUtils.getComAuthData()
            CommonUtils.startBrowser(this, url)
        }

        binding.flAbout.setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes this a no-op.
            context?.apply {
                val intent = Intent(this, SettingActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
