/*
 * Part of the stand-in API server (see StandInApiServer): movie and TV information for the video
 * files that StandInFiles keeps. A small catalogue of titles (IMDb ids; tests add to it with
 * StandInApiServer.addTitle) and each video file's binding to one title (kept on the file's entry,
 * which lists it as bind_imdb_id). Modules:
 * "video_bind_imdb_v2" (bind a file to a title), "video_unbind_imdb" (clear it),
 * "user_last_bind_imdb_list" (the titles the user bound last, newest first), "imdb/imdb_info" (a
 * title's information), "file_imdb_info" (a video's title and the files bound to it, by fid or oss_fid),
 * "imdb_lookup" (the player's lookup of a video's title by its oss_fid),
 * "imdb/episode_list" (a TV show's episodes of a season, page by page, each with the files bound
 * to it; tests add episodes with StandInApiServer.addEpisode), "imdb/actor_list" (a title's cast,
 * page by page) and "imdb/actor_detail" (an actor and the catalogue's movies and TV shows they play
 * in; tests add to a title's cast with StandInApiServer.addCast); a title's poster is a picture
 * kept by StandInDownloads (StandInApiServer.addPoster); "video_frame_shot" (the cover chooser's
 * frames of a video, one JPEG a call, answered as raw bytes through StandInApiServer): taking
 * frames out of a video is a video decoder's work, which nothing here does, so this is a plain
 * stand-in that lets the app run: each call's frame is a small picture of its own shade;
 * file_more_info (StandInPreview) reports a video's binding through bindOf.
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class StandInMovies {

    private static final Pattern VIDEO = Pattern.compile("(?i)\\.(mp4|mkv|avi|mov|wmv|flv|m4v|webm|ts|rmvb)$");

    private final StandInFiles files;
    /** The catalogue: IMDb id to the title's fields, as IMDBInfo parses them. */
    private final Map<String, Map<String, Object>> titles = new LinkedHashMap<>();
    /** An episode's IMDb id to its show's. */
    private final Map<String, String> shows = new HashMap<>();
    /** The actors: actor id to the actor's fields, as ActorDetail parses them. */
    private final Map<String, Map<String, Object>> actors = new LinkedHashMap<>();
    /** Each title's cast in order: the actor's id and role. */
    private final Map<String, List<String[]>> casts = new HashMap<>();
    /** Each user's bound titles, newest first. */
    private final Map<String, List<String>> recent = new HashMap<>();

    /** Each video's frames handed out (video_frame_shot), in order. */
    private final Map<String, List<byte[]>> frames = new HashMap<>();

    StandInMovies(StandInFiles files) {
        this.files = files;
    }

    /** Adds a title to the catalogue (anew, with no cast); type 1 is a movie, any other a TV show. */
    synchronized void addTitle(String imdbId, int type, String title, String year) {
        casts.remove(imdbId);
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

    /** Sets the poster's address of a title of the catalogue. */
    synchronized void setPoster(String imdbId, String poster) {
        titles.get(imdbId).put("poster", poster);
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

    /** Adds an actor (the first time with the name and job) to the cast of a title of the catalogue. */
    synchronized void addCast(String imdbId, String actorId, String name, String job, String role) {
        actors.computeIfAbsent(actorId, id -> {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("actor_id", id);
            fields.put("imdb_id", id);
            fields.put("name", name);
            fields.put("job", job);
            fields.put("avatar", "");
            fields.put("desc", "");
            return fields;
        });
        casts.computeIfAbsent(imdbId, id -> new ArrayList<>()).add(new String[] {actorId, role});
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
                return info(uid, params);
            case "file_imdb_info":
                return fileInfo(uid, params);
            case "imdb_lookup":
                return lookup(params);
            case "imdb/episode_list":
                return episodes(uid, params);
            case "imdb/actor_list":
                return cast(params);
            case "imdb/actor_detail":
                return actor(params);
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

    /** Fields: imdb_id. {"imdb_info": the title's fields, "file_list": the user's videos bound to it}. */
    private synchronized String info(String uid, JSONObject params) {
        Map<String, Object> title = title(params.getString("imdb_id"));
        if (title == null) {
            return StandInApiServer.error("No movie or TV show with this IMDb id");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imdb_info", title);
        data.put("file_list", boundFiles(uid, params.getString("imdb_id")));
        return StandInApiServer.ok(data);
    }

    /** Fields: imdb_id, page, pagelimit. {"actor_list": the page of the title's cast, each with its role}. */
    private synchronized String cast(JSONObject params) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] member : casts.getOrDefault(params.getString("imdb_id"), List.of())) {
            Map<String, Object> actor = new LinkedHashMap<>();
            actor.put("actor_id", member[0]);
            actor.put("name", actors.get(member[0]).get("name"));
            actor.put("avatar", actors.get(member[0]).get("avatar"));
            actor.put("role", member[1]);
            list.add(actor);
        }
        int limit = params.getIntValue("pagelimit");
        int from = Math.min(list.size(), (Math.max(params.getIntValue("page"), 1) - 1) * limit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("actor_list", list.subList(from, Math.min(list.size(), from + limit)));
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: actor_id. {"actor": the actor's fields with "movie_list" and "tv_list": the movies
     * and the TV shows of the catalogue whose cast holds the actor}.
     */
    private synchronized String actor(JSONObject params) {
        String actorId = params.getString("actor_id");
        if (!actors.containsKey(actorId)) {
            return StandInApiServer.error("No actor with this id");
        }
        Map<String, Object> actor = new LinkedHashMap<>(actors.get(actorId));
        List<Map<String, Object>> movies = new ArrayList<>();
        List<Map<String, Object>> shows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> title : titles.entrySet()) {
            if (casts.getOrDefault(title.getKey(), List.of()).stream().anyMatch(member -> member[0].equals(actorId))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("imdb_id", title.getKey());
                item.put("poster", title.getValue().get("poster"));
                item.put("title", title.getValue().get("title"));
                item.put("type", title.getValue().get("type"));
                (Integer.valueOf(1).equals(title.getValue().get("type")) ? movies : shows).add(item);
            }
        }
        actor.put("movie_list", movies);
        actor.put("tv_list", shows);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("actor", actor);
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: fid (or oss_fid, the file's stored copy, which is the file itself here), share_fid,
     * from_uid. {"bind": {"uid", "imdb_id"}, "imdb_info": the title, "file_list": the owner's
     * videos bound to the title}; nothing of these for a video bound to no title.
     */
    private synchronized String fileInfo(String uid, JSONObject params) {
        String fid = StandInApiServer.isBlank(params.getString("fid")) ? params.getString("oss_fid") : params.getString("fid");
        StandInFiles.Entry entry = video(owner(uid, params), fid);
        if (entry == null) {
            return StandInApiServer.error("Video not found");
        }
        String imdbId = boundTo(entry.fid);
        if (imdbId == null) {
            return StandInApiServer.ok(new LinkedHashMap<>());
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

    /**
     * Fields: fid. The video's next frame as a small JPEG, each of its own shade, or null when the
     * user holds no such video.
     */
    synchronized byte[] frameShot(String uid, JSONObject params) {
        StandInFiles.Entry entry = video(uid, params.getString("fid"));
        if (entry == null) {
            return null;
        }
        List<byte[]> shot = frames.computeIfAbsent(entry.fid, fid -> new ArrayList<>());
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int shade = Color.HSBtoRGB(shot.size() * 0.15f, 0.7f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, shade);
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shot.add(jpeg.toByteArray());
        return jpeg.toByteArray();
    }

    /** The frames of the video that video_frame_shot handed out, in order. */
    synchronized List<byte[]> framesOf(String fid) {
        return new ArrayList<>(frames.getOrDefault(fid, List.of()));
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

    /** Fields: oss_fid, filename. The video's binding as bindOf gives it (empty when unbound). */
    private String lookup(JSONObject params) {
        StandInFiles.Entry entry;
        synchronized (files) {
            entry = files.entries.get(String.valueOf(params.getString("oss_fid")));
        }
        Map<String, Object> bind = entry == null ? null : bindOf(entry);
        return bind == null ? StandInApiServer.error("File does not exist") : StandInApiServer.ok(bind);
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
