/*
 * Shows the test upload layout and asks once, at creation, for external storage read and write
 * permission through RxPermissions.
 */
package com.soltetec.diskpanda.view.activity.upload

import android.Manifest
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AppCompatActivity
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.upload.UploadServerInfo
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class TestUploadActivity:AppCompatActivity() {
    private var info:UploadServerInfo?=null
    /**
     * Built from the external storage root, so it points at msc/12m.txt under it; resolved once
     * when the activity is constructed.
     */
    private val file = File(Environment.getExternalStorageDirectory().path + "/msc/12m.txt")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_upload)
        // The permission dialog only appears once the request is subscribed to, so the subscribe
        // call is needed.
        RxPermissions(this).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE).subscribe{
        }
    }
}
