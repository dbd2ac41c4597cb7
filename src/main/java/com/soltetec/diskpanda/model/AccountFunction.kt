package com.soltetec.diskpanda.model

/**
 * Order defines ordinal values, so reordering changes any ordinal-based mapping or stored value.
 */
enum class AccountFunction{
    STARRED,//我的收藏
    TEAM_ACTIVITY,//团队动态
    NOTIFICATION,//我的消息
    LINKS,//我的link
    DEVICES,//我的设备
    RECYCLE_BIN,//回收站
    COIN,//网盘币充值即网盘币记录
    OFFLINE//离线下载记录
}
