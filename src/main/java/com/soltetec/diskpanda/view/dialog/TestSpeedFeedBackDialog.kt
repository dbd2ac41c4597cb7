/*
 * Shows a bottom sheet with a text field for speed-test feedback and raises the soft keyboard on
 * it shortly after setup. Tapping Send passes the typed text to the listener registered through
 * setListener and then closes the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogTestSpeedFeedBackBinding
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.KeyboardUtils

class TestSpeedFeedBackDialog : BaseBindingBottomDialogFragment() {
    private lateinit var binding: DialogTestSpeedFeedBackBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_test_speed_feed_back,
            container,
            false
        )
        return binding.root
    }

    override fun initView() {
        // Focus and the keyboard request are posted with a 200 ms delay instead of running
        // directly inside initView.
        binding.editText.postDelayed({
            binding.editText.requestFocus()
            KeyboardUtils.showSoftInput(binding.editText)
        }, 200)
    }

    /**
     * This stays null until setListener is called. With no listener, Send still dismisses but the
     * text goes nowhere.
     */
    private var listener: DialogAction.EditActionListener? = null
    fun setListener(listener: DialogAction.EditActionListener) {
        this.listener = listener
    }

    override fun initListener() {
        binding.tvSend.setOnClickListener {
            val send = binding.editText.text.toString()
            // Only a truly empty string is ignored, and the dialog stays open. Whitespace-only
            // text is still sent.
            if (send.isEmpty()) {
                return@setOnClickListener
            }
            // The listener gets the text before dismiss runs.
            this@TestSpeedFeedBackDialog.listener?.onClick(send)
            dismiss()
        }
    }

    override fun initData() {

    }
}
