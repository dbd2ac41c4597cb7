/*
 * Shows a bottom sheet of ways to add content to a folder: upload files from storage, upload album
 * photos and videos, take a camera photo, create a folder or audio list, add a cloud download,
 * upload over Wi-Fi, or edit. The show factory packs the target folder identifiers into the
 * fragment arguments, and initData copies them into fields. Every upload path turns its picks into
 * URIs and passes them with those identifiers to UploadService.start, then dismisses. Folder
 * creation goes through the presenter, which reports back through createDirSuccess. The camera
 * flow stores its output path in takePhotoPath before launching, and onActivityResult reads it
 * back.
 */
package com.soltetec.diskpanda.view.dialog

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager

import com.codekidlabs.storagechooser.StorageChooser
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.permissionx.guolindev.PermissionX
import com.soltetec.diskpanda.MyApplication
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.mvp.BaseBottomDialogMvpFragment
import com.soltetec.diskpanda.event.RefreshFileListEvent
import com.soltetec.diskpanda.model.PermissionItem
import com.soltetec.diskpanda.service.UploadService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.Constant
import com.soltetec.diskpanda.utils.FileUtils
import com.soltetec.diskpanda.utils.GlideEngine
import com.soltetec.diskpanda.utils.SettingManager
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.transformMsg
import com.soltetec.diskpanda.utils.visible
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.view.activity.WifiUploadFileActivity

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.io.RandomAccessFile

// 创建文件
class AddFileFragmentFragment : BaseBottomDialogMvpFragment<AddFileFragmentPresenter>(),
    AddFileFragmentContract.View {
    companion object {
        /**
         * Writes the arguments under the keys that initData reads; "from_uid" and "parent_path"
         * differ from the parameter names, so both sides must change together. The sheet is shown
         * at once, tagged with the class's simple name. The fragment is returned so the caller can
         * still attach an AddActionListener.
         */
        fun show(
            fragmentManager: FragmentManager,
            parentId: String?,
            parentPath: String?,
            fid: String? = "",
            fromUid: String? = "",
            showEdit: Boolean = false,
        ): AddFileFragmentFragment {
            val fragment = AddFileFragmentFragment()
            val bundle = Bundle()
            bundle.putString("parentId", parentId)
            bundle.putString("fid", fid)
            bundle.putBoolean("showEdit", showEdit)
            bundle.putString("from_uid", fromUid)
            bundle.putString("parent_path", parentPath)
            fragment.arguments = bundle
            fragment.show(
                fragmentManager, AddFileFragmentFragment::class.java.simpleName
            )
            return fragment
        }

        /**
         * Request codes that onActivityResult routes on; each one must stay distinct.
         */
        const val CHOOSE_FILE_REQUEST = 100
        const val REQUEST_CODE_CHOOSE = 101
        const val REQUEST_CODE_TAKE_PHOTO = 102
        const val REQUEST_PERMISSION_CHOOSE_SETTING = 1
        const val REQUEST_PERMISSION_TAKE_PHOTO_SETTING = 2
    }

    /**
     * These defaults are replaced in initData, so a missing or null "parentId" argument leaves
     * null here, not "0"; folder creation falls back to "0" on its own.
     */
    var parentId: String? = "0"
    var fid: String? = ""
    var fromUid: String? = ""
    var parentPath: String? = ""
    /**
     * Used only by the edit row; if it is unset, tapping edit simply closes the sheet.
     */
    private var listener: AddActionListener? = null
    fun setActionListener(listener: AddActionListener) {
        this.listener = listener
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_add_file
    }
    /**
     * Set just before the camera intent starts, and read when REQUEST_CODE_TAKE_PHOTO returns.
     */
    private var takePhotoPath: String? = null
    override fun initView() {
    }

    override fun initData() {
        parentId = arguments?.getString("parentId")
        fid = arguments?.getString("fid")
        fromUid = arguments?.getString("from_uid")
        parentPath = arguments?.getString("parent_path")
        // The edit row and tvOther are only ever made visible here, so when showEdit is false they
        // keep whatever visibility the layout gives them.
        if (arguments?.getBoolean("showEdit", false) == true) {
            requireView().findViewById<LinearLayout>(R.id.llEdit).visible()
            requireView().findViewById<TextView>(R.id.tvOther).visible()
        }
    }
    /**
     * Opened lazily on the first chunk read and then reused, so every later call reads from the
     * file opened first, even if a different path is passed.
     */
    private var randomAccessFile: RandomAccessFile? = null
    /**
     * Returns the zero-based chunk chunkNum, read from byte chunkLength*chunkNum. Example with a
     * 2500-byte file and chunkLength 1000: chunk 0 fails the test (1000 < 2500) and reads 1000
     * bytes at offset 0; chunk 2 passes (3000 >= 2500) and reads the remaining 500 bytes at offset
     * 2000.
     */
    private fun getDataByteByChunk(chunkLength: Int, chunkNum: Int, path: String): ByteArray {
        val data: ByteArray
        if (randomAccessFile == null) {
            randomAccessFile = RandomAccessFile(File(path), "r")
        }
        // Offsets are computed as Long so the product cannot overflow Int for large files. The >=
        // also sends an exact-fit last chunk here; for a 2000-byte file, chunk 1 gets 2000-1000 =
        // 1000 bytes.
        if (chunkLength.toLong() + chunkLength.toLong() * chunkNum >= File(path).length()) {
            data =
                ByteArray((File(path).length() - chunkLength.toLong() * chunkNum).toInt())
            randomAccessFile!!.seek(chunkLength.toLong() * chunkNum)
            randomAccessFile!!.read(
                data,
                0,
                (File(path).length() - chunkLength.toLong() * chunkNum).toInt()
            )
        } else {
            data = ByteArray(chunkLength)
            randomAccessFile!!.seek(chunkLength.toLong() * chunkNum)
            randomAccessFile!!.read(data, 0, chunkLength)
        }
        return data
    }

    private fun createAudioList() {
        // On success, posts RefreshFileListEvent so file lists can reload, then closes the sheet;
        // on error, it hides the loading view, shows the message and keeps the sheet open.
        Api.createAudioList(parentId, fid, fromUid, 1)
            .request()
            .transformMsg(this)
            .subscribeTo(
                onError = {
                    hideLoadingView()
                    ToastUtils.showShort("Create failed:" + it.message)
                },
                onSubscribe = {
                    showLoadingView()
                },
                onNext = {
                    hideLoadingView()
                    ToastUtils.showShort("Create Successfully")
                    EventBus.getDefault().post(RefreshFileListEvent())
                    dismiss()
                }
            )
    }
    override fun initListener() {
        // The new dialog is shown through the activity's manager before this sheet closes.
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state has
        // been saved.
        requireView().findViewById<LinearLayout>(R.id.llCloudDownload).setOnClickListener {
            val fragment = AddCloudDownloadFragment()
            activity?.supportFragmentManager?.let {
                fragment.show(it, AddCloudDownloadFragment::class.java.simpleName)
            }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<LinearLayout>(R.id.llEdit).setOnClickListener {
            listener?.edit()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<LinearLayout>(R.id.llNewAudioList).setOnClickListener {
             createAudioList()
        }
        // Does nothing without an attached activity. The chooser's colour scheme follows the app's
        // night-mode setting.
        requireView().findViewById<LinearLayout>(R.id.llUpload).setOnClickListener {
            activity?.let {
                val theme = StorageChooser.Theme(context)
                if (SettingManager.isNightMode()) {
                    theme.setScheme(resources.getIntArray(R.array.paranoid_theme))
                } else {
                    theme.setScheme(resources.getIntArray(R.array.default_light))
                }
                val chooser = StorageChooser.Builder()
                    .withActivity(it)
                    .withFragmentManager(it.fragmentManager)
                    .allowCustomPath(true)
                    .setType("file")
                    .shouldResumeSession(true)
                    .setTheme(theme)
                    .build()
                // Multiple selection builds a list of file URIs from the chosen path strings;
                // single selection below wraps one path the same way.
                chooser.setOnMultipleSelectListener { list ->
                    var uriList = ArrayList<Uri>()
                    list.forEach {
                        uriList.add(Uri.fromFile(File(it)))
                    }
                    // Null fid and fromUid are passed as empty strings, which matches every other
                    // UploadService call in this class.
                    UploadService.start(activity, uriList, parentId, parentPath, fid ?: "", fromUid ?: "")
                    dismiss()
                }
                chooser.setOnSelectListener { s ->
                    UploadService.start(activity, Uri.fromFile(File(s)), parentId, parentPath, fid ?: "", fromUid ?: "")
                    dismiss()
                }
                chooser.show()
            }
        }
        // The sheet stays open here; it closes only when the presenter calls createDirSuccess.
        requireView().findViewById<LinearLayout>(R.id.llCreateFolder).setOnClickListener {
            context?.let { it1 ->
                EditInputDialog.Builder(it1).setTitle("Create a Folder")
                    .setListener { folderName ->
                        mPresenter.createFolder(folderName, parentId ?: "0", fid, fromUid)
                    }.create().show()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llWifiUpload).setOnClickListener {
            WifiUploadFileActivity.starter(context, parentId, parentPath, fid, fromUid)
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.llTakePhoto).setOnClickListener {
            takePhotos()
        }
        // The album allows up to 50 items, includes videos and hides the puzzle menu. Photo paths
        // become file URIs.
        requireView().findViewById<LinearLayout>(R.id.llUploadPhotos).setOnClickListener {
            EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance() as ImageEngine)
                .setVideo(true)
                .setPuzzleMenu(false)
                .setCount(50)
                .start(object : SelectCallback() {
                    override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                        var uriList = ArrayList<Uri>()
                        photos?.forEach {
                            uriList.add(Uri.fromFile(File(it.path)))
                        }
                        // Upload starts only when something was picked, but the sheet closes
                        // either way; cancelling leaves it open.
                        if (!uriList.isNullOrEmpty()) UploadService.start(context, uriList, parentId, parentPath, fid ?: "", fromUid ?: "")
                        dismiss()
                    }

                    override fun onCancel() {
                    }

                })
        }
    }

    private fun takePhotos() {
        // Runs only while the fragment has a context. The camera permission is requested with an
        // explanation dialog first, and a settings dialog if the user denied it permanently; both
        // show the same item. Nothing happens if the permission is denied.
        context?.let {
            PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission",
                                    "Take photo",
                                    "We need to access to take photo."
                                )
                            )
                        )
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        PermissionRequestDialog.newInstance(
                            arrayListOf(
                                PermissionItem(
                                    "camera_permission",
                                    "Take photo",
                                    "We need to access to take photo."
                                )
                            ), true
                        )
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // A timestamped name keeps successive captures from overwriting each
                        // other. The cache directory is created before the camera app tries to
                        // write into it.
                        val path = Constant.DIR_CACHE + File.separator
                        val file = File(path, System.currentTimeMillis().toString() + "_take_photo_img.jpg")
                        FileUtils.createOrExistsDir(File(Constant.DIR_CACHE))
                        takePhotoPath = file.path
                        val captureUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            FileProvider.getUriForFile(it, MyApplication.instance.packageName + ".fileProvider", file)
                        } else {
                            Uri.fromFile(file)
                        }
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri)
                        // Lets the camera app use the content URI it was given.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
                    }
                }
        }
    }

    /**
     * In this class it is called only after returning from settings with
     * REQUEST_PERMISSION_CHOOSE_SETTING. Once both storage permissions are granted, it opens the
     * system image picker inside a chooser.
     */
    private fun chooseImg() {
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(
                    PermissionRequestDialog.newInstance(
                        arrayListOf(
                            PermissionItem(
                                "storage_permission",
                                "Choose and crop image",
                                "We need to access to choose and crop image."
                            )
                        )
                    )
                )
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    PermissionRequestDialog.newInstance(
                        arrayListOf(
                            PermissionItem(
                                "storage_permission",
                                "Choose and crop image",
                                "We need to access to choose and crop image."
                            )
                        ), true
                    )
                )
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(Intent.createChooser(intent, "Choose"), REQUEST_CODE_CHOOSE)
                }
            }
    }

    /**
     * Called by the presenter once the folder exists; closing here is the only way the
     * create-folder flow ends the sheet.
     */
    override fun createDirSuccess() {
        dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled camera, is ignored for every request code, and
        // the sheet stays open.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CHOOSE_FILE_REQUEST -> {
                    val uri = data?.data
                    if (resultCode == RESULT_OK) {
                        if (uri != null) {
                            UploadService.start(context, uri, parentId, parentPath, fid ?: "", fromUid ?: "")
                            dismiss()
                        }
                    }
                }
                // On return from the settings screen, the permissions are checked again and the
                // flow is retried only if they are now granted.
                REQUEST_PERMISSION_CHOOSE_SETTING -> {
                    if (CommonUtils.grantedPermissions(
                            context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    ) {
                        chooseImg()
                    }
                }
                REQUEST_PERMISSION_TAKE_PHOTO_SETTING -> if (CommonUtils.grantedPermissions(
                        context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                ) {
                    takePhotos()
                }
                REQUEST_CODE_CHOOSE -> {
                    data?.data
                }
                REQUEST_CODE_TAKE_PHOTO -> {
                    // A blank path means no capture was started by this instance, so nothing is
                    // uploaded.
                    if (!takePhotoPath.isNullOrBlank()) {
                        UploadService.start(getContext(), Uri.fromFile(File(takePhotoPath)), parentId, parentPath, fid ?: "", fromUid ?: "")
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host to handle the edit row.
     */
    interface AddActionListener {
        fun edit()
    }

    override fun loadData() {
    }

    override fun needExpand(): Boolean {
        return true
    }

    /**
     * The presenter gets this fragment as its view so it can call createDirSuccess.
     */
    override fun bindPresenter(): AddFileFragmentPresenter {
        return AddFileFragmentPresenter(this)
    }
}
