/*
 * Collects the string names of server modules as compile-time constants in one object, grouped
 * loosely by feature: device, login, media info, member profile, files, sharing, offline
 * downloads, payment, family and notices. Nothing here runs logic. Code reads a constant by name,
 * so the string value is what counts at run time and the Kotlin name is only a handle. Some values
 * are plain, some carry a path prefix, and several end in a version suffix that is part of the
 * value itself.
 */
package com.soltetec.diskpanda.utils

object Modules {

    //device
    const val BIND_DEVICE = "device"

    const val GET_USERNAME = "user_get_username"

    // Login
    const val LOGIN = "user_login_google"
    const val TV_QR_CODE_LOGIN = "qrcode_scan"
    const val REG = "user_reg_google"

    /**
     * Values with a slash, such as those under imdb/, epub/, music_list/ and offline_download/,
     * keep the prefix inside the string, so an edit must keep the whole text.
     */
    const val ACTOR_DETAIL = "imdb/actor_detail"
    const val EPISODE_BY_SEASON = "imdb/episode_list"
    const val GET_ACTOR = "imdb/actor_list"
    const val IMDB_DETAIL = "imdb/imdb_info"

    const val USER_SETTING = "epub/user_setting"
    const val VOICE_LIST = "epub/novel_voice_list"

    const val USER_RENEW_CHECK = "user_renew_check"

    // Member Info
    const val USER_AMOUNT_LOG = "user_amount_log"
    /**
     * Holds the same string as UPLOAD_AVATAR further down, so either constant gives the same
     * module name; changing one without the other makes them diverge.
     */
    const val USER_UPDATE_AVATAR = "user_update_avatar"
    const val PROFILE_EDIT = "profile_edit"
    const val USER_CURRENT_PLAN = "user_current_plan"
    const val USER_INFO = "user_info"
    const val BUY_SPACE_AMOUNT = "buy_space_amount"

    // Mine Module
    const val RECEIVED_SHARE_FILE = "user_receive_file_list"
    const val MINE_SHARE_FILE = "user_share_list"
    const val SHARED_LINKS = "file_share_list"

    const val MARK_VIDEO_WATCH = "video_over"

    //Model
    const val RECENT_FILE = "user_recent_file_v2"
    /**
     * A separate module from RECENT_FILE above: the v2 and v4 strings differ, and each caller gets
     * whichever constant it names.
     */
    const val RECENT_FILE_V4 = "user_recent_file_v4"
    const val REMOVE_RECENT_FILE = "user_recent_file_delete"

    /**
     * The _v2 suffix belongs to the value, as in FILE_DOWNLOAD_URL, DELETE_FILE and SEARCH_FILE,
     * not to the constant names.
     */
    const val FILE_COLLECT_LIST = "file_collect_list_v2"
    const val COLLECT_FILE = "file_collect_v2"
    const val CANCEL_COLLECT_FILE = "file_collect_cancel_v2"



    const val RENAME_FILE = "file_rename"

    const val AUDIO_DETECT = "music_list/audio_detect"

    // File List
    const val FILE_LIST = "file_list"
    const val GET_AUDIO_LIST = "music_list/detail"
    const val GET_AUDIO_URL = "music_list/music_download"
    const val SORT_AUDIO_LIST = "music_list/sort"
    const val CREATE_MUSIC_LIST_AUTO = "music_list/create_auto"
    const val CREATE_DIR = "create_dir"

    //file
    const val FILE_DOWNLOAD_URL = "file_download_v2"
    const val DELETE_FILE = "file_delete_v2"
    const val COPY_SHARE_FILE = "file_copy_to_self"
    const val COPY_SHARE_FILE_TO_SHARE = "file_copy_sub_to_sub"
    const val COPY_INTERNAL_SHARE_FILE_TO_OTHER_SHARE = "file_copy_sub_to_other_sub"
    const val MOVE_SHARE_FILE_TO_SHARE = "file_move_sub_to_sub"
    const val MOVE_SHARE_FILE_TO_SELF = "file_move_to_self"
    const val MOVE_FILE = "file_move"
    const val ADD_FILE = "file_add"
    const val MOVE_FILE_TO_SHARE = "file_move_to_sub"
    const val SAVE_FILE_MARK = "file_remark"
    const val COPY_FILE_TO_SHARE = "file_copy_to_sub"
    const val COPY_FILE = "file_copy"
    /**
     * The name says remove while the value reads user_receive_exit; at run time only the value
     * matters.
     */
    const val REMOVE_SUB_FILE = "user_receive_exit"

    //SHARE
    const val SHARED_FILE_LIST = "user_share_file_list"
    const val UN_SHARED = "user_share_file_delete"
    const val DELETE_SHARE_LINK = "user_share_link_delete"
    const val DELETE_ALL_LINK = "user_share_link_delete_by_fid"
    const val SHARE_FILE_INVITE = "user_share_invite"


    //member
    const val SHARE_FILE_MEMBERS = "user_file_receive_list"
    const val CHANGE_MEMBER_PERMISSION = "user_file_receive_update"
    const val REMOVE_SHARE_MEMBER = "user_file_receive_delete"
    const val RECEIVE_SHARED_FILE = "user_share_invite_receive"
    const val SETTING_FILE_PERMISSION = "user_file_invite_update"

    //Torrent
    const val PARSE_MAGNET = "offline_download/parse_magnet"
    const val CLOUD_DOWNLOAD_TASK_LIST = "offline_download/task_list"
    const val DELETE_CLOUD_TASK = "offline_download/delete_task"
    const val CREATE_CLOUD_DOWNLOAD = "offline_download/add_task"
    const val TORRENT_DOWNLOAD = "offline_download/parse_torrent"
    const val RECENT_TORRENT_LIST = "offline_download/torrent_file_list"

    //payment
    const val PACKAGE_LIST_CHARGE = "package_list_charge"
    const val PACKAGE_LIST_SPACE = "package_list_space"
    /**
     * Unlike the two package lists above, this value carries a _v2 suffix.
     */
    const val VIP_PACKAGE_LIST = "package_list_vip_v2"
    const val PAY_PAGE_INFO = "pay_page"
    const val PAY_PAGE_QUERY = "pay_page_query"
    const val GOOGLE_SUB_ORDER_VERIFY = "google_sub_order_verify"
    const val GOOGLE_ORDER_VERIFY = "google_order_verify"
    const val GOOGLE_SUB_ORDER_QUERY = "google_sub_order_query"

    //others
    const val DEVICE_QUIT = "device_quit"

    const val NOTICE_COUNT = "user_activity_unread_count"
    const val READ_NOTICE = "user_activity_read"
    const val SHARE_FILE_NOTICE = "user_activity_list"
    const val SHARE_FILE_MAKE_OWNER = "user_share_file_transfer"
    const val DEVICE_LIST = "device_list"
    /**
     * SAVE_FILES and FILE_SHARE_QUERY start with this same file_share text but are distinct
     * values.
     */
    const val SHARE_LINK = "file_share"
    const val LAST_SHARE_USERS = "last_share_user_list"
    const val SEARCH_FILE = "file_search_v2"
    const val DELETE_AUDIO_ITEM = "music_list/delete_file"
    const val ADD_AUDIO_TO_LIST = "music_list/add_file"
    const val EDIT_AUDIO_LIST = "music_list/edit"

    // 家庭路由
    const val FAMILY_USER_LIST = "family_user_list"
    const val FAMILY_INVITE = "family_invite"
    const val FAMILY_INVITE_ACCEPT = "family_invite_accept"
    const val FAMILY_QUIT = "family_quit"
    const val FAMILY_USER_DELETE = "family_user_delete"

    const val FILE_IMG_LIST = "file_img_list"
    const val SEARCH_HISTORY = "user_search_history_list"
    const val DELETE_SEARCH_HISTORY = "user_search_history_delete"
    const val FILE_REVIEW_LIST = "file_comment_list"
    const val SEND_REVIEW = "file_comment"
    const val FILE_PARENT_LIST = "file_parent_list"
    /**
     * Equal to USER_UPDATE_AVATAR, so the two names give the same value.
     */
    const val UPLOAD_AVATAR = "user_update_avatar"
    const val FILE_RECYCLE_BIN = "file_recycle_bin"
    const val FILE_RECOVERY = "file_recovery"
    const val FILE_SHARE_QUERY = "file_share_query"
    const val SAVE_FILES = "file_share_save"
    const val FILE_DELETE_ACTUALLY = "file_delete_actually"
    /**
     * Differs from SHARE_FILE_UPDATE only by the _v2 suffix in its value; SHARE_FILE_NOTICES below
     * is a third, unrelated string.
     */
    const val SHARE_FILE_UPDATE_V2 = "share_activity_list_v2"
    const val SHARE_FILE_NOTICES = "file_activity_list"   // 分享资源更新通知
    const val SHARE_FILE_UPDATE = "share_activity_list"
}
