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
 * The modules of the sign-in jobs: "user/login_china" (account login), "user/reg_china" and
 * "epub/user_setting" (registration), "user/retrieve_password" (a password reset mail),
 * "user_login_google", "user_get_username", "user_reg_google" and "user_update_avatar" (Google
 * sign-in), "ip_info" (the caller's country), "user_info" and "device" (binding the device after
 * login), "qrcode_scan" (approving a TV's login code); StandInFiles has those of folders, files
 * and search, StandInAccount those of account security and the check of each call's login token,
 * StandInDownloads the files' bytes, "file_download_v2" and the speed test's download groups, StandInFileOps those that change the
 * folders (rename, delete, move, copy, remarks, starred files, recycle bin, hidden files, file histories) and the file viewer's
 * file_slide_list, StandInCloudTasks those of cloud download tasks, StandInNotices the notices
 * told to a user, StandInPlans those of plans, payments, FebCoins and family plans, StandInUploads
 * those of uploads (a form post starts one; its chunks go to "/upload/"), StandInMusic those of
 * music (audio lists), StandInVideo those of playing videos (play links, video lists, play
 * positions, transcodes), StandInBooks those of the book reader (at "/book/") and reading
 * positions (and the reading fonts, at "/ttf/"), StandInShares those of share links, shared folders and their members, StandInPreview those of
 * the file viewers, StandInMovies those of movie information, StandInSubtitles the videos'
 * subtitles and the one each user chose, StandInApp the app's release parameters (a GET of
 * "/api/index/get_param_by_id.html"), StandInComments the comments on files, StandInActivities
 * what members do in the shared folders. A call sent as a multipart body
 * (a file with its fields) is read by StandInMultipart. State is kept in memory for real: users with
 * salted SHA-256 password hashes, regions, avatars and VIP flags, login tokens, bound devices,
 * password reset requests, Google ID tokens, TV login codes. Tests create users with addUser,
 * Google ID tokens with issueGoogleIdToken and TV codes with addTvCode.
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
import java.util.Set;
import java.util.concurrent.Executors;

public final class StandInApiServer {

    /** An error answer: any code but 1. */
    private static final int CODE_ERROR = 0;

    static final class User {
        final String uid;
        String username;
        String email;
        byte[] salt;
        byte[] passwordHash;
        final long regTime;
        String region = "china";
        String avatar;
        int isVip;
        /** The account's space in bytes (0 until a test gives it some). */
        long quota;
        /** The Google account's email for an account registered through Google sign-in. */
        String google;
        /** 1 once the email is verified through its activation mail. */
        int emailVerified;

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
    final Map<String, User> usersByUid = new LinkedHashMap<>();
    /** login token -> uid */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** login token -> open_udid of the device that signed in with it */
    final Map<String, String> tokenDevices = new LinkedHashMap<>();
    /** uid -> (open_udid -> the device's fields as last bound) */
    final Map<String, Map<String, Map<String, Object>>> devices = new LinkedHashMap<>();
    private int nextUid = 10001;
    /** How long each answer waits (a slow network), in milliseconds. */
    private volatile long answerDelay;
    /** Folders, files and search history (the file modules). */
    private final StandInFiles files = new StandInFiles();
    /** Account security: email, password, devices, profile, login checks. */
    private final StandInAccount account = new StandInAccount(this);
    /** The files' bytes and their download links. */
    private final StandInDownloads downloads = new StandInDownloads(files, this::host,
            fid -> this.video.qualitiesOf(fid));
    /** Rename, delete, move, copy, starred files, the recycle bin and hidden files, on the same folders. */
    private final StandInFileOps fileOps = new StandInFileOps(files, downloads,
            uid -> usersByUid.containsKey(uid) ? usersByUid.get(uid).email : null,
            uid -> usersByUid.containsKey(uid) ? usersByUid.get(uid).username : "");
    /** What the server tells each user of (the notification screen). */
    private final StandInNotices notices = new StandInNotices(uid -> this.activities.unreadBy(uid));
    /** Cloud download tasks (links fetched into the drive, torrents and magnets). */
    private final StandInCloudTasks cloudTasks = new StandInCloudTasks(files, downloads, notices);
    /** Plans, payments, FebCoins and family plans. */
    private final StandInPlans plans = new StandInPlans(this);
    /** Uploads: chunks, stored content, files added to folders. */
    private final StandInUploads uploads = new StandInUploads(files, downloads, this::host, this::quotaOf);
    /** Music: the audio files beside one, play positions, audio lists. */
    private final StandInMusic music = new StandInMusic(files, downloads);
    /** Share links, shared folders and their members. */
    private final StandInShares shares = new StandInShares(files, this);
    /** The file viewers' modules (image lists, review counts, a file's details). */
    private final StandInMovies movies = new StandInMovies(files);
    /** What members do in the shared folders. */
    private final StandInActivities activities = new StandInActivities(files, shares, this);
    /** Comments on files (and the users to mention in them). */
    private final StandInComments comments = new StandInComments(files, shares, this, notices, activities, downloads);

    private final StandInPreview preview = new StandInPreview(files, downloads, movies, comments);
    /** Playing videos: play links, video lists, progress. */
    private final StandInVideo video = new StandInVideo(files, downloads, this::user);
    /** Books: their chapters and text, reading positions. */
    private final StandInBooks books = new StandInBooks(files, downloads);
    /** The videos' subtitles and the ones their owners chose. */
    private final StandInSubtitles subtitles = new StandInSubtitles(files, downloads);
    /** The OpenSubtitles XML-RPC service's stand-in, at its own path. */
    private final StandInOpenSubtitles openSubtitles = new StandInOpenSubtitles(downloads);
    /** The app's release parameters (the update check, the service notice). */
    private final StandInApp app = new StandInApp();
    /** password reset token -> uid */
    private final Map<String, String> resets = new LinkedHashMap<>();
    /** Google ID token -> the Google account's email */
    private final Map<String, String> googleTokens = new LinkedHashMap<>();
    /** TV login code -> the uid that approved it ("" while pending) */
    private final Map<String, String> tvCodes = new LinkedHashMap<>();
    /** The country ip_info gives for the caller's address. */
    private String ipCountry = "US";

    private StandInApiServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static StandInApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInApiServer api = new StandInApiServer(http);
        http.createContext("/client", api::handle);
        http.createContext("/book/", api::handle);
        http.createContext("/download/", api.downloads::serve);
        http.createContext("/upload/", api::serveUpload);
        http.createContext(StandInApp.PATH, api.app::serve);
        http.createContext(StandInOpenSubtitles.PATH, api.openSubtitles::serve);
        http.createContext("/ttf/", api.books::serveFont);
        http.createContext("/tts/", api.books::serveSpeech);
        api.files.host = api.host();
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
        downloads.clear();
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

    /** Adds a file with its bytes to the user's folder, as an upload would; returns its fid. */
    public String addFile(String uid, String parentId, String name, byte[] content) {
        String fid = files.addFile(uid, parentId, name, content.length);
        downloads.store(fid, content);
        return fid;
    }

    /** Gives the video file its running time in seconds, as the server reads it from the file. */
    public void setRuntime(String fid, long seconds) {
        synchronized (files) {
            files.entries.get(fid).runtime = seconds;
        }
    }

    /** Gives a file the drive lists without content its bytes (as a finished upload would). */
    public void storeContent(String fid, byte[] content) {
        downloads.store(fid, content);
    }

    /** The bytes the drive keeps for the named file of the user's folder, or null. */
    public byte[] contentOf(String uid, String parentId, String name) {
        synchronized (files) {
            for (StandInFiles.Entry entry : files.children(uid, parentId)) {
                if (entry.name.equals(name)) {
                    return downloads.content(entry.fid);
                }
            }
        }
        return null;
    }

    /** Adds a folder to the user's folder (parent "0" is the root); returns its fid. */
    public String addFolder(String uid, String parentId, String name) {
        synchronized (files) {
            return files.add(uid, parentId, name, true, 0).fid;
        }
    }

    /** Serves the files' bytes at this rate (a slow network), in bytes a second; 0 at full speed. */
    public void throttleDownloads(long bytesPerSecond) {
        downloads.bytesPerSecond = bytesPerSecond;
    }

    /** Drops each download's connection after this many bytes (a lost network); 0 serves them whole. */
    public void cutDownloadsAfter(long bytes) {
        downloads.cutAfter = bytes;
    }

    /** Adds a download server group of the speed test; without a test file it can't be reached. */
    public void addDownloadGroup(String id, String name, boolean recommended, byte[] testFile) {
        downloads.addGroup(id, name, recommended, testFile);
    }

    /** The group the user's last download links were asked from ("" for the default), or null. */
    public String downloadGroupOf(String uid) {
        return downloads.groupOf(uid);
    }

    /** The speed test reports sent (module "test_network_speed_feedback"). */
    public List<JSONObject> speedReports() {
        synchronized (downloads) {
            return new ArrayList<>(downloads.speedReports);
        }
    }

    /**
     * The names in the user's folder (parent "0" is the root); "bin" gives those in the recycle
     * bin, "starred" the starred ones.
     */
    public List<String> namesIn(String uid, String parentId) {
        return fileOps.namesIn(uid, parentId);
    }

    /** The user uploads new content over the file; the content it had stays in the file's history. */
    public void uploadOver(String uid, String fid, byte[] content) {
        fileOps.uploadOver(uid, fid, content);
    }

    /** The contents of the file's versions (its history), oldest first; the last is its content now. */
    public List<byte[]> versionContentsOf(String fid) {
        return fileOps.versionContents(fid);
    }

    /** The addresses that the hidden files password's reset mails went to (file_hide_pwd_reset). */
    public List<String> hidePasswordResetMailsOf(String uid) {
        synchronized (files) {
            return new ArrayList<>(fileOps.hideResetMails.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** The keywords the user searched for, oldest first. */
    public List<String> searchHistoryOf(String uid) {
        return files.searchHistoryOf(uid);
    }

    /** The user's cloud download tasks, oldest first (id, url, file_name, status, files). */
    public List<Map<String, Object>> cloudTasksOf(String uid) {
        return cloudTasks.tasksOf(uid);
    }

    /** The swarm delivers a torrent or magnet task: its files go into its folder. */
    public void completeCloudTask(String taskId) {
        cloudTasks.complete(taskId);
    }

    /** The notices told to each user. */
    StandInNotices notices() {
        return notices;
    }

    /** The user's notices as {type, desc, read}, newest first. */
    public List<Map<String, Object>> noticesOf(String uid) {
        return notices.of(uid);
    }

    /** The position (seconds) saved for the user's file (module "user_video_progress_submit"), -1 when none. */
    public long progressOf(String uid, String fid) {
        return video.progressOf(uid, fid);
    }

    /** Where the user stopped reading the book ("chapter,percent,totalChapter"), null when never. */
    public String bookProgressOf(String uid, String fid) {
        return books.progressOf(uid, fid);
    }

    /** The user's bookmarks of the book file, newest first ("chapter,progress,content" each). */
    public List<String> bookmarksOf(String uid, String fid) {
        return books.bookmarksOf(uid, fid);
    }

    /** The texts the server was asked to read aloud (novel_tts_request), "voice: text" each, in order. */
    public List<String> spokenTexts() {
        return books.spoken();
    }

    /** Puts a reading font on the server, served at "/ttf/" + name for the reader's font list. */
    public void addFont(String name, byte[] bytes) {
        books.addFont(name, bytes);
    }

    /** Puts the video in the transcode queue, at its end. */
    public void queueTranscode(String fid) {
        video.queueTranscode(fid);
    }

    /** Finishes the video's transcode: it is then offered in the qualities too ("720P", ...). */
    public void finishTranscode(String fid, String... qualities) {
        video.finishTranscode(fid, qualities);
    }

    /** Keeps an audio track beside the video (module "audio_list"), e.g. ("en", "AC3", "5.1", "640Kbps"). */
    public void addAudioTrack(String fid, String lang, String format, String channel, String bitrate, byte[] content) {
        video.addAudioTrack(fid, lang, format, channel, bitrate, content);
    }

    /** The uids of the users who asked to be told when the video's transcode is done. */
    public Set<String> notifiedOf(String fid) {
        return video.notifiedOf(fid);
    }

    /** The address to give the app as its "opensubtitles.url" setting. */
    public String openSubtitlesUrl() {
        return host() + StandInOpenSubtitles.PATH;
    }

    /** Adds a subtitle of the IMDb title to the stand-in OpenSubtitles catalogue. */
    public void addOpenSubtitle(String imdbId, String fileName, String languageName, String iso639, byte[] srt) {
        openSubtitles.add(imdbId, fileName, languageName, iso639, srt);
    }

    /** Teaches the stand-in translator (module "subtitle_trans") a line's translation. */
    public void addTranslation(String from, String to, String line, String translated) {
        subtitles.addTranslation(from, to, line, translated);
    }

    /** Offers an SRT for the video (as an upload of a subtitle would); returns its sid. */
    public String addSubtitle(String videoFid, String name, String language, String lang, byte[] srt) {
        return subtitles.add(videoFid, name, language, lang, srt);
    }

    /** The names of the subtitles offered for the video, or those uploaded for a title by its imdb_id. */
    public List<String> subtitlesOf(String videoFid) {
        return subtitles.namesFor(videoFid);
    }

    /** The sid of the subtitle the user chose for the video (module "subtitle_video_choose"), or null. */
    public String chosenSubtitleOf(String uid, String videoFid) {
        return subtitles.chosenFor(uid, videoFid);
    }

    /** The names of the songs in the user's audio list of that name, in its order; null when there is none. */
    public List<String> songsOf(String uid, String listName) {
        return music.songsOf(uid, listName);
    }

    /** The cover picture kept for the user's audio list of that name, or null. */
    public byte[] coverOf(String uid, String listName) {
        return music.coverOf(uid, listName);
    }

    /**
     * The user makes a link to the files as the app's link dialog does (type 1, file_share);
     * returns its answer {link, password}.
     */
    public synchronized Map<String, Object> shareLink(String uid, List<String> fids, boolean password) {
        JSONObject params = new JSONObject();
        params.put("fids", fids);
        params.put("pwd", password ? 1 : 0);
        params.put("type", 1);
        return JSON.parseObject(shares.dispatch("file_share", uid, params)).getJSONObject("data");
    }

    /**
     * The owner shares the folder with the user, who accepts it into their root, as the share
     * sheet and the notice do (read only: the member may only view).
     */
    /** Adds a title to the movie catalogue (StandInMovies); type 1 is a movie, any other a TV show. */
    public void addTitle(String imdbId, int type, String title, String year) {
        movies.addTitle(imdbId, type, title, year);
    }

    /** Adds an episode of a TV show of the catalogue (StandInMovies). */
    public void addEpisode(String showId, int season, int episode, String imdbId, String title) {
        movies.addEpisode(showId, season, episode, imdbId, title);
    }

    /** Adds an actor to the cast of a title of the catalogue (StandInMovies). */
    public void addCast(String imdbId, String actorId, String name, String job, String role) {
        movies.addCast(imdbId, actorId, name, job, role);
    }

    /** Gives a title of the catalogue a poster, the picture's bytes served at a "/download/" link ending in ".png". */
    public void addPoster(String imdbId, byte[] picture) {
        downloads.store("poster-" + imdbId, picture);
        movies.setPoster(imdbId, downloads.link("poster-" + imdbId, "poster.png"));
    }

    /** The frames of the video that video_frame_shot handed out, in order. */
    public List<byte[]> framesOf(String fid) {
        return movies.framesOf(fid);
    }

    /** The bytes of the video file's cover as file_more_info_thumb_upload keeps them, or null. */
    public byte[] coverOfVideo(String fid) {
        return downloads.content("video-cover-" + fid);
    }

    /** Binds the video file to a title of the catalogue, as video_bind_imdb_v2 does. */
    public void bindTitle(String uid, String fid, String imdbId) {
        JSONObject params = new JSONObject();
        params.put("fid", fid);
        params.put("imdb_id", imdbId);
        movies.dispatch("video_bind_imdb_v2", uid, params);
    }

    /** The IMDb id the video file is bound to, or null. */
    public String boundTitleOf(String fid) {
        return movies.boundTo(fid);
    }

    public synchronized void shareFolder(String ownerUid, String fid, String memberUid, boolean readOnly) {
        shares.join(ownerUid, fid, memberUid, readOnly ? 1 : 0);
    }

    /** The members of the owner's shared folder (not the owner) with their read_only, in the order they joined. */
    public synchronized Map<String, Integer> membersOf(String fid) {
        synchronized (files) {
            StandInShares.Share share = shares.shared.get(fid);
            Map<String, Integer> out = new LinkedHashMap<>();
            if (share != null) {
                share.members.forEach((uid, joined) -> out.put(uid, joined.readOnly));
            }
            return out;
        }
    }

    /** The fid of the user's file or folder of that name in the folder, or null. */
    public synchronized String fidOf(String uid, String parentId, String name) {
        synchronized (files) {
            return files.children(uid, parentId).stream().filter(entry -> entry.name.equals(name))
                    .map(entry -> entry.fid).findFirst().orElse(null);
        }
    }

    /** The links to the user's files, oldest first: key, url, password, expire, type, fids. */
    public synchronized List<Map<String, Object>> linksOf(String uid) {
        return shares.linksOf(uid);
    }

    /** Sets one of what members of the shared folder may do (allow_comment, ...), as its owner would. */
    public synchronized void setShareRule(String fid, String rule, int value) {
        shares.shared.get(fid).rules.put(rule, value);
    }

    /** The user writes a comment on the file (mentions as [@]uid[/@]), as file_comment would; its id. */
    public synchronized String addComment(String uid, String fid, String text) {
        JSONObject params = new JSONObject();
        params.put("fid", fid);
        params.put("comment", text);
        return JSON.parseObject(comments.dispatch("file_comment", uid, params)).getJSONObject("data").getString("comment_id");
    }

    /** The texts of the comments on the file, oldest first, mentions as [@]uid[/@]. */
    public synchronized List<String> commentsOf(String fid) {
        return comments.textsOf(fid);
    }

    /** The uids that liked the file's comment with the text. */
    public synchronized List<String> likesOf(String fid, String text) {
        return comments.supportersOf(fid, text);
    }

    /** The pictures (url, width, height) of the file's comment with the text. */
    public synchronized List<Map<String, Object>> commentImagesOf(String fid, String text) {
        return comments.imagesOf(fid, text);
    }

    /** Makes each later answer wait so long (a slow network); 0 answers at once. */
    public void delayAnswers(long millis) {
        answerDelay = millis;
    }

    /** The user's fields as the app receives them (module "user_info"), or null. */
    public synchronized Map<String, Object> user(String uid) {
        User user = usersByUid.get(uid);
        return user == null ? null : userFields(user);
    }

    /** The uid of the user with the email, or null. */
    synchronized String uidByEmail(String email) {
        for (User user : usersByUid.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return user.uid;
            }
        }
        return null;
    }

    /** Every user's fields as the app receives them. */
    synchronized List<Map<String, Object>> users() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (User user : usersByUid.values()) {
            out.add(userFields(user));
        }
        return out;
    }

    /** The bytes the user's downloads reported as used traffic (traffic_feedback). */
    public synchronized long trafficOf(String uid) {
        return account.trafficOf(uid);
    }

    /** Gives the user VIP (a paid plan), as a purchase would. */
    public synchronized void setVip(String uid) {
        usersByUid.get(uid).isVip = 1;
        downloads.highSpeedUsers.add(uid);
    }

    /** Plans, FebCoins and family plans (grantPlan, addCoins stand for purchases in a store). */
    public StandInPlans plans() {
        return plans;
    }

    /** The app's release parameters (a test publishes a release or a service notice). */
    public StandInApp app() {
        return app;
    }

    /** Gives the user so many bytes of space, as a plan would. */
    public synchronized void setQuota(String uid, long bytes) {
        usersByUid.get(uid).quota = bytes;
    }

    /** The password reset tokens mailed to the user (module "user/retrieve_password"). */
    public synchronized List<String> resetsOf(String uid) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> entry : resets.entrySet()) {
            if (entry.getValue().equals(uid)) {
                out.add(entry.getKey());
            }
        }
        return out;
    }

    /** Signs the user's device out as the Devices screen of another of their devices does. */
    public synchronized void signOutDevice(String uid, String openUdid) {
        if (!account.quitDevice(uid, openUdid)) {
            throw new IllegalArgumentException("no such device: " + openUdid);
        }
    }

    /** The addresses that activation mails were sent to for the user (user/send_active_email). */
    public synchronized List<String> activationMailsOf(String uid) {
        return account.activationMailsOf(uid);
    }

    /** The user follows the link of the activation mail to email, which binds and verifies it. */
    public synchronized void openActivationLink(String uid, String email) {
        account.openActivationLink(uid, email);
    }

    /** An ID token as Google hands it to the app after the user picks the account email. */
    public synchronized String issueGoogleIdToken(String email) {
        String token = "google." + newToken();
        googleTokens.put(token, email);
        return token;
    }

    /** A TV asks for a login code and shows it as a QR code; returns the code's text. */
    public synchronized String addTvCode() {
        String code = "tv_login:" + newToken();
        tvCodes.put(code, "");
        return code;
    }

    /** The uid that approved the TV code by scanning it, "" while pending, null if unknown. */
    public synchronized String tvCodeApprover(String code) {
        return tvCodes.get(code);
    }

    /** Sets the country that ip_info gives; null when the address can't be placed. */
    public synchronized void setIpCountry(String isoCode) {
        ipCountry = isoCode;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            Thread.sleep(answerDelay);
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                answer = error("Only POST is served");
            } else {
                byte[] raw = readAll(exchange.getRequestBody());
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                boolean multipart = type != null && type.startsWith("multipart/");
                boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
                String json = multipart || form ? "" : URLDecoder.decode(new String(raw, StandardCharsets.UTF_8), "UTF-8");
                JSONObject params = multipart ? StandInMultipart.parse(type, raw)
                        : form ? form(new String(raw, StandardCharsets.UTF_8))
                        : json.trim().isEmpty() ? new JSONObject() : JSON.parseObject(json);
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/book/")) {
                    // The book service's calls name their action in the address, not in "module".
                    params.put("module", "book/" + path.substring("/book/".length()));
                }
                if ("video_frame_shot".equals(params.getString("module"))) {
                    frameShot(exchange, params);
                    return;
                }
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

    /**
     * video_frame_shot, the one module answered with raw bytes: the next frame of the user's video
     * as a JPEG (StandInMovies.frameShot); a video the user doesn't hold is refused with 404.
     */
    private void frameShot(HttpExchange exchange, JSONObject params) throws IOException {
        String expired;
        byte[] frame;
        synchronized (this) {
            expired = account.checkLogin(params);
            frame = expired != null ? null : movies.frameShot(params.getString("uid"), params);
        }
        String refused = expired != null ? expired : error("Video not found");
        byte[] bytes = frame != null ? frame : refused.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", frame != null ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(frame != null || expired != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The upload server's own addresses, answered as slowly as the module calls. */
    private void serveUpload(HttpExchange exchange) throws IOException {
        try {
            Thread.sleep(answerDelay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        uploads.serve(exchange);
    }

    private synchronized String dispatch(JSONObject params) {
        String module = params.getString("module");
        if (module == null) {
            return error("No module");
        }
        String expired = account.checkLogin(params);
        if (expired != null) {
            return expired;
        }
        switch (module) {
            case "user/login_china":
                return login(params);
            case "user_info":
                return userInfo(params);
            case "device":
                return bindDevice(params);
            case "user/reg_china":
                return register(params);
            case "epub/user_setting":
                return userSetting();
            case "user/retrieve_password":
                return retrievePassword(params);
            case "user_login_google":
                return googleLogin(params);
            case "user_get_username":
                return freeUsername(params);
            case "user_reg_google":
                return googleRegister(params);
            case "user_update_avatar":
                return updateAvatar(params);
            case "ip_info":
                return ipInfo();
            case "qrcode_scan":
                return scanTvCode(params);
            default:
                String answer = account.dispatch(module, params);
                // A member's call in a shared folder works on its owner's tree.
                String acting = shares.actingUid(module, params);
                if (answer == null && acting == null) {
                    return error("You have no permission to do this in the shared folder");
                }
                answer = answer != null ? answer : files.dispatch(module, acting, params);
                answer = answer != null ? answer : downloads.dispatch(module, acting, params);
                answer = answer != null ? answer : fileOps.dispatch(module, acting, params);
                answer = answer != null ? answer : cloudTasks.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : notices.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : plans.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : uploads.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : music.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : shares.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : preview.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : video.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : movies.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : books.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : subtitles.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : comments.dispatch(module, params.getString("uid"), params);
                answer = answer != null ? answer : activities.dispatch(module, params.getString("uid"), params);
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
        return loginAnswer(found, params);
    }

    /** Hands out a new login token for the user: {"login_token", "user": fields with the token}. */
    private String loginAnswer(User found, JSONObject params) {
        String token = newToken();
        tokens.put(token, found.uid);
        tokenDevices.put(token, params.getString("open_udid"));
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

    /** Fields: username, email, password. The name and the email must both be free. */
    private String register(JSONObject params) {
        String name = params.getString("username");
        String email = params.getString("email");
        String password = params.getString("password");
        if (isBlank(name) || isBlank(email) || password == null || password.length() < 6) {
            return error("Please enter user name, email and a password of 6 characters or more");
        }
        if (findUser(name.trim()) != null) {
            return error("User name already exists");
        }
        if (findUser(email.trim()) != null) {
            return error("Email already registered");
        }
        addUser(name.trim(), email.trim(), password);
        return ok(null);
    }

    /** Stores the settings sent; the app sends none (Api.userSetting leaves the country out). */
    private String userSetting() {
        return ok(null);
    }

    /** Fields: username (user name or email), type "email". Mails a reset token to the user. */
    private String retrievePassword(JSONObject params) {
        String name = params.getString("username");
        User user = isBlank(name) ? null : findUser(name.trim());
        if (user == null) {
            return error("No account with this user name or email");
        }
        if (user.email == null || !"email".equals(params.getString("type"))) {
            return error("The account has no email to send to");
        }
        resets.put(newToken(), user.uid);
        return ok(null);
    }

    /**
     * Fields: type "google", id_token, email, avatar, device_name, device_model. Code -1 (no data)
     * when no account is registered for the token's Google account yet.
     */
    private String googleLogin(JSONObject params) {
        String email = googleEmail(params);
        if (email == null) {
            return error("Invalid Google ID token");
        }
        for (User user : usersByUid.values()) {
            if (email.equalsIgnoreCase(user.google)) {
                return loginAnswer(user, params);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", -1);
        out.put("msg", "No account for this Google account");
        out.put("data", null);
        return JSON.toJSONString(out);
    }

    /** Field: username (a name to start from). A free user name based on it. */
    private String freeUsername(JSONObject params) {
        String base = params.getString("username");
        base = isBlank(base) ? "user" : base.trim();
        String name = base;
        for (int i = 1; findUser(name) != null; i++) {
            name = base + i;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", name);
        return ok(data);
    }

    /** Fields: type, id_token, username, email. An account in region "world" without password. */
    private String googleRegister(JSONObject params) {
        String email = googleEmail(params);
        String name = params.getString("username");
        if (email == null) {
            return error("Invalid Google ID token");
        }
        if (isBlank(name) || findUser(name.trim()) != null) {
            return error("User name already exists");
        }
        for (User user : usersByUid.values()) {
            if (email.equalsIgnoreCase(user.google)) {
                return error("Google account already registered");
            }
        }
        byte[] password = new byte[24];
        random.nextBytes(password);
        User user = usersByUid.get(addUser(name.trim(), email, hex(password)));
        user.region = "world";
        user.google = email;
        return ok(null);
    }

    /**
     * Fields: upload_avatar (the picture's URL), uid; or, sent as a multipart call from the
     * profile, the picture itself in the part "imgupload", kept and served at a "/download/" link.
     * Answers {"avatar": the picture's address}.
     */
    private String updateAvatar(JSONObject params) {
        User user = usersByUid.get(params.getString("uid"));
        String avatar = params.getString("upload_avatar");
        Object picture = params.get("imgupload");
        if (user == null) {
            return error("Please log in");
        }
        if (picture instanceof StandInMultipart.Part && ((StandInMultipart.Part) picture).bytes.length > 0) {
            downloads.store("avatar-" + user.uid, ((StandInMultipart.Part) picture).bytes);
            avatar = downloads.link("avatar-" + user.uid);
        }
        if (isBlank(avatar)) {
            return error("No avatar");
        }
        user.avatar = avatar;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", avatar);
        return ok(data);
    }

    /** The caller's country as {"location": {"country": {"iso_code"}}}. */
    private String ipInfo() {
        if (ipCountry == null) {
            return error("Unknown location");
        }
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("iso_code", ipCountry);
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("country", country);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("location", location);
        return ok(data);
    }

    /** Field: qrcode (the TV's code as scanned). The signed-in user (uid) approves it, once. */
    private String scanTvCode(JSONObject params) {
        String uid = params.getString("uid");
        if (uid == null || !usersByUid.containsKey(uid)) {
            return error("Please log in");
        }
        String code = params.getString("qrcode");
        if (code == null || !"".equals(tvCodes.get(code))) {
            return error("The QR code has expired");
        }
        tvCodes.put(code, uid);
        return ok(null);
    }

    /** The email of the Google account that issued the request's id_token and sent email, or null. */
    private String googleEmail(JSONObject params) {
        String email = googleTokens.get(params.getString("id_token"));
        return email != null && email.equalsIgnoreCase(params.getString("email")) ? email : null;
    }

    /** The user with this user name or email. */
    private User findUser(String nameOrEmail) {
        for (User user : usersByUid.values()) {
            if (user.username.equalsIgnoreCase(nameOrEmail)
                    || (user.email != null && user.email.equalsIgnoreCase(nameOrEmail))) {
                return user;
            }
        }
        return null;
    }

    /** The fields of UserInfoModel that the app reads. */
    Map<String, Object> userFields(User user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("uid", user.uid);
        out.put("uid_org", user.uid);
        out.put("username", user.username);
        out.put("nickname", user.username);
        out.put("email", user.email);
        out.put("email_verified", user.emailVerified);
        out.put("reg_time", user.regTime);
        out.put("region", user.region);
        out.put("avatar", user.avatar);
        out.put("is_vip", user.isVip);
        out.put("quota", user.quota);
        out.put("quota_used", uploads.used(user.uid));
        out.put("quota_total", user.quota);
        plans.userFields(user.uid, out);
        return out;
    }

    // ---- helpers ----

    /** The account's space in bytes, or null when there is no such user. */
    private synchronized Long quotaOf(String uid) {
        User user = usersByUid.get(uid);
        return user == null ? null : user.quota;
    }

    /** The fields of a form body ("a=1&b=2", as Retrofit's @FormUrlEncoded sends them). */
    static JSONObject form(String body) {
        JSONObject params = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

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

    static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    static byte[] hash(byte[] salt, String password) {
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

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
