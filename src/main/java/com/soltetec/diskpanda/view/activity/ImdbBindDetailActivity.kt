/*
 * Shows an ImdbBindMovieFragment full screen for an imdbId given by the caller. start puts the id
 * into the intent extras, and initData reads it back and adds the fragment to the frameLayout
 * container.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import com.soltetec.diskpanda.base.BaseSimpleActivity
import com.soltetec.diskpanda.utils.FragmentUtils
import com.soltetec.diskpanda.view.fragment.detail.ImdbBindMovieFragment
import com.topspeed.febbox.R

class ImdbBindDetailActivity : BaseSimpleActivity() {
    override fun getLayoutResId(): Int = com.soltetec.diskpanda.R.layout.activity_imdb_bind_detail

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun needFullscreen(): Boolean = true

    override fun initData() {
        // The key must match the one start writes. A missing extra gives null, which is passed to
        // the fragment unchanged.
        val imdbId = intent.getStringExtra("imdbId")
        // The fragment is added unless one was restored into the container.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null)
            FragmentUtils.add(supportFragmentManager, ImdbBindMovieFragment.newInstance(imdbId), R.id.frameLayout)

    }
    companion object {
        /**
         * imdbId may be null.
         */
        fun start(context: Context, imdbId: String?) {
            val intent = Intent(context, ImdbBindDetailActivity::class.java)
            intent.putExtras(bundleOf("imdbId" to imdbId))
            context.startActivity(intent)
        }
    }
}
