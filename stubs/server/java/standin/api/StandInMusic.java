/*
 * Part of the stand-in API server (see StandInApiServer): music. "file_audio_list" lists the
 * audio files in the folder of one ("both": up to pagelimit before it, it, and up to pagelimit
 * after it; "backward": only those before it), in the order asked for, in the shape of the
 * app's MusicFile (the play positions are StandInVideo's, kept on the file).
 * Audio lists are entries of the folder tree (is_music_list: how many songs) holding the fids of
 * the user's songs: "music_list/create_auto" (an empty list, or one of a folder's songs),
 * "music_list/detail" (title, remark, songs as the app's AudioItem), "music_list/add_file",
 * "music_list/delete_file", "music_list/sort", "music_list/edit" (title, remark, and a cover
 * picture sent as a multipart part "cover", kept and served as the list's thumb) and
 * "music_list/music_download" (a song's download link).
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class StandInMusic {

    private static final Pattern AUDIO =
            Pattern.compile("(?i)\\.(mp3|wav|flac|aac|m4a|ogg|wma|ape|amr|opus|alac|aiff)$");

    private static final class MusicList {
        String remark = "";
        final List<String> songs = new ArrayList<>();
    }

    private final StandInFiles files;
    private final StandInDownloads downloads;
    /** fid of an audio list's entry -> its songs and remark */
    private final Map<String, MusicList> lists = new HashMap<>();

    StandInMusic(StandInFiles files, StandInDownloads downloads) {
        this.files = files;
        this.downloads = downloads;
    }

    /** The cover picture kept for the user's audio list of that name, or null. */
    byte[] coverOf(String uid, String listName) {
        synchronized (files) {
            for (String fid : lists.keySet()) {
                StandInFiles.Entry entry = own(uid, fid);
                if (entry != null && entry.name.equals(listName)) {
                    return downloads.content("cover-" + fid);
                }
            }
        }
        return null;
    }

    /** The names of the songs in the user's audio list of that name, in its order; null when there is none. */
    List<String> songsOf(String uid, String listName) {
        synchronized (files) {
            for (Map.Entry<String, MusicList> list : lists.entrySet()) {
                StandInFiles.Entry entry = own(uid, list.getKey());
                if (entry != null && entry.name.equals(listName)) {
                    List<String> out = new ArrayList<>();
                    for (String fid : list.getValue().songs) {
                        out.add(files.entries.get(fid).name);
                    }
                    return out;
                }
            }
            return null;
        }
    }

    /** Answers a music module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        synchronized (files) {
            switch (module) {
                case "file_audio_list":
                    return audioList(uid, params);
                case "music_list/create_auto":
                    return createList(uid, params);
                case "music_list/detail":
                    return listDetail(uid, params);
                case "music_list/add_file":
                    return addSongs(uid, params);
                case "music_list/delete_file":
                    return removeSongs(uid, params);
                case "music_list/sort":
                    return sortSongs(uid, params);
                case "music_list/edit":
                    return editList(uid, params);
                case "music_list/music_download":
                    return songDownload(uid, params);
                default:
                    return null;
            }
        }
    }

    /** Fields: fid, order, slide_type ("both" or "backward"), pagelimit. */
    private String audioList(String uid, JSONObject params) {
        StandInFiles.Entry file = own(uid, params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        List<StandInFiles.Entry> row = files.children(uid, file.parentId);
        row.removeIf(entry -> entry.dir || !AUDIO.matcher(entry.name).find());
        row.sort(StandInFiles.order(params.getString("order")));
        int at = row.indexOf(file);
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : row.size();
        int from = Math.max(0, at - limit);
        int to = "backward".equals(params.getString("slide_type")) ? at : Math.min(row.size(), at + limit + 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for (StandInFiles.Entry entry : row.subList(from, to)) {
            Map<String, Object> fields = files.fields(entry);
            fields.put("id", entry.fid);
            fields.put("oss_fid", entry.fid);
            fields.put("runtime", 0);
            list.add(fields);
        }
        return StandInApiServer.ok(list);
    }

    /** Fields: parent_id (the folder it goes in), fid (a folder whose songs it takes), empty (1: none). */
    private synchronized String createList(String uid, JSONObject params) {
        String parent = params.getString("parent_id") == null ? "0" : params.getString("parent_id");
        if (!files.folderExists(uid, parent)) {
            return StandInApiServer.error("Folder not found");
        }
        String name = "New Audio List";
        for (int n = 2; taken(uid, parent, name); n++) {
            name = "New Audio List (" + n + ")";
        }
        StandInFiles.Entry entry = files.add(uid, parent, name, false, 0);
        MusicList list = new MusicList();
        if (params.getIntValue("empty") != 1 && params.getString("fid") != null) {
            for (StandInFiles.Entry song : files.children(uid, params.getString("fid"))) {
                if (!song.dir && AUDIO.matcher(song.name).find()) {
                    list.songs.add(song.fid);
                }
            }
        }
        lists.put(entry.fid, list);
        entry.musicList = list.songs.size();
        return StandInApiServer.ok(files.fields(entry));
    }

    /** Fields: fid (the list), owner_uid. */
    private synchronized String listDetail(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        MusicList list = entry == null ? null : lists.get(entry.fid);
        if (list == null) {
            return StandInApiServer.error("Audio list not found");
        }
        List<Map<String, Object>> songs = new ArrayList<>();
        for (String fid : list.songs) {
            StandInFiles.Entry song = files.entries.get(fid);
            Map<String, Object> item = new HashMap<>();
            item.put("id", song.fid);
            item.put("oss_fid", song.fid);
            item.put("file_name", song.name);
            item.put("file_size", song.size);
            item.put("path", files.fields(song).get("path"));
            item.put("runtime", 0);
            songs.add(item);
        }
        Map<String, Object> out = new HashMap<>();
        out.put("title", entry.name);
        out.put("uid", uid);
        out.put("remark", list.remark);
        out.put("total", songs.size());
        out.put("add_time", entry.updateTime);
        out.put("file_list", songs);
        return StandInApiServer.ok(out);
    }

    /** Fields: list_fid, fids (songs, or folders whose songs are taken). Songs already there stay once. */
    private synchronized String addSongs(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("list_fid"));
        MusicList list = entry == null ? null : lists.get(entry.fid);
        if (list == null) {
            return StandInApiServer.error("Audio list not found");
        }
        JSONArray fids = params.getJSONArray("fids");
        if (fids == null || fids.isEmpty()) {
            return StandInApiServer.error("Please choose the audio");
        }
        for (int i = 0; i < fids.size(); i++) {
            StandInFiles.Entry chosen = own(uid, fids.getString(i));
            if (chosen == null) {
                return StandInApiServer.error("File not found");
            }
            List<StandInFiles.Entry> songs = new ArrayList<>();
            if (chosen.dir) {
                songs.addAll(files.children(uid, chosen.fid));
            } else {
                songs.add(chosen);
            }
            for (StandInFiles.Entry song : songs) {
                if (!song.dir && AUDIO.matcher(song.name).find() && !list.songs.contains(song.fid)) {
                    list.songs.add(song.fid);
                }
            }
        }
        entry.musicList = list.songs.size();
        return StandInApiServer.ok(null);
    }

    /** Fields: fid (the list), music_fids. */
    private synchronized String removeSongs(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        MusicList list = entry == null ? null : lists.get(entry.fid);
        if (list == null) {
            return StandInApiServer.error("Audio list not found");
        }
        JSONArray fids = params.getJSONArray("music_fids");
        for (int i = 0; fids != null && i < fids.size(); i++) {
            list.songs.remove(fids.getString(i));
        }
        entry.musicList = list.songs.size();
        return StandInApiServer.ok(null);
    }

    /** Fields: fid (the list), music_fids (its songs in their new order). */
    private synchronized String sortSongs(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        MusicList list = entry == null ? null : lists.get(entry.fid);
        if (list == null) {
            return StandInApiServer.error("Audio list not found");
        }
        JSONArray fids = params.getJSONArray("music_fids");
        List<String> order = new ArrayList<>();
        for (int i = 0; fids != null && i < fids.size(); i++) {
            order.add(fids.getString(i));
        }
        if (order.size() != list.songs.size() || !order.containsAll(list.songs)) {
            return StandInApiServer.error("The list has changed");
        }
        list.songs.clear();
        list.songs.addAll(order);
        return StandInApiServer.ok(null);
    }

    /** Fields: fid (the list), title, remark; a multipart call also sends the picture part "cover". */
    private synchronized String editList(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("fid"));
        MusicList list = entry == null ? null : lists.get(entry.fid);
        if (list == null) {
            return StandInApiServer.error("Audio list not found");
        }
        String title = params.getString("title");
        if (title == null || title.trim().isEmpty()) {
            return StandInApiServer.error("Please enter a title");
        }
        if (!title.trim().equals(entry.name) && taken(uid, entry.parentId, title.trim())) {
            return StandInApiServer.error("A file with this name already exists");
        }
        entry.name = title.trim();
        list.remark = params.getString("remark") == null ? "" : params.getString("remark");
        Object cover = params.get("cover");
        if (cover instanceof StandInMultipart.Part) {
            String key = "cover-" + entry.fid;
            downloads.store(key, ((StandInMultipart.Part) cover).bytes);
            entry.thumb = downloads.link(key);
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: list_fid, music_id (a song of the list). The song's DownloadUrl. */
    private String songDownload(String uid, JSONObject params) {
        StandInFiles.Entry entry = own(uid, params.getString("list_fid"));
        MusicList list;
        synchronized (this) {
            list = entry == null ? null : lists.get(entry.fid);
        }
        String song = params.getString("music_id");
        if (list == null || !list.songs.contains(song)) {
            return StandInApiServer.error("File not found");
        }
        JSONObject call = new JSONObject();
        call.put("fids", new JSONArray(java.util.Collections.singletonList(song)));
        JSONObject answer = JSONObject.parseObject(downloads.dispatch("file_download_v2", uid, call));
        if (answer.getJSONArray("data") == null || answer.getJSONArray("data").isEmpty()) {
            return answer.toJSONString();
        }
        return StandInApiServer.ok(answer.getJSONArray("data").getJSONObject(0));
    }

    private boolean taken(String uid, String parent, String name) {
        for (StandInFiles.Entry entry : files.children(uid, parent)) {
            if (entry.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private StandInFiles.Entry own(String uid, String fid) {
        StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
        return entry != null && entry.uid.equals(uid) ? entry : null;
    }
}
