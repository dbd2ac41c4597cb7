/*
 * Part of the stand-in API server (see StandInApiServer): share links of a user's files, kept in
 * memory for real on the folders that StandInFiles keeps. "file_share" makes a link (a private
 * "copy" link, type 0, or a sharing link, type 1) with an optional password and an expiry in days,
 * "file_share_list" lists the links of a file, "my_share_file_list" the files that have links, "user_share_link_delete" and
 * "user_share_link_delete_by_fid" cancel them, "file_share_query" opens a link (its password
 * checked, an expired or cancelled link refused) and "file_share_save" copies a link's files into
 * the caller's drive. Links have the form <site>/s/<key>, the site being the app's web site for
 * its channel (MyApplication.appUrl).
 *
 * Shared folders: "user_share_invite" invites users (by email) to an owner's folder, each invite
 * reaching the invited user as a notice (StandInNotices);
 * "user_share_invite_receive" accepts it, which puts the folder into the member's drive (an entry
 * whose fid_org and from_uid name the owner's folder and the owner). "user_file_receive_list"
 * lists the owner and members, "user_file_receive_update" sets a member's rights (read_only),
 * "user_file_receive_delete" removes a member (the owner any, a member themself; with copy 1
 * the member keeps a copy of the folder),
 * "user_receive_exit" takes the folder out of a member's drive (they leave; the others keep it),
 * "user_file_invite_update" sets who may invite (invite_permission; members may invite while it
 * is 0 or 2), "user_share_file_delete" unshares the folder (with copy 1 the members keep copies),
 * "user_share_file_transfer" makes a member the owner (the former owner stays on as a member),
 * "file_share_rules_get" and
 * "file_share_rules_set" keep what members may do (copy, delete, download, comment). "last_share_user_list" and
 * "share_user_search" give the users to pick, "user_receive_file_list" and "user_share_list" the
 * folders shared with the user and by them. A member sees the owner's folder through
 * "user_share_file_list" (and "_show_type"); the file calls that carry share_fid and from_uid
 * work on the owner's tree when the caller is a member, and those that change it only when the
 * member may edit (actingUid).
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

    /** An owner's folder shared with members. */
    static final class Share {
        final String fid;
        String ownerUid;
        int invitePermission;
        /** What members may do (FileRule): allow_copy, allow_delete, allow_download, allow_comment, hide_location. */
        final Map<String, Object> rules = new LinkedHashMap<>();
        /** member uid -> their entry of the folder in their drive */
        final Map<String, StandInFiles.Entry> members = new LinkedHashMap<>();

        Share(String fid, String ownerUid) {
            this.fid = fid;
            this.ownerUid = ownerUid;
            rules.put("allow_copy", 1);
            rules.put("allow_delete", 1);
            rules.put("allow_download", 1);
            rules.put("allow_comment", 1);
            rules.put("hide_location", 0);
        }
    }

    /** An invitation to a shared folder, a notice to the invited user until accepted. */
    static final class Invite {
        final String pk;
        final String fid;
        final String fromUid;
        final String toUid;
        final int readOnly;
        final long addTime;
        boolean accepted;

        Invite(String pk, String fid, String fromUid, String toUid, int readOnly, long addTime) {
            this.pk = pk;
            this.fid = fid;
            this.fromUid = fromUid;
            this.toUid = toUid;
            this.readOnly = readOnly;
            this.addTime = addTime;
        }
    }

    private final StandInFiles files;
    private final StandInApiServer server;
    /** owner's folder fid -> its share */
    final Map<String, Share> shared = new LinkedHashMap<>();
    /** pk -> invite, oldest first */
    private final Map<String, Invite> invites = new LinkedHashMap<>();
    /** uid -> the uids they shared with, newest last */
    private final Map<String, List<String>> recent = new LinkedHashMap<>();
    private int nextPk = 1;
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
                case "user_share_invite":
                    return invite(uid, params);
                case "user_share_invite_receive":
                    return accept(uid, params);
                case "user_file_receive_list":
                    return members(uid, params);
                case "user_file_receive_update":
                    return updateMember(uid, params);
                case "user_file_receive_delete":
                    return removeMember(uid, params);
                case "user_receive_exit":
                    return exit(uid, params);
                case "user_file_invite_update":
                    return invitePermission(uid, params);
                case "user_share_file_delete":
                    return unshare(uid, params);
                case "user_share_file_transfer":
                    return transfer(uid, params);
                case "last_share_user_list":
                    return recentUsers(uid);
                case "share_user_search":
                    return searchUsers(uid, params);
                case "user_share_file_list":
                    return sharedFolderList(uid, params);
                case "user_share_file_list_show_type":
                    return sharedFolderShowType(uid, params);
                case "user_receive_file_list":
                    return receivedFolders(uid, params);
                case "user_share_list":
                    return sharedFolders(uid, params);
                case "file_share_rules_get":
                    return rules(uid, params);
                case "file_share_rules_set":
                    return setRules(uid, params);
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

    // ---- shared folders ----

    /** Fields: fid, owner_uid, email_list, uid_list, read_only. Invites the users to the folder. */
    private String invite(String uid, JSONObject params) {
        String owner = StandInApiServer.isBlank(params.getString("owner_uid")) ? uid : params.getString("owner_uid");
        StandInFiles.Entry folder = files.entries.get(params.getString("fid"));
        if (folder == null || !folder.dir || !folder.uid.equals(owner)) {
            return StandInApiServer.error("Folder not found");
        }
        Share share = shared.get(folder.fid);
        if (!owner.equals(uid) && (share == null || !share.members.containsKey(uid)
                || (share.invitePermission != 0 && share.invitePermission != 2))) {
            return StandInApiServer.error("You have no permission to invite members");
        }
        List<String> to = new ArrayList<>();
        JSONArray emails = params.getJSONArray("email_list");
        for (int i = 0; emails != null && i < emails.size(); i++) {
            String found = server.uidByEmail(emails.getString(i));
            if (found == null) {
                return StandInApiServer.error("User not found: " + emails.getString(i));
            }
            to.add(found);
        }
        JSONArray uids = params.getJSONArray("uid_list");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            to.add(uids.getString(i));
        }
        if (to.isEmpty()) {
            return StandInApiServer.error("Please enter an email");
        }
        for (String member : to) {
            if (member.equals(owner) || (share != null && share.members.containsKey(member))) {
                return StandInApiServer.error("The user is already a member");
            }
        }
        if (share == null) {
            share = new Share(folder.fid, owner);
            shared.put(folder.fid, share);
            folder.shared = true;
        }
        for (String member : to) {
            Invite invite = new Invite(String.valueOf(nextPk++), folder.fid, uid, member,
                    params.getIntValue("read_only"), files.tick());
            invites.put(invite.pk, invite);
            Map<String, Object> from = server.user(uid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fid", invite.fid);
            data.put("read_only", invite.readOnly);
            data.put("from_uid", invite.fromUid);
            data.put("from_username", from.get("username"));
            data.put("avatar", from.get("avatar"));
            data.put("is_dir", 1);
            data.put("file_name", folder.name);
            server.notices().add(member, "invite", "shared a folder with you", data, invite.pk);
            List<String> mine = recent.computeIfAbsent(uid, k -> new ArrayList<>());
            mine.remove(member);
            mine.add(member);
        }
        return StandInApiServer.ok(null);
    }

    /** Fields: pk, parent_id. The folder joins the member's drive; answers its entry there. */
    private String accept(String uid, JSONObject params) {
        Invite invite = invites.get(params.getString("pk"));
        Share share = invite == null ? null : shared.get(invite.fid);
        if (invite == null || !invite.toUid.equals(uid) || share == null) {
            return StandInApiServer.error("The invitation does not exist or has been cancelled");
        }
        if (invite.accepted || share.members.containsKey(uid)) {
            return StandInApiServer.error("You have joined this folder");
        }
        String parentId = StandInApiServer.isBlank(params.getString("parent_id")) ? "0" : params.getString("parent_id");
        if (!files.folderExists(uid, parentId)) {
            return StandInApiServer.error("Folder not found");
        }
        StandInFiles.Entry folder = files.entries.get(invite.fid);
        StandInFiles.Entry joined = files.add(uid, parentId, folder.name, true, 0);
        joined.fidOrg = folder.fid;
        joined.fromUid = share.ownerUid;
        joined.readOnly = invite.readOnly;
        joined.shared = true;
        share.members.put(uid, joined);
        invite.accepted = true;
        return StandInApiServer.ok(files.fields(joined));
    }

    /** Fields: fid (the owner's folder), page, pagelimit. The owner, then the members. */
    private String members(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || (!share.ownerUid.equals(uid) && !share.members.containsKey(uid))) {
            return StandInApiServer.error("The folder is not shared with you");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(member(share.ownerUid, 1, 0, files.entries.get(share.fid).updateTime));
        for (Map.Entry<String, StandInFiles.Entry> member : share.members.entrySet()) {
            list.add(member(member.getKey(), 0, member.getValue().readOnly, member.getValue().updateTime));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("owner_uid", share.ownerUid);
        data.put("invite_permission", share.invitePermission);
        data.put("total", list.size());
        data.put("user_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: fid, receive_uid, read_only. The owner sets a member's rights. */
    private String updateMember(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || !share.ownerUid.equals(uid)) {
            return StandInApiServer.error("Only the owner can change members' rights");
        }
        StandInFiles.Entry joined = share.members.get(params.getString("receive_uid"));
        if (joined == null) {
            return StandInApiServer.error("Member not found");
        }
        joined.readOnly = params.getIntValue("read_only");
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, receive_uid, copy. The owner removes a member, or a member leaves. */
    private String removeMember(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        String member = params.getString("receive_uid");
        if (share == null || (!share.ownerUid.equals(uid) && !uid.equals(member))) {
            return StandInApiServer.error("Only the owner can remove members");
        }
        StandInFiles.Entry joined = share.members.remove(member);
        if (joined == null) {
            return StandInApiServer.error("Member not found");
        }
        leave(share, joined, params.getIntValue("copy") == 1);
        return StandInApiServer.ok(null);
    }

    /** The member's entry of the folder goes; with copy, a copy of the folder as it is now takes its place. */
    private void leave(Share share, StandInFiles.Entry joined, boolean copy) {
        files.entries.remove(joined.fid);
        if (copy) {
            copyInto(joined.uid, files.entries.get(share.fid), joined.parentId);
        }
    }

    /** Fields: fid (the shared folder). A member takes it out of their drive and leaves the share. */
    private String exit(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        StandInFiles.Entry joined = share == null ? null : share.members.remove(uid);
        if (joined == null) {
            return StandInApiServer.error(share != null && share.ownerUid.equals(uid)
                    ? "You're the owner of this folder" : "The folder is not shared with you");
        }
        leave(share, joined, false);
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, invite_permission. */
    private String invitePermission(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || !share.ownerUid.equals(uid)) {
            return StandInApiServer.error("Only the owner can change who may invite");
        }
        share.invitePermission = params.getIntValue("invite_permission");
        return StandInApiServer.ok(null);
    }

    /** Fields: fid, copy. The owner stops sharing: every member's entry goes. */
    private String unshare(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || !share.ownerUid.equals(uid)) {
            return StandInApiServer.error("Only the owner can unshare the folder");
        }
        for (StandInFiles.Entry joined : share.members.values()) {
            leave(share, joined, params.getIntValue("copy") == 1);
        }
        shared.remove(share.fid);
        invites.values().removeIf(invite -> invite.fid.equals(share.fid));
        files.entries.get(share.fid).shared = false;
        return StandInApiServer.ok(null);
    }

    /**
     * Fields: fid, transfer_uid. The owner makes a member the owner: the folder, with all it
     * holds, takes the place of the member's entry in their drive, and the former owner stays on
     * as a member who may edit, the folder joined where it was in their drive.
     */
    private String transfer(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || !share.ownerUid.equals(uid)) {
            return StandInApiServer.error("Only the owner can transfer the folder");
        }
        String to = params.getString("transfer_uid");
        StandInFiles.Entry joined = share.members.remove(to);
        if (joined == null) {
            return StandInApiServer.error("Member not found");
        }
        StandInFiles.Entry folder = files.entries.get(share.fid);
        StandInFiles.Entry left = files.add(uid, folder.parentId, folder.name, true, 0);
        left.fidOrg = folder.fid;
        left.shared = true;
        files.entries.remove(joined.fid);
        List<StandInFiles.Entry> tree = new ArrayList<>();
        for (StandInFiles.Entry entry : files.entries.values()) {
            if (entry == folder || files.isUnder(entry, folder.fid)) {
                tree.add(entry);
            }
        }
        tree.forEach(entry -> entry.uid = to);
        folder.parentId = joined.parentId;
        folder.name = joined.name;
        share.ownerUid = to;
        share.members.put(uid, left);
        share.members.values().forEach(member -> member.fromUid = to);
        return StandInApiServer.ok(null);
    }

    /** The users the caller shared with, newest first, as {"user_list"} of ShareUser. */
    private String recentUsers(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String other : recent.getOrDefault(uid, new ArrayList<>())) {
            list.add(0, server.user(other));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_list", list);
        return StandInApiServer.ok(data);
    }

    /** Fields: q. Other users whose name or email holds it, as {"user_list"}. */
    private String searchUsers(String uid, JSONObject params) {
        String q = params.getString("q") == null ? "" : params.getString("q").trim().toLowerCase(java.util.Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : server.users()) {
            String text = (user.get("username") + " " + user.get("email")).toLowerCase(java.util.Locale.ROOT);
            if (!q.isEmpty() && !uid.equals(user.get("uid")) && text.contains(q)) {
                list.add(user);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_list", list);
        return StandInApiServer.ok(data);
    }

    /**
     * Whose tree a file call works on: a call in a shared folder (share_fid, or create_dir's fid,
     * with from_uid) by one of its members works on the owner's; any other call on the caller's
     * own. Null when the caller may not make the call there: not a member, or a member who may
     * only view and the call changes the folder.
     */
    String actingUid(String module, JSONObject params) {
        synchronized (files) {
            String uid = params.getString("uid");
            String shareFid = params.getString("create_dir".equals(module) ? "fid" : "share_fid");
            if (StandInApiServer.isBlank(shareFid) || "0".equals(shareFid)) {
                return uid;
            }
            Share share = shared.get(shareFid);
            if (share == null) {
                return null;
            }
            if (share.ownerUid.equals(uid)) {
                return uid;
            }
            StandInFiles.Entry joined = share.members.get(uid);
            if (joined == null || (joined.readOnly == 1 && CHANGES.contains(module))) {
                return null;
            }
            String rule = "file_delete_v2".equals(module) ? "allow_delete" : "file_copy".equals(module) ? "allow_copy"
                    : "file_download_v2".equals(module) ? "allow_download" : null;
            if (rule != null && Integer.valueOf(0).equals(share.rules.get(rule))) {
                return null;
            }
            return share.ownerUid;
        }
    }

    /** The file calls that change a folder. */
    private static final List<String> CHANGES = java.util.Arrays.asList("create_dir", "file_rename",
            "file_delete_v2", "file_move", "file_copy", "file_remark", "file_add");

    /**
     * Fields: fid (the shared folder), parent_id (it or a folder beneath it), from_uid, order,
     * page, pagelimit, dir_only. A member's (or the owner's) view of the owner's folder.
     */
    private String sharedFolderList(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || (!share.ownerUid.equals(uid) && !share.members.containsKey(uid))) {
            return StandInApiServer.error("The folder is not shared with you");
        }
        String parentId = StandInApiServer.isBlank(params.getString("parent_id")) ? share.fid : params.getString("parent_id");
        StandInFiles.Entry parent = files.entries.get(parentId);
        if (parent == null || (!parentId.equals(share.fid) && !files.isUnder(parent, share.fid))) {
            return StandInApiServer.error("Folder not found");
        }
        List<StandInFiles.Entry> list = files.children(share.ownerUid, parentId);
        if (params.getIntValue("dir_only") == 1) {
            list.removeIf(entry -> !entry.dir);
        }
        list.sort(StandInFiles.order(params.getString("order")));
        int readOnly = share.ownerUid.equals(uid) ? 0 : share.members.get(uid).readOnly;
        List<Map<String, Object>> out = new ArrayList<>();
        for (StandInFiles.Entry entry : list) {
            Map<String, Object> fields = files.fields(entry);
            fields.put("read_only", readOnly);
            fields.put("rules", share.rules);
            out.add(fields);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("file_list", files.page(out, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: page, pagelimit. The shared folders the user joined, as {"share_list"}. */
    private String receivedFolders(String uid, JSONObject params) {
        List<StandInFiles.Entry> list = new ArrayList<>();
        for (Share share : shared.values()) {
            StandInFiles.Entry joined = share.members.get(uid);
            if (joined != null) {
                list.add(joined);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("share_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: page, pagelimit, type. The user's folders shared with members, as {"share_list"}. */
    private String sharedFolders(String uid, JSONObject params) {
        List<StandInFiles.Entry> list = new ArrayList<>();
        for (Share share : shared.values()) {
            if (share.ownerUid.equals(uid)) {
                list.add(files.entries.get(share.fid));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("share_list", files.page(list, params));
        return StandInApiServer.ok(data);
    }

    /**
     * Fields: fid, from_uid. The rules of the shared folder (of an own folder not shared yet, the
     * rules it would start with).
     */
    private String rules(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null) {
            StandInFiles.Entry folder = files.entries.get(params.getString("fid"));
            if (folder == null || !folder.uid.equals(uid)) {
                return StandInApiServer.error("Folder not found");
            }
            return StandInApiServer.ok(new Share(folder.fid, uid).rules);
        }
        if (!share.ownerUid.equals(uid) && !share.members.containsKey(uid)) {
            return StandInApiServer.error("The folder is not shared with you");
        }
        return StandInApiServer.ok(share.rules);
    }

    /** Fields: fid, allow_copy, allow_delete, allow_download, allow_comment, hide_location. */
    private String setRules(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || !share.ownerUid.equals(uid)) {
            return StandInApiServer.error("Only the owner can set the rules");
        }
        for (String rule : new ArrayList<>(share.rules.keySet())) {
            share.rules.put(rule, params.getIntValue(rule));
        }
        return StandInApiServer.ok(null);
    }

    /** How a shared folder is best shown: "file" (a list). */
    private String sharedFolderShowType(String uid, JSONObject params) {
        Share share = shared.get(params.getString("fid"));
        if (share == null || (!share.ownerUid.equals(uid) && !share.members.containsKey(uid))) {
            return StandInApiServer.error("The folder is not shared with you");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list_type", "file");
        return StandInApiServer.ok(data);
    }

    /** The owner invites the user to the folder and the user accepts into their root. */
    void join(String ownerUid, String fid, String memberUid, int readOnly) {
        synchronized (files) {
            JSONObject call = new JSONObject();
            call.put("fid", fid);
            call.put("uid_list", java.util.Collections.singletonList(memberUid));
            call.put("read_only", readOnly);
            invite(ownerUid, call);
            JSONObject accept = new JSONObject();
            accept.put("pk", String.valueOf(nextPk - 1));
            accept(memberUid, accept);
        }
    }

    /** The fields of ShareFileMember. */
    private Map<String, Object> member(String uid, int owner, int readOnly, long time) {
        Map<String, Object> user = server.user(uid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("owner", owner);
        out.put("read_only", readOnly);
        out.put("uid", uid);
        out.put("uid_org", uid);
        out.put("receive_time", time);
        out.put("avatar", user.get("avatar"));
        out.put("email", user.get("email"));
        out.put("username", user.get("username"));
        return out;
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
