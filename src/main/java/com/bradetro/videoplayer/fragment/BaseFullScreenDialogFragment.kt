/*
 * Base for player dialogs that fill the window. A subclass supplies a layout id, onCreate drops
 * the title bar and onCreateView inflates the layout. In onStart, once the dialog window exists,
 * it clears the window background and padding and stretches the window to match its parent in both
 * directions.
 */
package com.bradetro.videoplayer.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dialog of the player that covers the whole window with getLayoutId's layout; the layout paints
 * its own background.
 */
abstract class BaseFullScreenDialogFragment : DialogFragment() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme for this style.
        setStyle(STYLE_NO_TITLE, 0)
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
        // The window exists only once the dialog has been created, so sizing happens in onStart
        // and is skipped when there is no dialog.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Without this, the decor view's own padding would leave a margin around the content.
            it.decorView.setPadding(0, 0, 0, 0)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Shows the dialog even after the host saved its state, when a plain show() would throw.
     */
    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // The fragment is added with a tag so it can be found in the manager later.
        manager.beginTransaction()
            .add(this, tag)
            .commitAllowingStateLoss()
    }
}
