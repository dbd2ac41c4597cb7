/*
 * Used as the row click handler, taking the position and the view. It publishes a snapshot of the
 * adapter's rows first and only then starts MusicPlayService, passing the position together with
 * the share and owner ids taken from the dialog.
 */
package com.soltetec.diskpanda.view.dialog

import android.view.View
import com.soltetec.diskpanda.livedata.AudioListLiveData
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.helper.UserDataHelper

/**
 * Plays the audio list from the tapped row: the list is published as a copy (the service reads it
 * from AudioListLiveData) and the service starts at that position, as the play-all button does
 * from position 0.
 */
class AudioListDialogItemClickListener(private val fragment: AudioListDialog) : (Int, View) -> Unit {
    override fun invoke(position: Int, view: View) {
        // If the fragment has no context, for example once it is detached, the tap is ignored.
        val context = fragment.context ?: return
        // The list is copied, so later edits to the adapter's data do not change the list the
        // service was handed.
        AudioListLiveData.get().value = ArrayList(fragment.adapter.data)
        MusicPlayService.start(
            context,
            position,
            fragment.shareFid,
            fragment.fromUid,
            CommonUtils.getRealFid(fragment.filePreviewModel.fid, fragment.filePreviewModel.fid_org),
            CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fragment.fromUid),
        )
    }
}
