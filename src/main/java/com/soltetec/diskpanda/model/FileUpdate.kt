/*
 * Holds one update record as plain read-only values; nothing in this file reads or changes it.
 */
package com.soltetec.diskpanda.model

/**
 * Every property has a default, so any subset can be passed by name; unset text fields stay null,
 * while is_dir and file_size fall back to zero.
 */
data class FileUpdate(
  val fid: String? = null,
  val path: String? = null,
  val is_dir: Int = 0,
  val share_fid: String? = null,
  val from: String? = null,
  val to: String? = null,

  val username: String? = null,
  val from_username: String? = null,
  val desc: String? = null,
  val file_name: String? = null,
  val thumb_small: String? = null,
  val comment_id: String? = null,
  val at_uid: String? = null,
  val at_username: String? = null,
  val comment: String? = null,
  val file_size: Long = 0
)
