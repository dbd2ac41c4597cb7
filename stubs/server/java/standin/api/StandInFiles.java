/*
 * Part of the stand-in API server (see StandInApiServer): the drive's folders and files, kept in
 * memory for real, one tree per user (parent id "0" is a user's root), and the modules that list,
 * create and search them: "create_dir", "file_list", "file_list_show_type", "user_recent_file_v4",
 * "file_search_v2", "user_search_history_list" and "user_search_history_delete". Answers have the
 * shapes of the app's models (FilePreviewModel fields, times in seconds).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInFiles {

    static final class Entry {
        final String fid;
        String parentId;
        /** Whose drive holds it (a shared folder's tree changes hands with user_share_file_transfer). */
        String uid;
        String name;
        final boolean dir;
        /** Bytes; a file's history (StandInFileOps) can give it other content. */
        long size;
        final long updateTime;
        /** When the user starred the entry (module "file_collect_v2"), 0 when not starred. */
        long collectTime;
        /** The user's remark on the entry (module "file_remark"), "" when none. */
        String remark = "";
        /** For an audio list (StandInMusic), how many songs it holds; -1 for any other entry. */
        int musicList = -1;
        /** The entry's picture link (an audio list's cover), "" when none. */
        String thumb = "";
        /** For a shared folder that the user joined: the owner's folder and the owner, else "0". */
        String fidOrg = "0";
        String fromUid = "0";
        /** 1 when the user may only view the joined folder. */
        int readOnly;
        /** The owner's folder is shared with members (StandInShares). */
        boolean shared;
        /** The video's running time in seconds, as the server read it from the file (0 when unknown). */
        long runtime;
        /** Where the user stopped watching the video (StandInVideo), null when never played. */
        Map<String, Object> videoProgress;
        /** The IMDb id of the movie or TV episode the video is bound to (StandInMovies), null when none. */
        String imdbId;
        /** Where the user stopped reading the book (StandInBooks), null when never read. */
        Map<String, Object> bookProgress;
        /**
         * Hidden files (StandInFileOps): -1 when not hidden, 0 while hidden, else the time (s) until
         * which it shows for a while.
         */
        long hideStart = -1;

        /** Hidden from the folder's list now. */
        boolean hidden() {
            return hideStart == 0 || (hideStart > 0 && hideStart <= System.currentTimeMillis() / 1000);
        }

        Entry(String fid, String parentId, String uid, String name, boolean dir, long size, long updateTime) {
            this.fid = fid;
            this.parentId = parentId;
            this.uid = uid;
            this.name = name;
            this.dir = dir;
            this.size = size;
            this.updateTime = updateTime;
        }
    }

    final Map<String, Entry> entries = new LinkedHashMap<>();
    /** The server's address, for the files' own links (StandInDownloads serves them). */
    volatile String host = "";
    /** uid -> (history id -> keyword), newest last */
    private final Map<String, Map<String, String>> searchHistory = new LinkedHashMap<>();
    private int nextFid = 101;
    private int nextHistoryId = 1;
    /** Each change gets a later time than the one before, so "newest first" is well defined. */
    private long lastTime = System.currentTimeMillis() / 1000;

    /** Adds a file (as an upload would) to a user's folder; returns its fid. */
    synchronized String addFile(String uid, String parentId, String name, long size) {
        return add(uid, parentId, name, false, size).fid;
    }

    /**
     * What downloading the fid gives: the file itself, or every file beneath a folder, each as its
     * fields (its "path" is the folder it lies in); null when the user has no such file or folder.
     */
    synchronized List<Map<String, Object>> downloadable(String uid, String fid) {
        Entry entry = entries.get(fid);
        if (entry == null || !entry.uid.equals(uid)) {
            return null;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Entry file : entries.values()) {
            if (!file.dir && (file == entry || isUnder(file, fid))) {
                out.add(fields(file));
            }
        }
        return out;
    }

    /** The keywords of a user's search history, oldest first. */
    synchronized List<String> searchHistoryOf(String uid) {
        return new ArrayList<>(searchHistory.getOrDefault(uid, new LinkedHashMap<>()).values());
    }

    /** Answers a file module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "create_dir":
                return createDir(uid, params);
            case "file_list":
                return fileList(uid, params);
            case "file_list_show_type":
                return showType(uid, params);
            case "user_recent_file_v4":
                return recentFiles(uid, params);
            case "file_search_v2":
                return search(uid, params);
            case "user_search_history_list":
                return historyList(uid);
            case "user_search_history_delete":
                return historyDelete(uid, params);
            default:
                return null;
        }
    }

    // ---- modules ----

    /** Fields: parent_id, name. Answers the new folder's fields. */
    private String createDir(String uid, JSONObject params) {
        String parentId = parentOf(params);
        String name = params.getString("name");
        if (name == null || name.trim().isEmpty()) {
            return StandInApiServer.error("Please enter a folder name");
        }
        if (!folderExists(uid, parentId)) {
            return StandInApiServer.error("Folder not found");
        }
        for (Entry entry : children(uid, parentId)) {
            if (entry.name.equalsIgnoreCase(name.trim())) {
                return StandInApiServer.error("A file with this name already exists");
            }
        }
        return StandInApiServer.ok(fields(add(uid, parentId, name.trim(), true, 0)));
    }

    /** Fields: parent_id, order, page, pagelimit, dir_only. */
    private String fileList(String uid, JSONObject params) {
        String parentId = parentOf(params);
        if (!folderExists(uid, parentId)) {
            return StandInApiServer.error("Folder not found");
        }
        List<Entry> list = children(uid, parentId);
        list.removeIf(Entry::hidden);
        if (params.getIntValue("dir_only") == 1) {
            list.removeIf(entry -> !entry.dir);
        }
        list.sort(order(params.getString("order")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", page(list, params));
        return StandInApiServer.ok(data);
    }

    /** How a folder is best shown: "file" (a list) for every folder here. */
    private String showType(String uid, JSONObject params) {
        if (!folderExists(uid, parentOf(params))) {
            return StandInApiServer.error("Folder not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list_type", "file");
        return StandInApiServer.ok(data);
    }

    /**
     * The user's files, newest first, in groups of the folder they are in (a group is the folder's
     * fields plus "sub_files"); pages count groups.
     */
    private String recentFiles(String uid, JSONObject params) {
        List<Entry> files = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.uid.equals(uid) && !entry.dir) {
                files.add(entry);
            }
        }
        files.sort(order("update_desc"));
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Entry file : files) {
            Map<String, Object> group = groups.get(file.parentId);
            if (group == null) {
                Entry folder = entries.get(file.parentId);
                group = folder != null ? fields(folder) : rootFields(uid);
                group.put("update_time", file.updateTime);
                group.put("sub_files", new ArrayList<Map<String, Object>>());
                groups.put(file.parentId, group);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> sub = (List<Map<String, Object>>) group.get("sub_files");
            sub.add(fields(file));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", page(new ArrayList<>(groups.values()), params));
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: keyword, parent_id (the folder searched, with its subfolders), page, pagelimit. Files
     * and folders whose name holds the keyword; the keyword goes into the user's search history.
     */
    private String search(String uid, JSONObject params) {
        String keyword = params.getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return StandInApiServer.error("Please enter a keyword");
        }
        String parentId = parentOf(params);
        String needle = keyword.trim().toLowerCase(Locale.ROOT);
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.uid.equals(uid) && entry.name.toLowerCase(Locale.ROOT).contains(needle)
                    && isUnder(entry, parentId)) {
                found.add(entry);
            }
        }
        found.sort(order("name_asc"));
        Map<String, String> history = searchHistory.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        history.values().remove(keyword.trim());
        history.put(String.valueOf(nextHistoryId++), keyword.trim());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page(found, params));
        return StandInApiServer.ok(data);
    }

    /** The user's search history, newest first, as {"history_list":[{id, word}]}. */
    private String historyList(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : searchHistory.getOrDefault(uid, new LinkedHashMap<>()).entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", entry.getKey());
            item.put("word", entry.getValue());
            list.add(0, item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("history_list", list);
        return StandInApiServer.ok(data);
    }

    /** Fields: id. */
    private String historyDelete(String uid, JSONObject params) {
        Map<String, String> history = searchHistory.get(uid);
        if (history == null || history.remove(params.getString("id")) == null) {
            return StandInApiServer.error("Not found");
        }
        return StandInApiServer.ok(null);
    }

    // ---- the tree ----

    Entry add(String uid, String parentId, String name, boolean dir, long size) {
        Entry entry = new Entry(String.valueOf(nextFid++), parentId, uid, name, dir, size, ++lastTime);
        entries.put(entry.fid, entry);
        return entry;
    }

    /** A time later than every one handed out before (seconds). */
    long tick() {
        return ++lastTime;
    }

    private static String parentOf(JSONObject params) {
        String parentId = params.getString("parent_id");
        return parentId == null || parentId.isEmpty() ? "0" : parentId;
    }

    boolean folderExists(String uid, String fid) {
        Entry folder = entries.get(fid);
        return "0".equals(fid) || (folder != null && folder.dir && folder.uid.equals(uid));
    }

    List<Entry> children(String uid, String parentId) {
        List<Entry> out = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.uid.equals(uid) && entry.parentId.equals(parentId)) {
                out.add(entry);
            }
        }
        return out;
    }

    boolean isUnder(Entry entry, String folderId) {
        for (Entry at = entry; at != null; at = entries.get(at.parentId)) {
            if (at.parentId.equals(folderId)) {
                return true;
            }
        }
        return false;
    }

    /** The folder path of an entry, e.g. "/Photos/2024". */
    private String pathOf(Entry entry) {
        StringBuilder path = new StringBuilder();
        for (Entry at = entries.get(entry.parentId); at != null; at = entries.get(at.parentId)) {
            path.insert(0, "/" + at.name);
        }
        return path.length() == 0 ? "/" : path.toString();
    }

    /** The sort orders of the app's sort dialog: name, size, update time or extension, asc/desc. */
    static Comparator<Entry> order(String order) {
        String key = order == null || order.isEmpty() ? "update_desc" : order;
        Comparator<Entry> by;
        if (key.startsWith("name")) {
            by = Comparator.comparing(entry -> entry.name.toLowerCase(Locale.ROOT));
        } else if (key.startsWith("size")) {
            by = Comparator.comparingLong(entry -> entry.size);
        } else if (key.startsWith("ext")) {
            by = Comparator.comparing(entry -> extension(entry.name));
        } else {
            by = Comparator.comparingLong(entry -> entry.updateTime);
        }
        return key.endsWith("_desc") ? by.reversed() : by;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    <T> List<Map<String, Object>> page(List<T> items, JSONObject params) {
        int page = Math.max(1, params.getIntValue("page"));
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : items.size();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            Object item = items.get(i);
            @SuppressWarnings("unchecked")
            Map<String, Object> fields = item instanceof Entry ? fields((Entry) item) : (Map<String, Object>) item;
            out.add(fields);
        }
        return out;
    }

    /** The fields of FilePreviewModel that the lists read. */
    Map<String, Object> fields(Entry entry) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fid", entry.fid);
        out.put("parent_id", entry.parentId);
        out.put("uid", entry.uid);
        out.put("file_name", entry.name);
        out.put("is_dir", entry.dir ? 1 : 0);
        out.put("file_size", entry.size);
        out.put("update_time", entry.updateTime);
        out.put("add_time", entry.updateTime);
        out.put("path", pathOf(entry));
        out.put("fid_org", entry.fidOrg);
        out.put("from_uid", entry.fromUid);
        out.put("is_shared", entry.shared ? 1 : 0);
        out.put("read_only", entry.readOnly);
        out.put("is_collect", entry.collectTime > 0 ? 1 : 0);
        out.put("thumb", entry.thumb);
        // The small picture a cast device shows for the file (VideoPlayActivity.startCastVideo).
        out.put("thumb_small", entry.thumb);
        out.put("remark", entry.remark);
        out.put("is_music_list", entry.musicList);
        if (!entry.dir) {
            // The file's address, and the keys viewers cache its image by (ImgGlideUrl).
            out.put("url", host + "/download/file/" + entry.fid);
            out.put("oss_fid", entry.fid);
            out.put("hash", entry.uid + "-" + entry.fid);
            // Its large picture, the same as its thumb here ("" when none).
            out.put("thumb_big", entry.thumb);
        }
        if (entry.runtime > 0) {
            out.put("runtime", entry.runtime);
        }
        if (entry.videoProgress != null) {
            out.put("video_progress", new LinkedHashMap<>(entry.videoProgress));
        }
        if (entry.imdbId != null) {
            out.put("bind_imdb_id", entry.imdbId);
        }
        if (entry.bookProgress != null) {
            out.put("book_progress", new LinkedHashMap<>(entry.bookProgress));
        }
        return out;
    }

    private static Map<String, Object> rootFields(String uid) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fid", "0");
        out.put("parent_id", "0");
        out.put("uid", uid);
        out.put("file_name", "");
        out.put("is_dir", 1);
        out.put("path", "/");
        out.put("fid_org", "0");
        out.put("from_uid", "0");
        out.put("is_shared", 0);
        return out;
    }
}
