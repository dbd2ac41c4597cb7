/*
 * Implements the request block as a function object. invoke fills the DSL with the sort call and
 * its success and failure handlers, reading the row order and fromUid from the given
 * AudioListDialog at that moment. The requestApi extension in this package runs such a block on a
 * coroutine scope.
 */
package com.soltetec.diskpanda.view.dialog

import com.soltetec.diskpanda.model.AudioListDetail
import com.soltetec.diskpanda.service.MusicPlayService
import com.soltetec.diskpanda.utils.Api
import com.soltetec.diskpanda.utils.CommonUtils
import com.soltetec.diskpanda.utils.RetrofitCoroutineDSL
import com.soltetec.diskpanda.utils.callRequest
import com.soltetec.diskpanda.utils.helper.UserDataHelper
import com.soltetec.diskpanda.utils.tool.ToastUtils

/**
 * Sends the dialog's current row order (music ids, top to bottom) as the list's new order.
 */
class SortAudioListRequest(
    private val fragment: AudioListDialog,
    private val fid: String?
) : (RetrofitCoroutineDSL<AudioListDetail>) -> Unit {
    override fun invoke(requestApi: RetrofitCoroutineDSL<AudioListDetail>) {
        // Ids are sent in adapter order, and a null id is sent as an empty string.
        requestApi.api = Api.sortAudioList(
            fid,
            CommonUtils.getRealUid(UserDataHelper.getInstance().getOriUid(), fragment.fromUid),
            fragment.adapter.data.map { it.id ?: "" }
        ).callRequest()
        // The player gets a new ArrayList copied from the rows, so later changes to the adapter's
        // list don't reach it.
        requestApi.onSuccess {
            // The new order was already applied locally by the drag; the player follows it.
            MusicPlayService.getInstance()?.setNewAudioList(ArrayList(fragment.adapter.data))
        }
        requestApi.onFail {
            ToastUtils.showShort("Sort failed:${it.message}")
        }
    }
}
