/*
 * Bottom sheet that inflates its layout itself and loads its data straight away on each new view,
 * not only on retry. It resizes the sheet on every start. EventBus registration is opt-in and
 * lasts from onStart to onDestroy. The LoadView calls forward to one FragmentLoadView, which
 * reruns loadData on retry and is released with the view.
 */
package com.soltetec.diskpanda.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.LoadView
import org.greenrobot.eventbus.EventBus

/**
 * Bottom sheet that inflates bindLayout and finds its views itself. Once the view exists, initData,
 * initView, initListener and loadData run in that order. needExpand opens the sheet fully
 * expanded; needFullScreen also makes it as tall as the screen.
 */
abstract class BaseSimpleBottomSheetDialogFragment : BottomSheetDialogFragment(), LoadView {

    private val loadView = FragmentLoadView(this) { loadData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        initListener()
        // Runs on each new view, so a sheet whose view is rebuilt loads again.
        loadData()
    }

    override fun onStart() {
        super.onStart()
        // The isRegistered check stops a second register on each restart, which EventBus would
        // reject.
        if (enableEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (dialog as? BottomSheetDialog)?.let {
            // Sized after super.onStart has shown the dialog, and sized again on every start.
            sizeBottomSheet(it, view, needExpand(), needFullScreen())
        }
    }

    @LayoutRes
    protected abstract fun bindLayout(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun loadData()

    protected open fun needExpand(): Boolean = false

    protected open fun needFullScreen(): Boolean = false

    protected open fun enableEventBus(): Boolean = false

    override fun showLoadingView() = loadView.showLoadingView()

    override fun hideLoadingView() = loadView.hideLoadingView()

    override fun showLoadingPage() = loadView.showLoadingPage()

    override fun hideLoadingPage() = loadView.hideLoadingPage()

    override fun showErrorPage() = loadView.showErrorPage()

    override fun onDestroyView() {
        loadView.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters whenever registered, not only while enableEventBus returns true.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
