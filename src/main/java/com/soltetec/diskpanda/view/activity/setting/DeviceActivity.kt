/*
 * Loads the signed-in devices into a RecyclerView and lets the user sign out any device except
 * this one. initData builds the adapter and starts the first load. initListener then attaches the
 * tap handler, so it must run after initData, because the lateinit adapter throws if it is read
 * earlier. Both network calls drive loading states from their subscribe, error and success
 * callbacks. A successful sign-out removes only that row locally instead of loading the list
 * again.
 */
package com.soltetec.diskpanda.view.activity.setting

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityDeviceBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.model.DeviceItem
import com.soltetec.diskpanda.utils.DeviceUtils
import com.soltetec.diskpanda.utils.Modules
import com.soltetec.diskpanda.utils.TimeUtils
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.dialog.MsgHintDialog

/**
 * The devices signed in to the account (module device_list). This device is marked; tapping
 * another one offers to sign it out (module device_quit with its open_udid), after which it
 * leaves the list.
 */
class DeviceActivity : BaseBindingActivity() {

    private val binding by ActivityDataBindingDelegate(ActivityDeviceBinding::class.java, this)

    private lateinit var adapter: BaseQuickAdapter<DeviceItem, BaseViewHolder>

    /**
     * Read once, on first use. It is compared with each item's open_udid both to mark the current
     * device and to stop it from being signed out.
     */
    private val thisDevice: String by lazy { DeviceUtils.getAndroidID() }

    override fun initView() {
        binding.toolBar.tvTitle.text = getString(R.string.function_devices)
    }

    override fun initData() {
        adapter = object : BaseQuickAdapter<DeviceItem, BaseViewHolder>(R.layout.adapter_choose_sort_mode) {
            override fun convert(holder: BaseViewHolder, item: DeviceItem) {
                // This one flag drives both the "This device" label and the check icon, so the two
                // always agree.
                val current = item.open_udid == thisDevice
                holder.setText(R.id.tvName, item.device_name ?: item.name ?: item.device_model)
                // add_time is multiplied by 1000 before formatting, so it is treated as seconds. A
                // zero or negative value leaves the date out.
                val added = if (item.add_time > 0) TimeUtils.formatTime(item.add_time * 1000, "yyyy-MM-dd") else ""
                // Blank parts are dropped before joining, so separators never double or dangle.
                // For example, a model of "Pixel" with no date on the current device gives "Pixel
                // · This device".
                val desc = listOf(item.device_model ?: "", added, if (current) "This device" else "")
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                holder.setText(R.id.tvDesc, desc)
                // Visibility is set on both branches because rows are recycled, so a reused row
                // must not keep the icon from an earlier item.
                holder.getView<ImageView>(R.id.ivSelect).visibility = if (current) View.VISIBLE else View.GONE
            }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The first load runs only after the adapter is attached, because the success callback
        // calls adapter.setList.
        loadDevices()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Tapping this device's own row does nothing, so the current device is never offered
            // for sign-out.
            if (item.open_udid == thisDevice) return@setOnItemClickListener
            MsgHintDialog.Builder(this)
                .setTitle("Sign out this device?")
                .setContent("${item.device_name ?: item.device_model ?: "This device"} will need to sign in again.")
                .setPositiveText("Sign out")
                .setActionListener { quitDevice(item) }
                .create()
                .show()
        }
    }

    /** Tapping the error page loads the list again. */
    override fun loadData() {
        loadDevices()
    }

    private fun loadDevices() {
        // The subscribe callback shows the full loading page and success hides it and replaces the
        // whole list. An error swaps in the error page and a toast; tapping the error page comes
        // back here through loadData.
        HttpRequest.post(Modules.DEVICE_LIST).asRequest()
            .compose(RxUtils.rxTranslate2List(DeviceItem::class.java))
            .transform(this)
            .subscribeTo(onError = {
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingPage()
            }, onNext = {
                hideLoadingPage()
                adapter.setList(it)
            })
    }

    private fun quitDevice(item: DeviceItem) {
        // This uses the loading view rather than the loading page, so the list stays on screen
        // during the request. On success the tapped item is removed from the adapter, with no
        // reload.
        HttpRequest.post(Modules.DEVICE_QUIT)
            .param("open_udid", item.open_udid)
            .asRequest()
            .transformMsg(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Sign out failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                adapter.remove(item)
                ToastUtils.showShort("Signed out")
            })
    }
}
