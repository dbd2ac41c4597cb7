/*
 * Adds, shows, hides and removes fragments, each change in its own transaction that is committed
 * and then run at once through runPending. add works on a manager the caller passes. show and hide
 * look up the manager the fragment is attached to, so they only act on a fragment that has already
 * been added. removeAll clears a whole manager in a single transaction.
 */
package com.soltetec.diskpanda.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment transactions, committed allowing state loss (the screens change fragments from
 * callbacks that may come after onSaveInstanceState) and run at once when the manager is not busy
 * with other transactions, so a fragment just added can be shown or hidden right away.
 */
object FragmentUtils {

    /** Adds fragment into the container view (tagged with its class name). */
    fun add(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        add(fragmentManager, fragment, fragment.javaClass.name, containerId)
    }

    fun add(fragmentManager: FragmentManager, fragment: Fragment, tag: String, containerId: Int) {
        // A fragment that is already added is left as it is, so calling add again for the same
        // fragment does nothing.
        if (fragment.isAdded) return
        fragmentManager.beginTransaction()
            .add(containerId, fragment, tag)
            .commitAllowingStateLoss()
        runPending(fragmentManager)
    }

    fun show(fragment: Fragment) {
        // A fragment that was never added, or was removed, has no manager, so the call does
        // nothing.
        val manager = fragment.parentFragmentManagerOrNull() ?: return
        manager.beginTransaction().show(fragment).commitAllowingStateLoss()
        runPending(manager)
    }

    fun hide(fragment: Fragment) {
        val manager = fragment.parentFragmentManagerOrNull() ?: return
        manager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        runPending(manager)
    }

    /** Removes every fragment the manager holds. */
    fun removeAll(fragmentManager: FragmentManager) {
        // The list is read once and every fragment in it is removed in one transaction, so they
        // all go together.
        val fragments = fragmentManager.fragments
        if (fragments.isEmpty()) return
        val transaction = fragmentManager.beginTransaction()
        fragments.forEach { transaction.remove(it) }
        transaction.commitAllowingStateLoss()
        runPending(fragmentManager)
    }

    /** While the manager runs other transactions, ours stay queued and run after them. */
    private fun runPending(fragmentManager: FragmentManager) {
        // A destroyed manager cannot run transactions, so nothing is forced on it.
        if (fragmentManager.isDestroyed) return
        try {
            fragmentManager.executePendingTransactions()
        } catch (e: IllegalStateException) {
            // already executing transactions: the queued ones run when it is done
        }
    }

    private fun Fragment.parentFragmentManagerOrNull(): FragmentManager? {
        // parentFragmentManager throws for a fragment that has no manager, which is why isAdded is
        // checked first.
        return if (isAdded) parentFragmentManager else null
    }
}
