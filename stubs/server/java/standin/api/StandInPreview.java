/*
 * Part of the stand-in API server (see StandInApiServer): the modules the file viewers call on the
 * files that StandInFiles keeps and whose bytes StandInDownloads holds. "file_img_list" (the
 * images beside one, each with its download link), "file_comment_count" (a file's comment count, StandInComments)
 * and "file_more_info" (a file's details; an image's size read from its bytes; a video's movie
 * binding from StandInMovies), "file_more_info_thumb_upload" (a video's cover, a picture the user
 * chose, kept as the file's thumb).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class StandInPreview {

    private static final List<String> IMAGE_TYPES = List.of("png", "jpg", "jpeg", "gif", "bmp", "webp");

    private final StandInFiles files;
    private final StandInDownloads downloads;
    private final StandInMovies movies;
    private final StandInComments comments;

    StandInPreview(StandInFiles files, StandInDownloads downloads, StandInMovies movies, StandInComments comments) {
        this.files = files;
        this.downloads = downloads;
        this.movies = movies;
        this.comments = comments;
    }

    /** Answers a viewer module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "file_img_list":
                return imageList(uid, params);
            case "file_comment_count":
                return commentCount(uid, params);
            case "file_more_info":
                return moreInfo(uid, params);
            case "file_more_info_thumb_upload":
                return uploadCover(uid, params);
            default:
                return null;
        }
    }

    /**
     * Fields: fid, slide_type ("both": the image with those around it; "forward": the images
     * after it; "backward": those before it, nearest first), order, pagelimit. Each with its
     * download link.
     */
    private String imageList(String uid, JSONObject params) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (files) {
            StandInFiles.Entry file = own(uid, params.getString("fid"));
            if (file == null) {
                return StandInApiServer.error("File not found");
            }
            List<StandInFiles.Entry> images = files.children(uid, file.parentId);
            images.removeIf(entry -> entry.dir || !isImage(entry.name));
            images.sort(StandInFiles.order(params.getString("order")));
            int at = images.indexOf(file);
            int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : images.size();
            List<StandInFiles.Entry> picked = new ArrayList<>();
            String type = params.getString("slide_type");
            if ("backward".equals(type)) {
                for (int i = at - 1; i >= Math.max(0, at - limit); i--) {
                    picked.add(images.get(i));
                }
            } else if ("forward".equals(type)) {
                picked.addAll(images.subList(at + 1, Math.min(images.size(), at + 1 + limit)));
            } else {
                picked.addAll(images.subList(Math.max(0, at - limit), Math.min(images.size(), at + 1 + limit)));
            }
            for (StandInFiles.Entry entry : picked) {
                out.add(files.fields(entry));
            }
        }
        // The links are made outside the files' lock (StandInDownloads takes it inside its own).
        for (Map<String, Object> fields : out) {
            fields.put("download_url", downloads.downloadUrl(fields).get("download_url"));
        }
        return StandInApiServer.ok(out);
    }

    /** Fields: fid, owner_uid. The number of comments on the file (StandInComments): {"count"}. */
    private String commentCount(String uid, JSONObject params) {
        int count = comments.count(uid, params.getString("owner_uid"), params.getString("fid"));
        if (count < 0) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", count);
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: fid, from_uid. {"file_info": {"file": the file's fields}}, an image's size and a
     * video's "bind".
     */
    private String moreInfo(String uid, JSONObject params) {
        String owner = params.getString("from_uid");
        StandInFiles.Entry entry = own(owner == null || owner.isEmpty() ? uid : owner, params.getString("fid"));
        if (entry == null) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> fileInfo = new LinkedHashMap<>();
        synchronized (files) {
            fileInfo.put("file", files.fields(entry));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_info", fileInfo);
        Map<String, Object> bind = movies.bindOf(entry);
        if (bind != null) {
            data.put("bind", bind);
        }
        byte[] bytes = !entry.dir && isImage(entry.name) ? downloads.content(entry.fid) : null;
        BufferedImage image = null;
        try {
            image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            // not an image the server can read: no size
        }
        if (image != null) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("ImageWidth", image.getWidth());
            info.put("ImageLength", image.getHeight());
            data.put("info", info);
        }
        return StandInApiServer.ok(data);
    }

    /**
     * Multipart fields: fid (the user's video), the picture in the part "file_img". It becomes the
     * file's cover (its thumb), kept and served at a "/download/" link; answers {"img": the link}.
     */
    private String uploadCover(String uid, JSONObject params) {
        Object picture = params.get("file_img");
        synchronized (files) {
            StandInFiles.Entry entry = own(uid, params.getString("fid"));
            if (entry == null || entry.dir) {
                return StandInApiServer.error("File not found");
            }
            if (!(picture instanceof StandInMultipart.Part) || ((StandInMultipart.Part) picture).bytes.length == 0) {
                return StandInApiServer.error("No picture");
            }
            downloads.store("video-cover-" + entry.fid, ((StandInMultipart.Part) picture).bytes);
            entry.thumb = downloads.link("video-cover-" + entry.fid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img", entry.thumb);
            return StandInApiServer.ok(data);
        }
    }

    private StandInFiles.Entry own(String uid, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = fid == null ? null : files.entries.get(fid);
            return entry == null || !entry.uid.equals(uid) ? null : entry;
        }
    }

    private static boolean isImage(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && IMAGE_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
