/*
 * Part of the stand-in API server (see StandInApiServer): movie and TV information for the video
 * files that StandInFiles keeps. A small catalogue of titles (IMDb ids; tests add to it with
 * StandInApiServer.addTitle) and each video file's binding to one title (kept on the file's entry,
 * which lists it as bind_imdb_id). Modules:
 * "video_bind_imdb_v2" (bind a file to a title), "video_unbind_imdb" (clear it),
 * "user_last_bind_imdb_list" (the titles the user bound last, newest first), "imdb/imdb_info" (a
 * title's information), "file_imdb_info" (a bound video's title and the files bound to it),
 * "imdb/episode_list" (a TV show's episodes of a season, page by page, each with the files bound
 * to it; tests add episodes with StandInApiServer.addEpisode);
 * file_more_info (StandInPreview) reports a video's binding through bindOf.
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class StandInMovies {

    private static final Pattern VIDEO = Pattern.compile("(?i)\\.(mp4|mkv|avi|mov|wmv|flv|m4v|webm|ts|rmvb)$");

    private final StandInFiles files;
    /** The catalogue: IMDb id to the title's fields, as IMDBInfo parses them. */
    private final Map<String, Map<String, Object>> titles = new LinkedHashMap<>();
    /** An episode's IMDb id to its show's. */
    private final Map<String, String> shows = new HashMap<>();
    /** Each user's bound titles, newest first. */
    private final Map<String, List<String>> recent = new HashMap<>();

    StandInMovies(StandInFiles files) {
        this.files = files;
    }

    /** Adds a title to the catalogue; type 1 is a movie, any other a TV show. */
    synchronized void addTitle(String imdbId, int type, String title, String year) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("imdb_id", imdbId);
        fields.put("type", type);
        fields.put("title", title);
        fields.put("year", year);
        fields.put("poster", "");
        fields.put("description", "");
        fields.put("cats", "");
        fields.put("rating", 0);
        fields.put("runtime", 0);
        titles.put(imdbId, fields);
    }

    /** Adds an episode of a TV show of the catalogue, as a title of its own. */
    synchronized void addEpisode(String showId, int season, int episode, String imdbId, String title) {
        Map<String, Object> show = titles.get(showId);
        addTitle(imdbId, (Integer) show.get("type"), title, (String) show.get("year"));
        titles.get(imdbId).put("season", season);
        titles.get(imdbId).put("episode", episode);
        titles.get(imdbId).put("parent_imdb_id", showId);
        shows.put(imdbId, showId);
    }

    /**
     * A title's fields as IMDBInfo parses them (a new copy for each answer): a TV show's and an
     * episode's with the show's season_list, an episode's with its show's as parent_imdb_info.
     */
    private synchronized Map<String, Object> title(String imdbId) {
        Map<String, Object> fields = titles.get(imdbId);
        if (fields == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>(fields);
        String showId = shows.getOrDefault(imdbId, imdbId);
        if (!showId.equals(imdbId)) {
            out.put("parent_imdb_info", new LinkedHashMap<>(titles.get(showId)));
        }
        List<Integer> seasons = new ArrayList<>();
        for (Map.Entry<String, String> episode : shows.entrySet()) {
            Integer season = (Integer) titles.get(episode.getKey()).get("season");
            if (episode.getValue().equals(showId) && !seasons.contains(season)) {
                seasons.add(season);
            }
        }
        if (!seasons.isEmpty()) {
            seasons.sort(null);
            out.put("season_list", seasons);
        }
        return out;
    }

    /** The IMDb id the file is bound to, or null. */
    String boundTo(String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = files.entries.get(fid);
            return entry == null ? null : entry.imdbId;
        }
    }

    /**
     * For a video file, its binding as file_more_info reports it: {"bind": {"uid", "imdb_id"},
     * "imdb_info": the title}, an empty object when unbound; null for any other file.
     */
    Map<String, Object> bindOf(StandInFiles.Entry entry) {
        if (entry.dir || !VIDEO.matcher(entry.name).find()) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        String imdbId = boundTo(entry.fid);
        if (imdbId != null) {
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("uid", entry.uid);
            bind.put("imdb_id", imdbId);
            out.put("bind", bind);
            synchronized (this) {
                out.put("imdb_info", title(imdbId));
            }
        }
        return out;
    }

    /** Answers a movie module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "video_bind_imdb_v2":
                return bind(uid, params);
            case "video_unbind_imdb":
                return unbind(uid, params);
            case "user_last_bind_imdb_list":
                return lastBound(uid);
            case "imdb/imdb_info":
                return info(params);
            case "file_imdb_info":
                return fileInfo(uid, params);
            case "imdb/episode_list":
                return episodes(uid, params);
            default:
                return null;
        }
    }

    /** Fields: imdb_id, fid, from_uid (the owner of a shared folder's file), share_fid. */
    private synchronized String bind(String uid, JSONObject params) {
        String imdbId = params.getString("imdb_id");
        if (!titles.containsKey(imdbId)) {
            return StandInApiServer.error("No movie or TV show with this IMDb id");
        }
        StandInFiles.Entry entry = video(owner(uid, params), params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("Video not found");
        }
        synchronized (files) {
            entry.imdbId = imdbId;
        }
        List<String> ids = recent.computeIfAbsent(uid, key -> new ArrayList<>());
        ids.remove(imdbId);
        ids.add(0, imdbId);
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Fields: fid, imdb_id (the binding to clear), oss_fid, from_uid. */
    private synchronized String unbind(String uid, JSONObject params) {
        StandInFiles.Entry entry = video(owner(uid, params), params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("Video not found");
        }
        synchronized (files) {
            entry.imdbId = null;
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** {"list": the titles the user bound, newest first}. */
    private synchronized String lastBound(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : recent.getOrDefault(uid, List.of())) {
            list.add(title(id));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return StandInApiServer.ok(data);
    }

    /** Fields: imdb_id. {"imdb_info": the title's fields}. */
    private synchronized String info(JSONObject params) {
        Map<String, Object> title = title(params.getString("imdb_id"));
        if (title == null) {
            return StandInApiServer.error("No movie or TV show with this IMDb id");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imdb_info", title);
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: fid, share_fid, from_uid. {"bind": {"uid", "imdb_id"}, "imdb_info": the title,
     * "file_list": the owner's videos bound to the title}.
     */
    private synchronized String fileInfo(String uid, JSONObject params) {
        StandInFiles.Entry entry = video(owner(uid, params), params.getString("fid"));
        String imdbId = entry == null ? null : boundTo(entry.fid);
        if (imdbId == null) {
            return StandInApiServer.error("The video is not bound to a movie or TV show");
        }
        Map<String, Object> bind = new LinkedHashMap<>();
        bind.put("uid", entry.uid);
        bind.put("imdb_id", imdbId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bind", bind);
        data.put("imdb_info", title(imdbId));
        data.put("file_list", boundFiles(entry.uid, imdbId));
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: imdb_id (the show), season, page, pagelimit, from_uid. {"episode_list": the season's
     * episodes of the page, by number, each with "file_list": the owner's videos bound to it}.
     */
    private synchronized String episodes(String uid, JSONObject params) {
        String showId = params.getString("imdb_id");
        int season = params.getIntValue("season");
        int limit = params.getIntValue("pagelimit");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> episode : shows.entrySet()) {
            Map<String, Object> fields = titles.get(episode.getKey());
            if (episode.getValue().equals(showId) && season == (Integer) fields.get("season")) {
                Map<String, Object> out = title(episode.getKey());
                out.put("file_list", boundFiles(owner(uid, params), episode.getKey()));
                list.add(out);
            }
        }
        list.sort((a, b) -> (Integer) a.get("episode") - (Integer) b.get("episode"));
        int from = Math.min(list.size(), (Math.max(params.getIntValue("page"), 1) - 1) * limit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("episode_list", list.subList(from, Math.min(list.size(), from + limit)));
        return StandInApiServer.ok(data);
    }

    /** The user's videos bound to the title. */
    private List<Map<String, Object>> boundFiles(String uid, String imdbId) {
        List<Map<String, Object>> fileList = new ArrayList<>();
        synchronized (files) {
            for (StandInFiles.Entry other : files.entries.values()) {
                if (other.uid.equals(uid) && imdbId.equals(other.imdbId)) {
                    fileList.add(files.fields(other));
                }
            }
        }
        return fileList;
    }

    private static String owner(String uid, JSONObject params) {
        String from = params.getString("from_uid");
        return StandInApiServer.isBlank(from) || "0".equals(from) ? uid : from;
    }

    private StandInFiles.Entry video(String uid, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
            return entry == null || !entry.uid.equals(uid) || entry.dir || !VIDEO.matcher(entry.name).find()
                    ? null : entry;
        }
    }
}
