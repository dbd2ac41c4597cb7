/*
 * Publishes a received list of encodings to the shared TransCodeDataLiveData, first copying it
 * into an ArrayList.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.bradetro.videoplayer.livedata.TransCodeDataLiveData
import com.bradetro.videoplayer.model.EncodeModel

internal object TransCodeSuccess : (List<EncodeModel>) -> Unit {
    override fun invoke(list: List<EncodeModel>) {
        TransCodeDataLiveData.get().value = ArrayList(list)
    }
}
