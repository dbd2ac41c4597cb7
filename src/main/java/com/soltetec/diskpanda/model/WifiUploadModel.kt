/*
 * Mutable row; status starts at 0, which is none of the listed codes, and both byte counts start
 * at 0.
 */
package com.soltetec.diskpanda.model

/**
 * One file being received by Wi-Fi transfer. status: 1 waiting, 2 receiving, 3 done, 4 failed;
 * currSize bytes received so far, perSSize bytes in the last second.
 */
class WifiUploadModel {
    var fileName: String? = null
    var path: String? = null
    var status: Int = 0
    var currSize: Long = 0
    var perSSize: Long = 0
}
