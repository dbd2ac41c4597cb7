/*
 * Stand-in for the drive's API server (part of StandInApiServer, which can't be had otherwise):
 * the modules of account security, on the server's own users, login tokens and devices.
 *
 * Every module call carries the caller's login token (common field login_token, see
 * HttpUtils.addCommonParams). A token the server no longer holds (revoked when its device is
 * signed out through "device_quit" or when the password is changed) gets the answer code
 * LOGIN_EXPIRED (401) to any module but those that sign in or make an account; the app signs out
 * on it. A call without a token (signed out) is answered as before.
 *
 * Modules: "device_list", "device_quit" (devices), "user/change_password",
 * "user/send_active_email" (an activation mail to a new address; the link in it, followed with
 * openActivationLink, binds and verifies the address), "user/email_unbind", "profile_edit" (the
 * user name, which the app shows as the nickname), "traffic_feedback" (the bytes a download used)
 * and "user_traffic_query" (the high-speed traffic used and the monthly limit).
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInAccount {

    /** The code of an answer to a call whose login token is no longer valid. */
    static final int LOGIN_EXPIRED = 401;

    private final StandInApiServer server;
    /** activation mail token -> {uid, email} */
    private final Map<String, String[]> activations = new LinkedHashMap<>();
    /** uid -> bytes downloaded at high speed since the last reset (module traffic_feedback) */
    private final Map<String, Long> traffic = new LinkedHashMap<>();

    StandInAccount(StandInApiServer server) {
        this.server = server;
    }

    /** The modules that sign in or make an account: they need no login, whatever token the app still sends. */
    private static final Set<String> SIGN_IN = Set.of("user/login_china", "user/reg_china", "user/retrieve_password",
            "user_login_google", "user_get_username", "user_reg_google");

    /** The expired-login answer when the call carries a login token the server does not hold. */
    String checkLogin(JSONObject params) {
        String token = params.getString("login_token");
        if (SIGN_IN.contains(params.getString("module")) || StandInApiServer.isBlank(token)
                || server.tokens.containsKey(token)) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", LOGIN_EXPIRED);
        out.put("msg", "Login expired, please log in again");
        return com.alibaba.fastjson.JSON.toJSONString(out);
    }

    /** The answer of an account module, or null when the module is not one of these. */
    String dispatch(String module, JSONObject params) {
        switch (module) {
            case "device_list":
                return deviceList(params);
            case "device_quit":
                return deviceQuit(params);
            case "user/change_password":
                return changePassword(params);
            case "user/send_active_email":
                return sendActiveEmail(params);
            case "user/email_unbind":
                return unbindEmail(params);
            case "profile_edit":
                return editProfile(params);
            case "traffic_feedback":
                return trafficFeedback(params);
            case "user_traffic_query":
                return trafficQuery(params);
            default:
                return null;
        }
    }

    /** The caller (common field uid), or null when no such user. */
    private StandInApiServer.User caller(JSONObject params) {
        String uid = params.getString("uid");
        return uid == null ? null : server.usersByUid.get(uid);
    }

    /** The devices bound to the caller, as DeviceItem fields. */
    private String deviceList(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Map<String, Object>> byDevice = server.devices.get(user.uid);
        if (byDevice != null) {
            for (Map<String, Object> device : byDevice.values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("uid", user.uid);
                item.put("open_udid", device.get("open_udid"));
                item.put("device_name", device.get("device_name"));
                item.put("device_model", device.get("device_model"));
                item.put("status", 1);
                out.add(item);
            }
        }
        return StandInApiServer.ok(out);
    }

    /** Field: open_udid. Unbinds the caller's device and revokes the logins made on it. */
    private String deviceQuit(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        return quitDevice(user.uid, params.getString("open_udid"))
                ? StandInApiServer.ok(null) : StandInApiServer.error("No such device");
    }

    /** Unbinds the user's device and revokes the logins made on it; false if it is not bound. */
    boolean quitDevice(String uid, String udid) {
        Map<String, Map<String, Object>> byDevice = server.devices.get(uid);
        if (udid == null || byDevice == null || byDevice.remove(udid) == null) {
            return false;
        }
        Iterator<Map.Entry<String, String>> it = server.tokens.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals(uid) && udid.equals(server.tokenDevices.get(entry.getKey()))) {
                server.tokenDevices.remove(entry.getKey());
                it.remove();
            }
        }
        return true;
    }

    /**
     * Fields: old_password, new_password. Stores the new password and revokes every other login
     * of the user; the caller's own login stays.
     */
    private String changePassword(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        String oldPassword = params.getString("old_password");
        String newPassword = params.getString("new_password");
        if (oldPassword == null
                || !MessageDigest.isEqual(user.passwordHash, StandInApiServer.hash(user.salt, oldPassword))) {
            return StandInApiServer.error("Wrong original password");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return StandInApiServer.error("The new password must have 6 characters or more");
        }
        user.passwordHash = StandInApiServer.hash(user.salt, newPassword);
        String own = params.getString("login_token");
        Iterator<Map.Entry<String, String>> it = server.tokens.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getValue().equals(user.uid) && !entry.getKey().equals(own)) {
                server.tokenDevices.remove(entry.getKey());
                it.remove();
            }
        }
        return StandInApiServer.ok(null);
    }

    /** Field: email. Mails an activation link for the address, which no other account may use. */
    private String sendActiveEmail(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        String email = params.getString("email");
        if (StandInApiServer.isBlank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StandInApiServer.error("Invalid email");
        }
        for (StandInApiServer.User other : server.usersByUid.values()) {
            if (other != user && email.trim().equalsIgnoreCase(other.email)) {
                return StandInApiServer.error("Email already registered");
            }
        }
        activations.put(server.newToken(), new String[] {user.uid, email.trim()});
        return StandInApiServer.ok(null);
    }

    /** Unbinds the caller's email. */
    private String unbindEmail(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        if (user.email == null) {
            return StandInApiServer.error("No email bound");
        }
        user.email = null;
        user.emailVerified = 0;
        return StandInApiServer.ok(null);
    }

    /** Field: newname. The caller's new user name (shown as the nickname too); no other may have it. */
    private String editProfile(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        String name = params.getString("newname");
        if (StandInApiServer.isBlank(name)) {
            return StandInApiServer.error("Please enter a name");
        }
        for (StandInApiServer.User other : server.usersByUid.values()) {
            if (other != user && other.username.equalsIgnoreCase(name.trim())) {
                return StandInApiServer.error("User name already exists");
            }
        }
        user.username = name.trim();
        return StandInApiServer.ok(null);
    }

    /** Field: traffic (bytes a download just fetched). Counts them against the caller's traffic. */
    private String trafficFeedback(JSONObject params) {
        StandInApiServer.User user = caller(params);
        long bytes = params.getLongValue("traffic");
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        if (bytes < 0) {
            return StandInApiServer.error("Invalid traffic");
        }
        traffic.merge(user.uid, bytes, Long::sum);
        return StandInApiServer.ok(null);
    }

    /** The bytes counted against the user's traffic (traffic_feedback). */
    long trafficOf(String uid) {
        return traffic.getOrDefault(uid, 0L);
    }

    /**
     * The caller's high-speed traffic as TrafficFlow: used and limit (1 GB a month, 100 GB with
     * VIP), in MB and as text, and when the count resets (the first of next month, UTC).
     */
    private String trafficQuery(JSONObject params) {
        StandInApiServer.User user = caller(params);
        if (user == null) {
            return StandInApiServer.error("Please log in");
        }
        long usedMb = traffic.getOrDefault(user.uid, 0L) / (1024 * 1024);
        long limitMb = user.isVip == 1 ? 100 * 1024 : 1024;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("is_vip", user.isVip);
        out.put("traffic_usage_mb", usedMb);
        out.put("traffic_limit_mb", limitMb);
        out.put("traffic_usage", sizeText(usedMb));
        out.put("traffic_limit", sizeText(limitMb));
        out.put("reset_at", "Resets on " + java.time.LocalDate.now(java.time.ZoneOffset.UTC)
                .withDayOfMonth(1).plusMonths(1));
        out.put("bottom_desc", user.isVip == 1 ? "VIP: 100 GB of high-speed traffic a month"
                : "Upgrade to VIP for 100 GB of high-speed traffic a month");
        List<String> desc = new ArrayList<>();
        desc.add("Downloads and online playback use high-speed traffic.");
        desc.add("Once it is used up, transfers continue at a limited speed until the reset.");
        out.put("desc", desc);
        return StandInApiServer.ok(out);
    }

    private static String sizeText(long mb) {
        return mb >= 1024 && mb % 1024 == 0 ? (mb / 1024) + " GB" : mb + " MB";
    }

    /** The addresses activation mails were sent to for the user, oldest first. */
    List<String> activationMailsOf(String uid) {
        List<String> out = new ArrayList<>();
        for (String[] mail : activations.values()) {
            if (mail[0].equals(uid)) {
                out.add(mail[1]);
            }
        }
        return out;
    }

    /** The user follows the link of the activation mail to email: it becomes the verified email. */
    void openActivationLink(String uid, String email) {
        Iterator<String[]> it = activations.values().iterator();
        while (it.hasNext()) {
            String[] mail = it.next();
            if (mail[0].equals(uid) && mail[1].equals(email)) {
                StandInApiServer.User user = server.usersByUid.get(uid);
                user.email = email;
                user.emailVerified = 1;
                it.remove();
                return;
            }
        }
        throw new IllegalArgumentException("no activation mail to " + email);
    }
}
