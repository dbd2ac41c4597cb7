/*
 * Stand-in for the drive's API server, which can't be had: a small working replacement that the
 * tests run the app against. A plain HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 with a
 * free port; the app is pointed at it through the system property "api.host" (see
 * MyApplication.initChannel).
 *
 * It takes module calls as the app sends them (http.HttpRequest): a POST to /client whose body is
 * the URL-encoded JSON of the fields, "module" among them, plus the common fields of
 * HttpUtils.addCommonParams (uid, uid_org, open_udid, ...). It answers {"code":1,"msg":"","data":...};
 * any other code is an error whose msg the app shows.
 *
 * The modules of the sign-in jobs: "user/login_china" (account login), "user_info" and
 * "device" (binding the device after login); StandInFiles has those of folders, files and search.
 * State is kept in memory for real: users with salted SHA-256 password hashes, login tokens, bound
 * devices. Tests create users with addUser.
 */
package standin.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInApiServer {

    /** An error answer: any code but 1. */
    private static final int CODE_ERROR = 0;

    private static final class User {
        final String uid;
        final String username;
        final String email;
        final byte[] salt;
        final byte[] passwordHash;
        final long regTime;

        User(String uid, String username, String email, byte[] salt, byte[] passwordHash, long regTime) {
            this.uid = uid;
            this.username = username;
            this.email = email;
            this.salt = salt;
            this.passwordHash = passwordHash;
            this.regTime = regTime;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByUid = new LinkedHashMap<>();
    /** login token -> uid */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** uid -> (open_udid -> the device's fields as last bound) */
    private final Map<String, Map<String, Map<String, Object>>> devices = new LinkedHashMap<>();
    private int nextUid = 10001;
    /** How long each answer waits (a slow network), in milliseconds. */
    private volatile long answerDelay;
    /** Folders, files and search history (the file modules). */
    private final StandInFiles files = new StandInFiles();

    private StandInApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StandInApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInApiServer api = new StandInApiServer(http);
        http.createContext("/client", api::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return api;
    }

    /** The address to give the app as API.MOVIE_HOST, e.g. "http://127.0.0.1:40123". */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Stores a user whose password is kept as a salted SHA-256 hash; returns the new uid. */
    public synchronized String addUser(String username, String email, String password) {
        for (User user : usersByUid.values()) {
            if (user.username.equalsIgnoreCase(username)) {
                throw new IllegalArgumentException("user exists: " + username);
            }
        }
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String uid = String.valueOf(nextUid++);
        usersByUid.put(uid, new User(uid, username, email, salt, hash(salt, password),
                System.currentTimeMillis() / 1000));
        return uid;
    }

    /** The login tokens handed out to the user. */
    public synchronized List<String> tokensOf(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(uid)) {
                out.add(entry.getKey());
            }
        }
        return out;
    }

    /** The devices bound to the user (module "device"), each as the fields it was bound with. */
    public synchronized List<Map<String, Object>> devicesOf(String uid) {
        Map<String, Map<String, Object>> byDevice = devices.get(uid);
        List<Map<String, Object>> out = new ArrayList<>();
        if (byDevice != null) {
            for (Map<String, Object> device : byDevice.values()) {
                out.add(new LinkedHashMap<>(device));
            }
        }
        return out;
    }

    /** Adds a file to the user's folder (parent "0" is the root) as an upload would; returns its fid. */
    public String addFile(String uid, String parentId, String name, long size) {
        return files.addFile(uid, parentId, name, size);
    }

    /** The keywords the user searched for, oldest first. */
    public List<String> searchHistoryOf(String uid) {
        return files.searchHistoryOf(uid);
    }

    /** Makes each later answer wait so long (a slow network); 0 answers at once. */
    public void delayAnswers(long millis) {
        answerDelay = millis;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Thread.sleep(answerDelay);
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                answer = error("Only POST is served");
            } else {
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                String json = URLDecoder.decode(body, "UTF-8");
                JSONObject params = json.trim().isEmpty() ? new JSONObject() : JSON.parseObject(json);
                answer = dispatch(params);
            }
        } catch (RuntimeException | InterruptedException e) {
            answer = error("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String dispatch(JSONObject params) {
        String module = params.getString("module");
        if (module == null) {
            return error("No module");
        }
        switch (module) {
            case "user/login_china":
                return login(params);
            case "user_info":
                return userInfo(params);
            case "device":
                return bindDevice(params);
            default:
                String answer = files.dispatch(module, params.getString("uid"), params);
                return answer != null ? answer : error("Unknown module: " + module);
        }
    }

    // ---- modules ----

    /** Fields: username (user name or email), password, device_name, device_model. */
    private String login(JSONObject params) {
        String name = params.getString("username");
        String password = params.getString("password");
        if (name == null || name.trim().isEmpty() || password == null || password.isEmpty()) {
            return error("Please enter user name and password");
        }
        User found = null;
        for (User user : usersByUid.values()) {
            if (user.username.equalsIgnoreCase(name.trim())
                    || (user.email != null && user.email.equalsIgnoreCase(name.trim()))) {
                found = user;
                break;
            }
        }
        if (found == null || !MessageDigest.isEqual(found.passwordHash, hash(found.salt, password))) {
            return error("Wrong user name or password");
        }
        byte[] tokenBytes = new byte[24];
        random.nextBytes(tokenBytes);
        String token = hex(tokenBytes);
        tokens.put(token, found.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("login_token", token);
        Map<String, Object> user = userFields(found);
        user.put("login_token", token);
        data.put("user", user);
        return ok(data);
    }

    /** The signed-in user (common field uid) as {"info": user}. */
    private String userInfo(JSONObject params) {
        User user = usersByUid.get(params.getString("uid"));
        if (user == null) {
            return error("Please log in");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", userFields(user));
        return ok(data);
    }

    /**
     * Binds the calling device (common field open_udid) to the signed-in user (uid) with its push
     * token, name, model and OS version; binding again updates the entry.
     */
    private String bindDevice(JSONObject params) {
        String uid = params.getString("uid");
        if (uid == null || !usersByUid.containsKey(uid)) {
            return error("Please log in");
        }
        String udid = params.getString("open_udid");
        if (udid == null || udid.isEmpty()) {
            return error("No device id");
        }
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("open_udid", udid);
        device.put("token", params.getString("token"));
        device.put("device_name", params.getString("device_name"));
        device.put("device_model", params.getString("device_model"));
        device.put("platform_version", params.getString("platform_version"));
        device.put("platform", params.getString("platform"));
        device.put("receive", params.getIntValue("receive"));
        devices.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(udid, device);
        return ok(null);
    }

    /** The fields of UserInfoModel that the app reads. */
    private Map<String, Object> userFields(User user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", user.uid);
        out.put("uid_org", user.uid);
        out.put("username", user.username);
        out.put("nickname", user.username);
        out.put("email", user.email);
        out.put("email_verified", 0);
        out.put("reg_time", user.regTime);
        out.put("region", "china");
        out.put("is_vip", 0);
        out.put("quota", 0);
        out.put("quota_used", 0);
        out.put("quota_total", 0);
        return out;
    }

    // ---- helpers ----

    static String ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 1);
        out.put("msg", "");
        out.put("data", data);
        return JSON.toJSONString(out);
    }

    static String error(String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", CODE_ERROR);
        out.put("msg", msg);
        return JSON.toJSONString(out);
    }

    private static byte[] hash(byte[] salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
