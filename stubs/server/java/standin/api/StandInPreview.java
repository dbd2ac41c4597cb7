/*
 * Part of the stand-in API server (see StandInApiServer): the modules the file viewers call on the
 * files that StandInFiles keeps, and the bytes of those files. "file_slide_list" (the files beside
 * one, for paging through a folder), "file_img_list" (the images beside one), "file_download_v2"
 * (download links), "file_comment_count" (a file's review count) and "file_more_info" (a file's
 * details). A file's address (its "url", which StandInFiles gives) is served by the "/file/"
 * context: an image's bytes are a PNG the server encodes, any other file's bytes are lines of
 * text filling its size, unless a test has put the file's own bytes.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class StandInPreview {

    private static final List<String> IMAGE_TYPES = List.of("png", "jpg", "jpeg", "gif", "bmp", "webp");

    private final StandInFiles files;
    /** fid -> bytes a test put for the file */
    private final Map<String, byte[]> contents = new LinkedHashMap<>();

    StandInPreview(StandInFiles files) {
        this.files = files;
    }

    synchronized void putContent(String fid, byte[] bytes) {
        contents.put(fid, bytes);
    }

    /** Answers a viewer module, or returns null for a module that is not one of these. */
    synchronized String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "file_slide_list":
                return slideList(uid, params);
            case "file_img_list":
                return imageList(uid, params);
            case "file_download_v2":
                return downloadUrls(uid, params);
            case "file_comment_count":
                return commentCount(uid, params);
            case "file_more_info":
                try {
                    return moreInfo(uid, params);
                } catch (IOException e) {
                    return StandInApiServer.error("Can't read the file: " + e.getMessage());
                }
            default:
                return null;
        }
    }

    // ---- modules ----

    /**
     * Fields: fid, slide_type ("forward": the files after fid, "backward": those before it, in
     * list order), order, pagelimit.
     */
    private String slideList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        List<Map<String, Object>> list = files.filesBeside(uid, fid, params.getString("order"));
        int at = indexOf(list, fid);
        if (at < 0) {
            return StandInApiServer.error("File not found");
        }
        int limit = limit(params);
        List<Map<String, Object>> out = "backward".equals(params.getString("slide_type"))
                ? list.subList(Math.max(0, at - limit), at)
                : list.subList(at + 1, Math.min(list.size(), at + 1 + limit));
        return StandInApiServer.ok(new ArrayList<>(out));
    }

    /**
     * Fields: fid, slide_type ("both": the image with those around it; "forward": the images
     * after it; "backward": those before it, nearest first), order, pagelimit. Each with its
     * download link.
     */
    private String imageList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        List<Map<String, Object>> images = files.filesBeside(uid, fid, params.getString("order"));
        images.removeIf(fields -> !isImage((String) fields.get("file_name")));
        int at = indexOf(images, fid);
        if (at < 0) {
            return StandInApiServer.error("File not found");
        }
        int limit = limit(params);
        List<Map<String, Object>> out = new ArrayList<>();
        String type = params.getString("slide_type");
        if ("backward".equals(type)) {
            for (int i = at - 1; i >= Math.max(0, at - limit); i--) {
                out.add(images.get(i));
            }
        } else if ("forward".equals(type)) {
            out.addAll(images.subList(at + 1, Math.min(images.size(), at + 1 + limit)));
        } else {
            out.addAll(images.subList(Math.max(0, at - limit), Math.min(images.size(), at + 1 + limit)));
        }
        for (Map<String, Object> fields : out) {
            fields.put("download_url", fields.get("url"));
        }
        return StandInApiServer.ok(out);
    }

    /** Fields: fids (a list). A link for each of the user's files among them. */
    private String downloadUrls(String uid, JSONObject params) {
        JSONArray fids = params.getJSONArray("fids");
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; fids != null && i < fids.size(); i++) {
            Map<String, Object> fields = files.fieldsOf(uid, fids.getString(i));
            if (fields == null || ((Integer) fields.get("is_dir")) == 1) {
                return StandInApiServer.error("File not found");
            }
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("fid", fields.get("fid"));
            url.put("oss_fid", fields.get("oss_fid"));
            url.put("file_name", fields.get("file_name"));
            url.put("file_size", fields.get("file_size"));
            url.put("path", fields.get("path"));
            url.put("add_time", fields.get("add_time"));
            url.put("download_url", fields.get("url"));
            url.put("error", 0);
            out.add(url);
        }
        return StandInApiServer.ok(out);
    }

    /** Fields: fid, owner_uid. No file has reviews here yet: {"count": 0}. */
    private String commentCount(String uid, JSONObject params) {
        String owner = params.getString("owner_uid");
        if (files.fieldsOf(owner == null || owner.isEmpty() ? uid : owner, params.getString("fid")) == null) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", 0);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, from_uid. {"file_info": {"file": the file's fields}}, and an image's size. */
    private String moreInfo(String uid, JSONObject params) throws IOException {
        String owner = params.getString("from_uid");
        Map<String, Object> fields = files.fieldsOf(owner == null || owner.isEmpty() ? uid : owner,
                params.getString("fid"));
        if (fields == null) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> fileInfo = new LinkedHashMap<>();
        fileInfo.put("file", fields);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_info", fileInfo);
        BufferedImage image = isImage((String) fields.get("file_name"))
                ? ImageIO.read(new ByteArrayInputStream(bytesOf((String) fields.get("fid")))) : null;
        if (image != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ImageWidth", image.getWidth());
            info.put("ImageLength", image.getHeight());
            data.put("info", info);
        }
        return StandInApiServer.ok(data);
    }

    // ---- bytes ----

    private static final int IMAGE_WIDTH = 64;
    private static final int IMAGE_HEIGHT = 48;

    /** GET /file/{fid}/{name} (a file's "url"): the file's bytes. */
    void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] bytes = parts.length > 2 ? bytesOf(parts[2]) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized byte[] bytesOf(String fid) throws IOException {
        Map<String, Object> fields = files.fieldsOf(fid);
        if (fields == null || ((Integer) fields.get("is_dir")) == 1) {
            return null;
        }
        if (contents.containsKey(fid)) {
            return contents.get(fid);
        }
        String name = (String) fields.get("file_name");
        if (isImage(name)) {
            BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(fid.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        long size = ((Number) fields.get("file_size")).longValue();
        StringBuilder text = new StringBuilder();
        for (int line = 1; text.length() < size; line++) {
            text.append("line ").append(line).append(" of ").append(name).append('\n');
        }
        return text.substring(0, (int) size).getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private static boolean isImage(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && IMAGE_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static int indexOf(List<Map<String, Object>> list, String fid) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("fid").equals(fid)) {
                return i;
            }
        }
        return -1;
    }

    private static int limit(JSONObject params) {
        return params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : 10;
    }
}
