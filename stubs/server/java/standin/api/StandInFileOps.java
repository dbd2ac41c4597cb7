/*
 * Part of the stand-in API server (see StandInApiServer): the changes a user makes to the folder
 * tree that StandInFiles keeps, done for real on that tree: "file_rename", "file_delete_v2" (into
 * the recycle bin), "check_from_to", "file_move", "file_copy", "file_remark", "file_slide_list"
 * (the files beside one, for the file viewer), the starred files
 * ("file_collect_v2", "file_collect_cancel_v2", "file_collect_list_v2") and the recycle bin
 * ("file_recycle_bin", "file_recovery", "file_delete_actually"). A deleted entry leaves the tree
 * with its subfolders and files and waits in the bin until it is recovered or deleted for good.
 * Hidden files: the user's four-digit password ("file_hide_pwd_set", "file_hide_pwd_check"), hide
 * ("file_hide"), unhide ("file_hide_cancel"), show for a while ("file_hide_time") and their list
 * ("file_hide_list"); a hidden entry leaves its folder's list. "file_hide_pwd_reset" mails a reset
 * link for the password to the user's email.
 * A file's history: each content uploaded over it is a version (its bytes kept by StandInDownloads
 * under "version-{id}"); "file_history_list" gives the file with its current (last) version and
 * the versions before it, newest first; "file_history_download" a link to a version's bytes,
 * "file_history_recover" makes a version's content the file's again (as a new last version),
 * "file_history_delete" drops an earlier version and "file_history_save_as" puts a version's
 * content into a folder as a file of its own.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class StandInFileOps {

    /** How long a deleted entry stays in the recycle bin, in seconds. */
    private static final long BIN_DAYS = 30L * 24 * 3600;

    private static final class Deleted {
        final StandInFiles.Entry top;
        /** The top entry and everything under it, as they were in the tree. */
        final List<StandInFiles.Entry> all;
        final long time;

        Deleted(StandInFiles.Entry top, List<StandInFiles.Entry> all, long time) {
            this.top = top;
            this.all = all;
            this.time = time;
        }
    }

    private static final class Version {
        final String id;
        final String fid;
        final String uid;
        final String name;
        final long size;
        final long time;
        final String desc;

        Version(String id, String fid, String uid, String name, long size, long time, String desc) {
            this.id = id;
            this.fid = fid;
            this.uid = uid;
            this.name = name;
            this.size = size;
            this.time = time;
            this.desc = desc;
        }
    }

    private final StandInFiles files;
    private final StandInDownloads downloads;
    /** fid -> its versions, oldest first (the last is the file's content now) */
    private final Map<String, List<Version>> history = new LinkedHashMap<>();
    private int nextVersion = 1;
    /** uid -> the user's name */
    private final Function<String, String> nameOf;
    /** fid of a deleted top entry -> it, oldest first */
    private final Map<String, Deleted> bin = new LinkedHashMap<>();
    /** uid -> the hidden files' password */
    private final Map<String, String> hidePasswords = new LinkedHashMap<>();
    /** uid -> the addresses the password's reset mails went to, oldest first */
    final Map<String, List<String>> hideResetMails = new LinkedHashMap<>();
    /** uid -> the user's email, or null when none is bound */
    private final Function<String, String> emailOf;

    StandInFileOps(StandInFiles files, StandInDownloads downloads, Function<String, String> emailOf,
            Function<String, String> nameOf) {
        this.files = files;
        this.downloads = downloads;
        this.emailOf = emailOf;
        this.nameOf = nameOf;
    }

    /**
     * The user uploads new content over the file: the content it had stays in its history (as its
     * first version when it had none) and the new one is its last version.
     */
    void uploadOver(String uid, String fid, byte[] content) {
        synchronized (files) {
            StandInFiles.Entry entry = own(uid, fid);
            versionsOf(entry);
            newVersion(entry, content, nameOf.apply(uid) + " uploaded a new version");
        }
    }

    /** The contents of the file's versions, oldest first. */
    List<byte[]> versionContents(String fid) {
        synchronized (files) {
            List<byte[]> out = new ArrayList<>();
            for (Version version : history.getOrDefault(fid, new ArrayList<>())) {
                out.add(downloads.content("version-" + version.id));
            }
            return out;
        }
    }

    /**
     * The names in the user's folder, oldest first; in the recycle bin ("bin"), newest first; of
     * the starred entries ("starred") and of the hidden ones ("hidden"), oldest first. Hidden
     * entries are left out of their folders.
     */
    List<String> namesIn(String uid, String parentId) {
        synchronized (files) {
            List<String> out = new ArrayList<>();
            if ("bin".equals(parentId)) {
                for (Deleted deleted : bin.values()) {
                    if (deleted.top.uid.equals(uid)) {
                        out.add(0, deleted.top.name);
                    }
                }
            } else if ("starred".equals(parentId)) {
                for (StandInFiles.Entry entry : files.entries.values()) {
                    if (entry.uid.equals(uid) && entry.collectTime > 0) {
                        out.add(entry.name);
                    }
                }
            } else if ("hidden".equals(parentId)) {
                for (StandInFiles.Entry entry : files.entries.values()) {
                    if (entry.uid.equals(uid) && entry.hideStart >= 0) {
                        out.add(entry.name);
                    }
                }
            } else {
                for (StandInFiles.Entry entry : files.children(uid, parentId)) {
                    if (!entry.hidden()) {
                        out.add(entry.name);
                    }
                }
            }
            return out;
        }
    }

    /** Answers a module of these, or returns null for another. */
    String dispatch(String module, String uid, JSONObject params) {
        synchronized (files) {
            switch (module) {
                case "file_rename":
                    return rename(uid, params);
                case "file_delete_v2":
                    return delete(uid, params);
                case "check_from_to":
                    return checkFromTo(uid, params);
                case "file_move":
                    return move(uid, params);
                case "file_copy":
                    return copy(uid, params);
                case "file_collect_v2":
                    return collect(uid, params);
                case "file_collect_cancel_v2":
                    return cancelCollect(uid, params);
                case "file_collect_list_v2":
                    return collectList(uid, params);
                case "file_recycle_bin":
                    return binList(uid, params);
                case "file_recovery":
                    return recover(uid, params);
                case "file_delete_actually":
                    return deleteForGood(uid, params);
                case "file_remark":
                    return remark(uid, params);
                case "file_slide_list":
                    return slideList(uid, params);
                case "file_hide_pwd_set":
                    return setHidePassword(uid, params);
                case "file_hide_pwd_check":
                    return checkHidePassword(uid, params);
                case "file_hide_pwd_reset":
                    return resetHidePassword(uid);
                case "file_hide":
                    return hide(uid, params);
                case "file_hide_cancel":
                    return cancelHide(uid, params);
                case "file_hide_time":
                    return hideTime(uid, params);
                case "file_hide_list":
                    return hideList(uid, params);
                case "file_history_list":
                    return historyList(uid, params);
                case "file_history_download":
                    return historyDownload(uid, params);
                case "file_history_recover":
                    return historyRecover(uid, params);
                case "file_history_delete":
                    return historyDelete(uid, params);
                case "file_history_save_as":
                    return historySaveAs(uid, params);
                default:
                    return null;
            }
        }
    }

    // ---- modules ----

    /** Fields: fid, name. */
    private String rename(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        String name = params.getString("name");
        if (entry == null) {
            return StandInApiServer.error("File not found");
        }
        if (name == null || name.trim().isEmpty()) {
            return StandInApiServer.error("Please enter a name");
        }
        if (nameTaken(uid, entry.parentId, name.trim(), entry)) {
            return StandInApiServer.error("A file with this name already exists");
        }
        entry.name = name.trim();
        return StandInApiServer.ok(null);
    }

    /** Fields: fids. The entries go into the recycle bin with all they hold. */
    private String delete(String uid, JSONObject params) {
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        if (found == null) {
            return StandInApiServer.error("File not found");
        }
        long time = files.tick();
        for (StandInFiles.Entry top : found) {
            if (!files.entries.containsKey(top.fid)) {
                continue; // under another entry of this call, gone with it
            }
            List<StandInFiles.Entry> all = new ArrayList<>();
            all.add(top);
            for (StandInFiles.Entry entry : files.entries.values()) {
                if (files.isUnder(entry, top.fid)) {
                    all.add(entry);
                }
            }
            for (StandInFiles.Entry entry : all) {
                files.entries.remove(entry.fid);
            }
            bin.put(top.fid, new Deleted(top, all, time));
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, to. Whether the source and the target lie in shared folders: none do here. */
    private String checkFromTo(String uid, JSONObject params) {
        if (own(uid, params.getString("fid")) == null || !files.folderExists(uid, target(params))) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("from_dir_is_sub", "0");
        data.put("to_dir_is_sub", "0");
        return StandInApiServer.ok(data);
    }

    /** Fields: fids, to (the target folder's fid, "0" the root). */
    private String move(String uid, JSONObject params) {
        String to = target(params);
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        String refused = refuseTarget(uid, to, found, false);
        if (refused != null) {
            return StandInApiServer.error(refused);
        }
        for (StandInFiles.Entry entry : found) {
            entry.parentId = to;
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: fids, to. Folders are copied with all they hold. */
    private String copy(String uid, JSONObject params) {
        String to = target(params);
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        String refused = refuseTarget(uid, to, found, true);
        if (refused != null) {
            return StandInApiServer.error(refused);
        }
        for (StandInFiles.Entry entry : found) {
            copyInto(entry, to);
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: fid (share_fid, from_uid for a shared file: none here). */
    private String collect(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("File not found");
        }
        entry.collectTime = files.tick();
        return StandInApiServer.ok(null);
    }

    /** Fields: fids. */
    private String cancelCollect(String uid, JSONObject params) {
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        if (found == null) {
            return StandInApiServer.error("File not found");
        }
        for (StandInFiles.Entry entry : found) {
            entry.collectTime = 0;
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: order (collect_time_desc), page, pagelimit. The starred entries, newest first. */
    private String collectList(String uid, JSONObject params) {
        List<StandInFiles.Entry> starred = new ArrayList<>();
        for (StandInFiles.Entry entry : files.entries.values()) {
            if (entry.uid.equals(uid) && entry.collectTime > 0) {
                starred.add(entry);
            }
        }
        starred.sort((a, b) -> Long.compare(b.collectTime, a.collectTime));
        List<Map<String, Object>> list = new ArrayList<>();
        for (StandInFiles.Entry entry : starred) {
            Map<String, Object> fields = files.fields(entry);
            fields.put("collect_dateline", entry.collectTime);
            list.add(fields);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: page, pagelimit. The deleted entries, newest first, with is_delete and auto_delete_time. */
    private String binList(String uid, JSONObject params) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Deleted deleted : bin.values()) {
            if (deleted.top.uid.equals(uid)) {
                Map<String, Object> fields = files.fields(deleted.top);
                fields.put("is_delete", deleted.time);
                fields.put("auto_delete_time", deleted.time + BIN_DAYS);
                list.add(0, fields);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid. Back into its folder, or into the root when that folder is gone. */
    private String recover(String uid, JSONObject params) {
        Deleted deleted = bin.get(params.getString("fid"));
        if (deleted == null || !deleted.top.uid.equals(uid)) {
            return StandInApiServer.error("File not found in the recycle bin");
        }
        bin.remove(deleted.top.fid);
        if (!files.folderExists(uid, deleted.top.parentId)) {
            deleted.top.parentId = "0";
        }
        for (StandInFiles.Entry entry : deleted.all) {
            files.entries.put(entry.fid, entry);
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: fids (a list, or "all" for the whole bin). */
    private String deleteForGood(String uid, JSONObject params) {
        Object fids = params.get("fids");
        List<String> chosen = new ArrayList<>();
        if ("all".equals(fids)) {
            for (Deleted deleted : bin.values()) {
                if (deleted.top.uid.equals(uid)) {
                    chosen.add(deleted.top.fid);
                }
            }
        } else if (fids instanceof JSONArray) {
            for (Object fid : (JSONArray) fids) {
                Deleted deleted = bin.get(String.valueOf(fid));
                if (deleted == null || !deleted.top.uid.equals(uid)) {
                    return StandInApiServer.error("File not found in the recycle bin");
                }
                chosen.add(deleted.top.fid);
            }
        } else {
            return StandInApiServer.error("No files chosen");
        }
        bin.keySet().removeAll(chosen);
        return StandInApiServer.ok(null);
    }

    /** Fields: owner_uid, fid, remark ("" takes the remark away). */
    private String remark(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(params.getString("owner_uid"), params.getString("fid"));
        if (entry == null || !entry.uid.equals(uid)) {
            return StandInApiServer.error("File not found");
        }
        String remark = params.getString("remark");
        entry.remark = remark == null ? "" : remark.trim();
        return StandInApiServer.ok(null);
    }

    /**
     * Fields: fid, order, slide_type, pagelimit. The files beside fid in its folder in that order
     * (folders left out), as a list: "backward" the ones before it, "forward" the ones after it,
     * "both" the ones before, fid itself and the ones after; pagelimit on each side.
     */
    private String slideList(String uid, JSONObject params) {
        StandInFiles.Entry file = own(uid, params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        List<StandInFiles.Entry> row = files.children(uid, file.parentId);
        row.removeIf(entry -> entry.dir);
        row.sort(StandInFiles.order(params.getString("order")));
        int at = row.indexOf(file);
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : row.size();
        String type = params.getString("slide_type");
        int from = "forward".equals(type) ? at + 1 : Math.max(0, at - limit);
        int to = "backward".equals(type) ? at : Math.min(row.size(), at + limit + 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (StandInFiles.Entry entry : row.subList(from, to)) {
            list.add(files.fields(entry));
        }
        return StandInApiServer.ok(list);
    }

    /** Fields: pwd (four digits). */
    private String setHidePassword(String uid, JSONObject params) {
        String pwd = params.getString("pwd");
        if (pwd == null || !pwd.matches("[0-9]{4}")) {
            return StandInApiServer.error("Please enter four digits");
        }
        hidePasswords.put(uid, pwd);
        return StandInApiServer.ok(null);
    }

    /** Fields: pwd. */
    private String checkHidePassword(String uid, JSONObject params) {
        String pwd = hidePasswords.get(uid);
        if (pwd == null || !pwd.equals(params.getString("pwd"))) {
            return StandInApiServer.error("Incorrect password");
        }
        return StandInApiServer.ok(null);
    }

    /** No fields. Mails the reset link to the user's email; answers {"email"}. */
    private String resetHidePassword(String uid) {
        String email = emailOf.apply(uid);
        if (email == null || email.isEmpty()) {
            return StandInApiServer.error("No email bound");
        }
        hideResetMails.computeIfAbsent(uid, k -> new ArrayList<>()).add(email);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("email", email);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid (share_fid, from_uid for a shared file: none here). */
    private String hide(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("File not found");
        }
        entry.hideStart = 0;
        return StandInApiServer.ok(null);
    }

    /** Fields: fids. */
    private String cancelHide(String uid, JSONObject params) {
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        if (found == null) {
            return StandInApiServer.error("File not found");
        }
        for (StandInFiles.Entry entry : found) {
            entry.hideStart = -1;
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: fids, time (how long they show, in seconds). */
    private String hideTime(String uid, JSONObject params) {
        List<StandInFiles.Entry> found = ownAll(uid, params.getJSONArray("fids"));
        if (found == null || params.getIntValue("time") <= 0) {
            return StandInApiServer.error("File not found");
        }
        for (StandInFiles.Entry entry : found) {
            entry.hideStart = System.currentTimeMillis() / 1000 + params.getIntValue("time");
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: page, pagelimit. The hidden entries (start_time 0) first, then those shown for a while. */
    private String hideList(String uid, JSONObject params) {
        List<StandInFiles.Entry> found = new ArrayList<>();
        for (StandInFiles.Entry entry : files.entries.values()) {
            if (entry.uid.equals(uid) && entry.hideStart >= 0) {
                if (entry.hidden()) {
                    entry.hideStart = 0; // a while's showing has ended: hidden again
                }
                found.add(entry);
            }
        }
        found.sort((a, b) -> Boolean.compare(a.hideStart > 0, b.hideStart > 0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (StandInFiles.Entry entry : found) {
            Map<String, Object> fields = files.fields(entry);
            fields.put("start_time", entry.hideStart);
            fields.put("hide_share_fid", "0");
            fields.put("hide_from_uid", "0");
            list.add(fields);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, page, pagelimit. {"file": {file_name, thumb, file_size, last_version}, "list": the versions before it}. */
    private String historyList(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        if (entry == null || entry.dir) {
            return StandInApiServer.error("File not found");
        }
        List<Version> versions = versionsOf(entry);
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("file_name", entry.name);
        file.put("thumb", entry.thumb);
        file.put("file_size", entry.size);
        file.put("last_version", fields(versions.get(versions.size() - 1)));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Version version : versions.subList(0, versions.size() - 1)) {
            list.add(0, fields(version));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file", file);
        data.put("list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, id. A list of one DownloadUrl: a link to the version's bytes. */
    private String historyDownload(String uid, JSONObject params) {
        Version version = version(uid, params);
        if (version == null) {
            return StandInApiServer.error("Version not found");
        }
        Map<String, Object> url = downloads.downloadUrl(files.fields(files.entries.get(version.fid)));
        url.put("file_size", version.size);
        url.put("download_url", downloads.link("version-" + version.id, version.name));
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(url);
        return StandInApiServer.ok(out);
    }

    /** Fields: fid, id. The version's content becomes the file's (its new last version). */
    private String historyRecover(String uid, JSONObject params) {
        Version version = version(uid, params);
        if (version == null) {
            return StandInApiServer.error("Version not found");
        }
        newVersion(files.entries.get(version.fid), downloads.content("version-" + version.id),
                nameOf.apply(uid) + " restored a version");
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, id. Drops an earlier version; the current one stays. */
    private String historyDelete(String uid, JSONObject params) {
        Version version = version(uid, params);
        if (version == null) {
            return StandInApiServer.error("Version not found");
        }
        List<Version> versions = history.get(version.fid);
        if (versions.get(versions.size() - 1) == version) {
            return StandInApiServer.error("The current version can't be deleted");
        }
        versions.remove(version);
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, id, parent_id. The version's content as a file of the folder. */
    private String historySaveAs(String uid, JSONObject params) {
        Version version = version(uid, params);
        String parentId = params.getString("parent_id");
        if (version == null) {
            return StandInApiServer.error("Version not found");
        }
        if (parentId == null || !files.folderExists(uid, parentId)) {
            return StandInApiServer.error("Folder not found");
        }
        String name = files.entries.get(version.fid).name;
        if (nameTaken(uid, parentId, name, null)) {
            return StandInApiServer.error("A file with this name already exists");
        }
        String fid = files.addFile(uid, parentId, name, version.size);
        downloads.store(fid, downloads.content("version-" + version.id));
        return StandInApiServer.ok(null);
    }

    // ---- helpers ----

    /** The file's versions; a file without history has its content as its one version. */
    private List<Version> versionsOf(StandInFiles.Entry entry) {
        List<Version> versions = history.get(entry.fid);
        if (versions == null) {
            versions = new ArrayList<>();
            history.put(entry.fid, versions);
            byte[] content = downloads.content(entry.fid);
            String id = String.valueOf(nextVersion++);
            downloads.store("version-" + id, content != null ? content : new byte[0]);
            versions.add(new Version(id, entry.fid, entry.uid, entry.name, entry.size, entry.updateTime,
                    nameOf.apply(entry.uid) + " uploaded the file"));
        }
        return versions;
    }

    /** The content is the file's now, as its new last version. */
    private void newVersion(StandInFiles.Entry entry, byte[] content, String desc) {
        String id = String.valueOf(nextVersion++);
        downloads.store("version-" + id, content);
        downloads.store(entry.fid, content);
        entry.size = content.length;
        versionsOf(entry).add(new Version(id, entry.fid, entry.uid, entry.name, content.length, files.tick(), desc));
    }

    /** The version of params' fid and id, when the file is the user's. */
    private Version version(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        if (entry == null) {
            return null;
        }
        for (Version version : history.getOrDefault(entry.fid, new ArrayList<>())) {
            if (version.id.equals(params.getString("id"))) {
                return version;
            }
        }
        return null;
    }

    /** The fields of FileVersion. */
    private Map<String, Object> fields(Version version) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", version.id);
        out.put("fid", version.fid);
        out.put("uid", version.uid);
        out.put("oss_fid", "version-" + version.id);
        out.put("username", nameOf.apply(version.uid));
        out.put("avatar", "");
        out.put("file_name", version.name);
        out.put("desc", version.desc);
        out.put("file_size", version.size);
        out.put("dateline", version.time);
        return out;
    }

    private StandInFiles.Entry own(String uid, String fid) {
        StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
        return entry != null && entry.uid.equals(uid) ? entry : null;
    }

    /** The user's entries of the fids, or null when a fid is none of them or none is given. */
    private List<StandInFiles.Entry> ownAll(String uid, JSONArray fids) {
        if (fids == null || fids.isEmpty()) {
            return null;
        }
        List<StandInFiles.Entry> out = new ArrayList<>();
        for (Object fid : fids) {
            StandInFiles.Entry entry = own(uid, String.valueOf(fid));
            if (entry == null) {
                return null;
            }
            out.add(entry);
        }
        return out;
    }

    private static String target(JSONObject params) {
        String to = params.getString("to");
        return to == null || to.isEmpty() ? "0" : to;
    }

    /** Why the entries can't go into the folder (a copy also not beside itself), or null when they can. */
    private String refuseTarget(String uid, String to, List<StandInFiles.Entry> found, boolean copy) {
        if (found == null) {
            return "File not found";
        }
        if (!files.folderExists(uid, to)) {
            return "Folder not found";
        }
        StandInFiles.Entry target = files.entries.get(to);
        for (StandInFiles.Entry entry : found) {
            if (entry.fid.equals(to) || (target != null && files.isUnder(target, entry.fid))) {
                return "A folder can't go into itself";
            }
            if (nameTaken(uid, to, entry.name, copy ? null : entry)) {
                return "A file with this name already exists";
            }
        }
        return null;
    }

    private boolean nameTaken(String uid, String parentId, String name, StandInFiles.Entry self) {
        for (StandInFiles.Entry entry : files.children(uid, parentId)) {
            if (entry != self && entry.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void copyInto(StandInFiles.Entry entry, String parentId) {
        StandInFiles.Entry copy = files.add(entry.uid, parentId, entry.name, entry.dir, entry.size);
        if (entry.dir) {
            for (StandInFiles.Entry child : files.children(entry.uid, entry.fid)) {
                copyInto(child, copy.fid);
            }
        }
    }
}
