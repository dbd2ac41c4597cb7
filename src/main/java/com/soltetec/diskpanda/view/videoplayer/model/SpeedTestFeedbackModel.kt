package com.soltetec.diskpanda.view.videoplayer.model

/**
 * One line of a network speed test report (module "test_network_speed_feedback", field "speed"):
 * the server tried and the speed measured to it.
 */
data class SpeedTestFeedbackModel(
    val server: String? = null,
    val speed: String? = null
)
