/*
 * Publishes a successfully loaded TrafficFlow into the view model's trafficFlow LiveData for
 * observers.
 */
package com.soltetec.diskpanda.view.videoplayer

import com.soltetec.diskpanda.model.TrafficFlow

internal class TrafficFlowSuccess(private val model: VideoPlayVideoModel) : (TrafficFlow) -> Unit {
    override fun invoke(it: TrafficFlow) {
        model.trafficFlow.value = it
    }
}
