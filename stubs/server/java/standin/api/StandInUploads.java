/*
 * Part of the stand-in API server (see StandInApiServer): uploads into the drive, as the app's
 * UploadManager and UploadTask send them. "check_quota" gives the account's free space (its quota
 * less the sizes of its files), "file_exists_check" whether a folder holds a name.
 * "panda_file_upload_server" (a form post) starts an upload: the stored object's oss_fid when the
 * server already holds content of that MD5 hash, else an upload id (tfid), the chunk size and the
 * addresses of the query ("/upload/query": which chunks are still missing) and of the chunks
 * ("/upload/chunk": a multipart body whose "data" names tfid, chunk and chunk_hash, the bytes in
 * "file"). Once every chunk is in and the whole matches the hash, the content is stored and the
 * chunk answer gives its oss_fid. "file_add" puts a stored object into a folder as a file (refused
 * beyond the account's quota; it replaces a file of the same name there); its bytes are kept by StandInDownloads, so the file downloads.
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

final class StandInUploads {

    /** The size of a chunk; small, so a test's file goes up in several. */
    static final int CHUNK_SIZE = 64 * 1024;

    /** An upload in progress: its chunks as they come in. */
    private static final class Upload {
        final String uid;
        final String hash;
        final long size;
        final byte[][] chunks;

        Upload(String uid, String hash, long size) {
            this.uid = uid;
            this.hash = hash;
            this.size = size;
            this.chunks = new byte[(int) Math.max(1, (size + CHUNK_SIZE - 1) / CHUNK_SIZE)][];
        }

        List<Integer> missing() {
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < chunks.length; i++) {
                if (chunks[i] == null) {
                    out.add(i);
                }
            }
            return out;
        }
    }

    private final StandInFiles files;
    private final StandInDownloads downloads;
    private final Supplier<String> host;
    private final Function<String, Long> quota;
    /** tfid -> upload in progress */
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** oss_fid -> stored content */
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** MD5 hash -> oss_fid */
    private final Map<String, String> byHash = new LinkedHashMap<>();
    private int nextId = 1;

    StandInUploads(StandInFiles files, StandInDownloads downloads, Supplier<String> host, Function<String, Long> quota) {
        this.files = files;
        this.downloads = downloads;
        this.host = host;
        this.quota = quota;
    }

    /** Answers an upload module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "check_quota":
                return checkQuota(params);
            case "file_exists_check":
                return exists(params);
            case "panda_file_upload_server":
                return start(uid, params);
            case "file_add":
                return addFile(uid, params);
            default:
                return null;
        }
    }

    /** The bytes the account's files take. */
    long used(String uid) {
        synchronized (files) {
            long used = 0;
            for (StandInFiles.Entry entry : files.entries.values()) {
                if (entry.uid.equals(uid) && !entry.dir) {
                    used += entry.size;
                }
            }
            return used;
        }
    }

    /** Field: check_uid. {"free_space": bytes}. */
    private String checkQuota(JSONObject params) {
        String uid = params.getString("check_uid");
        Long total = uid == null ? null : quota.apply(uid);
        if (total == null) {
            return StandInApiServer.error("Please log in");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("free_space", Math.max(0, total - used(uid)));
        return StandInApiServer.ok(data);
    }

    /** Fields: parent_id, file_name, owner_uid. {"exists": 1 or 0}. */
    private String exists(JSONObject params) {
        String uid = params.getString("owner_uid");
        String parentId = params.getString("parent_id");
        String name = params.getString("file_name");
        int exists = 0;
        synchronized (files) {
            for (StandInFiles.Entry entry : files.entries.values()) {
                if (entry.uid.equals(uid) && entry.parentId.equals(parentId) && entry.name.equals(name)) {
                    exists = 1;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("exists", exists);
        return StandInApiServer.ok(data);
    }

    /** Fields: size, hash, file_name, uid. The stored object, or where the chunks go. */
    private String start(String uid, JSONObject params) {
        String hash = params.getString("hash");
        long size = params.getLongValue("size");
        if (uid == null || quota.apply(uid) == null) {
            return StandInApiServer.error("Please log in");
        }
        if (StandInApiServer.isBlank(hash) || size <= 0) {
            return StandInApiServer.error("Empty file");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hash", hash);
        data.put("server_id", "1");
        data.put("server_path", "standin");
        data.put("path", "standin/" + hash);
        String stored = byHash.get(hash);
        if (stored != null) {
            data.put("oss_fid", stored);
            return StandInApiServer.ok(data);
        }
        String tfid = "t" + (nextId++);
        Upload upload = new Upload(uid, hash, size);
        uploads.put(tfid, upload);
        data.put("tfid", tfid);
        data.put("chunk_size", CHUNK_SIZE);
        data.put("chunk_count", upload.chunks.length);
        data.put("api_query", host.get() + "/upload/query");
        data.put("api_chunk", host.get() + "/upload/chunk");
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: file_name, size, hash, oss_fid, parent_id, uid. Puts the stored object into the
     * folder as a file; {"fid"}.
     */
    private String addFile(String uid, JSONObject params) {
        byte[] content = objects.get(params.getString("oss_fid"));
        String name = params.getString("file_name");
        if (uid == null || quota.apply(uid) == null) {
            return StandInApiServer.error("Please log in");
        }
        if (content == null || StandInApiServer.isBlank(name)) {
            return StandInApiServer.error("No such uploaded file");
        }
        if (used(uid) + content.length > quota.apply(uid)) {
            return StandInApiServer.error("Not enough storage space");
        }
        String parentId = params.getString("parent_id");
        String fid;
        // The file is listed with its bytes at once; a file of that name in the folder is replaced
        // (the app asks the user before it uploads over one).
        synchronized (files) {
            String folder = parentId == null || parentId.isEmpty() ? "0" : parentId;
            files.entries.values().removeIf(entry -> entry.uid.equals(uid) && !entry.dir
                    && entry.parentId.equals(folder) && entry.name.equals(name));
            fid = files.addFile(uid, parentId == null || parentId.isEmpty() ? "0" : parentId, name, content.length);
            downloads.store(fid, content);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("fid", fid);
        return StandInApiServer.ok(data);
    }

    // ---- the upload server's own addresses ----

    /** Serves "/upload/query" (a form post) and "/upload/chunk" (a multipart post). */
    void serve(HttpExchange exchange) throws IOException {
        String answer;
        try {
            byte[] raw = StandInApiServer.readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/query")) {
                answer = query(StandInApiServer.form(new String(raw, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/chunk") && type != null && type.startsWith("multipart/")) {
                answer = chunk(StandInMultipart.parse(type, raw));
            } else {
                answer = StandInApiServer.error("Not found");
            }
        } catch (RuntimeException e) {
            answer = StandInApiServer.error("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Fields: tfid. The chunks still missing, as UploadFileInfo. */
    private synchronized String query(JSONObject params) {
        String tfid = params.getString("tfid");
        Upload upload = uploads.get(tfid);
        if (upload == null) {
            return StandInApiServer.error("No such upload");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tfid", tfid);
        data.put("hash", upload.hash);
        data.put("chunk_size", CHUNK_SIZE);
        data.put("chunk_count", upload.chunks.length);
        data.put("not_upload", upload.missing());
        data.put("server_id", "1");
        data.put("server_path", "standin");
        return StandInApiServer.ok(data);
    }

    /** Fields: tfid, chunk, chunk_hash; the bytes in part "file". */
    private synchronized String chunk(JSONObject params) {
        String tfid = params.getString("tfid");
        Upload upload = uploads.get(tfid);
        Object part = params.get("file");
        if (upload == null || !(part instanceof StandInMultipart.Part)) {
            return StandInApiServer.error("No such upload");
        }
        byte[] bytes = ((StandInMultipart.Part) part).bytes;
        int chunk = params.getIntValue("chunk");
        if (chunk < 0 || chunk >= upload.chunks.length) {
            return StandInApiServer.error("No such chunk");
        }
        if (!md5(bytes).equals(params.getString("chunk_hash"))) {
            return StandInApiServer.error("Chunk damaged");
        }
        upload.chunks[chunk] = bytes;
        Map<String, Object> data = new LinkedHashMap<>();
        List<Integer> missing = upload.missing();
        if (missing.isEmpty()) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] piece : upload.chunks) {
                whole.write(piece, 0, piece.length);
            }
            byte[] content = whole.toByteArray();
            uploads.remove(tfid);
            if (content.length != upload.size || !md5(content).equals(upload.hash)) {
                return StandInApiServer.error("File damaged");
            }
            String ossFid = byHash.get(upload.hash);
            if (ossFid == null) {
                ossFid = "oss" + (nextId++);
                objects.put(ossFid, content);
                byHash.put(upload.hash, ossFid);
            }
            data.put("oss_fid", ossFid);
        } else {
            data.put("not_upload", missing);
        }
        return StandInApiServer.ok(data);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
