/*
 * Part of the stand-in API server (see StandInApiServer): the subtitles of the drive's videos.
 * Each video keeps the subtitles offered for it (their SRT bytes kept and served by
 * StandInDownloads' "/download/" context) and the one its owner chose. Modules:
 * "file_subtitle_list" (the video's subtitles, grouped by language), "subtitle_video_choose" and
 * "subtitle_video_choose_cancel" (the user's choice for the video, by its oss_fid; choosing counts
 * a use of the subtitle), "subtitle_user_selected" (the chosen one, or none),
 * "upload_subtitle_to_file" (an SRT the user played from the device, sent as the multipart part
 * "subtitle", offered for the video from then on), "upload_subtitle" (the same for a video bound
 * to a title, by its imdb_id: offered for every video bound to that title), "subtitle_encoding_list" (the encodings
 * offered per language), "subtitle_convert_encoding" (a zipped subtitle from OpenSubtitles, part
 * "zip_file", read in the chosen encoding and given back as SRT text), "subtitle_trans" (a
 * subtitle's lines translated by a glossary that tests fill with StandInApiServer.addTranslation,
 * as a translation service would; answered as SRT text).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class StandInSubtitles {

    /** One subtitle offered for a video. */
    private static final class Sub {
        final String sid;
        /** The video's fid, or the title's imdb_id for one uploaded for a title. */
        final String videoFid;
        final String name;
        final String language;
        final String lang;
        int count;

        Sub(String sid, String videoFid, String name, String language, String lang) {
            this.sid = sid;
            this.videoFid = videoFid;
            this.name = name;
            this.language = language;
            this.lang = lang;
        }
    }

    private final StandInFiles files;
    private final StandInDownloads downloads;
    /** sid -> subtitle, in the order they were added */
    private final Map<String, Sub> subs = new LinkedHashMap<>();
    /** uid + " " + video oss_fid -> the sid the user chose */
    private final Map<String, String> chosen = new LinkedHashMap<>();
    private int nextSid = 1;
    /** from + " " + to + " " + line -> the line translated */
    private final Map<String, String> glossary = new LinkedHashMap<>();

    StandInSubtitles(StandInFiles files, StandInDownloads downloads) {
        this.files = files;
        this.downloads = downloads;
    }

    /** Offers an SRT for the video; returns its sid. */
    synchronized String add(String videoFid, String name, String language, String lang, byte[] srt) {
        String sid = String.valueOf(nextSid++);
        downloads.store("subtitle-" + sid, srt);
        subs.put(sid, new Sub(sid, videoFid, name, language, lang));
        return sid;
    }

    /** The sid the user chose for the video, or null. */
    synchronized String chosenFor(String uid, String videoFid) {
        return chosen.get(uid + " " + videoFid);
    }

    /** Answers a subtitle module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "file_subtitle_list":
                return list(params);
            case "subtitle_video_choose":
                return choose(uid, params);
            case "subtitle_video_choose_cancel":
                return cancel(uid, params);
            case "subtitle_user_selected":
                return selected(uid, params);
            case "upload_subtitle_to_file":
                return upload(uid, params);
            case "upload_subtitle":
                return uploadForTitle(params);
            case "subtitle_encoding_list":
                return encodings();
            case "subtitle_convert_encoding":
                return convert(params);
            case "subtitle_trans":
                return translate(params);
            default:
                return null;
        }
    }

    /** Whether the owner's video of the fid is on the drive. */
    private boolean isVideo(String uid, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
            return entry != null && !entry.dir && entry.uid.equals(uid);
        }
    }

    /** Whether the subtitle is offered for the video: its own, or its bound title's. */
    private boolean offeredFor(Sub sub, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
            return sub.videoFid.equals(fid) || entry != null && sub.videoFid.equals(entry.imdbId);
        }
    }

    /** The fields of Subtitle, with a new link to its SRT. */
    private Map<String, Object> fields(Sub sub) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sid", sub.sid);
        out.put("url", downloads.link("subtitle-" + sub.sid));
        out.put("name", sub.name);
        out.put("language", sub.language);
        out.put("lang", sub.lang);
        out.put("count", sub.count);
        return out;
    }

    /** Fields: fid, owner_uid. {srt_list: [{language, subtitles: [Subtitle]}]}. */
    private String list(JSONObject params) {
        String fid = params.getString("fid");
        if (!isVideo(params.getString("owner_uid"), fid)) {
            return StandInApiServer.error("File does not exist");
        }
        Map<String, List<Map<String, Object>>> byLanguage = new LinkedHashMap<>();
        for (Sub sub : subs.values()) {
            if (offeredFor(sub, fid)) {
                byLanguage.computeIfAbsent(sub.language, key -> new ArrayList<>()).add(fields(sub));
            }
        }
        List<Map<String, Object>> srtList = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> entry : byLanguage.entrySet()) {
            Map<String, Object> language = new LinkedHashMap<>();
            language.put("language", entry.getKey());
            language.put("subtitles", entry.getValue());
            srtList.add(language);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("srt_list", srtList);
        return StandInApiServer.ok(data);
    }

    /** Fields: sid, oss_fid. */
    private String choose(String uid, JSONObject params) {
        Sub sub = subs.get(params.getString("sid"));
        String video = params.getString("oss_fid");
        if (sub == null || !offeredFor(sub, video)) {
            return StandInApiServer.error("Subtitle does not exist");
        }
        chosen.put(uid + " " + video, sub.sid);
        sub.count++;
        return StandInApiServer.ok(null);
    }

    /** Fields: oss_fid, sid. */
    private String cancel(String uid, JSONObject params) {
        chosen.remove(uid + " " + params.getString("oss_fid"));
        return StandInApiServer.ok(null);
    }

    /** Fields: oss_fid, language; the SRT in the part "subtitle". */
    private String upload(String uid, JSONObject params) {
        String video = params.getString("oss_fid");
        Object part = params.get("subtitle");
        if (!isVideo(uid, video) || !(part instanceof StandInMultipart.Part)) {
            return StandInApiServer.error("File does not exist");
        }
        String language = params.getString("language");
        StandInMultipart.Part srt = (StandInMultipart.Part) part;
        add(video, srt.fileName, language, language, srt.bytes);
        return StandInApiServer.ok(null);
    }

    /** Fields: imdb_id, language; the SRT in the part "subtitle", kept for the title. */
    private String uploadForTitle(JSONObject params) {
        String imdbId = params.getString("imdb_id");
        Object part = params.get("subtitle");
        if (imdbId == null || imdbId.isEmpty() || !(part instanceof StandInMultipart.Part)) {
            return StandInApiServer.error("Bad subtitle");
        }
        String language = params.getString("language");
        StandInMultipart.Part srt = (StandInMultipart.Part) part;
        add(imdbId, srt.fileName, language, language, srt.bytes);
        return StandInApiServer.ok(null);
    }

    /** {list: {language: [the encodings its subtitles come in]}}. */
    private String encodings() {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("English", List.of("UTF-8", "ISO-8859-1", "windows-1252"));
        list.put("Chinese", List.of("UTF-8", "GBK", "Big5"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: encoding; a zipped subtitle in the part "zip_file". {srt_name, srt_content}: the
     * zip's first SRT read in that encoding.
     */
    private String convert(JSONObject params) {
        Object part = params.get("zip_file");
        String encoding = params.getString("encoding");
        if (!(part instanceof StandInMultipart.Part) || encoding == null || !Charset.isSupported(encoding)) {
            return StandInApiServer.error("Bad subtitle or encoding");
        }
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(((StandInMultipart.Part) part).bytes))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                if (!entry.isDirectory() && name.toLowerCase(Locale.ROOT).endsWith(".srt")) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("srt_name", name);
                    data.put("srt_content", new String(zip.readAllBytes(), Charset.forName(encoding)));
                    return StandInApiServer.ok(data);
                }
            }
        } catch (IOException e) {
            return StandInApiServer.error("Bad zip: " + e.getMessage());
        }
        return StandInApiServer.error("The zip holds no SRT");
    }

    /** The translator's glossary: a line's translation from one language into another. */
    synchronized void addTranslation(String from, String to, String line, String translated) {
        glossary.put(from + " " + to + " " + line, translated);
    }

    /**
     * Fields: from, to (language codes), content (SRT text). The same SRT, each text line put into
     * the other language by the glossary (a line it lacks stays as it is); plain SRT text, not JSON.
     */
    private String translate(JSONObject params) {
        String from = params.getString("from");
        String to = params.getString("to");
        String content = params.getString("content");
        if (StandInApiServer.isBlank(from) || StandInApiServer.isBlank(to) || from.equals(to) || content == null) {
            return StandInApiServer.error("Choose the languages to translate between");
        }
        StringBuilder out = new StringBuilder();
        for (String block : content.replace("\r\n", "\n").split("\n\n")) {
            String[] lines = block.split("\n");
            if (lines.length < 2 || !lines[1].contains("-->")) {
                continue;
            }
            out.append(lines[0]).append('\n').append(lines[1]).append('\n');
            for (int i = 2; i < lines.length; i++) {
                out.append(glossary.getOrDefault(from + " " + to + " " + lines[i], lines[i])).append('\n');
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** The names of the subtitles offered for the video, in the order they were added. */
    synchronized List<String> namesFor(String videoFid) {
        List<String> out = new ArrayList<>();
        for (Sub sub : subs.values()) {
            if (sub.videoFid.equals(videoFid)) {
                out.add(sub.name);
            }
        }
        return out;
    }

    /** Fields: oss_fid. {subtitle: Subtitle or null}. */
    private String selected(String uid, JSONObject params) {
        String sid = chosen.get(uid + " " + params.getString("oss_fid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("subtitle", sid == null ? null : fields(subs.get(sid)));
        return StandInApiServer.ok(data);
    }
}
