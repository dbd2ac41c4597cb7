/*
 * Lets the user edit a music list's title, description and cover in a full-screen bottom dialog.
 * newInstance stores the incoming values, initData copies them into the inputs, and tapping the
 * cover opens ChooseAudioListCoverDialog. A picked image arrives through ChooseImageFileLiveData,
 * which initView observes; it updates the preview and is kept in currPosterFile. On save, one of
 * two requests is chosen by whether currPosterFile is set. On success the dialog publishes an
 * AudioListInfo through AudioListInfoLiveData and dismisses itself; on error it shows a toast and
 * stays open.
 */
package com.soltetec.diskpanda.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.base.BaseBindingBottomDialogFragment
import com.soltetec.diskpanda.databinding.DialogEditAudioListBinding
import com.soltetec.diskpanda.http.HttpUploadRequest
import com.soltetec.diskpanda.livedata.AudioListInfoLiveData
import com.soltetec.diskpanda.livedata.ChooseImageFileLiveData
import com.soltetec.diskpanda.livedata.RefreshFileLiveData
import com.soltetec.diskpanda.model.AudioListInfo
import com.soltetec.diskpanda.model.FilePreviewModel
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.argOrNull
import com.soltetec.diskpanda.utils.arg
import com.soltetec.diskpanda.utils.request
import com.soltetec.diskpanda.utils.subscribeTo
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.RxUtils
import com.soltetec.diskpanda.utils.tool.ToastUtils
import java.io.File

class EditAudioListDialog : BaseBindingBottomDialogFragment() {
    private lateinit var binding: DialogEditAudioListBinding
    /**
     * These are delegated properties. newInstance assigns all of them before the dialog is shown,
     * and the lifecycle callbacks read them later.
     */
    private var title: String? by argOrNull()
    private var poster: String? by argOrNull()
    private var desc: String? by argOrNull()
    private var shareFid: String? by argOrNull()
    private var fromUid: String? by argOrNull()
    /**
     * This property has a non-null type, and newInstance always assigns it. Its fid and fid_org
     * identify the list in both save requests, and its parent_id is posted after a cover upload.
     */
    private var filePreviewModel: FilePreviewModel by arg()
    /**
     * This is a plain field, not a delegated argument, so it only holds an image picked during
     * this dialog's life. Null means the cover is unchanged, which selects the request without a
     * file in saveAudioListInfo.
     */
    private var currPosterFile: File? = null

    companion object {
        fun newInstance(
            title: String?,
            poster: String?,
            desc: String?,
            filePreviewModel: FilePreviewModel,
            shareFid: String?,
            fromUid: String?
        ): EditAudioListDialog {
            // The properties must be assigned on the new instance before it is returned, so the
            // lifecycle callbacks can read them.
            val dialog = EditAudioListDialog()
            dialog.title = title
            dialog.poster = poster
            dialog.desc = desc
            dialog.shareFid = shareFid
            dialog.fromUid = fromUid
            dialog.filePreviewModel = filePreviewModel
            return dialog
        }
    }

    override fun needFullscreen(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.dialog_edit_audio_list,
            container,
            false
        )
        return binding.root
    }

    override fun initListener() {
        binding.tvSave.setOnClickListener {
            saveAudioListInfo()
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        // The cover picker is a child dialog and gets the same model, shareFid and fromUid. Its
        // result comes back only through ChooseImageFileLiveData.
        binding.llCover.setOnClickListener {
            val newInstance =
                ChooseAudioListCoverDialog.newInstance(filePreviewModel, shareFid, fromUid)
            newInstance.show(
                childFragmentManager,
                ChooseAudioListCoverDialog::class.java.simpleName
            )
        }
    }

    /**
     * Both branches send the same fid (getRealFid of fid and fid_org) and owner uid (getRealUid of
     * the stored original uid and fromUid). The title and remark are read from the inputs when
     * save is tapped. In both branches onStart shows the loading view and either outcome hides it.
     */
    private fun saveAudioListInfo() {
        if (currPosterFile != null) {
            // This branch sends a multipart upload to music_list/edit with the file as the cover
            // part, typed image/jpg. Only this branch also composes rxTranslateMsg and posts
            // parent_id to RefreshFileLiveData, so the file list containing the music list is
            // refreshed.
            HttpUploadRequest()
                .addBaseParams("music_list/edit", "image/jpg", currPosterFile, "cover")
                .addParam(
                    "fid",
                    CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org)
                )
                .addParam(
                    "owner_uid",
                    CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fromUid)
                )
                .addParam("title", binding.etTitle.text.toString())
                .addParam("remark", binding.etDesc.text.toString())
                .executeUploadObservable()
                .compose(RxUtils.rxTranslateMsg())
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo(
                    onError = {
                        ToastUtils.showShort("Save failed:${it.message}")
                        hideLoadingView()
                    },
                    onStart = {
                        showLoadingView()
                    },
                    onNext = {
                        hideLoadingView()
                        RefreshFileLiveData.get().value = filePreviewModel.parent_id
                        AudioListInfoLiveData.get()
                            .setValue(
                                AudioListInfo(
                                    binding.etTitle.text.toString(),
                                    binding.etDesc.text.toString(),
                                    currPosterFile
                                )
                            )
                        dismiss()
                    }
                )
        } else {
            // With no new cover, Api.editAudioList sends only the text fields. The published
            // AudioListInfo then carries a null file, so observers keep their current cover.
            Api.editAudioList(
                CommonUtils.getRealFid(filePreviewModel.fid, filePreviewModel.fid_org),
                CommonUtils.getRealUid(
                    UserDataHelper.getInstance().getOriUid(),
                    fromUid
                ),
                binding.etTitle.text.toString(),
                binding.etDesc.text.toString()
            )
                .request()
                .compose(RxUtils.rxSchedulerHelper())
                .`as`(RxUtils.bindLifecycleOwner(this))
                .subscribeTo(
                    onError = {
                        ToastUtils.showShort("Save failed:${it.message}")
                        hideLoadingView()
                    },
                    onStart = {
                        showLoadingView()
                    },
                    onNext = {
                        hideLoadingView()
                        AudioListInfoLiveData.get()
                            .setValue(
                                AudioListInfo(
                                    binding.etTitle.text.toString(),
                                    binding.etDesc.text.toString(),
                                    currPosterFile
                                )
                            )
                        dismiss()
                    }
                )
        }
    }

    /**
     * This fills the inputs from the arguments. If title or desc is null, setText receives null.
     */
    override fun initData() {
        binding.etTitle.setText(title)
        binding.etDesc.setText(desc)
        // This shows the existing poster and passes R.mipmap.ic_audio as the extra image argument.
        // Until an image is picked, saving does not send any cover.
        GlideUtils.load(context, poster, binding.ivPoster, R.mipmap.ic_audio)
    }

    override fun initView() {
        // Every image delivered replaces both the preview and currPosterFile, so the last pick is
        // the one that gets uploaded.
        ChooseImageFileLiveData.get().observeInFragment(this) {
            GlideUtils.load(context, it, binding.ivPoster)
            currPosterFile = it
        }
    }
}
