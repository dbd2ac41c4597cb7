/*
 * Models the forum answer; message defaults to an empty Message, whose two strings may still be
 * null.
 */
package com.soltetec.diskpanda.model

/**
 * Answer of the forum (like / recommend) calls: message.messageval is the result code, e.g.
 * "thread_poll_succeed", and message.messagestr the text to show.
 */
data class BBsResponseModel(
    val message: Message = Message()
) {
    data class Message(
        val messageval: String? = null,
        val messagestr: String? = null
    )
}
