/*
 * Gives binding-based bottom sheets a transparent dialog style, a fixed init order on each new
 * view and sizing redone on every start. All LoadView calls forward to one FragmentLoadView, which
 * reruns loadData on retry and is released in onDestroyView before the view is torn down. There is
 * no EventBus handling here.
 */
package com.soltetec.diskpanda.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.listener.LoadView

/**
 * Bottom sheet whose subclass inflates its own binding in onCreateView. Once the view exists,
 * initView, initData and initListener run in that order. needFullscreen makes the sheet as tall
 * as the screen and opens it expanded; dialogHeight above 0 fixes its height in pixels. loadData
 * runs when the error page is tapped.
 */
abstract class BaseBindingBottomDialogFragment : BottomSheetDialogFragment(), LoadView {

    private val loadView = FragmentLoadView(this) { loadData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only if called before onCreateDialog builds the dialog, so it is
        // done here.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransparentDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let {
            // Runs after super.onStart has shown the dialog and again on every start. false goes
            // where the simple sheet passes needExpand, so here only needFullscreen expands the
            // sheet.
            sizeBottomSheet(it, view, false, needFullscreen(), dialogHeight())
        }
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    protected open fun loadData() {}

    protected open fun needFullscreen(): Boolean = false

    /** 0 leaves the sheet as tall as its content. */
    protected open fun dialogHeight(): Int = 0

    override fun showLoadingView() = loadView.showLoadingView()

    override fun hideLoadingView() = loadView.hideLoadingView()

    override fun showLoadingPage() = loadView.showLoadingPage()

    override fun hideLoadingPage() = loadView.hideLoadingPage()

    override fun showErrorPage() = loadView.showErrorPage()

    override fun onDestroyView() {
        // Released before super so the loading views are dropped while the fragment's view still
        // exists.
        loadView.release()
        super.onDestroyView()
    }
}
