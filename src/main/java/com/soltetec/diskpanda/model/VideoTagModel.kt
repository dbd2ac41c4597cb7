/*
 * Mutable holder with one nullable title, set after construction.
 */
package com.soltetec.diskpanda.model

/**
 * A tag chip of a movie (for example a subtitle language).
 */
class VideoTagModel {
    var title: String? = null
}
