/*
 * Base for panels docked to the side. onCreate raises a static count and publishes it, and
 * onDestroy lowers it, never below zero, and publishes again. onDismiss posts true on a close
 * LiveData. The width is worked out in onStart from the current display metrics and orientation,
 * so it is computed again each time the panel starts. Subclasses supply only a layout id.
 */
package com.bradetro.videoplayer.fragment

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bradetro.videoplayer.livedata.DialogCountLiveData
import com.bradetro.videoplayer.livedata.RightDialogCloseLiveData

/**
 * Side panel of the player: a dialog docked to the right edge, full height, about half the width
 * in landscape and the whole width in portrait. Open panels are counted in DialogCountLiveData,
 * and closing one is announced on RightDialogCloseLiveData, so the player screen can restore its
 * full-screen mode.
 */
abstract class BaseRightDialogFragment : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // The count rises in onCreate and falls in onDestroy, so a panel recreated after a
        // configuration change is removed and added again and the count stays balanced.
        openCount++
        DialogCountLiveData.get().value = openCount
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // With no dialog window there is nothing to size.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(0, 0, 0, 0)
        val metrics = resources.displayMetrics
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Example: a screen 1920 px wide at density 3 gives max(864, 960) = 960 px; at density 2
        // it gives max(864, 640) = 864. The cap keeps the width within the screen.
        val width = if (landscape) {
            // At least 320dp, so the lists stay readable on small screens.
            maxOf(metrics.widthPixels * 9 / 20, (320 * metrics.density).toInt())
                .coerceAtMost(metrics.widthPixels)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT)
        // Gravity.END docks the panel to the right in left-to-right layouts and to the left in
        // right-to-left ones.
        window.setGravity(Gravity.END)
    }

    /**
     * Shows the panel even after the host saved its state, when a plain show() would throw.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        manager.beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Posted on every dismissal, whether through the buttons, dismiss() or cancelling;
        // observers only ever receive true.
        RightDialogCloseLiveData.get().value = true
    }

    override fun onDestroy() {
        super.onDestroy()
        openCount = (openCount - 1).coerceAtLeast(0)
        DialogCountLiveData.get().value = openCount
    }

    /**
     * Static, so the count is shared by all subclasses in the process and goes back to zero only
     * when the process restarts.
     */
    companion object {
        /**
         * Side panels open right now, across all player screens.
         */
        private var openCount = 0
    }
}
