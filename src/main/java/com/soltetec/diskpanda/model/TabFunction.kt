/*
 * Names six tab kinds; TabItem points to one through its function field.
 */
package com.soltetec.diskpanda.model

enum class TabFunction {
    RECENT, FILES, SHARE, COLLECT, RECYCLER, OFFLINE
}
