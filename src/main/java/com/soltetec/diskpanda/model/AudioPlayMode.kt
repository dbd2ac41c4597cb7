package com.soltetec.diskpanda.model

/**
 * Entries are compared by name, so renaming one changes behaviour wherever the mode is stored or
 * matched.
 */
enum class AudioPlayMode {
    LIST_LOOP,      //列表循环
    SINGLE_LOOP,    //单曲循环
    RANDOM_PLAY,    //随机
    LIST_ONCE,      //列表播放一次
}
