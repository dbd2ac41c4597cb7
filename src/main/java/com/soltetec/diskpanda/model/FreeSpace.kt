package com.soltetec.diskpanda.model

/**
 * Answer of the user space query: free_space is the free storage in bytes.
 */
data class FreeSpace(
    val free_space: Long = 0
)
