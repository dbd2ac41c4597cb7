/*
 * Part of the stand-in API server (see StandInApiServer): the contents of the drive's files and
 * their downloads. The bytes of a file are kept in a temp folder of the server, one file a fid.
 * The module "file_download_v2" answers each asked fid (a folder: every file beneath it) with its
 * fields and a download link, in the shape of the app's DownloadUrl (a video also with the
 * qualities it is offered in: the original, "ORG", and those it was transcoded to, StandInVideo);
 * the server's "/download/" context serves the bytes behind a link, whole or the byte range asked
 * for (as OkDownload asks when it resumes or splits a download), and answers 404 when the drive
 * holds no content for it (a test can also have each answer's connection drop after some bytes,
 * as a lost network does);
 * it serves a file's own address ("url" of its fields, "/download/file/{fid}") the same way.
 * The download server groups of the speed test: "download_group_list" lists them, each with a link
 * to its test file (404 for a group that can't be reached), "file_download_v2" keeps the group a
 * user's links were asked from, and "test_network_speed_feedback" keeps the reports sent.
 * A VIP user's links are high-speed ones ("/download/vip/...", vip_link 1), whose bytes the app
 * reports as used traffic.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Tokens minted by link and downloadUrl go into one map that serve reads under the same lock, so a
 * link resolves only through the instance that issued it, while a "/download/file/{digits}" path
 * skips the map and names the stored bytes directly. Bytes live in a temp folder made in the
 * constructor and removed by clear, keyed by fid, by "group-{id}" for a speed-test file and by
 * "{fid}-{quality}" for a transcoded video. Ranges, throttling and the dropped connection are all
 * handled in serve, which reads bytesPerSecond and cutAfter once per request.
 */
final class StandInDownloads {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Pattern VIDEO = Pattern.compile("(?i)\\.(mp4|mkv|avi|mov|wmv|flv|m4v|webm|ts|rmvb)$");

    private final StandInFiles files;
    private final Supplier<String> host;
    /** fid -> the qualities the video was transcoded to (StandInVideo), each kept under "{fid}-{quality}". */
    private final Function<String, List<String>> qualitiesOf;
    private final Path folder;
    /** download link token -> fid */
    private final Map<String, String> links = new LinkedHashMap<>();
    /** The download server groups, in the order listed: fields of a group, test file under "group-{id}". */
    private final List<Map<String, Object>> groups = new ArrayList<>();
    /** The users whose links are high-speed (VIP) ones. */
    final java.util.Set<String> highSpeedUsers = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** uid -> the group the user's last download links were asked from */
    private final Map<String, String> groupOf = new LinkedHashMap<>();
    /** The speed test reports sent, as sent. */
    final List<JSONObject> speedReports = new ArrayList<>();
    /** How fast bytes are served (a slow network), in bytes a second; 0 is as fast as it goes. */
    volatile long bytesPerSecond;
    /** Bytes of a response served before its connection drops (a lost network); 0 serves it whole. */
    volatile long cutAfter;

    StandInDownloads(StandInFiles files, Supplier<String> host, Function<String, List<String>> qualitiesOf) {
        this.files = files;
        this.host = host;
        this.qualitiesOf = qualitiesOf;
        try {
            folder = Files.createTempDirectory("standin-files");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Keeps the bytes of the file (as an upload would). */
    void store(String fid, byte[] content) {
        try {
            Files.write(folder.resolve(fid), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes kept for the file, or null when none are. */
    byte[] content(String fid) {
        try {
            Path path = folder.resolve(fid);
            return Files.exists(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Removes the temp folder and what it holds. */
    void clear() {
        try (Stream<Path> paths = Files.walk(folder)) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind
        }
    }

    /** Answers a download module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        if ("download_group_list".equals(module)) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> group : groups) {
                Map<String, Object> listed = new LinkedHashMap<>(group);
                String key = "group-" + group.get("group_id");
                listed.put("test_url", content(key) != null ? link(key) : host.get() + "/download/" + key);
                out.add(listed);
            }
            return StandInApiServer.ok(out);
        }
        if ("test_network_speed_feedback".equals(module)) {
            speedReports.add(params);
            return StandInApiServer.ok(null);
        }
        if (!"file_download_v2".equals(module)) {
            return null;
        }
        groupOf.put(uid, params.getString("group"));
        JSONArray fids = params.getJSONArray("fids");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; fids != null && i < fids.size(); i++) {
            List<Map<String, Object>> found = files.downloadable(uid, fids.getString(i));
            if (found == null) {
                return StandInApiServer.error("File does not exist");
            }
            for (Map<String, Object> file : found) {
                out.add(downloadUrl(file, uid != null && highSpeedUsers.contains(uid)));
            }
        }
        return StandInApiServer.ok(out);
    }

    /** Adds a download server group; without a test file it can't be reached. */
    synchronized void addGroup(String id, String name, boolean recommended, byte[] testFile) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("group_id", id);
        group.put("name", name);
        group.put("recommend", recommended ? 1 : 0);
        groups.add(group);
        if (testFile != null) {
            store("group-" + id, testFile);
        }
    }

    /** The group the user's last download links were asked from ("" for the default), or null. */
    synchronized String groupOf(String uid) {
        return groupOf.get(uid);
    }

    /** A new link to the bytes kept under the key (see store). */
    synchronized String link(String key) {
        String token = UUID.randomUUID().toString();
        links.put(token, key);
        return host.get() + "/download/" + token;
    }

    /** A new link to the bytes kept under the key, whose address ends in the name (a picture's "poster.png"). */
    synchronized String link(String key, String name) {
        String token = UUID.randomUUID() + "/" + name;
        links.put(token, key);
        return host.get() + "/download/" + token;
    }

    /** The fields of DownloadUrl for one file, with a new link to its bytes. */
    synchronized Map<String, Object> downloadUrl(Map<String, Object> file) {
        return downloadUrl(file, false);
    }

    private synchronized Map<String, Object> downloadUrl(Map<String, Object> file, boolean highSpeed) {
        String token = (highSpeed ? "vip/" : "") + UUID.randomUUID().toString();
        links.put(token, (String) file.get("fid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fid", file.get("fid"));
        out.put("file_name", file.get("file_name"));
        out.put("path", file.get("path"));
        out.put("file_size", file.get("file_size"));
        out.put("add_time", file.get("add_time"));
        out.put("thumb", file.get("thumb"));
        out.put("fid_org", "0");
        out.put("from_uid", "0");
        out.put("vip_link", highSpeed ? 1 : 0);
        out.put("error", 0);
        out.put("quality", "ORG");
        out.put("download_url", host.get() + "/download/" + token);
        if (VIDEO.matcher(String.valueOf(file.get("file_name"))).find()) {
            // A video is offered in its original and in the qualities it was transcoded to, each
            // with a link to its own bytes.
            Map<String, Object> original = new LinkedHashMap<>();
            original.put("quality", "ORG");
            original.put("download_url", out.get("download_url"));
            original.put("file_size", file.get("file_size"));
            List<Map<String, Object>> qualities = new ArrayList<>();
            qualities.add(original);
            for (String quality : qualitiesOf.apply((String) file.get("fid"))) {
                String key = file.get("fid") + "-" + quality;
                String qualityToken = (highSpeed ? "vip/" : "") + UUID.randomUUID();
                links.put(qualityToken, key);
                byte[] content = content(key);
                Map<String, Object> transcoded = new LinkedHashMap<>();
                transcoded.put("quality", quality);
                transcoded.put("download_url", host.get() + "/download/" + qualityToken);
                transcoded.put("file_size", content == null ? 0 : content.length);
                qualities.add(transcoded);
            }
            out.put("quality_list", qualities);
        }
        return out;
    }

    /** The "/download/" context: the bytes behind a link. */
    void serve(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestURI().getPath().substring("/download/".length());
        String fid;
        synchronized (this) {
            // A file's own address ("url" of its fields) is "/download/file/{fid}".
            fid = token.matches("file/\\d+") ? token.substring("file/".length()) : links.get(token);
        }
        Path content = fid == null ? null : folder.resolve(fid);
        try (OutputStream out = exchange.getResponseBody()) {
            if (content == null || !Files.exists(content)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = Files.size(content);
            long from = 0;
            long to = length - 1;
            int code = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
            if (matcher != null && matcher.matches()) {
                from = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    to = Math.min(to, Long.parseLong(matcher.group(2)));
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
            long size = to - from + 1;
            if (head) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
            }
            // 0 would mean a chunked body; -1 is none
            exchange.sendResponseHeaders(code, head || size == 0 ? -1 : size);
            if (head) {
                return;
            }
            try (RandomAccessFile file = new RandomAccessFile(content.toFile(), "r")) {
                file.seek(from);
                long rate = bytesPerSecond;
                // a slow network: a tenth of the rate each tenth of a second
                byte[] buffer = new byte[rate > 0 ? (int) Math.max(1, rate / 10) : 8192];
                long left = to - from + 1;
                long cut = cutAfter;
                long served = 0;
                while (left > 0) {
                    int chunk = (int) Math.min(buffer.length, cut > 0 ? Math.min(left, cut - served) : left);
                    int read = file.read(buffer, 0, chunk);
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    out.flush();
                    left -= read;
                    served += read;
                    if (cut > 0 && served >= cut && left > 0) {
                        // the connection drops: the client gets less than the length announced
                        return;
                    }
                    if (rate > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        }
    }
}
