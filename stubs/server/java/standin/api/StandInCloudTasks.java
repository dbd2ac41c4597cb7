/*
 * Part of the stand-in API server (see StandInApiServer): cloud download tasks ("offline
 * download"), kept in memory for real, one list per user, and the modules of the cloud download
 * screens: "offline_download/add_task", "offline_download/task_list",
 * "offline_download/delete_task", "offline_download/clear_complate_task",
 * "offline_download/parse_magnet", "offline_download/parse_torrent" and
 * "offline_download/torrent_file_list".
 *
 * A link (http/https) is fetched for real when its task is added, into the chosen folder of the
 * user's drive (StandInFiles, its bytes kept by StandInDownloads), and its task is complete. A
 * torrent or a magnet needs a swarm that can't be had: the uploaded .torrent is parsed (bencode) for its file tree, the selection is
 * recorded and the task stays downloading; a magnet's metadata comes from the swarm, so it is not
 * parsed and its task waits. Only a test's own call (complete) finishes such a task: the selected
 * files are then added to the chosen folder. A finished task is told to its user (StandInNotices). Answers have the shapes of the app's models
 * (DownloadingCloudTaskResponse, TorrentFileResponse, MagnetResponse, TorrentListResponse).
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class StandInCloudTasks {

    /** Task states as the app's lists show them. */
    private static final int WAITING = 0;
    private static final int DOWNLOADING = 1;
    private static final int COMPLETE = 2;

    /** A file of a task: its path under the save folder and its length. */
    private static final class TaskFile {
        final List<String> path;
        final long length;
        /** A fetched link's bytes, kept as the file's content once added (null: a torrent's file). */
        byte[] content;

        TaskFile(List<String> path, long length) {
            this.path = path;
            this.length = length;
        }
    }

    private static final class Task {
        final String id;
        final String uid;
        final String url;
        final String fileName;
        /** The folder the files are saved in (the chosen one). */
        final String folderFid;
        final String folderPath;
        final List<TaskFile> files;
        /** A torrent's name: its files go into a folder of this name (null: straight in). */
        final String torrentDir;
        int status;
        long completeSize;
        long successTime;
        String pathFid;

        Task(String id, String uid, String url, String fileName, String folderFid, String folderPath,
             List<TaskFile> files, String torrentDir) {
            this.id = id;
            this.uid = uid;
            this.url = url;
            this.fileName = fileName;
            this.folderFid = folderFid;
            this.folderPath = folderPath;
            this.files = files;
            this.torrentDir = torrentDir;
        }

        long totalSize() {
            long total = 0;
            for (TaskFile file : files) {
                total += file.length;
            }
            return total;
        }
    }

    /** A torrent's name and files, in the order of its info dictionary. */
    private static final class Torrent {
        String name;
        final List<TaskFile> files = new ArrayList<>();
        boolean multiFile;
    }

    private final StandInFiles files;
    /** Where a fetched link's bytes are kept. */
    private final StandInDownloads downloads;
    /** Where a finished task is told to its user. */
    private final StandInNotices notices;
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;

    StandInCloudTasks(StandInFiles files, StandInDownloads downloads, StandInNotices notices) {
        this.files = files;
        this.downloads = downloads;
        this.notices = notices;
    }

    /** Answers a cloud task module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "offline_download/add_task":
                return addTask(uid, params);
            case "offline_download/task_list":
                return taskList(uid, params);
            case "offline_download/delete_task":
                return deleteTask(uid, params);
            case "offline_download/clear_complate_task":
                return clearComplete(uid);
            case "offline_download/parse_magnet":
                return parseMagnet(params);
            case "offline_download/parse_torrent":
                return parseTorrent(params);
            case "offline_download/torrent_file_list":
                return recentTorrents(uid, params);
            default:
                return null;
        }
    }

    /** The user's tasks (oldest first) as {id, url, file_name, status, total_size, files: [path]}. */
    synchronized List<Map<String, Object>> tasksOf(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.uid.equals(uid)) {
                out.add(fields(task));
            }
        }
        return out;
    }

    /** The swarm has delivered the task: its files go into the chosen folder. */
    synchronized void complete(String taskId) {
        Task task = tasks.get(taskId);
        String parent = task.folderFid;
        if (task.torrentDir != null) {
            parent = folder(task.uid, parent, task.torrentDir);
        }
        for (TaskFile file : task.files) {
            String at = parent;
            for (int i = 0; i < file.path.size() - 1; i++) {
                at = folder(task.uid, at, file.path.get(i));
            }
            String fid = files.addFile(task.uid, at, file.path.get(file.path.size() - 1), file.length);
            if (file.content != null) {
                downloads.store(fid, file.content);
            }
        }
        task.pathFid = parent;
        task.completeSize = task.totalSize();
        task.status = COMPLETE;
        task.successTime = System.currentTimeMillis() / 1000;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fid", parent);
        data.put("file_name", task.fileName);
        data.put("is_dir", 1);
        notices.add(task.uid, "offline_task_success", task.fileName + " is downloaded", data, null);
    }

    // ---- modules ----

    /**
     * Fields: url (a list of links or magnets), path (the chosen folder, e.g. "Photos/2024"; "" is
     * the root); for a torrent the part "torrent" and select_file (the chosen files' nums, "0,2,").
     */
    private String addTask(String uid, JSONObject params) {
        String folder = folderByPath(uid, params.getString("path"));
        if (folder == null) {
            return StandInApiServer.error("Folder not found");
        }
        String folderPath = params.getString("path") == null ? "" : params.getString("path");
        Object torrentPart = params.get("torrent");
        if (torrentPart instanceof StandInMultipart.Part) {
            return addTorrentTask(uid, folder, folderPath, (StandInMultipart.Part) torrentPart,
                    params.getString("select_file"));
        }
        JSONArray urls = params.getJSONArray("url");
        if (urls == null || urls.isEmpty()) {
            return StandInApiServer.error("Please enter a link");
        }
        // All links are checked before any task is kept.
        for (Object url : urls) {
            if (!isLink(String.valueOf(url)) && !isMagnet(String.valueOf(url))) {
                return StandInApiServer.error("Invalid link: " + url);
            }
        }
        for (Object each : urls) {
            String url = String.valueOf(each).trim();
            if (isMagnet(url)) {
                Task task = new Task(String.valueOf(nextId++), uid, url, magnetName(url), folder, folderPath,
                        new ArrayList<>(), null);
                task.status = WAITING;
                tasks.put(task.id, task);
                continue;
            }
            String answer = fetch(uid, url, folder, folderPath);
            if (answer != null) {
                return answer;
            }
        }
        return StandInApiServer.ok(null);
    }

    /** Fetches the link into the folder as a complete task; returns an error answer or null. */
    private String fetch(String uid, String url, String folder, String folderPath) {
        byte[] bytes;
        String name;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != 200) {
                return StandInApiServer.error("Download failed: HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                bytes = StandInApiServer.readAll(in);
            }
            name = nameOf(connection.getHeaderField("Content-Disposition"), connection.getURL());
        } catch (IOException | RuntimeException e) {
            return StandInApiServer.error("Download failed: " + e.getMessage());
        }
        List<TaskFile> taskFiles = new ArrayList<>();
        taskFiles.add(new TaskFile(List.of(name), bytes.length));
        taskFiles.get(0).content = bytes;
        Task task = new Task(String.valueOf(nextId++), uid, url, name, folder, folderPath, taskFiles, null);
        tasks.put(task.id, task);
        complete(task.id);
        return null;
    }

    private String addTorrentTask(String uid, String folder, String folderPath, StandInMultipart.Part part,
                                  String selectFile) {
        Torrent torrent = readTorrent(part.bytes);
        if (torrent == null) {
            return StandInApiServer.error("Invalid torrent file");
        }
        List<TaskFile> selected = new ArrayList<>();
        for (String num : (selectFile == null ? "" : selectFile).split(",")) {
            if (num.trim().isEmpty()) {
                continue;
            }
            int index = Integer.parseInt(num.trim());
            if (index < 0 || index >= torrent.files.size()) {
                return StandInApiServer.error("No such file in the torrent: " + num);
            }
            selected.add(torrent.files.get(index));
        }
        if (selected.isEmpty()) {
            return StandInApiServer.error("Please select file");
        }
        Task task = new Task(String.valueOf(nextId++), uid, part.fileName, torrent.name, folder, folderPath,
                selected, torrent.multiFile ? torrent.name : null);
        task.status = DOWNLOADING;
        tasks.put(task.id, task);
        return StandInApiServer.ok(null);
    }

    /** Fields: type ("active": not complete; "complate": complete), page, pagelimit. Newest first. */
    private String taskList(String uid, JSONObject params) {
        boolean complete = "complate".equals(params.getString("type"));
        List<Task> mine = new ArrayList<>();
        int downloading = 0;
        int completed = 0;
        for (Task task : tasks.values()) {
            if (!task.uid.equals(uid)) {
                continue;
            }
            if (task.status == COMPLETE) {
                completed++;
            } else {
                downloading++;
            }
            if ((task.status == COMPLETE) == complete) {
                mine.add(0, task);
            }
        }
        int page = Math.max(1, params.getIntValue("page"));
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : mine.size();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            list.add(fields(mine.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("task_list", list);
        data.put("downloading_count", downloading);
        data.put("completed_count", completed);
        return StandInApiServer.ok(data);
    }

    /** Field: task_id. */
    private String deleteTask(String uid, JSONObject params) {
        Task task = tasks.get(params.getString("task_id"));
        if (task == null || !task.uid.equals(uid)) {
            return StandInApiServer.error("Task not found");
        }
        tasks.remove(task.id);
        return StandInApiServer.ok(null);
    }

    private String clearComplete(String uid) {
        tasks.values().removeIf(task -> task.uid.equals(uid) && task.status == COMPLETE);
        return StandInApiServer.ok(null);
    }

    /**
     * Field: url. A magnet's file list comes from the swarm, which can't be had: a valid magnet is
     * answered as not parsed (parse_magnet 0), and the app then adds it as a task.
     */
    private String parseMagnet(JSONObject params) {
        String url = params.getString("url");
        if (url == null || !isMagnet(url.trim())) {
            return StandInApiServer.error("Invalid magnet link");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("parse_magnet", 0);
        return StandInApiServer.ok(data);
    }

    /** The part "torrent": {"info": {name, length, son: the file tree}}; a file's num is its index. */
    private String parseTorrent(JSONObject params) {
        Object part = params.get("torrent");
        Torrent torrent = part instanceof StandInMultipart.Part ? readTorrent(((StandInMultipart.Part) part).bytes) : null;
        if (torrent == null) {
            return StandInApiServer.error("Invalid torrent file");
        }
        List<Map<String, Object>> root = new ArrayList<>();
        long total = 0;
        for (int num = 0; num < torrent.files.size(); num++) {
            TaskFile file = torrent.files.get(num);
            total += file.length;
            List<Map<String, Object>> level = root;
            for (int i = 0; i < file.path.size(); i++) {
                boolean leaf = i == file.path.size() - 1;
                Map<String, Object> node = null;
                for (Map<String, Object> each : level) {
                    if (!leaf && each.get("son") != null && file.path.get(i).equals(each.get("name"))) {
                        node = each;
                    }
                }
                if (node == null) {
                    node = new LinkedHashMap<>();
                    node.put("name", file.path.get(i));
                    node.put("num", leaf ? num : -1);
                    node.put("length", 0L);
                    if (!leaf) {
                        node.put("son", new ArrayList<Map<String, Object>>());
                    }
                    level.add(node);
                }
                node.put("length", (Long) node.get("length") + file.length);
                if (!leaf) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> son = (List<Map<String, Object>>) node.get("son");
                    level = son;
                }
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", torrent.name);
        info.put("length", total);
        info.put("son", root);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        return StandInApiServer.ok(data);
    }

    /** Fields: page, pagelimit. The user's .torrent files in the drive, newest first. */
    private String recentTorrents(String uid, JSONObject params) {
        JSONObject recent = JSON.parseObject(files.dispatch("user_recent_file_v4", uid, new JSONObject()));
        List<Object> torrents = new ArrayList<>();
        for (Object group : recent.getJSONObject("data").getJSONArray("file_list")) {
            for (Object file : ((JSONObject) group).getJSONArray("sub_files")) {
                if (((JSONObject) file).getString("file_name").toLowerCase(Locale.ROOT).endsWith(".torrent")) {
                    torrents.add(file);
                }
            }
        }
        int page = Math.max(1, params.getIntValue("page"));
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : torrents.size();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("torrent_list", torrents.subList(Math.min(torrents.size(), (page - 1) * limit),
                Math.min(torrents.size(), page * limit)));
        return StandInApiServer.ok(data);
    }

    // ---- helpers ----

    /** The fields of DownloadingCloudTask. */
    private Map<String, Object> fields(Task task) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", task.id);
        out.put("url", task.url);
        out.put("file_name", task.fileName);
        out.put("path_fid", task.pathFid != null ? task.pathFid : task.folderFid);
        out.put("gid", task.id);
        out.put("status", task.status);
        out.put("total_size", task.totalSize());
        out.put("complate_size", task.completeSize);
        out.put("success_time", task.successTime);
        List<Map<String, Object>> list = new ArrayList<>();
        for (TaskFile file : task.files) {
            Map<String, Object> item = new LinkedHashMap<>();
            StringBuilder path = new StringBuilder(task.folderPath.isEmpty() ? "" : "/" + task.folderPath);
            if (task.torrentDir != null) {
                path.append('/').append(task.torrentDir);
            }
            for (String part : file.path) {
                path.append('/').append(part);
            }
            item.put("path", path.toString());
            item.put("length", file.length);
            item.put("completedLength", task.status == COMPLETE ? file.length : 0);
            list.add(item);
        }
        out.put("files", list);
        return out;
    }

    /** The fid of the folder at the path ("A/B" from the root; "" is the root), or null. */
    private String folderByPath(String uid, String path) {
        String at = "0";
        for (String name : (path == null ? "" : path).split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            at = child(uid, at, name);
            if (at == null) {
                return null;
            }
        }
        return at;
    }

    /** The fid of the named folder in the parent, or null. */
    private String child(String uid, String parentId, String name) {
        JSONObject params = new JSONObject();
        params.put("parent_id", parentId);
        params.put("dir_only", 1);
        JSONObject answer = JSON.parseObject(files.dispatch("file_list", uid, params));
        for (Object entry : answer.getJSONObject("data").getJSONArray("file_list")) {
            if (name.equals(((JSONObject) entry).getString("file_name"))) {
                return ((JSONObject) entry).getString("fid");
            }
        }
        return null;
    }

    /** The named folder in the parent, made if it is not there. */
    private String folder(String uid, String parentId, String name) {
        String fid = child(uid, parentId, name);
        if (fid != null) {
            return fid;
        }
        JSONObject params = new JSONObject();
        params.put("parent_id", parentId);
        params.put("name", name);
        return JSON.parseObject(files.dispatch("create_dir", uid, params)).getJSONObject("data").getString("fid");
    }

    private static boolean isLink(String url) {
        String lower = url.trim().toLowerCase(Locale.ROOT);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        try {
            return URI.create(url.trim()).getHost() != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean isMagnet(String url) {
        return url.toLowerCase(Locale.ROOT).matches("magnet:\\?.*xt=urn:btih:[0-9a-z]{32,40}.*");
    }

    /** The magnet's display name (dn), or null. */
    private static String magnetName(String url) {
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith("dn=")) {
                try {
                    return URLDecoder.decode(pair.substring(3), "UTF-8");
                } catch (IOException e) {
                    return pair.substring(3);
                }
            }
        }
        return null;
    }

    /** The file name from Content-Disposition, else the URL's last path segment. */
    private static String nameOf(String disposition, URL url) {
        if (disposition != null && disposition.contains("filename=")) {
            String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            if (!name.isEmpty()) {
                return name;
            }
        }
        String path = url.getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (IOException ignored) {
            // kept as sent
        }
        return name.isEmpty() ? url.getHost() : name;
    }

    // ---- bencode ----

    /** The torrent's name and files, or null when the bytes are not a torrent. */
    private static Torrent readTorrent(byte[] bytes) {
        try {
            int[] at = {0};
            Object root = bdecode(bytes, at);
            if (!(root instanceof Map) || at[0] != bytes.length) {
                return null;
            }
            Object info = ((Map<?, ?>) root).get("info");
            if (!(info instanceof Map)) {
                return null;
            }
            Map<?, ?> dict = (Map<?, ?>) info;
            Torrent torrent = new Torrent();
            torrent.name = text(dict.get("name"));
            if (dict.get("files") instanceof List) {
                torrent.multiFile = true;
                for (Object each : (List<?>) dict.get("files")) {
                    Map<?, ?> file = (Map<?, ?>) each;
                    List<String> path = new ArrayList<>();
                    for (Object part : (List<?>) file.get("path")) {
                        path.add(text(part));
                    }
                    if (path.isEmpty()) {
                        return null;
                    }
                    torrent.files.add(new TaskFile(path, (Long) file.get("length")));
                }
            } else if (dict.get("length") instanceof Long) {
                torrent.files.add(new TaskFile(List.of(torrent.name), (Long) dict.get("length")));
            } else {
                return null;
            }
            return torrent.name == null || torrent.files.isEmpty() ? null : torrent;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(Object value) {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    /** One bencoded value from at[0]: Long, byte[], List or Map (keys as strings). */
    private static Object bdecode(byte[] in, int[] at) {
        byte c = in[at[0]];
        if (c == 'i') {
            int end = indexOf(in, (byte) 'e', at[0]);
            long value = Long.parseLong(new String(in, at[0] + 1, end - at[0] - 1, StandardCharsets.US_ASCII));
            at[0] = end + 1;
            return value;
        }
        if (c == 'l') {
            at[0]++;
            List<Object> list = new ArrayList<>();
            while (in[at[0]] != 'e') {
                list.add(bdecode(in, at));
            }
            at[0]++;
            return list;
        }
        if (c == 'd') {
            at[0]++;
            Map<String, Object> map = new LinkedHashMap<>();
            while (in[at[0]] != 'e') {
                Object key = bdecode(in, at);
                if (!(key instanceof byte[])) {
                    throw new IllegalArgumentException("dictionary key is not a string");
                }
                map.put(new String((byte[]) key, StandardCharsets.UTF_8), bdecode(in, at));
            }
            at[0]++;
            return map;
        }
        if (c >= '0' && c <= '9') {
            int colon = indexOf(in, (byte) ':', at[0]);
            int length = Integer.parseInt(new String(in, at[0], colon - at[0], StandardCharsets.US_ASCII));
            byte[] value = new byte[length];
            System.arraycopy(in, colon + 1, value, 0, length);
            at[0] = colon + 1 + length;
            return value;
        }
        throw new IllegalArgumentException("not bencode at " + at[0]);
    }

    private static int indexOf(byte[] in, byte b, int from) {
        for (int i = from; i < in.length; i++) {
            if (in[i] == b) {
                return i;
            }
        }
        throw new IllegalArgumentException("unterminated bencode");
    }
}
