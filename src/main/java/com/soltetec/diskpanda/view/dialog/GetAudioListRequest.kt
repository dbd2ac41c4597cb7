/*
 * A configuration block for RetrofitCoroutineDSL. It sets the dialog as the loading view, sets the
 * list request built from the fid and the effective uid, and registers success and failure
 * handlers. On success it fills the dialog's header and rows from the response.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.R
import com.soltetec.diskpanda.model.AudioListDetail
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.GlideUtils
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils
import com.soltetec.diskpanda.utils.visible

/**
 * Loads the audio list shown by the dialog: header (title, remark, count, cover) and rows. After
 * files were added (addNewList) the running player also gets the new list.
 */
class GetAudioListRequest(
    private val fragment: AudioListDialog,
    private val fid: String?,
    private val addNewList: Boolean
) : (RetrofitCoroutineDSL<AudioListDetail>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<AudioListDetail>) {
        requestApi.loadingView = fragment
        requestApi.api = Api.getAudioList(
            fid,
            CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fragment.fromUid)
        ).callRequest()
        requestApi.onSuccess { detail ->
            val list = detail.file_list ?: arrayListOf()
            val binding = fragment.binding
            // A blank title keeps the name already shown. The remark is always written, even when
            // it is null.
            if (!detail.title.isNullOrBlank()) binding.tvName.text = detail.title
            binding.tvDesc.text = detail.remark
            binding.tvNum.text = list.size.toString()
            binding.tvNum2.text = "(${list.size})"
            // The cover comes from the dialog's file preview model, not from the response. With no
            // cover, the poster, background and music views are left as they were.
            val cover = fragment.filePreviewModel.thumb
            if (!cover.isNullOrBlank()) {
                GlideUtils.loadWithCorner(fragment.context, cover, binding.ivPoster, 14, R.mipmap.ic_audio)
                GlideUtils.loadWithBlur(fragment.context, cover, binding.ivBg)
                binding.viewHolder.visible()
                binding.ivMusic.visible()
            }
            fragment.adapter.setList(list)
            // Runs only after additions. The list is copied for the player, and when getInstance
            // returns null no player update happens.
            if (addNewList) {
                MusicPlayService.getInstance()?.setNewAudioList(ArrayList(list))
            }
        }
        requestApi.onFail {
            ToastUtils.showShort("Load failed:${it.message}")
        }
    }
}
