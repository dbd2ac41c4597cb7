/*
 * Stand-in for the OpenSubtitles XML-RPC service (api.opensubtitles.org/xml-rpc), which can't be
 * had: served by the stand-in API server at PATH, where the app's "opensubtitles.url" setting points
 * OpenSubtitleFragment's XML-RPC client. It keeps a catalogue of subtitles (tests add to them with
 * StandInApiServer.addOpenSubtitle), each one's SRT zipped and served at a "/download/" link of
 * StandInDownloads, and the session tokens it handed out. Methods: "LogIn" (user name, password,
 * language, user agent: an anonymous login of a known agent gets a token) and "SearchSubtitles"
 * (token, [{imdbid} or {query}], {limit}: the subtitles of the title, or those whose file name holds
 * every word of the query), answered as structs {status, token} and {status, data: [{SubFileName,
 * LanguageName, ISO639, ZipDownloadLink}]}.
 */
package standin.api;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

final class StandInOpenSubtitles {

    static final String PATH = "/xml-rpc";

    /** The user agents the service knows (the player's own). */
    private static final Set<String> AGENTS = Set.of("nPlayer v3");

    /** One subtitle of the catalogue. */
    private static final class Sub {
        final String id;
        final String imdbId;
        final String fileName;
        final String languageName;
        final String iso639;

        Sub(String id, String imdbId, String fileName, String languageName, String iso639) {
            this.id = id;
            this.imdbId = imdbId;
            this.fileName = fileName;
            this.languageName = languageName;
            this.iso639 = iso639;
        }
    }

    private final StandInDownloads downloads;
    private final List<Sub> subs = new ArrayList<>();
    private final Set<String> tokens = new HashSet<>();

    StandInOpenSubtitles(StandInDownloads downloads) {
        this.downloads = downloads;
    }

    /** Adds a subtitle of the title (an IMDb id such as "tt0111161"); its SRT is kept zipped. */
    synchronized void add(String imdbId, String fileName, String languageName, String iso639, byte[] srt) {
        String id = String.valueOf(subs.size() + 1);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(fileName));
            out.write(srt);
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        downloads.store("opensubtitles-" + id, zip.toByteArray());
        subs.add(new Sub(id, imdbId, fileName, languageName, iso639));
    }

    void serve(HttpExchange exchange) throws IOException {
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            String method = child(call, "methodName").getTextContent().trim();
            List<Object> params = new ArrayList<>();
            Element list = child(call, "params");
            for (Element param : children(list, "param")) {
                params.add(value(child(param, "value")));
            }
            answer = response(call(method, params));
        } catch (Exception e) {
            answer = "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name>"
                    + "<value><int>-32700</int></value></member><member><name>faultString</name><value><string>"
                    + escape(String.valueOf(e.getMessage())) + "</string></value></member></struct></value></fault></methodResponse>";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object call(String method, List<Object> params) {
        Map<String, Object> out = new LinkedHashMap<>();
        switch (method) {
            case "LogIn": {
                // Only the fourth argument, the user agent, is read here; the user name, password
                // and language are ignored, so any credentials get a token. The real OpenSubtitles
                // service checks a non-empty user name and password and answers "401 Unauthorized"
                // when they are wrong.
                String agent = params.size() > 3 ? (String) params.get(3) : null;
                if (agent == null || !AGENTS.contains(agent)) {
                    out.put("status", "414 Unknown User Agent");
                    return out;
                }
                // Tokens kept here never expire. The real service's session tokens lapse after a
                // period without calls, so a later search with them is refused.
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                out.put("token", token);
                out.put("status", "200 OK");
                return out;
            }
            case "SearchSubtitles": {
                if (params.isEmpty() || !tokens.contains(params.get(0))) {
                    out.put("status", "401 Unauthorized");
                    return out;
                }
                List<Object> data = new ArrayList<>();
                // Only the token and the list of search structs are read. The third argument's
                // limit is ignored, and so is a struct's sublanguageid, so every language of a
                // match is returned. The real service filters by that language and caps the result
                // count at the limit.
                for (Object one : params.size() > 1 ? (List<?>) params.get(1) : List.of()) {
                    Map<?, ?> search = (Map<?, ?>) one;
                    for (Sub sub : subs) {
                        if (matches(sub, search)) {
                            // The real service returns many more fields for each subtitle, such as
                            // IDSubtitleFile, SubDownloadLink and MovieName. This stub sends only
                            // these four.
                            Map<String, Object> fields = new LinkedHashMap<>();
                            fields.put("SubFileName", sub.fileName);
                            fields.put("LanguageName", sub.languageName);
                            fields.put("ISO639", sub.iso639);
                            fields.put("ZipDownloadLink", downloads.link("opensubtitles-" + sub.id));
                            data.add(fields);
                        }
                    }
                }
                out.put("status", "200 OK");
                out.put("data", data);
                return out;
            }
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static boolean matches(Sub sub, Map<?, ?> search) {
        Object imdbId = search.get("imdbid");
        if (imdbId != null) {
            return sub.imdbId.replaceFirst("^tt", "").equals(String.valueOf(imdbId));
        }
        Object query = search.get("query");
        if (query == null || query.toString().trim().isEmpty()) {
            return false;
        }
        String name = sub.fileName.toLowerCase(Locale.ROOT);
        // The real service matches a query against movie titles with its own full-text search.
        // This stub instead asks that every letter-or-digit word of the query appear, ignoring
        // case, in the subtitle's file name.
        for (String word : query.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty() && !name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---- XML-RPC values ----

    private static Object value(Element value) {
        Element typed = null;
        for (Node node = value.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                typed = (Element) node;
                break;
            }
        }
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent().trim();
        switch (typed.getNodeName()) {
            case "int":
            case "i4":
                return Integer.parseInt(text);
            case "i8":
                return Long.parseLong(text);
            case "boolean":
                return "1".equals(text);
            case "double":
                return Double.parseDouble(text);
            case "nil":
                return null;
            case "struct": {
                Map<String, Object> struct = new LinkedHashMap<>();
                for (Element member : children(typed, "member")) {
                    struct.put(child(member, "name").getTextContent(), value(child(member, "value")));
                }
                return struct;
            }
            case "array": {
                List<Object> array = new ArrayList<>();
                for (Element item : children(child(typed, "data"), "value")) {
                    array.add(value(item));
                }
                return array;
            }
            default:
                return typed.getTextContent();
        }
    }

    private static String response(Object result) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
        write(out, result);
        return out.append("</param></params></methodResponse>").toString();
    }

    private static void write(StringBuilder out, Object value) {
        out.append("<value>");
        if (value instanceof Map) {
            out.append("<struct>");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append("<member><name>").append(escape(entry.getKey().toString())).append("</name>");
                write(out, entry.getValue());
                out.append("</member>");
            }
            out.append("</struct>");
        } else if (value instanceof List) {
            out.append("<array><data>");
            for (Object item : (List<?>) value) {
                write(out, item);
            }
            out.append("</data></array>");
        } else if (value instanceof Integer) {
            out.append("<int>").append(value).append("</int>");
        } else {
            out.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        out.append("</value>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element child(Element parent, String name) {
        List<Element> found = children(parent, name);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("No " + name);
        }
        return found.get(0);
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent == null) {
            return out;
        }
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && name.equals(nodes.item(i).getNodeName())) {
                out.add((Element) nodes.item(i));
            }
        }
        return out;
    }
}
