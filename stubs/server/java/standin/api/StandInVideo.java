/*
 * Part of the stand-in API server (see StandInApiServer): playing the drive's videos. A video is
 * played from its original bytes (the link of StandInDownloads), in the one quality it has here
 * ("ORG"). Modules: "video_ffmpeg_status" (the video's transcode status), "video_quality_list"
 * and "stream_video" (its play links), "file_video_list" (the videos of its folder, in the
 * folder's order, before and after it), "user_video_progress_query" and
 * "user_video_progress_submit" (where the user stopped watching, kept on the file, which the file
 * lists then show as its "video_progress").
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class StandInVideo {

    private static final Pattern VIDEO = Pattern.compile("(?i)\\.(mp4|mkv|avi|mov|wmv|flv|m4v|webm|ts|rmvb)$");

    private final StandInFiles files;
    private final StandInDownloads downloads;

    StandInVideo(StandInFiles files, StandInDownloads downloads) {
        this.files = files;
        this.downloads = downloads;
    }

    /** Answers a video module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "video_ffmpeg_status":
                return transcodeStatus(uid, params);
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

    /** Fields: fid, owner_uid. The original is played as it is: status 0, nothing queued. */
    private String transcodeStatus(String uid, JSONObject params) {
        if (video(uid, params.getString("fid")) == null) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ffmpeg_status", 0);
        data.put("queue_count", 0);
        data.put("wait_time", 0);
        data.put("notify_me_status", 0);
        data.put("vip_ranking", 0);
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
        data.put("list", playLinks(uid, fid));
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
