/*
 * Builds the parameter maps for the app's server requests. Each function returns a new HashMap
 * whose "module" entry names the operation and whose other entries carry the arguments under the
 * server's field names. The object holds no state and sends nothing itself, so its functions can
 * be called in any order. Share-aware builders turn a blank or "0" share id or sender id into
 * null, or into "" in two listing builders. This lets a file in the user's own space and a file
 * reached through a share go through the same function. fileDownloadUrl and the file_audio_list
 * builders also read stored settings through SPStaticUtils when they are called.
 */
package com.soltetec.diskpanda.utils

import com.soltetec.diskpanda.utils.tool.SPStaticUtils
import com.soltetec.diskpanda.view.videoplayer.model.SpeedTestFeedbackModel

/**
 * Every member is a pure builder except the SPStaticUtils reads in fileDownloadUrl and the two
 * three-argument file_audio_list builders. The keys are the server's wire names, so spellings such
 * as "pagelimit", "pk" or "transfer_uid" must be kept as written; Kotlin parameter names never
 * reach the request. Lists passed in are stored in the map by reference, not copied, so a caller
 * that changes its list after building changes the map too.
 */
object Api {

    /**
     * Renames fid to newName. share_fid and from_uid get the same blank-or-"0" test as shareValue:
     * renameFile("12", "a.txt", "0", " ") yields share_fid = null and from_uid = null, while
     * shareFid "7" and fromUid "3" pass through unchanged. The null entries stay in the map as
     * keys with null values; hashMapOf does not drop them.
     */
    fun renameFile(
        fid: String?,
        newName: String?,
        shareFid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_rename"),
            Pair("fid", fid),
            Pair("name", newName),
            Pair(
                "share_fid", if (shareFid.isNullOrBlank() || shareFid == "0")
                    null
                else
                    shareFid
            ),
            Pair(
                "from_uid",
                if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid
            )
        )
    }

    /**
     * Deletes several files in one request. Share ids are folded to null exactly as in renameFile.
     */
    fun deleteFile(
        fids: ArrayList<String>,
        shareFid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_delete_v2"),
            Pair("fids", fids),
            Pair(
                "share_fid", if (shareFid.isNullOrBlank() || shareFid == "0")
                    null
                else
                    shareFid
            ),
            Pair(
                "from_uid",
                if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid
            )
        )
    }

    /**
     * Sends only the fid with user_receive_exit; no share or sender id is attached here.
     */
    fun removeSubFile(fid: String?): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_receive_exit"),
            Pair("fid", fid),
        )
    }

    /**
     * The "" defaults for fid and fromUid fall into the blank branch below. A call that omits them
     * therefore sends both as null, just as an explicit "0" would. parentId and name are passed
     * unchanged, null included.
     */
    fun createDir(
        parentId: String?,
        name: String?,
        fid: String? = "",
        fromUid: String? = ""
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "create_dir"),
            Pair("parent_id", parentId),
            Pair("name", name),
            Pair("fid", if (fid.isNullOrBlank() || fid == "0") null else fid),
            Pair("from_uid", if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid)
        )
    }

    /**
     * Moves files within the user's own space: the target goes under the key "to" and no share
     * fields are added. Moves that touch a share use the file_move_to_sub, to_self and sub_to_sub
     * builders further down.
     */
    fun moveFile(
        fids: ArrayList<String>,
        toFid: String?,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_move"),
            Pair("fids", fids),
            Pair("to", toFid)
        )
    }

    /**
     * Same shape as moveFile, but toFid is a non-null String, so callers must supply a
     * destination.
     */
    fun copyFile(
        fids: ArrayList<String>,
        toFid: String,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_copy"),
            Pair("fids", fids),
            Pair("to", toFid)
        )
    }

    /**
     * One page of a folder listing. dirOnly defaults to 0 and is sent as given. need_cache is true
     * in this and in every other builder that carries that key.
     */
    fun fileList(
        path: String?,
        order: String?,
        parentId: String?,
        page: Int,
        pageLimit: Int,
        dirOnly: Int = 0
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_list"),
            Pair("path", path),
            Pair("order", order),
            Pair("page", page),
            Pair("dir_only", dirOnly),
            Pair("parent_id", parentId),
            Pair("pagelimit", pageLimit),
            Pair("need_cache", true)
        )
    }

    /**
     * Listing inside a shared folder. Unlike the null-based builders, a blank or "0" fid or
     * fromUid becomes an empty string here, so both keys always hold a String: fid = "0" and
     * fromUid = null give fid = "" and from_uid = "". getShareFileListPreviewMode applies the same
     * rule.
     */
    fun sharedFileList(
        fid: String?,
        order: String?,
        parentId: String?,
        page: Int,
        pageLimit: Int,
        dirOnly: Int = 0,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_file_list"),
            Pair("order", order),
            Pair("page", page),
            Pair("dir_only", dirOnly),
            Pair("parent_id", parentId),
            Pair("pagelimit", pageLimit),
            Pair("fid", if (fid.isNullOrBlank() || fid == "0") "" else fid),
            Pair("from_uid", if (fromUid.isNullOrBlank() || fromUid == "0") "" else fromUid),
            Pair("need_cache", true)
        )
    }

    /**
     * Registers an uploaded object as a file. ossFid is the only non-null String parameter and is
     * sent unchanged. size is a Long, so sizes above Int's limit of about 2 GiB fit. fid and
     * fromUid are folded to null on blank or "0", and parentPath goes under the key "path".
     */
    fun addFile(
        fileName: String?,
        size: Long,
        hash: String?,
        hashType: String?,
        ossFid: String,
        parentId: String?,
        fid: String?,
        fromUid: String?,
        parentPath: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_add"),
            Pair("file_name", fileName),
            Pair("size", size),
            Pair("hash", hash),
            Pair("hash_type", hashType),
            Pair("oss_fid", ossFid),
            Pair("parent_id", parentId),
            Pair("fid", if (fid.isNullOrBlank() || fid == "0") null else fid),
            Pair("from_uid", if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid),
            Pair("path", parentPath)
        )
    }

    /**
     * Looks up a share link by key. pwd defaults to "" and is not folded like the share ids, so an
     * omitted password is sent as an empty string, not null.
     */
    fun queryShareFile(
        shareKey: String?,
        pwd: String? = ""
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_share_query"),
            Pair("share_key", shareKey),
            Pair("pwd", pwd)
        )
    }

    fun userInfo(): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_info"),
        )
    }

    /**
     * Registers the device under token. "receive" is fixed at 1 in every call, so it cannot be
     * changed through this builder.
     */
    fun bindDevice(
        token: String?,
        deviceName: String?,
        deviceModel: String?,
        platformVersion: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "device"),
            Pair("token", token),
            Pair("device_name", deviceName),
            Pair("device_model", deviceModel),
            Pair("platform_version", platformVersion),
            Pair("receive", 1),
        )
    }

    /**
     * Requests download links for fids. group is read at call time through
     * SPStaticUtils.getString("group_id", ""), so with no stored value the key holds "" rather
     * than null. A later change of that setting only affects maps built afterwards.
     */
    fun fileDownloadUrl(
        fids: ArrayList<String>,
        ip: String? = "",
        shareFid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_download_v2"),
            Pair("fids", fids),
            Pair("group", SPStaticUtils.getString("group_id", "")),
            Pair(
                "share_fid", if (shareFid.isNullOrBlank() || shareFid == "0")
                    null
                else
                    shareFid
            ),
            Pair(
                "from_uid",
                if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid
            )
        )
    }

    /**
     * Builds an image page around fid. order and slideType are passed as given; the audio builders
     * at the end show "both" and "backward" as slide values. Share ids are folded to null as in
     * renameFile.
     */
    fun imgUrlList(
        order: String,
        slideType: String,
        fid: String,
        pageLimit: Int,
        shareFid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_img_list"),
            Pair("order", order),
            Pair("slide_type", slideType),
            Pair("fid", fid),
            Pair("pagelimit", pageLimit),
            Pair(
                "share_fid", if (shareFid.isNullOrBlank() || shareFid == "0")
                    null
                else
                    shareFid
            ),
            Pair(
                "from_uid",
                if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid
            )
        )
    }

    /**
     * Searches for keyword under parentId. owner_uid and share_fid are sent exactly as given,
     * without the blank-or-"0" folding, so a caller passing "0" sends "0".
     */
    fun searchFile(
        keyword: String,
        parentId: String?,
        owner_uid: String?,
        page: Int,
        pageLimit: Int,
        share_fid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_search_v2"),
            Pair("keyword", keyword),
            Pair("parent_id", parentId),
            Pair("owner_uid", owner_uid),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("share_fid", share_fid),
        )
    }

    /**
     * One cached page of user_recent_file_v4 results.
     */
    fun recentFiles(
        page: Int,
        pageLimit: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_recent_file_v4"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("need_cache", true)
        )
    }

    /**
     * Builds a map equal to recentFiles for the same page and pageLimit; both use
     * user_recent_file_v4 with need_cache set.
     */
    fun recentFiles2(
        page: Int,
        pageLimit: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_recent_file_v4"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("need_cache", true)
        )
    }

    /**
     * Saves chosen fids from a share link into parentId. psw goes under "pwd", the same key
     * queryShareFile uses for the link password.
     */
    fun saveShareFiles(
        fids: ArrayList<String>,
        shareKey: String?,
        psw: String?,
        parentId: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_share_save"),
            Pair("share_key", shareKey),
            Pair("pwd", psw),
            Pair("fids", fids),
            Pair("parent_id", parentId)
        )
    }

    /**
     * Creates a share link for fids. type is fixed at 1 and pwd at the Int 0, so neither can be
     * set from here. read_only and expire are passed as the caller's integers.
     */
    fun shareLink(
        fids: ArrayList<String>,
        read_only: Int,
        expire: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_share"),
            Pair("fids", fids),
            Pair("type", 1),
            Pair("read_only", read_only),
            Pair("expire", expire),
            Pair("pwd", 0)
        )
    }

    /**
     * Always requests page 1 with 14 entries; there are no paging parameters.
     */
    fun getLastShareUsers(): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "last_share_user_list"),
            Pair("page", 1),
            Pair("pagelimit", 14),
        )
    }

    /**
     * Invites people to fid by email list and uid list, with fromUid sent under "owner_uid". uid
     * defaults to a new empty ArrayList, so omitting it sends [] rather than null. emails has no
     * default and may be null.
     */
    fun shareFileToUser(
        readOnly: Int,
        fid: String?,
        fromUid: String?,
        emails: ArrayList<String>?,
        uid: ArrayList<String>? = ArrayList()
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_invite"),
            Pair("read_only", readOnly),
            Pair("email_list", emails),
            Pair("uid_list", uid),
            Pair("fid", fid),
            Pair("owner_uid", fromUid),
        )
    }

    /**
     * Paged activity for a share, using the _v2 module. ignore_ids is the caller's list, placed in
     * the map by reference. This builder has none of getUserShareFileUpdate's operator, day or
     * type filters.
     */
    fun getShareFileUpdate(
        page: Int,
        pageLimit: Int,
        shareFid: String?,
        fid: String?,
        ignore_ids: ArrayList<String>
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "share_activity_list_v2"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("share_fid", shareFid),
            Pair("fid", fid),
            Pair("ignore_ids", ignore_ids)
        )
    }

    /**
     * Filtered activity list: operator is an Int and day and type are non-null Strings, all passed
     * unchanged. shareFid and fid are not folded.
     */
    fun getUserShareFileUpdate(
        page: Int,
        pageLimit: Int,
        shareFid: String?,
        fid: String?,
        operator: Int,
        day: String,
        type: String
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "share_activity_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("share_fid", shareFid),
            Pair("fid", fid),
            Pair("operator", operator),
            Pair("day", day),
            Pair("type", type),
        )
    }

    /**
     * Paged activity for one fid; owner_uid and fid are sent as given.
     */
    fun getFileNotice(
        owner_uid: String?, fid: String?, page: Int, pageLimit: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_activity_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("owner_uid", owner_uid),
            Pair("fid", fid),
        )
    }

    /**
     * Paged user_activity_list request; no file or owner is sent.
     */
    fun getShareFileNotice(page: Int, pageLimit: Int): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_activity_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
        )
    }

    /**
     * The invitation id goes under the key "pk", not "id", next to parent_id.
     */
    fun addShareFile(id: String?, parentId: String?): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_invite_receive"), Pair("pk", id), Pair(
                "parent_id", parentId
            )
        )
    }

    /**
     * type is fixed at 1 here, while getSharedLinks lets the caller choose it.
     */
    fun getSharedFile(page: Int, pageLimit: Int): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("type", 1),
            Pair("need_cache", true),
        )
    }

    fun getReceiveFile(page: Int, pageLimit: Int): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_receive_file_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("need_cache", true),
        )
    }

    /**
     * Lists links for fid; type is the caller's Int.
     */
    fun getSharedLinks(fid: String?, type: Int): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_share_list"), Pair("fid", fid), Pair("type", type)
        )
    }

    /**
     * Removes one link by its share key. deleteAllShareLink removes links by fid instead.
     */
    fun deleteShareLink(key: String?): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_link_delete"), Pair("share_key", key)
        )
    }

    /**
     * Paged member list of fid. Only from_uid is folded to null on blank or "0"; fid is sent as
     * given.
     */
    fun getShareMembers(
        fid: String?, page: Int, pageLimit: Int, fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_file_receive_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("fid", fid),
            Pair(
                "from_uid",
                if (fromUid.isNullOrBlank() || fromUid == "0") null else fromUid
            )
        )
    }

    fun setShareFilePermission(
        fid: String?,
        invite_permission: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_file_invite_update"),
            Pair("fid", fid),
            Pair("invite_permission", invite_permission)
        )
    }

    /**
     * copy is an Int flag sent next to fid; removeShareMember carries the same key.
     */
    fun unshared(
        copy: Int,
        fid: String?,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_file_delete"),
            Pair("fid", fid),
            Pair("copy", copy)
        )
    }

    /**
     * Changes one member's read_only flag. The member is named by receiveUID under "receive_uid".
     */
    fun updateMemberPermission(
        fid: String?,
        receiveUID: String?,
        readOnly: Int,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_file_receive_update"),
            Pair("fid", fid), Pair("receive_uid", receiveUID), Pair("read_only", readOnly)
        )
    }

    fun searchHistory(): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_search_history_list")
        )
    }

    /**
     * id is a non-null String, unlike most ids in this object.
     */
    fun deleteSearchHistory(id: String): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_search_history_delete"), Pair("id", id)
        )
    }

    /**
     * The parameter transfe_uid is sent under the key "transfer_uid".
     */
    fun makeOwner(
        fid: String?,
        transfe_uid: String?,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_file_transfer"), Pair("fid", fid), Pair(
                "transfer_uid", transfe_uid
            )
        )
    }

    /**
     * Removes the member receiveUID from fid, passing the same Int copy flag as unshared.
     */
    fun removeShareMember(
        fid: String?,
        receiveUID: String?,
        copy: Int,
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_file_receive_delete"),
            Pair("fid", fid), Pair("receive_uid", receiveUID), Pair("copy", copy)
        )
    }

    /**
     * Two overloads share the module user_share_link_delete_by_fid. This one adds a "type" entry;
     * the next one leaves that key out entirely, so the two requests differ in whether type is
     * present at all. In both, fromUid goes under "owner_uid".
     */
    fun deleteAllShareLink(
        fid: String?,
        fromUid: String?, type: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_link_delete_by_fid"),
            Pair("fid", fid),
            Pair("owner_uid", fromUid),
            Pair("type", type),
        )
    }

    fun deleteAllShareLink(
        fid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_share_link_delete_by_fid"),
            Pair("fid", fid),
            Pair("owner_uid", fromUid)
        )
    }

    /**
     * Copies the user's files into a shared folder. share_fid and to_uid name the destination
     * share and are sent without folding.
     */
    fun copyFileToShare(
        fids: ArrayList<String>,
        to: String?,
        share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_copy_to_sub"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("share_fid", share_fid),
            Pair("to_uid", to_uid)
        )
    }

    /**
     * Copies out of a share into the user's space. The argument named to_uid is sent under the key
     * "from_uid", as in moveShareFileToSelf.
     */
    fun copyShareFile(
        fids: ArrayList<String>,
        to: String?,
        share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_copy_to_self"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("share_fid", share_fid),
            Pair("from_uid", to_uid)
        )
    }

    /**
     * Copy within one share: a single share_fid and from_uid pair serves both source and target.
     */
    fun copyShareFileToShare(
        fids: ArrayList<String>,
        to: String?,
        share_fid: String?,
        from_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_copy_sub_to_sub"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("share_fid", share_fid),
            Pair("from_uid", from_uid)
        )
    }

    /**
     * Copy between two shares, so source (from_share_fid, from_uid) and target (to_share_fid,
     * to_uid) go as separate pairs. moveShareFileToAnoShare uses the same layout.
     */
    fun copyInternalShareFileToShare(
        fids: ArrayList<String>,
        to: String?,
        fromShareFid: String?,
        from_uid: String?,
        to_share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_copy_sub_to_other_sub"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("from_share_fid", fromShareFid),
            Pair("from_uid", from_uid),
            Pair("to_share_fid", to_share_fid),
            Pair("to_uid", to_uid)
        )
    }

    /**
     * Unread count for one activity type, given as a String.
     */
    fun getNoticeCount(type: String): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_activity_unread_count"), Pair("type", type)
        )
    }

    fun readNotice(id: String?): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_activity_read"), Pair("id", id)
        )
    }

    /**
     * Posts a comment on fid: content goes under "comment", atId under "at" and fromUid under
     * "owner_uid". img_list defaults to a new empty list, so a text-only comment sends [] rather
     * than null.
     */
    fun sendReview(
        atId: String?,
        fid: String?,
        content: String?,
        fromUid: String?,
        img_list: ArrayList<String>? = ArrayList()
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment"),
            Pair("fid", fid),
            Pair("comment", content),
            Pair("owner_uid", fromUid),
            Pair("img_list", img_list),
            Pair("at", atId)
        )
    }

    /**
     * Paged comments of fid. sort is a non-null String passed through, and fromUid goes under
     * "owner_uid".
     */
    fun fileReviews(
        fid: String?,
        fromUid: String?,
        page: Int,
        pageLimit: Int,
        sort: String
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_list"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("fid", fid),
            Pair("owner_uid", fromUid),
            Pair("sort", sort)
        )
    }

    /**
     * The move builders match the copy builders above key for key and differ only in module names
     * (file_move_* against file_copy_*). A change to one family's keys likely belongs in the other
     * as well.
     */
    fun moveFileToShare(
        fids: ArrayList<String>,
        toFid: String?,
        share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_move_to_sub"),
            Pair("fids", fids),
            Pair("to", toFid),
            Pair("share_fid", share_fid),
            Pair("to_uid", to_uid)
        )
    }

    /**
     * As in copyShareFile, the argument to_uid is sent under "from_uid".
     */
    fun moveShareFileToSelf(
        fids: ArrayList<String>,
        to: String?,
        share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_move_to_self"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("share_fid", share_fid),
            Pair("from_uid", to_uid)
        )
    }

    /**
     * Move within one share, keyed exactly like copyShareFileToShare.
     */
    fun moveShareFileToShare(
        fids: ArrayList<String>,
        to: String?,
        share_fid: String?,
        from_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_move_sub_to_sub"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("share_fid", share_fid),
            Pair("from_uid", from_uid)
        )
    }

    /**
     * Move between two shares, with separate source and target pairs as in
     * copyInternalShareFileToShare.
     */
    fun moveShareFileToAnoShare(
        fids: ArrayList<String>,
        to: String?,
        fromShareFid: String?,
        from_uid: String?,
        to_share_fid: String?,
        to_uid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_move_sub_to_other_sub"),
            Pair("fids", fids),
            Pair("to", to),
            Pair("from_share_fid", fromShareFid),
            Pair("from_uid", from_uid),
            Pair("to_share_fid", to_share_fid),
            Pair("to_uid", to_uid)
        )
    }

    /**
     * Paged replies to comment_id on fid. type and sort are passed unchanged, and fromUid goes
     * under "owner_uid".
     */
    fun getReplyById(
        fid: String?,
        fromUid: String?,
        comment_id: String?,
        type: Int,
        page: Int,
        pageLimit: Int,
        sort: String
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_list_by_id"),
            Pair("page", page),
            Pair("pagelimit", pageLimit),
            Pair("fid", fid),
            Pair("owner_uid", fromUid),
            Pair("comment_id", comment_id),
            Pair("type", type),
            Pair("sort", sort)
        )
    }

    /**
     * Deletes commentId on fid, identifying the owner by fromUid under "owner_uid".
     */
    fun deleteComment(
        commentId: String?,
        fid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_delete"),
            Pair("comment_id", commentId),
            Pair("fid", fid),
            Pair("owner_uid", fromUid)
        )
    }

    fun getReviewNum(
        fid: String?,
        fromUid: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_count"),
            Pair("fid", fid),
            Pair("owner_uid", fromUid)
        )
    }

    /**
     * support is an Int flag sent unchanged with the comment id.
     */
    fun likeReview(
        fid: String?,
        fromUid: String?,
        comment_id: String?,
        support: Int
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_support"),
            Pair("fid", fid),
            Pair("owner_uid", fromUid),
            Pair("comment_id", comment_id),
            Pair("support", support)
        )
    }

    /**
     * keyword is sent under "q" and pageSize under "pagelimit".
     */
    fun searchUser(keyword: String?, page: Int, pageSize: Int): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "user_search_by_username"),
            Pair("q", keyword),
            Pair("page", page),
            Pair("pagelimit", pageSize)
        )
    }

    /**
     * comment_ids is wrapped in a one-element array, so the map always holds an array: "42"
     * becomes ["42"], and null becomes [null] rather than a missing key.
     */
    fun getCommentDetail(owner_uid: String?, fid: String?, comment_ids: String?): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_comment_get"),
            Pair("owner_uid", owner_uid),
            Pair("fid", fid),
            Pair("comment_ids", arrayOf(comment_ids))
        )
    }

    /**
     * Checks fileName in parentId for user uid, which is sent under "owner_uid".
     */
    fun checkFileExist(
        parentId: String?,
        uid: String?,
        fileName: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "file_exists_check"),
            Pair("parent_id", parentId),
            Pair("file_name", fileName),
            Pair("owner_uid", uid)
        )
    }

    /**
     * Sends the source fid and target "to" for a check_from_to request.
     */
    fun checkFileSub(
        fid: String?,
        to: String?
    ): HashMap<String, Any?> {
        return hashMapOf(
            Pair("module", "check_from_to"),
            Pair("fid", fid),
            Pair("to", to)
        )
    }

    /**
     * uid is sent under "check_uid".
     */
    fun queryUserSpace(uid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "check_quota"), Pair("check_uid", uid))
    }

    /**
     * traffic is a Long, so large totals are not truncated to Int.
     */
    fun uploadDownloadTraffic(traffic: Long): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "traffic_feedback"), Pair("traffic", traffic))
    }

    fun getFileInfo(fid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_info"), Pair("fid", fid))
    }

    fun getSharedLinkFiles(page: Int, pageSize: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "my_share_file_list"), Pair("page", page), Pair("pagelimit", pageSize))
    }

    // from_uid is only sent together with a share fid
    fun collectFile(fid: String?, shareFid: String?, fromUid: String?): HashMap<String, Any?> {
        // With shareFid "9" and fromUid "3" the map holds share_fid "9" and from_uid "3". With
        // shareFid blank, both become null even if fromUid is set. Only blankness is tested, so
        // "0" is sent as "0" here, unlike shareValue.
        return hashMapOf(Pair("module", "file_collect_v2"), Pair("fid", fid), Pair("share_fid", if(shareFid.isNullOrBlank()) null else shareFid),
        Pair("from_uid", if(shareFid.isNullOrBlank()) null else fromUid))
    }

    /**
     * The list parameter named fid is sent under "fids".
     */
    fun cancelCollectFile(fid: ArrayList<String>): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_collect_cancel_v2"), Pair("fids", fid))
    }

    /**
     * The scanned code goes under "qrcode".
     */
    fun doTvLogin(code: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "qrcode_scan"), Pair("qrcode", code))
    }

    /**
     * over is one Int flag sent with the whole fids list.
     */
    fun markVideoWatch(fids: ArrayList<String>, over: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "video_over"), Pair("fids", fids), Pair("over", over))
    }

    /**
     * speed holds SpeedTestFeedbackModel objects and goes into the map as is; turning them into a
     * request body is left to the code that sends the map. content defaults to "".
     */
    fun sendTestSpeedInfo(
        ip: String?,
        gps_location: String?,
        ip_location: String?,
        speed: ArrayList<SpeedTestFeedbackModel>,
        content: String? = ""
    ): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "test_network_speed_feedback"), Pair("ip", ip), Pair("gps_location", gps_location),
            Pair("ip_location", ip_location), Pair("speed", speed), Pair("content", content))
    }

    /**
     * mark is sent under "remark".
     */
    fun saveFileMark(ownerUid: String?, fid: String?, mark: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_remark"), Pair("owner_uid", ownerUid), Pair("fid", fid), Pair("remark", mark))
    }

    /**
     * The music_list modules below carry slash-separated names. fid and fromUid are sent here
     * without any folding.
     */
    fun checkAudioList(parentId: String?, fid: String?, fromUid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/audio_detect"), Pair("parent_id", parentId), Pair("fid", fid), Pair("from_uid", fromUid))
    }

    /**
     * empty defaults to 0 and is sent as given.
     */
    fun createAudioList(parentId: String?, fid: String?, fromUid: String?, empty: Int = 0): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/create_auto"), Pair("parent_id", parentId), Pair("fid", fid), Pair("from_uid", fromUid), Pair("empty", empty))
    }

    /**
     * This two-argument overload builds a music_list/detail request. The three-argument
     * getAudioList near the end builds a file_audio_list request instead, so Kotlin's choice by
     * argument count decides the module.
     */
    fun getAudioList(fid: String?, ownerUid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/detail"), Pair("fid", fid), Pair("owner_uid", ownerUid))
    }

    /**
     * list_fid names the list and music_id the track; both are sent as given.
     */
    fun getAudioUrl(list_fid: String?, music_id: String?, owner_uid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/music_download"), Pair("list_fid", list_fid), Pair("music_id", music_id), Pair("owner_uid", owner_uid))
    }

    fun editAudioList(fid: String?, ownerUid: String?, title: String?, remark: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/edit"), Pair("fid", fid), Pair("owner_uid", ownerUid), Pair("title", title),
            Pair("remark", remark))
    }

    /**
     * fid and from_uid become null only when blank, so "0" is kept, unlike shareValue. owner_uid,
     * listFid and parent_id pass through.
     */
    fun addAudioToList(owner_uid: String?, listFid: String?, fids: ArrayList<String>, parent_id: String?, from_uid: String?, fid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/add_file"), Pair("fid", if(fid.isNullOrBlank()) null else fid), Pair("owner_uid", owner_uid),
            Pair("list_fid", listFid), Pair("fids", fids), Pair("parent_id", parent_id), Pair("from_uid", if(from_uid.isNullOrBlank()) null else from_uid))
    }

    /**
     * ids goes under "music_fids" in the caller's order. It takes any List, not only an ArrayList.
     */
    fun sortAudioList(fid: String?, ownerUid: String?, ids: List<String>): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/sort"), Pair("fid", fid), Pair("owner_uid", ownerUid), Pair("music_fids", ids))
    }

    fun deleteAudioItem(fid: String?, ownerUid: String?, music_fids: ArrayList<String>): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "music_list/delete_file"), Pair("fid", fid), Pair("owner_uid", ownerUid), Pair("music_fids", music_fids))
    }

    /**
     * Page size is fixed at 10 for actor pages.
     */
    fun getVideoActors(imdbId: String?, page: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "imdb/actor_list"), Pair("imdb_id", imdbId), Pair("page", page), Pair("pagelimit", 10))
    }

    fun getActorDetail(actorId: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "imdb/actor_detail"), Pair("actor_id", actorId))
    }

    fun getImdbDetail(imdbId: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "imdb/imdb_info"), Pair("imdb_id", imdbId))
    }

    /**
     * season, page and pagelimit are Ints passed unchanged.
     */
    fun getEpisodeBySeason(imdb_id: String?, season: Int, page: Int, pagelimit: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "imdb/episode_list"), Pair("imdb_id", imdb_id), Pair("season", season), Pair("page", page), Pair("pagelimit", pagelimit))
    }

    fun getParentList(fid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_parent_list"), Pair("fid", fid))
    }

    /**
     * Removes fid from the recent list, sent with its parent_id.
     */
    fun removeRecentFile(parentId: String?, fid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "user_recent_file_delete"), Pair("parent_id", parentId), Pair("fid", fid))
    }

    fun getFileListPreviewMode(parentId: String?, order: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_list_show_type"), Pair("parent_id", parentId), Pair("order", order))
    }

    /**
     * Applies sharedFileList's rule: a blank or "0" fid or fromUid is sent as "".
     */
    fun getShareFileListPreviewMode(fid: String?, order: String?, parentId: String?, fromUid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "user_share_file_list_show_type"), Pair("order", order), Pair("parent_id", parentId),
                Pair("fid", if (fid.isNullOrBlank() || fid == "0") "" else fid),
                Pair("from_uid", if (fromUid.isNullOrBlank() || fromUid == "0") "" else fromUid))
    }

    /**
     * One page of the user's hidden files (HideFileActivity's list).
     */
    fun getHideFiles(page: Int, pageSize: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_list"), Pair("page", page), Pair("pagelimit", pageSize))
    }

    fun getRecentTorrent(page: Int, pageSize: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "offline_download/torrent_file_list"), Pair("page", page), Pair("pagelimit", pageSize))
    }

    fun getCloudDownloadList(type: String, page: Int, pageLimit: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "offline_download/task_list"), Pair("type", type), Pair("page", page), Pair("pagelimit", pageLimit))
    }

    /**
     * The task id goes under "task_id".
     */
    fun deleteCloudDownloadTask(id: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "offline_download/delete_task"), Pair("task_id", id))
    }

    /**
     * The magnet text is sent under "url".
     */
    fun parseMagnet(content: String): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "offline_download/parse_magnet"), Pair("url", content))
    }

    fun getNovelVoice(): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "epub/novel_voice_list"))
    }

    fun userSetting(countryCode: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "epub/user_setting"))
    }

    // Hidden files and file versions (dialogs in view/dialog and view/dialog/hidefile). A blank or
    // "0" share_fid / from_uid is sent as null, as the other share-aware calls do.

    private fun shareValue(value: String?): String? = if (value.isNullOrBlank() || value == "0") null else value

    /**
     * shareValue("0") and shareValue("") both give null, while "7" stays "7".
     */
    fun hideFile(fid: String?, shareFid: String?, fromUid: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)))
    }

    fun cancelHide(fids: ArrayList<String>): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_cancel"), Pair("fids", fids))
    }

    /** time is how long the files stay visible, in seconds. */
    fun setFileHideTime(fids: ArrayList<String>, time: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_time"), Pair("fids", fids), Pair("time", time))
    }

    /**
     * Both password builders send the text under "pwd" as given; this object does no hashing or
     * checking.
     */
    fun checkHideFilePsw(psw: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_pwd_check"), Pair("pwd", psw))
    }

    fun savePsw(psw: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_pwd_set"), Pair("pwd", psw))
    }

    /** Mails a reset link for the hidden-files password; the reply's data carries the email. */
    fun sendResetEmail(): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_hide_pwd_reset"))
    }

    /**
     * Paged versions of fid. Share ids go through shareValue, as in every file_history_* builder,
     * so all of them fold ids the same way.
     */
    fun fileHistoryList(fid: String?, shareFid: String?, fromUid: String?, page: Int, pageSize: Int): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_history_list"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)), Pair("page", page), Pair("pagelimit", pageSize))
    }

    /**
     * id picks the version. The recover and delete builders below take the same four values and
     * differ only in module.
     */
    fun downloadFileHistory(fid: String?, shareFid: String?, fromUid: String?, id: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_history_download"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)), Pair("id", id))
    }

    fun recoverHistoryFile(fid: String?, shareFid: String?, fromUid: String?, id: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_history_recover"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)), Pair("id", id))
    }

    fun deleteHistoryFile(fid: String?, shareFid: String?, fromUid: String?, id: String?): HashMap<String, Any?> {
        return hashMapOf(Pair("module", "file_history_delete"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)), Pair("id", id))
    }

    /** Saves version id of fid as a new file in folder parentId. */
    fun saveAs(fid: String?, parentId: String?, shareFid: String?, fromUid: String?, id: String?): HashMap<String, Any?> {
        // This is the recover shape with one extra key, parent_id, for the destination folder.
        return hashMapOf(Pair("module", "file_history_save_as"), Pair("fid", fid), Pair("parent_id", parentId),
            Pair("share_fid", shareValue(shareFid)), Pair("from_uid", shareValue(fromUid)), Pair("id", id))
    }

    // The music player's queue: audio files of the folder that holds fid, in the list's order.
    // getAudioList answers the files around fid (fid itself included), getEndAudioList the page
    // before it, as file_video_list does for videos.

    fun getAudioList(fid: String?, shareFid: String?, fromUid: String?): HashMap<String, Any?> {
        // order is read from the stored setting "file_order" on each call, falling back to
        // "update_desc". slide_type "both" and pagelimit 10 are fixed.
        return hashMapOf(Pair("module", "file_audio_list"), Pair("fid", fid),
            Pair("order", SPStaticUtils.getString("file_order", "update_desc")), Pair("slide_type", "both"),
            Pair("pagelimit", 10), Pair("share_fid", shareValue(shareFid)), Pair("from_uid", shareValue(fromUid)))
    }

    fun getEndAudioList(fid: String?, shareFid: String?, fromUid: String?): HashMap<String, Any?> {
        // Differs from the builder above only in slide_type "backward". Both read order from the
        // same setting and use the same page size, so their requests sort the list the same way.
        return hashMapOf(Pair("module", "file_audio_list"), Pair("fid", fid),
            Pair("order", SPStaticUtils.getString("file_order", "update_desc")), Pair("slide_type", "backward"),
            Pair("pagelimit", 10), Pair("share_fid", shareValue(shareFid)), Pair("from_uid", shareValue(fromUid)))
    }

    /** The movie bound to the video fid (bind, imdb_info, last_play_file, file_list). */
    fun getImdbInfo(fid: String?, shareFid: String?, fromUid: String?): HashMap<String, Any?> {
        // Both share ids go through shareValue, so "0" and blank are sent as null.
        return hashMapOf(Pair("module", "file_imdb_info"), Pair("fid", fid), Pair("share_fid", shareValue(shareFid)),
            Pair("from_uid", shareValue(fromUid)))
    }
}
