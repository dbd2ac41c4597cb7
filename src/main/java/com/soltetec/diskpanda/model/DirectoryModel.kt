/*
 * Mutable entry that needs a name and path; its flags default to an unchecked, unedited directory.
 */
package com.soltetec.diskpanda.model

data class DirectoryModel(
    var name:String,
    var checked:Boolean = false,
    var path:String,
    var isDir:Boolean = true,
    var isEdit:Boolean = false

)
