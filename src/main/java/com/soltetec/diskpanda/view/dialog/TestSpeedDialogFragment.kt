/*
 * Two adapters from groupAdapter share one row layout and one click rule, so a pick in either list
 * updates the saved group_id and redraws both. initData reads the local IP, asks ip_info for the
 * country and loads download_group_list. The groups are split into the two lists and then measured
 * one by one; each result is written into its SpeedGroup and shown by redrawing. A report sends
 * the measured speeds together with the IP, the country and the note from the feedback dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogTestSpeedBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.listener.DialogAction
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.transform
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.view.videoplayer.model.IpInfoModel
import com.soltetec.diskpanda.view.videoplayer.model.SpeedTestFeedbackModel
import io.reactivex.Observable
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Download speed test: lists the download server groups (the ones suggested for the user's region
 * first, the others below), measures how fast each one sends its test file, and lets the user
 * pick the group every later download and play address comes from (saved as "group_id", which the
 * download and play requests send). The results can be reported with a note.
 */
class TestSpeedDialogFragment : BaseBindingBottomDialogFragment() {

    /** One server group of module "download_group_list"; recommend 1 marks a suggested one. */
    class SpeedGroup {
        /**
         * The value saved under "group_id" when this group is picked.
         */
        var group_id: String? = null
        var name: String? = null
        var test_url: String? = null
        /**
         * Decides which list the group goes into: 1 puts it in the top list, anything else below.
         */
        var recommend: Int = 0

        /** Bytes per second; -1 until measured, 0 when the test failed. */
        @Transient
        var speed: Long = -1
    }

    private lateinit var binding: DialogTestSpeedBinding
    private lateinit var recommendAdapter: BaseQuickAdapter<SpeedGroup, BaseViewHolder>
    private lateinit var otherAdapter: BaseQuickAdapter<SpeedGroup, BaseViewHolder>

    /**
     * The device's own IPv4 address, shown in the location dialog and sent with a report.
     */
    private var ip = ""
    /**
     * The country's display name from ip_info; it stays empty until that answer arrives.
     */
    private var ipLocation = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogTestSpeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun needFullscreen(): Boolean = true

    override fun initView() {
        binding.textView.text = "Download speed test"
        recommendAdapter = groupAdapter()
        otherAdapter = groupAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = recommendAdapter
        binding.otherRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.otherRecyclerView.adapter = otherAdapter
    }

    override fun initData() {
        ip = localIpAddress()
        loadLocation()
        loadGroups()
    }

    override fun initListener() {
        binding.tvDone.setOnClickListener { dismiss() }
        // The help icon and the location text open the same dialog.
        val showLocation = View.OnClickListener {
            IpLocationDialog.newInstance(ip, ipLocation, "")
                .show(childFragmentManager, IpLocationDialog::class.java.simpleName)
        }
        binding.ivHelp.setOnClickListener(showLocation)
        binding.tvLocation.setOnClickListener(showLocation)
        binding.tvTestWeb.setOnClickListener {
            CommonUtils.startBrowser(context, "https://fast.com")
        }
        binding.tvReport.setOnClickListener {
            val dialog = TestSpeedFeedBackDialog()
            dialog.setListener(object : DialogAction.EditActionListener {
                override fun onClick(input: String) {
                    sendReport(input)
                }
            })
            dialog.show(childFragmentManager, TestSpeedFeedBackDialog::class.java.simpleName)
        }
    }

    override fun loadData() {
        loadGroups()
    }

    private fun groupAdapter(): BaseQuickAdapter<SpeedGroup, BaseViewHolder> {
        val adapter = object : BaseQuickAdapter<SpeedGroup, BaseViewHolder>(R.layout.adapter_choose_sort_mode) {
            override fun convert(holder: BaseViewHolder, item: SpeedGroup) {
                holder.setText(R.id.tvName, item.name)
                holder.setText(
                    R.id.tvDesc, when {
                        item.speed < 0 -> "Testing..."
                        item.speed == 0L -> "Connection failed"
                        else -> FileUtils.byte2FitMemorySize(item.speed) + "/s"
                    }
                )
                // The tick follows the saved value, not adapter state, which is why a pick redraws
                // both lists.
                val selected = item.group_id == SPStaticUtils.getString("group_id", "")
                holder.getView<ImageView>(R.id.ivSelect).visibility = if (selected) View.VISIBLE else View.GONE
            }
        }
        adapter.setOnItemClickListener { a, _, position ->
            val item = a.getItem(position) as SpeedGroup
            // A null group_id is stored as an empty string.
            SPStaticUtils.put("group_id", item.group_id ?: "")
            // Both lists are redrawn because the previous pick may sit in the other list.
            recommendAdapter.notifyDataSetChanged()
            otherAdapter.notifyDataSetChanged()
            ToastUtils.showShort("Downloads now use ${item.name}")
        }
        return adapter
    }

    /**
     * The ISO country code is turned into a name in the device language by Locale, for example
     * "DE" into "Germany" on an English device. A missing or unknown code gives a blank name,
     * which shows "Unknown location".
     */
    private fun loadLocation() {
        HttpRequest.post("ip_info").asRequest()
            .compose(RxUtils.rxTranslate2Bean(IpInfoModel::class.java))
            .transform(this)
            .subscribeTo(onError = {
                binding.tvLocation.text = "Unknown location"
            }, onNext = {
                val code = it.location?.country?.iso_code ?: ""
                ipLocation = Locale("", code).displayCountry
                binding.tvLocation.text = if (ipLocation.isBlank()) "Unknown location" else ipLocation
            })
    }

    private fun loadGroups() {
        HttpRequest.post("download_group_list").asRequest()
            .compose(RxUtils.rxTranslate2List(SpeedGroup::class.java))
            .transform(this)
            .subscribeTo(onError = {
                hideLoadingPage()
                showErrorPage()
                ToastUtils.showShort("Load failed:${it.message}")
            }, onSubscribe = {
                showLoadingPage()
            }, onNext = { groups ->
                hideLoadingPage()
                val recommended = groups.filter { it.recommend == 1 }
                if (recommended.isEmpty()) {
                    // With no recommended group, every group goes in the top list and the lower
                    // list is cleared.
                    recommendAdapter.setList(groups)
                    otherAdapter.setList(emptyList())
                } else {
                    // For example, 5 groups with 2 recommended put 2 at the top and 3 below.
                    recommendAdapter.setList(recommended)
                    otherAdapter.setList(groups.filter { it.recommend != 1 })
                }
                measure(recommendAdapter.data + otherAdapter.data)
            })
    }

    /** Tests the groups one after another, showing each result as it comes. */
    private fun measure(groups: List<SpeedGroup>) {
        // map calls downloadSpeed for one group at a time, so the groups are measured in list
        // order, top list first. Each result goes into the shared SpeedGroup object that both
        // adapters display.
        Observable.fromIterable(groups)
            .map { it to downloadSpeed(it.test_url) }
            .transform(this)
            .subscribeTo(onNext = { (group, speed) ->
                group.speed = speed
                recommendAdapter.notifyDataSetChanged()
                otherAdapter.notifyDataSetChanged()
            })
    }

    /** Bytes per second while reading [url] for at most 5 seconds or 20 MB; 0 on failure. */
    private fun downloadSpeed(url: String?): Long {
        // A missing URL counts as a failed test (0).
        if (url.isNullOrBlank()) return 0
        return try {
            val client = OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
            // The clock starts before the call, so the connection time is part of the measurement.
            val start = System.currentTimeMillis()
            var total = 0L
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body ?: return 0
                // An error status or a null body returns 0 from downloadSpeed itself; use still
                // closes the response.
                if (!response.isSuccessful) return 0
                val buffer = ByteArray(16 * 1024)
                val input = body.byteStream()
                // The limits are checked before each read, so the total can pass 20 MB by up to
                // one 16 KB buffer.
                while (System.currentTimeMillis() - start < MAX_TEST_MS && total < MAX_TEST_BYTES) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    total += read
                }
            }
            // At least 1 ms, so a very fast read never divides by zero.
            val elapsed = (System.currentTimeMillis() - start).coerceAtLeast(1)
            // For example, 10 MB (10485760 bytes) read in 4000 ms gives 10485760 × 1000 / 4000 =
            // 2621440 bytes per second.
            total * 1000 / elapsed
        } catch (e: Exception) {
            // Timeouts and other I/O errors also count as a failed test.
            0
        }
    }

    private fun sendReport(content: String) {
        val speeds = ArrayList<SpeedTestFeedbackModel>()
        (recommendAdapter.data + otherAdapter.data).forEach {
            // Groups not yet measured (-1) and failed groups (0) are both reported as "0".
            val speed = if (it.speed > 0) FileUtils.byte2FitMemorySize(it.speed) + "/s" else "0"
            speeds.add(SpeedTestFeedbackModel(it.name, speed))
        }
        Api.sendTestSpeedInfo(ip, "", ipLocation, speeds, content).request()
            .transformMsg(this)
            .subscribeTo(onError = {
                hideLoadingView()
                ToastUtils.showShort("Send failed:${it.message}")
            }, onSubscribe = {
                showLoadingView()
            }, onNext = {
                hideLoadingView()
                ToastUtils.showShort("Thanks for your feedback")
            })
    }

    /** The device's own IPv4 address on its network, or "" without one. */
    private fun localIpAddress(): String {
        return try {
            // Takes the first IPv4 address of the first interface that is up and not loopback, in
            // the order the system lists them.
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }
                ?.hostAddress ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    private companion object {
        /**
         * 5000 ms, the 5 seconds named in the downloadSpeed comment.
         */
        const val MAX_TEST_MS = 5000L
        /**
         * 20 MB, i.e. 20 × 1024 × 1024 = 20971520 bytes.
         */
        const val MAX_TEST_BYTES = 20L * 1024 * 1024
    }
}
