/*
 * Inflates the dialog_file_select layout through data binding and returns its root as the dialog's
 * view. The initView, initData and initListener hooks do nothing here.
 */
package com.soltetec.diskpanda.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogFileSelectBinding

class FileSelectDialog:BaseBindingBottomDialogFragment() {

    private lateinit var binding: DialogFileSelectBinding

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The false argument leaves the root unattached, because the fragment adds the returned
        // view itself. The lateinit binding is assigned here, so reading it before onCreateView
        // throws.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_file_select, container, false)
        return binding.root
    }
}
