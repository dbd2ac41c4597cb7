/*
 * Click listeners for BaseQuickAdapter lists that ignore repeat clicks during a cooldown window.
 * Each listener accepts a click, disables itself and posts a Runnable on the clicked view to
 * re-enable itself after the delay. Only that accepted click reaches the subclass's abstract
 * callback.
 */
package com.soltetec.diskpanda.utils

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

object ClickUtils {

    abstract class OnDebouncedItemClickListener(private val delay: Long = 1000) :
        OnItemClickListener {

        /**
         * One flag serves the whole adapter, so a click on any row blocks every row until the
         * delay passes.
         */
        private var enable = true

        private val enableAgain = Runnable { enable = true }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (enable) {
                enable = false
                view.postDelayed(enableAgain, delay)
                onDebouncedItemClickListener(adapter, view, position)
            }
        }

        abstract fun onDebouncedItemClickListener(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        )

    }

    abstract class OnDebouncedItemChildClickListener : OnItemChildClickListener {
        private var enable = true

        private val enableAgain = Runnable { enable = true }

        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (enable) {
                enable = false
                // The window is fixed at 1000 ms, unlike the configurable item listener, and the
                // adapter is not forwarded to the callback.
                view.postDelayed(enableAgain, 1000L)
                onDebouncedItemChildClickListener(view, position)
            }
        }

        abstract fun onDebouncedItemChildClickListener(view: View, position: Int)

    }

}
