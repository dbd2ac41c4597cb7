/*
 * Part of the stand-in API server (see StandInApiServer): comments on the files that StandInFiles
 * keeps, kept in memory for real. A file's owner and the members of a shared folder that holds it
 * (StandInShares) may read them; members may write only while the folder's rule allow_comment is
 * not 0. "file_comment" writes a comment, or a reply when "at" names the comment it answers
 * (@mentions are sent in the text as [@]uid[/@]); "file_comment_list" lists a file's comments,
 * newest first; "file_comment_list_by_id" the replies beneath one (type 2, oldest first) or the
 * comments above it (type 0, nearest first); "file_comment_get" gives comments by id;
 * "file_comment_support" likes one (support 1) or takes the like back (0); "user_search_by_username"
 * finds users to mention. A mentioned user who may see the file is told by a notice of type "at"
 * (StandInNotices), which opens the comment through "file_info" (a file the user owns or sees in a
 * shared folder); a comment in a shared folder is part of its activity (StandInActivities).
 * StandInPreview's "file_comment_count" counts them (count). "file_comment_upload" keeps a picture
 * for a comment (the multipart part "comment_img", with its width and height) in StandInDownloads and
 * answers its id, which "file_comment" takes in img_list; the comment then lists its pictures.
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StandInComments {

    private static final Pattern MENTION = Pattern.compile("\\[@\\](.*?)\\[/@\\]");

    static final class Comment {
        final String id;
        final String fid;
        final String uid;
        /** The comment this one answers, null for a comment on the file. */
        final String parentId;
        final String text;
        final long dateline;
        final Set<String> supporters = new LinkedHashSet<>();
        /** The pictures (ImageItem: url, width, height), in the order sent. */
        final List<Map<String, Object>> images = new ArrayList<>();

        Comment(String id, String fid, String uid, String parentId, String text, long dateline) {
            this.id = id;
            this.fid = fid;
            this.uid = uid;
            this.parentId = parentId;
            this.text = text;
            this.dateline = dateline;
        }
    }

    private final StandInFiles files;
    private final StandInShares shares;
    private final StandInApiServer server;
    private final StandInNotices notices;
    private final StandInActivities activities;
    private final StandInDownloads downloads;
    /** picture id -> its fields (ImageItem), from file_comment_upload */
    private final Map<String, Map<String, Object>> images = new LinkedHashMap<>();
    /** comment id -> comment, oldest first */
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private int nextId = 1;
    private long lastTime = System.currentTimeMillis() / 1000;

    StandInComments(StandInFiles files, StandInShares shares, StandInApiServer server, StandInNotices notices,
            StandInActivities activities, StandInDownloads downloads) {
        this.files = files;
        this.downloads = downloads;
        this.shares = shares;
        this.server = server;
        this.notices = notices;
        this.activities = activities;
    }

    /** Answers a comment module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        synchronized (files) {
            switch (module) {
                case "file_comment":
                    return write(uid, params);
                case "file_comment_list":
                    return list(uid, params);
                case "file_comment_list_by_id":
                    return listById(uid, params);
                case "file_comment_get":
                    return get(uid, params);
                case "file_comment_support":
                    return support(uid, params);
                case "file_comment_upload":
                    return upload(uid, params);
                case "user_search_by_username":
                    return searchUsers(uid, params);
                case "file_info":
                    return fileInfo(uid, params);
                default:
                    return null;
            }
        }
    }

    /** The number of comments on the file (replies too), or -1 when the user may not see it. */
    int count(String uid, String ownerUid, String fid) {
        synchronized (files) {
            if (file(uid, ownerUid, fid) == null) {
                return -1;
            }
            int count = 0;
            for (Comment comment : comments.values()) {
                if (comment.fid.equals(fid)) {
                    count++;
                }
            }
            return count;
        }
    }

    /** The texts of the comments on the file, oldest first, mentions as [@]uid[/@] (for tests). */
    List<String> textsOf(String fid) {
        synchronized (files) {
            List<String> out = new ArrayList<>();
            for (Comment comment : comments.values()) {
                if (comment.fid.equals(fid)) {
                    out.add(comment.text);
                }
            }
            return out;
        }
    }

    /** The pictures (url, width, height) of the comment with the text (for tests). */
    List<Map<String, Object>> imagesOf(String fid, String text) {
        synchronized (files) {
            for (Comment comment : comments.values()) {
                if (comment.fid.equals(fid) && comment.text.equals(text)) {
                    return new ArrayList<>(comment.images);
                }
            }
            return new ArrayList<>();
        }
    }

    /** The uids that liked the comment with the text (for tests). */
    List<String> supportersOf(String fid, String text) {
        synchronized (files) {
            for (Comment comment : comments.values()) {
                if (comment.fid.equals(fid) && comment.text.equals(text)) {
                    return new ArrayList<>(comment.supporters);
                }
            }
            return new ArrayList<>();
        }
    }

    // ---- modules ----

    /** Fields: fid, owner_uid, comment, img_list, at (the id of the comment answered, "" for none). */
    private String write(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, params.getString("owner_uid"), params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        if (!file.uid.equals(uid) && Integer.valueOf(0).equals(rulesOf(file).get("allow_comment"))) {
            return StandInApiServer.error("The owner has turned comments off");
        }
        String text = params.getString("comment");
        // The app sends the comment percent-encoded where it holds a '%' (a lone one as %25).
        try {
            text = text == null ? null : java.net.URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return StandInApiServer.error("Bad comment");
        }
        if (StandInApiServer.isBlank(text)) {
            return StandInApiServer.error("Please enter a comment");
        }
        String parentId = params.getString("at");
        if (StandInApiServer.isBlank(parentId)) {
            parentId = null;
        } else if (comments.get(parentId) == null || !comments.get(parentId).fid.equals(file.fid)) {
            return StandInApiServer.error("The comment has been deleted");
        }
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis() / 1000);
        Comment comment = new Comment(String.valueOf(nextId++), file.fid, uid, parentId, text.trim(), lastTime);
        JSONArray imageIds = params.getJSONArray("img_list");
        for (int i = 0; imageIds != null && i < imageIds.size(); i++) {
            if (images.containsKey(imageIds.getString(i))) {
                comment.images.add(images.get(imageIds.getString(i)));
            }
        }
        comments.put(comment.id, comment);
        Map<String, Object> author = server.user(comment.uid);
        StringBuilder shown = new StringBuilder();
        for (Map<String, Object> part : parts(comment.text)) {
            shown.append(part.containsKey("uid") ? "@" + part.get("username") : part.get("text"));
        }
        tellMentioned(comment, file, author, shown.toString());
        // In a shared folder, the comment is part of the folder's activity (FileUpdate).
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("fid", file.fid);
        update.put("is_dir", file.dir ? 1 : 0);
        update.put("username", author.get("username"));
        update.put("file_name", file.name);
        update.put("file_size", file.size);
        update.put("comment_id", comment.id);
        update.put("comment", shown.toString());
        if (parentId != null) {
            String answered = comments.get(parentId).uid;
            update.put("at_uid", answered);
            update.put("at_username", server.user(answered).get("username"));
        }
        activities.add(comment.uid, "file_comment", file, author.get("username") + " commented", update, comment.dateline);
        return StandInApiServer.ok(fields(comment, uid));
    }

    /** Each user the comment mentions who may see the file gets an "at" notice (ShareFileData). */
    private void tellMentioned(Comment comment, StandInFiles.Entry file, Map<String, Object> author, String text) {
        Set<String> told = new LinkedHashSet<>();
        Matcher matcher = MENTION.matcher(comment.text);
        while (matcher.find()) {
            String mentioned = matcher.group(1);
            if (!mentioned.equals(comment.uid) && server.user(mentioned) != null
                    && file(mentioned, file.uid, file.fid) != null && told.add(mentioned)) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("fid", file.fid);
                data.put("comment_id", comment.id);
                data.put("file_name", file.name);
                data.put("file_size", file.size);
                data.put("is_dir", file.dir ? 1 : 0);
                data.put("uid", comment.uid);
                data.put("username", author.get("username"));
                data.put("avatar", author.get("avatar"));
                data.put("comment", text);
                notices.add(mentioned, "at", "mentioned you in a comment", data, null);
            }
        }
    }

    /** Fields: fid, owner_uid, page, pagelimit, sort. The comments on the file, newest first, as {"list"}. */
    private String list(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, params.getString("owner_uid"), params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.fid.equals(file.fid) && comment.parentId == null) {
                list.add(0, fields(comment, uid));
            }
        }
        return page(list, params);
    }

    /**
     * Fields: fid, owner_uid, comment_id, type, page, pagelimit. Type 2: the replies beneath the
     * comment, oldest first; type 0: the comments it answers, nearest first.
     */
    private String listById(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, params.getString("owner_uid"), params.getString("fid"));
        Comment of = comments.get(params.getString("comment_id"));
        if (file == null || of == null || !of.fid.equals(file.fid)) {
            return StandInApiServer.error("The comment has been deleted");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (params.getIntValue("type") == 0) {
            for (Comment at = comments.get(of.parentId); at != null; at = comments.get(at.parentId)) {
                list.add(fields(at, uid));
            }
        } else {
            for (Comment comment : comments.values()) {
                if (isBeneath(comment, of.id)) {
                    list.add(fields(comment, uid));
                }
            }
        }
        return page(list, params);
    }

    /** Fields: owner_uid, fid, comment_ids. The comments, as {"list"}. */
    private String get(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, params.getString("owner_uid"), params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        JSONArray ids = params.getJSONArray("comment_ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            Comment comment = comments.get(ids.getString(i));
            if (comment != null && comment.fid.equals(file.fid)) {
                list.add(fields(comment, uid));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, owner_uid, comment_id, support (1 likes it, 0 takes the like back). */
    private String support(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, params.getString("owner_uid"), params.getString("fid"));
        Comment comment = comments.get(params.getString("comment_id"));
        if (file == null || comment == null || !comment.fid.equals(file.fid)) {
            return StandInApiServer.error("The comment has been deleted");
        }
        if (params.getIntValue("support") == 1) {
            comment.supporters.add(uid);
        } else {
            comment.supporters.remove(uid);
        }
        return StandInApiServer.ok(null);
    }

    /**
     * Fields: owner_uid, fid, width, height and the picture in the part "comment_img". Keeps it and
     * answers {"img": {"id", "url"}}.
     */
    private String upload(String uid, JSONObject params) {
        if (file(uid, params.getString("owner_uid"), params.getString("fid")) == null) {
            return StandInApiServer.error("File not found");
        }
        Object picture = params.get("comment_img");
        if (!(picture instanceof StandInMultipart.Part) || ((StandInMultipart.Part) picture).bytes.length == 0) {
            return StandInApiServer.error("No picture");
        }
        String id = String.valueOf(images.size() + 1);
        downloads.store("comment-img-" + id, ((StandInMultipart.Part) picture).bytes);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("url", downloads.link("comment-img-" + id));
        image.put("width", params.getIntValue("width"));
        image.put("height", params.getIntValue("height"));
        images.put(id, image);
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("id", id);
        img.put("url", image.get("url"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("img", img);
        return StandInApiServer.ok(data);
    }

    /** Fields: q, page, pagelimit. Other users whose name or email holds it, as {"list"}. */
    private String searchUsers(String uid, JSONObject params) {
        String q = params.getString("q") == null ? "" : params.getString("q").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : server.users()) {
            String text = (user.get("username") + " " + user.get("email")).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !uid.equals(user.get("uid")) && text.contains(q)) {
                list.add(user);
            }
        }
        return page(list, params);
    }

    /** Fields: fid. The file the user owns or sees in a shared folder, as {"file", "uid" (its owner)}. */
    private String fileInfo(String uid, JSONObject params) {
        StandInFiles.Entry file = file(uid, null, params.getString("fid"));
        if (file == null) {
            return StandInApiServer.error("File not found");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file", files.fields(file));
        data.put("uid", file.uid);
        return StandInApiServer.ok(data);
    }

    // ---- helpers ----

    /**
     * The file, when the user owns it (owner_uid blank or theirs) or is a member of a shared
     * folder of its owner that holds it; else null.
     */
    private StandInFiles.Entry file(String uid, String ownerUid, String fid) {
        StandInFiles.Entry file = fid == null ? null : files.entries.get(fid);
        if (file == null || (!StandInApiServer.isBlank(ownerUid) && !"0".equals(ownerUid) && !file.uid.equals(ownerUid))) {
            return null;
        }
        if (file.uid.equals(uid)) {
            return file;
        }
        return shareOf(file, uid) != null ? file : null;
    }

    /** The owner's shared folder that holds the file and has the user as a member, or null. */
    private StandInShares.Share shareOf(StandInFiles.Entry file, String uid) {
        for (StandInShares.Share share : shares.shared.values()) {
            if (share.ownerUid.equals(file.uid) && share.members.containsKey(uid)
                    && (file.fid.equals(share.fid) || files.isUnder(file, share.fid))) {
                return share;
            }
        }
        return null;
    }

    private Map<String, Object> rulesOf(StandInFiles.Entry file) {
        for (StandInShares.Share share : shares.shared.values()) {
            if (share.ownerUid.equals(file.uid) && (file.fid.equals(share.fid) || files.isUnder(file, share.fid))) {
                return share.rules;
            }
        }
        return new LinkedHashMap<>();
    }

    private boolean isBeneath(Comment comment, String id) {
        for (Comment at = comments.get(comment.parentId); at != null; at = comments.get(at.parentId)) {
            if (at.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The fields of ReviewItem, as the user sees the comment. */
    private Map<String, Object> fields(Comment comment, String viewer) {
        Map<String, Object> author = server.user(comment.uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("comment_id", comment.id);
        out.put("uid", comment.uid);
        out.put("username", author == null ? "" : author.get("username"));
        out.put("avatar", author == null ? "" : author.get("avatar"));
        out.put("comment", parts(comment.text));
        out.put("img_list", comment.images);
        out.put("support", comment.supporters.size());
        out.put("support_status", comment.supporters.contains(viewer) ? 1 : 0);
        int replies = 0;
        for (Comment other : comments.values()) {
            if (isBeneath(other, comment.id)) {
                replies++;
            }
        }
        out.put("reply", replies);
        out.put("dateline", comment.dateline);
        out.put("is_delete", 0);
        // A reply to a reply names the user it answers.
        Comment parent = comments.get(comment.parentId);
        List<Map<String, Object>> at = new ArrayList<>();
        if (parent != null && parent.parentId != null) {
            at.add(user(parent.uid, null));
        }
        out.put("at", at);
        return out;
    }

    /** The text in parts (Comment): plain text, and each mention as the user's uid and username. */
    private List<Map<String, Object>> parts(String text) {
        List<Map<String, Object>> out = new ArrayList<>();
        Matcher matcher = MENTION.matcher(text);
        int from = 0;
        while (matcher.find()) {
            if (matcher.start() > from) {
                out.add(user(null, text.substring(from, matcher.start())));
            }
            out.add(user(matcher.group(1), null));
            from = matcher.end();
        }
        if (from < text.length()) {
            out.add(user(null, text.substring(from)));
        }
        return out;
    }

    /** A part of a comment (Comment): a user's uid and username, or a text. */
    private Map<String, Object> user(String uid, String text) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (uid != null) {
            Map<String, Object> user = server.user(uid);
            out.put("uid", uid);
            out.put("username", user == null ? "" : user.get("username"));
        } else {
            out.put("text", text);
        }
        return out;
    }

    private String page(List<Map<String, Object>> list, JSONObject params) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", files.page(list, params));
        return StandInApiServer.ok(data);
    }
}
