/*
 * Part of the stand-in API server (see StandInApiServer): the notices the server keeps for a user
 * (a cloud task that finished, an invitation to a shared folder), kept in memory for real, newest first, and the modules of the
 * notification screen: "user_activity_list", "user_activity_read" and "user_activity_unread_count"
 * (with share_activity_count, the team activity StandInActivities counts).
 * Answers have the shapes of the app's models (ShareFileNoticeResponse, NoticeModel).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

final class StandInNotices {

    private static final class Notice {
        final String id;
        /** What the notice is about (a shared folder's invitation), or null. */
        final String pk;
        final String uid;
        final String type;
        final String desc;
        final Map<String, Object> data;
        final long time = System.currentTimeMillis() / 1000;
        boolean read;

        Notice(String id, String pk, String uid, String type, String desc, Map<String, Object> data) {
            this.id = id;
            this.pk = pk;
            this.uid = uid;
            this.type = type;
            this.desc = desc;
            this.data = data;
        }
    }

    /** Newest first. */
    private final List<Notice> notices = new ArrayList<>();
    private int nextId = 1;
    /** uid -> what other members did in the user's shared folders since last read (StandInActivities). */
    private final ToIntFunction<String> teamActivity;

    StandInNotices(ToIntFunction<String> teamActivity) {
        this.teamActivity = teamActivity;
    }

    /**
     * Tells the user of something; data holds the fields of the app's ShareFileData, pk what the
     * notice is about (an invitation; null for none).
     */
    synchronized void add(String uid, String type, String desc, Map<String, Object> data, String pk) {
        notices.add(0, new Notice(String.valueOf(nextId++), pk, uid, type, desc, data));
    }

    /** Answers a notice module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        // Read before this lock is taken: StandInActivities locks the folder tree.
        int team = "user_activity_unread_count".equals(module) ? teamActivity.applyAsInt(uid) : 0;
        synchronized (this) {
            switch (module) {
                case "user_activity_list":
                    return list(uid, params.getIntValue("page"), params.getIntValue("pagelimit"));
                case "user_activity_read":
                    return read(uid, params.getString("id"));
                case "user_activity_unread_count":
                    Map<String, Object> count = new LinkedHashMap<>();
                    count.put("user_activity_count", unread(uid));
                    count.put("share_activity_count", team);
                    return StandInApiServer.ok(count);
                default:
                    return null;
            }
        }
    }

    /** The user's notices as {type, desc, read}, newest first. */
    synchronized List<Map<String, Object>> of(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.uid.equals(uid)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", notice.type);
                item.put("desc", notice.desc);
                item.put("read", notice.read);
                out.add(item);
            }
        }
        return out;
    }

    private int unread(String uid) {
        int count = 0;
        for (Notice notice : notices) {
            if (notice.uid.equals(uid) && !notice.read) {
                count++;
            }
        }
        return count;
    }

    private String list(String uid, int page, int pageLimit) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.uid.equals(uid)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", notice.id);
                item.put("pk", notice.pk);
                item.put("uid", notice.uid);
                item.put("type", notice.type);
                item.put("add_time", notice.time);
                item.put("is_read", notice.read ? 1 : 0);
                item.put("desc", notice.desc);
                item.put("data", notice.data);
                mine.add(item);
            }
        }
        int from = Math.min(mine.size(), Math.max(page - 1, 0) * pageLimit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + pageLimit))));
        return StandInApiServer.ok(data);
    }

    private String read(String uid, String id) {
        for (Notice notice : notices) {
            if (notice.id.equals(id) && notice.uid.equals(uid)) {
                notice.read = true;
                return StandInApiServer.ok(new LinkedHashMap<>());
            }
        }
        return StandInApiServer.error("Notice not found");
    }
}
