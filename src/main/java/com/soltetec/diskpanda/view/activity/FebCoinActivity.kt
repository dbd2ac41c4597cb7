/*
 * Shows the user's coin balance above an embedded coin history list, and offers the full history
 * and a charge dialog. The balance is first set from cached user info and then kept current by
 * UserInfoLiveData. The history list is placed in flContainer during initData. A CoinPayEvent
 * received on the main thread then refreshes that list.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Intent
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityFebCoinBinding
import com.soltetec.diskpanda.event.CoinPayEvent
import com.soltetec.diskpanda.livedata.UserInfoLiveData
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.view.dialog.FebCoinPayDialog
import com.topspeed.febbox.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FebCoinActivity:BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate<ActivityFebCoinBinding>(ActivityFebCoinBinding::class.java, this)
    /**
     * Assigned only in initData, and paySuccess depends on that, because reading a lateinit before
     * assignment throws.
     */
    private lateinit var fragment:CoinHistoryActivity.CoinHistoryListFragment
    override fun initListener() {
        binding.tvAll.setOnClickListener {
            startActivity(Intent(this, CoinHistoryActivity::class.java))
        }
        binding.tvCharge.setOnClickListener {
            val dialog=FebCoinPayDialog()
            dialog.show(supportFragmentManager,FebCoinPayDialog::class.java.simpleName)
        }
    }

    /**
     * MAIN delivery means startRefresh runs on the UI thread even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun paySuccess(event:CoinPayEvent){
        fragment.startRefresh()
    }

    override fun initData() {
        // A list restored into the container is reused; otherwise a new one is added.
        fragment= supportFragmentManager.findFragmentById(R.id.flContainer) as? CoinHistoryActivity.CoinHistoryListFragment
            ?: CoinHistoryActivity.CoinHistoryListFragment.newInstance(false).also {
                FragmentUtils.add(supportFragmentManager,it,R.id.flContainer)
            }
        // The observer is tied to this activity's lifecycle and skips null emissions, so the last
        // known balance stays shown.
        UserInfoLiveData.get().observe(this){
            it?.run {
                binding.tvCoin.text= this.amount.toString()
            }
        }
    }

    override fun initView() {
        binding.titleBar.tvTitle.text="FebCoins"
        // Gives an initial value from cached user info until the LiveData observer sets it.
        binding.tvCoin.text=UserDataHelper.getInstance().getUserInfo()?.amount.toString()
    }

    override fun enableEventBus(): Boolean {
        return true
    }
}
