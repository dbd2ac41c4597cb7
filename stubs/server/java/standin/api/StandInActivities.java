/*
 * Part of the stand-in API server (see StandInApiServer): what members do in the shared folders
 * (StandInShares), kept in memory for real, for the folders' activity screens. So far a comment
 * on a file in a shared folder, or on the folder itself (type "file_comment", StandInComments).
 * "share_activity_list_v2" lists a shared folder's activity (share_fid; "0" for every folder the
 * user owns or joined), newest first, one row for each user's actions of one type on one day
 * (its newest, with operator_today_total); "share_activity_list" lists one user's actions of a
 * type on a day (operator, day, type). Rows have the fields of the app's ShareFileUpdate. What
 * other members did since the user last listed it is counted for the drawer's dot (unreadBy).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandInActivities {

    private static final class Activity {
        final String id;
        final String shareFid;
        final String operator;
        final String type;
        final String fid;
        final String desc;
        final Map<String, Object> data;
        final long time;

        Activity(String id, String shareFid, String operator, String type, String fid, String desc,
                Map<String, Object> data, long time) {
            this.id = id;
            this.shareFid = shareFid;
            this.operator = operator;
            this.type = type;
            this.fid = fid;
            this.desc = desc;
            this.data = data;
            this.time = time;
        }

        String day() {
            return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).toLocalDate().toString();
        }
    }

    private final StandInFiles files;
    private final StandInShares shares;
    private final StandInApiServer server;
    /** Newest first. */
    private final List<Activity> activities = new ArrayList<>();
    private int nextId = 1;
    /** uid -> the last activity id there was when the user last listed the activity */
    private final Map<String, Integer> readUpTo = new LinkedHashMap<>();

    StandInActivities(StandInFiles files, StandInShares shares, StandInApiServer server) {
        this.files = files;
        this.shares = shares;
        this.server = server;
    }

    /**
     * Keeps what the user did on the file (data: the fields of the app's FileUpdate), when the
     * file is a shared folder or lies in one.
     */
    void add(String operator, String type, StandInFiles.Entry file, String desc, Map<String, Object> data, long time) {
        synchronized (files) {
            for (StandInShares.Share share : shares.shared.values()) {
                if (share.ownerUid.equals(file.uid) && (file.fid.equals(share.fid) || files.isUnder(file, share.fid))) {
                    data.put("share_fid", share.fid);
                    activities.add(0, new Activity(String.valueOf(nextId++), share.fid, operator, type, file.fid,
                            desc, data, time));
                    return;
                }
            }
        }
    }

    /** Answers an activity module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        synchronized (files) {
            switch (module) {
                case "share_activity_list_v2":
                    return grouped(uid, params);
                case "share_activity_list":
                    return ofOperator(uid, params);
                default:
                    return null;
            }
        }
    }

    /**
     * What other members did in the user's shared folders since the user last listed the activity
     * (share_activity_count of StandInNotices).
     */
    int unreadBy(String uid) {
        synchronized (files) {
            int count = 0;
            for (Activity activity : activities) {
                if (!activity.operator.equals(uid) && maySee(uid, activity.shareFid)
                        && Integer.parseInt(activity.id) > readUpTo.getOrDefault(uid, 0)) {
                    count++;
                }
            }
            return count;
        }
    }

    /** Fields: share_fid, fid, page, pagelimit, ignore_ids. One row for each user, type and day. */
    private String grouped(String uid, JSONObject params) {
        String shareFid = params.getString("share_fid");
        if (!StandInApiServer.isBlank(shareFid) && !"0".equals(shareFid) && !maySee(uid, shareFid)) {
            return StandInApiServer.error("The folder is not shared with you");
        }
        readUpTo.put(uid, nextId - 1);
        Map<String, List<Activity>> groups = new LinkedHashMap<>();
        for (Activity activity : activities) {
            if (maySee(uid, activity.shareFid)
                    && (StandInApiServer.isBlank(shareFid) || "0".equals(shareFid) || activity.shareFid.equals(shareFid))) {
                groups.computeIfAbsent(activity.operator + "/" + activity.type + "/" + activity.day(),
                        k -> new ArrayList<>()).add(activity);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Activity> group : groups.values()) {
            rows.add(fields(group.get(0), group.size()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", files.page(rows, params));
        return StandInApiServer.ok(data);
    }

    /** Fields: operator, day, type, page, pagelimit. The user's actions of the type on the day. */
    private String ofOperator(String uid, JSONObject params) {
        String operator = params.getString("operator");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Activity activity : activities) {
            if (maySee(uid, activity.shareFid) && activity.operator.equals(operator)
                    && activity.day().equals(params.getString("day"))
                    && (StandInApiServer.isBlank(params.getString("type")) || activity.type.equals(params.getString("type")))) {
                rows.add(fields(activity, 1));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", files.page(rows, params));
        return StandInApiServer.ok(data);
    }

    private boolean maySee(String uid, String shareFid) {
        StandInShares.Share share = shares.shared.get(shareFid);
        return share != null && (share.ownerUid.equals(uid) || share.members.containsKey(uid));
    }

    /** The fields of ShareFileUpdate. */
    private Map<String, Object> fields(Activity activity, int todayTotal) {
        Map<String, Object> user = server.user(activity.operator);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", activity.id);
        out.put("fid", activity.fid);
        out.put("uid", activity.operator);
        out.put("type", activity.type);
        out.put("add_time", activity.time);
        out.put("dateline", activity.time);
        out.put("data", activity.data);
        out.put("desc", activity.desc);
        out.put("operator_avatar", user == null ? "" : user.get("avatar"));
        out.put("is_read", 0);
        out.put("operator_today_total", todayTotal);
        out.put("operator", Integer.parseInt(activity.operator));
        out.put("day", activity.day());
        return out;
    }
}
