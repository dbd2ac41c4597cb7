/*
 * Lets the user pick a country or region and hands the choice back by setting
 * ChooseCountryLiveData's value, then closing. The list holds one country-only Locale per ISO
 * country code. A search box narrows it by display name. A header row shows either the country
 * passed in by the caller or one looked up from the "ip_info" request, and tapping that row
 * returns it as the choice.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseAdapter
import com.soltetec.diskpanda.base.BaseBindingActivity
import com.soltetec.diskpanda.databinding.ActivityChooseLoginLanguageBinding
import com.soltetec.diskpanda.http.HttpRequest
import com.soltetec.diskpanda.livedata.ChooseCountryLiveData
import com.soltetec.diskpanda.utils.linear
import com.soltetec.diskpanda.utils.requestApi
import com.soltetec.diskpanda.utils.setup
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.databinding.ActivityDataBindingDelegate
import com.soltetec.diskpanda.utils.rxbinding.textChanges
import com.soltetec.diskpanda.view.videoplayer.model.IpInfoModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class ChooseLoginLanguageActivity : BaseBindingActivity() {

    val binding: ActivityChooseLoginLanguageBinding by ActivityDataBindingDelegate(
        ActivityChooseLoginLanguageBinding::class.java,
        this
    )
    /**
     * Assigned inside the setup block in initData. The search subscription reads it, so it must be
     * set before the first debounced text arrives or the lateinit access throws.
     */
    private lateinit var adapter: BaseAdapter<Locale>

    var ipLocale: Locale? = null
    /**
     * Full unfiltered list that search results are taken from. The adapter gets its own separate
     * copy from a second getAllLocale call.
     */
    private val allLocal = arrayListOf<Locale>()

    override fun initListener() {
        binding.tvIpCountry.setOnClickListener {
            // While ipLocale is still null (loading, failed or no usable country), tapping the
            // header does nothing.
            ipLocale?.let {
                ChooseCountryLiveData.get().value = it
                finish()
            }
        }
        // Each edit is trimmed and waits 500 ms of quiet before filtering, so fast typing triggers
        // one filter pass.
        binding.editText.textChanges()
            .skipInitialValue()
            .map {
                it.toString().trim()
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTo { text ->
                if (text.isNotBlank()) {
                    adapter.setList(allLocal.filter {
                        // The match is case-sensitive on the name in the default locale, so
                        // "united" does not match "United States" but "United" does.
                        it.displayCountry.contains(text)
                    })
                } else {
                    adapter.setList(allLocal)
                }
            }
    }

    override fun initData() {
        allLocal.addAll(getAllLocale())
        binding.recyclerView.linear().setup(
            R.layout.adapter_choose_login_language,
            ArrayList(getAllLocale())
        ) {
            adapter = this
            onBind { holder, locale ->
                holder.setText(R.id.textView, locale.displayCountry)
            }
            onItemClick { position, view ->
                ChooseCountryLiveData.get().value = this@setup.getItem(position)
                finish()
            }
        }
    }

    override fun initView() {
        binding.toolBar.tvTitle.text = getString(R.string.selete_country_region)
        val countryCode = intent.getStringExtra("countryCode")
        if (countryCode.isNullOrBlank()) {
            getIpInfo()
        } else {
            // A locale with an empty language and only a region, e.g. "US", whose displayCountry
            // gives "United States" under an English default locale.
            ipLocale = Locale("", intent.getStringExtra("countryCode") ?: "")
            binding.tvIpCountry.text = ipLocale?.displayCountry
        }
    }

    private fun getIpInfo() {
        lifecycleScope.requestApi(IpInfoModel::class.java) {
            setApi(HttpRequest.post("ip_info").request())
            onStart { binding.tvIpCountry.text = getString(R.string.loading) }
            onSuccess {
                it.location?.let {
                    val locale = Locale("", it.country?.iso_code ?: "")
                    // A missing iso_code yields an empty display name, so the header keeps the
                    // loading text and ipLocale stays null.
                    if (locale.displayCountry.isNullOrBlank().not()) {
                        binding.tvIpCountry.text = locale.displayCountry
                        ipLocale = locale
                    }
                }
            }
            onFail { binding.tvIpCountry.text = getString(R.string.load_error) }
        }
    }

    private fun getAllLocale(): List<Locale> {
        val countries = ArrayList<Locale>()
        Locale.getISOCountries().forEach {
            countries.add(Locale("", it))
        }
        return countries
    }

    companion object {
        /**
         *
         * @param countryCode String: 如果该值为空,则会调用ip接口获取所在地区
         */
        fun start(context: Context, countryCode: String?) {
            val intent = Intent(context, ChooseLoginLanguageActivity::class.java)
            // A null countryCode is stored as a null extra, so initView sees it as blank and does
            // the IP lookup.
            val bundle = bundleOf("countryCode" to countryCode)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
