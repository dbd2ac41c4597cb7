/*
 * Part of the stand-in API server (see StandInApiServer): the book service that the reader calls
 * at MOVIE_HOST + "/book/<action>" (served as modules "book/<action>") and the reading position.
 * A book is an .epub file of the drive (its bytes kept by StandInDownloads), read for real: its
 * chapters are the documents of the package's spine, in spine order, each with the document's
 * path and title; a chapter's text is the document's paragraphs. Modules: "book/info" (title,
 * author, description and word count), "book/index" (the chapters), "book/chapter" (one chapter's
 * text, by its path or its 1-based sort), "book/source_info2" (a book of the folder as a source:
 * its name, newest chapter and time), "epub/progress_submit" (where the user stopped reading,
 * kept on the file, which the file lists then show as its "book_progress"), "epub/add_bookmark" and
 * "epub/bookmark_list" (each user's bookmarks of a book file of its owner: chapter, progress in the
 * chapter, the marked text and when, newest first, a page at a time), "epub/novel_voice_list" (the
 * voices the server reads books aloud in: key, name, language and the address to ask for speech),
 * "novel_tts_request" (speech of a text in one of those voices: the server makes its audio, a WAV
 * of 16 kHz mono 16-bit PCM as long as the text takes to read at the speed asked for, keeps it and
 * answers its address, "/tts/<n>.wav", as "path").
 * It also serves the reading fonts that the reader's font list downloads (a GET of "/ttf/<file>",
 * the list's addresses pointed at this server by the "api.host" setting): the font files that
 * tests put on the server with addFont, 404 for any other.
 */
package standin.api;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class StandInBooks {

    private final StandInFiles files;
    private final StandInDownloads downloads;

    /** user uid + " " + file fid -> the user's bookmarks of the file, oldest first. */
    private final Map<String, List<Map<String, Object>>> bookmarks = new LinkedHashMap<>();
    private int lastBookmark;
    /** The audio made for each speech request, its address "/tts/" + (index + 1) + ".wav". */
    private final List<byte[]> speech = new ArrayList<>();
    /** The texts asked for as speech, "voice: text" each, in order. */
    private final List<String> spoken = new ArrayList<>();
    /** file name under /ttf/ -> the font file's bytes. */
    private final Map<String, byte[]> fonts = new LinkedHashMap<>();

    StandInBooks(StandInFiles files, StandInDownloads downloads) {
        this.files = files;
        this.downloads = downloads;
    }

    /** Answers a book module, or returns null for a module that is not one of these. */
    String dispatch(String module, String uid, JSONObject params) {
        switch (module) {
            case "book/info":
            case "book/index":
            case "book/chapter":
            case "book/source_info2":
                Book book = book(uid, params.getString("oss_fid"));
                if (book == null) {
                    return StandInApiServer.error("Book does not exist");
                }
                if (module.equals("book/source_info2")) {
                    return StandInApiServer.ok(Map.of("source", source(book, params.getString("oss_fid"))));
                }
                if (module.equals("book/info")) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("info", book.fields(false));
                    return StandInApiServer.ok(out);
                }
                return module.equals("book/index") ? StandInApiServer.ok(book.fields(true)) : chapter(book, params);
            case "epub/progress_submit":
                return progressSubmit(uid, params);
            case "epub/add_bookmark":
                return addBookmark(uid, params);
            case "epub/bookmark_list":
                return bookmarkList(uid, params);
            case "epub/novel_voice_list":
                return StandInApiServer.ok(Map.of("list", List.of(
                        voice("xiaoyan", "Xiaoyan", "zh-CN"), voice("catherine", "Catherine", "en-US"))));
            case "novel_tts_request":
                return speak(params);
            default:
                return null;
        }
    }

    /** A source of the book (one file of its folder): its name, newest chapter and time. */
    private Map<String, Object> source(Book book, String fid) {
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (files) {
            StandInFiles.Entry entry = files.entries.get(fid);
            out.put("oss_fid", fid);
            out.put("source", entry.name);
            out.put("time", entry.updateTime);
        }
        out.put("chapter", book.titles.isEmpty() ? "" : book.titles.get(book.titles.size() - 1));
        return out;
    }

    /**
     * Fields: content, key (the voice), speed (0-100, 50 the usual pace). The audio is a tone of
     * 20 ms a character at speed 50, shorter as the speed rises.
     */
    private String speak(JSONObject params) {
        String content = params.getString("content");
        String key = params.getString("key");
        if (!"xiaoyan".equals(key) && !"catherine".equals(key)) {
            return StandInApiServer.error("Voice does not exist");
        }
        if (StandInApiServer.isBlank(content)) {
            return StandInApiServer.error("Nothing to read");
        }
        int speed = params.containsKey("speed") ? Math.max(1, params.getIntValue("speed")) : 50;
        int samples = content.length() * 320 * 50 / speed;
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 36 + samples * 2, 4);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, 16000, 4);
        writeInt(wav, 32000, 4);
        writeInt(wav, 2, 2);
        writeInt(wav, 16, 2);
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(wav, samples * 2, 4);
        // The samples are a 440 Hz sine tone at one fixed level, not speech: a text-to-speech
        // service reads the content aloud in the chosen voice, while here the content only sets
        // the length and the voice key is only checked.
        for (int i = 0; i < samples; i++) {
            writeInt(wav, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0)), 2);
        }
        int n;
        synchronized (this) {
            speech.add(wav.toByteArray());
            spoken.add(key + ": " + content);
            n = speech.size();
        }
        return StandInApiServer.ok(Map.of("path", files.host + "/tts/" + n + ".wav"));
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    /** Serves the audio of a speech request (GET "/tts/<n>.wav"), or 404. */
    void serveSpeech(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/tts/".length());
        byte[] bytes = null;
        synchronized (this) {
            if (name.matches("[1-9]\\d{0,8}\\.wav") && Integer.parseInt(name.replace(".wav", "")) <= speech.size()) {
                bytes = speech.get(Integer.parseInt(name.replace(".wav", "")) - 1);
            }
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        }
    }

    /** The texts asked for as speech, "voice: text" each, in order. */
    synchronized List<String> spoken() {
        return new ArrayList<>(spoken);
    }

    /** Fields: oss_fid, sort (1-based), path. */
    private String chapter(Book book, JSONObject params) {
        String path = params.getString("path");
        int sort = params.getIntValue("sort");
        for (int i = 0; i < book.paths.size(); i++) {
            if (path != null && !path.isEmpty() ? book.paths.get(i).equals(path) : i + 1 == sort) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("content", book.texts.get(i));
                return StandInApiServer.ok(out);
            }
        }
        return StandInApiServer.error("Chapter does not exist");
    }

    /** Fields: fid, progress ("chapter,percent,totalChapter"), share_fid, from_uid. */
    private String progressSubmit(String uid, JSONObject params) {
        StandInFiles.Entry entry = entry(uid, params.getString("fid"));
        String progress = params.getString("progress");
        if (entry == null) {
            return StandInApiServer.error("File does not exist");
        }
        if (progress == null || progress.split(",").length < 3) {
            return StandInApiServer.error("Bad progress");
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("progress", progress);
        kept.put("last_time", System.currentTimeMillis() / 1000);
        synchronized (files) {
            entry.bookProgress = kept;
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** A voice of the server's: the module calls for speech in it go to the server's address. */
    private Map<String, Object> voice(String key, String name, String lang) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("key", key);
        out.put("name", name);
        out.put("lang", lang);
        out.put("url", files.host + "/client");
        return out;
    }

    /** Fields: fid, chapter, progress, content, owner_uid (whose file it is). */
    private String addBookmark(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (entry(params.getString("owner_uid"), fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        if (StandInApiServer.isBlank(params.getString("content"))) {
            return StandInApiServer.error("Nothing to mark");
        }
        Map<String, Object> mark = new LinkedHashMap<>();
        mark.put("content", params.getString("content"));
        mark.put("chapter", params.getIntValue("chapter"));
        mark.put("progress", params.getDoubleValue("progress"));
        mark.put("add_time", System.currentTimeMillis() / 1000);
        synchronized (bookmarks) {
            mark.put("bookmark_id", String.valueOf(++lastBookmark));
            bookmarks.computeIfAbsent(uid + " " + fid, k -> new ArrayList<>()).add(mark);
        }
        return StandInApiServer.ok(new LinkedHashMap<>());
    }

    /** Fields: fid, owner_uid, page (1-based), pagelimit. Newest first. */
    private String bookmarkList(String uid, JSONObject params) {
        String fid = params.getString("fid");
        if (entry(params.getString("owner_uid"), fid) == null) {
            return StandInApiServer.error("File does not exist");
        }
        int limit = params.getIntValue("pagelimit") > 0 ? params.getIntValue("pagelimit") : 15;
        int from = (Math.max(params.getIntValue("page"), 1) - 1) * limit;
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (bookmarks) {
            List<Map<String, Object>> all = new ArrayList<>(bookmarks.getOrDefault(uid + " " + fid, new ArrayList<>()));
            java.util.Collections.reverse(all);
            for (int i = from; i < Math.min(all.size(), from + limit); i++) {
                list.add(new LinkedHashMap<>(all.get(i)));
            }
        }
        return StandInApiServer.ok(Map.of("list", list));
    }

    /** Puts a font file on the server, served at "/ttf/" + name. */
    synchronized void addFont(String name, byte[] bytes) {
        fonts.put(name, bytes.clone());
    }

    /** Serves a font file (GET "/ttf/<name>"), or 404 when the server holds none of that name. */
    void serveFont(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = fonts.get(exchange.getRequestURI().getPath().substring("/ttf/".length()));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "font/ttf");
            exchange.sendResponseHeaders(200, bytes.length);
            out.write(bytes);
        }
    }

    /** The user's bookmarks of the file, newest first: "chapter,progress,content" each. */
    List<String> bookmarksOf(String uid, String fid) {
        List<String> out = new ArrayList<>();
        synchronized (bookmarks) {
            for (Map<String, Object> mark : bookmarks.getOrDefault(uid + " " + fid, new ArrayList<>())) {
                out.add(0, mark.get("chapter") + "," + mark.get("progress") + "," + mark.get("content"));
            }
        }
        return out;
    }

    /** Where the user stopped reading the book, null when never. */
    String progressOf(String uid, String fid) {
        StandInFiles.Entry entry = entry(uid, fid);
        synchronized (files) {
            return entry == null || entry.bookProgress == null ? null : (String) entry.bookProgress.get("progress");
        }
    }

    /** The user's file of the fid, or null. */
    private StandInFiles.Entry entry(String uid, String fid) {
        synchronized (files) {
            StandInFiles.Entry entry = files.entries.get(fid);
            return entry == null || entry.dir || !entry.uid.equals(uid) ? null : entry;
        }
    }

    /** The user's .epub file of the fid, read, or null when there is none or it can't be read. */
    private Book book(String uid, String fid) {
        StandInFiles.Entry entry = entry(uid, fid);
        byte[] bytes = entry == null || !entry.name.toLowerCase().endsWith(".epub") ? null : downloads.content(fid);
        if (bytes == null) {
            return null;
        }
        try {
            return new Book(unzip(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> unzip(byte[] bytes) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                out.put(e.getName(), new String(readAll(zip), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** An epub's metadata and its spine's documents. */
    private static final class Book {
        String name;
        String author;
        String desc;
        final List<String> paths = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        Book(Map<String, String> entries) {
            String opfPath = first(entries.get("META-INF/container.xml"), "full-path=\"([^\"]+)\"");
            String opf = entries.get(opfPath);
            String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            name = text(first(opf, "<dc:title[^>]*>(.*?)</dc:title>"));
            author = text(first(opf, "<dc:creator[^>]*>(.*?)</dc:creator>"));
            desc = text(first(opf, "<dc:description[^>]*>(.*?)</dc:description>"));
            Map<String, String> hrefs = new LinkedHashMap<>();
            Matcher item = Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (item.find()) {
                hrefs.put(first(item.group(), "id=\"([^\"]+)\""), first(item.group(), "href=\"([^\"]+)\""));
            }
            Matcher ref = Pattern.compile("<itemref\\s[^>]*idref=\"([^\"]+)\"").matcher(opf);
            while (ref.find()) {
                String path = hrefs.get(ref.group(1));
                String doc = path == null ? null : entries.get(base + path);
                if (doc == null) {
                    continue;
                }
                String title = text(first(doc, "(?s)<h[1-3][^>]*>(.*?)</h[1-3]>"));
                if (title.isEmpty()) {
                    title = text(first(doc, "(?s)<title[^>]*>(.*?)</title>"));
                }
                StringBuilder body = new StringBuilder();
                Matcher p = Pattern.compile("(?s)<p[^>]*>(.*?)</p>").matcher(doc);
                while (p.find()) {
                    body.append(text(p.group(1))).append('\n');
                }
                paths.add(path);
                titles.add(title);
                texts.add(body.toString());
            }
        }

        Map<String, Object> fields(boolean withChapters) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("name", name);
            out.put("author", author);
            out.put("desc", desc);
            int words = 0;
            for (String text : texts) {
                words += text.replaceAll("\\s", "").length();
            }
            out.put("num", words);
            if (withChapters) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    Map<String, Object> chapter = new LinkedHashMap<>();
                    chapter.put("name", titles.get(i));
                    chapter.put("path", paths.get(i));
                    list.add(chapter);
                }
                out.put("list", list);
            }
            return out;
        }

        private static String first(String in, String regex) {
            Matcher m = Pattern.compile(regex).matcher(in == null ? "" : in);
            return m.find() ? m.group(1) : "";
        }

        private static String text(String html) {
            return html.replaceAll("<[^>]+>", "").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&amp;", "&").trim();
        }
    }
}
