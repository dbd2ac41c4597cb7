/*
 * Part of the stand-in API server (see StandInApiServer): share links of a user's files, kept in
 * memory for real on the folders that StandInFiles keeps. "file_share" makes a link (a private
 * "copy" link, type 0, or a sharing link, type 1) with an optional password and an expiry in days,
 * "file_share_list" lists the links of a file, "my_share_file_list" the files that have links, "user_share_link_delete" and
 * "user_share_link_delete_by_fid" cancel them, "file_share_query" opens a link (its password
 * checked, an expired or cancelled link refused) and "file_share_save" copies a link's files into
 * the caller's drive. Links have the form <site>/s/<key>, the site being the app's web site for
 * its channel (MyApplication.appUrl).
 */
package standin.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInShares {

    /** The web site that links point at (MyApplication.appUrl of the app's channel). */
    static final String SITE = "https://www.cn-site.example";
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

    static final class Link {
        final String key;
        /** The user who made the link, and the owner of its files. */
        final String uid;
        final String ownerUid;
        final List<String> fids;
        final String password;
        final long addTime;
        /** When the link ends (seconds), 0 for never. */
        final long expire;
        final int readOnly;
        final int type;

        Link(String key, String uid, String ownerUid, List<String> fids, String password, long addTime,
                long expire, int readOnly, int type) {
            this.key = key;
            this.uid = uid;
            this.ownerUid = ownerUid;
            this.fids = fids;
            this.password = password;
            this.addTime = addTime;
            this.expire = expire;
            this.readOnly = readOnly;
            this.type = type;
        }
    }

    private final StandInFiles files;
    private final StandInApiServer server;
    private final SecureRandom random = new SecureRandom();
    /** key -> link, oldest first */
    final Map<String, Link> links = new LinkedHashMap<>();

    StandInShares(StandInFiles files, StandInApiServer server) {
        this.files = files;
        this.server = server;
    }

    /** The links of the user's files, oldest first: key, url, password, expire, type, fids. */
    List<Map<String, Object>> linksOf(String ownerUid) {
        synchronized (files) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Link link : links.values()) {
                if (link.ownerUid.equals(ownerUid)) {
                    Map<String, Object> fields = linkFields(link);
                    fields.put("fids", new ArrayList<>(link.fids));
                    fields.put("type", link.type);
                    out.add(fields);
                }
            }
            return out;
        }
    }

    /** Answers a share module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        synchronized (files) {
            switch (module) {
                case "file_share":
                    return share(uid, params);
                case "file_share_list":
                    return shareList(uid, params);
                case "user_share_link_delete":
                    return deleteLink(uid, params);
                case "user_share_link_delete_by_fid":
                    return deleteLinksOf(uid, params);
                case "file_share_query":
                    return query(params);
                case "file_share_save":
                    return save(uid, params);
                case "my_share_file_list":
                    return linkedFiles(uid, params);
                default:
                    return null;
            }
        }
    }

    // ---- modules ----

    /**
     * Fields: fids, pwd (1: with a password), expire (days, 0: never), read_only, type (0 a copy
     * link, 1 a sharing link), owner_uid (whose files they are). Answers {link, password}.
     */
    private String share(String uid, JSONObject params) {
        String owner = StandInApiServer.isBlank(params.getString("owner_uid")) ? uid : params.getString("owner_uid");
        if (!owner.equals(uid)) {
            return StandInApiServer.error("You have no permission to share these files");
        }
        List<String> fids = ownFids(owner, params.getJSONArray("fids"));
        if (fids == null) {
            return StandInApiServer.error("File not found");
        }
        long now = System.currentTimeMillis() / 1000;
        int days = params.getIntValue("expire");
        String password = params.getIntValue("pwd") == 1 ? code(4) : "";
        Link link = new Link(code(10), uid, owner, fids, password, now,
                days > 0 ? now + days * 24L * 3600 : 0, params.getIntValue("read_only"), params.getIntValue("type"));
        links.put(link.key, link);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("link", url(link));
        data.put("password", password);
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, type. The links to the file of that type, newest first, as {"share_list"}. */
    private String shareList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        int type = params.getIntValue("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.fids.contains(fid) && link.type == type && link.ownerUid.equals(uid)) {
                list.add(0, linkFields(link));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("share_list", list);
        return StandInApiServer.ok(data);
    }

    /** Fields: page, pagelimit. The user's files that have links, with link_total, as {"file_list"}. */
    private String linkedFiles(String uid, JSONObject params) {
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (Link link : links.values()) {
            if (link.ownerUid.equals(uid)) {
                for (String fid : link.fids) {
                    totals.merge(fid, 1, Integer::sum);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> total : totals.entrySet()) {
            StandInFiles.Entry entry = files.entries.get(total.getKey());
            if (entry != null) {
                Map<String, Object> fields = files.fields(entry);
                fields.put("link_total", total.getValue());
                list.add(fields);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: share_key. Only the user who made the link cancels it. */
    private String deleteLink(String uid, JSONObject params) {
        Link link = links.get(params.getString("share_key"));
        if (link == null || !link.uid.equals(uid)) {
            return StandInApiServer.error("Link not found");
        }
        links.remove(link.key);
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, owner_uid, type (absent: links of every type). Cancels the file's links. */
    private String deleteLinksOf(String uid, JSONObject params) {
        String fid = params.getString("fid");
        Integer type = params.getInteger("type");
        links.values().removeIf(link -> link.uid.equals(uid) && link.fids.contains(fid)
                && (type == null || link.type == type));
        return StandInApiServer.ok(null);
    }

    /** Fields: share_key, pwd. The link's files, whose they are and the link's type. */
    private String query(JSONObject params) {
        Link link = open(params);
        if (link == null) {
            return StandInApiServer.error(refusal(params));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String fid : link.fids) {
            StandInFiles.Entry entry = files.entries.get(fid);
            if (entry != null) {
                list.add(files.fields(entry));
            }
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("type", link.type);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", list);
        data.put("user", server.user(link.ownerUid));
        data.put("share", share);
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: share_key, pwd, fids (of the link's files), parent_id (the caller's folder).
     * Copies the files, folders with all they hold, into it; answers the folder's fields.
     */
    private String save(String uid, JSONObject params) {
        Link link = open(params);
        if (link == null) {
            return StandInApiServer.error(refusal(params));
        }
        String parentId = StandInApiServer.isBlank(params.getString("parent_id")) ? "0" : params.getString("parent_id");
        if (!files.folderExists(uid, parentId)) {
            return StandInApiServer.error("Folder not found");
        }
        JSONArray fids = params.getJSONArray("fids");
        if (fids == null || fids.isEmpty()) {
            return StandInApiServer.error("Please select files");
        }
        List<StandInFiles.Entry> found = new ArrayList<>();
        for (Object fid : fids) {
            StandInFiles.Entry entry = files.entries.get(String.valueOf(fid));
            if (entry == null || !link.fids.contains(entry.fid)) {
                return StandInApiServer.error("File not found");
            }
            found.add(entry);
        }
        for (StandInFiles.Entry entry : found) {
            copyInto(uid, entry, parentId);
        }
        StandInFiles.Entry folder = files.entries.get(parentId);
        Map<String, Object> data = new LinkedHashMap<>();
        if (folder != null) {
            data = files.fields(folder);
        } else {
            data.put("fid", "0");
            data.put("file_name", "");
            data.put("is_dir", 1);
        }
        return StandInApiServer.ok(data);
    }

    // ---- helpers ----

    /** The link of the call's share_key if it is open and pwd is its password, else null. */
    private Link open(JSONObject params) {
        Link link = links.get(params.getString("share_key"));
        if (link == null || (link.expire > 0 && link.expire < System.currentTimeMillis() / 1000)) {
            return null;
        }
        String pwd = params.getString("pwd");
        return link.password.isEmpty() || link.password.equals(pwd) ? link : null;
    }

    private String refusal(JSONObject params) {
        Link link = links.get(params.getString("share_key"));
        if (link == null) {
            return "The link does not exist or has been cancelled";
        }
        if (link.expire > 0 && link.expire < System.currentTimeMillis() / 1000) {
            return "The link has expired";
        }
        return "Wrong password";
    }

    private List<String> ownFids(String uid, JSONArray fids) {
        if (fids == null || fids.isEmpty()) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (Object fid : fids) {
            StandInFiles.Entry entry = files.entries.get(String.valueOf(fid));
            if (entry == null || !entry.uid.equals(uid)) {
                return null;
            }
            out.add(entry.fid);
        }
        return out;
    }

    private void copyInto(String uid, StandInFiles.Entry entry, String parentId) {
        StandInFiles.Entry copy = files.add(uid, parentId, entry.name, entry.dir, entry.size);
        if (entry.dir) {
            for (StandInFiles.Entry child : files.children(entry.uid, entry.fid)) {
                copyInto(uid, child, copy.fid);
            }
        }
    }

    /** The fields of SharedLink. */
    private Map<String, Object> linkFields(Link link) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", link.key);
        out.put("url", url(link));
        out.put("password", link.password);
        out.put("add_time", link.addTime);
        out.put("expire", link.expire);
        out.put("read_only", link.readOnly);
        Map<String, Object> user = server.user(link.uid);
        out.put("avatar", user == null ? null : user.get("avatar"));
        out.put("username", user == null ? null : user.get("username"));
        return out;
    }

    private static String url(Link link) {
        return SITE + "/s/" + link.key;
    }

    private String code(int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return out.toString();
    }
}
