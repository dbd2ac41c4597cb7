/*
 * Shows the fixed activity_vip layout with no further logic; the companion start helper launches
 * it from any Context and does nothing when that context is null.
 */
package com.soltetec.diskpanda.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soltetec.diskpanda.R
import kotlin.jvm.JvmStatic

class VipActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context ?: return
            val intent = Intent(context, VipActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
    }
}
