/*
 * Part of the stand-in API server (see StandInApiServer): playing the drive's videos. A video is
 * played from its original bytes (the link of StandInDownloads, quality "ORG") and, once
 * transcoded, in the qualities it was transcoded to (a copy of its bytes each, kept beside it).
 * Transcoding: a video a test's own call put in the transcode queue waits there (the head of the
 * queue is being transcoded; VIP users may move theirs up, behind the other VIP videos) until a
 * test's own call finishes it with its qualities. Modules: "video_ffmpeg_status" (the video's
 * transcode status: 0 ready, 2 transcoding, 1 waiting, 99 waiting in the VIP part of the queue,
 * with the videos ahead of it and the minutes till it starts, 5 a video), "transcode_play_queue"
 * (a VIP user moves the video up; the videos then ahead of it), "file_transcode_email_subscribe"
 * (the user asks to be told, or no longer, when the transcode is done), "audio_list" (the audio
 * tracks kept beside the video, each with a link to its bytes), "video_quality_list"
 * and "stream_video" (its play links), "file_video_list" (the videos of its folder, in the
 * folder's order, before and after it), "user_video_progress_query" and
 * "user_video_progress_submit" (where the user stopped watching, kept on the file, which the file
 * lists then show as its "video_progress").
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

final class StandInVideo {

    private static final Pattern VIDEO = Pattern.compile("(?i)\\.(mp4|mkv|avi|mov|wmv|flv|m4v|webm|ts|rmvb)$");

    /** Minutes a video ahead in the transcode queue is expected to take. */
    private static final int MINUTES_A_VIDEO = 5;

    private final StandInFiles files;
    private final StandInDownloads downloads;
    /** A user's fields as user_info gives them (is_vip), or null. */
    private final Function<String, Map<String, Object>> users;
    /** The fids waiting to be transcoded; the first one is being transcoded. */
    private final List<String> queue = new ArrayList<>();
    /** The fids of the queue that a VIP user moved up. */
    private final Set<String> vipQueued = new HashSet<>();
    /** fid -> the qualities the video was transcoded to ("720P", ...). */
    private final Map<String, List<String>> transcoded = new HashMap<>();
    /** fid -> the audio tracks kept beside the video (OnlineAudioTrack's fields, "key" of its bytes). */
    private final Map<String, List<Map<String, Object>>> audioTracks = new HashMap<>();
    /** fid -> the users who asked to be told when its transcode is done. */
    private final Map<String, Set<String>> notifyMe = new HashMap<>();

    StandInVideo(StandInFiles files, StandInDownloads downloads, Function<String, Map<String, Object>> users) {
        this.files = files;
        this.downloads = downloads;
        this.users = users;
    }

    /** Answers a video module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "video_ffmpeg_status":
                return transcodeStatus(uid, params);
            case "transcode_play_queue":
                return vipQueue(uid, params);
            case "file_transcode_email_subscribe":
                return notifyWhenTranscoded(uid, params);
            case "audio_list":
                return audioList(uid, params);
            case "video_quality_list":
                return qualityList(uid, params);
            case "stream_video":
                return streamVideo(uid, params);
            case "file_video_list":
                return videoList(uid, params);
            case "user_video_progress_query":
                return progressQuery(uid, params);
            case "user_video_progress_submit":
                return progressSubmit(uid, params);
            default:
                return null;
        }
    }

    /** Puts the video at the end of the transcode queue. */
    synchronized void queueTranscode(String fid) {
        queue.add(fid);
    }

    /** The video's transcode is done: it is offered in the qualities too (a copy of its bytes each). */
    synchronized void finishTranscode(String fid, String... qualities) {
        queue.remove(fid);
        vipQueued.remove(fid);
        byte[] content = downloads.content(fid);
        for (String quality : qualities) {
            if (content != null) {
                downloads.store(fid + "-" + quality, content);
            }
        }
        transcoded.put(fid, new ArrayList<>(List.of(qualities)));
    }

    /** The qualities the video was transcoded to (none before finishTranscode). */
    synchronized List<String> qualitiesOf(String fid) {
        return new ArrayList<>(transcoded.getOrDefault(fid, new ArrayList<>()));
    }

    /** Keeps an audio track beside the video (as the server extracts one): its language, format, channels, bitrate. */
    synchronized void addAudioTrack(String fid, String lang, String format, String channel, String bitrate, byte[] content) {
        List<Map<String, Object>> tracks = audioTracks.computeIfAbsent(fid, key -> new ArrayList<>());
        Map<String, Object> track = new LinkedHashMap<>();
        track.put("key", fid + "-audio-" + tracks.size());
        track.put("add_time", System.currentTimeMillis() / 1000);
        track.put("file_size", content.length);
        track.put("bitrate", bitrate);
        track.put("channel", channel);
        track.put("format", format);
        track.put("lang", lang);
        downloads.store((String) track.get("key"), content);
        tracks.add(track);
    }

    /** The users who asked to be told when the video's transcode is done. */
    synchronized Set<String> notifiedOf(String fid) {
        return new HashSet<>(notifyMe.getOrDefault(fid, new HashSet<>()));
    }

    /** Where the user stopped watching the video, in seconds; -1 when never. */
    long progressOf(String uid, String fid) {
        StandInFiles.Entry entry = video(uid, fid);
        synchronized (files) {
            return entry == null || entry.videoProgress == null ? -1 : (long) entry.videoProgress.get("seconds");
        }
    }

    /** The user's video of the fid, or null. */
    private StandInFiles.Entry video(String uid, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = files.entries.get(fid);
            return entry == null || entry.dir || !entry.uid.equals(uid) ? null : entry;
        }
    }

    /** The play links of the video: its original bytes, the default quality. */
    private List<Map<String, Object>> playLinks(String uid, String fid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> file : files.downloadable(uid, fid)) {
            Map<String, Object> link = downloads.downloadUrl(file);
            link.put("default", 1);
            out.add(link);
        }
        return out;
    }

    /** The original's play link, then one for each quality the video was transcoded to. */
    private List<Map<String, Object>> qualityLinks(String uid, String fid) {
        List<Map<String, Object>> out = playLinks(uid, fid);
        for (String quality : transcoded.getOrDefault(fid, new ArrayList<>())) {
            Map<String, Object> link = new LinkedHashMap<>(out.get(0));
            link.put("quality", quality);
            link.put("download_url", downloads.link(fid + "-" + quality));
            link.put("default", 0);
            link.remove("quality_list");
            out.add(link);
        }
        return out;
    }

    /** How many videos in the queue are ahead of the fid (it is in the queue). */
    private int ahead(String fid) {
        return queue.indexOf(fid);
    }

    /** Fields: fid, owner_uid. The video's place in the transcode queue, 0 when it can be played. */
    private String transcodeStatus(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        int status = 0;
        int ahead = 0;
        int vipRanking = 0;
        if (queue.contains(fid)) {
            ahead = ahead(fid);
            status = ahead == 0 ? 2 : vipQueued.contains(fid) ? 99 : 1;
            if (status == 1) {
                // Moved up, it would wait behind the VIP videos only (and the one being transcoded).
                vipRanking = 1 + (int) queue.subList(1, queue.size()).stream().filter(vipQueued::contains).count();
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ffmpeg_status", status);
        data.put("queue_count", ahead);
        data.put("wait_time", ahead * MINUTES_A_VIDEO);
        data.put("notify_me_status", notifyMe.getOrDefault(fid, new HashSet<>()).contains(uid) ? 1 : 0);
        data.put("vip_ranking", vipRanking);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, uid. A VIP user's video moves up the queue, behind the other VIP videos. */
    private String vipQueue(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null || !queue.contains(fid)) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, Object> user = users.apply(uid);
        if (user == null || !Integer.valueOf(1).equals(user.get("is_vip"))) {
            return StandInApiServer.error("Only VIP members can move up the queue");
        }
        if (ahead(fid) > 0 && vipQueued.add(fid)) {
            queue.remove(fid);
            int at = 1;
            while (at < queue.size() && vipQueued.contains(queue.get(at))) {
                at++;
            }
            queue.add(at, fid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("queue_len", ahead(fid));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, oss_fid, status (true: tell the user when the transcode is done; false: no more). */
    private String notifyWhenTranscoded(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        Set<String> users = notifyMe.computeIfAbsent(fid, key -> new HashSet<>());
        if (params.getBooleanValue("status")) {
            users.add(uid);
        } else {
            users.remove(uid);
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Fields: fid, uid, share_fid, from_uid. The video's audio tracks, each with a new link. */
    private String audioList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> track : audioTracks.getOrDefault(fid, new ArrayList<>())) {
            Map<String, Object> listed = new LinkedHashMap<>(track);
            listed.put("download_url", downloads.link((String) listed.remove("key")));
            out.add(listed);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", out);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid. The qualities the video is played in (VideoQualityResponse). */
    private String qualityList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hls_quality_list", null);
        data.put("list", qualityLinks(uid, fid));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid. The original's links and the audio tracks (NewVideoTranscodeInfo). */
    private String streamVideo(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (video(uid, fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("downloadOriginUrls", playLinks(uid, fid));
        data.put("audioTrack", new ArrayList<>());
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: fid, order, slide_type ("both": every video of its folder; "forward": those after
     * it; "backward": those before it), pagelimit.
     */
    private String videoList(String uid, JSONObject params) {
        StandInFiles.Entry current = video(uid, params.getString("fid"));
        if (current == null) {
            return StandInApiServer.error("File does not exist");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (files) {
            List<StandInFiles.Entry> videos = files.children(uid, current.parentId);
            videos.removeIf(entry -> entry.dir || !VIDEO.matcher(entry.name).find());
            videos.sort(StandInFiles.order(params.getString("order")));
            int at = videos.indexOf(current);
            String slide = params.getString("slide_type");
            int from = "forward".equals(slide) ? at + 1 : 0;
            int to = "backward".equals(slide) ? at : videos.size();
            int limit = params.getIntValue("pagelimit");
            if (limit > 0 && "forward".equals(slide)) {
                to = Math.min(to, from + limit);
            } else if (limit > 0 && "backward".equals(slide)) {
                from = Math.max(from, to - limit);
            }
            for (StandInFiles.Entry entry : videos.subList(from, to)) {
                out.add(files.fields(entry));
            }
        }
        return StandInApiServer.ok(out);
    }

    /** Fields: fid. Where the user stopped (VideoServerProgress), zeros when never watched. */
    private String progressQuery(String uid, JSONObject params) {
        StandInFiles.Entry entry = video(uid, params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> progress = entry.videoProgress;
        data.put("lastTime", progress == null ? 0 : progress.get("last_time"));
        data.put("seconds", progress == null ? 0 : progress.get("seconds"));
        data.put("runtime", progress == null ? 0 : progress.get("runtime"));
        data.put("over", progress == null ? 0 : progress.get("over"));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, seconds, runtime (both in seconds). Keeps where the user stopped. */
    private String progressSubmit(String uid, JSONObject params) {
        StandInFiles.Entry entry = video(uid, params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("File does not exist");
        }
        long seconds = params.getLongValue("seconds");
        long runtime = params.getLongValue("runtime");
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("seconds", seconds);
        progress.put("runtime", runtime);
        progress.put("last_time", System.currentTimeMillis() / 1000);
        progress.put("over", runtime > 0 && seconds >= runtime ? 1 : 0);
        synchronized (files) {
            entry.videoProgress = progress;
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }
}
