/*
 * A bottom-sheet dialog that shows an IP address, the location found for it and a GPS location,
 * and closes when Done is tapped. newInstance stores the three strings before the dialog is shown.
 * initView and initListener read the lateinit binding, so they only work after onCreateView has
 * assigned it.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogIpLocationBinding
import com.soltetec.diskpanda.utils.arg

class IpLocationDialog : BaseBindingBottomDialogFragment() {
    private var ip by arg<String>()
    private var ipLocation by arg<String>()
    private var gpsLocation by arg<String>()
    private lateinit var binding: DialogIpLocationBinding

    companion object {
        fun newInstance(ip: String?, ipLocation: String?, gpsLocation: String?): IpLocationDialog {
            val fragment = IpLocationDialog()
            // Null inputs are stored as empty strings, so initView never sets null text on the
            // views.
            fragment.ip = ip ?: ""
            fragment.ipLocation = ipLocation ?: ""
            fragment.gpsLocation = gpsLocation ?: ""
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field because initView and initListener use it after inflation.
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_ip_location, container, false)
        return binding.root
    }

    override fun initView() {
        binding.tvIp.text = ip
        binding.tvLocation.text = ipLocation
        binding.tvGpsLocation.text = gpsLocation
    }

    override fun initData() {
    }

    override fun initListener() {
        binding.tvDone.setOnClickListener {
            dismiss()
        }
    }
}
