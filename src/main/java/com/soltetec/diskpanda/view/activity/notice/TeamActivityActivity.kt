/*
 * Shows the team activity screen by adding ShareFileUpdateFragment to the flContainer frame and
 * setting the toolbar title to "Team Activity". It binds ActivityNotificationsBinding, the same
 * layout NotificationsActivity uses, so the two screens differ only in the fragment they add and
 * the title text. The nested FileActivityListFragment is a BaseListFragment over ShareFileUpdate
 * items. It turns on the multi-type adapter and registers three item layouts, keyed by type. Its
 * data source is an RxJava Observable that completes without emitting any item.
 */
package com.soltetec.diskpanda.view.activity.notice

import android.os.Bundle
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.base.BaseListFragment
import com.soltetec.diskpanda.databinding.ActivityNotificationsBinding
import com.soltetec.diskpanda.model.ShareFileUpdate
import com.soltetec.diskpanda.model.ShareFileUpdateResponse
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.view.fragment.notice.ShareFileUpdateFragment
import io.reactivex.Observable

/**
 * 团队动态 展示分享文件的更新
 */
class TeamActivityActivity:BaseBindingActivity() {
    /**
     * This screen shares its binding class with NotificationsActivity, so it depends on that
     * layout providing both toolbar and flContainer.
     */
    private val binding by ActivityDataBindingDelegate(ActivityNotificationsBinding::class.java,this)
    override fun initData() {
        FragmentUtils.add(supportFragmentManager,ShareFileUpdateFragment(),com.topspeed.febbox.R.id.flContainer)
    }

    override fun initView() {
        binding.toolbar.tvTitle.text="Team Activity"
    }

    override fun initListener() {

    }
    /**
     * 单个文件下面的列表 展示的是文件的升级情况
     */
    class FileActivityListFragment: BaseListFragment<ShareFileUpdate, ShareFileUpdateResponse>() {
        override fun getBundle(arguments: Bundle?) {

        }

        /**
         * Each integer key maps to one row layout, and the delegate picks the layout for a
         * ShareFileUpdate by the type key that item gives.
         */
        override fun registerItemType(multiTypeDelegate: BaseMultiTypeDelegate<ShareFileUpdate>) {
            multiTypeDelegate.addItemType(1,com.soltetec.diskpanda.R.layout.adapter_activity_file_item)
            multiTypeDelegate.addItemType(2,com.soltetec.diskpanda.R.layout.adapter_activity_image_item)
            multiTypeDelegate.addItemType(3,com.soltetec.diskpanda.R.layout.adapter_activity_comment_like_item)
        }

        override fun getServiceData(): Observable<String> {
            return Observable.empty()
        }

        /**
         * Set to true to match the three item types registered in registerItemType.
         */
        override fun enableMultiAdapter(): Boolean =true

        override fun initHolder(helper: BaseViewHolder, item: ShareFileUpdate) {

        }

        override fun isNeedTest(): Boolean =true

        override fun test() {

        }

        override fun initItemLayout(): Int =-1

    }
}
